package com.dratara.ski.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Static helpers for the "kaomoji" table, keyed by the kaomoji text itself. Every method calls
 * DatabaseHelper.getDatabase(context) before it touches DatabaseHelper.myDB. New methods should
 * keep that order.
 */
public final class KaomojiContract {
    private static final String TAG = KaomojiContract.class.getSimpleName();
    private static final String TABLE_NAME = "kaomoji";

    public class Columns {
        public static final String KAOMOJI = "kaomoji";
        public static final String SYSTEM_DEFAULT = "system_default";
        public static final String FAVORITE = "favorite";
        public static final String USE_COUNT = "use_count";
        public static final String SHOW = "show";
        public static final String DATE_CREATED = "date_created";
        public static final String DATE_LAST_USED = "date_last_used";
    }

    private static final String SQL_DELETE_TABLE =
        "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * FAVORITE has TEXT affinity, so the boolean put by the create and update methods is stored as
     * the text "1" or "0", not as an integer.
     */
    private static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
        Columns.KAOMOJI + " TEXT PRIMARY KEY" +
        ", " + Columns.SYSTEM_DEFAULT + " INTEGER" +
        ", " + Columns.FAVORITE + " TEXT" +
        ", " + Columns.USE_COUNT + " INTEGER" +
        ", " + Columns.SHOW + " INTEGER" +
        ", " + Columns.DATE_CREATED + " INTEGER" +
        ", " + Columns.DATE_LAST_USED + " INTEGER" +
        ")";

