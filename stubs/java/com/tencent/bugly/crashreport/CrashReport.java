/*
 * Stand-in for the Bugly crash report SDK: there is no report server here, so initCrashReport
 * is accepted and crashes go only to the usual log.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	/**
	 * appId and isDebug are ignored here; Bugly's SDK uses the appId to file the app's crash
	 * reports on its server.
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
