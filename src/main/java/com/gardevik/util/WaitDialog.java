package com.gardevik.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog: a screen shows it when it starts a long task, and the task
 * dismisses it when it ends.
 */
public class WaitDialog {

	private static final WaitDialog instance = new WaitDialog();
	private ProgressDialog dialog;

	public static WaitDialog getInstance() {
		return instance;
	}

	public void showWaitDialog(Context context, String message) {
		dismissWaitDialog();
		dialog = ProgressDialog.show(context, null, message, true, false);
	}

	public void dismissWaitDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
