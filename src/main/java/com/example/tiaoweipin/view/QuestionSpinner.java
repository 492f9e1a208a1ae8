/*
 * A CustomSpinner over plain strings in which each item's display name is the string itself.
 */
package com.example.tiaoweipin.view;

import android.content.Context;
import android.util.AttributeSet;

public class QuestionSpinner extends CustomSpinner<String> {

	public QuestionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String setEnableItemName(String item) {
		return item;
	}

}
