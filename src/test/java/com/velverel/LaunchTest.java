/*
 * Checks where LunchingScreenAct leads. With nobody logged in it starts LoginScreenAct after a
 * delay; with the logout flag set it starts MainFormAct during setup.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velverel.sharepref.UserProfileSharePref;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	@Test
	public void opensLoginAfterTwoSecondsWhenNobodyIsLoggedIn() {
		LunchingScreenAct act = Robolectric.setupActivity(LunchingScreenAct.class);
		// Nothing starts at 1500 ms, but something does by 2100 ms, which pins the delay to that
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(nextStarted(act));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(LoginScreenAct.class.getName(), nextStarted(act).getComponent().getClassName());
	}

	@Test
	public void opensMainFormAtOnceWhenLoggedIn() {
		UserProfileSharePref.setLogoutFlag(app(), true);
		LunchingScreenAct act = Robolectric.setupActivity(LunchingScreenAct.class);
		assertEquals(MainFormAct.class.getName(), nextStarted(act).getComponent().getClassName());
	}
}
