/*
 * Posts a status-bar alert notice from a broadcast's notice id, message and address. Tapping the
 * notice opens MainFormAct with those extras. Every broadcast replaces the previous alert notice
 * under NOTIFICATION_ID 2, so alerts never stack. If the extras are missing or any step throws,
 * the error is logged and nothing is shown.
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
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velverel.MainFormAct;
import com.velverel.R;

public class NotifAlertBroad extends BroadcastReceiver {

    private static final String TAG = "NotifAlertBroad";
    /**
     * This id is unique among the 911 (1), contact (3) and pending (4) receivers, so an alert
     * never replaces another kind's notice.
     */
    public static final int NOTIFICATION_ID = 2;
    private NotificationManager mNotificationManager;
    public static final String ACTION_NOTIF_ALERT = "com.velverel.receiver.NotifAlertBroadAction";

    @Override
    public void onReceive(Context context, Intent i) {
        try {
            // The manager is looked up again on each broadcast, and the field keeps no state
            // between calls.
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This clears the prior alert so that the post below shows only the newest one.
            mNotificationManager.cancel(NOTIFICATION_ID);

            // A broadcast with no extras makes getExtras() null and throws into the catch. Absent
            // keys yield 0 and null.
            long notiId = i.getExtras().getLong("notif_id");
            String strTitle = i.getExtras().getString("message");
            String strAddress = i.getExtras().getString("address");

            Intent intent = new Intent(context, MainFormAct.class);
            // If MainFormAct is already in the task, the activities above it are cleared and it
            // receives this intent through onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notif_id", notiId);
            intent.putExtra("message", strTitle);
            intent.putExtra("address", strAddress);

            // Its own request code, so the other kinds' notices don't overwrite its extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The same sound as NotifContactBroad, so both kinds play the same tone.
            Uri uriSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_alert);
            // The title and ticker are the message, and the expanded text is the address. The
            // big-icon drawable must be a bitmap for the cast, and auto-cancel dismisses the
            // notice when it is tapped.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
            .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_notif_big_company_logo)).getBitmap())
            .setSmallIcon(R.drawable.ic_notif_small_company_logo)
            .setContentTitle(strTitle)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(strAddress))
            .setTicker(strTitle)
            .setWhen(System.currentTimeMillis())
            .setSound(uriSound)
            .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
            .setLights(Color.RED, 1000, 1000)
            .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } catch (Exception e) {
            Log.e(TAG, "In OnReceive() : " + e.getMessage());
            e.printStackTrace();
        }
    }

}
