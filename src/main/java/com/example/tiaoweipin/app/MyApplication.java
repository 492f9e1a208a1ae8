/*
 * Sets up app-wide state at process start and exposes it through public static fields that
 * adapters and screens read directly, such as MySharedPreferences and UtilAsyncBitmap. Most of
 * these are assigned in onCreate, so they are null until the Application has been created.
 * ThirdpartyManager and UtilAsyncBitmap are built when the class loads, and UtilAsyncBitmap is
 * then initialised in onCreate. onCreate also starts the share, push, crash report and update
 * libraries, and initUpdate decides how update-check results reach the user.
 */
package com.example.tiaoweipin.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.trinea.android.common.util.ToastUtils;

import com.example.tiaoweipin.action.AddressManager;
import com.example.tiaoweipin.action.ShopCarAction;
import com.example.tiaoweipin.action.ThirdpartyManager;
import com.example.tiaoweipin.action.WeiXinAction;
import com.example.tiaoweipin.action.WeiXinPay;
import com.example.tiaoweipin.utils.ProgressUtil;
import com.example.tiaoweipin.utils.UtilAsyncBitmap;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.fenrilio.helper.scale.ScaleScreenHelper;

public class MyApplication extends Application {

	public static Context context;//上下文
	public static ZEZSharedPreferences MySharedPreferences;//动态储存
	public static String photoPath = "";
	/**
	 * When true, update-check results other than an available update are shown as toasts and the
	 * progress bar is stopped. When false, those results pass silently.
	 */
	public static boolean isShow;
	public static WeiXinAction WeiXinAction;
	public static AddressManager AddressManager;
	public static ShopCarAction ShopCarAction;
	public static ThirdpartyManager ThirdpartyManager = new ThirdpartyManager();
	public static UtilAsyncBitmap UtilAsyncBitmap = new UtilAsyncBitmap();
	public static WeiXinPay WeiXinPay;
	public static ScaleScreenHelper ScaleScreenHelper;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Keeps the application context, not an Activity, in the static field, so it stays valid
		// for the life of the process.
		context = getApplicationContext();
		UtilAsyncBitmap.init(this);
		MySharedPreferences = new ZEZSharedPreferences(this);// 动态储存
		ShopCarAction = new ShopCarAction(this);//购物车操作记录
		WeiXinAction = new WeiXinAction(this);
		AddressManager = new AddressManager();
		ScaleScreenHelper = new ScaleScreenHelper(this, 1080, 1.0f, 1.2f);
		ShareSDK.initSDK(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		CrashReport.initCrashReport(MyApplication.this, "YOUR_BUGLY_APP_ID", true);
		WeiXinPay = new WeiXinPay(MyApplication.this);
		initUpdate();
	}

	private void initUpdate() {
		// Updates are offered as full packages on any network, and no dialog pops up by itself.
		// The listener below decides what to show.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// An available update always shows the dialog, whatever isShow is.
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(
							getApplicationContext(), updateInfo);
					break;
				case 1: // has no update
					if (MyApplication.isShow)
						ToastUtils.show(getApplicationContext(), "当前为最新版本");
					break;
				case 2: // none wifi
					if (MyApplication.isShow)
						ToastUtils.show(getApplicationContext(), "没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					if (MyApplication.isShow)
						ToastUtils.show(getApplicationContext(), "连接超时");
					break;
				default:
					break;
				}
				// Runs after every status, including unlisted codes, but stops the progress bar
				// only when isShow is set.
				if (MyApplication.isShow) {
					ProgressUtil.INSTANCE.stopProgressBar();
				}
			}
		});
	}
}
