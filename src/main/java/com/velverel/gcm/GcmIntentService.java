/*
 * Receives GCM push messages on a background worker thread, stores each one as a NotificationItem
 * and reports it back to the server. onHandleIntent checks the message type and passes regular
 * messages to insertNotif. insertNotif parses the string extras and checks by server message id
 * whether the item is already stored. If it is not, the item is inserted, two broadcasts go out,
 * and sendAcknowledgement is called; an id that is already stored is only acknowledged again. The
 * context and controller fields are reset for each intent and must be set before insertNotif runs.
 */
package com.velverel.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velverel.broadcastreceiver.Notif911Broad;
import com.velverel.broadcastreceiver.NotifAlertBroad;
import com.velverel.broadcastreceiver.NotifContactBroad;
import com.velverel.controller.NotificationItemCtrl;
import com.velverel.entities.NotificationItem;
import com.velverel.entities.UserInfo;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.DateUtils;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    public static final String BROADCAST_NOTIFICATION = "Broadcast_Notification";

	public static final String TAG = GcmIntentService.class.getSimpleName();
    
	NotificationCompat.Builder builder;
	
	/**
	 * Set from the application context at the start of every onHandleIntent call; insertNotif and
	 * its broadcasts rely on it being assigned first.
	 */
	private Context mContext;

	/**
	 * Rebuilt for each intent in onHandleIntent and used by insertNotif to count and store
	 * notifications by server message id.
	 */
	private NotificationItemCtrl mNotifItemCtrl;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate() : ");
	}

    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    /**
     * Reads every payload field as a string and parses it. A missing or malformed number makes a
     * parse call throw, which the catch below logs, so nothing is stored or acknowledged for that
     * payload.
     */
    private void insertNotif(Bundle extras) {
    	try {
    		boolean logoutFlag = UserProfileSharePref.getLogoutFlag(mContext);
    		Log.d(TAG, "logoutFlag : "+logoutFlag);
    		// All work is skipped unless the stored logout flag is true.
    		if (logoutFlag) {
    			
    			String strAlertType = extras.getString("alertType");

    			String strLatitude = extras.getString("latitude");
    			String strLongitude = extras.getString("longitude");
    			String strAddress = extras.getString("address");
    			String strId = extras.getString("id");
    			String strTime = extras.getString("time");
    			String strTitle = extras.getString("title");
    			String strMsgId = extras.getString("msgId");
    			
    			long msgId = Long.parseLong(strMsgId);
    			int alertType = Integer.parseInt(strAlertType);
    			Double latitude = Double.parseDouble(strLatitude);
    			Double longitude = Double.parseDouble(strLongitude);
    			long id = Long.parseLong(strId);
    			
    			long time = Long.parseLong(strTime);
    			Date dateTime = DateUtils.convertLongToDate(time, "yyyy-MM-dd hh:mm:ss a");
    			
    			String strUserName = "";
    			
    			// Duplicate check by server message id. A count of 0 means this id was never
    			// stored, so it is inserted. A positive count means an earlier delivery stored it,
    			// so only the acknowledgement is repeated.
    			int count = mNotifItemCtrl.getNotifItemCounts(mContext, msgId);
    			Log.d(TAG, "count : "+count);
    			if (count == 0) {
	    			NotificationItem notifItem = new NotificationItem();
	    			notifItem.setUserId(id);
	    			notifItem.setMessage(strTitle);
	    			notifItem.setAddress(strAddress);
	    			notifItem.setAlertType(alertType);
	    			notifItem.setDateTime(dateTime);
	    			notifItem.setLatitude(latitude);
	    			notifItem.setLongitude(longitude);
	    			notifItem.setServerMsgId(msgId);
	    			
	    			// The sender's name follows the alert prefix in the title
	    			if (strTitle.startsWith("911 Call made by : ")) {
	    				strUserName = strTitle.replace("911 Call made by : ", "");
	    			}
	    			else if (strTitle.startsWith("Emergency Alert : ")) {
	    				// Example: the title "Emergency Alert : Alex" fails the first test,
	    				// matches this one and yields the user name "Alex"; a title with none of
	    				// the three prefixes leaves the name empty.
	    				strUserName = strTitle.replace("Emergency Alert : ", "");
	    			}
	    			else if (strTitle.startsWith("Please Contact : ")) {
	    				strUserName = strTitle.replace("Please Contact : ", "");
	    			}
	    			notifItem.setUserName(strUserName);
	    			
	    			// insert returns the new row id; only a positive id leads to the broadcasts
	    			// and the acknowledgement, so a failed insert leaves the message
	    			// unacknowledged.
	    			long notiId = mNotifItemCtrl.insert(mContext, notifItem);
	    			Log.d(TAG, "Notif ID : "+notiId);
	    			
	    			if (notiId > 0) {
				        Utils.getDb(mContext);
				        
						// The first broadcast uses the generic BROADCAST_NOTIFICATION action for
						// any registered listener and carries the new row id, the title and the
						// address.
						Intent mBroadCastIntent = new Intent(BROADCAST_NOTIFICATION);
						mBroadCastIntent.putExtra("notif_id", notiId);
						mBroadCastIntent.putExtra("message", strTitle);
						mBroadCastIntent.putExtra("address", strAddress);
						sendBroadcast(mBroadCastIntent);
						
					    // The second broadcast takes its action from the alert type, so the 911,
					    // alert and contact receivers each get only their own kind.
					    Intent notifIntent = null;
						if (Constants.KEY_NOTIFITEM_911 == alertType) {
							notifIntent = new Intent(Notif911Broad.ACTION_NOTIF_911);
						}
						else if (Constants.KEY_NOTIFITEM_ALERT == alertType) {
							notifIntent = new Intent(NotifAlertBroad.ACTION_NOTIF_ALERT);
						}
						else if (Constants.KEY_NOTIFITEM_CALL == alertType) {
							notifIntent = new Intent(NotifContactBroad.ACTION_NOTIF_CONTACT);
						}
					    
						notifIntent.putExtra("notif_id", notiId);
						notifIntent.putExtra("message", strTitle);
						notifIntent.putExtra("address", strAddress);
						
				        sendBroadcast(notifIntent);
	    			
					    // Acknowledgement is sent only after the item is stored and both
					    // broadcasts have gone out.
					    sendAcknowledgement(msgId);
	    			}
    			}
    			else if (count > 0) {
    				sendAcknowledgement(msgId);
    			}
    		}
    	}
    	catch(Exception exp) {
    		Log.e(TAG, "Exce In notifAlert() : " + exp.getMessage());
    		exp.printStackTrace();
    	}
    }
    
    /**
     * Runs on the IntentService worker thread, one intent at a time. The context and controller
     * are assigned first because insertNotif uses both.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	try {
    		mContext = getApplicationContext();
    		mNotifItemCtrl = new NotificationItemCtrl(mContext);
	    	
    		Log.d(TAG, "onHandleIntent() : ");
    		
	        Bundle extras = intent.getExtras();
	        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	        // The getMessageType() intent parameter must be the intent you received
	        // in your BroadcastReceiver.
	        String messageType = gcm.getMessageType(intent);
			if (!extras.isEmpty()) { // has effect of unparcelling Bundle
		        /*
		         * Filter messages based on message type. Since it is likely that GCM
		         * will be extended in the future with new message types, just ignore
		         * any message types you're not interested in, or that you don't
		         * recognize.
		         */
		
		        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
		                .equals(messageType)) {

		        }
		        else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
		                .equals(messageType)) {

		        }
		        // If it's a regular GCM message, do some work.
		        else if ( GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
		                .equals(messageType) ) {
	
		        	Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
		            // Store and broadcast the received message.
		        	Log.i(TAG, "** Received: " + extras.toString());
		
	        		// Only MESSAGE_TYPE_MESSAGE reaches insertNotif; send-error notices, deleted
	        		// notices and unknown types fall through without any work.
	        		insertNotif(extras);
		        }
	        }
	        // Release the wake lock provided by the WakefulBroadcastReceiver.
	        GcmBroadcastReceiver.completeWakefulIntent(intent);
    	}
    	catch(Exception exp) {
    		Log.e(TAG, "Exception: " + exp.getMessage());
    		exp.printStackTrace();
    	}
    }
    
	/**
	 * Tells the server that msgId arrived by posting userId, msgId and the device type as JSON to
	 * the acknowledge endpoint. Nothing is sent when no user info is stored. The response is only
	 * logged, so a failed acknowledgement is not retried here.
	 */
	private void sendAcknowledgement(final long msgId) {
		try {
			Log.d(TAG, "sendAcknowledgement() : "+msgId);
			final UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());
			if (Utils.isObjNotNull(userInfo)) {
				JSONObject jsonParent = new JSONObject();
				jsonParent.put("userId", userInfo.getUserId());
				jsonParent.put("msgId", msgId);
				jsonParent.put("deviceType", Constants.KEY_DEVICE_TYPE);
				Log.d(TAG, "sendAcknowledgement() jsonParent : "+jsonParent.toString());
				
				StringEntity entity = new StringEntity(jsonParent.toString());
				FTAsyncClientHTTP.getSyncHttpClient().post(getApplicationContext(), FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_ACKNOWLEDGE, entity, "application/json", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						try {
							Log.d(TAG, "onSuccess() : "+response);
							if (Utils.isObjNotNull(response)) {
								Log.d(TAG, "Response : "+new String(response));
							}
						}
						catch (Exception e) {
							Log.e(TAG, "Exce In onSuccess() : " + e.getMessage());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
						Log.d(TAG, "onFailure() : "+response);
					}
				});
			}
		}
		catch(Exception exception) {
			Log.e(TAG, "Exce In sendAcknowledgement() : " + exception.getMessage());
			exception.printStackTrace();
		}
	}
}
