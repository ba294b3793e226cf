/*
 * Creates AdMob banner views and interstitial ads and builds the requests they load with. Every
 * request goes through getAdRequest, which adds the non-personalized extra when the consent SDK
 * reports NON_PERSONALIZED. Interstitials are created outside the EEA, or inside it or where the
 * location is unknown only once the stored consent choice is YES or NO. Each interstitial reloads
 * itself after it is closed, so a caller keeps one instance and calls showAdmobInterstitialAd,
 * which does nothing for premium users. getPremiumBanner supplies the house banner that is shown
 * in place of ads.
 */
package com.dratara.ski.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dratara.ski.R;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.dratara.ski.ui.ActivityStandalone;

public class AdsManager {
    private static final String TAG = "AdsManager";
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String ADMOB_PUBLISHER_ID = "pub-0000000000000000";

    /**
     * Each constant carries the ad unit id its banner is requested under; fetchNewAdMobAdView also
     * sets the constant as the AdView's tag, and BannerAdsManager looks up that tag so it does not
     * add a second AdView for the same location.
     */
    @SuppressWarnings("unused")
    public enum BannerLocation {
        MAIN_SCREEN("ca-app-pub-0000000000000000/0000000001"),
        FLOATING_PICKER("ca-app-pub-0000000000000000/0000000002"),
        TEST("ca-app-pub-3940256099942544/6300978111");

        private String unitId;

        BannerLocation(String unitId) {
            this.unitId = unitId;
        }
    }

    @SuppressWarnings("unused")
    public enum InterstitialLocation {
        EXIT("ca-app-pub-0000000000000000/0000000003"),
        // For testing
        TEST("ca-app-pub-3940256099942544/1033173712");

        private String unitId;

        InterstitialLocation(String unitId) {
            this.unitId = unitId;
        }
    }

    /**
     * Runs before every AdView is built, so the SDK is initialized by the time any banner exists.
     */
    private static void initAdMobAds(Context context) {
        MobileAds.initialize(context, ADMOB_APP_ID);
    }

    //Get AdView
    public static AdView fetchNewAdMobAdView(Context context, BannerLocation bannerLocation, AdSize adSize, AdListener adListener) {
        initAdMobAds(context);

        AdView adView = new AdView(context);
        adView.setTag(bannerLocation);
        adView.setAdSize(adSize);
        adView.setAdUnitId(bannerLocation.unitId);
        adView.setAdListener(adListener);
        return adView;
    }

    //load AdView
    public static void loadAdmobAd(AdView adview) {
        adview.loadAd(getAdRequest(adview.getContext()));
    }

    public static InterstitialAd fetchAdmobInterstitialAd(final Context context, InterstitialLocation interstitialLocation) {
        InterstitialAd interstitialAd = null;

        // In the EEA or where the location is unknown, only YES or NO lets an interstitial load;
        // BUY, BANNER and the UNKNOWN default return null, which showAdmobInterstitialAd accepts.
        // The stored choice only decides whether to load, and personalization comes from
        // getAdRequest.
        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
            switch (SharedPrefsDefault.getInstance(context).get("gdprConsentSelect", ConsentManagerGDPR.GDPR_CONSENT_UNKNOWN)) {
                case ConsentManagerGDPR.GDPR_CONSENT_NO:
                case ConsentManagerGDPR.GDPR_CONSENT_YES:
                    interstitialAd = loadAdmobInterstitialAd(context, interstitialLocation);
                    break;
                default:
                    interstitialAd = null;
                    break;
            }
        } else {
            interstitialAd = loadAdmobInterstitialAd(context, interstitialLocation);
        }
        return interstitialAd;
    }

    private static InterstitialAd loadAdmobInterstitialAd(final Context context, InterstitialLocation interstitialLocation) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialLocation.unitId);
        // Requests the next ad as soon as one is closed, so the same object is ready again for the
        // next show call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(AdsManager.getAdRequest(context));
            }
        });
        // Loading is asynchronous: isLoaded stays false until it finishes, and a show call made
        // before then only logs.
        interstitialAd.loadAd(AdsManager.getAdRequest(context));
        return interstitialAd;
    }

    //Show interstitialAd
    public static void showAdmobInterstitialAd(InterstitialAd interstitialAd) {
        if (!PremiumStatus.isPremiumUser()) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d(TAG, "The interstitial wasn't loaded yet.");
                }
            }
        }
    }

    public static final String PREMIUM_BANNER_TAG = "premiumBannerTAG";
    /**
     * With attachToRoot true and a parent given, inflate returns the parent, so the tag and the
     * click listener go on the parent instead of on the banner layout.
     */
    public static View getPremiumBanner(final Context context, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        View premiumBanner = LayoutInflater.from(context).inflate(R.layout.ad_banner_premium, viewGroup, attachToRoot);
        premiumBanner.setTag(PREMIUM_BANNER_TAG);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity;
        // the preferredFragment extra carries the premium navigation id.
        premiumBanner.setOnClickListener(v -> ContextCompat.startActivity(context, new Intent(context, ActivityStandalone.class)
                .putExtra("preferredFragment", R.id.nav_premium)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null));
        return premiumBanner;
    }

    private static AdRequest getAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        //Ad request for non-personalized ads for GDPR
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
