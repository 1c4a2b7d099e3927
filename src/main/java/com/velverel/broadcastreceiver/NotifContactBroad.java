/*
 * Shows a contact notice in the status bar for each matching broadcast, using the notice id,
 * message and address from its extras. Tapping the notice opens MainFormAct with those three
 * values. Each broadcast cancels and reposts under NOTIFICATION_ID 3, so only the latest contact
 * notice is visible. Failures, including a broadcast without extras, are caught and logged and no
 * notice appears.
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

public class NotifContactBroad extends BroadcastReceiver {

    private static final String TAG = "NotifContactBroad";
    /**
     * This field is set afresh in each onReceive call and is not read anywhere else.
     */
    private NotificationManager mNotificationManager;
    /**
     * The value 3 keeps contact notices apart from the 911 (1), alert (2) and pending (4) ids.
     */
    public static final int NOTIFICATION_ID = 3;
    public static final String ACTION_NOTIF_CONTACT = "com.velverel.receiver.NotifContactBroadAction";

    @Override
    public void onReceive(Context context, Intent i) {
        try {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // This drops the earlier contact notice before the replacement is posted under the
            // same id.
            mNotificationManager.cancel(NOTIFICATION_ID);

            // If the broadcast has no extras, getExtras() returns null and this line throws into
            // the catch. A missing key gives 0 for the id and null for the strings.
            long notiId = i.getExtras().getLong("notif_id");
            String strTitle = i.getExtras().getString("message");
            String strAddress = i.getExtras().getString("address");

            Intent intent = new Intent(context, MainFormAct.class);
            // SINGLE_TOP with CLEAR_TOP reuses a running MainFormAct after clearing the activities
            // above it, and delivers these extras through onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notif_id", notiId);
            intent.putExtra("message", strTitle);
            intent.putExtra("address", strAddress);

            // The same sound as NotifAlertBroad.
            Uri uriSound = Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + R.raw.sound_alert);
            // Its own request code with FLAG_UPDATE_CURRENT, so its extras always reflect the most
            // recent contact broadcast and no other kind's.
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The message becomes the title and the ticker, while the address fills the expanded
            // big text. The large-icon cast relies on that drawable being a bitmap, and
            // auto-cancel removes the notice once the user taps it.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context)
                    .setLargeIcon(
                            ((BitmapDrawable) context.getResources().getDrawable(
                                    R.drawable.ic_notif_big_company_logo)).getBitmap())
                    .setSmallIcon(R.drawable.ic_notif_small_company_logo)
                    .setContentTitle(strTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(strAddress))
                    .setTicker(strTitle)
                    .setWhen(System.currentTimeMillis())
                    .setSound(uriSound)
                    .setDefaults(
                            Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                            ).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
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
