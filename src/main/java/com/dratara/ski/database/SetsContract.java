package com.dratara.ski.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.stock.SystemSets;

import java.util.ArrayList;

/**
 * Static helpers for the "sets" table. KAOMOJI_IDS holds a set's members as one string joined with
 * Kaomoji.DIVIDER. UNCATEGORIZED_ID is Long.MIN_VALUE, which is below every AUTOINCREMENT id
 * because those start at 1. Passing it as a row ID therefore matches no stored set.
 */
public final class SetsContract {
    private static final String TAG = SetsContract.class.getSimpleName();
    private static final String TABLE_NAME = "sets";

    // Flag for Uncategorized
    public static final long UNCATEGORIZED_ID = Long.MIN_VALUE;

    public class Columns implements BaseColumns {
        public static final String LABEL = "label";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String SYSTEM_DEFAULT = "system_default";
        public static final String KAOMOJI_IDS = "kaomoji_ids";
    }

    private static final String SQL_DELETE_TABLE =
        "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * BACKGROUND_COLOR has TEXT affinity, so the int color is stored as its decimal text, e.g.
     * 0xFF000000 becomes "-16777216".
     */
    private static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
        Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
        ", " + Columns.LABEL + " TEXT" +
        ", " + Columns.BACKGROUND_COLOR + " TEXT" +
        ", " + Columns.SYSTEM_DEFAULT + " INTEGER" +
        ", " + Columns.KAOMOJI_IDS + " TEXT" +
        ")";

    // Completely empty constructor
    private SetsContract() {}

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Create a new Kaomoji Set
     * @param label name of the set
     * @param backgroundColor color, ARGB number
     * @param kaomojiIDs list of kaomoji, in string format separated by Kaomoji.DIVIDER
     * @return Row ID of the newly inserted row, or -1 if an error occurred
     */
    public static long createSet(Context context, String label, int backgroundColor,
                                 String kaomojiIDs) {
        // Labels are not unique, so creating twice with the same label gives two rows. Sets made
        // here are never system defaults.
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.LABEL, label);
        initialValues.put(Columns.BACKGROUND_COLOR, backgroundColor);
        initialValues.put(Columns.SYSTEM_DEFAULT, false);
        initialValues.put(Columns.KAOMOJI_IDS, kaomojiIDs);

        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * Create a System Set, or update its Kaomoji list if it already exists
     * @param set The Set to Create
     * @return Row ID of the set, or -1 if an error occurred
     */
    public static long createSystemSets(Context context, SystemSets.KaomojiSet set) {
        DatabaseHelper.getDatabase(context);

        DatabaseHelper.myDB.beginTransaction();
        long newRowId = -1;
        try{
            ContentValues initialValues = new ContentValues();
            Cursor cursor = null;
            try {
                // An empty column array still selects all columns, which is why _ID can be read
                // below.
                cursor = SetsContract.fetchSet(context, new String[]{},
                        DatabaseHelper.appendWhereString(
                                DatabaseHelper.getWhereString(SetsContract.Columns.LABEL, set.getSetID()),
                                DatabaseHelper.getWhereString(SetsContract.Columns.SYSTEM_DEFAULT, 1)),
                        null);
                boolean exists = cursor.getCount() > 0;
                if (exists) {
                    cursor.moveToFirst();
                    newRowId = cursor.getLong(cursor.getColumnIndex(SetsContract.Columns._ID));
                    // updateKaomojiIDs uses the same DatabaseHelper.myDB, so this update joins the
                    // open transaction and rolls back with it.
                    SetsContract.updateKaomojiIDs(context, newRowId, set.getPackAsString());
                } else {
                    initialValues.put(Columns.LABEL, set.getSetID());
                    initialValues.put(Columns.BACKGROUND_COLOR, set.getSetID());
                    initialValues.put(Columns.SYSTEM_DEFAULT, true);
                    initialValues.put(Columns.KAOMOJI_IDS, set.getPackAsString());

                    newRowId = DatabaseHelper.myDB.insert(TABLE_NAME, null, initialValues);
                }
            } finally {
                // The cursor is closed even if the update or insert throws, and this happens
                // before the outer finally ends the transaction.
                if (cursor != null) {
                    cursor.close();
                }
            }

            DatabaseHelper.myDB.setTransactionSuccessful();
        }finally {
            DatabaseHelper.myDB.endTransaction();
        }
        // Returns the existing row ID, the new one, or -1 from a failed insert. If anything threw,
        // the exception propagates instead.
        return newRowId;
    }

