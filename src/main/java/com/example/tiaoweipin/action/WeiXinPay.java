package com.example.tiaoweipin.action;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.example.tiaoweipin.utils.ProgressUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * WeChat payment: builds the payment request of an order and hands it to the WeChat client, and
 * opens the client. A paid order is reported later by WeChat, not here; a request that does not
 * reach WeChat counts as unpaid at once.
 */
public class WeiXinPay {
	private static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
	private static final String API_KEY = "YOUR_WECHAT_API_KEY";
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
		Log.e("微信支付", body + " " + outTradeNo + " " + totalFeeFen);
		PayReq req = new PayReq();
		req.appId = WeiXinAction.APP_ID;
		req.partnerId = PARTNER_ID;
		// The prepay id is what WeChat's unified order gives for body, outTradeNo and
		// totalFeeFen. It is asked for from a merchant server, which this app does not have, so
		// the request goes without one.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.sign = sign(req);
		if (!api.sendReq(req)) {
			ProgressUtil.INSTANCE.stopProgressBar();
			Toast.makeText(context, "支付失败", 300).show();
		}
	}

	/**
	 * WeChat's signature: the fields that have a value, in key order, as key=value joined by
	 * "&", then "&key=" and the API key, MD5 in upper-case hex.
	 */
	private String sign(PayReq req) {
		String[][] fields = { { "appid", req.appId },
				{ "noncestr", req.nonceStr }, { "package", req.packageValue },
				{ "partnerid", req.partnerId }, { "prepayid", req.prepayId },
				{ "timestamp", req.timeStamp } };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i][1] != null && !fields[i][1].equals("")) {
				sb.append(fields[i][0]).append("=").append(fields[i][1]).append("&");
			}
		}
		sb.append("key=").append(API_KEY);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < md5.length; i++) {
				hex.append(String.format("%02X", md5[i] & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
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
