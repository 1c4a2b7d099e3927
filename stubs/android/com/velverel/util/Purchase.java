/*
 * Stand-in for Play billing's purchase record: the product bought and the token Play gives it.
 */
package com.velverel.util;

public class Purchase {

	private final String mSku;
	private final String mPurchaseToken;

	public Purchase(String sku, String purchaseToken) {
		mSku = sku;
		mPurchaseToken = purchaseToken;
	}

	public String getSku() {
		return mSku;
	}

	public String getPurchaseToken() {
		return mPurchaseToken;
	}
}
