package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing 1.x price query callback.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
