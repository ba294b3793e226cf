/*
 * Holds the built-in kaomoji sets. Four enums under KaomojiSet pair each set ID from the private
 * SetIDs constants with its pack array from SystemKaomojis. addSystemSetsToDB takes an array of
 * those enum values, stores each pack's kaomojis and then the set's row, and returns the new set
 * IDs joined by Set.DIVIDER. Two lookup methods map a set ID to a default background color and to
 * a localized label, both through switches on the same SetIDs constants. For the color,
 * getDefaultBackgroundColorBySetID first reduces the ID to a number from 0 to 9, and
 * getDefaultBackgroundColor resolves that number to a color resource.
 */
package com.dratara.ski.stock;

import android.content.Context;

import com.dratara.ski.R;
import com.dratara.ski.database.SetsContract;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.elements.Set;

/**
 * Has only static methods and nested types, so no state is kept between calls; every method works
 * from its arguments and the constants.
 */
public class SystemSets {

    /**
     * Add system sets to database
     *
     * @param context
     * @param sets
     *
     * @return the IDs of the created sets, joined by Set.DIVIDER
     */

    public static String addSystemSetsToDB(Context context, KaomojiSet[] sets) {
        // Collects the values returned by createSystemSets. An empty sets array skips the loop and
        // yields an empty string.
        StringBuilder managedSetsID = new StringBuilder();
        // sets must be non-null. A null element fails at getPack before anything is written for
        // it, and the sets before it stay written.
        for (int i = 0; i < sets.length; i++) {
            // The pack's kaomojis are written through SystemKaomojis before SetsContract creates
            // the row for that set. Sets are handled one at a time in array order.
            SystemKaomojis.addSystemKaomojisToDB(context, sets[i].getPack());
            // The divider goes before every entry except the first, so it never leads or trails.
            // If the two calls return 7 and 8, the result is 7, the divider, then 8.
            if (i > 0) {
                managedSetsID.append(Set.DIVIDER);
            }

            // The value from createSystemSets is appended in its string form, giving one entry per
            // element of sets, in the same order.
            managedSetsID.append(SetsContract.createSystemSets(context, sets[i]));

        }

        return managedSetsID.toString();
    }

    /**
     * Return the correct default color for the corresponding setID
     *
     * @param context
     * @param setID
     */

    public static int getDefaultBackgroundColorBySetID(Context context, int setID) {
        // 0 is the fallback. IDs with no case below keep it: FEELING_HAPPY, ACTION_LOOK,
        // ACTION_EAT, ACTION_MISC, FRIEND_HOLD, ANIMAL_CAT and any unknown ID.
        // getDefaultBackgroundColor maps 0 to its light blue default.
        int spawnColor = 0;
        // Numbers run 1 to 9 in ID order and restart at 1 after each ID that falls through to 0,
        // so sets in different places share colors. For example, FEELING_LOVE, ACTION_WAVE,
        // ACTION_DRINK, FRIEND_SING and ANIMAL_DOG all get 1 and so all resolve to cyan.
        switch (setID) {
            case SetIDs.FEELING_LOVE:
                spawnColor = 1;
                break;
            case SetIDs.FEELING_EMBARRASSED:
                spawnColor = 2;
                break;
            case SetIDs.FEELING_EXCITED:
                spawnColor = 3;
                break;
            case SetIDs.FEELING_SAD:
                spawnColor = 4;
                break;
            case SetIDs.FEELING_ANNOYED:
                spawnColor = 5;
                break;
            case SetIDs.FEELING_ANGRY:
                spawnColor = 6;
                break;
            case SetIDs.FEELING_CONFUSED:
                spawnColor = 7;
                break;
            case SetIDs.FEELING_SHOCKED:
                spawnColor = 8;
                break;
            case SetIDs.FEELING_SCARED:
                spawnColor = 9;
                break;
            case SetIDs.ACTION_WAVE:
                spawnColor = 1;
                break;
            case SetIDs.ACTION_HUG:
                spawnColor = 2;
                break;
            case SetIDs.ACTION_KISS:
                spawnColor = 3;
                break;
            case SetIDs.ACTION_CRY:
                spawnColor = 4;
                break;
            case SetIDs.ACTION_SHRUG:
                spawnColor = 5;
                break;
            case SetIDs.ACTION_COMFORT:
                spawnColor = 6;
                break;
            case SetIDs.ACTION_WINK:
                spawnColor = 7;
                break;
            case SetIDs.ACTION_BOW:
                spawnColor = 8;
                break;
            case SetIDs.ACTION_PEEK:
                spawnColor = 9;
                break;
            // ACTION_EAT sits between ACTION_PEEK and ACTION_DRINK without a case, so numbering
            // starts again at 1 here rather than continuing to 10.
            case SetIDs.ACTION_DRINK:
                spawnColor = 1;
                break;
            case SetIDs.ACTION_SING:
                spawnColor = 2;
                break;
            case SetIDs.ACTION_DANCE:
                spawnColor = 3;
                break;
            case SetIDs.ACTION_EXERCISE:
                spawnColor = 4;
                break;
            case SetIDs.ACTION_PUNCH:
                spawnColor = 5;
                break;
            case SetIDs.ACTION_SHOOT:
                spawnColor = 6;
                break;
            case SetIDs.ACTION_NOSEBLEED:
                spawnColor = 7;
                break;
            case SetIDs.ACTION_MAGIC:
                spawnColor = 8;
                break;
            case SetIDs.ACTION_SLEEP:
                spawnColor = 9;
                break;
            case SetIDs.FRIEND_SING:
                spawnColor = 1;
                break;
            case SetIDs.FRIEND_GAMES:
                spawnColor = 2;
                break;
            case SetIDs.FRIEND_ATTACK:
                spawnColor = 3;
                break;
            case SetIDs.ANIMAL_DOG:
                spawnColor = 1;
                break;
            case SetIDs.ANIMAL_RABBIT:
                spawnColor = 2;
                break;
            case SetIDs.ANIMAL_PIG:
                spawnColor = 3;
                break;
            case SetIDs.ANIMAL_BIRD:
                spawnColor = 4;
                break;
            case SetIDs.ANIMAL_BEAR:
                spawnColor = 5;
                break;
            default:
                break;
        }

        // The number, not the ID, picks the color. A new set gets a color other than light blue
        // only by adding a case above with a value from 1 to 9.
        return getDefaultBackgroundColor(context, spawnColor);
    }

