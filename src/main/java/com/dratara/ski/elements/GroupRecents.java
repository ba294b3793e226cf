/*
 * A pseudo-group listing recently used kaomoji, with its label, colors and tinted clock icon taken
 * from resources. Its list holds visible kaomoji whose date_last_used is above 0, the newest
 * first. The count is capped by the "recentCount" preference, which defaults to "100". Kaomoji.use
 * raises the shared static flag. Callers can check isUpdateNeeded, call reloadKaomojis, and then
 * clear the flag with updated.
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
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import java.util.ArrayList;
import java.util.List;

public class GroupRecents extends Group {
    public static final String TAG = GroupRecents.class.getSimpleName();

    public static final String ID = "recents";

    private List<Kaomoji> kaomojis = new ArrayList<>();

    private Drawable drawable;

    public GroupRecents(Context context, boolean loadKaomoji) {
        super(context.getResources().getString(R.string.recent), context.getResources().getColor(R.color.recent_green));
        // mutate keeps the color filter from leaking to other drawables built from the same icon
        // resource.
        drawable = context.getResources().getDrawable(R.drawable.ic_recent).mutate();

        drawable.setColorFilter(context.getResources().getColor(R.color.recent_green_picker), PorterDuff.Mode.SRC_IN);

        if (loadKaomoji) loadKaomojis(context);
    }

    private void loadKaomojis(Context context) {
        try (Cursor cursor = KaomojiContract.fetchKaomoji(context, new String[0],
                DatabaseHelper.appendWhereString("date_last_used > 0", DatabaseHelper.getWhereString("show", 1)),
                DatabaseHelper.getDescSortOrder("date_last_used"),
                SharedPrefsDefault.getInstance(context).get("recentCount", "100")))
        {
            while (cursor.moveToNext()) {
                kaomojis.add(KaomojiManager.getInstance().getKaomoji(context,cursor));
            }
        }
    }

    @Override
    public void reloadKaomojis(Context context) {
        // Cleared before loading, so repeated reloads do not duplicate entries.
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
     * Shared by all instances; it stays true until some caller calls updated.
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
