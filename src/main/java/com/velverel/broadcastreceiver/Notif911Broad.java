/*
 * Turns a broadcast that carries a notice id, a message and an address into one 911 status-bar
 * notice with its own raw sound. Tapping the notice opens MainFormAct with the same three extras.
 * Each broadcast cancels and reposts under NOTIFICATION_ID, so only one 911 notice shows at a
 * time. Any exception, such as a broadcast without extras, is logged and no notice is posted.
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

public class Notif911Broad extends BroadcastReceiver {

    private static final String TAG = "Notif911Broad";
    /**
     * This is reassigned on every onReceive call, so it carries nothing from one broadcast to the
     * next.
     */
    private NotificationManager mNotificationManager;
    /**
     * This differs from the alert (2), contact (3) and pending (4) receivers' ids, so each kind
     * has its own slot in the status bar.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String ACTION_NOTIF_911 = "com.velverel.receiver.Notif911BroadAction";

    @Override
    public void onReceive(Context context, Intent i) {
        try {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling first clears the previous 911 notice before the new one is posted under
            // the same id.
            mNotificationManager.cancel(NOTIFICATION_ID);

            // getExtras() is null when the broadcast has no extras, and the call on it then throws
            // into the catch below. A missing key gives 0 for the id and null for the two strings.
            long notiId = i.getExtras().getLong("notif_id");
            String strTitle = i.getExtras().getString("message");
            String strAddress = i.getExtras().getString("address");

            Intent intent = new Intent(context, MainFormAct.class);
            // With both flags, a running MainFormAct has the activities above it cleared and is
            // handed this intent through onNewIntent instead of starting a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notif_id", notiId);
            intent.putExtra("message", strTitle);
            intent.putExtra("address", strAddress);

            // Its own request code with FLAG_UPDATE_CURRENT: the newest 911 notice's extras replace
            // the last one's, and the other kinds' notices keep theirs.
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The URI is built from the package name and the raw resource's integer id.
            Uri uriSound = Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + R.raw.sound_911);
            // The message serves as both title and ticker, and the address is the expanded big
            // text. The large-icon cast needs the drawable to be a bitmap. Auto-cancel removes the
            // notice once it is tapped.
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
