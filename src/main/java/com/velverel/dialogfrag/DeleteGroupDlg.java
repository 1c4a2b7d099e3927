/*
 * Collects an email address in a full-width dialog and hands it to the hosting activity through
 * OnDeleteGroupListener when Done is pressed and the address passes validation. The host activity
 * must implement that interface, because onCreateDialog casts getActivity() to it. When the input
 * is invalid, a toast appears and the dialog stays open; Cancel closes the dialog without calling
 * the listener.
 */
package com.velverel.dialogfrag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velverel.R;
import com.velverel.utility.Utils;

public class DeleteGroupDlg extends DialogFragment {

	private static final String TAG = "DialogFragment";

	private EditText mEdtEmailId;
	private Button mBtnCancel, mBtnDone;
	private TextView mTvTitle;

	private Context mContext;

	private OnDeleteGroupListener mOnDeleteGroupListener;

	private View mView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		mContext = getActivity();
		
		// The cast throws ClassCastException when the activity does not implement
		// OnDeleteGroupListener.
		mOnDeleteGroupListener = (OnDeleteGroupListener) getActivity();

		Dialog aDialog = new Dialog(mContext);
		aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aDialog.setContentView(R.layout.dlg_delete_group);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(aDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		aDialog.getWindow().setAttributes(lp);

		mTvTitle = (TextView) aDialog.findViewById(R.id.dlg_dg_tv_title);
		mTvTitle.setText("Delete Group!");
		mEdtEmailId = (EditText) aDialog.findViewById(R.id.dlg_dg_EdtEmailId);
		mBtnCancel = (Button) aDialog.findViewById(R.id.dlg_dg_BtnCancel);
		mBtnDone = (Button) aDialog.findViewById(R.id.dlg_dg_BtnDone);

		mBtnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a valid address reaches the listener and closes the dialog; otherwise
				// isValid has already shown a toast and the user can correct the text.
				if(isValid()){
					// The text is passed exactly as typed, without trimming.
					mOnDeleteGroupListener.sendDeleteGroupResponse(mEdtEmailId
							.getText().toString());
					dismiss();
				}

			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		return aDialog;

	}

	/**
	 * Use for checking email id.
	 * 
	 * @return valid is true or not
	 */
	private boolean isValid() {

		// Empty text is reported first, and the email format check runs only on text that passes
		// Utils.isStringNotNull, so each press shows at most one toast.
		boolean isValid = false;
		String strEmail = mEdtEmailId.getText().toString();

		if (!Utils.isStringNotNull(strEmail)) {
			Utils.showToastMsg(mContext, "Please Enter Email Id.");

		} else if (Utils.isStringNotNull(strEmail) && !Utils.isEmail(strEmail)) {
			Toast.makeText(mContext, "Please enter valid email id.",
					Toast.LENGTH_LONG).show();

		} else {
			isValid = true;
		}
		return isValid;

	}

	/**
	 * Implemented by the host activity to receive the email entered for the group deletion.
	 */
	public interface OnDeleteGroupListener {
		public void sendDeleteGroupResponse(String strEmail);
	}

}
