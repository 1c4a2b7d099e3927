/*
 * Stand-in for Google Play services' GoogleCloudMessaging. There is no GCM service here: register
 * makes this install's registration id from the sender id and an id kept for the install, and
 * getMessageType reads the message_type extra of a received GCM intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * A new object on each call, where the library hands out one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		SharedPreferences pref = mContext.getSharedPreferences("gcm_install", Context.MODE_PRIVATE);
		String installId = pref.getString("install_id", null);
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			pref.edit().putString("install_id", installId).commit();
		}
		return senderIds[0] + ":" + installId;
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}
