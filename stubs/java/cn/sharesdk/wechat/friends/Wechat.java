/*
 * Stand-in for ShareSDK's Wechat platform (WeChat sign-in): a Platform named "Wechat". The code
 * asks IWXAPI.isWXAppInstalled before using it, which answers false unless WeChat is installed.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public Wechat(Context context) {
		super(context, "Wechat");
	}
}
