package com.velverel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in Robolectric, its host here: the launcher activity, then the screen it opens,
 * printed as text. Not part of the test suite: run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in at " + BACKEND.baseUrl());
		Activity launcher = Robolectric.setupActivity(LunchingScreenAct.class);
		// Runs the main looper 2 seconds on, so whatever the launcher posted with up to that delay
		// takes place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = nextStarted(launcher);
		// Built with the launcher's intent, so the screen sees the extras it was given.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first and prints every shown TextView, buttons and edit fields too.
	 * When a view has no text, its hint is printed.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  [" + view.getClass().getSimpleName() + "] "
					+ (text.getText().length() > 0 ? text.getText() : text.getHint()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
