/*
 * Asks for an email address in a full-width dialog and gives it to the hosting activity through
 * OnForgotPasswordListener once Done is pressed and the address validates. Because onCreateDialog
 * casts getActivity() to that interface, the host activity must implement it. Invalid input
 * produces a toast and leaves the dialog open; Cancel closes the dialog and skips the listener.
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

public class ForgotPasswordDlg extends DialogFragment {

	private static final String TAG = "DialogFragment";

	private EditText mEdtEmailId;
	private Button mBtnCancel, mBtnDone;
	private TextView mTvTitle;

	private Context mContext;

	private OnForgotPasswordListener mOnForgotPassList;

	private View mView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		mContext = getActivity();
		// Throws ClassCastException if the host activity does not implement
		// OnForgotPasswordListener.
		mOnForgotPassList = (OnForgotPasswordListener) getActivity();

		Dialog aDialog = new Dialog(mContext);
		aDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aDialog.setContentView(R.layout.dlg_forgotpassword);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(aDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		aDialog.getWindow().setAttributes(lp);

		mTvTitle = (TextView) aDialog.findViewById(R.id.dlg_fp_tv_title);
		mEdtEmailId = (EditText) aDialog.findViewById(R.id.dlg_fp_EdtEmailId);
		mBtnCancel = (Button) aDialog.findViewById(R.id.dlg_fp_BtnCancel);
		mBtnDone = (Button) aDialog.findViewById(R.id.dlg_fp_BtnDone);

		mTvTitle.setText("Forgot Password");

		mBtnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called and the dialog dismissed only for a valid address;
				// otherwise the toast from isValid explains the problem and the entered text stays
				// in place.
				if (isValid()) {
					mOnForgotPassList.sendResponse(mEdtEmailId.getText()
							.toString());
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

		// The empty-text check comes first, so the format check through Utils.isEmail sees only
		// text that passed Utils.isStringNotNull, and each press shows at most one toast.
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
	 * Implemented by the host activity, which receives the raw email text after validation
	 * succeeds.
	 */
	public interface OnForgotPasswordListener {
		public void sendResponse(String strEmailId);
	}

}
