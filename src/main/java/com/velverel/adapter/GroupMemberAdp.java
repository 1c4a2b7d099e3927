/*
 * Adapts a list of GroupMember entries to rows showing each member's name and email, with the name
 * colored by email-verification flag. For each row, it reads the signed-in user's info from
 * preferences and uses the admin flag to decide which parts of the row are visible. Clicks on the
 * add-member text and the delete button go to the Fragment given to the constructor, which must
 * implement OnGroupMemberAdpListener.
 */
package com.velverel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velverel.R;
import com.velverel.entities.GroupMember;
import com.velverel.entities.UserInfo;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.Constants;
import com.velverel.utility.Utils;

import java.util.ArrayList;

public class GroupMemberAdp extends BaseAdapter {

	private static final String TAG = "GroupMemberAdp";

	private Context mContext;
	/**
	 * The caller's list is kept by reference, not copied; getView and the click handlers index
	 * into it directly.
	 */
	private ArrayList<GroupMember> mAlstGroupMember;
	private LayoutInflater mLayoutInflater;
	private OnGroupMemberAdpListener mOnGroupMemberAdpListener;

	public interface OnGroupMemberAdpListener {
		public void setOnClickBtnDeleteMember(GroupMember objGroupMember);

		public void setOnClickTvAddMember();
	}

	public GroupMemberAdp(Context context, Fragment fragment, ArrayList<GroupMember> alstGroupMembers) {
		mContext = context;
		mAlstGroupMember = alstGroupMembers;
		mLayoutInflater = LayoutInflater.from(mContext);
		// Throws ClassCastException here if the fragment does not implement the listener
		// interface; a null list throws at the size call below.
		mOnGroupMemberAdpListener = (OnGroupMemberAdpListener) fragment;

		Log.d(TAG, "GroupMemberAdp() " + alstGroupMembers.size());
	}

	@Override
	public int getCount() {
		return mAlstGroupMember.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlstGroupMember.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the member's user id, so a member with user id 0 gets row id 0.
		return mAlstGroupMember.get(position).getUserId();
	}

	public class ViewHolder {
		TextView tvEmail;
		TextView tvName;
		Button btnDelete;
		TextView tvNoMember;
		RelativeLayout rlMemberInfo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View targetView = convertView;
		Log.d(TAG, "position : " + position);
		// Views are inflated and cached in a ViewHolder tag only for new rows; recycled rows keep
		// the colors and visibilities set for their previous position unless a branch below
		// changes them.
		if (targetView == null) {
			targetView = mLayoutInflater.inflate(R.layout.adp_group_member, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.rlMemberInfo = (RelativeLayout) targetView.findViewById(R.id.adp_gm_RlMemberInfo);
			viewHolder.tvEmail = (TextView) targetView.findViewById(R.id.adp_gm_TvEmailId);
			viewHolder.tvName = (TextView) targetView.findViewById(R.id.adp_gm_TvName);
			viewHolder.tvNoMember = (TextView) targetView.findViewById(R.id.adp_gm_TvNoMember);
			viewHolder.btnDelete = (Button) targetView.findViewById(R.id.adp_gm_BtnDelete);
			targetView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) targetView.getTag();

		GroupMember objGroupMember = mAlstGroupMember.get(position);
		int emailVerifyFlag = objGroupMember.getEmailVerifyFlag();
		long userId = objGroupMember.getUserId();

		String strMemberName = objGroupMember.getFirstName() + " " + objGroupMember.getLastName();
		viewHolder.tvName.setText(strMemberName);

		// A flag of 1 colors the name blue and 0 colors it grey; any other value leaves the
		// current color.
		if (emailVerifyFlag == 1) {
			viewHolder.tvName.setTextColor(Color.parseColor("#0000FF"));
		}
		else if (emailVerifyFlag == 0) {
			viewHolder.tvName.setTextColor(Color.parseColor("#939393"));
		}

		Log.d(TAG, "UserId : " + objGroupMember.getUserId());
		viewHolder.tvEmail.setText(objGroupMember.getEmail());

		// Read from preferences once per row binding, not once per adapter.
		final UserInfo objUserInfo = UserProfileSharePref.getUserInfo(mContext);

		if (Utils.isObjNotNull(objUserInfo)) {

			// For an admin, a non-zero user id shows the member info and a zero user id shows only
			// the no-member text; for a plain member, the info is shown and the delete button
			// hidden. Other flags or missing user info leave visibility unchanged.
			if (objUserInfo.getAdminFlag() == Constants.KEY_ADMIN_FLAG_VALUE_ADMIN) {
				if (userId != 0) {
					viewHolder.rlMemberInfo.setVisibility(View.VISIBLE);
					viewHolder.tvNoMember.setVisibility(View.GONE);
				}
				else if (userId == 0) {
					viewHolder.tvNoMember.setVisibility(View.VISIBLE);
					viewHolder.rlMemberInfo.setVisibility(View.GONE);
				}

			}
			else if (objUserInfo.getAdminFlag() == Constants.KEY_ADMIN_FLAG_VALUE_MEMBER) {
				viewHolder.rlMemberInfo.setVisibility(View.VISIBLE);
				viewHolder.btnDelete.setVisibility(View.GONE);

			}

		}

		// Listeners are reattached on every bind so that a recycled row refers to its current
		// position.
		viewHolder.tvNoMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnGroupMemberAdpListener.setOnClickTvAddMember();
			}
		});

		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Looks up the member by the captured position at click time, not the object bound
				// when the row was drawn.
				mOnGroupMemberAdpListener.setOnClickBtnDeleteMember(mAlstGroupMember.get(position));
			}
		});

		return targetView;
	}

}
