/*
 * A dialog the user cannot cancel, showing a frame animation that starts as soon as the dialog is
 * constructed.
 */
package com.example.tiaoweipin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.example.tiaoweipin.R;

public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context,R.style.DengDialog);
		setContentView(R.layout.dialog_progress);
		setCancelable(false);
		ImageView imageView = (ImageView) findViewById(R.id.animation_loading);
		// The cast requires the layout's image to be an AnimationDrawable, otherwise construction
		// throws ClassCastException.
		AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
		drawable.start();
	}

}
