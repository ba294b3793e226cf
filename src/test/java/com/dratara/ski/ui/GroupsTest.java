/*
 * Robolectric tests for the groups list, the group view, the group editor and the set editor, all
 * run on seeded data. Helpers store user groups directly through SetsContract and GroupsContract.
 * They open screens in ActivityStandalone using a preferredFragment and an id, and read stored
 * columns from the first row of a cursor. Editors are driven through their lists, confirm dialogs
 * and fab. Results between screens are delivered with receiveResult, carrying the same extras the
 * set editor and picker return. A group's set_ids joins set ids with Set.DIVIDER, while a set's
 * kaomoji string joins kaomoji with Kaomoji.DIVIDER.
 */
package com.dratara.ski.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratara.ski.AppTest;
import com.dratara.ski.R;
import com.dratara.ski.adapters.KaomojiListAdapter;
import com.dratara.ski.adapters.SetKaomojiListAdapter;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.GroupsContract;
import com.dratara.ski.database.SetsContract;
import com.dratara.ski.elements.Kaomoji;
import com.dratara.ski.elements.Set;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class GroupsTest extends AppTest {
    /**
     * Joins kaomoji within one set's string, so "(a)" + D + "(b)" is one set of two kaomoji.
     */
    private static final String D = Kaomoji.DIVIDER;

    @Before
    public void seedKaomoji() {
        // firstSystemGroup and the system tiles and rows asserted below rely on this seeded data.
        seed();
    }

    /**
     * Returns the lowest _id among groups with system_default=1. The moveToFirst result is not
     * checked, so at least one system group must exist; try-with-resources closes the cursor.
     */
    private long firstSystemGroup() {
        try (Cursor cursor = GroupsContract.fetchGroup(context, null, DatabaseHelper.getWhereString("system_default", 1),
                DatabaseHelper.getAscSortOrder("_id"))) {
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex("_id"));
        }
    }

    /**
     * Each argument becomes one set labelled Mine, and the set ids are joined with Set.DIVIDER
     * into the group's set_ids. For example, userGroup("(a)", "(b)") makes two one-kaomoji sets,
     * while userGroup("(a)" + D + "(b)") makes one set of two.
     */
    private long userGroup(String... setKaomojis) {
        StringBuilder setIDs = new StringBuilder();
        for (String kaomojis : setKaomojis) {
            if (setIDs.length() > 0) setIDs.append(Set.DIVIDER);
            setIDs.append(SetsContract.createSet(context, "Mine", 0xFF00796B, kaomojis));
        }
        return GroupsContract.createGroup(context, "My group", 0xFF3F51B5, setIDs.toString());
    }

    /**
     * Takes ownership of the cursor and closes it, so each call needs a fresh fetch. Only the
     * first row is read.
     */
    private String column(Cursor cursor, String name) {
        try (Cursor c = cursor) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(name));
        }
    }

    /**
     * The cast target is inferred from the caller's variable type. A wrong type fails with
     * ClassCastException at that assignment, not here.
     */
    private <T> T shownFragment(android.support.v4.app.FragmentActivity activity) {
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment;
    }

    /**
     * screen selects the fragment through preferredFragment, and id names the stored row.
     * Long.MIN_VALUE is passed below to open an editor on a new row.
     */
    private ActivityStandalone startStandalone(int screen, long id) {
        return start(ActivityStandalone.class, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", screen).putExtra("id", id));
    }

    @Test
    public void groupsListShowsPickerTileSystemAndOwnGroups() throws Exception {
        long mine = userGroup("(a)" + D + "(b)");
        ActivityMain activity = start(ActivityMain.class, new Intent(context, ActivityMain.class));
        activity.switchToFragment(R.id.nav_groups);
        idle();
        FragmentGroups fragment = shownFragment(activity);
        RecyclerView recycler = fragment.recyclerView;
        // The grid has six tiles: the picker tile at 0, system groups from 1 on, and the user's
        // own group last at 5. System tiles show the lock, while the own group hides it.
        assertEquals(6, recycler.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.group_feelings), ((TextView) itemAt(recycler, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("(^_^)", ((TextView) itemAt(recycler, 1).findViewById(R.id.preview)).getText().toString());
        assertEquals(View.VISIBLE, itemAt(recycler, 1).findViewById(R.id.lock).getVisibility());
        assertEquals(View.INVISIBLE, itemAt(recycler, 5).findViewById(R.id.lock).getVisibility());
        // The last grid row gets the full spacing below, as the first gets above.
        RecyclerView.LayoutManager grid = recycler.getLayoutManager();
        assertEquals(grid.getTopDecorationHeight(itemAt(recycler, 1)), grid.getBottomDecorationHeight(itemAt(recycler, 5)));

        // Tile 0 opens the picker, and a card tap opens the group view with that group's id.
        ShadowActivity shadow = shadowOf(activity);
        itemAt(recycler, 0).performClick();
        assertEquals(R.id.fragment_picker, shadow.getNextStartedActivity().getIntExtra("preferredFragment", 0));
        itemAt(recycler, 5).findViewById(R.id.card).performClick();
        Intent view = shadow.getNextStartedActivity();
        assertEquals(R.id.fragment_groups_view, view.getIntExtra("preferredFragment", 0));
        assertEquals(mine, view.getLongExtra("id", 0));

        // A system group refuses editing with a toast. The own group opens the editor for a
        // result, passing its id.
        itemAt(recycler, 1).findViewById(R.id.card).performLongClick();
        assertEquals(context.getString(R.string.msg_cant_edit_sys_group), ShadowToast.getTextOfLatestToast());
        itemAt(recycler, 5).findViewById(R.id.card).performLongClick();
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        assertEquals(R.id.fragment_groups_create, edit.getIntExtra("preferredFragment", 0));
        assertEquals(mine, edit.getLongExtra("id", 0));

        // Without premium the fab leads to the premium screen. After buyPremium, the same click
        // opens the group editor for a result.
        fragment.fab.performClick();
        assertEquals(R.id.nav_premium, shadow.getNextStartedActivity().getIntExtra("preferredFragment", 0));
        buyPremium();
        fragment.fab.performClick();
        assertEquals(R.id.fragment_groups_create, shadow.getNextStartedActivityForResult().intent.getIntExtra("preferredFragment", 0));
    }

    @Test
    public void groupViewShowsOneSetAsAGridAndSeveralAsSections() {
        // A single-set group is shown as a flat KaomojiListAdapter grid. Row 1 is therefore (T_T),
        // and tapping it copies (T_T).
        FragmentGroupView one = shownFragment(startStandalone(R.id.fragment_groups_view, userGroup("(^_^)" + D + "(T_T)")));
        assertEquals(KaomojiListAdapter.class, one.recyclerView.getAdapter().getClass());
        assertEquals("My group", one.title.getText().toString());
        itemAt(one.recyclerView, 1).findViewById(R.id.card).performClick();
        assertEquals("(T_T)", clipboardText());

        // The first system group has several sets and uses SetKaomojiListAdapter. A long press on
        // row 12 makes it a favourite, and the two counts prove the only favourite is (^_^).
        FragmentGroupView several = shownFragment(startStandalone(R.id.fragment_groups_view, firstSystemGroup()));
        assertEquals(SetKaomojiListAdapter.class, several.recyclerView.getAdapter().getClass());
        itemAt(several.recyclerView, 12).findViewById(R.id.card).performLongClick();
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("favorite", 1)));
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("kaomoji", "(^_^)") + " AND favorite=1"));

        // A group whose row is gone shows an empty screen.
        FragmentGroupView missing = shownFragment(startStandalone(R.id.fragment_groups_view, 999999));
        // With no row for the id, the recycler is left without an adapter.
        assertEquals(null, missing.recyclerView.getAdapter());

        // A group naming a set that was deleted reloads with the sets that are left.
        long id = userGroup("(a)", "(b)");
        // The first set's row is deleted while set_ids still names it. Building the Group from the
        // cursor and reloading must then keep only the remaining set.
        String[] setIDs = column(GroupsContract.fetchGroup(context, id), "set_ids").split(Set.DIVIDER);
        SetsContract.deleteSet(context, Long.parseLong(setIDs[0]));
        try (Cursor cursor = GroupsContract.fetchGroup(context, id)) {
            com.dratara.ski.elements.Group group = com.dratara.ski.elements.Group.createFromCursor(context, cursor);
            group.reloadKaomojis(context);
            assertEquals(1, group.getSets().size());
        }
    }

    /**
     * Builds the extras the set editor hands back: label, background colour, and the D-joined
     * kaomoji string.
     */
    private Intent setResult(String label, int color, String kaomojis) {
        return new Intent().putExtra("label", label).putExtra("background", color).putExtra("kaomojis", kaomojis);
    }

    @Test
    public void groupEditorSavesANewGroupWithItsSetsAndColour() {
        // Long.MIN_VALUE opens the editor empty, for a new group.
        ActivityStandalone activity = startStandalone(R.id.fragment_groups_create, Long.MIN_VALUE);
        FragmentGroupCreate fragment = shownFragment(activity);
        fragment.groupLabel.setText("Faces");

        // The add tile opens the set editor; its result becomes a set of the group.
        itemAt(fragment.recyclerView, 0).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        itemAt(fragment.recyclerView, 0).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Intent setEditor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(R.id.fragment_sets_create, setEditor.getIntExtra("preferredFragment", 0));
        // The returned kaomoji string ends in a divider, like the set editor's own result. The new
        // set then takes position 0 under its label.
        shadowOf(activity).receiveResult(setEditor, Activity.RESULT_OK, setResult("Smiles", 0xFFE91E63, "(a)" + D + "(b)" + D));
        idle();
        assertEquals("Smiles", ((TextView) itemAt(fragment.recyclerView, 0).findViewById(R.id.setTitle)).getText().toString());

        fragment.palette.performClick();
        idle();
        ColorPickerDialog picker = (ColorPickerDialog) fragment.getChildFragmentManager().findFragmentByTag("ColorPickerDialog");
        // Swatch 0 is the group's own colour, then the material colours.
        firstGrid(picker.getDialog().getWindow().getDecorView()).getChildAt(3).performClick();
        idle();

        // The fab stores the group and returns its id. The stored set_ids holds a single id, so it
        // parses as one long naming the Smiles set.
        fragment.fab.performClick();
        long id = shadowOf(activity).getResultIntent().getLongExtra("id", -1);
        assertNotEquals(-1, id);
        assertEquals("Faces", column(GroupsContract.fetchGroup(context, id), "label"));
        assertEquals(String.valueOf(ColorPickerDialog.MATERIAL_COLORS[2]), column(GroupsContract.fetchGroup(context, id), "background_color"));
        String setID = column(GroupsContract.fetchGroup(context, id), "set_ids");
        assertEquals("Smiles", column(SetsContract.fetchSet(context, Long.parseLong(setID)), "label"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches depth-first in child order and returns the first GridLayout, which may be the root
     * itself. Returns null when there is none.
     */
    private static android.widget.GridLayout firstGrid(View view) {
        if (view instanceof android.widget.GridLayout) return (android.widget.GridLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.GridLayout grid = firstGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }

    @Test
    public void groupEditorDeletesASetOfAnExistingGroup() {
        long id = userGroup("(a)", "(b)");
        String[] setIDs = column(GroupsContract.fetchGroup(context, id), "set_ids").split(Set.DIVIDER);
        // Rebuilt by the system, as on a rotation, the editor opens the same group.
        ActivityStandalone activity = org.robolectric.Robolectric.buildActivity(ActivityStandalone.class, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", R.id.fragment_groups_create).putExtra("id", id)).setup().recreate().get();
        idle();
        FragmentGroupCreate fragment = shownFragment(activity);
        assertEquals("My group", fragment.groupLabel.getText().toString());

        // A long press on set 0 and confirming delete_set drop it from the editor, and the fab
        // saves the change. Afterwards set_ids names only the second set, and the first set's row
        // is gone from the sets table.
        itemAt(fragment.recyclerView, 0).performLongClick();
        ((AlertDialog) dialogWithText(context.getString(R.string.delete_set))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        fragment.fab.performClick();

        assertEquals(setIDs[1], column(GroupsContract.fetchGroup(context, id), "set_ids"));
        try (Cursor deleted = SetsContract.fetchSet(context, Long.parseLong(setIDs[0]))) {
            assertEquals(0, deleted.getCount());
        }
    }

    @Test
    public void editorsOfferSaveOnAStoredGroupOrSetUntilItsLastEntryIsDeleted() {
        // A stored group holding one set is opened by its id, so the editor starts with exactly
        // one entry.
        ActivityStandalone groupEditor = startStandalone(R.id.fragment_groups_create, userGroup("(a)"));
        FragmentGroupCreate group = shownFragment(groupEditor);
        assertSaveOfferedUntilTheLastEntryIsDeleted(groupEditor, group.fab, group.recyclerView, R.string.delete_set);

        // The group editor opens a stored set with request code 59284.
        ActivityStandalone setEditor = start(ActivityStandalone.class, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", R.id.fragment_sets_create).putExtra("requestCode", 59284)
                .putExtra("id", SetsContract.createSet(context, "Mine", 0xFF00796B, "(a)")));
        FragmentSetCreate set = shownFragment(setEditor);
        assertSaveOfferedUntilTheLastEntryIsDeleted(setEditor, set.fab, set.recyclerView, R.string.delete_kaomoji);
    }

    /**
     * Each fab check first waits out 1000 ms of scheduled work. The fab shows while the stored
     * entry has its one entry and hides once that entry is deleted. Back then asks about unsaved
     * changes instead of finishing the editor.
     */
    private void assertSaveOfferedUntilTheLastEntryIsDeleted(Activity editor, View fab, RecyclerView recycler, int deleteMessage) {
        idleFor(1000);
        assertEquals(View.VISIBLE, fab.getVisibility());

        itemAt(recycler, 0).performLongClick();
        ((AlertDialog) dialogWithText(context.getString(deleteMessage))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertEquals(View.INVISIBLE, fab.getVisibility());

        editor.onBackPressed();
        assertNotNull(dialogWithText(context.getString(R.string.unsaved_changes_lost)));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void setEditorAddsReplacesDeletesAndHandsTheSetBack() {
        ActivityStandalone activity = startStandalone(R.id.fragment_sets_create, Long.MIN_VALUE);
        FragmentSetCreate fragment = shownFragment(activity);
        fragment.setLabel.setText("Smiles");

        // While the set is empty, position 0 is the add tile. Each added kaomoji pushes the tile
        // one place on, so it sits at 1 after (a) and at 2 after (b).
        itemAt(fragment.recyclerView, 0).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityKaomojiPicker.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedKaomoji", "(a)"));
        idle();
        itemAt(fragment.recyclerView, 1).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedKaomoji", "(b)"));
        idle();
        // A kaomoji already in the set is refused.
        itemAt(fragment.recyclerView, 2).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedKaomoji", "(a)"));
        idle();
        assertEquals(context.getString(R.string.error_kaomoji_exist), ShadowToast.getTextOfLatestToast());

        // Tapping a kaomoji replaces it.
        itemAt(fragment.recyclerView, 0).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The position extra names the entry the pick replaces, turning (a), (b) into (c), (b).
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedKaomoji", "(c)").putExtra("position", 0));
        idle();
        // Long-press deletes after a confirm.
        itemAt(fragment.recyclerView, 1).performLongClick();
        ((AlertDialog) dialogWithText(context.getString(R.string.delete_kaomoji))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Each kaomoji in the returned string is followed by D, so a lone (c) comes back as "(c)"
        // + D.
        fragment.fab.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Smiles", result.getStringExtra("label"));
        assertEquals("(c)" + D, result.getStringExtra("kaomojis"));
        assertTrue(activity.isFinishing());
    }
}
