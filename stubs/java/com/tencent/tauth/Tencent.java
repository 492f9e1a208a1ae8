/*
 * Stand-in for the Tencent QQ SDK: the code only creates an instance and forwards activity
 * results to it. The QQ sign-in goes through ShareSDK's QZone, so the stand-in starts no
 * activity and has no result to finish.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {

	private Tencent() {
	}

	/**
	 * appId and context are ignored here; the Tencent SDK keeps them for its sign-in and sharing
	 * calls.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
