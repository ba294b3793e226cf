/*
 * Drives ActivityMain under Robolectric: seeding on start and the rule that decides when to seed
 * again, the preferred first screen and drawer navigation. It also covers the premium gate on
 * create, the header and footer animations, the rate prompt schedule and the edge swipe. Each
 * startMain call builds a new activity. The database and preferences carry over between calls
 * within one test, because AppTest resets them only before each test. shown returns the fragment
 * currently in the container, and count closes each cursor it counts.
 */
package com.dratara.ski.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dratara.ski.AppTest;
import com.dratara.ski.R;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.database.SetsContract;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import org.junit.Test;

public class ActivityMainTest extends AppTest {
    /**
     * The number of built-in kaomoji that seeding stores with system_default set to 1.
     */
    private static final int SYSTEM_KAOMOJI = 158;

    private ActivityMain startMain() {
        return start(ActivityMain.class, new Intent(context, ActivityMain.class));
    }

    private Fragment shown(ActivityMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private int count(Cursor cursor) {
        // try-with-resources closes the cursor even if getCount throws.
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    private int systemGroups() {
        // Counts only the groups marked system_default = 1, so groups the user makes are not
        // included.
        return count(GroupsContract.fetchGroup(context, null, DatabaseHelper.getWhereString("system_default", 1), null));
    }

    private int systemSets() {
        return count(SetsContract.fetchSet(context, null, DatabaseHelper.getWhereString("system_default", 1), null));
    }

    @Test
    public void startSeedsTheKaomojiAndShowsHomeInTheDrawer() {
        ActivityMain activity = startMain();

        assertEquals(4, systemGroups());
        assertEquals(41, systemSets());
        assertEquals(SYSTEM_KAOMOJI, countKaomoji(DatabaseHelper.getWhereString("system_default", 1)));
        assertTrue(shown(activity) instanceof FragmentHome);
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertEquals(R.id.nav_home, ((NavigationView) activity.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
    }

    @Test
    public void startShowsThePreferredScreen() {
        // The preferred screen is stored as a string; "4" selects the ranking screen.
        SharedPrefsDefault.getInstance(context).put("preferredFragment", "4");
        assertTrue(shown(startMain()) instanceof FragmentRanking);
    }

    @Test
    public void updateRuleSeedsOnlyWhenTheCountsDiffer() {
        startMain();
        // The second start finds the counts equal and seeds nothing, so the counts stay at 4
        // groups and 41 sets with no duplicates.
        startMain();
        assertEquals(4, systemGroups());
        assertEquals(41, systemSets());

        // One fewer stored: the missing kaomoji is added back, nothing is removed.
        KaomojiContract.deleteKaomoji(context, "(^_^)");
        KaomojiContract.updateKaomojiFavorite(context, "(T_T)", true);
        startMain();
        assertEquals(SYSTEM_KAOMOJI, countKaomoji(DatabaseHelper.getWhereString("system_default", 1)));
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("favorite", 1)));

        // More stored than supplied: everything system is wiped and stored again.
        KaomojiContract.createSystemKaomojis(context, new String[]{"(extra)"});
        startMain();
        assertEquals(SYSTEM_KAOMOJI, countKaomoji(DatabaseHelper.getWhereString("system_default", 1)));
        assertEquals(0, countKaomoji(DatabaseHelper.getWhereString("kaomoji", "(extra)")));
        assertEquals(4, systemGroups());
    }

    @Test
    public void drawerItemsReplaceTheContent() {
        ActivityMain activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Items and screens pair by index. Without premium, the create item shows
        // FragmentPremiumMissing.
        int[] items = {R.id.nav_kaomoji, R.id.nav_create, R.id.nav_groups, R.id.nav_customize, R.id.nav_rankings, R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {FragmentKaomoji.class, FragmentPremiumMissing.class, FragmentGroups.class, FragmentCustomize.class,
                FragmentRanking.class, FragmentSettings.class, FragmentHome.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened and closed without animation around the selection, and the idle
            // lets the fragment change commit before the check.
            drawer.openDrawer(GravityCompat.START, false);
            activity.onNavigationItemSelected(navigationView.getMenu().findItem(items[i]));
            drawer.closeDrawer(GravityCompat.START, false);
            idle();
            assertEquals(screens[i], shown(activity).getClass());
        }
    }

    @Test
    public void createIsOpenToPremiumUsers() throws Exception {
        // Premium is bought before the start, so the create item leads to FragmentCreate.
        buyPremium();
        ActivityMain activity = startMain();
        activity.switchToFragment(R.id.nav_create);
        idle();
        assertTrue(shown(activity) instanceof FragmentCreate);
    }

    @Test
    public void headerAnimationsPlayAndComeBack() {
        ActivityMain activity = startMain();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Header name, header image and footer are each TextViews whose text animates on click.
        TextView[] views = {navigationView.getHeaderView(0).findViewById(R.id.appNameFull),
                navigationView.getHeaderView(0).findViewById(R.id.navHeaderImage), activity.findViewById(R.id.nav_footer)};
        for (TextView view : views) {
            String resting = view.getText().toString();
            java.util.Set<String> shown = new java.util.HashSet<>();
            // The watcher records each text the view takes, so frames the animation passes through
            // are seen even after it ends.
            view.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    shown.add(s.toString());
                }
            });
            view.performClick();
            // Ten seconds of looper time runs the animation to its end. More than one text seen
            // and the resting text back afterwards show that it played and returned.
            idleFor(10000);
            assertTrue(shown.size() > 1);
            assertEquals(resting, view.getText().toString());
        }
    }

    @Test
    public void ratePromptComesAfterThreeDaysOnceADayUntilNever() {
        String title = context.getString(R.string.rateAppTitle);
        startMain();
        assertNull(dialogWithText(title));

        // A start date four days back passes the three-day wait, so this start shows the prompt.
        SharedPrefsDefault.getInstance(context).put("startDate", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        startMain();
        AlertDialog dialog = (AlertDialog) dialogWithText(title);
        // After the neutral button, a start later the same day shows no prompt.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        startMain();
        assertNull("at most once a day", dialogWithText(title));

        // Moving the stored show day into the past lifts the once-a-day limit, so the prompt
        // appears again.
        SharedPrefsDefault.getInstance(context).put("showRateDate", "20000101");
        startMain();
        ((AlertDialog) dialogWithText(title)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // After the negative button even a past show day brings no prompt.
        SharedPrefsDefault.getInstance(context).put("showRateDate", "20000101");
        startMain();
        assertNull("never stops it", dialogWithText(title));
    }

    @Test
    public void swipeBackTracksTheEdgeOnlyWhileTheDrawerIsOpen() {
        ActivityMain activity = startMain();
        // With the drawer closed the swipe does not finish the activity; with it open the same
        // swipe does.
        swipeFromLeftEdge(activity);
        assertFalse(activity.isFinishing());

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
        swipeFromLeftEdge(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * The swipe goes down 2 px from the left edge at height 300, then moves to half the width and
     * lifts at 80% of it, 10 ms apart. On a 1080 px wide screen the move reaches 540 and the lift
     * lands at 864.
     */
    static void swipeFromLeftEdge(android.app.Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width / 2f, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, width * 0.8f, 300, 0));
    }
}
