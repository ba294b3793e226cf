/*
 * Gives lazy, single-instance access to the app's default SharedPreferences file through the typed
 * put and get methods of SharedPrefsBase, and lists in Key the names under which settings are
 * stored there.
 */
package com.dratara.ski.sharedprefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefsDefault extends SharedPrefsBase
{
    private static SharedPrefsDefault INSTANCE;

    private SharedPrefsDefault(Context context)
    {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * The first call builds the instance from the application context, so the static field keeps
     * no activity or service that was passed in; later calls return that same instance and ignore
     * their argument.
     */
    public static SharedPrefsDefault getInstance(Context context)
    {
        if(INSTANCE == null)
            INSTANCE = new SharedPrefsDefault(context.getApplicationContext());
        return INSTANCE;
    }

    /**
     * These strings are the names saved on disk, so renaming one leaves values stored under the
     * old name unread and the default passed to get is returned instead.
     */
    public static class Key
    {
        public static final String ALWAYS_SHOWING = "alwaysShowFloater";

        public static final String DOUBLE_TAP_UNDOCK = "doubleTapUndock";

        public static final String GDPR_CONSENT_SELECT = "gdprConsentSelect";

        public static final String HIDE_AFTER_KAOMOJI_PICKED = "hideAfterKaomojiPicked";

        public static final String PICKER_GROUPS = "pickerGroups";

        public static final String PREFERRED_FRAGMENT = "preferredFragment";
        public static final String PREFERRED_HOME_SHOW = "preferredHomeShow";
        public static final String PREFERRED_KAOMOJI_TAB = "preferredKaomojiTab";

        public static final String RECENT_COUNT = "recentCount";

        public static final String SHOW_CLIPBOARD_TOAST = "showClipboardToast";
        public static final String SHOW_RATE_DATE = "showRateDate";
        public static final String SHOW_RATE_PROMPT = "showRatePrompt";
        public static final String SHOW_SECTION_COLORS = "showSectionColors";
        public static final String START_DATE = "startDate";

        public static final String VIBRATE_QUICK_PASTE = "vibrateQuickPaste";

        /**
         * The stored name puts the words in a different order from the constant's name, so callers
         * should use the constant rather than build the string from it.
         */
        public static final String WHITE_BLACK_LIST_SELECTED = "selectedWhiteBlackList";
        public static final String ADD_SELECTED_CLIPBOARD = "addSelectedClipBoard";
        public static final String QUICK_PASTE = "quickPaste";
        public static final String SPACE_BEFORE_PASTE = "spaceBeforePaste";
        public static final String SPACE_AFTER_PASTE = "spaceAfterPaste";
        public static final String SPACE_BEFORE_KAOMOJI = "spaceBeforeKaomoji";
        public static final String SPACE_AFTER_KAOMOJI = "spaceAfterKaomoji";
    }
}
