/*
 * Stand-in for Play billing's in-app billing helper. There is no Play store here: every purchase
 * answers unpaid (the user cancelled), unless a test has called answerPaid, which makes the next
 * purchase of that product go through once.
 */
package com.velverel.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static Purchase sNextPurchase;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: the next purchase answers with this record.
	 */
	public static void answerPaid(Purchase purchase) {
		sNextPurchase = purchase;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		// Answers at once; the real helper answers from handleActivityResult.
		Purchase purchase = sNextPurchase;
		sNextPurchase = null;
		if (purchase != null && sku.equals(purchase.getSku())) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"User canceled."), null);
		}
	}
}
