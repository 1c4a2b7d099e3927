/*
 * Asks a yes/no question in an AlertDialog and reports the answer, along with a caller-chosen int,
 * through OnConfirmationDialogListener. Callers must call initailizeConfirmationDialog and
 * setValues before the dialog is created, because onCreateDialog and both button handlers read
 * those fields.
 */
package com.velverel.dialogfrag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ConfirmationAlterBox extends DialogFragment {

	private static final String TAG = ConfirmationAlterBox.class
			.getSimpleName();

	private Context mContext;
	/**
	 * Passed back unchanged with the answer so that one listener can tell several confirmations
	 * apart; for example setValues(3, "Delete?") followed by YES calls setConfirmationValue(true,
	 * 3).
	 */
	private int mValue;
	private String mMessage;

	private OnConfirmationDialogListener mOnConfirmationDialogListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		createObj();

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		alertDialog.setTitle("Message");
		alertDialog.setMessage(mMessage);

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnConfirmationDialogListener.setConfirmationValue(
								true, mValue);
					}
				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mOnConfirmationDialogListener.setConfirmationValue(
								false, mValue);
						// The NO handler also cancels the dialog explicitly, while the YES handler
						// relies on AlertDialog buttons dismissing the dialog by default.
						dialog.cancel();
					}
				});
		return alertDialog.create();
	}

	private void createObj() {
		mContext = getActivity();

	}

	public interface OnConfirmationDialogListener {
		void setConfirmationValue(boolean confirmed, int value);
	}

	public void initailizeConfirmationDialog(
			OnConfirmationDialogListener onConfirmationDialogListener) {
		mOnConfirmationDialogListener = onConfirmationDialogListener;
	}

	public void setValues(int value, String message) {
		mMessage = message;
		mValue = value;
	}

}
