/*
 * Shows a registration form for first name, last name, email, password and group name. When the
 * form passes validation, it posts these fields as a JSON body, with the device's push
 * registration id, to the add-admin endpoint. onCreate runs a fixed sequence: build the toolbar
 * and dialogs, look up the views, attach the click handler, then start push registration. Push
 * registration writes mRegistrationId from a worker thread, and validation reads that field, so a
 * click that comes before registration finishes sends nothing. A reply with status 200 stores the
 * returned user id in preferences and clears the form.
 */
package com.velverel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velverel.dialogfrag.CommanMsgDialogFrag;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.GCMUtils;
import com.velverel.utility.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RegistationFormAct extends AppCompatActivity {

	private static final String TAG = "RegistationFormAct";

	private Button mBtnRegister;
	private EditText mEdtFirstName, mEdtLastName, mEdtEmail, mEdtPassword, mEdtGroupName;
	private CommanMsgDialogFrag mCommanMsgDialogFrag;
	private Context mContext;
	private ProgressDialog mPrgDialog;
	private GoogleCloudMessaging mGoogleCloudMessaging;
	/**
	 * Push registration id: first loaded from GCMUtils' stored value, then replaced on a worker
	 * thread by registerInBackground; sent as "pushId" and required by isValid.
	 */
	private String mRegistrationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "getSupportActionBar : " + getSupportActionBar());
		setContentView(R.layout.act_registration_form);
		// createObj must run first because every later step uses mContext, and generateId must run
		// before registerEvent, which dereferences mBtnRegister.
		createObj();
		generateId();
		registerEvent();
		registerForGCM();
	}

	/**
	 * show msg dailog
	 */
	private void showMsgDlg(String strMSg) {
		// The dialog fragment is created once in createObj and reused for every message, with a
		// new title and text set before each show.
		if (Utils.isObjNotNull(mCommanMsgDialogFrag)) {
			mCommanMsgDialogFrag.setMsg(getString(R.string.lbl_dlg_title), strMSg);
			mCommanMsgDialogFrag.show(getSupportFragmentManager(), "CommanMsgDialogFrag");
		}

	}

	/**
	 * instantiate all object
	 */
	private void createObj() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		mContext = this;
		mPrgDialog = new ProgressDialog(mContext);
		mPrgDialog.setMessage("Please wait...");
		// Not cancelable, so it stays up until the response callbacks dismiss it, on success, on
		// failure, or when the success body fails to parse.
		mPrgDialog.setCancelable(false);
		mCommanMsgDialogFrag = new CommanMsgDialogFrag();
	}

	/**
	 * find UI view
	 */
	private void generateId() {
		mEdtFirstName = (EditText) findViewById(R.id.act_rf_EdtFirstName);
		mBtnRegister = (Button) findViewById(R.id.act_rf_BtnRegister);
		mEdtLastName = (EditText) findViewById(R.id.act_rf_EdtLastName);
		mEdtEmail = (EditText) findViewById(R.id.act_rf_EdtEmail);
		mEdtPassword = (EditText) findViewById(R.id.act_rf_EdtPassword);
		mEdtGroupName = (EditText) findViewById(R.id.act_rf_EdtGroupName);
	}

	/**
	 * event
	 */
	private void registerEvent() {
		mBtnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a network, neither validation nor the registration retry runs; only the
				// toast is shown.
				if (Utils.isNetworkAvailable(mContext)) {
					boolean isValid = isValid();
					Log.d(TAG, "isValid() : " + isValid);
					if (isValid) {
						mBtnRegisterOnClick();
					}

					// Retries push registration if no id is held yet, so a later click can pass
					// isValid once the background task has filled it in.
					if (!Utils.isStringNotNull(mRegistrationId))
						registerForGCM();

				} else {
					Toast.makeText(mContext, getString(R.string.msg_no_internet_connection), Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * event on click register
	 */
	protected void mBtnRegisterOnClick() {
		try {
			String strEmail = mEdtEmail.getText().toString();
			String strFirstName = mEdtFirstName.getText().toString();
			String strLastName = mEdtLastName.getText().toString();
			String strPass = mEdtPassword.getText().toString();
			String strGroupName = mEdtGroupName.getText().toString();

			JSONObject jsonParent = new JSONObject();
			jsonParent.put("email", strEmail);
			jsonParent.put("firstName", strFirstName);
			jsonParent.put("lastName", strLastName);
			jsonParent.put("pass", strPass);
			jsonParent.put("deviceType", Constants.KEY_DEVICE_TYPE);
			jsonParent.put("groupName", strGroupName);
			jsonParent.put("pushId", mRegistrationId);

			// Body is the JSON text encoded as UTF-8; the "application/json" content type is
			// passed separately to post.
			StringEntity entity = new StringEntity(jsonParent.toString(), "UTF-8");

			// Shown only after the body is built, so an exception while building it reaches the
			// outer catch without leaving a dialog open.
			mPrgDialog.show();

			FTAsyncClientHTTP.getAsyncHttpClient().post(mContext, FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_ADD_ADMIN, entity, "application/json",
			        new AsyncHttpResponseHandler() {

				        @Override
				        public void onSuccess(int httpCode, Header[] headers, byte[] result) {
					        try {
						        mPrgDialog.dismiss();
						        Log.d(TAG, "onSucess() byte result : " + result);

						        // A null body just leaves the dialog dismissed with nothing shown.
						        if (Utils.isObjNotNull(result)) {
							        Log.d(TAG, "onSuccess() Responce : " + new String(result));
							        JSONObject jsonResponce = new JSONObject(new String(result));
							        int status = jsonResponce.getInt("status");

							        // Branches on the "status" field inside the JSON body, not on
							        // httpCode: 200 saves user_id and shows "msg"; 400, 401 and
							        // 402 show "msg"; any other status shows nothing.
							        if (Constants.KEY_STATUS_200 == status) {
								        long userId = jsonResponce.getLong("user_id");
								        Log.d(TAG, "userId : " + userId);

								        UserProfileSharePref.setUserProfileUserId(mContext, userId);

								        showMsgDlg(jsonResponce.getString("msg"));

								        // Clears the fields after the dialog is shown, so a second
								        // registration starts from an empty form.
								        cleanAll();
							        }
							        else if (Constants.KEY_STATUS_400 == status) {
								        showMsgDlg(jsonResponce.getString("msg"));
							        }
							        else if (Constants.KEY_STATUS_401 == status) {
								        showMsgDlg(jsonResponce.getString("msg"));
							        }
							        else if (Constants.KEY_STATUS_402 == status) {
								        showMsgDlg(jsonResponce.getString("msg"));
							        }

						        }
					        }
					        catch (Exception e) {
						        mPrgDialog.dismiss();
						        Log.e(TAG, "Exep In onSuccess() : " + e.getMessage());
					        }
				        }

				        @Override
				        public void onFailure(int errCode, Header[] headers, byte[] responseBody, Throwable error) {
					        mPrgDialog.dismiss();
					        // Every failure, whatever errCode or error is, shows the same
					        // connection-timeout message.
					        Utils.showToastMsg(mContext, getString(R.string.msg_connection_timeout));
					        Log.e(TAG, "onFailure : responseBody : " + responseBody);
				        }
			        });
		}
		catch (Exception exce) {
			Log.d(TAG, "Exce In mBtnRegisterOnClick() : " + exce.getMessage());
			exce.printStackTrace();
		}
	}

	/**
	 * register device Id for push notification
	 */
	private void registerForGCM() {
		// checkPlayServices may show an error dialog or finish the activity; registration is
		// attempted only when it returns true.
		if (checkPlayServices()) {
			mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(this);
			// Loading the stored id first lets isValid pass at once on later launches, while a
			// fresh registration still starts in the background.
			mRegistrationId = GCMUtils.getRegistrationId(mContext);
			Log.d(TAG, "mRegistrationId : " + mRegistrationId);

			if (TextUtils.isEmpty(mRegistrationId)) {
				registerInBackground();
			}
			else {
				Log.d(TAG, "Registration Id: " + mRegistrationId);
				registerInBackground();
			}
		}
		else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	/**
	 * check play service available
	 */
	private boolean checkPlayServices() {
		boolean isAvailable = false;
		// Returns true only for SUCCESS; a user-recoverable error shows the resolution dialog and
		// returns false, and any other error finishes the activity and returns false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// No result is handled for the error dialog's request code on this screen.
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
		}
		else {
			isAvailable = true;
		}
		return isAvailable;
	}

	/**
	 * register to Google Cloud Msg
	 */
	private void registerInBackground() {
		// doInBackground runs the blocking register call off the main thread; onPostExecute runs
		// back on the main thread and persists whatever id the field then holds.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (mGoogleCloudMessaging == null) {
						mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(mContext);
					}
					mRegistrationId = mGoogleCloudMessaging.register("YOUR_GCM_SENDER_ID");
					Log.d(TAG, "Registration id: " + mRegistrationId);

					msg = "Device registered, registration ID=" + mRegistrationId;
				}
				catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

				// Persisted only when Utils.isStringNotNull accepts the id.
				if (Utils.isStringNotNull(mRegistrationId)) {
					GCMUtils.storeRegistrationId(mContext, mRegistrationId);
				}

			}
		}.execute(null, null, null);
	}

	/**
	 * validation for User Registration
	 */
	protected boolean isValid() {
		// Checks run in order, and only the first failure shows a toast: an empty first name plus
		// a malformed email shows only the first-name message. The email format is checked only
		// after all five fields pass. With valid fields but no registration id, the result is
		// false and no toast is shown.
		boolean isValid = false;

		String strFirstName = mEdtFirstName.getText().toString();
		String strPassword = mEdtPassword.getText().toString();
		String strLastName = mEdtLastName.getText().toString();
		String strEmail = mEdtEmail.getText().toString();
		String strGroupName = mEdtGroupName.getText().toString();

		if (!Utils.isStringNotNull(strFirstName)) {
			Toast.makeText(mContext, getString(R.string.msg_enter_firstname), Toast.LENGTH_LONG).show();
		}
		else if (!Utils.isStringNotNull(strLastName)) {
			Toast.makeText(mContext, getString(R.string.msg_enter_lastname), Toast.LENGTH_LONG).show();
		}
		else if (!Utils.isStringNotNull(strEmail)) {
			Toast.makeText(mContext, getString(R.string.msg_enter_emailid), Toast.LENGTH_LONG).show();
		}
		else if (!Utils.isStringNotNull(strPassword)) {
			Toast.makeText(mContext, getString(R.string.msg_enter_password), Toast.LENGTH_LONG).show();
		}
		else if (!Utils.isStringNotNull(strGroupName)) {
			Toast.makeText(mContext, getString(R.string.msg_enter_groupname), Toast.LENGTH_LONG).show();
		}
		else if (Utils.isStringNotNull(strEmail) && !Utils.isEmail(strEmail)) {
			Toast.makeText(mContext, getString(R.string.msg_enter_valid_emailid), Toast.LENGTH_LONG).show();
		}
		else if (Utils.isStringNotNull(mRegistrationId)) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * clean all control on success
	 */
	private void cleanAll() {
		mEdtEmail.setText("");
		mEdtFirstName.setText("");
		mEdtGroupName.setText("");
		mEdtLastName.setText("");
		mEdtPassword.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the event; every other key returns false here.
		boolean retVal = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			retVal = true;
			break;
		}
		return retVal;
	}

}
