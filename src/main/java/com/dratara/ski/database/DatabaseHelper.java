/*
 * Opens the app's SQLite database once and shares it. getDatabase builds a single helper on the
 * application context and stores its writable database in the package-visible field myDB, which
 * the contract classes read directly after calling getDatabase. Table creation and version changes
 * are passed to each contract class in turn. The static helpers build raw WHERE and ORDER BY
 * fragments for query calls.
 */
package com.dratara.ski.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set by the first getDatabase call; after close() it refers to a closed database until
     * getDatabase runs again.
     */
    static SQLiteDatabase myDB;

    private static DatabaseHelper instance;

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "Kaomoji.db";

    public static synchronized DatabaseHelper getDatabase(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
            myDB = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public synchronized void close() {
        super.close();
        myDB.close();
        // Clearing the instance makes the next getDatabase call build a new helper and reopen
        // myDB.
        instance = null;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        GroupsContract.onCreate(db);
        SetsContract.onCreate(db);
        KaomojiContract.onCreate(db);
        PackageFilterContract.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        GroupsContract.onUpgrade(db, oldVersion, newVersion);
        SetsContract.onUpgrade(db, oldVersion, newVersion);
        KaomojiContract.onUpgrade(db, oldVersion, newVersion);
        PackageFilterContract.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades run the same per-table onUpgrade methods, with oldVersion greater than
        // newVersion.
        GroupsContract.onUpgrade(db, oldVersion, newVersion);
        SetsContract.onUpgrade(db, oldVersion, newVersion);
        KaomojiContract.onUpgrade(db, oldVersion, newVersion);
        PackageFilterContract.onUpgrade(db, oldVersion, newVersion);
    }


    public static String getWhereString(String column, int param) {
        return column + "=" + param;
    }

    public static String getWhereString(String column, long param) {
        return column + "=" + param;
    }

    public static String getWhereString(String column, String param) {
        // Double any embedded quotes so the value cannot break out of the quoted token
        return column + "=\"" + String.valueOf(param).replace("\"", "\"\"") + "\"";
    }

    public static String appendWhereString(String currentString, String toAppend) {
        // Joins two conditions without parentheses, e.g. "label=5" and "system_default=1" give
        // "label=5 AND system_default=1".
        return currentString + " AND " + toAppend;
    }

    public static String getDescSortOrder(String column) {
        return column + " DESC";
    }

    public static String getAscSortOrder(String column) {
        return column + " ASC";
    }

}
