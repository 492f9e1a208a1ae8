/*
 * Stand-in for ShareSDK (third-party sign-in): the platforms need no set-up here, so initSDK and
 * stopSDK are accepted. The sign-in itself is in Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
