/*
 * Refreshes the stored user's session token by posting the user id and the current token to the
 * update-token endpoint. When the reply's status equals Constants.KEY_STATUS_200, the token in the
 * reply replaces the old one in the stored UserInfo. Any other status clears the logout flag and
 * stops the background location and subscription-verification services. VerifySubscriptionService
 * starts this service when its check gets a 403, and no request is made when no user info is
 * stored.
 */
package com.velverel.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.velverel.entities.UserInfo;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UpdateTokenIntentService extends IntentService {

    private static final String TAG = "UpdateTokenIntentService";

    public UpdateTokenIntentService() {
        super("UpdateTokenIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            // Read once before the request, and the callback below updates and saves this same
            // instance.
            UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());

            if (Utils.isObjNotNull(userInfo)) {
                long userId = userInfo.getUserId();
                String token = userInfo.getToken();

                JSONObject jsonParent = new JSONObject();
                jsonParent.put("token", token);
                jsonParent.put("userId", userId);

                // The StringEntity constructor can throw UnsupportedEncodingException, which the
                // outer catch logs.
                StringEntity entity = new StringEntity(jsonParent.toString());
                Log.d(TAG, "jsonParent keys : " + jsonParent.names());


                FTAsyncClientHTTP.getSyncHttpClient().post(getApplicationContext(),
                        FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_UPDATE_TOKEN, entity, "application/json",
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  byte[] responseBody) {
                                Log.d(TAG, "onSuccess() : " + responseBody);
                                try {

                                    if (Utils.isObjNotNull(responseBody)) {
                                        Log.d(TAG, "onSuccess() Response length : "
                                                + responseBody.length);
                                        JSONObject jsonResponse = new JSONObject(new String(
                                                responseBody));

                                        int status = jsonResponse.getInt("status");

                                        if (status == Constants.KEY_STATUS_200) {

                                            // A reply with a matching status but no "token" key
                                            // throws here, which leaves the stored token
                                            // unchanged.
                                            String strToken = jsonResponse.getString("token");
                                            userInfo.setToken(strToken);
                                            // Saves the whole object that was read before the
                                            // request, so its other fields are written back with
                                            // the values they had at that time.
                                            UserProfileSharePref.setUserInfo(getApplicationContext(), userInfo);

                                        } else {
                                            // Stopping VerifySubscriptionService runs its
                                            // onDestroy, which clears its running flag in
                                            // preferences and sends its broadcast.
                                            UserProfileSharePref.setLogoutFlag(getApplicationContext(), false);
                                            stopService(new Intent(getApplicationContext(), BGLocationUpdateService.class));
                                            stopService(new Intent(getApplicationContext(), VerifySubscriptionService.class));


                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Exce In onSuccess() : " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                                // Failures are only logged, the old token stays stored, and
                                // nothing retries the request.
                                Log.d(TAG, "onFailure() : " + responseBody);
                            }
                        });
            }

        } catch (Exception e) {
            Log.e(TAG, "onHandleIntent() : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
