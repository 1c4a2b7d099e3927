package com.velverel.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velverel.dbprovider.DBHelper;

public class Utils {

	private static final String OAUTH_SCOPE = "oauth2:https://www.googleapis.com/auth/androidpublisher";

	public static boolean isObjNotNull(Object obj) {
		return obj != null;
	}

	public static boolean isStringNotNull(String str) {
		return str != null && str.trim().length() != 0;
	}

	public static boolean isEmail(String str) {
		return Patterns.EMAIL_ADDRESS.matcher(str.trim()).matches();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGPSAvailable(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void showToastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Draws a view that is not on screen (a map marker) into a bitmap of its measured size.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * @return the local database, opened (and created on first use)
	 */
	public static SQLiteDatabase getDb(Context context) {
		return DBHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * @return the Play publisher token cached for the phone's Google account, or null when the
	 *         account manager has none
	 */
	public static String getOAuthToken(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		return accounts.length == 0 ? null : accountManager.peekAuthToken(accounts[0], OAUTH_SCOPE);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
