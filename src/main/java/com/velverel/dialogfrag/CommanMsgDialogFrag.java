/*
 * Shows a title and message in a full-width custom dialog whose single button closes it. The
 * caller supplies the text with setMsg before the fragment builds its dialog, because
 * onCreateDialog copies the stored strings into the views only once.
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
import android.widget.TextView;

import com.velverel.R;

public class CommanMsgDialogFrag extends DialogFragment {

	private static final String TAG = CommanMsgDialogFrag.class.getSimpleName();

	private Context mContext;

	private Button mBtnDone;
	private TextView mTvTitle, mTvMsg;

	private String mMsg, mTitle;

	private Dialog mDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		createObj();

		mDialog = new Dialog(mContext);
		// Removes the system title bar so that only the layout's own title view is shown.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dlgfrag_comman_msg);

		// Copies the current window attributes, then widens the dialog to the full screen width
		// while its height follows its content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(mDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(lp);

		mBtnDone = (Button) mDialog.findViewById(R.id.dlg_cm_btn_Done);
		mTvTitle = (TextView) mDialog.findViewById(R.id.dlg_cm_tv_title);
		mTvMsg = (TextView) mDialog.findViewById(R.id.dlg_cm_tv_Msg);

		mTvMsg.setText(mMsg);
		mTvTitle.setText(mTitle);

		mBtnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.dismiss();

			}
		});

		return mDialog;

	}

	private void createObj() {
		mContext = getActivity();

	}

	/**
	 * Takes the title first and the message second; it must be called before show, since a later
	 * call does not update an open dialog.
	 */
	public void setMsg(String strTitle, String strMSg) {

		mMsg = strMSg;
		mTitle = strTitle;
	}

}