    /**
     * Return the correct default background color from the given int.
     *
     * @param context
     * @param color
     */

    public static int getDefaultBackgroundColor(Context context, int color) {

        //1 cyan
        //2 teal
        //3 green
        //4 amber
        //5 dp orange
        //6 pink
        //7 deep purple
        //8 indigo
        //9 blue
        //anything else light blue

        switch (color) {
            // Returns a resolved color value, not a resource ID. It is read from the context's
            // resources on every call, and the mapping covers 0 and negative values through the
            // default branch.
            case 1:
                return context.getResources().getColor(R.color.color_background_cyan);
            case 2:
                return context.getResources().getColor(R.color.color_background_teal);
            case 3:
                return context.getResources().getColor(R.color.color_background_green);
            case 4:
                return context.getResources().getColor(R.color.color_background_amber);
            case 5:
                return context.getResources().getColor(R.color.color_background_deep_orange);
            case 6:
                return context.getResources().getColor(R.color.color_background_pink);
            case 7:
                return context.getResources().getColor(R.color.color_background_deep_purple);
            case 8:
                return context.getResources().getColor(R.color.color_background_indigo);
            case 9:
                return context.getResources().getColor(R.color.color_background_blue);
            default:
                return context.getResources().getColor(R.color.color_background_light_blue);
        }
    }

    /**
     * Get the label of a set from its setID.
     *
     * @param context
     * @param setID
     */

