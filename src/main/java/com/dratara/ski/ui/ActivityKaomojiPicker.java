/*
 * Hosts the full kaomoji list as a picker. It slides in from the right, reads from the launching
 * intent whether multiple selection is allowed, and slides out again on finish. FragmentCreate
 * checks for this activity and returns a tapped kaomoji as the result instead of copying it.
 */
package com.dratara.ski.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratara.ski.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityKaomojiPicker extends ActivityBase {
    public static final String SELECTED_KAOMOJI = "selectedKaomoji";
    public static final String MULTI_SELECT = "multiSelect";
    /**
     * Holds the same key as MULTI_SELECT, so either name reads the same extra.
     */
    public static final String ALLOW_MULTI_SELECT = "multiSelect";

    private static final String TAG = ActivityKaomojiPicker.class.getSimpleName();

    boolean allowMultiSelect = false;
    List<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_right, 0);
        setContentView(R.layout.app_bar_main);

        allowMultiSelect = getIntent().getBooleanExtra(MULTI_SELECT, false);

        // After a configuration change the system restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentKaomojiAll.newInstance())
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish, so the slide-out replaces the default exit animation.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
