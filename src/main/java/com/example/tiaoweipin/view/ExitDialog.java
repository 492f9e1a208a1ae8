/*
 * Confirmation dialog with yes and no buttons. Both buttons dismiss it, and only yes first calls
 * onExit, which subclasses supply.
 */
package com.example.tiaoweipin.view;

import android.content.Context;
import android.view.View;

import com.example.tiaoweipin.R;

public abstract class ExitDialog extends AppDialog {
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// constructor
	public ExitDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_exit);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both buttons, told apart by view id; any id other than
				// exit_yes just closes the dialog, and onExit always runs before dismiss.
				switch (v.getId()) {
				case R.id.exit_yes:
					onExit();
					break;
				default:
					break;
				}
				dismiss();
			}
		};
		findViewById(R.id.exit_no).setOnClickListener(l);
		findViewById(R.id.exit_yes).setOnClickListener(l);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// action
	protected abstract void onExit();

}
