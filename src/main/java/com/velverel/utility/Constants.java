/*
 * Gathers fixed values shared across the app's classes. These are JSON field names for the
 * requests and responses of its web service calls and integer codes for statuses, notification
 * kinds, activity requests, purchase and admin flags and confirm dialogs. They also include
 * message prefixes for notifications and the key names for remembered login values. Every field is
 * public static final with a string or int value, so each is a compile-time constant copied into
 * the classes that use it; changing one needs those classes rebuilt. Many groups repeat the same
 * string, such as token or userId, under a name of their own, so one request's field can change
 * without touching the others.
 */
package com.velverel.utility;

public class Constants {

	public static final String SENDER_ID = "YOUR_SENDER_ID";

	public static final String FLAG_SERVICE_LAT_LONG = "FlagServiceLatLong";
	public static final String FLAG_SERVICE_VERIFY_SUBSCRIPTION = "FlagVerifySubscription";
	public static final String SERVICE_LAT_LONG = "ServiceLatLong";
	public static final String SERVICE_VERIFY_SUBSCRIPTION = "VerifySubscription";

	/**
	 * KEY_STATUS and KEY_MESSAGE hold the same strings as WSKEY_LOGIN_STATUS and WSKEY_LOGIN_MSG
	 * below.
	 */
	public static final String KEY_STATUS = "status";
	public static final String KEY_MESSAGE = "msg";
	public static final String KEY_PENDING_NOTIF_COUNTS = "Pending_Notif_Counts";

	public static final String KEY_BASE64CODE = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	public static final String SKU_FAMILY = "family_trak_911";

	/**
	 * Integer status values, each named after its own number, so a name and its value must always
	 * change together.
	 */
	public static final int KEY_STATUS_200 = 200;
	public static final int KEY_STATUS_400 = 400;
	public static final int KEY_STATUS_401 = 401;
	public static final int KEY_STATUS_402 = 402;
	public static final int KEY_STATUS_403 = 403;
	public static final int KEY_STATUS_404 = 404;
	public static final int KEY_STATUS_406 = 406;
	public static final int KEY_STATUS_407 = 407;
	public static final int KEY_STATUS_410 = 410;
	
	//Flag for using in Notification Page activity
	public static final int KEY_NOTIFITEM_911 = 1;
	public static final int KEY_NOTIFITEM_ALERT = 2;
	public static final int KEY_NOTIFITEM_CALL = 3;
	
	/*
	 *  Request and result codes for registration and map root
	 * */
	public static final int RESULT_CODE_REGISTRATION = 101;
	public static final int REQUIST_CODE_REGISTRATION = 201;
	public static final int RESULT_CODE_MAPROOT = 102;
	public static final int REQUIST_CODE_MAPROOT = 202;

	/*
	 *  Service request
	 * */		
	public static final String WSKEY_DEVICE_ID = "deviceId";

	/*
	 *  Login service response
	 * */		
	public static final String WSKEY_LOGIN_MSG = "msg";	
	public static final String WSKEY_LOGIN_STATUS = "status";	
	public static final String WSKEY_LOGIN_USERNAME = "userName";	
	public static final String WSKEY_LOGIN_PASSWORD = "pass";
	public static final String WSKEY_LOGIN_FIRSTNAME = "firstName";
	public static final String WSKEY_LOGIN_LASTNAME = "lastName";
	public static final String WSKEY_LOGIN_EMAIL = "email";	
	public static final String WSKEY_LOGIN_GROUP_ID = "groupId";	
	public static final String WSKEY_LOGIN_USER_ID = "userId";	
	public static final String WSKEY_LOGIN_GROUP_NAME = "groupName";	
	public static final String WSKEY_LOGIN_DEVICE_TYPE = "deviceType";	
	public static final String WSKEY_LOGIN_PURCHASE_FLAG = "purchaseFlag";
	public static final String WSKEY_LOGIN_ADMIN_FLAG = "adminFlag";
	public static final String WSKEY_LOGIN_CREATE_DATE = "createdDate";
	public static final String WSKEY_LOGIN_UPDATED_TIME = "updatedTime";
	public static final String WSKEY_LOGIN_PUSH_ID = "pushId";
	public static final String WSKEY_LOGIN_LATITUDE = "latitude";
	public static final String WSKEY_LOGIN_LONGITUDE = "longitude";
	public static final String WSKEY_LOGIN_LOCATION_UPDATE_TIME = "locationUpdateTime";
	public static final String WSKEY_LOGIN_TOKEN = "token";
	/*
	 *  Update token service
	 * */		
	public static final String WSKEY_UPDATE_TOKEN_USER_ID = "userId";
	public static final String WSKEY_UPDATE_TOKEN_TOKEN = "token";
	/*
	 *  Add group user fields
	 * */		
	public static final String WSKEY_GAU_USER_ID = "user_id";
	public static final String WSKEY_GAU_DEVICE_TYPE = "deviceType";
	public static final String WSKEY_GAU_PASSWORD = "pass";
	public static final String WSKEY_GAU_EMAIL = "email";
	public static final String WSKEY_GAU_FIRSTNAME = "firstName";
	public static final String WSKEY_GAU_LASTNAME = "lastName";	
	public static final String WSKEY_GAU_GROUP_NAME = "groupName";
	public static final String WSKEY_GAU_PUSH_ID = "pushId";