    // Completely empty constructor
    private KaomojiContract() {}

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Create a user Kaomoji entry
     * @param kaomoji the Kaomoji text
     * @return Row ID of the newly inserted row, or -1 if an error occurred
     */
    public static long createKaomoji(Context context, String kaomoji) {
        // New user rows start unused and visible. DATE_LAST_USED stays 0 until
        // updateKaomojiUseCount first stamps a time.
        ContentValues initialValues = new ContentValues();
        initialValues.put(Columns.KAOMOJI, kaomoji);
        initialValues.put(Columns.SYSTEM_DEFAULT, false);
        initialValues.put(Columns.FAVORITE, false);
        initialValues.put(Columns.USE_COUNT, 0);
        initialValues.put(Columns.SHOW, true);
        initialValues.put(Columns.DATE_CREATED, System.currentTimeMillis());
        initialValues.put(Columns.DATE_LAST_USED, 0);

        DatabaseHelper.getDatabase(context);
        // KAOMOJI is the primary key, so inserting text that already exists fails and returns -1
        // rather than replacing the row.
        return DatabaseHelper.myDB.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * Inserts each given kaomoji as a system row unless a row with the same text already exists,
     * whether user or system. Existing rows keep their counts and favorite flag. All inserts
     * commit together in one transaction.
     */
    public static void createSystemKaomojis(Context context, String[] kaomojis) {
        DatabaseHelper.getDatabase(context);

        DatabaseHelper.myDB.beginTransaction();
        try{
            // Reusing one ContentValues works only because each insert puts all seven keys again.
            // A key put in just some iterations would carry over into later rows.
            ContentValues initialValues = new ContentValues();
            for (int i = 0; i < kaomojis.length; i++) {
                // The lookup runs on the same connection inside the open transaction. A text
                // repeated within kaomojis is therefore seen as existing on its second occurrence
                // and is inserted once.
                Cursor cursor = fetchKaomoji(context, kaomojis[i]);
                boolean existing = cursor.getCount() > 0;
                cursor.close();

                if (!existing) {
                    initialValues.put(Columns.KAOMOJI, kaomojis[i]);
                    initialValues.put(Columns.SYSTEM_DEFAULT, true);
                    initialValues.put(Columns.FAVORITE, false);
                    initialValues.put(Columns.USE_COUNT, 0);
                    initialValues.put(Columns.SHOW, true);
                    initialValues.put(Columns.DATE_CREATED, System.currentTimeMillis());
                    initialValues.put(Columns.DATE_LAST_USED, 0);

                    long newRowId = DatabaseHelper.myDB.insert(TABLE_NAME, null, initialValues);
                    // A failed insert is only logged. The loop goes on and the transaction is
                    // still marked successful, so the other rows commit.
                    if (newRowId == -1) {
                        Log.e(TAG, "Unable to insert System Kaomoji: " + kaomojis[i]);
                    }
                }
            }
            DatabaseHelper.myDB.setTransactionSuccessful();
        }finally {
            // If anything throws before setTransactionSuccessful, for example a null array,
            // endTransaction rolls back every insert made so far.
            DatabaseHelper.myDB.endTransaction();
        }
    }

    /**
     * Delete the given Kaomoji
     * @param kaomoji which Kaomoji (unique in the table)
     * @return True if it succeeded
     */
    public static boolean deleteKaomoji(Context context, String kaomoji) {
        // String.valueOf turns a null kaomoji into the text "null", so a null argument matches
        // only a row with that literal text. Returns false when nothing matched.
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.delete(TABLE_NAME,
                Columns.KAOMOJI + "=?",
                new String[]{String.valueOf(kaomoji)}) > 0;
    }

    public static boolean deleteAllSystemKaomojis(Context context) {
        Log.d(TAG, "Deleting all System Kaomojis");
        DatabaseHelper.getDatabase(context);
        // True only if at least one row was deleted.
        return DatabaseHelper.myDB.delete(TABLE_NAME,
                DatabaseHelper.getWhereString(Columns.SYSTEM_DEFAULT, 1),
                null) > 0;
    }

    /**
     * Return a Cursor set of the given Kaomoji. The cursor is set to the
     * first entry.
     * @param kaomoji which unique Kaomoji
     * @return The Cursor
     */
    public static Cursor fetchKaomoji(Context context, String kaomoji){
        Cursor mCursor;
        DatabaseHelper.getDatabase(context);
        // Null columns returns every column. The cursor is moved to the first row before it is
        // returned. With no match, getCount() is 0 and the cursor is on no row. The caller must
        // close it.
        mCursor = DatabaseHelper.myDB.query(TABLE_NAME, null,
                Columns.KAOMOJI + "=?",
                new String[]{String.valueOf(kaomoji)}, null, null, null);
        mCursor.moveToFirst();
        return mCursor;
    }

    /**
     * Return a Cursor of the requested columns.
     * @param columns columns to return
     * @param selection selection string, see DatabaseHelper
     * @return The Cursor
     */
    public static Cursor fetchKaomoji(Context context, String[] columns, String selection,
                                      String sortOrder){
        DatabaseHelper.getDatabase(context);
        // No selection arguments are bound, so any values must already be written into the
        // selection string. A null selection returns all rows. The cursor is not moved, and the
        // caller closes it.
        return DatabaseHelper.myDB.query(TABLE_NAME, columns,
                selection, null, null, null, sortOrder);
    }

    /**
     * Return a Cursor of the requested columns with at most limit rows.
     * @param columns columns to return
     * @param selection selection string, see DatabaseHelper
     * @param sortOrder order of the rows
     * @param limit maximum number of rows
     * @return Cursor with maximum limit results
     */
    public static Cursor fetchKaomoji(Context context, String[] columns, String selection,
                                      String sortOrder, String limit){
        DatabaseHelper.getDatabase(context);
        // limit is passed as the text of the LIMIT clause, e.g. "5". Null means no limit.
        return DatabaseHelper.myDB.query(TABLE_NAME, columns,
                selection, null, null, null, sortOrder, limit);
    }

    /**
     * Return a Cursor of the requested columns with a maximum of 10 entries.
     * @param columns columns to return
     * @param selection selection string, see DatabaseHelper
     * @return The Cursor
     */
    public static Cursor fetchTenKaomoji(Context context, String[] columns, String selection,
                                         String sortOrder){
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.query(TABLE_NAME, columns,
                selection, null, null, null, sortOrder, "10");
    }

    /**
     * Updates the listed kaomoji entry
     * @param keys list of what is being updated
     * @param values list of what the update is
     * @return True if a row was updated
     */
    public static boolean updateKaomoji(Context context, String kaomoji,
                                        String[] keys, String[] values) {
        // keys[i] is paired with values[i]. A length mismatch throws before the database is
        // opened. Every value is put as a string, so INTEGER columns rely on SQLite affinity to
        // convert numeric text.
        if (keys.length != values.length) {
            throw new IllegalArgumentException("Length of Keys and Values do not match");
        } else {
            ContentValues updateValues = new ContentValues();
            for (int i = 0; i < keys.length; i++) {
                updateValues.put(keys[i], values[i]);
            }
            DatabaseHelper.getDatabase(context);
            return DatabaseHelper.myDB.update(TABLE_NAME, updateValues,
                    Columns.KAOMOJI + "=?", new String[]{String.valueOf(kaomoji)}) > 0;
        }
    }

    public static boolean updateKaomojiFavorite(Context context, String kaomoji, boolean isFavorite) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(Columns.FAVORITE, isFavorite);
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.update(TABLE_NAME, updateValues,
                Columns.KAOMOJI + "=?", new String[]{String.valueOf(kaomoji)}) > 0;
    }

    /**
     * Sets USE_COUNT to numUses rather than adding to it, so callers pass the new total. It also
     * stamps DATE_LAST_USED with the current time.
     */
    public static boolean updateKaomojiUseCount(Context context, String kaomoji, long numUses) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(Columns.USE_COUNT, numUses);
        updateValues.put(Columns.DATE_LAST_USED, System.currentTimeMillis());
        DatabaseHelper.getDatabase(context);
        return DatabaseHelper.myDB.update(TABLE_NAME, updateValues,
                Columns.KAOMOJI + "=?", new String[]{String.valueOf(kaomoji)}) > 0;
    }

    public static boolean clearKaomojiUseCount(Context context) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(Columns.USE_COUNT, 0);
        DatabaseHelper.getDatabase(context);
        // A null where clause updates every row, and DATE_LAST_USED is left as it was. Returns
        // false only when the table has no rows.
        return DatabaseHelper.myDB.update(TABLE_NAME, updateValues, null, null) > 0;
    }
}
