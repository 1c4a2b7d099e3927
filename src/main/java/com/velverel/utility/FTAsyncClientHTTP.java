/*
 * Defines REST endpoint paths and builds preconfigured loopj HTTP clients for them. Both factories
 * return a new client with 5 retries, a 25-second timeout and a JSON Content-Type header, so
 * settings changed on one client never reach another. The synchronous client blocks the calling
 * thread, while the asynchronous one reports through response handlers.
 */
package com.velverel.utility;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

public class FTAsyncClientHTTP extends SyncHttpClient {
	
	// Base rest url; the system property ft.base.url points it at another server (a local one)
	public static final String FT_BASE_URL = System.getProperty("ft.base.url", "https://api.example/rest");
	public static final String FT_APPLICATION_JSON = "application/json";
	public static final String FT_CONTENT_TYPE = "Content-Type";
	
	// Rest web service method
	public static final String FT_LOGIN = "/family/login";
	public static final String FT_GROUP_LOCATION="/family/group/location";
	public static final String FT_DELETE_GROUP="/family/delete/group";
	public static final String FT_ADD_ADMIN="/user/add/admin";
	public static final String FT_ADD_USER="/user/add/user";
	public static final String FT_DELETE_USER="/family/delete/user";
	public static final String FT_CONTACT_USER="/family/contact/user";
	public static final String FT_EMERGENCY_CALL="/family/emergency/call";
	public static final String FT_EMERGENCY_ALERT="/family/emergency/alert";
	public static final String FT_VERIFY_SUBSCRIP="/family/verifySubscription";
	public static final String FT_NEW_PURCHASE="/user/newPurchase";
	public static final String FT_ACKNOWLEDGE="/user/acknowledge";
	public static final String FT_ACKNOW_ALL="/user/acknowledgeAll";
	public static final String FT_UPDATE_TOKEN="/user/update/token";
	public static final String FT_RESET_PASS="/user/reset_pass";
	public static final String FT_UPDATE_LOCATION = "/family/update/loc";
	public static final String FT_GET_ALL_MESSAGES = "/user/getAllMessages";
	public static final String FT_GET_ALL_MEMBERS = "/family/getAllMembers";

	/**
	 * 25 * 1000 = 25,000 milliseconds, passed with the retry count to setMaxRetriesAndTimeout by
	 * both factories.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 25 * 1000;
	private static final int DEFAULT_MAX_RETRIES = 5;
	
	/**
	 * Create synch http client to call rest web api
	 * @return Type of SyncHttpClient
	 */
	public static SyncHttpClient getSyncHttpClient() {
		
		SyncHttpClient syncHttpClient = new SyncHttpClient();
		syncHttpClient.setMaxRetriesAndTimeout(DEFAULT_MAX_RETRIES,DEFAULT_SOCKET_TIMEOUT);
		// Added as a client-wide header, so every request this client sends declares a JSON body.
		syncHttpClient.addHeader(FT_CONTENT_TYPE, FT_APPLICATION_JSON);
		return syncHttpClient;
	}
	
	/**
	 * Create asynch http client to call rest web api
	 * @return Type of AsyncHttpClient
	 */
	public static AsyncHttpClient getAsyncHttpClient() {
		
		// Same settings as getSyncHttpClient; keep the two factories in step when changing
		// retries, timeout or headers.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setMaxRetriesAndTimeout(DEFAULT_MAX_RETRIES,DEFAULT_SOCKET_TIMEOUT);
		asyncHttpClient.addHeader(FT_CONTENT_TYPE, FT_APPLICATION_JSON);
		return asyncHttpClient;
	}
}
