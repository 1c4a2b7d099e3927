package com.velverel.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the GCM registration id of this install.
 */
public class GCMUtils {

	private static final String PREF_NAME = "GCMUtils";
	private static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * @return the stored registration id, or an empty string when there is none
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(PROPERTY_REG_ID, "");
	}

	public static void storeRegistrationId(Context context, String regId) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PROPERTY_REG_ID, regId).commit();
	}
}
