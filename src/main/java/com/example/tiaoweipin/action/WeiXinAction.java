/*
 * Creates the WeChat API handle for the app id and registers that id straight away, inside the
 * constructor.
 */
package com.example.tiaoweipin.action;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Registers this app with the WeChat client once, at start, as the WeChat SDK wants before any
 * request is sent. Registration fails quietly while WeChat is not installed.
 */
public class WeiXinAction {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	public WeiXinAction(Context context) {
		// Passing false means the WeChat app's signature is not checked when the handle is made.
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}
}
