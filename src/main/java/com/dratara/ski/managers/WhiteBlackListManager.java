/*
 * Decides, per package, whether the selected white or black list mode applies. It reads the
 * selectedWhiteBlackList preference and the whitelist_active and blacklist_active columns of the
 * package's rule row. A package with no row counts as not whitelisted but blacklisted. editRule
 * writes the flag of whichever mode is selected.
 */
package com.dratara.ski.managers;

import android.content.Context;
import android.database.Cursor;

import com.dratara.ski.database.PackageFilterContract;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

public class WhiteBlackListManager {
    /**
     * Modes are stored as these strings; an unset or unknown value acts like MODE_NONE.
     */
    public final static String MODE_WHITELIST = "0";
    public final static String MODE_BLACKLIST = "1";
    public final static String MODE_NONE = "2";

    /**
     * Reports whether the package's flag for the selected mode is set; in none mode the answer is
     * false.
     */
    public static boolean isActiveForSelectedMode(Context context, String packageName) {
        switch (SharedPrefsDefault.getInstance(context).get("selectedWhiteBlackList", MODE_NONE)) {
            case MODE_WHITELIST:
                return isActiveInWhiteList(context, packageName);
            case MODE_BLACKLIST:
                return isActiveInBlackList(context, packageName);
            case MODE_NONE:
            default:
                return false;
        }
    }

    private static boolean isActiveInWhiteList(Context context, String packageName) {
        try (Cursor cursor = PackageFilterContract.fetchRule(context, packageName)) {
            if (cursor.getCount() > 0) {
                return cursor.getInt(cursor.getColumnIndex("whitelist_active"))==1;
            } else {
                return false;
            }
        }
    }

    /**
     * A package with no rule row counts as blacklisted.
     */
    private static boolean isActiveInBlackList(Context context, String packageName) {
        try (Cursor cursor = PackageFilterContract.fetchRule(context, packageName)) {
            if (cursor.getCount() > 0) {
                return cursor.getInt(cursor.getColumnIndex("blacklist_active"))==1;
            } else {
                return true;
            }
        }
    }

    /**
     * So in blacklist mode a package with no row is not allowed, while in none mode every package
     * is.
     */
    public static boolean isPackageAllowed(Context context, String packageName) {
        switch (SharedPrefsDefault.getInstance(context).get("selectedWhiteBlackList", MODE_NONE)) {
            case MODE_WHITELIST:
                return isActiveInWhiteList(context, packageName);
            case MODE_BLACKLIST:
                return !isActiveInBlackList(context, packageName);
            case MODE_NONE:
            default:
                return true;
        }
    }

    public static void editRule(Context context,
                                String packageName,
                                boolean value) {
        // The row is created first so the update has something to change; in none mode only the
        // row is created.
        createRuleIfNotExist(context, packageName);
        String whiteBlackListSelectedMode =
                SharedPrefsDefault.getInstance(context)
                        .get("selectedWhiteBlackList", MODE_NONE);
        if (whiteBlackListSelectedMode.equals(MODE_WHITELIST)) {
            PackageFilterContract.updateWhiteListActive(context, packageName, value);
        } else if(whiteBlackListSelectedMode.equals(MODE_BLACKLIST)) {
            PackageFilterContract.updateBlackListActive(context, packageName, value);
        }
    }

    private static void createRuleIfNotExist(Context context, String packageName) {
        try (Cursor cursor = PackageFilterContract.fetchRule(context, packageName)) {
            if (cursor.getCount() == 0) {
                PackageFilterContract.createRule(context, packageName);
            }
        }
    }
}
