/*
 * Starts the main screen as the system would, with Robolectric standing in for the device, and
 * prints what it shows instead of asserting anything. It prints the toolbar title first, then each
 * drawer menu title in menu order. Next come the texts under the fragment container, then those of
 * the latest dialog if it is still showing. printTexts walks the view tree depth first, parents
 * before children.
 */
package com.dratara.ski;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratara.ski.ui.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part only: starts the app as the system does, with Robolectric as the device, and
 * prints what the main screen shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // setup() runs the activity through create, start, resume and visible. The idle then runs
        // work posted to the main looper during start, so screens and dialogs posted there exist
        // before anything is printed.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShadowLooper.idleMainLooper();

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }
        printTexts("Screen: ", activity.findViewById(R.id.fragment_container));
        // getLatestDialog gives the most recently created dialog or null, so a dialog dismissed at
        // start is skipped by the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts("Dialog: ", dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(String prefix, View view) {
        // A view that is not visible stops the walk for its whole subtree, so its children are
        // skipped even when they are set visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text are skipped, so blank labels don't produce bare prefixes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(prefix, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
