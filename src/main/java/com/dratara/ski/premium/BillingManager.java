package com.dratara.ski.premium;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the billing client when built. Once connected it calls onBillingClientSetupFinished
 * and then reports the owned in-app purchases, an empty list when there are none or the query
 * fails. Purchases from a purchase flow are reported the same way. The client answers on the main
 * thread, after the call that asked has returned.
 */
public class BillingManager implements PurchasesUpdatedListener {
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    // Only an Activity can start a purchase flow; the floating picker never does.
    private final Context context;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;

    public BillingManager(Context context, BillingUpdatesListener listener) {
        this.context = context;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    listener.onBillingClientSetupFinished();
                }
                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        listener.onPurchasesUpdated(responseCode == BillingClient.BillingResponse.OK && purchases != null
                ? purchases : new ArrayList<>());
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(), listener);
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        billingClient.launchBillingFlow((Activity) context,
                BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build());
    }

    public void destroy() {
        billingClient.endConnection();
    }
}
