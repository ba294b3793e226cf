/*
 * Shows the white/black list mode choice and passes each newly stored mode to a callback. While
 * resumed, it listens to the shared preferences. A change to selectedWhiteBlackList sets the
 * entry's title to the chosen label and hands the stored value to the listener set by newInstance.
 */
package com.dratara.ski.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EdgeEffect;

import com.dratara.ski.R;

/**
 * This Fragment handles changing the white/black list mode preference and reports changes
 * to its {@link OnPreferenceChangedListener}.
 *
 * <p>
 * The empty constructor for a Fragment is crucial for recreation and orientation changes.
 */

public class FragmentSettingsPrefsWhiteBlack extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener{
    public static final String TAG = "FragmentSettingsPrefsWhiteBlack";

    /**
     * Set only through newInstance; it is told of every white/black list mode change. A fragment
     * the system rebuilds through the empty constructor has none.
     */
    private OnPreferenceChangedListener onPreferenceChangedListener;

    /**
     * A package-private factory used by FragmentSettingsBlackWhite. The listener is kept in a
     * plain field, not in the arguments bundle.
     */
    static FragmentSettingsPrefsWhiteBlack newInstance(OnPreferenceChangedListener onPreferenceChangedListener) {
        FragmentSettingsPrefsWhiteBlack fragmentSettingsPrefsWhiteBlack = new FragmentSettingsPrefsWhiteBlack();
        fragmentSettingsPrefsWhiteBlack.onPreferenceChangedListener = onPreferenceChangedListener;
        return fragmentSettingsPrefsWhiteBlack;
    }


    // Empty constructor required by system
    public FragmentSettingsPrefsWhiteBlack() {}

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_whiteblacklist);
        // The title shows the current choice from the start, and onSharedPreferenceChanged updates
        // it for later choices.
        setDefaultEntries();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getListView() != null)
            getListView().setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
                @NonNull
                @Override
                protected EdgeEffect createEdgeEffect(RecyclerView recyclerView, int direction) {
                    EdgeEffect edgeEffect = new EdgeEffect(getActivity());
                    edgeEffect.setColor(ContextCompat.getColor(getActivity(), R.color.overscroll_grey));
                    return edgeEffect;
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the removal in onPause, so mode changes reach the callback only while this
        // screen is resumed.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference preference = findPreference(key);

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // Only the mode key is handled, and other keys change nothing here. getValue passes
            // the stored mode rather than the label shown in the title.
            switch (key) {
                case "selectedWhiteBlackList":
                    listPreference.setTitle(listPreference.getEntry());
                    // An instance rebuilt by the system has no listener, so a change then only
                    // updates the title.
                    if (onPreferenceChangedListener != null)
                        onPreferenceChangedListener.onPreferenceChanged(listPreference.getValue());
                    break;
            }
        }
    }

    private void setDefaultEntries () {
        ListPreference listPreference = (ListPreference) findPreference("selectedWhiteBlackList");
        listPreference.setTitle(listPreference.getEntry());
    }

    /**
     * Implemented as a lambda in FragmentSettingsBlackWhite, which switches on the mode value to
     * show, refresh or hide its app list.
     */
    interface OnPreferenceChangedListener {
        void onPreferenceChanged(String mode);
    }
}
