package com.example.tiaoweipin.view;

import android.app.Dialog;
import android.content.Context;

import com.example.tiaoweipin.R;

/**
 * Base of the app's own dialogs (ExitDialog, ConsultDialog): a plain Dialog in the AppDialog
 * style. The subclasses set their content.
 */
public class AppDialog extends Dialog {

	public AppDialog(Context context) {
		super(context, R.style.AppDialog);
	}

}
