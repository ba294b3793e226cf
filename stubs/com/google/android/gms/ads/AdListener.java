package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdListener: no ad server exists here, so the stand-in ads
 * call only onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
