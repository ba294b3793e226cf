/*
 * Holds the ordered list of group ids shown in the picker, as strings: favorites, recents, plain
 * database ids, and system ids with an s prefix. The list is loaded once from the pickerGroups
 * preference as a comma-separated string. It is refilled with defaults whenever it is empty,
 * edited in memory, and written back only by saveGroups. fetchGroupFromGroupID turns an id from
 * the list into a Group.
 */
package com.dratara.ski.managers;

import android.content.Context;
import android.database.Cursor;

import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.elements.Group;
import com.dratara.ski.elements.GroupFavorites;
import com.dratara.ski.elements.GroupRecents;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickerGroupsManager {
    private static final String TAG = "PickerGroupsManager";

    public static String SYSTEM_GROUP_PREFIX = "s";
    public static String PICKER_GROUPS_DIVIDER = ",";

    private static PickerGroupsManager INSTANCE;

    private List<String> items;

    private PickerGroupsManager() {
        items = new ArrayList<>();
    }

    public static PickerGroupsManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PickerGroupsManager();
            INSTANCE.populateItems(context);
        }

        // Runs on every call, so a list emptied by removals is refilled with defaults the next
        // time the instance is fetched.
        INSTANCE.checkIsEmpty(context);

        return INSTANCE;
    }

    private void populateItems(Context context) {
        //Do not keep default
        items.clear();
        
        // An unset preference reads as empty. Splitting it yields one empty string, which the
        // check below skips, leaving the list empty for checkIsEmpty. A stored value of
        // favorites,s3,12 gives three ids.
        String itemsRaw = SharedPrefsDefault.getInstance(context).get("pickerGroups", "");

        //Split the string with the divider
        for (String item : itemsRaw.split(PICKER_GROUPS_DIVIDER)) {
            if (!item.equals(""))
                items.add(item);
        }
    }

    private void checkIsEmpty(Context context) {
        if (items.isEmpty()) {
            items.add("favorites");
            items.add("recents");

            // System default groups are added after favorites and recents, ordered by _id, each as
            // the prefix plus its id, e.g. s3.
            String whereString = DatabaseHelper.getWhereString(
                    "system_default", 1);
            String ascSortOrder = DatabaseHelper.getAscSortOrder(
                    "_id");
            try (Cursor cursor = GroupsContract.fetchGroup(context, null, whereString, ascSortOrder)) {
                while (cursor.moveToNext()) {
                    items.add(SYSTEM_GROUP_PREFIX +
                            cursor.getLong(cursor.getColumnIndex("_id")));
                }
            }
        }
    }

    /**
     * Builds the stored form of the id: 3 as a system group is s3, and as a user group is 3.
     */
    public boolean containsGroup(long groupId, boolean isSystem) {
        return containsGroup(
                (isSystem ? SYSTEM_GROUP_PREFIX + groupId : groupId + "")
        );
    }

    public boolean containsGroup(String groupId) {
        return items.contains(groupId);
    }

    public int getCount() {
        return items.size();
    }

    public List<String> getCopyOfItems() {
        return new ArrayList<>(items);
    }

    public PickerGroupsManager addGroup(long groupId, boolean isSystem) {
        return addGroup(isSystem ? SYSTEM_GROUP_PREFIX + groupId : groupId + "",
                isSystem);
    }

    public PickerGroupsManager addGroup(String groupId, boolean isSystem) {
        return addGroup(groupId);
    }

    /**
     * Duplicates are ignored, so an id keeps its first position. Returns this so calls can be
     * chained.
     */
    public PickerGroupsManager addGroup(String groupId) {
        if (!items.contains(groupId))
            items.add(groupId);
        return this;
    }

    public PickerGroupsManager removeGroup(long groupId, boolean isSystem) {
        return removeGroup(isSystem ? SYSTEM_GROUP_PREFIX + groupId : groupId + "",
                isSystem);
    }

    public PickerGroupsManager removeGroup(String groupId, boolean isSystem) {
        return removeGroup(groupId);
    }

    /**
     * groupId must be present; otherwise indexOf gives -1 and remove throws
     * IndexOutOfBoundsException.
     */
    public PickerGroupsManager removeGroup(String groupId) {
        items.remove(items.indexOf(groupId));
        return this;
    }

    public void saveGroups(Context context) {
        SharedPrefsDefault.getInstance(context)
                .put("pickerGroups", condenseGroupsToString());
    }

    /**
     * Puts the divider only between items: favorites and s3 give favorites,s3, and an empty list
     * gives an empty string.
     */
    private String condenseGroupsToString() {
        StringBuilder group = new StringBuilder();
        for (String item : items) {
            if (group.length() != 0)
                group.append(PICKER_GROUPS_DIVIDER);
            group.append(item);
        }

        return group.toString();
    }

    public Group fetchGroupFromGroupID(Context context, String groupId) {
        // favorites and recents are built without a query; any other id is looked up by _id.
        switch (groupId) {
            case "favorites":
                //Special generated group
                return new GroupFavorites(context, true);
            case "recents":
                //Special generated group
                return new GroupRecents(context, true);
            default:
                //System group IDs carry a prefix that is stripped before the lookup
                Cursor cursor = GroupsContract.fetchGroup(context, null,
                        DatabaseHelper.getWhereString(
                                "_id",
                                groupId.startsWith(PickerGroupsManager.SYSTEM_GROUP_PREFIX) ?
                                        groupId.substring(1, groupId.length()) : groupId),
                        DatabaseHelper.getAscSortOrder(
                                "_id")
                );

                //Cursor should be unique
                cursor.moveToFirst();

                // The cursor is closed even if building the group throws.
                try {
                    return Group.createFromCursor(context, cursor, true);
                } finally {
                    cursor.close();
                }
        }
    }

    /**
     * The new id takes the old id's position. Does nothing when the old id isn't in the list.
     */
    public void replaceGroupID(String oldGroupId, String newGroupId) {
        if (containsGroup(oldGroupId))
            //Find the location of the oldGroupId in order to replace it
            items.set(items.indexOf(oldGroupId), newGroupId);
    }

    /**
     * Swaps the two entries rather than shifting the ones between: moving 0 to 2 in a,b,c gives
     * c,b,a. Both positions must be in range.
     */
    public PickerGroupsManager moveItems(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        return this;
    }
}