    /**
     * Delete the given Set
     * @param RowID the RowID of the set
     * @return True if it succeeded
     */
    public static boolean deleteSet(Context context, long RowID) {
        DatabaseHelper.getDatabase(context);
        // RowID is a long written straight into the clause, e.g. "_id=42". With UNCATEGORIZED_ID
        // it matches no row and returns false.
        return DatabaseHelper.myDB.delete(TABLE_NAME,
                Columns._ID + "=" + RowID,
                null) > 0;
    }

    public static boolean deleteAllSystemSets(Context context) {
        Log.d(TAG, "Deleting all System Sets");
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.delete(TABLE_NAME,
                DatabaseHelper.getWhereString(Columns.SYSTEM_DEFAULT, 1),
                null) > 0;
    }

    /**
     * Return a Cursor set of the given Kaomoji Set. The cursor is set to the
     * first entry.
     * @param RowID the RowID of the set
     * @return The Cursor
     */
    public static Cursor fetchSet(Context context, long RowID){
        Cursor mCursor;
        DatabaseHelper.getDatabase(context);
        // The cursor is moved to the first row before it is returned. getCount() is 0 when the ID
        // does not exist. The caller closes it.
        mCursor = DatabaseHelper.myDB.query(TABLE_NAME, null,
                Columns._ID + "=" + RowID,
                null, null, null, null);
        mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Return a Cursor of the requested columns.
     * @param columns columns to return
     * @param selection selection string, see DatabaseHelper
     * @return The Cursor
     */
    public static Cursor fetchSet(Context context, String[] columns, String selection,
                                  String sortOrder){
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.query(TABLE_NAME, columns,
                selection, null, null, null, sortOrder);
    }

    /**
     * Updates the listed set entries
     * @param keys list of what is being updated
     * @param values list of what the update is
     * @return True if a row was updated
     */
    public static boolean updateSet(Context context, long RowID,
                                    String[] keys, String[] values) {
        // keys[i] is paired with values[i], and a mismatch throws before the database is opened.
        // Values are written as strings.
        if (keys.length != values.length) {
            throw new IllegalArgumentException("Length of Keys and Values do not match");
        } else {
            ContentValues updateValues = new ContentValues();
            for (int i = 0; i < keys.length; i++) {
                updateValues.put(keys[i], values[i]);
            }
            DatabaseHelper.getDatabase(context);
            return DatabaseHelper.myDB.update(TABLE_NAME, updateValues,
                    Columns._ID + "=" + RowID, null) > 0;
        }
    }

    /**
     * Updates list of IDs for given Set Row ID
     * @return True if a row was updated
     */
    public static boolean updateKaomojiIDs(Context context, long rowID,
                                           ArrayList<Kaomoji> kaomojis) {
        // Members are joined in list order, so a, b, c become "a" + DIVIDER + "b" + DIVIDER + "c".
        // An empty list throws IndexOutOfBoundsException at get(0) before anything is written.
        StringBuilder sb = new StringBuilder(kaomojis.get(0).toString());
        for (int i = 1; i < kaomojis.size(); i++) {
            sb.append(Kaomoji.DIVIDER);
            sb.append(kaomojis.get(i).toString());
        }
        return updateKaomojiIDs(context, rowID, sb.toString());
    }

    /**
     * Updates list of IDs for given Set Row ID
     * @return True if a row was updated
     */
    public static boolean updateKaomojiIDs(Context context, long rowID, String ids) {
        ContentValues updateValues = new ContentValues();
        // Replaces the whole stored string, with nothing merged from the previous IDs.
        updateValues.put(Columns.KAOMOJI_IDS, ids);
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.update(TABLE_NAME, updateValues,
                Columns._ID + "=" + rowID, null) > 0;
    }
}
