/*
 * Fetches the messages the server still holds for this user, stores the new ones and acknowledges
 * them. onHandleIntent calls getAllPenddingMsg, which posts the stored token. On status 200, Gson
 * maps the reply to a GetAllMessage, and each item whose server message id is not yet stored gets
 * a user name and a date and is inserted. The whole list, stored or not, is then acknowledged in
 * one batch by sendPendingMsgAcknoldment, and a broadcast reports how many items were inserted.
 * sendFirstPendingMsgAcknoldment and sendAcknowledgement form a second path that acknowledges the
 * first item alone and then the rest as a batch.
 */
package com.velverel.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.velverel.broadcastreceiver.PendingNotifBroadReceiver;
import com.velverel.controller.NotificationItemCtrl;
import com.velverel.entities.GetAllMessage;
import com.velverel.entities.NotificationItem;
import com.velverel.entities.UserInfo;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.DateUtils;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllMessagesIntentService extends IntentService {
	private static final String TAG = "GetAllMessagesIntentService";
	
	private NotificationItemCtrl mNotifItemCtrl;
	  
	public GetAllMessagesIntentService() {
		super("GetAllMessagesIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent() ");
		mNotifItemCtrl = new NotificationItemCtrl(getApplicationContext());
		getAllPenddingMsg();
	}
	
	/**
	 * Nothing is requested when no user info is stored; any exception while building the request
	 * is logged and ends the call.
	 */
	private void getAllPenddingMsg() {
		 try {
	    	 UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());
	    	 Log.d(TAG, "getAllPenddingMsg() userInfo : "+userInfo);
	    	 if (Utils.isObjNotNull(userInfo)) {
	    		String token = userInfo.getToken();
	    		 
	    		JSONObject jsonParent = new JSONObject();
				jsonParent.put("token", token);
				
				StringEntity entity = new StringEntity(jsonParent.toString());
				
	    		FTAsyncClientHTTP.getSyncHttpClient().post(getApplicationContext(), FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_GET_ALL_MESSAGES, entity, "application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							try {
								Log.d(TAG, "onSuccess() : "+response);
								if (Utils.isObjNotNull(response)) {
									Log.d(TAG, "In Onsuccess() : Responce" + new String(response));

									JSONObject jsonResponse = new JSONObject(new String(response));
									int status = jsonResponse.getInt("status");
									if (status == Constants.KEY_STATUS_200) {
										int insertCount = 0;
										Gson gson = new Gson();
										GetAllMessage getAllMessage = gson.fromJson(jsonResponse.toString(), GetAllMessage.class);
										// When the mapped object or its item list is null, nothing
										// is stored, acknowledged or broadcast.
										if (Utils.isObjNotNull(getAllMessage) && Utils.isObjNotNull(getAllMessage.getmAlstNotificationItem())) {
											Log.d(TAG, "In Onsuccess() : getAllMessage.size : " + getAllMessage.getmAlstNotificationItem().size());
											
											NotificationItemCtrl notifItemCtrl = new NotificationItemCtrl(getApplicationContext());
											for (NotificationItem notiItem: getAllMessage.getmAlstNotificationItem()) {
												if (Utils.isObjNotNull(notiItem)) {
													// Same duplicate check as for pushed messages: only
													// ids with a stored count of 0 are inserted, so
													// fetching again does not store an item twice.
													int count = notifItemCtrl.getNotifItemCounts(getApplicationContext(), notiItem.getServerMsgId());
													Log.d(TAG, "count : "+count);
													
										    		if (count == 0) {
										    			String strTitle = notiItem.getMessage();
										    			String strUserName = "";
										    			// Example: "911 Call made by : Alex" gives the user
										    			// name "Alex"; a title matching none of the prefixes
										    			// keeps the empty name.
										    			if (strTitle.startsWith("911 Call made by : ")) {
										    				strUserName = strTitle.replace("911 Call made by : ", "");
										    			}
										    			else if (strTitle.startsWith("Emergency Alert : ")) {
										    				strUserName = strTitle.replace("Emergency Alert : ", "");
										    			}
										    			else if (strTitle.startsWith("Please Contact : ")) {
										    				strUserName = strTitle.replace("Please Contact : ", "");
										    			}
	
										    			// The item's time value is converted to a Date and
										    			// set on the item before the insert.
										    			Date date = DateUtils.convertLongToDate(notiItem.getTime(), "yyyy-MM-dd hh:mm:ss a");
										    			notiItem.setDateTime(date);
										    			notiItem.setUserName(strUserName);
										    			long notiId = notifItemCtrl.insert(getApplicationContext(), notiItem);
														// The counter grows after each insert call, whatever
														// id it returns. Example: a list of five where two
														// ids are already stored gives insertCount 3.
														insertCount++;
														Log.d(TAG, "notiId : "+notiId);
										    		}
												}
											}
											// send pending msg acknoldment
											sendPendingMsgAcknoldment(getAllMessage.getmAlstNotificationItem());
											// The broadcast goes out only when at least one item
											// was inserted, with the count under
											// KEY_PENDING_NOTIF_COUNTS.
											if (insertCount > 0) {
												Intent pendingIntent = new Intent(PendingNotifBroadReceiver.ACTION_NOTIF_PENDING_NOTIF);
												pendingIntent.putExtra(Constants.KEY_PENDING_NOTIF_COUNTS, insertCount);
												sendBroadcast(pendingIntent);
											}
										}
									}
									else if (status == Constants.KEY_STATUS_401) {
										showMsg(jsonResponse.getString("msg"));
									}
									else if (status == Constants.KEY_STATUS_403) {
										// A 403 reply starts UpdateTokenIntentService before the
										// message is shown; this fetch itself is not repeated
										// here.
										Intent intent = new Intent(getApplicationContext(), UpdateTokenIntentService.class);
									    startService(intent);
										showMsg(jsonResponse.getString("msg"));
									}
									else if (status == Constants.KEY_STATUS_410) {
										showMsg(jsonResponse.getString("msg"));
									}
								}
							}
							catch (Exception e) {
								Log.d(TAG, "In Exce Onsuccess() : "+e.getMessage());
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
							Log.d(TAG, "In onFailure() : "+response);
						}
					});
	    	 }
		}
		catch(Exception e) {
			Log.e(TAG, "Exce In getAllPenddingMsg() : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Acknowledges a whole list in one request: each item's server message id goes into a msgIds
	 * array, which is posted with userId and the device type to the acknowledge-all endpoint.
	 * Example: items with ids 5, 7 and 9 send msgIds [5,7,9]. A null or empty list, or missing
	 * user info, sends nothing, and the reply is only parsed and logged.
	 */
	protected void sendPendingMsgAcknoldment(ArrayList<NotificationItem> alstNotifItem) {
		try {
			if (Utils.isObjNotNull(alstNotifItem) 
					&& alstNotifItem.size() != 0) {
				Log.d(TAG, "alstNotifItem.size() : "+alstNotifItem.size());
				UserInfo userInfo = UserProfileSharePref.getUserInfo(getApplicationContext());
				if (Utils.isObjNotNull(userInfo)) {
					
					JSONArray jsonArrayMsgId = new JSONArray();
					for (int i = 0; i < alstNotifItem.size(); i++) {
						jsonArrayMsgId.put(alstNotifItem.get(i).getServerMsgId());
					}
			
					JSONObject jsonParent = new JSONObject();
					jsonParent.put("userId", userInfo.getUserId());
					jsonParent.put("msgIds", jsonArrayMsgId);
					jsonParent.put("deviceType", Constants.KEY_DEVICE_TYPE);
					Log.d(TAG, "sendAcknowledgement() jsonParent : "+jsonParent.toString());
					
					StringEntity entity = new StringEntity(jsonParent.toString());
					FTAsyncClientHTTP.getSyncHttpClient().post(getApplicationContext(), FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_ACKNOW_ALL, entity, "application/json", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							try {
								Log.d(TAG, "onSuccess() : "+response);
								if (Utils.isObjNotNull(response)) {
									Log.d(TAG, "Response : "+new String(response));
									JSONObject jsonResponse = new JSONObject(new String(response));
									jsonResponse.getInt("status");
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
		} 
		catch(Exception e) {
			Log.e(TAG, "Exce In sendPendingMsgAcknoldment() : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
    /**
     * Posts the toast to a Handler on the main looper so it is shown from a thread with a looper,
     * not from the callback's thread.
     */
    private void showMsg(final String msg) {
    	Handler mHandler = new Handler(getMainLooper());
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				Utils.showToastMsg(getApplicationContext(), msg);
			}
		});
    }
	
	/**
	 * Removes the first item from the caller's list, so the list passed in shrinks by one, and
	 * acknowledges that item alone; sendAcknowledgement then sends the rest as one batch. Example:
	 * ids [5,7,9] send 5 on its own and then [7,9]. A null or empty list, or a null first item,
	 * sends nothing.
	 */
	private void sendFirstPendingMsgAcknoldment(ArrayList<NotificationItem> arrayList) {
		try {
			if (Utils.isObjNotNull(arrayList)) {
				Log.d(TAG, "arrayList.size() : "+arrayList.size());
				if (arrayList.size() != 0) {
					NotificationItem notiItem = arrayList.get(0);
					if (Utils.isObjNotNull(notiItem)) {
						boolean flag = arrayList.remove(notiItem);
						Log.d(TAG, "flag : "+flag);
						Log.d(TAG, "After Remove : "+"arrayList.size(): "+arrayList.size());
						Log.d(TAG, "---------------------------");
						sendAcknowledgement(notiItem.getServerMsgId(), arrayList);
					}
				}
			}
			
		} 
		catch (Exception e) {
			Log.e(TAG, "Exce In sendPendingMsgAcknoldment() : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a single-message acknowledgement, then passes arrayList to sendPendingMsgAcknoldment
	 * when the reply status is 200, 401 or 410, when the reply cannot be parsed, or when the
	 * request fails. A reply with any other status, or with no body, ends the chain without the
	 * batch.
	 */
	private void sendAcknowledgement(final long msgId, final ArrayList<NotificationItem> arrayList) {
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
								JSONObject jsonResponse = new JSONObject(new String(response));
								int status = jsonResponse.getInt("status");
								if (status == Constants.KEY_STATUS_200) {
									sendPendingMsgAcknoldment(arrayList);
								}
								else if (status == Constants.KEY_STATUS_401) {
									sendPendingMsgAcknoldment(arrayList);
								}
								else if (status == Constants.KEY_STATUS_410) {
									sendPendingMsgAcknoldment(arrayList);
								}
							}
						}
						catch (Exception e) {
							sendPendingMsgAcknoldment(arrayList);
							Log.e(TAG, "Exce In onSuccess() : " + e.getMessage());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
						sendPendingMsgAcknoldment(arrayList);
						Log.d(TAG, "onFailure() : "+response);
					}
				});
			}
		}
		catch(Exception e) {
			Log.e(TAG, "Exce In sendAcknowledgement() : " + e.getMessage());
			e.printStackTrace();
		}
	}
}
