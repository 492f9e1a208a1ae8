/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, kept in the app's
 * SharedPreferences. The stand-in's accounts have no picture, so the user icon is empty.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

	private static final String USER_ID = "userId";
	private static final String USER_NAME = "userName";

	private final SharedPreferences preferences;

	PlatformDb(Context context, String platformName) {
		preferences = context.getSharedPreferences("sharesdk_" + platformName,
				Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return preferences.getString(USER_ID, "");
	}

	public String getUserName() {
		return preferences.getString(USER_NAME, "");
	}

	public String getUserIcon() {
		return "";
	}

	void putAccount(String userId, String userName) {
		preferences.edit().putString(USER_ID, userId).putString(USER_NAME, userName).commit();
	}

	void removeAccount() {
		preferences.edit().clear().commit();
	}
}
