/*
 * Holds one shared progress dialog in the single enum constant. Starting with the same context
 * shows the existing dialog again; starting with any other context dismisses the old dialog and
 * creates a new one.
 */
package com.example.tiaoweipin.utils;

import android.app.Dialog;
import android.content.Context;

import com.example.tiaoweipin.view.ProgressDialog;

/**
 * 进度条
 * 
 */
public enum ProgressUtil {
	INSTANCE;
	private Dialog mDialog;
	private Context oldContext;

	public void startProgressBar(Context context) {
		try {
			// Contexts are compared by reference, so only the very same Activity instance reuses
			// the dialog.
			if (mDialog != null && oldContext == context) {
				mDialog.show();
			} else {
				stopProgressBar();
				oldContext = context;
				mDialog = new ProgressDialog(context);
				mDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopProgressBar() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
