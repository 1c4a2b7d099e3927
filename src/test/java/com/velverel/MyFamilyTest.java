/*
 * Tests the family map on the main screen. It sets members' locations at the backend and the
 * phone's own GPS fix, opens the main screen through a real login, then reads markers, camera and
 * map type from the map. Clicking a member's marker sends a contact request, shown in the message
 * dialog and stored as a message for that member. The last test covers an expired subscription and
 * a disabled GPS provider.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.location.LocationManager;
import android.widget.Toast;

import com.velverel.fragments.MyFamilyFrag;
import com.velverel.sharepref.UserProfileSharePref;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The family map: markers from the group's locations, map type, contact and the expiry check. */
public class MyFamilyTest extends AppTestBase {

	/**
	 * The container must hold MyFamilyFrag, or the cast throws.
	 */
	private static GoogleMap map(MainFormAct act) {
		MyFamilyFrag frag = (MyFamilyFrag) act.getSupportFragmentManager().findFragmentById(R.id.act_mf_FlContainer);
		return ((SupportMapFragment) frag.getChildFragmentManager().findFragmentById(R.id.frag_mfl_RlMap)).getMap();
	}

	/**
	 * title.equals tolerates markers with a null title.
	 */
	private static Marker marker(GoogleMap map, String title) {
		for (Marker marker : map.getMarkers()) {
			if (title.equals(marker.getTitle())) {
				return marker;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	@Test
	public void drawsTheFamilySwitchesMapTypeAndContactsAMember() throws Exception {
		String groupName = newGroupName();
		String own = signUp("Pam", groupName);
		String other = signUp("Quinn", groupName);
		String otherToken = token(other);
		// Quinn's location is set straight at the backend, so it arrives with the group's
		// locations.
		post("/family/update/loc", new JSONObject().put("userToken", otherToken).put("latitude", 41.0).put("longitude", -73.5));
		// Pam's own fix is set before the screen opens, so it is the first fix the map sees.
		setLocation(40.75, -74.0);
		MainFormAct act = openMain(own);
		// Three markers appear: Pam's, Quinn's, and a first one that belongs to no member, as the
		// click on index 0 later shows.
		waitFor(() -> map(act).getMarkers().size() == 3);

		GoogleMap map = map(act);
		assertEquals(41.0, marker(map, "Quinn").getPosition().latitude, 1e-9);
		assertTrue(marker(map, "Pam").getIcon().getBitmap().getWidth() > 0);
		// The camera is centred on the phone's own fix, not on a member.
		assertEquals(40.75, map.getCameraPosition().target.latitude, 1e-9);
		act.findViewById(R.id.frag_mfl_RBtnSatellite).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		act.findViewById(R.id.frag_mfl_RBtnMap).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		map.clickMarker(marker(map, "Quinn"));
		assertEquals("Contact request sent to Quinn.", dialogMessage());
		JSONObject messages = post("/user/getAllMessages", new JSONObject().put("token", otherToken));
		assertEquals("Please Contact : Pam", messages.getJSONArray("data").getJSONObject(0).getString("title"));

		// Closing the dialog first makes the next dialogMessage wait for a new dialog rather than
		// read the old one.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cm_btn_Done).performClick();
		waitFor(() -> !messageShown());
		map.clickMarker(map.getMarkers().get(0));
		waitFor(() -> dialogMessage().equals("Invalid user selected"));
	}

	@Test
	public void contactsAMemberWhoSharesTheUsersFirstName() throws Exception {
		String groupName = newGroupName();
		String own = signUp("Nia", groupName);
		// Both members are named Nia, so the marker is picked by Quinn-style position (latitude
		// 41.0) and the request must still reach the other member.
		String other = signUp("Nia", groupName);
		post("/family/update/loc", new JSONObject().put("userToken", token(other)).put("latitude", 41.0).put("longitude", -73.5));
		setLocation(40.75, -74.0);
		MainFormAct act = openMain(own);
		waitFor(() -> map(act).getMarkers().size() == 3);
		for (Marker marker : map(act).getMarkers()) {
			// 41.0 is exactly representable, so == matches the posted value.
			if (marker.getPosition().latitude == 41.0) {
				map(act).clickMarker(marker);
			}
		}
		assertEquals("Contact request sent to Nia.", dialogMessage());
	}

	@Test
	public void leavesTheFirstFixOffWhenExpiredAndToastsWithoutGps() throws Exception {
		String email = signUp("Rita", newGroupName());
		setLocation(40.75, -74.0);
		login(email, "secret");
		// Flag 2 is what the subscription check stores once the trial is over.
		UserProfileSharePref.setPurchaseFlag(app(), 2);
		MainFormAct expired = Robolectric.buildActivity(MainFormAct.class).setup().get();
		// An absence cannot be awaited, so the code idles 20 times with 20 ms sleeps and then
		// checks that no marker was drawn.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(0, map(expired).getMarkers().size());

		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off, a new main screen toasts "No GPS connection."
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildActivity(MainFormAct.class).setup();
		waitFor(() -> "No GPS connection.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
