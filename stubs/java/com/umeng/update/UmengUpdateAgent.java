/*
 * Stand-in for the umeng update SDK: there is never a newer version, so update(Context) answers
 * the registered listener "no update" (status 1) on the main thread. Written from this
 * project's calls only.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	/**
	 * The settings below only shape how an update would be fetched and shown. The stand-in never
	 * finds one, so they are accepted and change nothing.
	 */
	public static void setDefault() {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Answers later on the main thread, as the real check answers after its request. The
	 * listener registered at the time of the answer receives it; with none registered nothing
	 * happens.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	/**
	 * Only called for status 0 (has update), which the stand-in never reports.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
