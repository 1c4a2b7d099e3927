package com.velverel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velverel.backend.FamilyBackend;
import com.velverel.dbprovider.DBHelper;
import com.velverel.utility.GCMUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared setup: one backend stand-in for all tests, pointed at before the app's classes load. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * One backend for every test in the JVM, so its users and groups persist between tests.
	 */
	static final FamilyBackend BACKEND;
	/**
	 * Shared counter for emails and group names; it keeps them unique against that persisting
	 * backend state.
	 */
	private static final AtomicInteger COUNT = new AtomicInteger();

	static {
		try {
			BACKEND = FamilyBackend.start(0);
		} catch (IOException e) {
			// A failed start fails class loading, so every test reports this error.
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("ft.base.url", BACKEND.baseUrl());
	}

	/** DBHelper is a singleton: each test gets the database of its own application. */
	@After
	public void closeDatabase() throws Exception {
		// Found by name through reflection; renaming the field in DBHelper fails here with
		// NoSuchFieldException.
		Field instance = DBHelper.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((DBHelper) instance.get(null)).close();
			// Nulling the field makes the next test build a new helper for its own application.
			instance.set(null, null);
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds, for 10 s at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 10 ms until 10000 ms pass; each pass runs the main looper's queued work so
		// results posted from other threads arrive.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		// One last check after the deadline, so a condition that became true during the final
		// sleep still passes.
		assertTrue("condition not met in time", condition.call());
	}

	static JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(BACKEND.baseUrl() + path).openConnection();
		// With output enabled and no method set, HttpURLConnection sends a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The whole body is parsed as JSON; an HTTP error status makes getInputStream throw
		// instead.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Signs up a new user straight at the backend; a new group name makes its admin. */
	static String signUp(String firstName, String groupName) throws Exception {
		String email = firstName.toLowerCase() + COUNT.incrementAndGet() + "@family.test";
		// The reply is not checked; a failed sign-up only shows in a later step.
		post("/user/add/admin", new JSONObject().put("email", email).put("firstName", firstName)
				.put("lastName", "Test").put("pass", "secret").put("groupName", groupName));
		return email;
	}

	static String newGroupName() {
		// For example "Group4".
		return "Group" + COUNT.incrementAndGet();
	}

	/** Logs in through the login screen; the next started activity is MainFormAct. */
	static LoginScreenAct login(String email, String password) throws Exception {
		final LoginScreenAct act = Robolectric.setupActivity(LoginScreenAct.class);
		((EditText) act.findViewById(R.id.act_ls_EdtEmailId)).setText(email);
		((EditText) act.findViewById(R.id.act_ls_EdtPassword)).setText(password);
		waitFor(() -> !GCMUtils.getRegistrationId(act).isEmpty());
		act.findViewById(R.id.act_ls_BtnLogin).performClick();
		// Finishing means success and a message dialog means refusal; either ends the wait, so a
		// wrong password returns too.
		waitFor(() -> act.isFinishing() || messageShown());
		return act;
	}

	/** Logs in, then opens the main screen as the login screen does. */
	static MainFormAct openMain(String email) throws Exception {
		login(email, "secret");
		// The activity that login starts is only recorded, not run, so the main screen is built
		// here.
		return Robolectric.buildActivity(MainFormAct.class).setup().get();
	}

	/** A fresh token for the user, as another phone's login gets it. */
	static String token(String email) throws Exception {
		// Each call logs in again; the stale-token tests call it only to outdate the app's stored
		// token.
		return post("/family/login", new JSONObject().put("userName", email).put("pass", "secret")).getString("token");
	}

	/** The next started service of that class; the ones before it are passed over. */
	static Intent startedService(Class<?> service) {
		// getNextStartedService consumes intents, so services passed over here can't be found by a
		// later call.
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		throw new AssertionError(service.getSimpleName() + " was not started");
	}

	/** The phone's GPS fix, as Robolectric's LocationManager gives it. */
	static void setLocation(double latitude, double longitude) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Enabled on every call, because one test turns GPS off.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
	}

	static Intent nextStarted(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	static boolean messageShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the common message dialog counts; other dialogs can be the latest without its
		// message view.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dlg_cm_tv_Msg) != null;
	}

	/** Waits for a CommanMsgDialogFrag and gives its message. */
	static String dialogMessage() throws Exception {
		waitFor(AppTestBase::messageShown);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cm_tv_Msg)).getText().toString();
	}
}
