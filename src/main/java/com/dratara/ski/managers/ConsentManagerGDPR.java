/*
 * Stores the user's ad consent choice under the "gdprConsentSelect" key of the default shared
 * preferences, where AdsManager and BannerAdsManager read it, and builds the dialogs that collect
 * it. The consent dialog offers four options, and each one writes its code, tells the listener and
 * dismisses the dialog. A link in it opens a second dialog that lists the privacy policies of the
 * app and its ad providers.
 */
package com.dratara.ski.managers;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.dratara.ski.R;
import com.dratara.ski.adapters.PrivacyPolicyListAdapter;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import java.util.List;

public class ConsentManagerGDPR {
    /**
     * UNKNOWN is the default that readers pass when nothing has been stored yet; YES and NO let
     * ads load, while BUY and BANNER lead to the premium banner and no interstitial.
     */
    public static final int GDPR_CONSENT_UNKNOWN = -1;
    public static final int GDPR_CONSENT_YES = 0;
    public static final int GDPR_CONSENT_NO = 1;
    public static final int GDPR_CONSENT_BUY = 2;
    public static final int GDPR_CONSENT_BANNER = 3;

    public interface OnConsentOptionSelected {
        void onConsentOptionSelected(int option);
    }

    public static AlertDialog getConsentDialogForGDPR(final Context context, final OnConsentOptionSelected listener) {
        View consentDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gdpr_consent, null);
        // The dialog is not cancelable, so back presses and outside touches do not close it; it
        // closes only through one of the four options.
        final AlertDialog consentDialog = new AlertDialog.Builder(context).setView(consentDialogView).setCancelable(false).create();

        consentDialogView.findViewById(R.id.message4).setOnClickListener(view -> getConsentDialogPolicies(view.getContext()).show());
        consentDialogView.findViewById(R.id.option1).setOnClickListener(view -> {
            // The choice is stored before the listener runs, so a listener that reloads ads reads
            // the new value.
            SharedPrefsDefault.getInstance(context).put("gdprConsentSelect", GDPR_CONSENT_YES);
            listener.onConsentOptionSelected(GDPR_CONSENT_YES);
            consentDialog.dismiss();
        });
        consentDialogView.findViewById(R.id.option2).setOnClickListener(view -> {
            SharedPrefsDefault.getInstance(context).put("gdprConsentSelect", GDPR_CONSENT_NO);
            listener.onConsentOptionSelected(GDPR_CONSENT_NO);
            consentDialog.dismiss();
        });
        consentDialogView.findViewById(R.id.option3).setOnClickListener(view -> {
            SharedPrefsDefault.getInstance(context).put("gdprConsentSelect", GDPR_CONSENT_BUY);
            listener.onConsentOptionSelected(GDPR_CONSENT_BUY);
            consentDialog.dismiss();
        });
        consentDialogView.findViewById(R.id.option4).setOnClickListener(view -> {
            SharedPrefsDefault.getInstance(context).put("gdprConsentSelect", GDPR_CONSENT_BANNER);
            listener.onConsentOptionSelected(GDPR_CONSENT_BANNER);
            consentDialog.dismiss();
        });
        return consentDialog;
    }

    private static AlertDialog getConsentDialogPolicies(final Context context) {
        View policiesDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gdpr_policies, null);
        final AlertDialog policiesDialog = new AlertDialog.Builder(context).setView(policiesDialogView).create();
        AdProvider appInfo = new AdProvider();
        appInfo.setName(context.getResources().getString(R.string.app_name));
        appInfo.setPrivacyPolicyUrlString("https://policy.example/privacy-policy");

        // When the consent SDK reports no providers, a single AdMob entry is listed, so the dialog
        // always names at least one ad provider.
        List<AdProvider> adProviders = ConsentInformation.getInstance(context).getAdProviders();
        if (adProviders.isEmpty()) {
            AdProvider admob = new AdProvider();
            admob.setName(context.getResources().getString(R.string.ad_tech_providers_admob));
            admob.setPrivacyPolicyUrlString("https://support.google.com/admob/answer/9012903");
            adProviders.add(admob);
        }
        // The app's own entry goes first, ahead of the ad providers.
        adProviders.add(0, appInfo);

        RecyclerView recyclerView = policiesDialogView.findViewById(R.id.recycler);
        recyclerView.setAdapter(new PrivacyPolicyListAdapter(adProviders));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The close button is the only dismiss handler set here; the dialog can still be cancelled
        // by a back press or an outside touch.
        policiesDialogView.findViewById(R.id.close).setOnClickListener((view) -> policiesDialog.dismiss());
        return policiesDialog;
    }
}
