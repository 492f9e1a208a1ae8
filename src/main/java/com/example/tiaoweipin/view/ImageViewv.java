/*
 * An ImageView subclass that adds only a constructor taking a Context.
 */
package com.example.tiaoweipin.view;

import android.content.Context;
import android.widget.ImageView;

public class ImageViewv extends ImageView {

	public ImageViewv(Context context) {
		super(context);
	}
	
}
