/*
 * Splash screen that routes on the stored logout flag, which LoginScreenAct sets after a
 * successful login. When the flag is set it opens MainFormAct at once; otherwise it waits two
 * seconds on a countdown timer and then opens the login screen, finishing itself in both cases.
 */
package com.velverel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.velverel.sharepref.UserProfileSharePref;

public class LunchingScreenAct extends AppCompatActivity {

	private static final String TAG = "LunchingScreenAct";

	private Context mContext;
	/**
	 * Kept so that onDestroy can cancel a pending countdown.
	 */
	private CountDownTimer mCountdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set up the full screen (no title)
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set up the user interface.
		setContentView(R.layout.act_lunching_screen);

		// Create obj
		mContext = this;

		boolean logoutFlag = UserProfileSharePref.getLogoutFlag(mContext);

		if (!logoutFlag) {

			// Create Countdown timer object
			mCountdown = new CountDownTimer(2000, 500) {

				@Override
				public void onTick(long millisUntilFinish) {
				}

				@Override
				public void onFinish() {

					// Create intent
					Intent intent = new Intent(mContext, LoginScreenAct.class);

					// Start the login activity.
					startActivity(intent);

					mCountdown.cancel();
					finish();

				}
			};

			// Start the count
			mCountdown.start();
		} else {
			Intent intent = new Intent(mContext, MainFormAct.class);
			startActivity(intent);
			finish();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from launching the login screen after this activity has been
		// closed early.
		if (mCountdown != null) {
			mCountdown.cancel();
		}
	}

}
