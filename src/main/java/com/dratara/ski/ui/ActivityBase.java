/*
 * Base for the app's swipe-back activities. On creation it stores the status bar height and, for
 * users without premium, fetches an exit interstitial that finish hands to AdsManager just before
 * closing. Both the system back key and the toolbar's navigation arrow first ask an optional
 * OnBackCommand, so a screen can keep the activity open. setupComponents depends on onCreate
 * having run, because the toolbar padding comes from the stored height.
 */
package com.dratara.ski.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.dratara.ski.DeviceInfo;
import com.dratara.ski.R;
import com.dratara.ski.managers.AdsManager;
import com.dratara.ski.managers.ColorManager;
import com.dratara.ski.premium.PremiumStatus;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class ActivityBase extends SwipeBackActivity {
    /**
     * Top inset for toolbars. It stays 0 until onCreate reads it, so a toolbar set up earlier gets
     * no padding.
     */
    int statusBarHeight = 0;

    /**
     * Returning true consumes the back action, and the activity stays open.
     */
    interface OnBackCommand {
        boolean interceptBackCommand();
    }

    private OnBackCommand onBackCommand = null;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getStatusBarPadding();
        if (!PremiumStatus.isPremiumUser()) {
            loadInterstitialAd();
        }
    }

    @Override
    public void onBackPressed() {
        if (onBackCommand != null) {
            if (onBackCommand.interceptBackCommand()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Called ahead of super.finish, so the exit ad is offered while this activity is still
        // alive.
        AdsManager.showAdmobInterstitialAd(interstitialAd);
        super.finish();
    }

    private void getStatusBarPadding() {
        statusBarHeight = DeviceInfo.getStatusBarHeight(this);
    }

    void setupComponents(Toolbar toolbar) {
        setupComponents(toolbar, false);
    }

    void setupComponents(Toolbar toolbar, boolean differentButtonColor) {
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        // mutate gives this icon its own drawable state, so the tint below does not recolor the
        // back icon where it is used elsewhere.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back).mutate();

        if (differentButtonColor) {
            drawable.setColorFilter(Color.parseColor(ColorManager.READABLE_DARK_COLOR), PorterDuff.Mode.SRC_IN);
            TextView textView = toolbar.findViewById(R.id.toolbar_title);

            if (textView != null) {
                textView.setTextColor(Color.parseColor(ColorManager.READABLE_DARK_COLOR));
            }
        }

        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(view -> {
            if (onBackCommand != null) {
                if (onBackCommand.interceptBackCommand()) {
                    return;
                }
            }

            // When there is no interceptor, or it returns false, the arrow closes the activity
            // with its exit transition rather than going through onBackPressed.
            finishAfterTransition();
        });
    }

    void changeBackArrowColor(Toolbar toolbar, int color) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        toolbar.setNavigationIcon(drawable);
    }

    void setOnBackCommand(OnBackCommand onBackCommand) {
        this.onBackCommand = onBackCommand;
    }

    void resetOnBackCommand() {
        onBackCommand = null;
    }

    /**
     * Has no effect in this class. A subclass can override it to recolor its navigation.
     */
    void setNavigationColors(ActivityMain.NavigationColor color) {

    }

    private void loadInterstitialAd() {
        // The null check keeps an ad that was already fetched instead of requesting another.
        if (!PremiumStatus.isPremiumUser() && interstitialAd == null) {
            interstitialAd = AdsManager.fetchAdmobInterstitialAd(this, AdsManager.InterstitialLocation.EXIT);
        }
    }

    void reloadInterstitialAd() {
        if (!PremiumStatus.isPremiumUser()) {
            // The reference is dropped first because loadInterstitialAd only fetches when none is
            // held.
            removeInterstitialAd();
            loadInterstitialAd();
        }
    }

    void removeInterstitialAd() {
        interstitialAd = null;
    }
}
