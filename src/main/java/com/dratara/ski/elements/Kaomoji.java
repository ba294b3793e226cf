/*
 * Wraps one kaomoji string with its use count, favorite flag and system flag. Equality and hashing
 * use the string alone. use and toggleFavorite first change the in-memory state and raise the
 * refresh flag of GroupRecents or GroupFavorites. They then write the change through
 * KaomojiContract keyed by the string and return that call's result.
 */
package com.dratara.ski.elements;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.dratara.ski.R;
import com.dratara.ski.database.KaomojiContract;

public class Kaomoji {

    private static final String TAG = Kaomoji.class.getSimpleName();

    /**
     * Separator for the kaomoji_ids column, used by Group and Set when splitting it.
     */
    public static String DIVIDER = "5PL1T";

    private String kaomoji;
    private boolean systemDefault;
    private long usedCount;
    private boolean favorite = false;

    public Kaomoji(String kaomoji) {
        this.kaomoji = kaomoji;
    }

    /**
     * Copies every field from another instance.
     */
    public Kaomoji(Kaomoji kaomoji) {
        this.kaomoji = kaomoji.toString();
        this.systemDefault = kaomoji.isSystemDefault();
        this.usedCount = kaomoji.getUseCount();
        this.favorite = kaomoji.isFavorite();
    }

    private Kaomoji(String kaomoji, boolean systemDefault, long usedCount) {
        this(kaomoji);
        this.systemDefault = systemDefault;
        this.usedCount = usedCount;
    }

    /**
     * system_default is read as text and is true only when it equals "true" ignoring case, while
     * favorite counts as true only for the integer 1.
     */
    public static Kaomoji createFromCursor(Cursor cursor) {
        Kaomoji kaomoji = new Kaomoji(
                cursor.getString(cursor.getColumnIndex("kaomoji")),
                Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("system_default"))),
                cursor.getLong(cursor.getColumnIndex("use_count"))
        );
        kaomoji.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;
        return kaomoji;
    }

    public boolean isSystemDefault() {
        return systemDefault;
    }

    public long getUseCount() {
        return usedCount;
    }

    public boolean use(Context context) {
        // The in-memory count rises before the write, so it stays raised even when the database
        // update returns false.
        usedCount += 1l;
        GroupRecents.requestUpdate();
        return KaomojiContract.updateKaomojiUseCount(context, kaomoji, usedCount);
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean toggleFavorite(Context context) {
        this.favorite = !this.favorite;
        GroupFavorites.requestUpdate();

        // Shows the toast before the database write, using the message for the new state.
        Toast.makeText(context,
                String.format(
                        context.getResources().getString(isFavorite() ?
                                                    R.string.added_to_favorites :
                                                    R.string.removed_from_favorites),
                        toString()), Toast.LENGTH_SHORT)
                .show();
        return KaomojiContract.updateKaomojiFavorite(context, kaomoji, this.favorite);
    }

    @Override
    public String toString() {
        return kaomoji;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        else if (!(obj instanceof Kaomoji)) return false;
        else return kaomoji.equals(((Kaomoji) obj).kaomoji);
    }

    @Override
    public int hashCode() {
        return kaomoji.hashCode();
    }
}
