/*
 * Presents the premium feature screen with one purchase button labelled with the in-app product's
 * price. onCreateView binds the views, sets up the host ActivityBase's toolbar and blue navigation
 * colours, and creates a BillingManager. Once billing setup finishes, fetchPrice queries the
 * product details and either enables the button or shows an error. Tapping the button starts the
 * purchase flow, and a purchase that passes PremiumStatus.verifyPurchase resets the floating
 * picker and relaunches ActivityMain.
 */
package com.dratara.ski.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dratara.ski.R;
import com.dratara.ski.premium.BillingManager;
import com.dratara.ski.premium.PremiumStatus;
import com.dratara.ski.ui.floating.FloaterController;

import java.util.ArrayList;
import java.util.List;

public class FragmentPremiumMissing extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragmentPremiumMissing";
    Unbinder unbinder;
    @BindView(R.id.premiumButton) Button purchaseButton;

    private BillingManager billingManager;

    public static FragmentPremiumMissing newInstance() {
        FragmentPremiumMissing fragment = new FragmentPremiumMissing();

        // Sequential ordering: the app bar and info panel slide in from the top first, then the
        // text and button fade in.
        TransitionSet transitionSet = new TransitionSet()
                .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                .addTransition(new Slide(Gravity.TOP).addTarget(R.id.appbar).addTarget(R.id.premiumInfo))
                .addTransition(new Fade().addTarget(R.id.premiumText).addTarget(R.id.premiumButton));
        fragment.setEnterTransition(transitionSet);
        fragment.setExitTransition(new Fade());

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_premium_feature, container, false);
        unbinder = ButterKnife.bind(this, v);

        ((ActivityBase) getActivity()).setupComponents(v.findViewById(R.id.toolbar));
        ((ActivityBase) getActivity()).setNavigationColors(ActivityMain.NavigationColor.BLUE);

        purchaseButton.setOnClickListener(this);

        // The manager created here is destroyed in onDestroyView.
        loadBillingComponents();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // billingManager is set by now because onCreateView always creates it.
        billingManager.destroy();
    }

    private void loadBillingComponents() {
        billingManager = new BillingManager(getActivity(), new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                fetchPrice();
            }

            @Override
            public void onConsumeFinished(String token, int result) {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Only a verified purchase triggers activation; any other update is ignored.
                if (PremiumStatus.verifyPurchase(getActivity(), purchases)) {
                    Toast.makeText(getActivity(), R.string.activating_premium, Toast.LENGTH_SHORT).show();
                    if (FloaterController.getInstance(getActivity()) != null) {
                        FloaterController.getInstance(getActivity()).reset();
                    }
                    // NEW_TASK with CLEAR_TOP relaunches the main activity, and finish() closes
                    // this one.
                    getActivity().startActivity(new Intent(getActivity(), ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().finish();
                }
            }
        });
    }

    private void fetchPrice() {
        List<String> skuList = new ArrayList<>();
        skuList.add("premium_features");

        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, (responseCode, skuDetailsList) -> {
                    // Only the first returned product's price is shown. A non-OK response or an
                    // empty list labels the button with the error text and disables it.
                    // purchaseButton is null-checked because the view may be unbound when the
                    // callback arrives.
                    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList.size() > 0) {
                        if (purchaseButton != null) {
                            purchaseButton.setText(((SkuDetails) skuDetailsList.get(0)).getPrice());
                            purchaseButton.setEnabled(true);
                        }
                    } else {
                        if (purchaseButton != null) {
                            purchaseButton.setText(R.string.error);
                            purchaseButton.setEnabled(false);
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.premiumButton:
                if (billingManager != null) {
                    billingManager.initiatePurchaseFlow("premium_features", BillingClient.SkuType.INAPP);
                }
                break;
        }
    }
}
