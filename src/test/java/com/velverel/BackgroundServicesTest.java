/*
 * Tests three background services under Robolectric: the location updater, the subscription check
 * and the token refresh. Time is moved with the main looper's idleFor. Outcomes are read from
 * shared preferences, from the backend's location and message endpoints, and from Robolectric's
 * queues of started and stopped services. Each test logs in through the login screen first, so the
 * services find a stored user and token. The shared backend's clock is shifted only inside a try
 * whose finally shifts it back, so later tests see unshifted time.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velverel.backend.FamilyBackend;
import com.velverel.entities.UserInfo;
import com.velverel.services.BGLocationUpdateService;
import com.velverel.services.UpdateTokenIntentService;
import com.velverel.services.VerifySubscriptionService;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Location updates, the subscription check and the token refresh. */
public class BackgroundServicesTest extends AppTestBase {

	/**
	 * Mode 0 is MODE_PRIVATE. An absent flag reads false.
	 */
	private static boolean serviceFlag(String prefs, String flag) {
		return app().getSharedPreferences(prefs, 0).getBoolean(flag, false);
	}

	@Test
	public void locationUpdatesReachTheFamilyAndTheServiceComesBack() throws Exception {
		String groupName = newGroupName();
		String other = signUp("Cleo", groupName);
		// Both users join one group. Dan logs in on this phone, and Cleo's token is used to read
		// the group's locations from the backend.
		String own = signUp("Dan", groupName);
		login(own, "secret");
		setLocation(40.75, -74.0);
		// Creates the service, then delivers one start command with flags 0 and start id 1.
		ServiceController<BGLocationUpdateService> service = Robolectric.buildService(BGLocationUpdateService.class).create().startCommand(0, 1);
		// While running, the service keeps its flag set in its own preferences file.
		assertTrue(serviceFlag(Constants.SERVICE_LAT_LONG, Constants.FLAG_SERVICE_LAT_LONG));
		String otherToken = token(other);
		// locationOf gives NaN until Dan appears. NaN == 40.75 is false, so the wait keeps polling
		// until the upload arrives.
		waitFor(() -> locationOf(otherToken, "Dan") == 40.75);
		assertEquals(40.75, UserProfileSharePref.getUserInfo(app()).getLatitude(), 1e-9);

		// A second fix moves Dan again without restarting the service, so updates keep flowing.
		setLocation(41.25, -73.0);
		waitFor(() -> locationOf(otherToken, "Dan") == 41.25);

		// Destroying clears the flag and, once the looper idles, queues a new start of the same
		// service. startedService throws if none was queued.
		service.destroy();
		assertFalse(serviceFlag(Constants.SERVICE_LAT_LONG, Constants.FLAG_SERVICE_LAT_LONG));
		shadowOf(Looper.getMainLooper()).idle();
		startedService(BGLocationUpdateService.class);
	}

	/**
	 * Reads the group's locations as seen by the given token and returns the latitude of the first
	 * entry with that first name.
	 */
	private static double locationOf(String token, String firstName) throws Exception {
		JSONArray data = post("/family/group/location", new JSONObject().put("token", token)).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			if (data.getJSONObject(i).getString("firstName").equals(firstName)) {
				return data.getJSONObject(i).getDouble("latitude");
			}
		}
		return Double.NaN;
	}

	@Test
	public void subscriptionCheckEveryTwelveHoursStoresTheFlagAndRestartsWhileLoggedIn() throws Exception {
		String email = signUp("Emil", newGroupName());
		login(email, "secret");
		// The seed 5 differs from the 0 and 2 the checks store below, so any check that has
		// already run would show.
		UserProfileSharePref.setPurchaseFlag(app(), 5);
		ServiceController<VerifySubscriptionService> service = Robolectric.buildService(VerifySubscriptionService.class).create().startCommand(0, 1);
		// After 11 hours no check has run and the seed stays. One more hour reaches 12, and the
		// check stores 0 within the trial.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(11));
		assertEquals(5, UserProfileSharePref.getPurchaseFlag(app()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		waitFor(() -> UserProfileSharePref.getPurchaseFlag(app()) == 0);

		// Moves the backend clock just past the trial length, so the next 12-hour check stores 2.
		BACKEND.passTime(FamilyBackend.TRIAL_MILLIS + 1);
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(12));
			waitFor(() -> UserProfileSharePref.getPurchaseFlag(app()) == 2);
		} finally {
			BACKEND.passTime(-FamilyBackend.TRIAL_MILLIS - 1);
		}

		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		startedService(VerifySubscriptionService.class);
		// With the logout flag false, destroying a new service queues no restart, so the queue is
		// empty.
		UserProfileSharePref.setLogoutFlag(app(), false);
		Robolectric.buildService(VerifySubscriptionService.class).create().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(app()).getNextStartedService());
	}

	@Test
	public void aStaleTokenIsRefreshedAndARefusalLogsOut() throws Exception {
		String email = signUp("Fay", newGroupName());
		login(email, "secret");
		// A second login at the backend issues a new token and leaves the token the app stored
		// stale.
		token(email);
		Robolectric.buildService(VerifySubscriptionService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(12));
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		Intent refresh = startedService(UpdateTokenIntentService.class);
		// handleIntent runs the intent service's work synchronously on this thread.
		Robolectric.buildIntentService(UpdateTokenIntentService.class, refresh).handleIntent();
		String token = UserProfileSharePref.getUserInfo(app()).getToken();
		assertEquals(200, post("/user/getAllMessages", new JSONObject().put("token", token)).getInt("status"));

		UserInfo userInfo = UserProfileSharePref.getUserInfo(app());
		// An unparseable token makes the refresh fail. That logs out, stops the location and
		// subscription services in that order, and sends the next launch to the login screen.
		userInfo.setToken("not-a-token");
		UserProfileSharePref.setUserInfo(app(), userInfo);
		Robolectric.buildIntentService(UpdateTokenIntentService.class, refresh).handleIntent();
		assertFalse(UserProfileSharePref.getLogoutFlag(app()));
		assertEquals(BGLocationUpdateService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(VerifySubscriptionService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		LunchingScreenAct launch = Robolectric.setupActivity(LunchingScreenAct.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginScreenAct.class.getName(), nextStarted(launch).getComponent().getClassName());
	}
}
