package com.velverel.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.velverel.broadcastreceiver.BGServiceLocationReceiver;
import com.velverel.entities.UserInfo;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Sends the phone's location to the server while the user is logged in; BGServiceLocationReceiver
 * starts it again when it is destroyed.
 */
public class BGLocationUpdateService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "BGLocationUpdateService";
    final int UPDATE_INTERVAL = 1000 * 60 * 5;

    private SharedPreferences mSharpref;
    private SharedPreferences.Editor mEditor;
    private GoogleApiClient mGoogleApiClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()  ");
        super.onCreate();

        mSharpref = getApplicationContext().getSharedPreferences(Constants.SERVICE_LAT_LONG, 0);
        mEditor = mSharpref.edit();
        mEditor.putBoolean(Constants.FLAG_SERVICE_LAT_LONG, true);
        mEditor.commit();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()  ");
        return START_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);

        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (Utils.isObjNotNull(location)) {
            onLocationChanged(location);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "onConnectionFailed() : " + result);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()  ");

        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        mEditor.putBoolean(Constants.FLAG_SERVICE_LAT_LONG, false);
        mEditor.commit();

        Intent i = new Intent(BGServiceLocationReceiver.BG_SERVICE_LOCATION_ACTION);
        sendBroadcast(i);

        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());
            if (Utils.isObjNotNull(userInfo)) {
                userInfo.setLatitude(location.getLatitude());
                userInfo.setLongitude(location.getLongitude());
                userInfo.setLocationUpdateTime(new Date());
                UserProfileSharePref.setUserInfo(getApplicationContext(), userInfo);

                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    JSONObject jsonParent = new JSONObject();
                    jsonParent.put(Constants.WSKEY_UPDATE_LOCATION_USERTOKEN, userInfo.getToken());
                    jsonParent.put(Constants.WSKEY_UPDATE_LOCATION_LATITUDE, location.getLatitude());
                    jsonParent.put(Constants.WSKEY_UPDATE_LOCATION_LONGITUDE, location.getLongitude());

                    StringEntity entity = new StringEntity(jsonParent.toString());

                    FTAsyncClientHTTP.getAsyncHttpClient().post(getApplicationContext(),
                            FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_UPDATE_LOCATION, entity,
                            FTAsyncClientHTTP.FT_APPLICATION_JSON, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                if (Utils.isObjNotNull(responseBody)) {
                                    JSONObject jsonResponse = new JSONObject(new String(responseBody));
                                    int status = jsonResponse.getInt(Constants.KEY_STATUS);
                                    Log.d(TAG, "onSuccess() status : " + status);
                                    if (status == Constants.KEY_STATUS_403) {
                                        //refresh token from server
                                        Intent i = new Intent(getApplicationContext(), UpdateTokenIntentService.class);
                                        startService(i);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Exce In onSuccess() : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Log.d(TAG, "onFailure() : " + responseBody);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onLocationChanged() : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
