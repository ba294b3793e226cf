/*
 * Checks the customize, settings and white/black list screens of ActivityMain. startOn() stores a
 * consent choice and then opens a screen through switchToFragment; preference screens are found in
 * the settingsFrame child of the shown fragment. The customize tests move the floater preview
 * between modes, resize it, try the premium-only shape and save through the fab into
 * SharedPrefsFloater. The settings tests check summaries, the start and shutdown intents sent to
 * FloaterService, and the toasts and screens of the other actions. addLauncherApp() registers a
 * fake launcher app with Robolectric's package manager, so the white/black list has a "Notes" row.
 * The last tests toggle that row's allow state and escape flags and apply them to pasted text.
 */
package com.dratara.ski.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratara.ski.AppTest;
import com.dratara.ski.R;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.managers.EscapeKeysManager;
import com.dratara.ski.managers.WhiteBlackListManager;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.sharedprefs.SharedPrefsFloater;
import com.dratara.ski.ui.floating.FloaterService;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
    /**
     * Package name of the fake launcher app, known only to the package manager shadow.
     */
    private static final String OTHER_APP = "org.example.notes";

    /**
     * idle() after switchToFragment lets any pending fragment change run before the caller reads
     * the shown fragment.
     */
    private ActivityMain startOn(int screen) {
        // A stored consent choice keeps the consent dialog away.
        SharedPrefsDefault.getInstance(context).put("gdprConsentSelect", 3);
        ActivityMain activity = start(ActivityMain.class, new Intent(context, ActivityMain.class));
        activity.switchToFragment(screen);
        idle();
        return activity;
    }

    private static Fragment shown(ActivityMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Preference screens are hosted in the settingsFrame of the shown fragment's child manager;
     * the cast fails if the shown fragment has no such screen.
     */
    private static PreferenceFragmentCompat preferences(ActivityMain activity) {
        return (PreferenceFragmentCompat) shown(activity).getChildFragmentManager().findFragmentById(R.id.settingsFrame);
    }

    /**
     * Without premium, the docked mode, a width change and the save button all work, while the
     * rectangle shape is refused with a toast.
     */
    @Test
    public void customizeSwitchesModesResizesAndSavesTheFloater() {
        FragmentCustomize fragment = (FragmentCustomize) shown(startOn(R.id.nav_customize));
        assertEquals(context.getString(R.string.default_floater), fragment.preview.getText().toString());
        assertEquals(View.VISIBLE, fragment.shapeBlock.getVisibility());

        fragment.floaterDockedButton.performClick();
        idle();
        assertEquals(context.getString(R.string.default_floater_docked), fragment.preview.getText().toString());
        // Progress is added to floater_min_width in dp: at a density of 2, a minimum of m gives a
        // preview width of (m + 50) × 2 pixels.
        fragment.seekWidth.setProgress(50);
        int minWidth = context.getResources().getInteger(R.integer.floater_min_width);
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minWidth + 50, context.getResources().getDisplayMetrics()),
                ((ConstraintLayout.LayoutParams) fragment.preview.getLayoutParams()).width);
        // The save button is checked after a second of idle time, once the change has had time to
        // show it.
        idleFor(1000);
        assertEquals(View.VISIBLE, fragment.fab.getVisibility());

        fragment.shapeRect.performClick();
        assertEquals(context.getString(R.string.premium_only), ShadowToast.getTextOfLatestToast());

        fragment.fab.performClick();
        // The docked keys get width 50 and shape 0, not the refused rectangle.
        assertEquals(50, SharedPrefsFloater.getInstance(context).get("floater_width_docked", 0));
        assertEquals(0, SharedPrefsFloater.getInstance(context).get("floater_shape_docked", -1));
    }

    /**
     * With premium bought, and a colour and corner radius stored for the default mode before
     * start, the shape, icon and colour choices all open up and are saved.
     */
    @Test
    public void customizeOffersShapeColoursAndIconToPremiumUsers() throws Exception {
        buyPremium();
        SharedPrefsFloater.getInstance(context).put("floater_back_color_default", 0xFFFFEB3B);
        SharedPrefsFloater.getInstance(context).put("floater_rect_corners_default", 12);
        ActivityMain activity = startOn(R.id.nav_customize);
        FragmentCustomize fragment = (FragmentCustomize) shown(activity);
        // shapeBlock, which non-premium users see in the test above, is GONE here.
        assertEquals(View.GONE, fragment.shapeBlock.getVisibility());

        // The other shape keeps the mode's colour and corners.
        fragment.shapeRect.performClick();
        android.graphics.drawable.GradientDrawable rect = (android.graphics.drawable.GradientDrawable) fragment.preview.getBackground();
        assertEquals(0xFFFFEB3B, rect.getColor().getDefaultColor());
        assertEquals(12f, rect.getCornerRadius(), 0f);
        fragment.chosenKaomoji.performClick();
        // The kaomoji choice goes through ActivityKaomojiPicker for a result; receiveResult feeds
        // back the extra that the picker sets, and the preview shows it after idle().
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityKaomojiPicker.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedKaomoji", "(o_o)"));
        idle();
        assertEquals("(o_o)", fragment.preview.getText().toString());

        fragment.colorFore.performClick();
        idle();
        // The foreground colour button opens a ColorPickerDialog as a child fragment of the
        // customize screen.
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("ColorPickerDialog"));

        fragment.fab.performClick();
        // The rectangle is saved as shape 1 for the default mode, together with the picked icon.
        assertEquals(1, SharedPrefsFloater.getInstance(context).get("floater_shape_default", -1));
        assertEquals("(o_o)", SharedPrefsFloater.getInstance(context).get("floater_icon_default", ""));
    }

    /**
     * Overlay permission is granted first so alwaysShowFloater can be used; seed() and a use count
     * of 4 give clearAllRankings something to clear.
     */
    @Test
    public void settingsShowChoicesAndRunTheirActions() {
        ShadowSettings.setCanDrawOverlays(true);
        seed();
        KaomojiContract.updateKaomojiUseCount(context, "(^_^)", 4);
        ActivityMain activity = startOn(R.id.nav_settings);
        PreferenceFragmentCompat preferences = preferences(activity);
        // Summaries and titles come from the stored values: the home choice's summary is nav_home,
        // and preferredHomeShow's title is settings_home_display filled with "Guide".
        assertEquals(context.getString(R.string.nav_home), preferences.findPreference("preferredFragment").getSummary().toString());
        assertEquals(String.format(context.getString(R.string.settings_home_display), "Guide"),
                preferences.findPreference("preferredHomeShow").getTitle().toString());

        ((ListPreference) preferences.findPreference("preferredKaomojiTab")).setValue("1");
        // Setting the kaomoji tab to "1" updates its summary to the recents name at once.
        assertEquals(context.getString(R.string.recent), preferences.findPreference("preferredKaomojiTab").getSummary().toString());

        ((CheckBoxPreference) preferences.findPreference("alwaysShowFloater")).setChecked(true);
        // Checking alwaysShowFloater starts FloaterService with TASK_START; unchecking it starts
        // the service again with TASK_SHUTDOWN, read as the next started service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(FloaterService.class.getName(), service.getComponent().getClassName());
        assertEquals(FloaterService.TASK_START, service.getIntExtra(FloaterService.TASK, -1));
        ((CheckBoxPreference) preferences.findPreference("alwaysShowFloater")).setChecked(false);
        assertEquals(FloaterService.TASK_SHUTDOWN, shadowOf(activity).getNextStartedService().getIntExtra(FloaterService.TASK, -1));

        preferences.findPreference("clearAllRankings").performClick();
        // After clearing the rankings no row has a positive use count, and a toast confirms it.
        assertEquals(0, countKaomoji("use_count>0"));
        assertEquals(context.getString(R.string.settings_clear_rankings_response), ShadowToast.getTextOfLatestToast());

        preferences.findPreference("restartFloater").performClick();
        assertEquals(context.getString(R.string.msg_restart_floater), ShadowToast.getTextOfLatestToast());

        preferences.findPreference("changePickerGroups").performClick();
        // Picker groups open in a separate activity aimed at fragment_picker, unlike the
        // white/black list, which replaces the shown fragment.
        assertEquals(R.id.fragment_picker, shadowOf(activity).getNextStartedActivity().getIntExtra("preferredFragment", 0));

        preferences.findPreference("whiteBlackList").performClick();
        idle();
        assertTrue(shown(activity) instanceof FragmentSettingsBlackWhite);
    }

    /**
     * Unlike the test above, this one grants no overlay permission, and the always-shown option is
     * disabled.
     */
    @Test
    public void alwaysShowIsOffWithoutOverlayPermission() {
        ActivityMain activity = startOn(R.id.nav_settings);
        assertFalse(preferences(activity).findPreference("alwaysShowFloater").isEnabled());
    }

    /**
     * Registers a launcher activity for packageName so queries for MAIN with the LAUNCHER category
     * find it; nonLocalizedLabel supplies the name shown in the list.
     */
    private void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** Opens the white/black list in whitelist mode and returns the row of the other app. */
    private View notesRowInWhiteList(ActivityMain activity) {
        addLauncherApp(OTHER_APP, "Notes");
        preferences(activity).findPreference("whiteBlackList").performClick();
        idle();
        FragmentSettingsBlackWhite fragment = (FragmentSettingsBlackWhite) shown(activity);
        // The app list stays INVISIBLE until a mode is chosen; choosing whitelist retitles the
        // preference and shows the list.
        assertEquals(View.INVISIBLE, fragment.recyclerViewContainer.getVisibility());

        ((ListPreference) preferences(activity).findPreference("selectedWhiteBlackList")).setValue(WhiteBlackListManager.MODE_WHITELIST);
        idle();
        assertEquals("Whitelist", preferences(activity).findPreference("selectedWhiteBlackList").getTitle().toString());
        assertEquals(View.VISIBLE, fragment.recyclerViewContainer.getVisibility());
        // Scans the bound rows for the "Notes" label; the row is returned as found, so its allow
        // state is whatever is stored.
        for (int i = 0; i < fragment.recyclerView.getAdapter().getItemCount(); i++) {
            View row = itemAt(fragment.recyclerView, i);
            if (((TextView) row.findViewById(R.id.app_name)).getText().toString().equals("Notes")) return row;
        }
        throw new AssertionError("no row for the app");
    }

    /**
     * One tap on the row both checks it and allows the package under whitelist mode.
     */
    @Test
    public void whiteListListsLauncherAppsAndTogglesTheirRule() {
        ActivityMain activity = startOn(R.id.nav_settings);
        View notes = notesRowInWhiteList(activity);
        assertFalse(WhiteBlackListManager.isPackageAllowed(context, OTHER_APP));
        notes.performClick();
        assertTrue(((CheckBox) notes.findViewById(R.id.app_check)).isChecked());
        assertTrue(WhiteBlackListManager.isPackageAllowed(context, OTHER_APP));

        // Leaving the list while its apps still load drops their progress quietly.
        activity.switchToFragment(R.id.nav_settings);
        idle();
        // executePendingTransactions commits the list screen and then the home screen with no
        // queued work run in between, so the list is left while its apps still load; idle()
        // afterwards must end on FragmentHome.
        preferences(activity).findPreference("whiteBlackList").performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.switchToFragment(R.id.nav_home);
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertTrue(shown(activity) instanceof FragmentHome);
    }

    /**
     * The row is allowed first; then asterisk and underscore are ticked in the app's flags dialog,
     * which closes on its close button.
     */
    @Test
    public void escapeFlagsOfAnAppAreStoredAndAppliedToItsPastes() {
        View notes = notesRowInWhiteList(startOn(R.id.nav_settings));
        notes.performClick();
        Dialog flags = openFlags(notes);
        flags.findViewById(R.id.escape_asterisk).performClick();
        flags.findViewById(R.id.escape_underscore).performClick();
        flags.findViewById(R.id.close).performClick();
        assertFalse(flags.isShowing());

        assertTrue(EscapeKeysManager.isEscapeNeeded(context));
        // Only the ticked characters get a backslash: "*_^" becomes \*\_^, with ^ left alone.
        assertEquals("\\*\\_^", EscapeKeysManager.applyEscapeFlags(context, OTHER_APP, "*_^"));
        // A newly opened dialog shows the stored asterisk flag as ticked.
        assertTrue(((CheckBox) openFlags(notes).findViewById(R.id.escape_asterisk).findViewById(R.id.checkBox)).isChecked());
    }

    /**
     * Flags set on an app that was never allowed are stored, yet the app stays disallowed in both
     * whitelist and blacklist mode until its row is tapped.
     */
    @Test
    public void escapeFlagsOfAnAppWithNoRuleAreKeptWithoutAllowingIt() {
        View notes = notesRowInWhiteList(startOn(R.id.nav_settings));
        Dialog flags = openFlags(notes);
        flags.findViewById(R.id.escape_caret).performClick();
        flags.findViewById(R.id.escape_squiggly).performClick();
        flags.findViewById(R.id.close).performClick();

        assertTrue(((CheckBox) openFlags(notes).findViewById(R.id.escape_squiggly).findViewById(R.id.checkBox)).isChecked());
        assertFalse(WhiteBlackListManager.isPackageAllowed(context, OTHER_APP));
        SharedPrefsDefault.getInstance(context).put("selectedWhiteBlackList", WhiteBlackListManager.MODE_BLACKLIST);
        assertFalse(WhiteBlackListManager.isPackageAllowed(context, OTHER_APP));
        SharedPrefsDefault.getInstance(context).put("selectedWhiteBlackList", WhiteBlackListManager.MODE_WHITELIST);
        notes.performClick();
        assertTrue(WhiteBlackListManager.isPackageAllowed(context, OTHER_APP));
        // With caret and squiggly ticked, "^~" becomes \^\~.
        assertEquals("\\^\\~", EscapeKeysManager.applyEscapeFlags(context, OTHER_APP, "^~"));
    }

    /** Opens the escape flags dialog of the app's row, as its settings button does. */
    private static Dialog openFlags(View row) {
        // The dialog is found by the label text of the asterisk option rather than through the
        // row.
        row.findViewById(R.id.app_settings).performClick();
        return dialogWithText(row.getContext().getString(R.string.escape_flag_asterisk));
    }
}
