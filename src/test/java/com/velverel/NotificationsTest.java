/*
 * Checks, under Robolectric, how the app stores, shows and acknowledges the alert messages one
 * group member raises for another through the backend. stored() counts the notification items the
 * app has saved, pending() asks the backend for the receiver's unacknowledged messages, and
 * posted() reads the notification the shadow NotificationManager holds under an id. push() replays
 * a backend message as a GCM receive broadcast, then runs the intent service that broadcast
 * started, idling the main looper before and after.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.velverel.broadcastreceiver.Notif911Broad;
import com.velverel.broadcastreceiver.NotifAlertBroad;
import com.velverel.broadcastreceiver.NotifContactBroad;
import com.velverel.broadcastreceiver.PendingNotifBroadReceiver;
import com.velverel.controller.NotificationItemCtrl;
import com.velverel.entities.NotificationItem;
import com.velverel.gcm.GcmIntentService;
import com.velverel.services.GetAllMessagesIntentService;
import com.velverel.sharepref.UserProfileSharePref;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Push messages, pending messages and the notifications list. */
public class NotificationsTest extends AppTestBase {

	private static int stored() {
		NotificationItemCtrl ctrl = new NotificationItemCtrl(app());
		// A null list from the controller counts as 0 stored items.
		return ctrl.getAlstNotifItem(app()) == null ? 0 : ctrl.getAlstNotifItem(app()).size();
	}

	private static JSONArray pending(String token) throws Exception {
		// The backend lists only the token owner's messages not yet acknowledged, so a length of 0
		// after handling means the app acknowledged each one.
		return post("/user/getAllMessages", new JSONObject().put("token", token)).getJSONArray("data");
	}

	private static Notification posted(int id) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	/** Sends the message as GCM does, then runs the service the receiver starts. */
	private static void push(JSONObject message) throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.velverel");
		// getString throws JSONException when the message lacks any of these eight keys.
		for (String key : new String[] { "id", "msgId", "title", "address", "latitude", "longitude", "time", "alertType" }) {
			intent.putExtra(key, message.getString(key));
		}
		app().sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records a startService call without running the service, so the one the
		// receiver asked for is built with the intent startedService returns and its handleIntent
		// is called directly.
		Robolectric.buildIntentService(GcmIntentService.class, startedService(GcmIntentService.class)).handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The backend queues Xena's emergency call for every member but her, so Yann has exactly 1
	 * pending message. The first push must store it, post the 911 notification with her name and
	 * address, and acknowledge it. The same message again keeps 1 stored item, and so does a copy
	 * under msgId 999999 once the logout flag is false.
	 */
	@Test
	public void aPushIsStoredOnceNotifiedAndAcknowledged() throws Exception {
		String groupName = newGroupName();
		String sender = signUp("Xena", groupName);
		String receiver = signUp("Yann", groupName);
		login(receiver, "secret");
		String token = token(receiver);
		// userId is not read on this path; the whole group but the caller is told.
		post("/family/emergency/call", new JSONObject().put("token", token(sender)).put("userId", 0)
				.put("latitude", 40.5).put("longitude", -74.25).put("address", "1 Main Street"));
		JSONObject message = pending(token).getJSONObject(0);

		push(message);
		assertEquals(1, stored());
		Notification notification = posted(Notif911Broad.NOTIFICATION_ID);
		assertEquals("911 Call made by : Xena", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("1 Main Street", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
		assertEquals(0, pending(token).length());

		push(message);
		assertEquals(1, stored());
		UserProfileSharePref.setLogoutFlag(app(), false);
		push(message.put("msgId", "999999"));
		assertEquals(1, stored());
	}

	/**
	 * The alert notification, read under NotifAlertBroad.NOTIFICATION_ID, must still open notif_id
	 * 5 after the contact notice with 6 is posted.
	 */
	@Test
	public void eachKindOfNoticeOpensItsOwnMessage() {
		new NotifAlertBroad().onReceive(app(), new Intent().putExtra("notif_id", 5L).putExtra("message", "Alert"));
		new NotifContactBroad().onReceive(app(), new Intent().putExtra("notif_id", 6L).putExtra("message", "Contact"));
		Intent opens = shadowOf(posted(NotifAlertBroad.NOTIFICATION_ID).contentIntent).getSavedIntent();
		assertEquals(5L, opens.getLongExtra("notif_id", 0));
	}

	@Test
	public void pendingMessagesAreStoredOnceAcknowledgedAndCounted() throws Exception {
		String groupName = newGroupName();
		String sender = signUp("Zoe", groupName);
		String receiver = signUp("Abe", groupName);
		login(receiver, "secret");
		String token = UserProfileSharePref.getUserInfo(app()).getToken();
		long receiverId = UserProfileSharePref.getUserInfo(app()).getUserId();
		String senderToken = token(sender);
		post("/family/emergency/call", new JSONObject().put("token", senderToken).put("userId", 0)
				.put("latitude", 1.5).put("longitude", 2.5).put("address", ""));
		// This queues a second message for the receiver, after the emergency one; the backend
		// refuses a userId outside the sender's group.
		post("/family/contact/user", new JSONObject().put("token", senderToken).put("userId", receiverId)
				.put("latitude", 1.5).put("longitude", 2.5));
		NotificationItem already = new NotificationItem();
		// The emergency call, queued first, is saved locally beforehand, so the service must not
		// store it again yet still acknowledge it.
		already.setServerMsgId(pending(token).getJSONObject(0).getLong("msgId"));
		new NotificationItemCtrl(app()).insert(app(), already);

		Robolectric.buildIntentService(GetAllMessagesIntentService.class, new Intent()).handleIntent();
		waitFor(() -> posted(PendingNotifBroadReceiver.NOTIFICATION_ID) != null);
		assertEquals(2, stored());
		assertEquals(0, pending(token).length());
		// Only newly stored messages are counted: 2 pending less the 1 already saved.
		assertEquals("1 messages received.",
				posted(PendingNotifBroadReceiver.NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}

	@Test
	public void theListShowsNewestFirstDeletesAndNeedsTheNetworkToOpen() throws Exception {
		login(signUp("Bea", newGroupName()), "secret");
		NotificationItemCtrl ctrl = new NotificationItemCtrl(app());
		for (int i = 0; i < 2; i++) {
			NotificationItem item = new NotificationItem();
			item.setMessage("Please Contact : " + i);
			item.setAddress("Street " + i);
			// Item 1 is 60000 ms later than item 0, so newest first puts it at row 0.
			item.setDateTime(new Date(1700000000000L + i * 60000L));
			ctrl.insert(app(), item);
		}
		MainFormAct act = Robolectric.buildActivity(MainFormAct.class).setup().get();
		act.findViewById(R.id.act_mf_BtnNotification).performClick();
		waitFor(() -> act.findViewById(R.id.frag_notif_LvNotifList) != null);
		ListView list = (ListView) act.findViewById(R.id.frag_notif_LvNotifList);
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.adp_ni_TvTitle);
		assertEquals("Please Contact : 1", title.getText().toString());

		// Deleting row 0 must take both the adapter and the store from 2 items to 1.
		list.getAdapter().getView(0, null, list).findViewById(R.id.adp_ni_BtnDelete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, stored());

		// With no active network, tapping the remaining row must show the no-connection toast.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.adp_ni_LlNotifiItem).performClick();
		assertEquals(act.getString(R.string.msg_no_internet_connection), ShadowToast.getTextOfLatestToast());
	}
}
