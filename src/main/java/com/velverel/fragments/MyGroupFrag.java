/*
 * Shows the signed-in user's name and email and a list of their group's members fetched from the
 * server, and lets list rows start a member delete or open the add-member form. When the view is
 * created, the fragment reads the stored user, posts its token to the get-all-members endpoint,
 * saves a non-empty result in shared preferences and shows it, padding an admin's list to five
 * rows with blank placeholder members. Deleting goes through a confirmation dialog: the tapped
 * member is held in mGroupMember until the dialog calls back, then a delete request is posted and,
 * on success, the list is fetched again. A 403 status from either request starts a service to
 * renew the token. Each request shows a non-cancelable progress dialog that its callbacks dismiss.
 */
package com.velverel.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velverel.R;
import com.velverel.adapter.GroupMemberAdp;
import com.velverel.dialogfrag.ConfirmationAlterBox;
import com.velverel.entities.GroupMember;
import com.velverel.entities.GroupMembersList;
import com.velverel.entities.UserInfo;
import com.velverel.services.UpdateTokenIntentService;
import com.velverel.sharepref.GroupMembersSharPref;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.FTAsyncClientHTTP;
import com.velverel.utility.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Listens to both the adapter's row actions and the confirmation dialog's answer, so both kinds of
 * callback come back to this one instance and share its fields.
 */
