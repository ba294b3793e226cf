/*
 * Seeds the database with the built-in kaomoji groups and maps group IDs and list positions to
 * IDs, labels and colors. GroupSet ties each fixed group ID to its array of sets, and
 * addSystemGroupsToDB walks those pairs and writes them through SystemSets and GroupsContract.
 */
package com.dratara.ski.stock;

import android.content.Context;

import com.dratara.ski.R;
import com.dratara.ski.database.GroupsContract;

public class SystemGroups
{
    private static final String TAG = "SystemGroups";

    private SystemGroups() {}

    public static void addSystemGroupsToDB(Context context)
    {
        // Groups are visited in GroupSet declaration order, and for each one its sets are added
        // first, with the result of that call handed to createSystemGroups, so each group is
        // created after its sets.
        for(GroupSet groupSet : GroupSet.values())
            GroupsContract.createSystemGroups(context, groupSet,
                    SystemSets.addSystemSetsToDB(context, groupSet.sets));
    }

    public static int getBackgroundColorByGroupID(Context context, int groupID)
    {
        // groupID is not read, so every group gets colorPrimary.
        return context.getResources().getColor(R.color.colorPrimary);
    }

    public static String getLabelFromGroupID(Context context, int groupID)
    {
        switch (groupID)
        {
            case GroupIDs.FEELINGS:
                return context.getResources().getString(R.string.group_feelings);
            case GroupIDs.ACTIONS:
                return context.getResources().getString(R.string.group_actions);
            case GroupIDs.FRIENDS:
                return context.getResources().getString(R.string.group_friends);
            case GroupIDs.ANIMALS:
                return context.getResources().getString(R.string.group_animals);
            // Any ID other than the four in GroupIDs gives the literal label ERROR rather than an
            // exception.
            default:
                return "ERROR";
        }
    }

    public static int getGroupIDFromGroupPosition(int position)
    {
        // Position 0 and any position outside 1 to 3 give FEELINGS.
        switch (position)
        {
            // Positions follow GroupSet declaration order, so position 2 gives FRIENDS, whose ID
            // is 1002.
            case 1:
                return GroupIDs.ACTIONS;
            case 2:
                return GroupIDs.FRIENDS;
            case 3:
                return GroupIDs.ANIMALS;
            default:
                return GroupIDs.FEELINGS;
        }
    }

    /**
     * These IDs must stay compile-time constants because getLabelFromGroupID uses them as switch
     * case labels.
     */
    public class GroupIDs
    {
        public static final int FEELINGS = 1000;
        public static final int ACTIONS = 1001;
        public static final int FRIENDS = 1002;
        public static final int ANIMALS = 1003;
    }

    public enum GroupSet
    {
        FEELINGS(GroupIDs.FEELINGS, SystemSets.KaomojiSet.FeelingsSet.values()),
        ACTIONS(GroupIDs.ACTIONS, SystemSets.KaomojiSet.ActionsSet.values()),
        FRIENDS(GroupIDs.FRIENDS, SystemSets.KaomojiSet.FriendsSet.values()),
        ANIMALS(GroupIDs.ANIMALS, SystemSets.KaomojiSet.AnimalsSet.values());



        private int groupID;
        private SystemSets.KaomojiSet[] sets;

        GroupSet(int groupID, SystemSets.KaomojiSet[] sets)
        {
            this.groupID = groupID;
            this.sets = sets;
        }

        public int getGroupID()
        {
            return groupID;
        }
    }
}
