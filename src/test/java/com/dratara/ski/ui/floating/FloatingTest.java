/*
 * Exercises the floating kaomoji overlay under Robolectric: the start, hide and shutdown tasks of
 * FloaterService, and the accessibility service that shows or hides the floater for focused
 * fields. It also covers touch handling on the Floater (a tap to dock and open the picker, a hold,
 * a drag, a drop on the trash, a long press) and the picker that copies kaomoji or inserts them
 * into the target field. The floater and picker are read from FloaterController's private fields
 * by reflection, and picker pages from the matching groups and pages lists of its manager.
 * Renaming those fields breaks these helpers. Target fields are plain AccessibilityNodeInfo
 * objects whose performed actions are recorded by the Robolectric shadow and read back by
 * setText(). Timed steps are settled with idleFor after each event.
 */
package com.dratara.ski.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dratara.ski.AppTest;
import com.dratara.ski.DeviceInfo;
import com.dratara.ski.R;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.managers.WhiteBlackListManager;
import com.dratara.ski.notifications.ActivityNotifyAction;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.sharedprefs.SharedPrefsFloater;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class FloatingTest extends AppTest {
    /**
     * Package of the fake app whose fields the tests edit.
     */
    private static final String OTHER_APP = "org.example.notes";

    /**
     * Grants overlay permission before every test, since the service stops without it (one test
     * revokes it again), and seeds the kaomoji that the picker pages show.
     */
    @Before
    public void allowOverlays() {
        ShadowSettings.setCanDrawOverlays(true);
        seed();
    }

    /**
     * Each call builds a new service, creates it and delivers one start command carrying the task;
     * the floater itself is read from FloaterController, not from the service, and idleFor(1000)
     * lets delayed work after the command finish.
     */
    private ServiceController<FloaterService> runService(int task) {
        ServiceController<FloaterService> controller = Robolectric.buildService(FloaterService.class,
                new Intent(context, FloaterService.class).putExtra(FloaterService.TASK, task)).create().startCommand(0, 1);
        idleFor(1000);
        return controller;
    }

    private Floater floater() {
        return ReflectionHelpers.getField(FloaterController.getInstance(context), "floater");
    }

    private KaomojiPicker picker() {
        return ReflectionHelpers.getField(FloaterController.getInstance(context), "picker");
    }

    /**
     * Builds an editable node of OTHER_APP with the given text and selection; the tests pass -1,
     * -1 for no selection and null for no text.
     */
    private AccessibilityNodeInfo field(String text, int selectionStart, int selectionEnd) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setEditable(true);
        node.setPackageName(OTHER_APP);
        node.setText(text);
        node.setTextSelection(selectionStart, selectionEnd);
        return node;
    }

    /**
     * The source node is set through the Robolectric shadow, so the service receives the built
     * node as the event's source.
     */
    private AccessibilityEvent event(int type, String packageName, AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        return event;
    }

    private static List<Pair<Integer, Bundle>> actions(AccessibilityNodeInfo node) {
        return ((ShadowAccessibilityNodeInfo) Shadow.extract(node)).getPerformedActionsWithArgs();
    }

    /**
     * Returns the text of the first ACTION_SET_TEXT performed on the node, or null if none was
     * performed.
     */
    private static String setText(AccessibilityNodeInfo node) {
        for (Pair<Integer, Bundle> action : actions(node)) {
            if (action.first == AccessibilityNodeInfo.ACTION_SET_TEXT) {
                return action.second.getString(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE);
            }
        }
        return null;
    }

    /** Touch events at a point of the screen, in the raw coordinates the floater reads. */
    private void touch(Floater floater, int action, int x, int y) {
        // Adds the status bar height so that a point in the floater's window coordinates arrives
        // as the matching screen point; e.g. a centre y of 400 with a 63 px status bar is sent as
        // 463.
        floater.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + DeviceInfo.getStatusBarHeight(context), 0));
    }

    /**
     * Centre of the floater's window, taken from its layout parameters, in the coordinates touch()
     * expects.
     */
    private int[] center(Floater floater) {
        WindowManager.LayoutParams params = ReflectionHelpers.getField(floater, "floaterLayoutParams");
        return new int[]{params.x + params.width / 2, params.y + params.height / 2};
    }

    /**
     * Down and up at the same point with no time between them count as a tap, unlike the held
     * touch in the docking test.
     */
    private void tap(Floater floater) {
        int[] center = center(floater);
        touch(floater, MotionEvent.ACTION_DOWN, center[0], center[1]);
        touch(floater, MotionEvent.ACTION_UP, center[0], center[1]);
        idleFor(1000);
    }

    /**
     * Finds the group by label, switches the ViewPager to it without animation and returns the
     * RecyclerView at the same index of pages, which assumes that groups and pages line up one to
     * one.
     */
    private RecyclerView pickerPage(String groupLabel) {
        KaomojiPickerManager manager = ReflectionHelpers.getField(picker(), "manager");
        List<com.dratara.ski.elements.Group> groups = ReflectionHelpers.getField(manager, "groups");
        List<RecyclerView> pages = ReflectionHelpers.getField(manager, "pages");
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getLabel().equals(groupLabel)) {
                viewPagerOf(picker()).setCurrentItem(i, false);
                idle();
                return pages.get(i);
            }
        }
        throw new AssertionError("no page " + groupLabel);
    }

    private static android.support.v4.view.ViewPager viewPagerOf(KaomojiPicker picker) {
        // The picker's first child holds the tab strip at index 0 and the ViewPager at index 1.
        return (android.support.v4.view.ViewPager) ((android.view.ViewGroup) picker.getChildAt(0)).getChildAt(1);
    }

    /**
     * TASK_HIDE sets the floater GONE while the service runs; TASK_SHUTDOWN also hides it, and the
     * service stops itself.
     */
    @Test
    public void floaterServiceTasksShowHideAndStop() {
        runService(FloaterService.TASK_START);
        assertEquals(View.VISIBLE, floater().getVisibility());
        assertTrue(floater().isAttachedToWindow());

        runService(FloaterService.TASK_HIDE);
        assertEquals(View.GONE, floater().getVisibility());

        runService(FloaterService.TASK_START);
        ServiceController<FloaterService> stop = runService(FloaterService.TASK_SHUTDOWN);
        assertEquals(View.GONE, floater().getVisibility());
        assertTrue(shadowOf(stop.get()).isStoppedBySelf());
    }

    /**
     * Without overlay permission, a start turns the alwaysShowFloater preference off, stops the
     * service and leaves no FloaterController.
     */
    @Test
    public void floaterServiceWithoutOverlayPermissionSwitchesAlwaysShowOff() {
        ShadowSettings.setCanDrawOverlays(false);
        SharedPrefsDefault.getInstance(context).put("alwaysShowFloater", true);
        ServiceController<FloaterService> service = runService(FloaterService.TASK_START);
        assertFalse(SharedPrefsDefault.getInstance(context).get("alwaysShowFloater", true));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(FloaterController.getInstance(context));
    }

    /**
     * A focus event on an editable field of another app shows the floater, and a pick in the
     * picker then rewrites that field.
     */
    @Test
    public void accessibilityShowsTheFloaterForAnAllowedFieldAndThePickerInsertsThere() {
        SkiAccessibilityService service = Robolectric.setupService(SkiAccessibilityService.class);
        AccessibilityNodeInfo node = field("ab", 1, 1);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_FOCUSED, OTHER_APP, node));
        idleFor(1000);
        assertEquals(View.VISIBLE, floater().getVisibility());

        // A tap in the picker (this app's own window) is ignored by the service.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, context.getPackageName(), AccessibilityNodeInfo.obtain()));
        idleFor(1000);
        assertEquals(View.VISIBLE, floater().getVisibility());

        tap(floater());
        itemAt(pickerPage(context.getString(R.string.group_feelings)), 0).findViewById(R.id.card).performClick();
        // The cursor is at 1 in "ab", so the kaomoji goes in there with a leading space: "a" + "
        // (^_^)" + "b".
        assertEquals("a (^_^)b", setText(node));

        // Focus on something else hides it.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_FOCUSED, OTHER_APP, AccessibilityNodeInfo.obtain()));
        idleFor(1000);
        assertEquals(View.GONE, floater().getVisibility());
    }

    /**
     * In whitelist mode with no allowed apps, a focused field leaves the floater hidden; with no
     * list and alwaysShowFloater on, losing the field no longer hides it.
     */
    @Test
    public void accessibilityIgnoresAppsTheWhiteListExcludesAndKeepsAnAlwaysShownFloater() {
        SharedPrefsDefault.getInstance(context).put("selectedWhiteBlackList", WhiteBlackListManager.MODE_WHITELIST);
        SkiAccessibilityService service = Robolectric.setupService(SkiAccessibilityService.class);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_FOCUSED, OTHER_APP, field("", 0, 0)));
        idleFor(1000);
        assertEquals(View.GONE, floater().getVisibility());

        SharedPrefsDefault.getInstance(context).put("selectedWhiteBlackList", WhiteBlackListManager.MODE_NONE);
        SharedPrefsDefault.getInstance(context).put("alwaysShowFloater", true);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, OTHER_APP, field("", 0, 0)));
        idleFor(1000);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_FOCUSED, OTHER_APP, AccessibilityNodeInfo.obtain()));
        idleFor(1000);
        assertEquals(View.VISIBLE, floater().getVisibility());
    }

    /**
     * A quick tap docks the floater and shows the picker; a touch held for a second switches the
     * docked text to the glimpse look and is not taken as a tap on release; another tap undocks
     * and hides the picker.
     */
    @Test
    public void floaterTapDocksAndOpensThePickerAndTapAgainUndocks() {
        runService(FloaterService.TASK_START);
        Floater floater = floater();
        tap(floater);
        assertTrue(floater.isDocked());
        assertEquals(View.VISIBLE, picker().getVisibility());

        // Holding the docked floater fades it to its glimpse look.
        assertEquals(context.getString(R.string.default_floater_docked), floater.getText().toString());
        int[] center = center(floater);
        touch(floater, MotionEvent.ACTION_DOWN, center[0], center[1]);
        // A second of holding is enough for the glimpse text to replace the docked text.
        idleFor(1000);
        assertEquals(context.getString(R.string.default_floater_glimpse), floater.getText().toString());
        touch(floater, MotionEvent.ACTION_UP, center[0], center[1]);
        idleFor(1000);
        assertTrue("a hold is no tap", floater.isDocked());

        tap(floater);
        assertFalse(floater.isDocked());
        assertEquals(View.GONE, picker().getVisibility());
    }

    /**
     * After a drag of 200 px left and 100 px down, the stored position is the window position as a
     * fraction of the screen: e.g. x 300 with a maxWidth of 1000 is stored as 0.3.
     */
    @Test
    public void floaterDragMovesAndStoresThePosition() {
        runService(FloaterService.TASK_START);
        Floater floater = floater();
        int[] center = center(floater);
        touch(floater, MotionEvent.ACTION_DOWN, center[0], center[1]);
        touch(floater, MotionEvent.ACTION_MOVE, center[0] - 200, center[1] + 100);
        touch(floater, MotionEvent.ACTION_UP, center[0] - 200, center[1] + 100);
        idleFor(1000);
        WindowManager.LayoutParams params = ReflectionHelpers.getField(floater, "floaterLayoutParams");
        assertEquals((float) params.x / FloaterController.maxWidth, SharedPrefsFloater.getInstance(context).get("floater_pos_x", -1f), 0.001f);
        assertEquals((float) params.y / FloaterController.maxHeight, SharedPrefsFloater.getInstance(context).get("floater_pos_y", -1f), 0.001f);
        assertEquals(View.VISIBLE, floater.getVisibility());
    }

    /**
     * With alwaysShowFloater on, dropping the floater on the trash hides it and leaves one
     * notification whose tap brings it back.
     */
    @Test
    public void floaterDroppedOnTheTrashHidesAndTheNotificationBringsItBack() {
        SharedPrefsDefault.getInstance(context).put("alwaysShowFloater", true);
        runService(FloaterService.TASK_START);
        Floater floater = floater();
        int[] center = center(floater);
        // The finger is lifted over the lower part of the trash where it is drawn.
        WindowManager.LayoutParams trash = ReflectionHelpers.getField(floater, "trashLayoutParams");
        // Aims at the trash window's horizontal centre and at seven eighths of its height; for a
        // trash 160 px tall at y 1700, that is 1700 + 140 = 1840.
        int trashX = trash.x + trash.width / 2, trashY = trash.y + trash.height * 7 / 8;
        touch(floater, MotionEvent.ACTION_DOWN, center[0], center[1]);
        // Two moves, the first 300 px short of the trash, bring the finger onto it as a drag
        // would.
        touch(floater, MotionEvent.ACTION_MOVE, trashX, trashY - 300);
        touch(floater, MotionEvent.ACTION_MOVE, trashX, trashY);
        touch(floater, MotionEvent.ACTION_UP, trashX, trashY);
        idleFor(1000);
        assertEquals(View.GONE, floater.getVisibility());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent action = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityNotifyAction.class.getName(), action.getComponent().getClassName());

        // Running the notification's activity sends TASK_START to FloaterService, clears the
        // notification and finishes the activity.
        ActivityNotifyAction activity = Robolectric.buildActivity(ActivityNotifyAction.class, action).setup().get();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(FloaterService.TASK_START, service.getIntExtra(FloaterService.TASK, -1));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertTrue(activity.isFinishing());
    }

    /**
     * A touch held 500 ms and then released pastes into the shown field with ACTION_PASTE and
     * leaves the floater undocked, so the picker does not open.
     */
    @Test
    public void floaterLongPressQuickPastesIntoTheField() {
        runService(FloaterService.TASK_START);
        AccessibilityNodeInfo node = field("ab", 2, 2);
        FloaterController.getInstance(context).showFloater(node);
        Floater floater = floater();
        int[] center = center(floater);
        touch(floater, MotionEvent.ACTION_DOWN, center[0], center[1]);
        idleFor(500);
        touch(floater, MotionEvent.ACTION_UP, center[0], center[1]);
        assertTrue(((ShadowAccessibilityNodeInfo) Shadow.extract(node)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_PASTE));
        assertFalse(floater.isDocked());
    }

    /**
     * Six tabs, one per default picker group, with favourites first and feelings third.
     */
    @Test
    public void pickerHasATabPerGroupCopiesCountsAndTogglesFavorites() {
        runService(FloaterService.TASK_START);
        tap(floater());
        TabLayout tabs = (TabLayout) ((android.view.ViewGroup) picker().getChildAt(0)).getChildAt(0);
        assertEquals(6, tabs.getTabCount());
        assertEquals(context.getString(R.string.favorites), tabs.getTabAt(0).getText().toString());
        assertEquals(context.getString(R.string.group_feelings), tabs.getTabAt(2).getText().toString());
        // No ad server: the picker's banner space shows the premium banner.
        assertEquals(View.VISIBLE, picker().findViewWithTag(com.dratara.ski.managers.AdsManager.PREMIUM_BANNER_TAG).getVisibility());

        View card = itemAt(pickerPage(context.getString(R.string.group_feelings)), 0).findViewById(R.id.card);
        // The long press makes the first feelings kaomoji a favourite; the tap copies it with a
        // leading space, counts one use and, a second later, closes the picker.
        card.performLongClick();
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("favorite", 1)));
        card.performClick();
        assertEquals(" (^_^)", clipboardText());
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("use_count", 1)));
        idleFor(1000);
        assertFalse("the picker hides after a pick", floater().isDocked());

        // The favourites page follows the change the next time it shows.
        RecyclerView favorites = pickerPage(context.getString(R.string.favorites));
        // The new favourite is the only one, so the page has one row, and a long press on it
        // leaves it a favourite.
        assertEquals(1, favorites.getAdapter().getItemCount());
        itemAt(favorites, 0).findViewById(R.id.card).performLongClick();
        assertEquals("no toggle in the favourites tab", 1, countKaomoji(DatabaseHelper.getWhereString("favorite", 1)));
    }

    /**
     * Each index of the three arrays is one case against the first feelings kaomoji: "ab" with the
     * cursor at 1 gives "a (^_^)b", and the selection 0 to 2 in "abc" is replaced to give
     * "(^_^)c". No selection (-1) replaces all the text, and a null text gives just the kaomoji.
     */
    @Test
    public void pickerInsertsAtTheCursorOverASelectionOrReplacesAll() {
        runService(FloaterService.TASK_START);
        String[] texts = {"ab", "abc", "ab", null};
        int[][] selections = {{1, 1}, {0, 2}, {-1, -1}, {0, 0}};
        String[] expected = {"a (^_^)b", "(^_^)c", "(^_^)", "(^_^)"};
        SharedPrefsDefault.getInstance(context).put("hideAfterKaomojiPicked", false);
        for (int i = 0; i < texts.length; i++) {
            AccessibilityNodeInfo node = field(texts[i], selections[i][0], selections[i][1]);
            FloaterController.getInstance(context).showFloater(node);
            itemAt(pickerPage(context.getString(R.string.group_feelings)), 0).findViewById(R.id.card).performClick();
            assertEquals(expected[i], setText(node));
        }

        // Space settings and escape flags of the target app.
        SharedPrefsDefault.getInstance(context).put("spaceBeforeKaomoji", false);
        SharedPrefsDefault.getInstance(context).put("spaceAfterKaomoji", true);
        SharedPrefsDefault.getInstance(context).put("selectedWhiteBlackList", WhiteBlackListManager.MODE_BLACKLIST);
        com.dratara.ski.database.PackageFilterContract.createRule(context, OTHER_APP);
        com.dratara.ski.database.PackageFilterContract.updateEscapeFlags(context, OTHER_APP, 4);
        // Space only after, and flag value 4 set on the rule made for OTHER_APP; the expected text
        // shows that this value escapes each ^, giving "a" + "(\^_\^) " + "b".
        AccessibilityNodeInfo node = field("ab", 1, 1);
        FloaterController.getInstance(context).showFloater(node);
        itemAt(pickerPage(context.getString(R.string.group_feelings)), 0).findViewById(R.id.card).performClick();
        assertEquals("a(\\^_\\^) b", setText(node));
    }

    /**
     * A saved group edit must reach the running picker: the page built from a set with one kaomoji
     * gains a row after the set gets a second kaomoji and the group editor's fab is pressed.
     */
    @Test
    public void savingAnEditedGroupReloadsItsPickerPage() {
        long setID = com.dratara.ski.database.SetsContract.createSet(context, "Mine", 0xFF00796B, "(^_^)");
        long groupID = com.dratara.ski.database.GroupsContract.createGroup(context, "My group", 0xFF3F51B5, String.valueOf(setID));
        // The new group is added to the picker groups and saved before the service starts, so the
        // picker builds a page for it.
        com.dratara.ski.managers.PickerGroupsManager.getInstance(context).addGroup(groupID, false).saveGroups(context);
        runService(FloaterService.TASK_START);
        assertEquals(1, pickerPage("My group").getAdapter().getItemCount());

        // A set's kaomoji are stored as one string joined by Kaomoji.DIVIDER.
        com.dratara.ski.database.SetsContract.updateKaomojiIDs(context, setID, "(^_^)" + com.dratara.ski.elements.Kaomoji.DIVIDER + "(T_T)");
        com.dratara.ski.ui.ActivityStandalone editor = Robolectric.buildActivity(com.dratara.ski.ui.ActivityStandalone.class,
                new Intent(context, com.dratara.ski.ui.ActivityStandalone.class).putExtra("preferredFragment", R.id.fragment_groups_create)
                        .putExtra("id", groupID)).setup().get();
        idle();
        editor.findViewById(R.id.fab).performClick();
        assertEquals(2, pickerPage("My group").getAdapter().getItemCount());
    }

    /**
     * A close-system-dialogs broadcast with reason homekey hides the floater. With
     * alwaysShowFloater on, reason recentapps leaves it shown, and homekey on a docked floater
     * only undocks it and hides the picker.
     */
    @Test
    public void homeKeyHidesTheFloaterUnlessAlwaysShown() {
        runService(FloaterService.TASK_START);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idleFor(1000);
        assertEquals(View.GONE, floater().getVisibility());

        SharedPrefsDefault.getInstance(context).put("alwaysShowFloater", true);
        runService(FloaterService.TASK_START);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idleFor(1000);
        assertEquals(View.VISIBLE, floater().getVisibility());

        // An always shown floater that is docked closes its picker instead.
        tap(floater());
        assertTrue(floater().isDocked());
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idleFor(1000);
        assertFalse(floater().isDocked());
        assertEquals(View.GONE, picker().getVisibility());
        assertEquals(View.VISIBLE, floater().getVisibility());
    }
}