	public static final String WSKEY_FP_EMAIL = "email";

	/*
	 *  Add User fields
	 * */	
	public static final String WSKEY_ADD_USER_DEVICE_TYPE = "deviceType";
	public static final String WSKEY_ADD_USER_EMAIL = "email";	
	public static final String WSKEY_ADD_USER_PASSWORD = "pass";
	public static final String WSKEY_ADD_USER_FIRST_NAME = "firstName";
	public static final String WSKEY_ADD_USER_LAST_NAME = "lastName";
	public static final String WSKEY_ADD_USER_ADMIN_TOKEN = "adminToken";
	public static final String WSKEY_ADD_USER_GROUP_ID = "groupId";

	/*
	 *  Get user list service request
	 * */		
	public static final String WSKEY_GETALLMSG_TOKEN = "token";

	/*
	 *  Get user list service response
	 * */		
	public static final String WSKEY_ALLGM_FIRST_NAME = "firstName";
	public static final String WSKEY_ALLGM_LAST_NAME = "lastName";
	public static final String WSKEY_ALLGM_EMAIL = "email";
	public static final String WSKEY_ALLGM_GROUP_ID = "groupId";
	public static final String WSKEY_ALLGM_EMAIL_VERIFY_FLAG = "emailVerifyFlag";
	public static final String WSKEY_ALLGM_GROUP_NAME = "groupName";
	public static final String WSKEY_ALLGM_TOKEN = "token";
	public static final String WSKEY_ALLGM_USER_ID = "userId";
	public static final String WSKEY_ALLGM_ADMIN_FLAG = "adminFlag";

	/*
	 *  Emer Alert Call Request Fields
	 * */		
	public static final String WSKEY_EMER_ALERT_TOKEN = "token";
	public static final String WSKEY_EMER_ALERT_USER_ID = "userId";
	public static final String WSKEY_EMER_ALERT_LATITUDE = "latitude";
	public static final String WSKEY_EMER_ALERT_LONGITUDE = "longitude";
	public static final String WSKEY_EMER_ALERT_ADDRESS = "address";

	/*
	 *  Notification Message
	 * */		
	public static final String WSKEY_NOTIF_ID = "id";
	public static final String WSKEY_NOTIF_MSGID = "msgId";
	public static final String WSKEY_NOTIF_LATITUDE = "latitude";
	public static final String WSKEY_NOTIF_LONGITUDE = "longitude";	
	public static final String WSKEY_NOTIF_ADDRESS = "address";
	public static final String WSKEY_NOTIF_TIME = "time";
	public static final String WSKEY_NOTIF_TITLE = "title";	
	public static final String WSKEY_NOTIF_ALERT_TYPE = "alertType";

	/*
	 *  Delete User Group
	 * */		
	public static final String WSKEY_DELETE_GROUP_TOKEN = "token";
	public static final String WSKEY_DELETE_GROUP_GROUPID = "groupId";

	/*
	 *  Delete User Memeber
	 * */		
	public static final String WSKEY_DELETE_USER_TOKEN = "token";	
	public static final String WSKEY_DELETE_USER_GROUPID = "groupId";
	public static final String WSKEY_DELETE_USER_USERID = "userId";