    public static String getSetLabelFromSetID(Context context, int setID) {
        // Unknown IDs return the literal "ERROR" instead of a localized string, null or an
        // exception.
        switch (setID) {

            //Feelings Based Sets
            case SetIDs.FEELING_HAPPY:
                // Every constant in SetIDs has a case in this switch, so any ID taken from a
                // KaomojiSet enum resolves to a string resource. A new ID needs both a case here
                // and a matching string resource, or it falls through to the default.
                return context.getResources().getString(R.string.system_feelings_happy);
            case SetIDs.FEELING_LOVE:
                return context.getResources().getString(R.string.system_feelings_love);
            case SetIDs.FEELING_EMBARRASSED:
                return context.getResources().getString(R.string.system_feelings_embarrased);
            case SetIDs.FEELING_EXCITED:
                return context.getResources().getString(R.string.system_feelings_excited);
            case SetIDs.FEELING_SAD:
                return context.getResources().getString(R.string.system_feelings_sad);
            case SetIDs.FEELING_ANNOYED:
                return context.getResources().getString(R.string.system_feelings_annoyed);
            case SetIDs.FEELING_ANGRY:
                return context.getResources().getString(R.string.system_feelings_angry);
            case SetIDs.FEELING_CONFUSED:
                return context.getResources().getString(R.string.system_feelings_confused);
            case SetIDs.FEELING_SHOCKED:
                return context.getResources().getString(R.string.system_feelings_shocked);
            case SetIDs.FEELING_SCARED:
                return context.getResources().getString(R.string.system_feelings_scared);

            //Action Based Sets
            case SetIDs.ACTION_LOOK:
                return context.getResources().getString(R.string.system_actions_look);
            case SetIDs.ACTION_WAVE:
                return context.getResources().getString(R.string.system_actions_wave);
            case SetIDs.ACTION_HUG:
                return context.getResources().getString(R.string.system_actions_hug);
            case SetIDs.ACTION_KISS:
                return context.getResources().getString(R.string.system_actions_kiss);
            case SetIDs.ACTION_CRY:
                return context.getResources().getString(R.string.system_actions_cry);
            case SetIDs.ACTION_SHRUG:
                return context.getResources().getString(R.string.system_actions_shrug);
            case SetIDs.ACTION_COMFORT:
                return context.getResources().getString(R.string.system_actions_comfort);
            case SetIDs.ACTION_WINK:
                return context.getResources().getString(R.string.system_actions_wink);
            case SetIDs.ACTION_BOW:
                return context.getResources().getString(R.string.system_actions_bow);
            case SetIDs.ACTION_PEEK:
                return context.getResources().getString(R.string.system_actions_peek);
            case SetIDs.ACTION_EAT:
                return context.getResources().getString(R.string.system_actions_eat);
            case SetIDs.ACTION_DRINK:
                return context.getResources().getString(R.string.system_actions_drink);
            case SetIDs.ACTION_SING:
                return context.getResources().getString(R.string.system_actions_sing);
            case SetIDs.ACTION_DANCE:
                return context.getResources().getString(R.string.system_actions_dance);
            case SetIDs.ACTION_EXERCISE:
                return context.getResources().getString(R.string.system_actions_exercise);
            case SetIDs.ACTION_PUNCH:
                return context.getResources().getString(R.string.system_actions_punch);
            case SetIDs.ACTION_SHOOT:
                return context.getResources().getString(R.string.system_actions_shoot);
            case SetIDs.ACTION_NOSEBLEED:
                return context.getResources().getString(R.string.system_actions_nosebleed);
            case SetIDs.ACTION_MAGIC:
                return context.getResources().getString(R.string.system_actions_magic);
            case SetIDs.ACTION_SLEEP:
                return context.getResources().getString(R.string.system_actions_sleep);
            case SetIDs.ACTION_MISC:
                return context.getResources().getString(R.string.system_actions_misc);

            //Friend Based Sets
            case SetIDs.FRIEND_HOLD:
                return context.getResources().getString(R.string.system_friends_hold);
            case SetIDs.FRIEND_SING:
                return context.getResources().getString(R.string.system_friends_sing);
            case SetIDs.FRIEND_GAMES:
                return context.getResources().getString(R.string.system_friends_games);
            case SetIDs.FRIEND_ATTACK:
                return context.getResources().getString(R.string.system_friends_attack);

            //Animal Based Sets
            case SetIDs.ANIMAL_CAT:
                return context.getResources().getString(R.string.system_animals_cat);
            case SetIDs.ANIMAL_DOG:
                return context.getResources().getString(R.string.system_animals_dog);
            case SetIDs.ANIMAL_RABBIT:
                return context.getResources().getString(R.string.system_animals_rabbit);
            case SetIDs.ANIMAL_PIG:
                return context.getResources().getString(R.string.system_animals_pig);
            case SetIDs.ANIMAL_BIRD:
                return context.getResources().getString(R.string.system_animals_bird);
            case SetIDs.ANIMAL_BEAR:
                return context.getResources().getString(R.string.system_animals_bear);
            default:
                return "ERROR";
        }
    }

    /**
     * Contract shared by the four category enums: a set ID from SetIDs, the pack array, and the
     * pack joined into one string. Because the enums share this type, addSystemSetsToDB can take
     * values from several categories in one array.
     */
    public interface KaomojiSet {
        int getSetID();
        /**
         * Element order in the array is the order getPackAsString joins them in.
         */
        String[] getPack();
        String getPackAsString();

