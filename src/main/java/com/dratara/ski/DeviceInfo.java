package com.dratara.ski;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {

    /**
     * -1 means no orientation recorded yet, so hasOrientationChanged returns true until
     * updateOrientation has run once.
     */
    private static int currentOrientation = -1;
    private static Point windowSize;

    /**
     * Integer.MIN_VALUE marks a height not read yet, so each height is looked up once and then
     * kept for the rest of the process.
     */
    private static int navigationBarHeight = Integer.MIN_VALUE;
    private static int statusBarHeight = Integer.MIN_VALUE;

    /**
     * The size is measured once and cached. It stays stale after a rotation until resetWindowSize
     * or updateOrientation clears it. Without a window manager, (0, 0) is cached and returned.
     */
    private static Point getDisplaySize(Context context) {
        if (windowSize == null) {
            windowSize = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                display.getSize(windowSize);
            }
        }
        return windowSize;
    }

    public static void resetWindowSize() {
        windowSize = null;
    }

    /**
     * Stores the new orientation and drops the cached size, so the next width or height query
     * measures the display again.
     */
    public static void updateOrientation(Context context) {
        currentOrientation = context.getResources().getConfiguration().orientation;
        resetWindowSize();
    }

    public static boolean hasOrientationChanged(Context context) {
        return currentOrientation != context.getResources().getConfiguration().orientation;
    }

    /**
     * Returns the screen width
     * @param context : context to use
     * @return maximum width
     */
    public static int getDisplayMaxWidth(Context context) {
        return getDisplaySize(context).x;
    }

    /**
     * Returns the screen height
     * @param context : context to use
     * @return maximum height
     */
    public static int getDisplayMaxHeight(Context context) {
        return getDisplaySize(context).y;
    }

    /**
     * Returns the status bar height
     * @param context : context to use
     * @return statusBar height
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == Integer.MIN_VALUE) {
            // getIdentifier returns 0 when the platform has no such resource. In that case the
            // app's own default dimension is used instead.
            int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = resId > 0
                    ? context.getResources().getDimensionPixelSize(resId)
                    : (int) context.getResources().getDimension(R.dimen.default_statusbar_height);
        }
        return statusBarHeight;
    }

    /**
     * Returns the navigation bar height
     * @param context : context to use
     * @return navigationBar height
     */
    public static int getNavigationBarHeight(Context context) {
        if (navigationBarHeight == Integer.MIN_VALUE) {
            int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resId > 0
                    ? context.getResources().getDimensionPixelSize(resId)
                    : (int) context.getResources().getDimension(R.dimen.default_navigationbar_height);
        }
        return navigationBarHeight;
    }

    /**
     * Tells if the device has a navigation bar
     * @param resources : resources to use
     * @return true if it has an navigation bar
     */
    public static boolean hasNavBar(Resources resources) {
        // A missing platform flag counts as no navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