	/*
	 *  Get All User Locations
	 * */		
	public static final String WSKEY_GL_DATA = "data";
	public static final String WSKEY_GL_TOKEN = "token";
	public static final String WSKEY_GL_USER_ID = "userId";
	public static final String WSKEY_GL_EMAIL = "email";
	public static final String WSKEY_GL_FIRST_NAME = "firstName";
	public static final String WSKEY_GL_LAST_NAME = "lastName";
	public static final String WSKEY_GL_GROUP_ID = "groupId";	
	public static final String WSKEY_GL_LATITUDE = "latitude";	
	public static final String WSKEY_GL_LONGITUDE = "longitude";	
	public static final String WSKEY_GL_LOCATION_UPDATE_TIME = "locationUpdateTime";

	/*
	 *  Purchase Flag Value
	 * */		
	public static final int KEY_PURCHASE_FLAG_0 = 0;
	public static final int KEY_PURCHASE_FLAG_1 = 1;
	public static final int KEY_PURCHASE_FLAG_2 = 2;

	/*
	 *  New purchase fields
	 * */		
	public static final String WSKEY_NEW_PURCH_DEVICE_TYPE = "deviceType";
	public static final String WSKEY_NEW_PURCH_OAUTH_TOKEN = "oAuthToken";
	public static final String WSKEY_NEW_PURCH_PURCHASE_FLAG = "purchaseFlag";
	public static final String WSKEY_NEW_PURCH_PURCHASE_TOKEN = "purchaseToken";
	public static final String WSKEY_NEW_PURCH_TOKEN = "token";
	public static final String WSKEY_NEW_PURCH_USERID = "userId";

	/*
	 *  Update Locatoin fields
	 * */		
	public static final String WSKEY_UPDATE_LOCATION_USERTOKEN = "userToken";
	public static final String WSKEY_UPDATE_LOCATION_LATITUDE = "latitude";
	public static final String WSKEY_UPDATE_LOCATION_LONGITUDE = "longitude"; 

	/*
	 *  Verify Subscription fields
	 * */		
	public static final String WSKEY_VERIFY_SUBSCR_TOKEN = "token";
	public static final String WSKEY_VERIFY_SUBSCR_PURCHASE_FLAG = "purchaseFlag";
	public static final String WSKEY_VERIFY_SUBSCR_GROUP_ID = "groupId"; 

	/*
	 *  Acknowledgemnt to server
	 * */		
	public static final String WSKEY_ACKNOW_MSGID = "msgId";
	public static final String WSKEY_ACKNOW_USERID = "userId";
	public static final String WSKEY_ACKNOW_DEVICETYPE =  "deviceType";

	/*
	 *  ACKNOW Alls to server
	 * */		
	public static final String WSKEY_ACKNOW_ALL_MSG_IDS = "msgIds";
	public static final String WSKEY_ACKNOW_ALL_USER_ID = "userId";
	public static final String WSKEY_ACKNOW_ALL_DEVICE_TYPE =  "deviceType";
	public static final String WSKEY_ACKNOW_ALL_MSG_ID =  "msgId";

	/*
	 *  Contact User 
	 * */		
	public static final String WSKEY_CONTACT_USER_USER_ID = "userId";
	public static final String WSKEY_CONTACT_USER_TOKEN = "token";
	public static final String WSKEY_CONTACT_USER_LATITUDE = "latitude"; 
	public static final String WSKEY_CONTACT_USER_LONGITUDE = "longitude"; 

	/* Notification items
	 * */			
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Each prefix ends with a colon and a space, ready for a name or detail to be appended.
	 */
	public static final String KEY_911_CALL = "911 Call made by : ";
	public static final String KEY_EMERGENCY_ALERT = "Emergency Alert : ";
	public static final String KEY_PLEASE_CONTACT = "Please Contact : ";	
	public static final int KEY_DEVICE_TYPE = 0;

	/* 	 * Admin Flag	 * */	
	public static final int KEY_ADMIN_FLAG_VALUE_MEMBER = 0;
	public static final int KEY_ADMIN_FLAG_VALUE_ADMIN = 1;

	/* Confim Dialog
	 * */			
	public static final int KEY_CONFIR_ALERT_DLG_VALUE_DELETE_MEMBER = 601;
	public static final int KEY_CONFIR_ALERT_DLG_VALUE_CONTACT = 602;

	/**
	 * Key names read and written by LoginRememberMeSharPref; renaming one loses the value saved
	 * under the old name.
	 */
	public static final String LOGIN_REMEMBER_ME_USERNAME = "loginRememberMeUsername";
	public static final String LOGIN_REMEMBER_ME_PASSWORD = "loginRememberMePassword";
	public static final String LOGIN_REMEMBER_ME_FLAG = "loginRememberMeFlag";	
}
