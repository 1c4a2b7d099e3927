/*
 * Starts VerifySubscriptionService when its broadcast arrives, but only while
 * UserProfileSharePref's logout flag reads true. The flag is logged first.
 */
package com.velverel.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velverel.services.VerifySubscriptionService;
import com.velverel.sharepref.UserProfileSharePref;

public class VerifySubscriptionReceiver extends BroadcastReceiver {

    private static final String TAG = "VerifySubscriptionReceiver";

    public static final String VERIFY_SUBSCRIPTION = "com.android.velverelVerifySubscrip";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "VerifySubscriptionReceiver : LogoutFlag : "
                + UserProfileSharePref.getLogoutFlag(context));

        // The flag is read a second time for this test. When it is false, the broadcast is ignored
        // and no service is started.
        if (UserProfileSharePref.getLogoutFlag(context)) {
            Intent new_intent = new Intent(context,
                    VerifySubscriptionService.class);
            context.startService(new_intent);
        }

    }

}
