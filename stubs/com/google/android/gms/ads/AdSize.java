package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdSize: no ad server exists here. Sizes are in dp; a width
 * of -1 fills the screen's width.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