        /**
         * Feelings sets, IDs 1000 to 1009. Each constant binds its ID to the matching
         * SystemKaomojis pack array.
         */
        enum FeelingsSet implements KaomojiSet {
            FEELING_HAPPY(SystemSets.SetIDs.FEELING_HAPPY, SystemKaomojis.FEELINGS_HAPPY_PACK),
            FEELING_LOVE(SystemSets.SetIDs.FEELING_LOVE, SystemKaomojis.FEELINGS_LOVE_PACK),
            FEELING_EMBARRASSED(SystemSets.SetIDs.FEELING_EMBARRASSED, SystemKaomojis.FEELINGS_EMBARRASED_PACK),
            FEELING_EXCITED(SystemSets.SetIDs.FEELING_EXCITED, SystemKaomojis.FEELINGS_EXCITED_PACK),
            FEELING_SAD(SystemSets.SetIDs.FEELING_SAD, SystemKaomojis.FEELINGS_SAD_PACK),
            FEELING_ANNOYED(SystemSets.SetIDs.FEELING_ANNOYED, SystemKaomojis.FEELINGS_ANNOYED_PACK),
            FEELING_ANGRY(SystemSets.SetIDs.FEELING_ANGRY, SystemKaomojis.FEELINGS_ANGRY_PACK),
            FEELING_CONFUSED(SystemSets.SetIDs.FEELING_CONFUSED, SystemKaomojis.FEELINGS_CONFUSED_PACK),
            FEELING_SHOCKED(SystemSets.SetIDs.FEELING_SHOCKED, SystemKaomojis.FEELINGS_SHOCKED_PACK),
            FEELING_SCARED(SystemSets.SetIDs.FEELING_SCARED, SystemKaomojis.FEELINGS_SCARED_PACK);

            /**
             * Only the constructor assigns these fields; the getters only read them.
             */
            private int setID;
            private String[] pack;

            /**
             * Stores the array reference as given, so the enum shares the pack array with
             * SystemKaomojis rather than holding a copy.
             */
            FeelingsSet(int setID, String[] pack) {
                this.setID = setID;
                this.pack = pack;
            }

            @Override
            public int getSetID() {
                return setID;
            }

            @Override
            public String [] getPack() {
                // Returns that same array, so a caller that changes an element changes the pack
                // for every later reader, including getPackAsString.
                return pack;
            }

            @Override
            public String getPackAsString() {
                StringBuilder packBuilder = new StringBuilder();
                // pack[0] is read without a length check, so an empty pack throws
                // ArrayIndexOutOfBoundsException and a null pack throws NullPointerException.
                packBuilder.append(pack[0]);
                // The divider is added before each later element. For example, a, b, c becomes a,
                // divider, b, divider, c, and a one-element pack returns that element alone.
                for (int i = 1; i < pack.length; i++) {
                    packBuilder.append(Kaomoji.DIVIDER);
                    packBuilder.append(pack[i]);
                }

                return packBuilder.toString();
            }
        }

