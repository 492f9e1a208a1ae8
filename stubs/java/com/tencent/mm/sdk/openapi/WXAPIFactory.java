/*
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat sign-in and payment). WeChat counts as
 * installed only when the device has its package (com.tencent.mm), which it has not unless a
 * test installs one (e.g. through Robolectric's ShadowPackageManager). Payment always answers
 * unpaid: sendReq makes no payment and returns false, installed or not.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * appId and checkSignature are ignored; WeChat's factory keeps the appId for registration and,
	 * with checkSignature true, checks the WeChat client's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {

		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		/**
		 * Registration needs the WeChat client.
		 */
		@Override
		public boolean registerApp(String appId) {
			return isWXAppInstalled();
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		/**
		 * Starts the client's launcher screen, when there is a client that has one.
		 */
		@Override
		public boolean openWXApp() {
			if (!isWXAppInstalled()) {
				return false;
			}
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
			if (intent == null) {
				return false;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		/**
		 * No request reaches a WeChat client here, so nothing is paid.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
