/*
 * Stores one filter rule per app package in the "whitelist" table, keyed by package name, with
 * flags for whitelist, blacklist and escape behavior. Every method first calls
 * DatabaseHelper.getDatabase(context) and then works on the shared DatabaseHelper.myDB handle, so
 * that call must stay ahead of any use of myDB. Rules are created with default values, then
 * changed one column at a time by the update methods, each of which matches on the package name.
 */
package com.dratara.ski.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class PackageFilterContract {
    private static final String TAG = "PackageFilterContract";
    private static final String TABLE_NAME = "whitelist";

    /**
     * PACKAGE_NAME is the primary key, so a package can hold at most one rule.
     */
    public class Columns implements BaseColumns {
        public static final String PACKAGE_NAME = "package_name";
        public static final String WHITELIST_ACTIVE = "whitelist_active";
        public static final String BLACKLIST_ACTIVE = "blacklist_active";
        public static final String ESCAPE_FLAGS = "escape_flags";
    }

    private static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * The three flag columns are INTEGER; booleans put through ContentValues are stored as 1 or 0.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    Columns.PACKAGE_NAME + " TEXT PRIMARY KEY" +
                    ", " + Columns.WHITELIST_ACTIVE + " INTEGER" +
                    ", " + Columns.BLACKLIST_ACTIVE + " INTEGER" +
                    ", " + Columns.ESCAPE_FLAGS + " INTEGER" +
                    ")";

    // Completely empty constructor
    private PackageFilterContract() {}

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the create statement uses IF NOT EXISTS, an upgrade only adds the table when it
        // is absent and leaves existing rows untouched.
        onCreate(db);
    }

    /**
     * New rules start whitelisted, not blacklisted, with escape flags 0. Returns the new row ID,
     * or -1 if the insert fails, for example when the package already has a rule.
     */
    public static long createRule(Context context, String packageName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.PACKAGE_NAME, packageName);
        initialValues.put(Columns.WHITELIST_ACTIVE, true);
        initialValues.put(Columns.BLACKLIST_ACTIVE, false);
        initialValues.put(Columns.ESCAPE_FLAGS, 0);

        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.insert(TABLE_NAME, null, initialValues);
    }

    public static boolean deleteRule(Context context, String packageName) {
        DatabaseHelper.getDatabase(context);
        // True only when a row with this package name existed and was removed.
        return DatabaseHelper.myDB.delete(TABLE_NAME, Columns.PACKAGE_NAME + "=?",
                new String[]{String.valueOf(packageName)}) > 0;
    }

    /**
     * The cursor comes back already moved to its first row; when no rule exists it is empty and
     * moveToFirst finds nothing. The caller must close it.
     */
    public static Cursor fetchRule(Context context, String packageName){
        Cursor cursor;
        DatabaseHelper.getDatabase(context);
        cursor = DatabaseHelper.myDB.query(TABLE_NAME, null,
                Columns.PACKAGE_NAME + "=?",
                new String[]{String.valueOf(packageName)}, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns true only when a rule for packageName exists; for an unknown package nothing is
     * changed and the result is false, as in the other update methods.
     */
    public static boolean updateWhiteListActive(Context context, String packageName,
                                                boolean whitelistActive) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(Columns.WHITELIST_ACTIVE, whitelistActive);
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.update(TABLE_NAME, updateValues,
                Columns.PACKAGE_NAME + "=?", new String[]{String.valueOf(packageName)}) > 0;
    }

    public static boolean updateBlackListActive(Context context, String packageName,
                                                boolean blacklistActive) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(Columns.BLACKLIST_ACTIVE, blacklistActive);
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.update(TABLE_NAME, updateValues,
                Columns.PACKAGE_NAME + "=?", new String[]{String.valueOf(packageName)}) > 0;
    }

    /**
     * The flags are stored exactly as given, with no check on their bits.
     */
    public static boolean updateEscapeFlags(Context context, String packageName,
                                                int escapeFlags) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(Columns.ESCAPE_FLAGS, escapeFlags);
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.update(TABLE_NAME, updateValues,
                Columns.PACKAGE_NAME + "=?", new String[]{String.valueOf(packageName)}) > 0;
    }

}
