/*
 * Turns one row of the groups table into a Group that holds its label, color, id, system flag and
 * either its loaded sets or a single preview entry. The set_ids column is split on Set.DIVIDER,
 * and each id is looked up through SetsContract. With full loading, every set found becomes a Set.
 * Otherwise only the first set is read, and the first entry of its kaomoji_ids becomes
 * previewKaomoji. reloadKaomojis later re-reads the row by id, so it relies on an id set by
 * createFromCursor.
 */
package com.dratara.ski.elements;

import android.content.Context;
import android.database.Cursor;

import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.database.SetsContract;
import com.dratara.ski.stock.SystemGroups;

import java.util.ArrayList;
import java.util.List;

public class Group {

    public static final String TAG = Group.class.getSimpleName();

    private long id;
    private String label;
    private int backgroundColor;
    private boolean systemDefault;

    private List<Set> sets = new ArrayList<>();
    private String previewKaomoji = null;

    /**
     * Uses full loading, so every referenced set is built.
     */
    public static Group createFromCursor(Context context, Cursor groupsCursor) {
        return createFromCursor(context, groupsCursor, true);
    }

    public static Group createFromCursor(Context context, Cursor groupsCursor, boolean loadSetFromDatabase) {
        Group newGroup = new Group(
                groupsCursor.getString(groupsCursor.getColumnIndex("label")),
                groupsCursor.getInt(groupsCursor.getColumnIndex("background_color"))
        );
        newGroup.id = groupsCursor.getLong(groupsCursor.getColumnIndex("_id"));
        newGroup.systemDefault = groupsCursor.getInt(groupsCursor.getColumnIndex("system_default")) == 1;
        // For system groups the label column holds a numeric key, and Integer.parseInt throws
        // NumberFormatException if it is not numeric; the stored color is also passed as a key to
        // SystemGroups.
        if (newGroup.systemDefault) {
            newGroup.label = SystemGroups.getLabelFromGroupID(context, Integer.parseInt(newGroup.label));
            newGroup.backgroundColor = SystemGroups.getBackgroundColorByGroupID(context, newGroup.backgroundColor);
        }

        // For example "3,7,12" gives ["3","7","12"]; each token must parse as a long, and an empty
        // column yields [""], which Long.parseLong rejects.
        String[] setIDs = groupsCursor.getString(groupsCursor.getColumnIndex("set_ids")).split(Set.DIVIDER);
        if (loadSetFromDatabase) {
            for (String setID : setIDs) {
                try (Cursor setCursor = SetsContract.fetchSet(context, Long.parseLong(setID))) {
                    // Ids with no matching row are skipped, so sets can be shorter than setIDs.
                    if (setCursor.getCount() > 0) {
                        newGroup.sets.add(
                                Set.createFromCursor(context, setCursor)
                        );
                    }
                }
            }
        } else {
            // Only the first kaomoji of the first set is needed as a preview
            try (Cursor setCursor = SetsContract.fetchSet(context, Long.parseLong(setIDs[0]))) {
                if (setCursor.getCount() > 0) {
                    // The preview is the raw first token of kaomoji_ids, the same token Set passes
                    // to KaomojiManager.
                    String[] kaomojiIDs = setCursor.getString(setCursor.getColumnIndex("kaomoji_ids")).split(Kaomoji.DIVIDER);
                    // Guards a column that holds only dividers, where split drops every trailing
                    // empty token and returns an empty array.
                    if (kaomojiIDs.length > 0) {
                        newGroup.previewKaomoji = kaomojiIDs[0];
                    }
                }
            }
        }

        return newGroup;
    }

    /**
     * Leaves id at 0, systemDefault false and sets empty until createFromCursor fills them.
     */
    public Group(String groupLabel, int groupBackgroundColor) {
        label = groupLabel;
        backgroundColor = groupBackgroundColor;
    }

    public void reloadKaomojis(Context context) {
        try (Cursor cursor = GroupsContract.fetchGroup(context, this.id)) {
            // Cleared first, so a reload replaces the list; a parse failure part way leaves it
            // partly filled.
            sets.clear();
            String[] setIDStrings = cursor.getString(cursor.getColumnIndex("set_ids")).split(Set.DIVIDER);
            for (String setID : setIDStrings) {
                try (Cursor setCursor = SetsContract.fetchSet(context, Long.parseLong(setID))) {
                    if (setCursor.getCount() > 0) {
                        sets.add(Set.createFromCursor(context, setCursor));
                    }
                }
            }
        }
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

    public String getPreviewKaomoji() {
        return previewKaomoji;
    }

    /**
     * Returns the live list, so changes by callers change this group.
     */
    public List<Set> getSets() {
        return sets;
    }
}
