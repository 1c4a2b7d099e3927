/*
 * Sends one emergency-call request built from the intent's extras and shows the server's reply as
 * a toast. The response handler reads the status and, for 200, 401 or 410, shows the server's msg
 * text through showMsg; a failed request shows the connection-timeout string instead.
 */
package com.velverel.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.velverel.R;
import com.velverel.utility.Constants;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CallNotificationIntentService extends IntentService {
	private static final String TAG = "CallNotificationIntentService";
	
	public CallNotificationIntentService() {
		super("CallNotificationIntentService");
	}

	/**
	 * Nothing is sent when the intent has no extras. Bundle.getLong and getDouble return 0 for
	 * absent keys, so a missing userId or coordinate goes out as 0.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			if (Utils.isObjNotNull(bundle)) {
				Log.d(TAG, "In onHandleIntent() : "+bundle.getLong("userId"));
				Log.d(TAG, "In onHandleIntent() : "+bundle.getDouble("latitude"));
				Log.d(TAG, "In onHandleIntent() : "+bundle.getDouble("longitude"));
				Log.d(TAG, "In onHandleIntent() : "+bundle.getString("address"));
				
				JSONObject jsonParent = new JSONObject();
				
				String strToken = bundle.getString("token");
				long userId = bundle.getLong("userId");
				Double latitude = bundle.getDouble("latitude");
				Double longitude = bundle.getDouble("longitude");
				String address = bundle.getString("address");
				
				jsonParent.put("token", strToken);
				jsonParent.put("userId", userId);
				jsonParent.put("latitude", latitude);
				jsonParent.put("longitude", longitude);
				jsonParent.put("address", address);
				
				// The body is encoded as UTF-8, so non-ASCII characters in the address are sent
				// intact.
				StringEntity entity = new StringEntity(jsonParent.toString(), "UTF-8");
				FTAsyncClientHTTP.getSyncHttpClient().post(getApplicationContext(), FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_EMERGENCY_CALL, entity, "application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						Log.d(TAG, "onSuccess :"+response);
						try {
							if (Utils.isObjNotNull(response)) {
								Log.d(TAG, "onSuccess Response :"+new String(response));
								JSONObject jsonResponse = new JSONObject(new String(response));
								// Other status values show nothing. A reply that is not JSON, or
								// that has no status or msg, throws here and is only logged by the
								// catch below.
								int status = jsonResponse.getInt("status");
								if (status == Constants.KEY_STATUS_200) {
									showMsg(jsonResponse.getString("msg"));
								}
								else if (status == Constants.KEY_STATUS_401) {
									showMsg(jsonResponse.getString("msg"));
								}
								else if (status == Constants.KEY_STATUS_410) {
									showMsg(jsonResponse.getString("msg"));
								}
							}
						}
						catch (Exception e) {
							Log.e(TAG, "Exce In onsuccess() : " + e.getMessage());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
						Log.d(TAG, "onFailure :"+response);
						showMsg(getString(R.string.msg_connection_timeout));
					}
				});
			}
		}
		catch (Exception e) {
			Log.e(TAG, "Exce In onHandleIntent() : " + e.getMessage());
			e.printStackTrace();
		}
	}

    /**
     * Toasts need a thread with a looper, so the message is posted to a Handler on the main looper
     * instead of being shown from the callback's thread.
     */
    private void showMsg(final String msg) {
    	Handler mHandler = new Handler(getMainLooper());
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				Utils.showToastMsg(getApplicationContext(), msg);
			}
		});
    }
}
