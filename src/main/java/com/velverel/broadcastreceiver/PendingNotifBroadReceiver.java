/*
 * Posts a summary notice that gives the count of received messages, passed in the extra
 * "Pending_Notif_Counts". Tapping it opens MainFormAct with a "tbl_notification" marker extra. The
 * receiver acts only when the intent, its extras and that key are all present, and otherwise does
 * nothing at all. Each post replaces the previous summary under NOTIFICATION_ID 4. Exceptions are
 * logged and no notice is posted.
 */
package com.velverel.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velverel.MainFormAct;
import com.velverel.R;
import com.velverel.utility.Utils;

public class PendingNotifBroadReceiver extends BroadcastReceiver {

    private static final String TAG = "PendingNotifBroadReceiver";
    private NotificationManager mNotificationManager;
    /**
     * The id 4 gives the summary its own slot, apart from the single 911, alert and contact
     * notices (ids 1 to 3).
     */
    public static final int NOTIFICATION_ID = 4;
    public static final String ACTION_NOTIF_PENDING_NOTIF = "com.velverel.receiver.PendingNotifBroadAction";

    @Override
    public void onReceive(Context context, Intent i) {
        try {
            // The checks are nested so that a null intent, null extras or a missing count key each
            // skip all work. In those cases even the cancel is not run, so an earlier summary
            // stays on screen.
            if (Utils.isObjNotNull(i)) {
                Bundle bundle = i.getExtras();
                if (Utils.isObjNotNull(bundle)) {
                    if (bundle.containsKey("Pending_Notif_Counts")) {
                        // The count is taken as given. A value of 0 or a negative number still
                        // produces a notice.
                        int counts = bundle.getInt("Pending_Notif_Counts");

                        mNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // This removes the old summary so that the new count replaces it under the
                        // same id.
                        mNotificationManager.cancel(NOTIFICATION_ID);

                        Intent intent = new Intent(context, MainFormAct.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The extra uses the same string as both key and value. It carries no
                        // notice id, message or address, unlike the single-notice receivers.
                        intent.putExtra("tbl_notification", "tbl_notification");

                        String strTitle = "Message";
                        // For example, a count of 3 gives the text "3 messages received.".
                        String strLongText = counts + " messages received.";
                        // Its own request code, so the single notices opening MainFormAct keep
                        // their extras.
                        PendingIntent contentIntent = PendingIntent.getActivity(context,
                                NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // The summary uses the device's default notification tone rather than a
                        // raw resource from the app.
                        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        // The fixed title "Message" is also the ticker, and the count sentence is
                        // the expanded text. The large-icon cast needs a bitmap drawable, and
                        // auto-cancel dismisses the notice when it is tapped.
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                                context)
                        .setLargeIcon(
                                ((BitmapDrawable) context.getResources()
                                        .getDrawable(
                                                R.drawable.ic_notif_big_company_logo))
                                                .getBitmap())
                                                .setSmallIcon(R.drawable.ic_notif_small_company_logo)
                                                .setContentTitle(strTitle)
                                                .setStyle(new NotificationCompat.BigTextStyle().bigText(strLongText))
                                                .setTicker(strTitle)
                                                .setWhen(System.currentTimeMillis())
                                                .setSound(uriSound)
                                                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                                .setLights(Color.RED, 1000, 1000)
                                                .setAutoCancel(true);
                        mBuilder.setContentIntent(contentIntent);
                        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onReceive() : " + e.getMessage());
            e.printStackTrace();
        }
    }

}
