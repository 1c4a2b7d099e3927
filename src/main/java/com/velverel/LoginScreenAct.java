/*
 * Drives the sign-in screen: it restores remembered credentials, obtains a push registration ID,
 * validates the entered email and password, and posts them as JSON to the login endpoint. A
 * successful reply is unpacked into a UserInfo and saved through UserProfileSharePref with the
 * logout flag set, and the app then moves to MainFormAct; error statuses show the server's message
 * in a dialog. The registration ID field is shared by the background registration task, the
 * validator and the request body, so a login only goes ahead once an ID is present. It also opens
 * the sign-up form and the forgot-password dialog, whose callback posts a reset request.
 */
package com.velverel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velverel.dialogfrag.CommanMsgDialogFrag;
import com.velverel.dialogfrag.ForgotPasswordDlg;
import com.velverel.entities.UserInfo;
import com.velverel.sharepref.LoginRememberMeSharPref;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.DateUtils;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.GCMUtils;
import com.velverel.utility.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class use for login screen.
 * 
 */
public class LoginScreenAct extends AppCompatActivity implements ForgotPasswordDlg.OnForgotPasswordListener {

	private static final String TAG = "LoginScreenAct";

	private EditText mEdtEmailId, mEdtPassword;

	private Button mBtnLogin;

	private CheckBox mChkRememberMe;

	private Context mContext;

	private TextView mTvForgotPass;

	/**
	 * Push registration ID, loaded from stored preferences and then replaced by the background
	 * registration task. It is sent as pushId in the login body, and login is refused while it is
	 * empty.
	 */
	private String mRegistrationId;
	private GoogleCloudMessaging mGoogleCloudMessaging;

	// CommanMsgDialogFrag for show alert dialog.
	private CommanMsgDialogFrag mCommanMsgDialogFrag;
	
	private Button mBtmSignup;


	/**
	 * Non-cancelable wait indicator, shown while the login request is in flight and dismissed in
	 * both response callbacks.
	 */
	private ProgressDialog mPrgDialog;

	public LoginScreenAct() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Set up the full screen (no title)
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Set up the user interface.
		setContentView(R.layout.act_login_screen);

		// Create Obj
		createObj();

		// Generate id
		generateId();

		// Register Event.
		registerEvent();

		// GCM Register
		registerForGCM();

