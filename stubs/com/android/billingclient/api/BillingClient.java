package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing 1.x client: no store exists here. The stand-in store connects,
 * owns the purchases in OWNED_PURCHASES and sells the products in PRODUCTS; both start empty, so
 * it answers unpaid: no purchase, no price, and a purchase flow fails. Only tests add to them.
 * Every answer comes on the main thread, after the call has returned; a connection ended before
 * it was set up reports nothing.
 */
public class BillingClient {
    public static final List<Purchase> OWNED_PURCHASES = Collections.synchronizedList(new ArrayList<>());
    public static final List<SkuDetails> PRODUCTS = Collections.synchronizedList(new ArrayList<>());

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponse {
        int OK = 0;
        int SERVICE_DISCONNECTED = -1;
        int ITEM_UNAVAILABLE = 4;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        handler.post(() -> {
            if (ready) listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(OWNED_PURCHASES));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : new ArrayList<>(PRODUCTS)) {
            if (product.getType().equals(params.skuType) && params.skus.contains(product.getSku())) {
                found.add(product);
            }
        }
        int responseCode = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        handler.post(() -> listener.onSkuDetailsResponse(responseCode, found));
    }

    /**
     * A product the store sells is bought at once and reported as a new purchase; any other
     * flow fails with ITEM_UNAVAILABLE.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (SkuDetails product : new ArrayList<>(PRODUCTS)) {
            if (ready && product.getSku().equals(params.sku) && product.getType().equals(params.skuType)) {
                try {
                    Purchase purchase = new Purchase("{\"productId\":" + JSONObject.quote(params.sku) + "}", "");
                    OWNED_PURCHASES.add(purchase);
                    handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
                    return BillingResponse.OK;
                } catch (JSONException e) {
                    break;
                }
            }
        }
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null));
        return BillingResponse.ITEM_UNAVAILABLE;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
