/*
 * Robolectric tests for the create screen, which lists the user's own kaomoji, and for the builder
 * that assembles a new kaomoji from parts. The list test reaches the screen through ActivityMain
 * after buying premium, and reads rows back in display order with shown. The builder tests start
 * ActivityStandalone directly and tap parts through tapPart, which finds the live pager page for a
 * tab. A save in the builder finishes with RESULT_OK and the text as the id extra, which is the
 * result the list test feeds back to the create screen.
 */
package com.dratara.ski.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dratara.ski.AppTest;
import com.dratara.ski.R;
import com.dratara.ski.adapters.KaomojiListAdapter;
import com.dratara.ski.database.DatabaseHelper;
import com.dratara.ski.database.KaomojiContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateTest extends AppTest {

    /**
     * Premium is bought before the activity starts. The fragment is read from fragment_container
     * only after idle lets the switch to nav_create run.
     */
    private FragmentCreate startCreate() throws Exception {
        buyPremium();
        ActivityMain main = start(ActivityMain.class, new Intent(context, ActivityMain.class));
        main.switchToFragment(R.id.nav_create);
        idle();
        return (FragmentCreate) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Collects the kaomoji at each adapter position as a string, so the whole list order can be
     * compared at once.
     */
    private static List<String> shown(RecyclerView recycler) {
        List<String> kaomojis = new ArrayList<>();
        KaomojiListAdapter adapter = (KaomojiListAdapter) recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) kaomojis.add(adapter.getKaomoji(i).toString());
        return kaomojis;
    }

    /**
     * The row index is looked up by text on every call, because each delete shifts the rows below
     * it. The long press opens the delete_kaomoji confirm, and only its positive button carries
     * out the delete.
     */
    private void deleteWithConfirm(RecyclerView recycler, String kaomoji) {
        itemAt(recycler, shown(recycler).indexOf(kaomoji)).findViewById(R.id.card).performLongClick();
        AlertDialog dialog = (AlertDialog) dialogWithText(context.getString(R.string.delete_kaomoji));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void createScreenListsOwnKaomojiCopiesDeletesAndAddsTheBuiltOne() throws Exception {
        // A, B and C get date_created 1000, 1001 and 1002, so a newest-first list must read C, B,
        // A.
        String[] created = {"A", "B", "C"};
        for (int i = 0; i < created.length; i++) {
            KaomojiContract.createKaomoji(context, created[i]);
            stamp(created[i], "date_created", 1000 + i);
        }
        FragmentCreate fragment = startCreate();
        RecyclerView recycler = fragment.recyclerView;
        assertEquals(Arrays.asList("C", "B", "A"), shown(recycler));

        // Row 1 of C, B, A is B, so tapping its card must copy B.
        itemAt(recycler, 1).findViewById(R.id.card).performClick();
        assertEquals("B", clipboardText());

        // Two deletes in a row remove exactly those two.
        deleteWithConfirm(recycler, "C");
        deleteWithConfirm(recycler, "A");
        assertEquals(Arrays.asList("B"), shown(recycler));
        assertEquals(1, countKaomoji("system_default=0"));
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("kaomoji", "B")));

        // The fab asks for the builder for a result. The test stores "(new)" itself, as a builder
        // save would, then delivers its id; the reloaded list must show it first.
        fragment.fab.performClick();
        Intent builder = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(R.id.fragment_kaomoji_create, builder.getIntExtra("preferredFragment", 0));
        KaomojiContract.createKaomoji(context, "(new)");
        shadowOf(fragment.getActivity()).receiveResult(builder, Activity.RESULT_OK, new Intent().putExtra("id", "(new)"));
        idle();
        assertEquals("(new)", shown(recycler).get(0));
    }

    private ActivityStandalone startBuilder() {
        return start(ActivityStandalone.class, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", R.id.fragment_kaomoji_create));
    }

    private FragmentCreateKaomoji builder(ActivityStandalone activity) {
        return (FragmentCreateKaomoji) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * setCurrentItem without smooth scrolling, plus idle, brings the tab's page up. The pager also
     * keeps neighbouring pages as children, so the right page is picked by matching both its item
     * count and its first item's text against the tab's parts array.
     */
    private void tapPart(FragmentCreateKaomoji fragment, int tab, int position) {
        fragment.viewPager.setCurrentItem(tab, false);
        idle();
        for (int i = 0; i < fragment.viewPager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) fragment.viewPager.getChildAt(i);
            String[] parts = context.getResources().getStringArray(partsOf(tab));
            if (page.getAdapter().getItemCount() == parts.length
                    && ((android.widget.TextView) itemAt(page, 0)).getText().toString().equals(parts[0])) {
                itemAt(page, position).performClick();
                return;
            }
        }
        throw new AssertionError("no page for tab " + tab);
    }

    /**
     * Tab index 0 to 5 maps to arms, body, cheeks, eyes, mouth and deco. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int partsOf(int tab) {
        return new int[]{R.array.kaomoji_parts_arms, R.array.kaomoji_parts_body, R.array.kaomoji_parts_cheeks,
                R.array.kaomoji_parts_eyes, R.array.kaomoji_parts_mouth, R.array.kaomoji_parts_deco}[tab];
    }

    @Test
    public void builderAppendsPartsEditsAndSaves() {
        ActivityStandalone activity = startBuilder();
        FragmentCreateKaomoji fragment = builder(activity);
        // There are six tabs, one per parts array, and tab 3 is the eyes tab. Save stays hidden
        // while the creation is empty.
        assertEquals(6, fragment.tabs.getTabCount());
        assertEquals(context.getString(R.string.created_cat_eyes), fragment.tabs.getTabAt(3).getText().toString());
        assertEquals(View.INVISIBLE, fragment.save.getVisibility());

        // Taps append in order, so body 0, eyes 0, mouth 0, eyes 0 and body 1 must spell (^_^).
        tapPart(fragment, 1, 0);
        tapPart(fragment, 3, 0);
        tapPart(fragment, 4, 0);
        tapPart(fragment, 3, 0);
        tapPart(fragment, 1, 1);
        assertEquals("(^_^)", fragment.creation.getText().toString());
        assertEquals(View.VISIBLE, fragment.save.getVisibility());

        // Space appends one space, and back then removes that last character.
        fragment.space.performClick();
        assertEquals("(^_^) ", fragment.creation.getText().toString());
        fragment.back.performClick();
        assertEquals("(^_^)", fragment.creation.getText().toString());

        // Save stores the kaomoji, returns RESULT_OK with the text as id, and finishes the
        // builder.
        fragment.save.performClick();
        assertEquals(1, countKaomoji(DatabaseHelper.getWhereString("kaomoji", "(^_^)")));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("(^_^)", shadowOf(activity).getResultIntent().getStringExtra("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void builderRefusesADuplicateAndClears() {
        // The kaomoji is stored beforehand, so the save is refused with the add-failed toast and
        // the builder stays open.
        KaomojiContract.createKaomoji(context, "(o_o)");
        ActivityStandalone activity = startBuilder();
        FragmentCreateKaomoji fragment = builder(activity);
        fragment.creation.setText("(o_o)");
        fragment.save.performClick();
        assertEquals(context.getString(R.string.error_add_failed_kaomoji), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        fragment.delete.performClick();
        assertEquals("", fragment.creation.getText().toString());
    }

    @Test
    public void toolbarBackAsksBeforeUnsavedWorkIsDropped() {
        ActivityStandalone activity = startBuilder();
        FragmentCreateKaomoji fragment = builder(activity);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Non-empty text counts as unsaved work. Navigation only raises the unsaved_changes_lost
        // dialog, and the activity finishes once its positive button is pressed.
        fragment.creation.setText("(x)");
        clickNavigation(toolbar);
        AlertDialog dialog = (AlertDialog) dialogWithText(context.getString(R.string.unsaved_changes_lost));
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        activity = startBuilder();
        clickNavigation((Toolbar) activity.findViewById(R.id.toolbar));
        assertTrue("nothing to lose: it closes at once", activity.isFinishing());
    }

    /**
     * The navigation icon is taken to be the toolbar's first ImageButton child. The click is
     * followed by idle so the back handling runs; a toolbar without such a child fails the test.
     */
    static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton) {
                child.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }
}
