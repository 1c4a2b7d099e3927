/*
 * Relaunches the app once a phone call ends. onCall records that the line went off hook, so an
 * idle state not preceded by a call restarts nothing.
 */
package com.velverel.utility;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MyPhoneListener extends PhoneStateListener {
	private boolean onCall = false;
	private Context mContext;

	public MyPhoneListener(Context context) {
		mContext = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			// phone ringing
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			// active
			onCall = true;
			break;

		case TelephonyManager.CALL_STATE_IDLE:
			// run when class initial and phone call ended, need detect flag
			// from CALL_STATE_OFFHOOK
			if (onCall == true) {
				Intent restart = mContext.getPackageManager().getLaunchIntentForPackage(
						mContext.getPackageName());
				// Clears activities above an existing instance of the launch activity.
				restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(restart); // restart app
				// Reset so the next idle state needs a new off-hook first.
				onCall = false;
			}
			break;

		default:
			break;
		}
	}
}
