/*
 * Checks the stored user's subscription against the server every twelve hours for as long as the
 * service is started. The updateMarker runnable, first posted from onStartCommand, calls
 * verifySubscription when a network is available and then reposts itself. A 200 reply saves the
 * returned purchase flag, and a 403 starts UpdateTokenIntentService to fetch a fresh token for
 * later checks. onCreate sets a "FlagVerifySubscription" preference and onDestroy clears it, and
 * onDestroy also removes the pending runnable and sends a broadcast.
 */
package com.velverel.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.velverel.entities.UserInfo;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class VerifySubscriptionService extends Service {
    private static final String TAG = "VerifySubscriptionService";
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which is twelve hours and fits in an int, whose maximum
     * is about 2.1 billion.
     */
    final int UPDATE_INTERVAL = 1000 * 60 * 60 * 12;

    private SharedPreferences mSharpref;
    private SharedPreferences.Editor mEditor;
    /**
     * Created with no arguments while the service object is being constructed, so it is bound to
     * the main thread's looper, and updateMarker runs on that thread.
     */
    Handler handler = new Handler();

    Runnable updateMarker = new Runnable() {
        public void run() {
            if(Utils.isNetworkAvailable(getApplicationContext())){
                verifySubscription();
            }
            // Reposted whether or not the check ran, so an offline period only skips that one
            // round, and the chain stops only when onDestroy removes the callback.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()  ");
        super.onCreate();

        // Mode 0 is Context.MODE_PRIVATE, and the flag lets other code tell whether this service
        // is running.
        mSharpref = getApplicationContext().getSharedPreferences("VerifySubscription", 0);
        mEditor = mSharpref.edit();
        mEditor.putBoolean("FlagVerifySubscription", true);
        mEditor.commit();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first check waits the full 43,200,000 ms, the same as UPDATE_INTERVAL, so no check
        // runs at start. START_STICKY asks the system to recreate the service after it is killed,
        // which calls onStartCommand again and schedules the next check.
        Log.d(TAG, "onStartCommand()  ");
        // Start Timer
        handler.postDelayed(updateMarker, 43200000);

        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()  ");

        // Stop Timer
        handler.removeCallbacks(updateMarker);

        // commit writes synchronously, so the false value is stored before the broadcast below
        // goes out.
        mEditor.putBoolean("FlagVerifySubscription", false);
        mEditor.commit();

        // The broadcast carries only this action and no extras, and lets listeners learn that the
        // service has stopped.
        Intent i = new Intent("com.android.velverelVerifySubscrip");
        sendBroadcast(i);

        super.onDestroy();
    }

    protected void verifySubscription() {
        try {
            Log.d(TAG, "verifySubscription()");

            UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());
            if (Utils.isObjNotNull(userInfo)) {
                String token = userInfo.getToken();
                long groupId = userInfo.getGroupId();
                JSONObject jsonParent = new JSONObject();
                jsonParent.put("token", token);
                jsonParent.put("groupId", groupId);

                Log.d(TAG, "jsonParent keys : " + jsonParent.names());

                StringEntity entity = new StringEntity(jsonParent.toString());

                // The reply is handled in the callbacks below rather than by this method, so
                // verifySubscription returns without a result.
                FTAsyncClientHTTP.getAsyncHttpClient().post(getApplicationContext(), FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_VERIFY_SUBSCRIP, entity, "application/json", new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "onSuccess() : " + responseBody);
                        try {
                            if (Utils.isObjNotNull(responseBody)) {
                                Log.d(TAG, "onSuccess() Responce : " + new String(responseBody));

                                JSONObject jsonResponse = new JSONObject(new String(responseBody));

                                int status = jsonResponse.getInt("status");
                                // Any status other than 200 or 403 is ignored.
                                if (status == 200) {
                                    UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());

                                    int purchaseFlag = jsonResponse.getInt("purchaseFlag");


                                    // Saved to preferences before the UserInfo object is touched,
                                    // and saved even when no user info is stored.
                                    UserProfileSharePref.setPurchaseFlag(getApplicationContext(), purchaseFlag);

                                    if (Utils.isObjNotNull(userInfo)) {
                                        userInfo.setPurchaseFlag(purchaseFlag);
                                    }


                                } else if (status == 403) {
                                    //token expire

                                    //refresh token from server
                                    Intent i = new Intent(getApplicationContext(), UpdateTokenIntentService.class);
                                    // This only starts the refresh, and the check is not repeated
                                    // now, so the new token is first used at the next twelve-hour
                                    // run.
                                    startService(i);

                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Exce In onSuccess() : " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Failures are only logged, and the next attempt is the regular
                        // twelve-hour run.
                        Log.d(TAG, "onFailure() : " + responseBody);

                    }
                });

            }
        } catch (Exception e) {
            Log.e(TAG, "verifySubscription() : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
