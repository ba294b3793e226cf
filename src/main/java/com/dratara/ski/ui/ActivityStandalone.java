/*
 * Opens one fragment chosen by the launching intent, outside the main navigation. The intent's
 * preferredFragment extra holds a menu or fragment resource id, and other extras carry that
 * screen's arguments. Editor screens are registered as the back interceptor so they can keep the
 * activity open. It uses the same slide-in and slide-out animations as the picker.
 */
package com.dratara.ski.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dratara.ski.R;

public class ActivityStandalone extends ActivityBase {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_right, 0);
        setContentView(R.layout.app_bar_main);
        loadFragment();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    private void loadFragment() {
        // Clears any interceptor left from an earlier load, so only the editor chosen below can
        // block back.
        resetOnBackCommand();
        Fragment fragment;
        // 0 matches no case, so a missing extra opens FragmentHome.
        int preferredFragment = getIntent().getIntExtra("preferredFragment", 0);

        switch (preferredFragment) {
            case R.id.nav_kaomoji:
                fragment = FragmentKaomoji.newInstance();
                break;
            case R.id.nav_customize:
                fragment = FragmentCustomize.newInstance(this);
                break;
            case R.id.nav_groups:
                fragment = FragmentGroups.newInstance(this, true);
                break;
            case R.id.nav_rankings:
                fragment = FragmentRanking.newInstance();
                break;
            case R.id.nav_premium:
                fragment = FragmentPremiumMissing.newInstance();
                break;
            case R.id.fragment_groups_create:
                // When there is no id extra, Long.MIN_VALUE is passed to FragmentGroupCreate.
                long id = getIntent().getLongExtra("id", Long.MIN_VALUE);
                fragment = FragmentGroupCreate.newInstance(id);
                // The three create screens are cast to OnBackCommand here, so each one must
                // implement it.
                setOnBackCommand((OnBackCommand) fragment);
                break;
            case R.id.fragment_groups_view:
                // The view screen uses -1 as its missing-id default, unlike the create screens,
                // which use Long.MIN_VALUE.
                long viewId = getIntent().getLongExtra("id", -1L);
                // Defaults to true.
                boolean showFavorites = getIntent().getBooleanExtra("showFavorites", true);
                fragment = FragmentGroupView.newInstance(viewId, showFavorites);
                break;
            case R.id.fragment_kaomoji_create:
                fragment = FragmentCreateKaomoji.newInstance();
                setOnBackCommand((OnBackCommand) fragment);
                break;
            case R.id.fragment_picker:
                fragment = FragmentPicker.newInstance();
                break;
            case R.id.fragment_sets_create:
                long setId = getIntent().getLongExtra("id", Long.MIN_VALUE);
                String label = getIntent().getStringExtra("label");
                // When absent, background falls back to -1 and the string extras are null.
                int background = getIntent().getIntExtra("background", -1);
                String kaomojis = getIntent().getStringExtra("kaomojis");
                boolean dataUpdated = getIntent().getBooleanExtra("dataUpdated", false);
                fragment = FragmentSetCreate.newInstance(setId, label, background, kaomojis, dataUpdated);
                setOnBackCommand((OnBackCommand) fragment);
                break;
            default:
                fragment = FragmentHome.newInstance();
                break;
        }

        // replace discards whatever fragment the container held before.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commit();
    }

}