        /**
         * Action sets, IDs 2000 to 2020. The fields, constructor and methods match FeelingsSet
         * line for line, so the same rules on sharing and empty packs hold.
         */
        enum ActionsSet implements KaomojiSet {
            ACTION_LOOK(SystemSets.SetIDs.ACTION_LOOK, SystemKaomojis.ACTIONS_LOOK_PACK),
            ACTION_WAVE(SystemSets.SetIDs.ACTION_WAVE, SystemKaomojis.ACTIONS_WAVE_PACK),
            ACTION_HUG(SystemSets.SetIDs.ACTION_HUG, SystemKaomojis.ACTIONS_HUG_PACK),
            ACTION_KISS(SystemSets.SetIDs.ACTION_KISS, SystemKaomojis.ACTIONS_KISS_PACK),
            ACTION_CRY(SystemSets.SetIDs.ACTION_CRY, SystemKaomojis.ACTIONS_CRY_PACK),
            ACTION_SHRUG(SystemSets.SetIDs.ACTION_SHRUG, SystemKaomojis.ACTIONS_SHRUG_PACK),
            ACTION_COMFORT(SystemSets.SetIDs.ACTION_COMFORT, SystemKaomojis.ACTIONS_COMFORTING_PACK),
            ACTION_WINK(SystemSets.SetIDs.ACTION_WINK, SystemKaomojis.ACTIONS_WINKING_PACK),
            ACTION_BOW(SystemSets.SetIDs.ACTION_BOW, SystemKaomojis.ACTIONS_BOWING_PACK),
            ACTION_PEEK(SystemSets.SetIDs.ACTION_PEEK, SystemKaomojis.ACTIONS_PEEKING_PACK),
            ACTION_EAT(SystemSets.SetIDs.ACTION_EAT, SystemKaomojis.ACTIONS_EATING_PACK),
            ACTION_DRINK(SystemSets.SetIDs.ACTION_DRINK, SystemKaomojis.ACTIONS_DRINKING_PACK),
            ACTION_SING(SystemSets.SetIDs.ACTION_SING, SystemKaomojis.ACTIONS_SINGING_PACK),
            ACTION_DANCE(SystemSets.SetIDs.ACTION_DANCE, SystemKaomojis.ACTIONS_DANCING_PACK),
            ACTION_EXERCISE(SystemSets.SetIDs.ACTION_EXERCISE, SystemKaomojis.ACTIONS_EXERCISE_PACK),
            ACTION_PUNCH(SystemSets.SetIDs.ACTION_PUNCH, SystemKaomojis.ACTIONS_PUNCH_PACK),
            ACTION_SHOOT(SystemSets.SetIDs.ACTION_SHOOT, SystemKaomojis.ACTIONS_SHOOTING_PACK),
            ACTION_NOSEBLEED(SystemSets.SetIDs.ACTION_NOSEBLEED, SystemKaomojis.ACTIONS_NOSEBLEEDING_PACK),
            ACTION_MAGIC(SystemSets.SetIDs.ACTION_MAGIC, SystemKaomojis.ACTIONS_MAGIC_PACK),
            ACTION_SLEEP(SystemSets.SetIDs.ACTION_SLEEP, SystemKaomojis.ACTIONS_SLEEPING_PACK),
            ACTION_MISC(SystemSets.SetIDs.ACTION_MISC, SystemKaomojis.ACTIONS_MISC_PACK);

            private int setID;
            private String[] pack;

            /**
             * Like the other category constructors, it keeps the passed array itself, not a copy.
             */
            ActionsSet(int setID, String[] pack) {
                this.setID = setID;
                this.pack = pack;
            }

            @Override
            public int getSetID() {
                return setID;
            }

            @Override
            public String [] getPack() {
                return pack;
            }

            @Override
            public String getPackAsString() {
                StringBuilder packBuilder = new StringBuilder();
                // Same join as FeelingsSet.getPackAsString, including the exception when the pack
                // is empty.
                packBuilder.append(pack[0]);
                for (int i = 1; i < pack.length; i++) {
                    packBuilder.append(Kaomoji.DIVIDER);
                    packBuilder.append(pack[i]);
                }

                return packBuilder.toString();
            }
        }

        /**
         * Friend sets, IDs 3000 to 3003, built the same way as the other category enums.
         */
        enum FriendsSet implements KaomojiSet {
            FRIEND_HOLD(SystemSets.SetIDs.FRIEND_HOLD, SystemKaomojis.FRIENDS_HOLD_PACK),
            FRIEND_SING(SystemSets.SetIDs.FRIEND_SING, SystemKaomojis.FRIENDS_SINGING_PACK),
            FRIEND_GAMES(SystemSets.SetIDs.FRIEND_GAMES, SystemKaomojis.FRIENDS_GAMES_PACK),
            FRIEND_ATTACK(SystemSets.SetIDs.FRIEND_ATTACK, SystemKaomojis.FRIENDS_ATTACKING_PACK);

            private int setID;
            private String[] pack;

            FriendsSet(int setID, String[] pack) {
                this.setID = setID;
                this.pack = pack;
            }

            @Override
            public int getSetID() {
                return setID;
            }

            @Override
            public String [] getPack() {
                return pack;
            }

            @Override
            public String getPackAsString() {
                StringBuilder packBuilder = new StringBuilder();
                // As in the other enums, the first element is read unchecked, so the pack needs at
                // least one entry.
                packBuilder.append(pack[0]);
                for (int i = 1; i < pack.length; i++) {
                    packBuilder.append(Kaomoji.DIVIDER);
                    packBuilder.append(pack[i]);
                }

                return packBuilder.toString();
            }
        }

