/*
 * Picks a black or white contrast color from a weighted brightness of a color's red, green and
 * blue channels, and draws random colors from the color picker's material palette.
 */
package com.dratara.ski.managers;

import android.graphics.Color;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import java.util.Random;

public class ColorManager {
    /**
     * Black with partial alpha, written in #AARRGGBB form.
     */
    public final static String READABLE_DARK_COLOR = "#AD000000";

    /**
     * Brightness runs from 0 to 255, and above 186 the background counts as light and gets the
     * dark color. Yellow (255,255,0) gives about 226, so dark text; pure red gives about 76, so
     * white.
     */
    public static int getReadableTextColor(int backgroundColor) {
        double backgroundLuminescence = (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor) + 0.114 * Color.blue(backgroundColor));
        if (backgroundLuminescence > 186) {
            return Color.parseColor(READABLE_DARK_COLOR);
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Applies the same test to the text color: light text gets the dark background and dark text
     * gets white.
     */
    public static int getReadableBackgroundColor(int textColor) {
        double foregroundLuminescence = (0.299 * Color.red(textColor) + 0.587 * Color.green(textColor) + 0.114 * Color.blue(textColor));
        if (foregroundLuminescence > 186) {
            return Color.parseColor(READABLE_DARK_COLOR);
        } else {
            return Color.WHITE;
        }
    }

    public static int getRandomMaterialColor() {
        int[] materialColors = ColorPickerDialog.MATERIAL_COLORS;
        return materialColors[new Random().nextInt(materialColors.length)];
    }
}
