/*
 * Resizes views in proportion to the current screen width, taking design numbers laid out for a
 * width of scaleWidth. Each number is multiplied by SCREEN_WIDTH / scaleWidth, then by
 * scaleWidthHeight for sizes or by scaleSize for text. The ViewGroup entry point walks the tree
 * depth-first, letting a ScaleBox read each view's tag and call back into the numeric loadView
 * overloads.
 */
package com.fenrilio.helper.scale;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrilio.helper.app.ScreenWindow;

public class ScaleScreenHelper extends ScreenWindow {

	private int scaleWidth;
	private float scaleWidthHeight;
	private float scaleSize;

	public ScaleScreenHelper(Context context, int scaleWidth) {
		this(context, scaleWidth, 1, 1);
	}

	public ScaleScreenHelper(Context context, int scaleWidth, float scaleWidthHeight, float scaleSize) {
		super(context);
		this.scaleWidth = scaleWidth;
		this.scaleWidthHeight = scaleWidthHeight;
		this.scaleSize = scaleSize;
	}

	public View loadView(int width, int height, View view) {
		int pWidth = getWidth(width);
		int pHeight = getHeight(height);
		LayoutParams params = view.getLayoutParams();
		// Without params, a new LayoutParams is created even from zero sizes; with existing
		// params, a zero result leaves that dimension as it was.
		if (params == null) {
			view.setLayoutParams(new LayoutParams(pWidth, pHeight));
		} else {
			if (pWidth != 0) {
				params.width = pWidth;
			}
			if (pHeight != 0) {
				params.height = pHeight;
			}
		}
		return view;
	}

	public View loadView(int size, View view) {
		float pTextSize = getTextSize(size);
		// The size is applied in pixels because getTextSize already returns a screen-scaled value;
		// other views pass through unchanged.
		if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, pTextSize);
		} else if (view instanceof EditText) {
			((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, pTextSize);
		} else if (view instanceof Button) {
			((Button) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, pTextSize);
		} else if (view instanceof CheckBox) {
			((CheckBox) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, pTextSize);
		} else if (view instanceof RadioButton) {
			((RadioButton) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, pTextSize);
		}
		return view;
	}

	public View loadView(int width, int height, int size, View view) {
		return loadView(size, loadView(width, height, view));
	}

	public View loadView(ViewGroup viewGroup) {
		return loadView(viewGroup, new ScaleBox());
	}

	public View loadView(ViewGroup viewGroup, ScaleBox box) {
		// Null tags become empty strings, which ScaleBox skips; the group itself is scaled before
		// its children, and nested groups recurse.
		if (box.onScale(tagEmpty(viewGroup.getTag()), viewGroup, this)) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof ViewGroup) {
					loadView((ViewGroup) view, box);
				} else {
					box.onScale(tagEmpty(view.getTag()), view, this);
				}
			}
			return viewGroup;
		} else {
			return viewGroup;
		}
	}

	public int getWidth(int iDpi) {
		return (int) (scaleValue(SCREEN_WIDTH, scaleWidth, iDpi) * scaleWidthHeight);
	}

	public int getHeight(int iDpi) {
		return (int) (scaleValue(SCREEN_WIDTH, scaleWidth, iDpi) * scaleWidthHeight);
	}

	public float getTextSize(int fsp) {
		return scaleValue(SCREEN_WIDTH, scaleWidth, fsp) * scaleSize;
	}

	private float scaleValue(float fCurrent, float fInitial, float fSize) {
		// Both branches compute fCurrent * fSize / fInitial; for example, current 1080, initial
		// 720 and size 100 give 1080 / 7.2 = 150.
		return fInitial > fSize ? (fCurrent / (fInitial / fSize)) : (fSize / fInitial * fCurrent);
	}

	private String tagEmpty(Object tag) {
		String res = "";
		try {
			// A null tag throws here and falls back to the empty string.
			res = tag.toString();
		} catch (Exception e) {
		}
		return res;
	}

}
