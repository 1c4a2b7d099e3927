/*
 * Keeps a remembered login as three values in a private SharedPreferences file, under key names
 * taken from Constants. Each getter reads one value and returns an empty string or false when
 * nothing has been saved yet. setLoginRememberMeValue writes all three together.
 */
package com.velverel.sharepref;

import static com.velverel.utility.Constants.LOGIN_REMEMBER_ME_FLAG;
import static com.velverel.utility.Constants.LOGIN_REMEMBER_ME_PASSWORD;
import static com.velverel.utility.Constants.LOGIN_REMEMBER_ME_USERNAME;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LoginRememberMeSharPref {

	private static final String TAG = "LoginRememberMeSharPref";	
	private static final String PREF_NAME = "LoginRememberMeSharPref";
	//shared preferences mode
	static int PRIVATE_MODE = 0;
	//shared preferences raw editor
	static Editor editor;

	public static String getLoginUserName(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		String username = pref.getString(LOGIN_REMEMBER_ME_USERNAME, "");

		return username;
	}

	public static String getLoginPassword(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		String password = pref.getString(LOGIN_REMEMBER_ME_PASSWORD, "");

		return password;
	}

	public static boolean isLoginRememberMeFlag(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

		boolean isRememberMe = pref.getBoolean(LOGIN_REMEMBER_ME_FLAG, false);

		return isRememberMe;
	}

	/**
	 * All three values go through one editor and one commit, so they are applied as a single batch
	 * and stay consistent with each other. commit blocks until the write has finished.
	 */
	public static void setLoginRememberMeValue(Context context, String userName, String password, boolean isRememberMe){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		Editor editor = pref.edit();

		// Storing credentials in pref
		editor.putString(LOGIN_REMEMBER_ME_USERNAME, userName);
		editor.putString(LOGIN_REMEMBER_ME_PASSWORD, password);
		editor.putBoolean(LOGIN_REMEMBER_ME_FLAG, isRememberMe);

		// commit changes
		editor.commit();
	}
}
