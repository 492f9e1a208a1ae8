/*
 * A ScaleImageView with a 1:1 ratio, so the smaller declared layout side is enlarged to match the
 * larger.
 */
package com.example.tiaoweipin.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyImageView extends ScaleImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getScaleWidth() {
		return 1;
	}

	@Override
	protected int getScaleHeigth() {
		return 1;
	}

}
