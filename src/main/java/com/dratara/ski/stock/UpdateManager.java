/*
 * Keeps the built-in kaomojis in the database in step with the packs held in SystemKaomojis by
 * comparing two counts: rows flagged system_default 1, and the summed lengths of the packs. When
 * the database holds more, all system kaomojis, sets and groups are deleted first. Whenever the
 * counts differ, SystemGroups.addSystemGroupsToDB runs. updateKaomojis is the entry point, and the
 * private methods are the steps it calls.
 */
package com.dratara.ski.stock;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.database.SetsContract;

public class UpdateManager {

    public static final String TAG = "UpdateManager";

    /**
     * Update Kaomojis.
     *
     * @param context
     */

    public static void updateKaomojis(Context context) {
        // isUpdateNeeded can delete rows before it returns, so the add runs after any such
        // deletions.
        if (isUpdateNeeded(context)) {
            SystemGroups.addSystemGroupsToDB(context);
        }
    }

    /**
     * Check if an update is needed based on the current list of system kaomojis being matched with the ones in the DB.
     *
     * @param context
     *
     * @return boolean
     */

    private static boolean isUpdateNeeded(Context context) {
        // With 480 kaomojis in the packs and 500 system rows, the three deletes run and true is
        // returned. With 480 and 470, nothing is deleted and true is returned. With equal counts,
        // nothing changes and false is returned.
        int systemKaomojiDBCount = getSystemKaomojiCountFromDB(context);
        int systemKaomojiCount   = getSystemKaomojiCountFromList();

        if (systemKaomojiCount < systemKaomojiDBCount) {
            Log.d(TAG, "DB of System Kaomojis are more than supplied System Kaomojis.");

            // Kaomojis, sets and groups are all removed together. Only counts are compared, so
            // editing an entry without changing any pack's length does not reach this branch.
            KaomojiContract.deleteAllSystemKaomojis(context);
            SetsContract.deleteAllSystemSets(context);
            GroupsContract.deleteAllSystemGroups(context);
        }

        // True for a difference in either direction, so a database count below the pack total
        // leads to adding without deleting first.
        return !(systemKaomojiCount == systemKaomojiDBCount);
    }

    /**
     * Fetch the number of system kaomojis in the database.
     *
     * @param context
     *
     * @return int
     */

    private static int getSystemKaomojiCountFromDB(Context context) {
        // Only the kaomoji column is requested, since only the row count is used. The selection
        // comes from DatabaseHelper.getWhereString for system_default equal to 1.
        Cursor c = KaomojiContract.fetchKaomoji(context, new String[] {"kaomoji"},
                DatabaseHelper.getWhereString("system_default", 1), null);
        int kaomojiCountFromDB = c.getCount();

        // Closed right after counting; the count is already in a local, so closing does not affect
        // the return value.
        c.close();

        Log.d(TAG, "System Kaomoji DB Count: " + kaomojiCountFromDB);
        return kaomojiCountFromDB;
    }

    /**
     * Get the number of system kaomojis in the current list.
     *
     * @return int
     */

    private static int getSystemKaomojiCountFromList() {
        // Sums the same 41 packs that the four KaomojiSet enums in SystemSets carry. A pack
        // present in one place and not the other keeps this total apart from the database count.
        int kaomojiCountFromList = 0;
        //Feelings
        kaomojiCountFromList += SystemKaomojis.FEELINGS_HAPPY_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_LOVE_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_EMBARRASED_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_EXCITED_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_SAD_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_ANNOYED_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_ANGRY_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_CONFUSED_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_SHOCKED_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FEELINGS_SCARED_PACK.length;

        //Actions
        kaomojiCountFromList += SystemKaomojis.ACTIONS_LOOK_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_WAVE_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_HUG_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_KISS_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_CRY_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_SHRUG_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_COMFORTING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_WINKING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_BOWING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_PEEKING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_EATING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_DRINKING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_SINGING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_DANCING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_EXERCISE_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_PUNCH_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_SHOOTING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_NOSEBLEEDING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_MAGIC_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_SLEEPING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ACTIONS_MISC_PACK.length;

        //Friends
        kaomojiCountFromList += SystemKaomojis.FRIENDS_HOLD_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FRIENDS_SINGING_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FRIENDS_GAMES_PACK.length;
        kaomojiCountFromList += SystemKaomojis.FRIENDS_ATTACKING_PACK.length;

        //Animals
        kaomojiCountFromList += SystemKaomojis.ANIMALS_CAT_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ANIMALS_DOG_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ANIMALS_RABBIT_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ANIMALS_PIG_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ANIMALS_BIRD_PACK.length;
        kaomojiCountFromList += SystemKaomojis.ANIMALS_BEAR_PACK.length;

        Log.d(TAG, "System Kaomoji Count: " + kaomojiCountFromList);
        return kaomojiCountFromList;
    }
}
