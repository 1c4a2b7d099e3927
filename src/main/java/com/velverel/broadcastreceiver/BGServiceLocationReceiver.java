/*
 * On each broadcast, logs the stored logout flag and starts BGLocationUpdateService only when that
 * flag is true.
 */
package com.velverel.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velverel.services.BGLocationUpdateService;
import com.velverel.sharepref.UserProfileSharePref;

public class BGServiceLocationReceiver extends BroadcastReceiver {

    private static final String TAG = "BGServiceLocationReceiver";

    public static final String BG_SERVICE_LOCATION_ACTION = "com.android.familytraklocation";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "BGServiceLocationReceiver : LogoutFlag : "
                + UserProfileSharePref.getLogoutFlag(context));

        // This second read of the flag is the one that decides. When it is false, the broadcast is
        // dropped and the service is not started.
        if (UserProfileSharePref.getLogoutFlag(context)) {
            Intent new_intent = new Intent(context,
                    BGLocationUpdateService.class);
            context.startService(new_intent);
        }

    }

}