		// REmmber me Val
		if (LoginRememberMeSharPref.isLoginRememberMeFlag(mContext)) {
			// Restores the credentials saved by the remember-me checkbox or by the last login
			// attempt, only when the stored flag is set.
			mEdtEmailId.setText(LoginRememberMeSharPref
					.getLoginUserName(mContext));
			mEdtPassword.setText(LoginRememberMeSharPref
					.getLoginPassword(mContext));
			mChkRememberMe.setChecked(LoginRememberMeSharPref
					.isLoginRememberMeFlag(mContext));
		}

	}

	/**
	 * This method use for create object.
	 */
	private void createObj() {
		// Must run first: the progress dialog, toasts and preference calls all use mContext.
		mContext = this;

		// Progress bar
		mPrgDialog = new ProgressDialog(mContext);
		mPrgDialog.setMessage("Please wait...");
		mPrgDialog.setCancelable(false);

		// A single dialog fragment is reused by showMsgDlg for every server message.
		mCommanMsgDialogFrag = new CommanMsgDialogFrag();

	}

	/**
	 * This method use for show the dialog.
	 * 
	 * @param strMSg
	 */
	private void showMsgDlg(String strMSg) {
		if (Utils.isObjNotNull(mCommanMsgDialogFrag)) {
			mCommanMsgDialogFrag.setMsg(
					getString(R.string.lbl_dlg_title), strMSg);
			mCommanMsgDialogFrag.show(getSupportFragmentManager(),
					"CommanMsgDialogFrag");
		}
	}

	/**
	 * This method use for generate id.
	 */
	private void generateId() {
		mBtmSignup = (Button) this.findViewById(R.id.btnSignup);
		mEdtEmailId = (EditText) this.findViewById(R.id.act_ls_EdtEmailId);
		mEdtPassword = (EditText) this.findViewById(R.id.act_ls_EdtPassword);
		mChkRememberMe = (CheckBox) this.findViewById(R.id.act_ls_ChkRememberMe);
		mTvForgotPass = (TextView) this.findViewById(R.id.act_ls_TvForgotPass);
		mBtnLogin = (Button) this.findViewById(R.id.act_ls_BtnLogin);
	}

	/**
	 * This method use for register the event.
	 */
	private void registerEvent() {
		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Chk internet connection
				if (Utils.isNetworkAvailable(mContext)) {

					// isValid also returns false, with no toast, when no registration ID has
					// arrived yet; the block below then restarts registration so that a later tap
					// can succeed.
					boolean isValid = isValid();
					Log.d(TAG, "isValid() : " + isValid);

					if (isValid) {
						mBtnLoginOnClick();
					}

					// Again request Register ID
					if (!Utils.isStringNotNull(mRegistrationId)) {
						registerForGCM();
					}

				} else {

					Toast.makeText(mContext,
							getString(R.string.msg_no_internet_connection),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		mTvForgotPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Chk internet connection
				if (Utils.isNetworkAvailable(mContext)) {

					ForgotPasswordDlg forgotPassDlg = new ForgotPasswordDlg();
					forgotPassDlg.show(getSupportFragmentManager(),
							"ForgotPasswordDlg");
				}
				// The network is checked again here, so an offline tap shows only the toast.
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.showToastMsg(mContext, getString(R.string.msg_no_internet_connection));
				}

			}

		});
		mBtmSignup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The request code marks the registration form's result, but onActivityResult
				// below only calls the superclass.
				startActivityForResult(new Intent(mContext,RegistationFormAct.class), Constants.REQUIST_CODE_REGISTRATION);
			}
		});
		
		mChkRememberMe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Saves the current field contents together with the new checked state on every
				// toggle, so unchecking also records the flag as false.
				LoginRememberMeSharPref.setLoginRememberMeValue(mContext, mEdtEmailId.getText().toString().trim(), mEdtPassword.getText().toString().trim(), mChkRememberMe.isChecked());
				
			}
		});
	}

	/**
	 * This method use for onClcik().
	 * 
	 */
	protected void mBtnLoginOnClick() {

		// Any failure while building the body or starting the request lands in the outer catch and
		// is only logged.
		try {

			String strEmail = mEdtEmailId.getText().toString();
			String strPassword = mEdtPassword.getText().toString();

			JSONObject jsonParent = new JSONObject();
			jsonParent.put("userName", strEmail);
			jsonParent.put("pass", strPassword);
			// pushId is the registration ID that isValid required to be non-empty.
			jsonParent.put("pushId", mRegistrationId);
			jsonParent.put("deviceType", Constants.KEY_DEVICE_TYPE);

			// Credentials are persisted before the network call, so they are remembered even if
			// the login then fails.
			LoginRememberMeSharPref.setLoginRememberMeValue(mContext, strEmail,
					strPassword, mChkRememberMe.isChecked());

			// The request body carries the password, so only the user name is logged.
			Log.d(TAG, "userName : " + strEmail);

			StringEntity entities = new StringEntity(jsonParent.toString(), "UTF-8");

			// The dialog is shown only after the body is built, so an exception above cannot leave
			// the non-cancelable dialog on screen.
			mPrgDialog.show();

			FTAsyncClientHTTP.getAsyncHttpClient().post(mContext,
					FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_LOGIN, entities, "application/json",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							int status;

							// Dismissed before parsing, so the dialog closes whatever the response
							// contains.
							mPrgDialog.dismiss();
							Log.d(TAG, "In Success() : Responce : byte[] "
									+ responseBody);

							// A null body leaves the screen unchanged and shows no message.
							if (Utils.isObjNotNull(responseBody)) {

								// The response carries the password and token, so its content is not logged.
								Log.d(TAG,
										"mBtnLoginOnClick In Success() : Responce length : "
												+ responseBody.length);

								try {

									JSONObject jsonResponce = new JSONObject(new String(responseBody));
									// Dispatch uses the status field inside the JSON, not the HTTP
									// code. A status other than 200, 401, 404 or 402 is silently
									// ignored.
									status = jsonResponce.getInt("status");
								
										if (Constants.KEY_STATUS_200 == status) {
											
											// Every field below is read with a strict getter, so a
											// missing or mistyped key throws JSONException and
											// aborts the whole success path before anything is
											// stored.
											String msg = jsonResponce.getString("msg");

											long longCreateDate = jsonResponce.getLong("createdDate");
											// Timestamps arrive as longs and are converted by
											// DateUtils with this pattern; the results are logged
											// and kept in UserInfo.
											Date createDate = DateUtils.convertLongToDate(longCreateDate, "yyyy-MM-dd hh:mm:ss a");
											Log.d(TAG, "createDate : "
													+ createDate);

											int groupId = jsonResponce.getInt("groupId");
											long longUpdatedTime = jsonResponce.getLong("updatedTime");
											Date updateDatedTime = DateUtils.convertLongToDate(longUpdatedTime, "yyyy-MM-dd hh:mm:ss a");
											Log.d(TAG, "updateDatedTime : "
													+ updateDatedTime);
											String password = jsonResponce.getString("pass");

											long longLocationUpdateTime = jsonResponce.getLong("locationUpdateTime");
											Date locationUpdateTime = DateUtils.convertLongToDate(longLocationUpdateTime, "yyyy-MM-dd hh:mm:ss a");
											Log.d(TAG, "locationUpdateTime : "
													+ locationUpdateTime);

											String firstName = jsonResponce.getString("firstName");
											String token = jsonResponce.getString("token");
											String pushId = jsonResponce.getString("pushId");
											String email = jsonResponce.getString("email");
											String lastName = jsonResponce.getString("lastName");
											long userId = jsonResponce.getLong("userId");
											Double longitude = jsonResponce.getDouble("longitude");
											Double latitude = jsonResponce.getDouble("latitude");
											String groupName = jsonResponce.getString("groupName");
											
											int adminFlag = jsonResponce.getInt("adminFlag");
											int purchaseFlag = jsonResponce.getInt("purchaseFlag");

											// Set into Entities class.
											UserInfo userInfo = new UserInfo();
											userInfo.setFirstName(firstName);
											userInfo.setLastName(lastName);
											userInfo.setEmail(email);
											userInfo.setPassword(password);
											userInfo.setToken(token);
											userInfo.setGroupId(groupId);
											userInfo.setPushId(pushId);
											userInfo.setUserId(userId);
											userInfo.setLongitude(longitude);
											userInfo.setLatitude(latitude);
											userInfo.setCreateDate(createDate);
											userInfo.setUpdatedTime(updateDatedTime);
											userInfo.setLocationUpdateTime(locationUpdateTime);
											userInfo.setAdminFlag(adminFlag);
											userInfo.setGroupName(groupName);
											userInfo.setPurchaseFlag(purchaseFlag);

											// Store to SharePreferent.
											UserProfileSharePref.setAdminFlag(mContext, adminFlag);
											UserProfileSharePref.setUserProfileUserId(mContext, userId);
											UserProfileSharePref.setPurchaseFlag(mContext, purchaseFlag);
											UserProfileSharePref.setUserInfo(mContext, userInfo);
											
											// LunchingScreenAct checks this flag to skip the login
											// screen on the next launch.
											UserProfileSharePref.setLogoutFlag(mContext, true);

											// The profile is read back only so it can be logged.
											UserInfo storedUserInfo = UserProfileSharePref.getUserInfo(mContext);
											Log.d(TAG,"First Name : "+ storedUserInfo);
											

											// Show the msg.
											Utils.showToastMsg(mContext, msg);

											// Create intent
											Intent i = new Intent(mContext,
													MainFormAct.class);
											startActivity(i);

											// Finishing removes the login screen from the back
											// stack, so Back from MainFormAct does not return
											// here.
											finish();

										}else if (Constants.KEY_STATUS_401 == status) {

											// Statuses 401, 404 and 402 are handled alike: the
											// server's msg text is shown in the shared dialog.
											showMsgDlg(jsonResponce.getString("msg"));
										}else if (Constants.KEY_STATUS_404 == status) {

											showMsgDlg(jsonResponce.getString("msg"));
										} else if (Constants.KEY_STATUS_402 == status) {

											showMsgDlg(jsonResponce.getString("msg"));
										} 
									

								} catch (JSONException e) {
									// Parse errors are only logged. The user sees no feedback,
									// though the progress dialog is already closed.
									Log.e(TAG,
											"Exce in onSuccess() : "
													+ e.getMessage());
									e.printStackTrace();
								}

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							mPrgDialog.dismiss();
							Log.d(TAG,
									"mBtnLoginOnClick In onFailure() : byte[] "
											+ responseBody);

							// Transport failures and error HTTP statuses both reach here and are
							// reported as a timeout, whatever the cause.
							Utils.showToastMsg(mContext,
									getString(R.string.msg_connection_timeout));
						}

					});

		} catch (Exception e) {
			Log.e(TAG, "Exce in mBtnLoginOnClick() : " + e.getMessage());
		}

	}

	/*
	 * Validation check of email, password and registration id.
	 * 
	 * @return true if the input is valid
	 */
	private boolean isValid() {

		// Checks run in order, and only the first failing rule shows a toast.
		boolean isValid = false;

		String strEmailId = mEdtEmailId.getText().toString();
		String strPassword = mEdtPassword.getText().toString();

		if (!Utils.isStringNotNull(strEmailId)) {
			Toast.makeText(mContext, getString(R.string.msg_enter_emailid),
					Toast.LENGTH_LONG).show();
		} else if (!Utils.isStringNotNull(strPassword)) {
			Toast.makeText(mContext, getString(R.string.msg_enter_password),
					Toast.LENGTH_LONG).show();
		} else if (Utils.isStringNotNull(strEmailId)
				&& !Utils.isEmail(strEmailId)) {
			Toast.makeText(mContext,
					getString(R.string.msg_enter_valid_emailid),
					Toast.LENGTH_LONG).show();
		} else if (Utils.isStringNotNull(mRegistrationId)) {
			// Reached only when every field check passes. If mRegistrationId is still empty the
			// method returns false silently; for example, a valid email and password with no ID
			// yet gives false.
			isValid = true;
		}

		return isValid;
	}

	/**
	 * This method use for register the device for the GCM.
	 * 
	 */
	private void registerForGCM() {

		// When Play Services is unavailable, no registration starts and mRegistrationId keeps its
		// earlier value.
		if (checkPlayServices()) {
			mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(this);
			// The stored ID is loaded first, so login can proceed at once while the background
			// task refreshes it.
			mRegistrationId = GCMUtils.getRegistrationId(mContext);

			Log.d(TAG, "mRegistrationId : " + mRegistrationId);

			// Both branches start background registration; an empty stored ID and an existing one
			// differ only in what is logged.
			if (TextUtils.isEmpty(mRegistrationId)) {
				registerInBackground();
			} else {
				Log.d(TAG, "Registration Id: " + mRegistrationId);
				registerInBackground();
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	/**
	 * This check Google Play Services available or not.
	 * 
	 * @return true if Google Play Services is available
	 */
	private boolean checkPlayServices() {
		// Returns true only for ConnectionResult.SUCCESS.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		boolean isGooglePlayServicesAvailable = true;

		if (resultCode != ConnectionResult.SUCCESS) {
			// A recoverable problem shows the Play Services resolution dialog with
			// PLAY_SERVICES_RESOLUTION_REQUEST, while an unrecoverable one closes this activity.
			// In both cases the method returns false.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			isGooglePlayServicesAvailable = false;
		}
		return isGooglePlayServicesAvailable;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID in the application's shared preferences.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private void registerInBackground() {

		// register blocks on network I/O, so it runs off the main thread; the AsyncTask returns to
		// the main thread in onPostExecute.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {

					if (mGoogleCloudMessaging == null) {
						mGoogleCloudMessaging = GoogleCloudMessaging
								.getInstance(mContext);
					}

					// This assigns the shared field from the background thread. On IOException the
					// assignment is skipped and the field keeps its previous value.
					mRegistrationId = mGoogleCloudMessaging
							.register("YOUR_GCM_SENDER_ID");

					Log.d(TAG, "Registration id: " + mRegistrationId);

					msg = "Device registered, registration ID=" + mRegistrationId;
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

				// Store into SharePrefence
				if (Utils.isStringNotNull(mRegistrationId)) {
					// Only a non-empty ID is saved, so a failed registration does not overwrite
					// the stored one.
					GCMUtils.storeRegistrationId(mContext, mRegistrationId);
				}

			};
		}.execute(null, null, null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the registration form are not acted on; only the default handling runs.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Callback from ForgotPasswordDlg with the email the user entered. It posts that email as JSON
	 * to the reset endpoint and shows the server's reply.
	 */
	@Override
	public void sendResponse(String strEmailId) {

		Toast.makeText(mContext, "Email Id : " + strEmailId, Toast.LENGTH_LONG)
				.show();

		try {
			JSONObject jsonParent = new JSONObject();
			jsonParent.put("email", strEmailId);

			// No charset is passed here, unlike the login body, so the StringEntity default
			// encoding applies.
			StringEntity entity = new StringEntity(jsonParent.toString());

			Log.d(TAG, "jsonParent.toString()" + jsonParent.toString());
			FTAsyncClientHTTP.getAsyncHttpClient().post(mContext,
					FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_RESET_PASS, entity,
					"application/json", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							int status;

							Log.d(TAG, "onSuccess() : responseBody : " + responseBody);

							try {

								if (Utils.isObjNotNull(responseBody)) {

									Log.d(TAG, "onSuccess() : Responce : "
											+ new String(responseBody));

									JSONObject jsonResponse = new JSONObject(
											new String(responseBody));
									// Statuses 200, 401 and 410 each show the server's msg; other
									// statuses show nothing. This request uses no progress dialog.
									status = jsonResponse.getInt("status");

									if (status == Constants.KEY_STATUS_200) {
										showMsgDlg(jsonResponse.getString("msg"));

									} else if (status == Constants.KEY_STATUS_401) {
										showMsgDlg(jsonResponse.getString("msg"));
									}else if (status == Constants.KEY_STATUS_410) {
										showMsgDlg(jsonResponse.getString("msg"));
									}
								}

							} catch (Exception e) {
								Log.e(TAG,
										"Exce In onSuccess() : "
												+ e.getMessage());
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							Log.e(TAG, "onFailure() : " + responseBody);

							// Any failure is reported as a connection timeout.
							Utils.showToastMsg(mContext,
									getString(R.string.msg_connection_timeout));
						}

					});

		} catch (Exception e) {
			Log.e(TAG, "Exce In sendResponse() : " + e.getMessage());
			e.printStackTrace();
		}

	}

}
