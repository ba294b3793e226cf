/*
 * Manages rows of the groups table, where each group has a label, a background colour, a
 * system-default flag and its set IDs stored as one text value joined by Set.DIVIDER. Each method
 * first calls DatabaseHelper.getDatabase so that the shared DatabaseHelper.myDB is open, then
 * reads or writes through it. System groups carry SYSTEM_DEFAULT 1 and use their group ID as
 * label, which is how createSystemGroups and fetchSystemGroupByGroupID find them. Cursors returned
 * here are the caller's to close.
 */
package com.dratara.ski.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.dratara.ski.elements.Set;
import com.dratara.ski.stock.SystemGroups;

import java.util.ArrayList;

public final class GroupsContract {

    private static final String TAG = "GroupsContract";
    private static final String TABLE_NAME = "groups";
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (" + Columns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", " + Columns.LABEL + " TEXT" +
                    ", " + Columns.BACKGROUND_COLOR + " INTEGER" +
                    ", " + Columns.SYSTEM_DEFAULT + " INTEGER" +
                    ", " + Columns.SET_IDS + " TEXT" +
                    ")";
    private static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * Inherits _ID and _COUNT from BaseColumns, so the primary key column is _id.
     */
    public class Columns implements BaseColumns {
        public static final String LABEL = "label";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String SYSTEM_DEFAULT = "system_default";
        public static final String SET_IDS = "set_ids";
    }

    private GroupsContract() {}

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * No upgrade steps exist for this table, so its schema and rows stay as they are on any
     * version change.
     */
    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static long createGroup(Context context, String label, int backgroundColor, String setIDs) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.LABEL, label);
        contentValues.put(Columns.BACKGROUND_COLOR, backgroundColor);
        // Android binds a Boolean as 0 or 1, so user groups are left out by the SYSTEM_DEFAULT=1
        // filters below.
        contentValues.put(Columns.SYSTEM_DEFAULT, false);
        contentValues.put(Columns.SET_IDS, setIDs);

        DatabaseHelper.getDatabase(context);
        // Returns the new row ID, or -1 if the insert fails.
        return DatabaseHelper.myDB.insert(TABLE_NAME, null, contentValues);

    }

    public static void createSystemGroups(final Context context, final SystemGroups.GroupSet groupSet, final String setIDs) {
        DatabaseHelper.getDatabase(context);

        final SQLiteDatabase db = DatabaseHelper.myDB;

        // The lookup and the update-or-insert run in one transaction; if anything throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();

            // Fetch the system group.  If it exists, its set IDs are replaced, otherwise it is inserted
            final Cursor group;

            // An empty column array selects all columns, so _ID can be read below; the filter
            // matches a label equal to the group ID with SYSTEM_DEFAULT 1.
            group = fetchGroup(context, new String[] {}, DatabaseHelper.appendWhereString(
                    DatabaseHelper.getWhereString(GroupsContract.Columns.LABEL, groupSet.getGroupID()),
                    DatabaseHelper.getWhereString(GroupsContract.Columns.SYSTEM_DEFAULT, 1)),
                    null);

            try {

                if (group.getCount() > 0) {
                    group.moveToFirst();
                    long groupID = group.getLong(group.getColumnIndex(GroupsContract.Columns._ID));
                    // Uses the same shared database object, so this update joins the open
                    // transaction.
                    updateSetIDs(context, groupID, setIDs);
                } else {
                    contentValues.put(Columns.LABEL, groupSet.getGroupID());
                    contentValues.put(Columns.BACKGROUND_COLOR, groupSet.getGroupID());
                    contentValues.put(Columns.SYSTEM_DEFAULT, true);
                    contentValues.put(Columns.SET_IDS, setIDs);
                    db.insert(TABLE_NAME, null, contentValues);
                }

            } finally {
                if (group != null) {
                    group.close();
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    public static boolean deleteGroup(Context context, long rowId) {
        DatabaseHelper.getDatabase(context);
        // True when at least one row with this ID was removed.
        return DatabaseHelper.myDB.delete(TABLE_NAME, Columns._ID + "=" + rowId, null) > 0;
    }

    public static boolean deleteAllSystemGroups(Context context) {

        Log.d(TAG, "Deleting all System Groups");
        DatabaseHelper.getDatabase(context);
        // Removes every row whose flag is 1 and keeps user-created groups; returns false if none
        // existed.
        return DatabaseHelper.myDB.delete(TABLE_NAME, DatabaseHelper.getWhereString(Columns.SYSTEM_DEFAULT, 1), null) > 0;

    }

    public static Cursor fetchGroup(Context context, long rowId) {

        DatabaseHelper.getDatabase(context);

        Cursor cursor = DatabaseHelper.myDB.query(TABLE_NAME,
                null,
                Columns._ID + "=" + rowId,
                null, null, null, null);

        // The cursor is placed on the first row; if no row has this ID it holds zero rows and
        // moveToFirst returns false.
        cursor.moveToFirst();

        return cursor;
    }

    public static Cursor fetchSystemGroupByGroupID(Context context, String groupID) {

        DatabaseHelper.getDatabase(context);

        // The group ID is bound as a ? argument rather than spliced into the SQL; a null ID is
        // bound as the text null.
        Cursor cursor = DatabaseHelper.myDB.query(TABLE_NAME, null,
                Columns.LABEL + "=? AND " + Columns.SYSTEM_DEFAULT + "=1",
                new String[] { String.valueOf(groupID) }, null, null, null);

        cursor.moveToFirst();

        return cursor;

    }

    /**
     * A null columns array returns every column and a null whereString every row; the cursor is
     * left before the first row.
     */
    public static Cursor fetchGroup(Context context, String[] columns, String whereString, String orderBy) {

        DatabaseHelper.getDatabase(context);

        return DatabaseHelper.myDB.query(TABLE_NAME,
                columns,
                whereString,
                null, null, null, orderBy);
    }

    public static boolean updateGroup(Context context, long rowId, String[] colNames, String[] args) {

        // Each name pairs with the value at the same index, and every value is stored as a string.
        if (colNames.length != args.length) {
            throw new IllegalArgumentException("Length of Keys and Values do not match");
        }

        ContentValues contentValues = new ContentValues();

        for (int i = 0; i < colNames.length; i++) {
            contentValues.put(colNames[i], args[i]);
        }

        DatabaseHelper.getDatabase(context);
        // True when the row with this ID changed; empty arrays leave contentValues empty, which
        // SQLiteDatabase.update rejects.
        return DatabaseHelper.myDB.update(TABLE_NAME, contentValues, Columns._ID + "=" + rowId, null) > 0;

    }

    public static boolean updateSetIDs(Context context, long rowId, ArrayList<Set> kaomojiSetsList) {

        // The list must not be empty, since element 0 is read unconditionally; the text is element
        // 0's toString() followed by each later element's getId(), each preceded by Set.DIVIDER.
        StringBuilder setIDsBuilder = new StringBuilder(kaomojiSetsList.get(0).toString());
        for (int i = 1; i < kaomojiSetsList.size(); i++) {
            setIDsBuilder.append(Set.DIVIDER).append(kaomojiSetsList.get(i).getId());
        }

        return updateSetIDs(context, rowId, setIDsBuilder.toString());

    }

    public static boolean updateSetIDs(Context context, long rowId, String setIDs) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.SET_IDS, setIDs);

        DatabaseHelper.getDatabase(context);

        // Replaces the whole set ID text for that row; returns false if no row has this ID.
        return DatabaseHelper.myDB.update(TABLE_NAME, contentValues, Columns._ID + "=" + rowId, null) > 0;

    }


}
