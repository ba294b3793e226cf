/*
 * Keeps floater settings in a private preferences file of its own, apart from the default file,
 * behind a lazily created single instance that inherits the typed put and get methods of
 * SharedPrefsBase. Key holds the names used in that file: one position pair and three parallel
 * groups of appearance settings, marked default, docked and glimpse, each naming the same eleven
 * properties.
 */
package com.dratara.ski.sharedprefs;

import android.content.Context;

public class SharedPrefsFloater extends SharedPrefsBase
{
    /**
     * Name of the preferences file; changing it points the class at a new, empty file, so values
     * saved earlier would no longer be read.
     */
    private static final String SHARED_PREFS_NAME = "shared_prefs_floater";

    private static SharedPrefsFloater INSTANCE;

    private SharedPrefsFloater(Context context)
    {
        // MODE_PRIVATE keeps the file readable only by this app.
        super(context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE));
    }

    /**
     * The first call builds the instance from the application context, so the static field holds
     * no shorter-lived context; later calls return that instance and ignore their argument.
     */
    public static SharedPrefsFloater getInstance(Context context)
    {
        if(INSTANCE == null)
            INSTANCE = new SharedPrefsFloater(context.getApplicationContext());
        return INSTANCE;
    }

    public static class Key
    {
        /**
         * Unlike the rest of Key, these two are int values rather than key names, and they must
         * stay distinct from each other.
         */
        public static final int FLOATER_SHAPE_CIRCLE = 0;
        public static final int FLOATER_SHAPE_RECT = 1;

        /**
         * There is only one position pair, shared by all groups rather than kept once per group.
         */
        public static final String FLOATER_POS_X = "floater_pos_x";
        public static final String FLOATER_POS_Y = "floater_pos_y";

        /**
         * The default, docked and glimpse groups list the same properties in the same order, with
         * only the suffix changed, so a property added to one group needs a key in each of the
         * other two to keep them parallel.
         */
        public static final String FLOATER_SHAPE_DEFAULT = "floater_shape_default";
        public static final String FLOATER_WIDTH_DEFAULT = "floater_width_default";
        public static final String FLOATER_HEIGHT_DEFAULT = "floater_height_default";
        /**
         * The stored names shorten background and foreground to back and fore, so a key cannot be
         * derived from its constant's name by rule.
         */
        public static final String FLOATER_BACKGROUND_COLOR_DEFAULT
                = "floater_back_color_default";
        public static final String FLOATER_FOREGROUND_COLOR_DEFAULT
                = "floater_fore_color_default";
        public static final String FLOATER_PADDING_TOP_DEFAULT
                = "floater_padding_top_default";
        public static final String FLOATER_PADDING_BOTTOM_DEFAULT
                = "floater_padding_bottom_default";
        public static final String FLOATER_PADDING_LEFT_DEFAULT
                = "floater_padding_left_default";
        public static final String FLOATER_PADDING_RIGHT_DEFAULT
                = "floater_padding_right_default";
        public static final String FLOATER_ICON_DEFAULT = "floater_icon_default";
        public static final String FLOATER_RECT_CORNERS_DEFAULT
                = "floater_rect_corners_default";

        public static final String FLOATER_SHAPE_DOCKED = "floater_shape_docked";
        public static final String FLOATER_WIDTH_DOCKED = "floater_width_docked";
        public static final String FLOATER_HEIGHT_DOCKED = "floater_height_docked";
        public static final String FLOATER_BACKGROUND_COLOR_DOCKED
                = "floater_back_color_docked";
        public static final String FLOATER_FOREGROUND_COLOR_DOCKED
                = "floater_fore_color_docked";
        public static final String FLOATER_PADDING_TOP_DOCKED
                = "floater_padding_top_docked";
        public static final String FLOATER_PADDING_BOTTOM_DOCKED
                = "floater_padding_bottom_docked";
        public static final String FLOATER_PADDING_LEFT_DOCKED
                = "floater_padding_left_docked";
        public static final String FLOATER_PADDING_RIGHT_DOCKED
                = "floater_padding_right_docked";
        public static final String FLOATER_ICON_DOCKED = "floater_icon_docked";
        public static final String FLOATER_RECT_CORNERS_DOCKED
                = "floater_rect_corners_docked";

        public static final String FLOATER_SHAPE_GLIMPSE = "floater_shape_glimpse";
        public static final String FLOATER_WIDTH_GLIMPSE = "floater_width_glimpse";
        public static final String FLOATER_HEIGHT_GLIMPSE = "floater_height_glimpse";
        public static final String FLOATER_BACKGROUND_COLOR_GLIMPSE
                = "floater_back_color_glimpse";
        public static final String FLOATER_FOREGROUND_COLOR_GLIMPSE
                = "floater_fore_color_glimpse";
        public static final String FLOATER_PADDING_TOP_GLIMPSE
                = "floater_padding_top_glimpse";
        public static final String FLOATER_PADDING_BOTTOM_GLIMPSE
                = "floater_padding_bottom_glimpse";
        public static final String FLOATER_PADDING_LEFT_GLIMPSE
                = "floater_padding_left_glimpse";
        public static final String FLOATER_PADDING_RIGHT_GLIMPSE
                = "floater_padding_right_glimpse";
        public static final String FLOATER_ICON_GLIMPSE = "floater_icon_glimpse";
        public static final String FLOATER_RECT_CORNERS_GLIMPSE
                = "floater_rect_corners_glimpse";
    }
}