public class MyGroupFrag extends Fragment implements GroupMemberAdp.OnGroupMemberAdpListener,
		ConfirmationAlterBox.OnConfirmationDialogListener {
	private static final String TAG = "MyGroupFrag";
	
	/**
	 * Set through initialization(). While it is null, setOnClickTvAddMember does nothing, so the
	 * host must call initialization before the add-member row can open the registration form.
	 */
	private OnMyGroupFragListener mOnMyGroupFragListener;
	private Context mContext;
	private View mView;
	
	private ListView mLvGroupMember;
	private GroupMemberAdp mGroupMemberAdp;
	private TextView mTvUserName;
	private TextView mTvEmailId;
	private ProgressDialog mPrgDialog;
	/**
	 * Member chosen for deletion. It is written in setOnClickBtnDeleteMember and read when the
	 * dialog confirms, so a later tap replaces the earlier choice.
	 */
	private GroupMember mGroupMember;
	/**
	 * Target row count for padding. For example, an admin with 3 members sees 3 real rows plus 2
	 * blank ones.
	 */
	private static final int GROUP_MEMBER_SIZE = 5;
	
	public interface OnMyGroupFragListener {
		void launchRegistrationForm();
	}
	
	public MyGroupFrag() {
	}

	/**
	 * The no-argument constructor leaves the listener null, so this must be called before the add
	 * action is used.
	 */
	public void initialization(OnMyGroupFragListener onMyGroupFragListener) {
		mOnMyGroupFragListener=onMyGroupFragListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		mView=inflater.inflate(R.layout.frag_mygroup, container, false);
		// createObj runs first because getAllGroupMembers uses mContext and shows mPrgDialog. The
		// views are looked up before the fetch because it writes the name and email at once.
		createObj();
		mLvGroupMember=(ListView)mView.findViewById(R.id.frag_mg_LvGroupMember);
		mTvUserName=(TextView)mView.findViewById(R.id.frag_mg_TvUserName);
		mTvEmailId=(TextView)mView.findViewById(R.id.frag_mg_TvEmailId);
		getAllGroupMembers();
		return mView;
	}
	
	private void createObj() {
		mContext=getActivity();
		mPrgDialog=new ProgressDialog(mContext);
		mPrgDialog.setMessage("Please wait...");
		mPrgDialog.setCancelable(false);
	}
	
	/**
	 * A null list leaves the current adapter in place. Otherwise a new adapter replaces whatever
	 * the list showed.
	 */
	private void showGroupmembers(ArrayList<GroupMember> alstGroupMember) {
		if(Utils.isObjNotNull(alstGroupMember)) {
			Log.d(TAG, "alstGroupMember.size() : "+alstGroupMember.size());
			mGroupMemberAdp=new GroupMemberAdp(mContext, this, alstGroupMember);
			mLvGroupMember.setAdapter(mGroupMemberAdp);
		}
	}
	
	/**
	 * Nothing is requested when no user info is stored. An exception while building the JSON body
	 * is logged and dropped, and the progress dialog is shown only after the body is built, so
	 * such a failure leaves no dialog open.
	 */
	private void getAllGroupMembers() {
		try {
			UserInfo userInfo = UserProfileSharePref.getUserInfo(mContext);
			if (Utils.isObjNotNull(userInfo)) {
				mTvUserName.setText(userInfo.getFirstName()+" "+userInfo.getLastName());
				mTvEmailId.setText(userInfo.getEmail());
				final String strToken=userInfo.getToken();
				// Captured as final so the response handler can choose between padding (admin) and
				// the plain list (member).
				final int adminFlag = userInfo.getAdminFlag();
				JSONObject jsonParent=new JSONObject();
				jsonParent.put("token", strToken);
				StringEntity entity=new StringEntity(jsonParent.toString());
				mPrgDialog.show();
				FTAsyncClientHTTP.getAsyncHttpClient().post(mContext, FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_GET_ALL_MEMBERS, entity, "application/json", new AsyncHttpResponseHandler() {
					GroupMembersList groupMembersList=null;
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed before parsing, so the dialog closes even when the body is not
						// valid JSON; the catch below dismisses it again.
						mPrgDialog.dismiss();
						Log.d(TAG,"onSuccess() : "+responseBody);
						try {
							if (Utils.isObjNotNull(responseBody)) {
								Log.d(TAG,"onSuccess() : "+new String(responseBody));
								JSONObject jsonResponse=new JSONObject(new String(responseBody));
								int status=jsonResponse.getInt("status");
								if(status==Constants.KEY_STATUS_200) {
									Gson gson=new Gson();
									// Gson parses the whole response into GroupMembersList, and
									// the member array is taken from that object.
									groupMembersList=gson.fromJson(jsonResponse.toString(), GroupMembersList.class);
									Log.d(TAG, "groupMembersList : "+groupMembersList);
									if (Utils.isObjNotNull(groupMembersList)) {
										Log.d(TAG, "groupMembersList.getAlstGroupMembers() : "+groupMembersList.getAlstGroupMembers());
										if(Utils.isObjNotNull(groupMembersList.getAlstGroupMembers())) {
											if(groupMembersList.getAlstGroupMembers().size()!=0) {
												ArrayList<GroupMember> alstGroupMembers = groupMembersList.getAlstGroupMembers();
												// Only a non-empty list is saved to preferences. An
												// empty response leaves the previously saved list
												// untouched.
												GroupMembersSharPref.setAlstGroupMember(mContext, alstGroupMembers);
												Log.d(TAG, "groupMembersList : "+alstGroupMembers);
												Log.d(TAG, "groupMembersList.size() : "+alstGroupMembers.size());
												// Exactly five members are shown as returned, with
												// no padding, whatever the admin flag.
												if (alstGroupMembers.size()==GROUP_MEMBER_SIZE) {
													Log.d(TAG, "if : "+alstGroupMembers.size());
													showGroupmembers(alstGroupMembers);
												} 
												else if (alstGroupMembers.size() < GROUP_MEMBER_SIZE || alstGroupMembers.size()==0) {
													Log.d(TAG, "else : "+alstGroupMembers.size());
													// An admin gets blank slots up to five, e.g. 2
													// members plus 3 blanks. A member sees only the real
													// rows, and any other flag value shows nothing.
													if(adminFlag==Constants.KEY_ADMIN_FLAG_VALUE_ADMIN) {
														addExtraEmptyMembers(alstGroupMembers);
													}
													else if(adminFlag==Constants.KEY_ADMIN_FLAG_VALUE_MEMBER) {
														showGroupmembers(alstGroupMembers);
													}
												}
											}
											else {
												Log.d(TAG, "else : ");
												// An empty array gets five blank rows without
												// checking the admin flag.
												ArrayList<GroupMember> alstGroupMembers=new ArrayList<GroupMember>();
												addExtraEmptyMembers(alstGroupMembers);
											}
										}
									}
								}
								else if(status==Constants.KEY_STATUS_403) {
									// The server message is shown and the token-renewal service is
									// started, but the list is not fetched again here.
									Intent i=new Intent(mContext,UpdateTokenIntentService.class);
									getActivity().startService(i);
									Utils.showToastMsg(mContext, jsonResponse.getString("msg"));
								}
							}
						} catch (Exception e) {
							mPrgDialog.dismiss();
							Log.e(TAG, "Exce In onSuccess() : "+e.getMessage());
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.d(TAG,"onFailure() : "+responseBody);
						// Every failure shows the same timeout message, whatever the status code.
						Utils.showToastMsg(mContext, "Connection Timeout. Please try again");
						mPrgDialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, "Exce In getAllGroupMembers() : "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Pads the given list in place up to GROUP_MEMBER_SIZE and then displays it. A null list shows
	 * nothing, and a list already at five or more gets no padding.
	 */
	private void addExtraEmptyMembers(ArrayList<GroupMember> alstGroupMember) {
		if (Utils.isObjNotNull(alstGroupMember)) {
			int members = GROUP_MEMBER_SIZE - alstGroupMember.size();
			for (int i = 0; i < members; i++) {
				alstGroupMember.add(getEmptyGroupMember());
			}
			showGroupmembers(alstGroupMember);
		}
	}

	/**
	 * Placeholder member with zero ids and flags and empty strings, used to fill the remaining
	 * rows.
	 */
	private GroupMember getEmptyGroupMember() {
		GroupMember groupMember = new GroupMember();
		groupMember.setUserId(0L);
		groupMember.setFirstName("");
		groupMember.setLastName("");
		groupMember.setEmail("");
		groupMember.setGroupId(0L);
		groupMember.setGroupName("");
		groupMember.setAdminFlag(0);
		groupMember.setEmailVerifyFlag(0);
		return groupMember;
	}
	/**
	 * Opens a confirmation dialog tagged with the delete-member code. The delete itself happens in
	 * setConfirmationValue when the user answers, and a null member is ignored.
	 */
	@Override
	public void setOnClickBtnDeleteMember(GroupMember groupMember) {
		Log.d(TAG, "setOnClickBtnDeleteMember(): groupMember :"+groupMember);
		if (Utils.isObjNotNull(groupMember)) {
			mGroupMember = groupMember;
			ConfirmationAlterBox confirmationAlterBox = new ConfirmationAlterBox();
			confirmationAlterBox.initailizeConfirmationDialog(this);
			confirmationAlterBox.setValues(Constants.KEY_CONFIR_ALERT_DLG_VALUE_DELETE_MEMBER, "Are you sure to delete this member from group?");
			confirmationAlterBox.show(getFragmentManager(),"ConfirmationAlterBox");
		}
	}

	@Override
	public void setOnClickTvAddMember() {
		Log.d(TAG, "setOnClickTvAddMember()");
		if(Utils.isObjNotNull(mOnMyGroupFragListener)) {
			mOnMyGroupFragListener.launchRegistrationForm();
		}
	}

	/**
	 * Fetches again only when an adapter exists, that is, after a fetch has already shown a list.
	 * Clearing the adapter first empties the view while the new request runs.
	 */
	public void refreshGroupMembers() {
		Log.d(TAG, "refreshGroupMembers");
		if(Utils.isObjNotNull(mGroupMemberAdp)) {
			mLvGroupMember.setAdapter(null);
			getAllGroupMembers();
		}
	}

	/**
	 * Acts only on a positive answer carrying the delete-member code while a member is remembered.
	 * The userId comes from the chosen member, but the groupId comes from the signed-in user's
	 * profile.
	 */
	@Override
	public void setConfirmationValue(boolean flag, int value) {
		try {
			Log.d(TAG,"flag : "+flag+", value : "+value);
			if (flag) {
				if (value == Constants.KEY_CONFIR_ALERT_DLG_VALUE_DELETE_MEMBER) {
					if (Utils.isObjNotNull(mGroupMember)) {
						UserInfo userInfo = UserProfileSharePref.getUserInfo(mContext);
						if (Utils.isObjNotNull(userInfo)) {
							String token = userInfo.getToken();
							long userId = mGroupMember.getUserId();
							long groupID = userInfo.getGroupId();
							JSONObject jsonParent = new JSONObject();
							jsonParent.put("token", token);
							jsonParent.put("groupId", groupID);
							jsonParent.put("userId", userId);
							StringEntity entity = new StringEntity(jsonParent.toString());
							Log.d(TAG, "groupId : "+groupID+", userId : "+userId);
							mPrgDialog.show();
							FTAsyncClientHTTP.getAsyncHttpClient().post(mContext,FTAsyncClientHTTP.FT_BASE_URL + FTAsyncClientHTTP.FT_DELETE_USER,entity,"application/json",new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,Header[] headers,byte[] responseBody) {
											Log.d(TAG, "onSuccess() : "+responseBody);
											mPrgDialog.dismiss();
											try {
												if(Utils.isObjNotNull(responseBody)) {
													Log.d(TAG, "Response : "+new String(responseBody));
													JSONObject jsonResponse=new JSONObject(new String(responseBody));
													Log.d(TAG, "Response : "+new String(responseBody));
													int status = jsonResponse.getInt("status");
													// On 200 the server message is shown and the whole
													// list is fetched again, which builds a new adapter.
													if(status==Constants.KEY_STATUS_200) {
														Utils.showToastMsg(mContext, jsonResponse.getString("msg"));
														getAllGroupMembers();
													}
													else if (status == Constants.KEY_STATUS_403) {
														Intent i = new Intent(mContext, UpdateTokenIntentService.class);
														getActivity().startService(i);
														Utils.showToastMsg(mContext, jsonResponse.getString("msg"));
													}
													else if(status==Constants.KEY_STATUS_406) {
														Utils.showToastMsg(mContext, jsonResponse.getString("msg"));
													}
													else if(status==Constants.KEY_STATUS_407) {
														Utils.showToastMsg(mContext, jsonResponse.getString("msg"));
													}
												}
											} catch (Exception e) {
												Log.e(TAG, "onSuccess() : "+e.getMessage());
												e.printStackTrace();
											}
										}
										@Override
										public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
											Log.d(TAG, "onFailure() : "+responseBody);
											// Failure closes the dialog without showing the user a
											// message.
											mPrgDialog.dismiss();
										}
									});
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exce In () : "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	
}
