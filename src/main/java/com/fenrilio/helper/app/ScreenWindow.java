package com.fenrilio.helper.app;

import android.content.Context;

/**
 * The screen's size in pixels, read once from the display metrics.
 */
public class ScreenWindow {

	protected final int SCREEN_WIDTH;

	public ScreenWindow(Context context) {
		SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
	}

}
