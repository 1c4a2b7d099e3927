/*
 * Stores the signed-in user's profile, a location-update value and purchase state in one private
 * SharedPreferences file, one key per value. Every setter opens the file from the given Context,
 * puts a single key and commits synchronously. Every getter reads that key back, with a default of
 * 0, an empty string or false when it was never written. UserInfo and Purchase objects are stored
 * as JSON strings through Gson and rebuilt from them on read.
 */
package com.velverel.sharepref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velverel.entities.UserInfo;
import com.velverel.util.Purchase;
import com.google.gson.Gson;

public class UserProfileSharePref {

	private static final String TAG = "UserProfileSharePref";	
	private static final String PREF_NAME = "UserProfileSharePref";
	//shared preferences mode

	static int PRIVATE_MODE = 0;
	//shared preferences raw editor
	static Editor editor;

	/**
	 * These strings are the stored key names, so changing one leaves data saved under the old name
	 * unreachable. Each key must also be read with the getter matching the type it was written
	 * with.
	 */
	public static final String KEY_UP_USER_NAME = "User_Name";
	public static final String KEY_UP_PASSWORD = "Password";
	public static final String KEY_UP_USER_ID = "User_Id";
	public static final String KEY_UP_ADMIN_FLAG = "Admin_Flag";
	public static final String KEY_UP_REMEMBER_ME = "Remember_Me";
	public static final String KEY_UP_LOGOUT_FLAG = "Logout_Flag";
	public static final String KEY_LOCATION_UPDATES = "LocationUpdates";
	public static final String KEY_USER_INFO = "User_Info";
	public static final String KEY_PURCHASE_STATUS = "Purchase_Status";
	public static final String KEY_PURCHASE = "Purchase";
	public static final String KEY_PURCHASE_FLAG = "purchaseFlag";


	/**
	 * Returns the long saved by setLocationUpdates, or 0 if none has been stored yet.
	 */
	public static long getLocationUpdates(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		long locationUpdates = pref.getLong(KEY_LOCATION_UPDATES, 0);

		return locationUpdates;
	}

	public static void setLocationUpdates(Context context, long locationUpdates){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();

		editor.putLong(KEY_LOCATION_UPDATES, locationUpdates);
		// commit changes
		editor.commit();
	}

	/**
	 * Returns an empty string, not null, when no name has been saved.
	 */
	public static String getUserProfileUserName(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		String userProfileUserName = pref.getString(KEY_UP_USER_NAME, "");

		return userProfileUserName;
	}

	public static void setUserProfileUserName(Context context, String userName){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();

		// Storing name in pref
		editor.putString(KEY_UP_USER_NAME, userName);
		// commit changes
		editor.commit();
	}

	public static String getUserProfilePassword(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		String userProfilePassword = pref.getString(KEY_UP_PASSWORD, "");

		return userProfilePassword;
	}

	public static void setUserProfilePassword(Context context, String password){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();

		editor.putString(KEY_UP_PASSWORD, password);

		// commit changes
		editor.commit();
	}

	/**
	 * The id is kept as a long and 0 comes back when none has been saved, so an unsaved id cannot
	 * be told apart from a stored 0.
	 */
	public static long getUserProfileUserId(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		long userProfileUserId = pref.getLong(KEY_UP_USER_ID, 0);

		return userProfileUserId;
	}

	public static void setUserProfileUserId(Context context, long userId){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();

		editor.putLong(KEY_UP_USER_ID, userId);

		// commit changes
		editor.commit();
	}

	/**
	 * The flag is stored as an int and widened to long on return. Before setAdminFlag is called,
	 * the default 0 is returned, which equals Constants.KEY_ADMIN_FLAG_VALUE_MEMBER, so an unset
	 * flag reads as a member rather than as an admin (1).
	 */
	public static long getAdminFlag(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		int adminFlag = pref.getInt(KEY_UP_ADMIN_FLAG, 0);

		return adminFlag;
	}

	/**
	 * Writes with putInt to match the getInt in getAdminFlag; if this key held another type, that
	 * read would fail.
	 */
	public static void setAdminFlag(Context context, int adminFlag){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();

		editor.putInt(KEY_UP_ADMIN_FLAG, adminFlag);

		// commit changes
		editor.commit();
	}

	/**
	 * Separate from the remember-me flag in LoginRememberMeSharPref; the two live in different
	 * files and are set independently.
	 */
	public static boolean getUserProfileRememberMe(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		boolean isRemeberMe = pref.getBoolean(KEY_UP_REMEMBER_ME, false);

		return isRemeberMe;
	}

	public static void setUserProfileRememberMe(Context context, boolean isRemeberMe){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();

		editor.putBoolean(KEY_UP_REMEMBER_ME, isRemeberMe);

		// commit changes
		editor.commit();
	}

	/**
	 * Serializes the whole UserInfo with Gson and replaces any earlier JSON under this key in one
	 * commit.
	 */
	public static void setUserInfo(Context context, UserInfo userInfo){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();
		Gson gson = new Gson();		
		String json = gson.toJson(userInfo);		
		editor.putString(KEY_USER_INFO, json);
		editor.commit();
	}

	/**
	 * Parses the stored JSON back into a UserInfo. Until setUserInfo has run, the empty default is
	 * parsed, and for that Gson returns null, so callers must handle a null result.
	 */
	public static UserInfo getUserInfo(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);		
		Gson gson = new Gson();
		String json = pref.getString(KEY_USER_INFO, "");
		UserInfo userInfo = gson.fromJson(json, UserInfo.class);		
		return userInfo;
	}

	/**
	 * Returns false until setLogoutFlag has stored a value.
	 */
	public static boolean getLogoutFlag(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		boolean isLogut = pref.getBoolean(KEY_UP_LOGOUT_FLAG, false);

		return isLogut;
	}

	public static void setLogoutFlag(Context context, boolean userLogoutFlag){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();

		editor.putBoolean(KEY_UP_LOGOUT_FLAG, userLogoutFlag);

		// commit changes
		editor.commit();
	}

	/**
	 * The boolean purchase status and the int purchase flag further down are kept under separate
	 * keys, and neither setter changes the other.
	 */
	public static boolean getPurchaseStatus(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		boolean isPurchased = pref.getBoolean(KEY_PURCHASE_STATUS, false);
		return isPurchased;
	}

	public static void setPurchaseStatus(Context context, boolean purchased){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_PURCHASE_STATUS, purchased);
		editor.commit();
	}

	/**
	 * getPurchase rebuilds this JSON with Gson, and returns null when nothing has ever been stored
	 * here.
	 */
	public static void setPurchase(Context context, Purchase purchase){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();
		Gson gson = new Gson();		
		String json = gson.toJson(purchase);		
		editor.putString(KEY_PURCHASE, json);
		editor.commit();
	}

	public static Purchase getPurchase(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);		
		Gson gson = new Gson();
		String json = pref.getString(KEY_PURCHASE, "");
		Purchase purchase = gson.fromJson(json, Purchase.class);		
		return purchase;
	}

	/**
	 * Returns 0 when unset, which equals Constants.KEY_PURCHASE_FLAG_0; the other defined values
	 * are 1 and 2.
	 */
	public static int getPurchaseFlag(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		int purchaseFlag = pref.getInt(KEY_PURCHASE_FLAG, 0);

		return purchaseFlag;
	}

	public static void setPurchaseFlag(Context context, int purchaseFlag){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();
		editor.putInt(KEY_PURCHASE_FLAG, purchaseFlag);
		editor.commit();
	}
}
