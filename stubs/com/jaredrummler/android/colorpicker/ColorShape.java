package com.jaredrummler.android.colorpicker;

/**
 * Stand-in for the colour picker library's swatch shapes (no served release takes a support
 * FragmentManager).
 */
public final class ColorShape {
    public static final int CIRCLE = 1;

    private ColorShape() {
    }
}
