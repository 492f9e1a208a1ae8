/*
 * Lets the user pick a payment way (在线支付 or 货到付款) and a delivery way (上门自提 or 普通快递), with each
 * pair shown as two TextViews whose text color and background swap to mark the pick. init first
 * paints both pairs from the values saved in MyApplication.MySharedPreferences. It then replays
 * the picks passed in the intent extras through onClick, which saves each pick back to the
 * preferences and repaints. The done button and the left image only finish the screen.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.fenrilio.helper.activity.BaseActivity;

/***
 * 选择付款方式
 */
public class PayPaymentActivity extends BaseActivity implements View.OnClickListener{

	TextView tv_pay_onlion;//在线付款控件
	TextView tv_pay_noonlion;//货到付款控件
	TextView tv_pay_shangmen;//上门自提控件
	TextView tv_pay_zidoing;//普通快递控件
	TextView tv_title;//标题文字
	ImageView im_right;//右侧按钮
	ImageView im_left;//左侧按钮
	Button button1;//完成默认
	/**
	 * Notice line under the payment pair; only the payment cases of onClick change its text.
	 */
	TextView tv_zsy;
	@Override
	protected void onDestroy() {
		// Drops the view references before the base class teardown.
		try {
			tv_pay_onlion = null;
			tv_pay_noonlion = null;
			tv_pay_shangmen = null;
			tv_pay_zidoing = null;
			tv_title = null;
			tv_zsy = null;
			button1 = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置支付及配送方式布局
		setContentView(R.layout.activity_paypayment);
		//初始化
		init();
	}
	/**
	 * 初始化控件赋值事件
	 */
	public void init() {
		//标题
		tv_title =(TextView) findViewById(R.id.tv_title);
		//标题设置值
		tv_title.setText("选择支付及配送方式");
		im_right=(ImageView) findViewById(R.id.im_right);
		im_left=(ImageView) findViewById(R.id.im_left);
		//设置左侧按钮显示
		im_left.setVisibility(View.VISIBLE);
		//设置右侧按钮不显示
		im_right.setVisibility(View.GONE);
		//在线付款控件
		tv_pay_onlion = (TextView) findViewById(R.id.tv_pay_onlion);
		//在线付款控件绑定监听
		tv_pay_onlion.setOnClickListener(this);
		//货到付款控件
		tv_pay_noonlion = (TextView) findViewById(R.id.tv_pay_noonlion);
		//货到付款监听
		tv_pay_noonlion.setOnClickListener(this);
		//上门自提控件
		tv_pay_shangmen = (TextView) findViewById(R.id.tv_pay_shangmen);
		//上门自提监听
		tv_pay_shangmen.setOnClickListener(this);
		//普通快递控件
		tv_pay_zidoing = (TextView) findViewById(R.id.tv_pay_zidoing);
		//普通快递监听
		tv_pay_zidoing.setOnClickListener(this);
		tv_zsy = (TextView) findViewById(R.id.tv_zsy);
		button1=(Button) findViewById(R.id.button1);
		// Any saved value other than exactly "在线支付" paints 货到付款 as picked, so an unknown value
		// falls to the cash-on-delivery side.
		if(!MyApplication.MySharedPreferences.readZaixian().equals("在线支付")){
			//在线支付字体的颜色设置
			tv_pay_onlion.setTextColor(Color.parseColor("#555555"));
			//货到付款字体颜色设置
			tv_pay_noonlion.setTextColor(Color.parseColor("#33bbae"));
			//货到付款的背景色
			tv_pay_noonlion.setBackgroundResource(R.drawable.lv);
			//在线支付的背景色
			tv_pay_onlion.setBackgroundResource(R.drawable.hei);
		}else{
			//在线支付的背景色
			tv_pay_onlion.setBackgroundResource(R.drawable.lv);
			//货到付款的背景色
			tv_pay_noonlion.setBackgroundResource(R.drawable.hei);
			//在线支付字体颜色
			tv_pay_onlion.setTextColor(Color.parseColor("#33bbae"));
			//货到付款字体颜色
			tv_pay_noonlion.setTextColor(Color.parseColor("#555555"));
		}
		// Any saved value other than exactly "上门自提" paints 普通快递 as picked.
		if(!MyApplication.MySharedPreferences.readPutong().equals("上门自提")){
			//上门自提字体的颜色设置
			tv_pay_shangmen.setTextColor(Color.parseColor("#555555"));
			//普通快递字体颜色设置
			tv_pay_zidoing.setTextColor(Color.parseColor("#33bbae"));
			//普通快递的背景色
			tv_pay_zidoing.setBackgroundResource(R.drawable.lv);
			//上门自提的背景色
			tv_pay_shangmen.setBackgroundResource(R.drawable.hei);
		}else{
			//上门自提的背景色
			tv_pay_shangmen.setBackgroundResource(R.drawable.lv);
			//普通快递的背景色
			tv_pay_zidoing.setBackgroundResource(R.drawable.hei);
			//上门自提字体颜色
			tv_pay_shangmen.setTextColor(Color.parseColor("#33bbae"));
			//普通快递字体颜色
			tv_pay_zidoing.setTextColor(Color.parseColor("#555555"));
		}
		//左侧按钮监听
		im_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();//结束此Activity
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent=getIntent();
		// The payment pick comes from the extra tv_huo, the delivery pick from tv_kuai; both default
		// to true. True selects 货到付款 and 普通快递; false selects 在线支付 and 上门自提. Going through
		// onClick also writes both to the preferences.
		onClick(intent.getBooleanExtra("tv_huo", true)?tv_pay_noonlion:tv_pay_onlion);
		// This call runs after the preference-based painting above, so every open ends with the
		// extras' picks on screen and in the preferences.
		onClick(intent.getBooleanExtra("tv_kuai", true)?tv_pay_zidoing:tv_pay_shangmen);
	}
	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		// Each case saves one preference and swaps its pair: the picked view gets #33bbae text on
		// lv, and the other gets #555555 on hei. Only the payment cases touch tv_zsy: 在线支付 empties
		// it and 货到付款 shows the 30-minute cancel notice. The delivery cases leave it as it is.
		switch (v.getId()) {
			case R.id.tv_pay_onlion:
				MyApplication.MySharedPreferences.saveZaixian("在线支付");
				tv_pay_onlion.setTextColor(Color.parseColor("#33bbae"));
				tv_pay_noonlion.setTextColor(Color.parseColor("#555555"));
				tv_pay_onlion.setBackgroundResource(R.drawable.lv);
				tv_pay_noonlion.setBackgroundResource(R.drawable.hei);
				tv_zsy.setText("");
				break;
			case R.id.tv_pay_noonlion:
				MyApplication.MySharedPreferences.saveZaixian("货到付款");
				tv_pay_onlion.setTextColor(Color.parseColor("#555555"));
				tv_pay_noonlion.setTextColor(Color.parseColor("#33bbae"));
				tv_pay_noonlion.setBackgroundResource(R.drawable.lv);
				tv_pay_onlion.setBackgroundResource(R.drawable.hei);
				tv_zsy.setText("货到付款后,如取消订单请在30分钟内完成.否则配送完成将取快递费用");
				break;
			case R.id.tv_pay_shangmen:
				MyApplication.MySharedPreferences.savePutong("上门自提");
				tv_pay_shangmen.setTextColor(Color.parseColor("#33bbae"));
				tv_pay_zidoing.setTextColor(Color.parseColor("#555555"));
				tv_pay_shangmen.setBackgroundResource(R.drawable.lv);
				tv_pay_zidoing.setBackgroundResource(R.drawable.hei);
				break;
			case R.id.tv_pay_zidoing:
				MyApplication.MySharedPreferences.savePutong("普通快递");
				tv_pay_shangmen.setTextColor(Color.parseColor("#555555"));
				tv_pay_zidoing.setTextColor(Color.parseColor("#33bbae"));
				tv_pay_zidoing.setBackgroundResource(R.drawable.lv);
				tv_pay_shangmen.setBackgroundResource(R.drawable.hei);
				break;
		default:
			break;
		}
	}
}
