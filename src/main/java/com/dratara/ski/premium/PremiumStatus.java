package com.dratara.ski.premium;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.dratara.ski.sharedprefs.SharedPrefsDefault;

import java.util.List;

public class PremiumStatus {
	/**
	 * Used for storing whether the user has purchased our premium version
	 *
	 */

	private static final String TAG = "PremiumStatus";

	public static final String PREMIUM_SKU = "premium_features";
	private static final String PREMIUM_PURCHASED = "ppp";

	private static boolean status = false;


	public static boolean isPremiumUser() {
		return status;
	}

	public static boolean verifyPurchase(Context context, List<Purchase> purchases) {
		/*
		 * Loop through purchased items and unlock premium if needed
		 */

		status = SharedPrefsDefault.getInstance(context).get(PREMIUM_PURCHASED, false);

		for (Purchase purchase : purchases) {
			if (purchase.getSku().equals(PREMIUM_SKU)) {
				SharedPrefsDefault.getInstance(context).put(PREMIUM_PURCHASED, true);
				status = true;
			}
		}

		return status;
	}
}
