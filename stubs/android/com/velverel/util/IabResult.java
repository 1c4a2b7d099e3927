/*
 * Stand-in for Play billing's result of an in-app billing call.
 */
package com.velverel.util;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public String getMessage() {
		return mMessage;
	}
}
