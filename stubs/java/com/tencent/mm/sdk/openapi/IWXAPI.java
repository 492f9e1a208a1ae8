/*
 * Stand-in for the WeChat SDK's IWXAPI (WeChat sign-in and payment): see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only the calls this code makes are declared; WeChat's IWXAPI also declares others, such as
 * handleIntent and unregisterApp.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean openWXApp();

	boolean sendReq(BaseReq req);
}
