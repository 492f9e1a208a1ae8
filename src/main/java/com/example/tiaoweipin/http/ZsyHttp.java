/*
 * Wraps one FinalHttp GET or POST to a fixed address and hands the response text to a Results
 * callback. Both request methods show a progress dialog when the request starts and dismiss it
 * after either the success or the failure callback. Each call builds a new FinalHttp client, so
 * one ZsyHttp can be sent more than once.
 */
package com.example.tiaoweipin.http;

import android.content.Context;
import android.util.Log;

import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.utils.ProgressUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZsyHttp {

	Results results;
	Context context;
	String url;

	/*****
	 * 构造函数
	 *****/
	public ZsyHttp(Context context, String url, Results results) {
		this.results = results;
		this.url = url;
		this.context = context;
		// Logs the address without its query, which may hold a password.
		Log.v("ZsyHttp", url.split("\\?")[0]);
	}

	/****
	 * get请求结果回调
	 *****/
	public void getZsyHttp() {
		try {
			FinalHttp fh = new FinalHttp();
			// Allows up to three retries and a 10000 ms timeout; the POST below uses 5000 ms
			// instead.
			fh.configRequestExecutionRetryCount(3);
			fh.configTimeout(10000);
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable throwable, int errorNo, String strMsg) {
					Log.e("zsy", "error=" + strMsg);
					results.Error(strMsg);
					dissmissDialog();
				}

				@Override
				public void onStart() {
					shouDialog();
				}

				@Override
				public void onSuccess(String content) {
					Log.e("zsy", content);
					// The caller's Successful runs before the dialog is dismissed.
					results.Successful(content);
					dissmissDialog();
					super.onSuccess(content);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****
	 * post请求
	 *****/

	public void postZsyHttp(AjaxParams params) {
		FinalHttp fh = new FinalHttp();
		fh.configRequestExecutionRetryCount(3);
		fh.configTimeout(5000);
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				Log.e("zsy", "error=" + strMsg);
				results.Error(strMsg);
				dissmissDialog();
			}

			@Override
			public void onStart() {
				shouDialog();
			}

			@Override
			public void onSuccess(String content) {
				Log.e("zsy", "succ=" + content);
				results.Successful(content);
				dissmissDialog();
				super.onSuccess(content);
			}
		});
	}

	/*****
	 * 显示对话框
	 *****/
	public void shouDialog() {
		// A null context skips the dialog, so a request built without a context runs with no
		// progress shown.
		if (context != null) {
			ProgressUtil.INSTANCE.startProgressBar(context);
		}
	}

	/*****
	 * 取消对话框
	 *****/
	public void dissmissDialog() {
		if (context != null) {
			ProgressUtil.INSTANCE.stopProgressBar();
		}
	}
}
