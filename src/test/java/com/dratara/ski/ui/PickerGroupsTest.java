/*
 * Tests the screen for choosing and ordering picker groups, opened in ActivityStandalone as
 * FragmentPicker with an edit page and an add page among its tabs. Tapping a row on the add page
 * adds or removes that group in PickerGroupsManager and in the comma-separated "pickerGroups"
 * preference, which stored() reads back, and the edit page's row count follows at once. The tests
 * also check that a move on the edit page rewrites the stored order. They check that rebinding
 * recycled add-page rows leaves the groups alone, and that the last remaining group cannot be
 * taken out.
 */
package com.dratara.ski.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratara.ski.AppTest;
import com.dratara.ski.R;
import com.dratara.ski.managers.PickerGroupsManager;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class PickerGroupsTest extends AppTest {
    /**
     * Seeds the kaomoji data before every test; the tests read the resulting default groups.
     */
    @Before
    public void seedKaomoji() {
        seed();
    }

    /**
     * The picker screen is chosen by passing its fragment id as preferredFragment, and it sits
     * directly in fragment_container.
     */
    private FragmentPicker startPicker() {
        ActivityStandalone activity = start(ActivityStandalone.class, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", R.id.fragment_picker));
        return (FragmentPicker) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the first child fragment of the picker that has the given type, so one page of each
     * type is assumed; fails the test if none is attached.
     */
    private <T extends Fragment> T page(FragmentPicker picker, Class<T> type) {
        for (Fragment fragment : picker.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * The empty default stands for a preference that was never written.
     */
    private String stored() {
        return SharedPrefsDefault.getInstance(context).get("pickerGroups", "");
    }

    /**
     * Binds each position through itemAt and returns the first row whose title matches; titles are
     * compared as shown, so callers pass the localised group names.
     */
    private View rowTitled(RecyclerView recycler, String title) {
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = itemAt(recycler, i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void pickerGroupsAreRemovedAddedAndReordered() {
        FragmentPicker picker = startPicker();
        // Two tabs, the first titled from picker_groups_tabs.
        assertEquals(2, picker.tabLayout.getTabCount());
        String[] tabs = context.getResources().getStringArray(R.array.picker_groups_tabs);
        assertEquals(tabs[0], picker.tabLayout.getTabAt(0).getText().toString());
        RecyclerView edit = page(picker, FragmentPickerEdit.class).recyclerView;
        // Favourites, recents and the four system groups by default.
        assertEquals(6, edit.getAdapter().getItemCount());

        RecyclerView add = page(picker, FragmentPickerAdd.class).recyclerView;
        View favorites = rowTitled(add, context.getString(R.string.favorites));
        // Favourites start checked because they are among the default groups; a tap takes them out
        // of the manager, the stored string and the edit list, which drops from 6 rows to 5.
        assertTrue(((CheckBox) favorites.findViewById(R.id.checkBox)).isChecked());
        favorites.performClick();
        assertFalse(PickerGroupsManager.getInstance(context).containsGroup("favorites"));
        assertFalse(stored().contains("favorites"));
        assertEquals(5, edit.getAdapter().getItemCount());

        // A second tap puts favourites back at the end of the stored order, not at their old
        // place.
        rowTitled(add, context.getString(R.string.favorites)).performClick();
        assertTrue(stored().endsWith(",favorites"));
        assertEquals(6, edit.getAdapter().getItemCount());

        // Dragging the first row below the second swaps them in the stored order.
        String before = stored();
        ((com.dratara.ski.adapters.touchhelper.ItemTouchListener) edit.getAdapter()).onItemMove(0, 1);
        // Builds the expected string by hand: for "a,b,c", order[0] is "a" and order[1] is "b",
        // and the substring from 1 + 1 + 1 = 3 is ",c", giving "b,a,c".
        String[] order = before.split(",");
        String swapped = order[1] + "," + order[0] + before.substring(order[0].length() + order[1].length() + 1);
        assertEquals(swapped, stored());
    }

    /**
     * With twelve extra groups and a list 300 pixels tall, scrolling to the end and back to the
     * top makes the RecyclerView reuse rows of checked groups for other groups; the stored groups
     * must be unchanged afterwards.
     */
    @Test
    public void rowsShownAgainForOtherGroupsChangeNoPickerGroup() {
        for (int i = 0; i < 12; i++) {
            long setID = com.dratara.ski.database.SetsContract.createSet(context, "Set", 0xFF00796B, "(a)");
            com.dratara.ski.database.GroupsContract.createGroup(context, "Mine " + i, 0xFF3F51B5, String.valueOf(setID));
        }
        java.util.List<String> before = PickerGroupsManager.getInstance(context).getCopyOfItems();
        RecyclerView add = page(startPicker(), FragmentPickerAdd.class).recyclerView;
        // A short list: the rows of the checked groups at the top are used again below.
        for (int position : new int[]{0, add.getAdapter().getItemCount() - 1, 0}) {
            // Each measure and layout after scrollToPosition applies the scroll at a fixed size of
            // 1080 by 300.
            add.scrollToPosition(position);
            add.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            add.layout(0, 0, 1080, 300);
        }
        // Equal lists show that rebinding a reused row toggled nothing.
        assertEquals(before, PickerGroupsManager.getInstance(context).getCopyOfItems());
    }

    /**
     * Cuts the groups down to one, then taps that group on the add page: a toast reports
     * error_picker_group_empty, and the stored string keeps just that group.
     */
    @Test
    public void theLastPickerGroupCannotBeRemoved() {
        PickerGroupsManager manager = PickerGroupsManager.getInstance(context);
        // Index 2 is taken as the feelings group, the one whose row the test taps below.
        String feelings = manager.getCopyOfItems().get(2);
        for (String item : manager.getCopyOfItems()) {
            if (!item.equals(feelings)) manager.removeGroup(item);
        }
        // Saved before the picker opens, so the screen starts with the single group.
        manager.saveGroups(context);

        FragmentPicker picker = startPicker();
        RecyclerView add = page(picker, FragmentPickerAdd.class).recyclerView;
        rowTitled(add, context.getString(R.string.group_feelings)).performClick();
        assertEquals(context.getString(R.string.error_picker_group_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(feelings, stored());
    }
}
