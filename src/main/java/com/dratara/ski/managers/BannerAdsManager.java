/*
 * Keeps one AdView and one premium banner in the same parent and shows exactly one of them: the
 * AdView once an ad loads, and the banner when loading fails or the stored consent choice rules
 * out ads. The host calls loadAds to start, and it passes pause, resume and destroy on from its
 * own lifecycle.
 */
package com.dratara.ski.managers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

public class BannerAdsManager {
    private AdView adView;
    private View premiumBanner;

    public BannerAdsManager(Context context, ViewGroup viewGroup, AdsManager.BannerLocation bannerLocation, AdSize adSize) {
        premiumBanner = AdsManager.getPremiumBanner(context, viewGroup, false);
        adView = AdsManager.fetchNewAdMobAdView(context, bannerLocation, adSize, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                showPremiumBanner();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showAdView();
            }
        });

        // Each view is added only when the parent holds no view with its tag yet, which is
        // PREMIUM_BANNER_TAG for the banner and the BannerLocation for the AdView; with a null
        // parent neither view is attached and getAdViewHeight returns 0.
        if (viewGroup != null) {
            if (viewGroup.findViewWithTag(AdsManager.PREMIUM_BANNER_TAG)==null) {
                viewGroup.addView(premiumBanner);
            }
            if (viewGroup.findViewWithTag(bannerLocation)==null) {
                viewGroup.addView(adView);
            }
        }
    }

    public void loadAds() {
        // Uses the same consent check as fetchAdmobInterstitialAd: in the EEA or an unknown
        // location only YES or NO requests an ad, while BUY, BANNER and UNKNOWN show the premium
        // banner instead.
        if (ConsentInformation.getInstance(adView.getContext()).isRequestLocationInEeaOrUnknown()) {
            switch (SharedPrefsDefault.getInstance(adView.getContext()).get("gdprConsentSelect", ConsentManagerGDPR.GDPR_CONSENT_UNKNOWN)) {
                case ConsentManagerGDPR.GDPR_CONSENT_BUY:
                case ConsentManagerGDPR.GDPR_CONSENT_BANNER:
                case ConsentManagerGDPR.GDPR_CONSENT_UNKNOWN:
                    showPremiumBanner();
                    break;
                case ConsentManagerGDPR.GDPR_CONSENT_YES:
                case ConsentManagerGDPR.GDPR_CONSENT_NO:
                    // The AdView is visible while its ad loads; onAdLoaded shows it again, and
                    // onAdFailedToLoad swaps the premium banner in.
                    showAdView();
                    AdsManager.loadAdmobAd(adView);
                    break;
                default:
                    break;
            }
        } else {
            showAdView();
            AdsManager.loadAdmobAd(adView);
        }
    }

    private void showAdView() {
        adView.setVisibility(View.VISIBLE);
        premiumBanner.setVisibility(View.GONE);
    }

    private void showPremiumBanner() {
        // Paused, not destroyed, so a later loadAds can still show and load it.
        adView.pause();
        adView.setVisibility(View.GONE);
        premiumBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Only a visible AdView is paused or resumed; a hidden one was already paused by
     * showPremiumBanner and stays paused.
     */
    public void pauseAdView() {
        if (adView.getVisibility() == View.VISIBLE) {
            adView.pause();
        }
    }

    public void resumeAdView() {
        if (adView.getVisibility() == View.VISIBLE) {
            adView.resume();
        }
    }

    public void destroyAdView() {
        adView.destroy();
    }

    public int getAdViewHeight() {
        return adView != null && adView.getParent() != null ? adView.getHeight() : 0;
    }
}
