/*
 * Wraps one WeChat API handle, made for the same app id that WeiXinAction registers. It offers two
 * actions: sending a pay request built from fixed ids plus a fresh nonce and timestamp, and
 * opening the WeChat app. Both report a missing or refusing client only through a toast.
 */
package com.example.tiaoweipin.action;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.example.tiaoweipin.utils.ProgressUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * WeChat payment: builds the payment request of an order and hands it to the WeChat client, and
 * opens the client. A paid order is reported later by WeChat, not here; a request that does not
 * reach WeChat counts as unpaid at once.
 */
public class WeiXinPay {
	private static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
	private Context context;
	private IWXAPI api;

	public WeiXinPay(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, WeiXinAction.APP_ID, false);
	}

	/**
	 * totalFeeFen is the amount in fen, e.g. "1250" for 12.50 yuan. The caller has started the
	 * progress bar; when the request is not taken it is stopped here with a toast, and the order
	 * stays unpaid.
	 */
	public void pay(String body, String outTradeNo, String totalFeeFen) {
		// Logs the order's body, trade number and amount at error level before any request is
		// built.
		Log.e("微信支付", body + " " + outTradeNo + " " + totalFeeFen);
		PayReq req = new PayReq();
		req.appId = WeiXinAction.APP_ID;
		req.partnerId = PARTNER_ID;
		// The prepay id is what WeChat's unified order gives for body, outTradeNo and
		// totalFeeFen. It is asked for from a merchant server, which this app does not have, so
		// the request goes without one.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// sendReq returns false when the request does not reach WeChat. True only means it was
		// handed over, not that the payment succeeded.
		if (!api.sendReq(req)) {
			ProgressUtil.INSTANCE.stopProgressBar();
			Toast.makeText(context, "支付失败", 300).show();
		}
	}

	/**
	 * Opens the WeChat client, or shows a toast when it is not installed.
	 */
	public void openWXApp() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "您的手机没有安装微信", 300).show();
		} else {
			api.openWXApp();
		}
	}
}
