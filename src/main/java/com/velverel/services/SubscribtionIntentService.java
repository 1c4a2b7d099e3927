/*
 * Sends a purchase token from the starting intent to the server's new-purchase endpoint, together
 * with the stored user's id, token and device id, and then records the purchase flag the server
 * returns. onHandleIntent takes the token out of the extras and passes it to newPurchase, which
 * builds a JSON body and posts it. When the reply has status 200, the response handler shows the
 * server's message as a toast through showMsg and saves the flag through UserProfileSharePref.
 * Nothing is sent when no user info is stored.
 */
package com.velverel.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.velverel.entities.UserInfo;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SubscribtionIntentService extends IntentService {
    private static final String TAG = "SubscribtionIntentService";

    public SubscribtionIntentService() {
        super("SubscribtionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Defaults to an empty string, so an intent with no extras or no "purchaseToken" key still
        // triggers a post, with an empty token.
        String purchToken = "";
        String oAuthToken = "";

        Bundle bundle = intent.getExtras();
        if (Utils.isObjNotNull(bundle)) {
            if (bundle.containsKey("purchaseToken"))
                purchToken = bundle.getString("purchaseToken");
        }

        // Logs only whether an OAuth token exists, never its value.
        Log.d(TAG, "OAuthToken available : " + Utils.isObjNotNull(Utils.getOAuthToken(getApplicationContext())));
        newPurchase(purchToken, oAuthToken);
    }


    protected void newPurchase(String receivedPurchaseToken, String oAuthToken) {
        try {

            // When no user info is stored, no request is made and the method returns silently.
            UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());
            if (Utils.isObjNotNull(userInfo)) {
                long userId = userInfo.getUserId();
                String deviceId = Utils.getAndroidId(getApplicationContext());
                String purchaseToken = receivedPurchaseToken;
                int deviceType = 0;
                String token = userInfo.getToken();


                JSONObject jsonParent = new JSONObject();
                jsonParent.put("userId", userId);
                jsonParent.put("deviceId", deviceId);
                jsonParent.put("purchaseToken", purchaseToken);
                jsonParent.put("deviceType", deviceType);
                // The OAuth token in the body is read from Utils.getOAuthToken at the moment the
                // body is built.
                jsonParent.put("oAuthToken", Utils.getOAuthToken(getApplicationContext()));
                jsonParent.put("token", token);

                StringEntity entity = new StringEntity(jsonParent.toString());
                Log.d(TAG, "jsonParent keys : " + jsonParent.names());

                FTAsyncClientHTTP.getSyncHttpClient().post(getApplicationContext(),
                        FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_NEW_PURCHASE, entity, "application/json",
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Log.d(TAG, "In onSuccess() : " + responseBody);
                                try {

                                    if (Utils.isObjNotNull(responseBody)) {

                                        Log.d(TAG, "In onSuccess() : " + new String(responseBody));

                                        // A parse failure here, or a missing "status",
                                        // "purchaseFlag" or "msg" key (getInt and getString throw
                                        // JSONException), jumps to the catch below, so no flag is
                                        // saved and no toast is shown.
                                        JSONObject jsonResponse = new JSONObject(new String(responseBody));

                                        int status = jsonResponse.getInt("status");
                                        if (status == 200) {
                                            int purchaseFlag = jsonResponse.getInt("purchaseFlag");


                                            // The toast is queued before the flag is stored, so a
                                            // failure while storing still leaves the message
                                            // shown.
                                            showMsg(jsonResponse.getString("msg"));

                                            //set purchase flag in user info and shared preference
                                            UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());
                                            if (Utils.isObjNotNull(userInfo)) {
                                                userInfo.setPurchaseFlag(purchaseFlag);

                                            }
                                            // Written to shared preferences whether or not a
                                            // UserInfo was found, so the persisted flag changes
                                            // even when there is no in-memory object to update.
                                            UserProfileSharePref.setPurchaseFlag(getApplicationContext(),purchaseFlag);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Exce In onSuccess() : " + e.getMessage());
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // Network and HTTP errors are only logged, and the purchase is not
                                // sent again.
                                Log.d(TAG, "In onFailure() : " + responseBody);

                            }
                        });


            }


        } catch (Exception e) {
            // Exceptions raised while building the JSON body or the entity are logged and
            // swallowed, so the service finishes without sending anything.
            Log.e(TAG, "Exce In newPurchase() : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Toasts need a thread with a Looper, so the message is posted to the main looper rather than
     * shown on whatever thread runs the callback.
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
