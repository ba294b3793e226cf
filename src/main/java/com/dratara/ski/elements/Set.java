/*
 * Turns one row of the sets table into a Set holding its label, color, id, system flag and
 * kaomoji. System sets swap their stored label and color for values from SystemSets, with the
 * label in upper case. kaomoji_ids is split on Kaomoji.DIVIDER, and each token is resolved through
 * KaomojiManager. A token that throws is logged and skipped. Set serves as a list item for
 * SetKaomojiListAdapter.
 */
package com.dratara.ski.elements;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dratara.ski.adapters.SetKaomojiListAdapter;
import com.dratara.ski.managers.KaomojiManager;
import com.dratara.ski.stock.SystemSets;

import java.util.ArrayList;
import java.util.List;

public class Set implements SetKaomojiListAdapter.KaomojiListItem {
    private final static String TAG = Set.class.getSimpleName();

    /**
     * Separator for the set_ids column that Group splits.
     */
    public static String DIVIDER = ",";

    private long id;
    private String label;
    private int backgroundColor;
    private boolean systemDefault;

    private List<Kaomoji> kaomojis = new ArrayList<>();

    public static Set createFromCursor(Context context, Cursor setsCursor) {
        Set newSet = new Set(
                setsCursor.getString(setsCursor.getColumnIndex("label")),
                setsCursor.getInt(setsCursor.getColumnIndex("background_color"))
        );
        newSet.id = setsCursor.getLong(setsCursor.getColumnIndex("_id"));
        newSet.systemDefault = setsCursor.getInt(setsCursor.getColumnIndex("system_default")) == 1;
        // For system sets the label column holds a numeric key; a non-numeric value makes
        // Integer.parseInt throw, and toUpperCase uses the default locale.
        if (newSet.systemDefault) {
            newSet.label = SystemSets.getSetLabelFromSetID(context, Integer.parseInt(newSet.label)).toUpperCase();
            newSet.backgroundColor = SystemSets.getDefaultBackgroundColorBySetID(context, newSet.backgroundColor);
        }

        String[] kaomojiIDs = setsCursor.getString(setsCursor.getColumnIndex("kaomoji_ids")).split(Kaomoji.DIVIDER);
        for (String kaomojiID : kaomojiIDs) {
            // Any exception for one token is logged, and the rest still load, so kaomojis can be
            // shorter than kaomojiIDs.
            try {
                newSet.kaomojis.add(
                        KaomojiManager.getInstance().getKaomoji(context, kaomojiID)
                );
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return newSet;
    }

    /**
     * Leaves id at 0, systemDefault false and kaomojis empty until createFromCursor fills them.
     */
    public Set(String setLabel, int setBackgroundColor) {
        this.label = setLabel;
        this.backgroundColor = setBackgroundColor;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isSystemDefault() {
        return systemDefault;
    }

    /**
     * Returns the live list, so changes by callers change this set.
     */
    public List<Kaomoji> getKaomojis() {
        return kaomojis;
    }
}
