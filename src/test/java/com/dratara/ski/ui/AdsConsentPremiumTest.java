/*
 * Covers the consent dialog on the main screen, the banners it places and the premium screen
 * backed by the billing stub. The stub is fed through BillingClient.PRODUCTS and OWNED_PURCHASES,
 * which AppTest clears before each test. Helpers find the consent dialog by its message and click
 * an option, then idle. They take the next started intent and check that it opens
 * ActivityStandalone on the premium screen. They also find the premium banner by its tag in the
 * main container. A stored gdprConsentSelect counts as a choice already made, so tests that set it
 * start without the dialog.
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
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.dratara.ski.AppTest;
import com.dratara.ski.R;
import com.dratara.ski.managers.AdsManager;
import com.dratara.ski.managers.BannerAdsManager;
import com.dratara.ski.managers.ConsentManagerGDPR;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdsConsentPremiumTest extends AppTest {

    private ActivityMain startMain() {
        return start(ActivityMain.class, new Intent(context, ActivityMain.class));
    }

    private Dialog consentDialog() {
        // Finds the showing dialog by its message text; null when no consent dialog is up.
        return dialogWithText(context.getString(R.string.gdpr_message));
    }

    private void choose(Dialog dialog, int option) {
        dialog.findViewById(option).performClick();
        idle();
    }

    private Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one,
        // or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpensPremium(Intent intent) {
        assertEquals(ActivityStandalone.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.id.nav_premium, intent.getIntExtra("preferredFragment", 0));
    }

    private View premiumBanner(ActivityMain activity) {
        return ((ViewGroup) activity.findViewById(R.id.main_container)).findViewWithTag(AdsManager.PREMIUM_BANNER_TAG);
    }

    @Test
    public void consentDialogStoresTheChoiceAndPlacesTheBanners() {
        ActivityMain activity = startMain();
        // Option 2 stores 1 and sets non-personalized consent. Option 3 stores 2 and option 4
        // stores 3, as the other tests assert.
        choose(consentDialog(), R.id.option2);

        assertEquals(1, SharedPrefsDefault.getInstance(context).get("gdprConsentSelect", -1));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(context).getConsentStatus());
        // The ad request fails (no ad server), so the premium banner takes its place.
        AdView adView = ((ViewGroup) activity.findViewById(R.id.main_container)).findViewWithTag(AdsManager.BannerLocation.MAIN_SCREEN);
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(View.VISIBLE, premiumBanner(activity).getVisibility());

        // The premium banner stands in for a failed ad and opens the premium screen when clicked.
        premiumBanner(activity).performClick();
        assertOpensPremium(nextStarted(activity));
    }

    @Test
    public void bannersLoadedAgainAfterConsentStillFallBackToThePremiumBanner() {
        // A bare container outside any activity is used. Ads are loaded once before consent is
        // stored and once after yes is stored, and the second load still ends with the ad hidden
        // and the premium banner shown.
        android.widget.LinearLayout container = new android.widget.LinearLayout(context);
        BannerAdsManager banners = new BannerAdsManager(context, container, AdsManager.BannerLocation.MAIN_SCREEN, AdSize.BANNER);
        banners.loadAds();
        SharedPrefsDefault.getInstance(context).put("gdprConsentSelect", ConsentManagerGDPR.GDPR_CONSENT_YES);
        banners.loadAds();
        idle();
        assertEquals(View.VISIBLE, container.findViewWithTag(AdsManager.PREMIUM_BANNER_TAG).getVisibility());
        assertEquals(View.GONE, container.findViewWithTag(AdsManager.BannerLocation.MAIN_SCREEN).getVisibility());
    }

    @Test
    public void aMainScreenClosedBeforeTheStoreAnswersAsksNoConsent() {
        // The activity is created and destroyed without resuming. Idling afterwards runs what
        // start had posted, and no consent dialog appears for the destroyed screen.
        Robolectric.buildActivity(ActivityMain.class, new Intent(context, ActivityMain.class)).create().destroy();
        idle();
        assertEquals(null, consentDialog());
    }

    @Test
    public void consentBannerChoiceShowsThePremiumBannerWithoutAnAdRequest() {
        ActivityMain activity = startMain();
        // Option 4 stores 3 and shows the premium banner straight away.
        choose(consentDialog(), R.id.option4);
        assertEquals(3, SharedPrefsDefault.getInstance(context).get("gdprConsentSelect", -1));
        assertEquals(View.VISIBLE, premiumBanner(activity).getVisibility());
    }

    @Test
    public void consentBuyChoiceOpensThePremiumScreenAndPlacesNoAds() {
        ActivityMain activity = startMain();
        // Option 3 stores 2 and opens the premium screen; no premium banner is added to the main
        // container at all.
        choose(consentDialog(), R.id.option3);
        assertEquals(2, SharedPrefsDefault.getInstance(context).get("gdprConsentSelect", -1));
        assertOpensPremium(nextStarted(activity));
        assertEquals(null, premiumBanner(activity));
    }

    @Test
    public void consentFormIsReachableFromSettings() {
        // A stored choice of 0 keeps the dialog from showing on start, so it can only come from
        // settings here.
        SharedPrefsDefault.getInstance(context).put("gdprConsentSelect", 0);
        ActivityMain activity = startMain();
        assertEquals(null, consentDialog());
        activity.switchToFragment(R.id.nav_settings);
        idle();
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getChildFragmentManager().findFragmentById(R.id.settingsFrame);
        preferences.findPreference("admobConsentForm").performClick();
        idle();
        choose(consentDialog(), R.id.option4);
        assertEquals(3, SharedPrefsDefault.getInstance(context).get("gdprConsentSelect", -1));
        // A choice changed from settings is stored at once, and a toast asks for a restart.
        assertEquals(context.getString(R.string.please_restart), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPoliciesListTheAppThenAdMobAndOpenTheirAddress() {
        ActivityMain activity = startMain();
        // The fourth message in the consent dialog opens the privacy policy list, found by its
        // close button text.
        consentDialog().findViewById(R.id.message4).performClick();
        idle();
        Dialog policies = dialogWithText(context.getString(R.string.close));
        RecyclerView recycler = policies.findViewById(R.id.recycler);
        // measure(0, 0) passes unspecified specs, and laying out at 1000 by 1000 binds both rows
        // so getChildAt can reach them.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 1000);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.app_name), texts(recycler.getChildAt(0)).get(0));
        assertEquals(context.getString(R.string.ad_tech_providers_admob), texts(recycler.getChildAt(1)).get(0));

        // The second row, the AdMob entry, starts a view intent for an https address.
        recycler.getChildAt(1).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().toString().startsWith("https://"));
    }

    @Test
    public void exitInterstitialIsSkippedWhenNoneLoaded() {
        // Consent is stored beforehand so no dialog shows. Opening the standalone rankings screen
        // creates the interstitial. With no ad loaded, finish still closes the screen.
        SharedPrefsDefault.getInstance(context).put("gdprConsentSelect", 0);
        ActivityStandalone activity = start(ActivityStandalone.class,
                new Intent(context, ActivityStandalone.class).putExtra("preferredFragment", R.id.nav_rankings));
        assertNotNull(org.robolectric.util.ReflectionHelpers.getField(activity, "interstitialAd"));
        activity.finish();
        assertTrue(activity.isFinishing());
    }

    private ActivityStandalone startPremiumScreen() {
        return start(ActivityStandalone.class,
                new Intent(context, ActivityStandalone.class).putExtra("preferredFragment", R.id.nav_premium));
    }

    @Test
    public void premiumScreenShowsTheStoreErrorWhenTheProductIsUnknown() {
        ActivityStandalone activity = startPremiumScreen();
        Button button = activity.findViewById(R.id.premiumButton);
        // With no product in the stub, the button shows the error text, stays disabled and nobody
        // becomes premium.
        assertEquals(context.getString(R.string.error), button.getText().toString());
        assertFalse(button.isEnabled());
        assertFalse(PremiumStatus.isPremiumUser());
    }

    @Test
    public void premiumPurchaseUnlocksPremiumAndRelaunchesTheMainScreen() throws Exception {
        // The stub product carries the premium id, the in-app type and a price, and the button
        // shows that price.
        BillingClient.PRODUCTS.add(new SkuDetails("{\"productId\":\"premium_features\",\"type\":\"inapp\",\"price\":\"1,99 €\"}"));
        ActivityStandalone activity = startPremiumScreen();
        Button button = activity.findViewById(R.id.premiumButton);
        assertEquals("1,99 €", button.getText().toString());
        assertTrue(button.isEnabled());

        // Clicking buys through the stub. The verified purchase makes the user premium and stores
        // the ppp flag. It then starts the main screen anew and finishes the premium screen.
        button.performClick();
        idle();
        assertTrue(PremiumStatus.isPremiumUser());
        assertTrue(SharedPrefsDefault.getInstance(context).get("ppp", false));
        assertEquals(ActivityMain.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOwnedPurchaseMakesTheMainScreenPremiumWithoutAds() throws Exception {
        // An owned purchase found at start makes the user premium before consent is asked, so
        // neither the consent dialog nor a premium banner appears.
        BillingClient.OWNED_PURCHASES.add(new com.android.billingclient.api.Purchase("{\"productId\":\"premium_features\"}", ""));
        ActivityMain activity = startMain();
        assertTrue(PremiumStatus.isPremiumUser());
        assertEquals(null, consentDialog());
        assertEquals(null, premiumBanner(activity));
    }
}
