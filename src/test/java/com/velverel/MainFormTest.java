/*
 * Covers the main screen after a real login through the login screen. It checks the first
 * fragment, the services started, notifications, the group list, the 911 call, the in-app
 * subscription and group deletion. Service work runs by taking the queued intent with
 * startedService and handling it synchronously. Results are then checked at the backend, in
 * preferences, or in the next started activity.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.velverel.controller.NotificationItemCtrl;
import com.velverel.entities.GroupMember;
import com.velverel.entities.NotificationItem;
import com.velverel.fragments.MyFamilyFrag;
import com.velverel.fragments.MyGroupFrag;
import com.velverel.fragments.NotificationFrag;
import com.velverel.gcm.GcmIntentService;
import com.velverel.services.BGLocationUpdateService;
import com.velverel.services.CallNotificationIntentService;
import com.velverel.services.GetAllMessagesIntentService;
import com.velverel.services.SubscribtionIntentService;
import com.velverel.services.VerifySubscriptionService;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.util.IabHelper;
import com.velverel.util.Purchase;
import com.velverel.utility.Constants;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its fragments, services, 911 call, subscription and group deletion. */
public class MainFormTest extends AppTestBase {

	/**
	 * Whatever fragment is in the container now, or null before one is added.
	 */
	private static Object shownFragment(MainFormAct act) {
		return act.getSupportFragmentManager().findFragmentById(R.id.act_mf_FlContainer);
	}

	@Test
	public void showsMyFamilyAndStartsTheBackgroundServices() throws Exception {
		MainFormAct act = openMain(signUp("Gina", newGroupName()));
		assertTrue(shownFragment(act) instanceof MyFamilyFrag);
		// startedService drops every queued start before the match, so these three must have been
		// started in this order.
		startedService(BGLocationUpdateService.class);
		startedService(VerifySubscriptionService.class);
		startedService(GetAllMessagesIntentService.class);
	}

	@Test
	public void aNotificationOpensTheListWhichTakesNewPushesAndOpensTheirPlace() throws Exception {
		login(signUp("Hal", newGroupName()), "secret");
		// A notif_id extra makes the screen open the notification list instead of the family map.
		MainFormAct act = Robolectric.buildActivity(MainFormAct.class,
				new Intent(app(), MainFormAct.class).putExtra("notif_id", 1L)).setup().get();
		waitFor(() -> shownFragment(act) instanceof NotificationFrag);
		ListView list = (ListView) act.findViewById(R.id.frag_notif_LvNotifList);
		assertEquals(0, list.getAdapter().getCount());

		NotificationItem item = new NotificationItem();
		item.setMessage("911 Call made by : Ivy");
		item.setAddress("1 Main Street");
		item.setLatitude(40.5);
		item.setLongitude(-74.25);
		item.setAlertType(1);
		item.setDateTime(new Date());
		// The item is stored in the local database first, then announced by broadcast with its id,
		// as a push would be.
		long notifId = new NotificationItemCtrl(act).insert(act, item);
		act.sendBroadcast(new Intent(GcmIntentService.BROADCAST_NOTIFICATION).putExtra("notif_id", notifId));
		waitFor(() -> list.getAdapter().getCount() == 1);

		// With no view to recycle the adapter builds a fresh row. Clicking it opens a geo: map
		// intent built from the item's latitude and longitude.
		list.getAdapter().getView(0, null, list).findViewById(R.id.adp_ni_LlNotifiItem).performClick();
		Intent geo = nextStarted(act);
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The URI is the failure message, so a mismatch shows the actual value.
		assertTrue(geo.getData().toString(), geo.getData().toString().startsWith("geo:40.5,-74.25?q="));
	}

	@Test
	public void addMemberOpensTheRegistrationFormAndTheGroupReloadsOnReturn() throws Exception {
		String groupName = newGroupName();
		MainFormAct act = openMain(signUp("Jack", groupName));
		act.findViewById(R.id.act_mf_BtnMyGroup).performClick();
		waitFor(() -> act.findViewById(R.id.frag_mg_LvGroupMember) != null);
		ListView list = (ListView) act.findViewById(R.id.frag_mg_LvGroupMember);
		// An admin's list holds five rows. Here only row 0 is a member, and row 1 is an empty row
		// whose no-member text opens the form.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		list.getAdapter().getView(1, null, list).findViewById(R.id.adp_gm_TvNoMember).performClick();
		Intent form = nextStarted(act);
		assertEquals(RegistationFormAct.class.getName(), form.getComponent().getClassName());

		signUp("Kim", groupName);
		// The list reloads on any return from the form, even a cancel, and then shows Kim, who was
		// added at the backend meanwhile.
		shadowOf(act).receiveResult(form, Activity.RESULT_CANCELED, null);
		waitFor(() -> list.getAdapter() != null && ((GroupMember) list.getAdapter().getItem(1)).getUserId() != 0);
		assertEquals("Kim", ((GroupMember) list.getAdapter().getItem(1)).getFirstName());
	}

