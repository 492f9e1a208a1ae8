/*
 * Stand-in for the JPush push SDK: there is no push service here, so the calls this project
 * makes (setDebugMode, init) are accepted and no message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Context context) {
	}
}
