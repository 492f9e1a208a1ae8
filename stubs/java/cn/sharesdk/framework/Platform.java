/*
 * Stand-in for ShareSDK's Platform (third-party sign-in): there is no QQ or WeChat to ask, so a
 * platform signs in the account that a test or a run has given it with giveAccount. showUser
 * then stores that account in the platform's db and answers onComplete on the main thread; with
 * no account given it answers onError. The db is kept in the app's SharedPreferences, so an
 * authorization lasts until removeAccount, as with the real SDK.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	/** Platform name -> {user id, user name} of the account that signs in there. */
	private static final HashMap<String, String[]> accounts = new HashMap<String, String[]>();

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(context, name);
	}

	/**
	 * Gives the account that signs in on the platform of this name ("QZone", "Wechat"). A null
	 * userId takes the account back, so showUser answers onError again.
	 */
	public static void giveAccount(String platformName, String userId, String userName) {
		synchronized (accounts) {
			if (userId == null) {
				accounts.remove(platformName);
			} else {
				accounts.put(platformName, new String[] { userId, userName });
			}
		}
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Authorized means an account has signed in and was not removed since.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(db.getUserId());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Chooses between the client (SSO) and a web page for the authorization. The stand-in has
	 * neither, so the choice changes nothing.
	 */
	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Asks for the user's info. The answer comes later on the main thread to the listener set at
	 * the time of the call.
	 */
	public void showUser(String account) {
		final PlatformActionListener listener = this.listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				String[] given;
				synchronized (accounts) {
					given = accounts.get(name);
				}
				if (given == null) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_USER_INFOR,
								new Throwable("no " + name + " account to sign in"));
					}
					return;
				}
				db.putAccount(given[0], given[1]);
				if (listener != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", given[0]);
					res.put("nickname", given[1]);
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	public void removeAccount() {
		db.removeAccount();
	}
}
