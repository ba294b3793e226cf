package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing 1.x connection callback.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
