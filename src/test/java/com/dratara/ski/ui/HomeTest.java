/*
 * Robolectric tests for ActivityMain's home screen. They cover its two permission rows, one for
 * drawing over other apps and one for the accessibility service, and the home panel nested inside
 * the main fragment. After changing settings, preferences or kaomoji data, the tests start a fresh
 * ActivityMain and read the new state from that instance.
 */
package com.dratara.ski.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dratara.ski.AppTest;
import com.dratara.ski.R;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.ui.floating.SkiAccessibilityService;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {
    private ActivityMain startMain() {
        return start(ActivityMain.class, new Intent(context, ActivityMain.class));
    }

    /**
     * Reads a TextView's text by view id from the activity.
     */
    private String text(ActivityMain activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void permissionRowsShowDeniedThenGranted() {
        ActivityMain activity = startMain();
        assertEquals(context.getString(R.string.denied), text(activity, R.id.buttonDrawTopPermission));
        assertEquals(context.getString(R.string.denied), text(activity, R.id.buttonAcessiPermission));

        // Grants the overlay permission and enables accessibility, with this app's
        // SkiAccessibilityService listed second in the colon-separated
        // ENABLED_ACCESSIBILITY_SERVICES. A new activity must then show both rows as granted.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + context.getPackageName() + "/" + SkiAccessibilityService.class.getName());
        activity = startMain();
        assertEquals(context.getString(R.string.granted), text(activity, R.id.buttonDrawTopPermission));
        assertEquals(context.getString(R.string.granted), text(activity, R.id.buttonAcessiPermission));
    }

    @Test
    public void permissionRowsOpenTheSystemSettings() {
        ActivityMain activity = startMain();
        // Without the overlay permission, the accessibility row only shows a toast saying the
        // floating permit is needed. The overlay row opens ACTION_MANAGE_OVERLAY_PERMISSION.
        activity.findViewById(R.id.containerAcessi).performClick();
        assertEquals(context.getString(R.string.msg_requires_floating_permit), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.containerDrawTop).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // Once overlays are allowed, the same accessibility row opens
        // ACTION_ACCESSIBILITY_SETTINGS.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.containerAcessi).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A long press on either row explains that permission in a toast.
        activity.findViewById(R.id.containerDrawTop).performLongClick();
        assertEquals(context.getString(R.string.intro_floating_windows_desc), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.containerAcessi).performLongClick();
        assertEquals(context.getString(R.string.intro_textbox_desc), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The panel is a child fragment of the fragment in fragment_container, placed in
     * home_fragment_container.
     */
    private Fragment homePanel(ActivityMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    @Test
    public void homeShowsTheGuideByDefault() {
        assertTrue(homePanel(startMain()) instanceof FragmentHomeGuide);
    }

    @Test
    public void infoPanelShowsOnlyCardsWithRowsAndOpensTheirLists() {
        // Setting preferredHomeShow to "1" selects the info panel instead of the guide.
        SharedPrefsDefault.getInstance(context).put("preferredHomeShow", "1");
        startMain();
        // Two favourites are set after a first start. With no use counts or recent entries yet,
        // only the favourites card shows.
        KaomojiContract.updateKaomojiFavorite(context, "(T_T)", true);
        KaomojiContract.updateKaomojiFavorite(context, "(^_^)", true);

        ActivityMain activity = startMain();
        assertTrue(homePanel(activity) instanceof FragmentHomeInfo);
        View favorites = activity.findViewById(R.id.top_ten_favorites);
        View used = activity.findViewById(R.id.top_ten_used);
        assertEquals(View.VISIBLE, favorites.getVisibility());
        assertEquals(View.GONE, used.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.last_ten_recent).getVisibility());

        // A use count of 3 makes the used card appear. It also puts (^_^) ahead of (T_T) in the
        // favourites card.
        KaomojiContract.updateKaomojiUseCount(context, "(^_^)", 3);
        activity = startMain();
        favorites = activity.findViewById(R.id.top_ten_favorites);
        used = activity.findViewById(R.id.top_ten_used);
        assertEquals(View.VISIBLE, used.getVisibility());
        // Favourites most used first.
        assertEquals("(^_^)", ((TextView) favorites.findViewById(R.id.item1)).getText().toString());
        assertEquals("(T_T)", ((TextView) favorites.findViewById(R.id.item2)).getText().toString());

        // The favourites card opens the kaomoji list on its favourites tab, and the used card
        // opens the rankings.
        favorites.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(R.id.nav_kaomoji, intent.getIntExtra("preferredFragment", 0));
        assertEquals(R.id.bottom_navi_favorites, intent.getIntExtra("preferredKaomojiTab", 0));
        used.performClick();
        assertEquals(R.id.nav_rankings, shadowOf(activity).getNextStartedActivity().getIntExtra("preferredFragment", 0));
    }
}
