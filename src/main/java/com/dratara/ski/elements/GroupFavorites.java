/*
 * A pseudo-group listing favorite kaomoji, with its label, colors and tinted heart icon taken from
 * resources. Its list comes from kaomoji rows where favorite and show are both 1, with the most
 * used first. The static modified flag is shared by every instance. Kaomoji.toggleFavorite raises
 * it. A caller that sees isUpdateNeeded can call reloadKaomojis and then updated to clear it.
 */
package com.dratara.ski.elements;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.dratara.ski.R;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.managers.KaomojiManager;

import java.util.ArrayList;
import java.util.List;

public class GroupFavorites extends Group {
    public static final String TAG = GroupFavorites.class.getSimpleName();

    public static final String ID = "favorites";

    private List<Kaomoji> kaomojis = new ArrayList<>();

    private Drawable drawable;

    public GroupFavorites(Context context, boolean loadKaomoji) {
        super(context.getResources().getString(R.string.favorites), context.getResources().getColor(R.color.favorite_red));
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        drawable = context.getResources().getDrawable(R.drawable.ic_heart).mutate();

        drawable.setColorFilter(context.getResources().getColor(R.color.favorite_red_bar_background), PorterDuff.Mode.SRC_IN);

        if (loadKaomoji) loadKaomojis(context);
    }

    private void loadKaomojis(Context context) {
        // A null limit means every matching row is returned.
        try (Cursor cursor = KaomojiContract.fetchKaomoji(context, new String[0],
                DatabaseHelper.appendWhereString(DatabaseHelper.getWhereString("favorite", 1), DatabaseHelper.getWhereString("show", 1)),
                DatabaseHelper.getDescSortOrder("use_count"), null
        )) {
            while (cursor.moveToNext()) {
                kaomojis.add(KaomojiManager.getInstance().getKaomoji(context, cursor));
            }
        }
    }

    @Override
    public void reloadKaomojis(Context context) {
        // Cleared before loading, so a reload replaces the list instead of appending to it.
        kaomojis.clear();
        loadKaomojis(context);
    }

    public List<Kaomoji> getKaomojis() {
        return kaomojis;
    }

    public boolean isEmpty() {
        return kaomojis.isEmpty();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public boolean isSystemDefault() {
        return true;
    }

    /**
     * Static, so one request marks every favorites instance as stale until updated is called.
     */
    private static boolean modified = false;

    public static void requestUpdate() {
        modified = true;
    }

    public static boolean isUpdateNeeded() {
        return modified;
    }

    public static void updated() {
        modified = false;
    }
}