	@Test
	public void call911TellsTheFamilyDialsAndComesBackAfterTheCall() throws Exception {
		String groupName = newGroupName();
		String other = signUp("Lea", groupName);
		MainFormAct act = openMain(signUp("Max", groupName));
		// The menu item dials 911 directly with ACTION_CALL and queues the service that tells the
		// family.
		shadowOf(act).clickMenuItem(R.id.menu_mf_call911);
		Intent dial = nextStarted(act);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:911", dial.getData().toString());

		Intent call = startedService(CallNotificationIntentService.class);
		Robolectric.buildIntentService(CallNotificationIntentService.class, call).handleIntent();
		JSONArray messages = post("/user/getAllMessages", new JSONObject().put("token", token(other))).getJSONArray("data");
		// Lea's messages begin with the call alert carrying Max's first name.
		assertEquals("911 Call made by : Max", messages.getJSONObject(0).getString("title"));
		// With the backend down, the same intent ends in the connection-timeout toast. The finally
		// brings the backend back for later tests.
		BACKEND.setDown(true);
		try {
			Robolectric.buildIntentService(CallNotificationIntentService.class, call).handleIntent();
		} finally {
			BACKEND.setDown(false);
		}
		waitFor(() -> act.getString(R.string.msg_connection_timeout).equals(ShadowToast.getTextOfLatestToast()));

		TelephonyManager phone = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// An off-hook state followed by idle counts as a finished call and reopens
		// LunchingScreenAct.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(LunchingScreenAct.class.getName(), nextStarted(act).getComponent().getClassName());
	}

	@Test
	public void subscribeIsUnpaidUnlessPaidAndThenRecordsThePurchase() throws Exception {
		MainFormAct act = openMain(signUp("Ned", newGroupName()));
		shadowOf(act).clickMenuItem(R.id.menu_mf_subscribe);
		// Until answerPaid is called, the billing flow ends canceled, and no purchase status is
		// stored.
		assertEquals("Subscription not completed: User canceled.", dialogMessage());
		assertFalse(UserProfileSharePref.getPurchaseStatus(act));

		// The next purchase attempt succeeds with this SKU and token. The purchase is stored, then
		// the queued service records it and sets the flag to 1.
		IabHelper.answerPaid(new Purchase(Constants.SKU_FAMILY, "purchase-token-1"));
		shadowOf(act).clickMenuItem(R.id.menu_mf_subscribe);
		assertEquals("purchase-token-1", UserProfileSharePref.getPurchase(act).getPurchaseToken());
		Intent purchase = startedService(SubscribtionIntentService.class);
		Robolectric.buildIntentService(SubscribtionIntentService.class, purchase).handleIntent();
		assertEquals(1, UserProfileSharePref.getPurchaseFlag(act));
	}

	@Test
	public void deleteGroupLogsOutOnlyWithTheAdminsEmail() throws Exception {
		String email = signUp("Olga", newGroupName());
		MainFormAct act = openMain(email);
		// A wrong email keeps the group and shows "Invalid email id."
		deleteGroup(act, "someone@family.test");
		assertEquals("Invalid email id.", dialogMessage());
		deleteGroup(act, email);
		waitFor(act::isFinishing);
		assertEquals("Group deleted.", ShadowToast.getTextOfLatestToast());
		assertFalse(UserProfileSharePref.getLogoutFlag(act));
		assertEquals(LoginScreenAct.class.getName(), nextStarted(act).getComponent().getClassName());
	}

	/**
	 * The previous dialog is remembered, so the wait needs a new dialog. A message dialog still
	 * open from an earlier call would otherwise pass a mere null check.
	 */
	private static void deleteGroup(MainFormAct act, String email) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(act).clickMenuItem(R.id.menu_mf_delete_group);
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.dlg_dg_EdtEmailId)).setText(email);
		dlg.findViewById(R.id.dlg_dg_BtnDone).performClick();
	}
}
