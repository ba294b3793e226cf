/*
 * Shows the main settings screen from a preference XML and keeps its labels in step with the
 * stored values. On creation, it disables or hides entries that cannot apply and writes the
 * current choices of the list settings into their summaries or title. It also routes clicks on the
 * action entries to one handler. While the screen is resumed, it listens to the shared
 * preferences: a changed list choice updates its text, and turning the always-show floater on or
 * off starts or shuts down FloaterService.
 */
package com.dratara.ski.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.dratara.ski.R;
import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.managers.ConsentManagerGDPR;
import com.dratara.ski.managers.WhiteBlackListManager;
import com.dratara.ski.notifications.NotifyFloaterTrashed;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.ui.floating.FloaterController;
import com.dratara.ski.ui.floating.FloaterService;

/**
 * This Fragment handles changing preferences as held by {@link SharedPrefsDefault}.
 *
 * <p>
 * The empty constructor for a Fragment is crucial for recreation and orientation changes.
 */

public class FragmentSettingsPrefs extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public static final String TAG = "FragmentSettingsPrefs";

    /**
     * Preference keys looked up with findPreference. Each of them except OPTION_CONSENT_FORMS also
     * has a case in onPreferenceClick.
     */
    public static final String OPTION_WHITE_BLACK = "whiteBlackList";
    public static final String OPTION_RESTART_FLOATER = "restartFloater";
    public static final String OPTION_CLEAR_RANKINGS = "clearAllRankings";
    public static final String OPTION_PICKER_GROUP_EDIT = "changePickerGroups";
    public static final String OPTION_CONSENT_FORMS = "consentForms";
    public static final String OPTION_ADMOB_CONSENT = "admobConsentForm";

    // Empty constructor required by system
    public FragmentSettingsPrefs() {}

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The order matters, because each step below calls findPreference, which finds nothing
        // until the XML has been added.
        addPreferencesFromResource(R.xml.settings);

        setBlocks();
        setDefaultSummaries();
        setClicks();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view is the RecyclerView created by PreferenceFragmentCompat. Its overscroll
        // glow gets the same grey as the app list screen.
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

        // Registered here and removed in onPause, so changes are handled only while the screen is
        // resumed.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // MODE_NONE means the white/black list is disabled
        final String status = SharedPrefsDefault.getInstance(getActivity()).get("selectedWhiteBlackList", WhiteBlackListManager.MODE_NONE).equals(WhiteBlackListManager.MODE_NONE) ?
                getResources().getString(R.string.settings_disabled) : getResources().getString(R.string.settings_enabled);

        // Example: with the mode at MODE_NONE, the summary gets the disabled string in upper case,
        // and any other stored mode counts as enabled. It is rebuilt on every resume rather than
        // once in onCreatePreferences.
        findPreference(OPTION_WHITE_BLACK).setSummary(String.format(getResources().getString(R.string.settings_whitelist_blacklist_desc), status.toUpperCase()));
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference gives null for a key that is not on this screen. Since instanceof is
        // false for null, such keys skip the label update.
        Preference preference = findPreference(key);

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // preferredHomeShow puts its choice in the title, matching setDefaultSummaries; the
            // other list settings use the summary.
            if (key.equals("preferredHomeShow"))
                listPreference.setTitle(String.format(getResources().getString(R.string.settings_home_display), listPreference.getEntry()));
            else
                listPreference.setSummary(listPreference.getEntry());
        }

        // When enabled, the service is started with TASK_START; when disabled, with TASK_SHUTDOWN,
        // and the trashed notification is also removed.
        if (key.equals("alwaysShowFloater")) {
            if (sharedPreferences.getBoolean("alwaysShowFloater", false)) {
                getActivity().startService(new Intent(getActivity(), FloaterService.class).putExtra(FloaterService.TASK, FloaterService.TASK_START));
            }
            else {
                getActivity().startService(new Intent(getActivity(), FloaterService.class).putExtra(FloaterService.TASK, FloaterService.TASK_SHUTDOWN));
                NotifyFloaterTrashed.removeNotification(getActivity());
            }
        }
    }

    private void setBlocks() {
        // On API 23 and later, drawing over other apps needs a grant. Without it, the always-show
        // switch is disabled and its summary is replaced with the matching message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!Settings.canDrawOverlays(getActivity())) {
                Preference preference = findPreference("alwaysShowFloater");
                preference.setEnabled(false);
                preference.setSummary(getResources().getString(R.string.settings_always_showing_disable));
            }

        // Both consent entries start hidden. The location check may show them, and the premium
        // check runs last and hides them again. Example: a premium user in the EEA sees neither,
        // while a non-premium user in the EEA or with an unknown location sees both.
        findPreference(OPTION_CONSENT_FORMS).setVisible(false);
        findPreference(OPTION_ADMOB_CONSENT).setVisible(false);

        if (ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown()) {
            findPreference(OPTION_CONSENT_FORMS).setVisible(true);
            findPreference(OPTION_ADMOB_CONSENT).setVisible(true);
        }

        if (PremiumStatus.isPremiumUser()) {
            findPreference(OPTION_CONSENT_FORMS).setVisible(false);
            findPreference(OPTION_ADMOB_CONSENT).setVisible(false);
        }
    }

    private void setDefaultSummaries () {
        // Labels are set from the stored entries at creation, because onSharedPreferenceChanged
        // only covers later changes.
        ListPreference listPreference = (ListPreference) findPreference("preferredFragment");
        listPreference.setSummary(listPreference.getEntry());

        ListPreference preference = (ListPreference) findPreference("preferredHomeShow");
        preference.setTitle(String.format(getResources().getString(R.string.settings_home_display), preference.getEntry()));

        ListPreference listPreferenceKTab = (ListPreference) findPreference("preferredKaomojiTab");
        listPreferenceKTab.setSummary(listPreferenceKTab.getEntry());
    }

    private void setClicks () {
        // A single listener serves all action entries, and onPreferenceClick tells them apart by
        // key.
        findPreference(OPTION_WHITE_BLACK).setOnPreferenceClickListener(this);
        findPreference(OPTION_RESTART_FLOATER).setOnPreferenceClickListener(this);
        findPreference(OPTION_CLEAR_RANKINGS).setOnPreferenceClickListener(this);
        findPreference(OPTION_PICKER_GROUP_EDIT).setOnPreferenceClickListener(this);
        findPreference(OPTION_ADMOB_CONSENT).setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns true for a click this handler consumed. The restart case ends with break and
        // reaches the false at the end, as does any key without a case.
        switch (preference.getKey()) {
            case OPTION_WHITE_BLACK:
                // Replaces this screen in the activity's fragment_container with the white/black
                // list screen. This transaction adds no back stack entry.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentSettingsBlackWhite.newInstance()).commit();
                return true;
            case OPTION_RESTART_FLOATER:
                // If the controller lookup gives null, the reset is skipped, but the toast is
                // still shown and the service may still be started below.
                if (FloaterController.getInstance(getActivity()) != null)
                    FloaterController.getInstance(getActivity()).reset();
                Toast.makeText(getActivity(), R.string.msg_restart_floater, Toast.LENGTH_SHORT).show();
                // The service is started again only when always show is on, using the same
                // TASK_START as the switch.
                if (SharedPrefsDefault.getInstance(getActivity()).get("alwaysShowFloater", false))
                    getActivity().startService(new Intent(getActivity(), FloaterService.class).putExtra(FloaterService.TASK, FloaterService.TASK_START));
                break;
            case OPTION_CLEAR_RANKINGS:
                KaomojiContract.clearKaomojiUseCount(getActivity());
                Toast.makeText(getActivity(), R.string.settings_clear_rankings_response, Toast.LENGTH_SHORT).show();
                return true;
            case OPTION_PICKER_GROUP_EDIT:
                // Opens ActivityStandalone with the picker fragment's id under the
                // preferredFragment extra.
                startActivity(new Intent(getActivity(), ActivityStandalone.class).putExtra("preferredFragment", R.id.fragment_picker));
                return true;
            case OPTION_ADMOB_CONSENT:
                ConsentManagerGDPR.getConsentDialogForGDPR(getActivity(), consentStatus -> {
                    // GDPR_CONSENT_BUY opens the premium screen; any other status asks the user to
                    // restart.
                    if (consentStatus == ConsentManagerGDPR.GDPR_CONSENT_BUY)
                        startActivity(new Intent(getActivity(), ActivityStandalone.class).putExtra("preferredFragment", R.id.nav_premium));
                    else Toast.makeText(getActivity(), R.string.please_restart, Toast.LENGTH_SHORT).show();
                }).show();
                return true;
        }

        return false;
    }
}
