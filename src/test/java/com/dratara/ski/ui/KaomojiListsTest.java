/*
 * Drives the kaomoji list screens under Robolectric and checks what they show and store: the
 * tabbed kaomoji screen in ActivityMain, the single-list screen in ActivityStandalone, the system
 * kaomoji pages, the favourites and recents lists, the picker activity and the rankings. The
 * screen and tab to open are chosen before start, through stored preferences for ActivityMain and
 * intent extras for ActivityStandalone. inner() then pulls the visible list fragment out of two
 * nested fragment managers. use() builds use counts and strictly rising last-used dates, so the
 * ordering assertions do not depend on the clock. Lists that depend on that data are checked on a
 * screen started after the data is written.
 */
package com.dratara.ski.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dratara.ski.AppTest;
import com.dratara.ski.R;
import com.dratara.ski.adapters.KaomojiListAdapter;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.managers.KaomojiManager;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class KaomojiListsTest extends AppTest {
    /**
     * Runs before every test, so each one starts from the seeded kaomoji that the assertions name,
     * such as (^_^), (T_T) and (⊙_⊙).
     */
    @org.junit.Before
    public void seedKaomoji() {
        seed();
    }

    // The first feelings set's first kaomoji sits after 10 set pills, a gap and the set's title.
    private static final int FIRST_KAOMOJI = 12;

    /**
     * Opens ActivityMain on the kaomoji screen by writing the preferences before start(); tab is
     * the stored string index, and the tests here use "0" for favourites and "2" for the system
     * pages.
     */
    private ActivityMain startKaomojiScreen(String tab) {
        SharedPrefsDefault.getInstance(context).put("preferredFragment", "1");
        SharedPrefsDefault.getInstance(context).put("preferredKaomojiTab", tab);
        return start(ActivityMain.class, new Intent(context, ActivityMain.class));
    }

    /**
     * Unlike startKaomojiScreen, the choice travels as intent extras, and the tab is a bottom
     * navigation item id such as R.id.bottom_navi_recent rather than a string index.
     */
    private ActivityStandalone startStandalone(int tab) {
        return start(ActivityStandalone.class, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", R.id.nav_kaomoji).putExtra("preferredKaomojiTab", tab));
    }

    /**
     * The list fragment sits two levels deep: the activity's fragment_container holds the kaomoji
     * screen, and that screen's child fragment manager holds the current list in
     * fragment_container_inner; a missing outer fragment ends in a NullPointerException rather
     * than an assertion.
     */
    private static Fragment inner(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.fragment_container_inner);
    }

    /**
     * Searches the fragments of the manager that holds the inner fragment for the system section
     * page whose position argument is 0, and fails the test if there is none.
     */
    private FragmentKaomojiSystemSection firstSection(ActivityMain activity) {
        for (Fragment fragment : inner(activity).getFragmentManager().getFragments()) {
            if (fragment instanceof FragmentKaomojiSystemSection && fragment.getArguments().getInt("position") == 0) {
                return (FragmentKaomojiSystemSection) fragment;
            }
        }
        throw new AssertionError("no first section");
    }

    /**
     * Reads the adapter's data rather than bound views, so rows not yet laid out are included;
     * each kaomoji is compared through its toString().
     */
    private static List<String> shown(RecyclerView recycler) {
        List<String> kaomojis = new ArrayList<>();
        KaomojiListAdapter adapter = (KaomojiListAdapter) recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) kaomojis.add(adapter.getKaomoji(i).toString());
        return kaomojis;
    }

    /**
     * Last-used date for the next use() call; it starts at 1000 and rises by one per call, so the
     * recents order follows call order.
     */
    private long lastUse = 1000;

    /**
     * Goes through KaomojiManager once per time, so counts rise by one per pass; e.g. use("(^_^)",
     * 3) followed by use("(⊙_⊙)", 1) leaves counts 3 and 1 and dates 1000 and 1001.
     */
    private void use(String kaomoji, int times) {
        for (int i = 0; i < times; i++) KaomojiManager.getInstance().getKaomoji(context, kaomoji).use(context);
        // Later uses get a later date.
        stamp(kaomoji, "date_last_used", lastUse++);
    }

    /**
     * Tab "0" opens favourites; each bottom navigation change is followed by idle() so the
     * fragment swap has run before inner() is read.
     */
    @Test
    public void kaomojiScreenOpensOnThePreferredTabAndSwitchesTabs() {
        ActivityMain activity = startKaomojiScreen("0");
        assertTrue(inner(activity) instanceof FragmentKaomojiFav);

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_navi_recent);
        idle();
        assertTrue(inner(activity) instanceof FragmentKaomojiRecent);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_navi_default);
        idle();
        assertTrue(inner(activity) instanceof FragmentKaomojiSystem);
    }

    /**
     * The standalone screen shows only the chosen list: its name goes into the toolbar, and the
     * bottom navigation is GONE, removed from layout rather than just hidden.
     */
    @Test
    public void standaloneKaomojiScreenShowsOneListWithItsTitle() {
        ActivityStandalone activity = startStandalone(R.id.bottom_navi_recent);
        assertTrue(inner(activity) instanceof FragmentKaomojiRecent);
        assertEquals(context.getString(R.string.recent), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
    }

    /**
     * Checks the first section page end to end: four category tabs titled from the resource array,
     * the set pills and title at the top, a tap that copies and counts, a long press that marks a
     * favourite, and a pill that scrolls.
     */
    @Test
    public void systemKaomojiPagesShowSetsCopyCountAndFavorite() {
        ActivityMain activity = startKaomojiScreen("2");
        // The tab strip is taken as the appbar's second child.
        TabLayout tabs = (TabLayout) ((android.view.ViewGroup) activity.findViewById(R.id.appbar)).getChildAt(1);
        String[] categories = context.getResources().getStringArray(R.array.system_kaomoji_categories);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertEquals(categories[i], tabs.getTabAt(i).getText().toString());

        RecyclerView recycler = firstSection(activity).recyclerView;
        // Position 0 is the first pill, labelled with the first set's name; position FIRST_KAOMOJI
        // - 1 is that set's title, whose first text view carries the same name.
        assertEquals("HAPPY", ((TextView) itemAt(recycler, 0)).getText().toString());
        assertEquals("HAPPY", texts(itemAt(recycler, FIRST_KAOMOJI - 1)).get(0));
        View card = itemAt(recycler, FIRST_KAOMOJI).findViewById(R.id.card);
        card.performClick();
        assertEquals("(^_^)", clipboardText());
        // Exactly one row has use_count 1 after one tap, so the click both copies and records a
        // use.
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("use_count", 1)));

        card.performLongClick();
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("favorite", 1)));

        // The second pill scrolls to the second set's title.
        itemAt(recycler, 1).performClick();
        // idle() lets the pill's scroll run; the explicit measure and layout at 1080 by 1920 then
        // make the layout manager place rows, so the first visible position reflects the scroll.
        idle();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        // 12 + 5 + 1 = 18: the second set's title is expected five kaomoji plus one further
        // position after the first kaomoji.
        int loveTitle = FIRST_KAOMOJI + 5 + 1;
        assertEquals(loveTitle, ((GridLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /**
     * The preference is written before the screen starts, so the cards are built with the single
     * system colour from the start.
     */
    @Test
    public void systemKaomojiUseOneColourWithoutSectionColors() {
        SharedPrefsDefault.getInstance(context).put("showSectionColors", false);
        RecyclerView recycler = firstSection(startKaomojiScreen("2")).recyclerView;
        CardView card = itemAt(recycler, FIRST_KAOMOJI).findViewById(R.id.card);
        assertEquals(context.getResources().getColor(R.color.system_kaomoji_background), card.getCardBackgroundColor().getDefaultColor());

        // A favourite taken back fades to that one colour again.
        card.performLongClick();
        // Favouriting and then unfavouriting must end on the same single colour; each step gets a
        // second of idle time so its colour change can finish.
        idleFor(1000);
        card.performLongClick();
        idleFor(1000);
        assertEquals(context.getResources().getColor(R.color.system_kaomoji_background), card.getCardBackgroundColor().getDefaultColor());
    }

    /**
     * Opens the favourites list twice: first while it is empty, to see the empty-list message,
     * then again after three favourites are stored, so the new data is checked on a freshly
     * started screen.
     */
    @Test
    public void favoritesAreListedByUseCountOrShowTheirMessage() {
        ActivityStandalone activity = startStandalone(R.id.bottom_navi_favorites);
        FragmentKaomojiFav fragment = (FragmentKaomojiFav) inner(activity);
        assertEquals(View.VISIBLE, fragment.message.getVisibility());
        assertEquals(context.getString(R.string.empty_list_favorites), fragment.message.getText().toString());

        for (String kaomoji : new String[]{"(T_T)", "(^_^)", "(⊙_⊙)"}) KaomojiContract.updateKaomojiFavorite(context, kaomoji, true);
        use("(^_^)", 3);
        use("(⊙_⊙)", 1);
        // Expected order by use count: (^_^) used 3 times, (⊙_⊙) once, (T_T) never; the message is
        // GONE once the list has rows.
        fragment = (FragmentKaomojiFav) inner(startStandalone(R.id.bottom_navi_favorites));
        assertEquals(View.GONE, fragment.message.getVisibility());
        List<String> favorites = shown(fragment.recyclerView);
        assertEquals("(^_^)", favorites.get(0));
        assertEquals("(⊙_⊙)", favorites.get(1));
        assertEquals("(T_T)", favorites.get(2));
        // One full row: its bottom edge gets the same spacing as its top edge.
        RecyclerView.LayoutManager grid = fragment.recyclerView.getLayoutManager();
        // Position 2 is the third and last favourite, which the comment above treats as ending the
        // one row.
        assertEquals(grid.getTopDecorationHeight(itemAt(fragment.recyclerView, 2)), grid.getBottomDecorationHeight(itemAt(fragment.recyclerView, 2)));
    }

    @Test
    public void recentsAreNewestFirstUpToTheRecentCount() {
        FragmentKaomojiRecent fragment = (FragmentKaomojiRecent) inner(startStandalone(R.id.bottom_navi_recent));
        assertEquals(View.VISIBLE, fragment.message.getVisibility());
        assertEquals(context.getString(R.string.empty_list_recents), fragment.message.getText().toString());

        use("(T_T)", 1);
        // Dates run (T_T) 1000, (^_^) 1001, (⊙_⊙) 1002; with recentCount "2" only the two newest
        // remain, newest first, so (^_^) comes second even though it has the most uses.
        use("(^_^)", 5);
        use("(⊙_⊙)", 1);
        SharedPrefsDefault.getInstance(context).put("recentCount", "2");
        fragment = (FragmentKaomojiRecent) inner(startStandalone(R.id.bottom_navi_recent));
        assertEquals(java.util.Arrays.asList("(⊙_⊙)", "(^_^)"), shown(fragment.recyclerView));
    }

    /**
     * The picker activity hands the tapped kaomoji back to its caller instead of copying it.
     */
    @Test
    public void kaomojiPickerReturnsTheTappedKaomoji() {
        KaomojiContract.updateKaomojiFavorite(context, "(T_T)", true);
        ActivityKaomojiPicker activity = start(ActivityKaomojiPicker.class, new Intent(context, ActivityKaomojiPicker.class));
        FragmentKaomojiAll all = (FragmentKaomojiAll) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The picker's bottom navigation has three items.
        assertEquals(3, all.bottomNavigationView.getMenu().size());
        FragmentKaomojiFav favorites = (FragmentKaomojiFav) inner(activity);
        itemAt(favorites.recyclerView, 0).findViewById(R.id.card).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("(T_T)", shadowOf(activity).getResultIntent().getStringExtra("selectedKaomoji"));
        // No row has a positive use count afterwards, so a pick made here records no use.
        assertEquals(0, countKaomoji("use_count>0"));
    }

    /**
     * Rankings sort by use count, highest first, number the rows from 1 and show the left trophy
     * on the first three only.
     */
    @Test
    public void rankingsOrderByUseWithTrophiesForTheTopThree() {
        FragmentRanking ranking = (FragmentRanking) start(ActivityStandalone.class, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", R.id.nav_rankings)).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // With no uses the message shows; once rows exist it turns INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, ranking.message.getVisibility());

        use("(T_T)", 1);
        use("(^_^)", 4);
        use("(⊙_⊙)", 3);
        use("(¬_¬)", 2);
        ranking = (FragmentRanking) start(ActivityStandalone.class, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", R.id.nav_rankings)).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.INVISIBLE, ranking.message.getVisibility());
        // Counts of 4, 3, 2 and 1 from the use() calls above give this order, whatever order the
        // calls were made in.
        String[] expected = {"(^_^)", "(⊙_⊙)", "(¬_¬)", "(T_T)"};
        for (int i = 0; i < expected.length; i++) {
            View row = itemAt(ranking.recyclerView, i);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.position)).getText().toString());
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.kaomoji)).getText().toString());
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.leftTrophy).getVisibility());
        }
        // The top row's count text is count_times formatted with the long 4, matching the four
        // uses of (^_^).
        assertEquals(String.format(context.getString(R.string.count_times), 4L),
                ((TextView) itemAt(ranking.recyclerView, 0).findViewById(R.id.count)).getText().toString());
    }
}