        /**
         * Animal sets, IDs 4000 to 4005, built the same way as the other category enums.
         */
        enum AnimalsSet implements KaomojiSet {
            ANIMAL_CAT(SystemSets.SetIDs.ANIMAL_CAT, SystemKaomojis.ANIMALS_CAT_PACK),
            ANIMAL_DOG(SystemSets.SetIDs.ANIMAL_DOG, SystemKaomojis.ANIMALS_DOG_PACK),
            ANIMAL_RABBIT(SystemSets.SetIDs.ANIMAL_RABBIT, SystemKaomojis.ANIMALS_RABBIT_PACK),
            ANIMAL_PIG(SystemSets.SetIDs.ANIMAL_PIG, SystemKaomojis.ANIMALS_PIG_PACK),
            ANIMAL_BIRD(SystemSets.SetIDs.ANIMAL_BIRD, SystemKaomojis.ANIMALS_BIRD_PACK),
            ANIMAL_BEAR(SystemSets.SetIDs.ANIMAL_BEAR, SystemKaomojis.ANIMALS_BEAR_PACK);

            private int setID;
            private String [] pack;

            AnimalsSet(int setID, String[] pack) {
                this.setID = setID;
                this.pack = pack;
            }

            @Override
            public int getSetID() {
                return setID;
            }

            @Override
            public String [] getPack() {
                return pack;
            }

            @Override
            public String getPackAsString() {
                StringBuilder packBuilder = new StringBuilder();
                // The same first-element read applies: the pack needs at least one entry.
                packBuilder.append(pack[0]);
                for (int i = 1; i < pack.length; i++) {
                    packBuilder.append(Kaomoji.DIVIDER);
                    packBuilder.append(pack[i]);
                }

                return packBuilder.toString();
            }
        }
    }

    /**
     * Set IDs used by the enums and as case labels in getDefaultBackgroundColorBySetID and
     * getSetLabelFromSetID. They must stay static final with literal values so they remain
     * compile-time constants, which case labels require. Two equal values used as cases in one
     * switch do not compile. The class is private, but code nested anywhere in SystemSets,
     * including the KaomojiSet enums, can read its private members.
     */
    private class SetIDs {
        //System SetIDs
        private final static int FEELING_HAPPY      = 1000;
        private final static int FEELING_LOVE       = 1001;
        private final static int FEELING_EMBARRASSED= 1002;
        private final static int FEELING_EXCITED    = 1003;
        private final static int FEELING_SAD        = 1004;
        private final static int FEELING_ANNOYED    = 1005;
        private final static int FEELING_ANGRY      = 1006;
        private final static int FEELING_CONFUSED   = 1007;
        private final static int FEELING_SHOCKED    = 1008;
        private final static int FEELING_SCARED     = 1009;

        /**
         * Each category has its own block of a thousand: feelings 1000 to 1009, actions 2000 to
         * 2020, friends 3000 to 3003, animals 4000 to 4005. New IDs appended at the end of a block
         * stay clear of the other categories.
         */
        private final static int ACTION_LOOK        = 2000;
        private final static int ACTION_WAVE        = 2001;
        private final static int ACTION_HUG         = 2002;
        private final static int ACTION_KISS        = 2003;
        private final static int ACTION_CRY         = 2004;
        private final static int ACTION_SHRUG       = 2005;
        private final static int ACTION_COMFORT     = 2006;
        private final static int ACTION_WINK        = 2007;
        private final static int ACTION_BOW         = 2008;
        private final static int ACTION_PEEK        = 2009;
        private final static int ACTION_EAT         = 2010;
        private final static int ACTION_DRINK       = 2011;
        private final static int ACTION_SING        = 2012;
        private final static int ACTION_DANCE       = 2013;
        private final static int ACTION_EXERCISE    = 2014;
        private final static int ACTION_PUNCH       = 2015;
        private final static int ACTION_SHOOT       = 2016;
        private final static int ACTION_NOSEBLEED   = 2017;
        private final static int ACTION_MAGIC       = 2018;
        private final static int ACTION_SLEEP       = 2019;
        private final static int ACTION_MISC        = 2020;

        private final static int FRIEND_HOLD        = 3000;
        private final static int FRIEND_SING        = 3001;
        private final static int FRIEND_GAMES       = 3002;
        private final static int FRIEND_ATTACK      = 3003;

        private final static int ANIMAL_CAT         = 4000;
        private final static int ANIMAL_DOG         = 4001;
        private final static int ANIMAL_RABBIT      = 4002;
        private final static int ANIMAL_PIG         = 4003;
        private final static int ANIMAL_BIRD        = 4004;
        private final static int ANIMAL_BEAR        = 4005;
    }
}
