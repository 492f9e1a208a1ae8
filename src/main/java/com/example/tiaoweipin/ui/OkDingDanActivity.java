/*
 * Shows an order-confirmation screen for the cart items passed in the launching Intent, displays
 * their totals, and submits the order. onCreate calls init, which reads the item list, goods
 * amount and discount from the extras, binds the views, asks AddressManager for the current
 * address and loads up to three thumbnails. Each onResume restores the stored payment and delivery
 * choices and fetches shipping info; `results` turns that reply into the shipping fee and the
 * amount payable. Pressing button1 requests a location fix, and onLocationResponse validates the
 * form and posts the order. `okresults` then removes the items from the local cart and opens
 * MakesureorderActivity.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.example.tiaoweipin.Dto.AdressMDTO;
import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.XiaDanDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.action.AddressManager;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.utils.ProgressUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LocationActivity so that submission can wait for a location: requestLocation starts the
 * lookup and onLocationResponse receives the fix together with the clicked view.
 */
public class OkDingDanActivity extends LocationActivity implements
		View.OnClickListener {
	TextView tv_title;
	RelativeLayout relativeLayout4;
	RelativeLayout relativeLayout3;
	RelativeLayout relativeLayout2;
	Button button1;
	ImageView im_left;
	ImageView im_right;
	TextView tv_order_num;// 共几件商品
	TextView tv_dingdan_name;// 收货人姓名
	TextView tv_okding_phone;// 手机号码
	TextView tv_okding_content;// 地址详细信息
	TextView tv_huo;
	TextView tv_kuai;
	ImageView im_1;
	ImageView im_2;
	ImageView im_3;
	ImageView im_dian;
	TextView tv_okding_zmoney;// 商品总金额
	TextView tv_okding_fmoney;// 共减免
	TextView tv_okding_nmoney;
	TextView tv_okding_yunfei;
	EditText et_beizhu;
	/**
	 * Replaced in init by the "gwc_id" extra, so the empty list here only lasts until init runs.
	 */
	List<GouWuCheDTO> jiesuanList = new ArrayList<GouWuCheDTO>();// 购物车返回的结算商品
	Bundle bundle;
	/**
	 * Read from the "jine" extra and rounded to two places in init; `results` compares it against
	 * the server's "first" value.
	 */
	double shangpinjine;// 商品金额
	double youhui;// 优惠
	/**
	 * zmoney and fmoney both add up num × money over the same list in init, so they always end up
	 * equal.
	 */
	double zmoney = 0.00;// 总金额
	double fmoney = 0.00;
	private AdressMDTO morendizhi;
	/**
	 * Holds the server's "fprice" text even when the fee is waived; yunfei_double is the value
	 * actually charged.
	 */
	String yunfei = "";
	/**
	 * Set to "1" or "2" in onLocationResponse, sent as paymode and forwarded to
	 * MakesureorderActivity.
	 */
	String zaixianfukuan = "";// 在线付款方式
	String shangmenziti = ""; // 上门自提方式
	String ordernum = "";
	/**
	 * The dizhi_* fields stay empty strings until the address callback in init delivers a non-null
	 * address; dizhi_id is sent as "addr".
	 */
	private String dizhi_name="";
	private String dizhi_phone="";
	private String dizhi_xiangxi="";
	private String dizhi_id="";

	@Override
	protected void onDestroy() {
		try {			
			// Child views are removed before each layout reference is dropped; any exception is
			// printed and swallowed so that super.onDestroy still runs.
			relativeLayout4.removeAllViews();	
			relativeLayout4=null;
			relativeLayout3.removeAllViews();
			relativeLayout3=null;
			relativeLayout2.removeAllViews();
			relativeLayout2=null;
			tv_kuai=null;
			tv_huo=null;
			tv_order_num=null;
			tv_okding_content=null;
			tv_okding_phone=null;
			tv_dingdan_name=null;
			tv_title=null;
			tv_okding_zmoney=null;
			tv_okding_fmoney = null;
			tv_okding_nmoney=null;
			tv_okding_yunfei = null;			
			im_dian=null;
			im_3=null;
			im_2=null;
			im_1=null;
			im_left=null;
			im_right=null;
			jiesuanList.clear();
			jiesuanList=null;
			et_beizhu=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 运费
	double yunfei_double = 0.00;
	// 实付款
	private double shifukuan = 0.00;
	/**
	 * Handles the shipinfo reply requested in onResume; a "message" of "2" only shows a toast and
	 * leaves the previous fee and payable amount untouched.
	 */
	Results results = new Results() {

		@Override
		public void Successful(String succ) {
			try {
				JSONObject object = new JSONObject(succ);
				if (object.getString("message").equals("2")) {
					Toast.makeText(OkDingDanActivity.this, "请求失败", 300).show();
				} else {
					// Reads the label set in onResume. When it equals "上门自提" the fee is zero.
					// Otherwise the fee is waived when the goods amount reaches "first" and is
					// "fprice" below it. Example: first "99", fprice "10", goods 80, discount 5 →
					// fee 10, payable 85.00.
					if ("上门自提".equals(tv_kuai.getText().toString())) {
						yunfei_double = 0.00;
					} else {
						yunfei = object.getString("fprice");
						if (shangpinjine >= Double.parseDouble(object
								.getString("first"))) {
							yunfei_double = 0.00;
						} else {
							yunfei_double = Double.parseDouble(object
									.getString("fprice"));
						}
					}
					DecimalFormat myformat = new DecimalFormat("0.00");
					tv_okding_yunfei.setText("+"
							+ myformat.format(yunfei_double) + "元");
					// new BigDecimal(double) keeps the exact binary value before the half-up
					// rounding, so a sum stored as 2.67499999… (written 2.675) rounds to 2.67.
					BigDecimal bg = new BigDecimal(
							(shangpinjine - youhui + yunfei_double));
					shifukuan = bg.setScale(2, bg.ROUND_HALF_UP).doubleValue();
					tv_okding_nmoney.setText(myformat.format(bg.setScale(2,
							bg.ROUND_HALF_UP).doubleValue()) + "元");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void Error(String error) {
		}
	};

	/**
	 * Handles the orderadd reply. Unless "message" is "2", it deletes every submitted item from
	 * the local cart table for the current uid and clears ShopCarAction, which is called once per
	 * item inside the loop.
	 */
	Results okresults = new Results() {

		@Override
		public void Successful(String succ) {
			try {
				JSONObject object = new JSONObject(succ);
				if (!object.getString("message").equals("2")) {
					for (int i = 0; i < jiesuanList.size(); i++) {
						// 从购物车中删除这条数据
						DBOhelpe.deletegwc(OkDingDanActivity.this,
								MyApplication.MySharedPreferences.readUid(),
								jiesuanList.get(i).getId());
						MyApplication.ShopCarAction.clear();
					}
					Toast.makeText(OkDingDanActivity.this, "下单成功", 300).show();
					// optString yields "" when the key is absent, which falls into the
					// empty-order-number branch below; by then the cart rows have already been
					// deleted.
					ordernum = object.optString("ordernum");

					if (!ordernum.equals("")) {
						// Forwards the amounts as plain string concatenations of doubles, so a fee
						// of 10 arrives as "10.0" rather than "10.00", along with the address text
						// and remark.
						startActivity(new Intent(OkDingDanActivity.this,
								MakesureorderActivity.class).putExtra(
								"ShangPinList", true)
								.putExtra("gwc_id", (Serializable) jiesuanList)
								.putExtra("ordernum", ordernum)
								.putExtra("beizhu",
										et_beizhu.getText().toString())
								.putExtra("jine", shangpinjine + "")
								.putExtra("fanxian", youhui + "")
								.putExtra("yunfei", yunfei_double + "")
								.putExtra("zaixianfukuan", zaixianfukuan)
								.putExtra("isfanhui", true)
								.putExtra("dizhi_name", dizhi_name)
								.putExtra("dizhi_phone", dizhi_phone)
								.putExtra("dizhi_xiangxi", dizhi_xiangxi));

						finish();
					} else {
						Toast.makeText(OkDingDanActivity.this, "订单编号为空",
								300).show();
					}

				} else {
					Toast.makeText(OkDingDanActivity.this, "提交失败", 300).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after success, after a "2" reply and after a JSON parse error, so any server
			// response makes the button clickable again.
			button1.setClickable(true);
		}

		@Override
		public void Error(String error) {
			Toast.makeText(OkDingDanActivity.this, "请检测网络设置", 300).show();
			button1.setClickable(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede init because init looks every view up with findViewById.
		setContentView(R.layout.activity_okdingdan);
		init();
	}

	/**
	 * Expects a non-empty "gwc_id" list, since size() and get(0) are used without a null or empty
	 * check; missing "jine" or "youhui" extras default to 0.00.
	 */
	public void init() {

		jiesuanList = (List<GouWuCheDTO>) getIntent().getSerializableExtra(
				"gwc_id");
		bundle = getIntent().getExtras();
		if (bundle != null) {
			shangpinjine = bundle.getDouble("jine", 0.00);
			youhui = bundle.getDouble("youhui", 0.00);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout4.setOnClickListener(this);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout3.setOnClickListener(this);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(this);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		tv_title.setText("确认订单");
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_dingdan_name = (TextView) findViewById(R.id.tv_dingdan_name);
		tv_okding_phone = (TextView) findViewById(R.id.tv_okding_phone);
		tv_okding_content = (TextView) findViewById(R.id.tv_okding_content);
		tv_huo = (TextView) findViewById(R.id.tv_huo);
		tv_kuai = (TextView) findViewById(R.id.tv_kuaii);
		im_1 = (ImageView) findViewById(R.id.im_1);
		im_2 = (ImageView) findViewById(R.id.im_2);
		im_3 = (ImageView) findViewById(R.id.im_3);
		im_dian = (ImageView) findViewById(R.id.im_dian);
		tv_okding_zmoney = (TextView) findViewById(R.id.textView12);
		tv_okding_fmoney = (TextView) findViewById(R.id.textView13);
		tv_okding_nmoney = (TextView) findViewById(R.id.textView15);
		tv_okding_yunfei = (TextView) findViewById(R.id.textView14);
		et_beizhu = (EditText) findViewById(R.id.editText1);
		// Shows the number of list entries, not the summed quantities.
		tv_order_num.setText("共" + jiesuanList.size() + "件");

		// The callback may fill the address after init returns; the submission check later reads
		// tv_okding_content, so a null address leaves the screen as it was.
		MyApplication.AddressManager
				.requestCurrentAddress(new AddressManager.OnCurrentAddress() {

					@Override
					public void onCurrentAddress(
							AdressMDTO currentAddress) {

						if (currentAddress != null) {
							morendizhi = currentAddress;
							dizhi_name=currentAddress.getAddress_name();
							dizhi_phone=currentAddress.getPhone();
							// Joined with two spaces, while the on-screen version below uses
							// single spaces.
							dizhi_xiangxi=currentAddress.getSheng()+"  "+currentAddress.getShi()+
									"  "+currentAddress.getYu()+"  "+currentAddress.getAddress_xiangxi();
							dizhi_id=currentAddress.getId();
							setText(tv_dingdan_name,currentAddress.getAddress_name());
							setText(tv_okding_phone,currentAddress.getPhone());
							setText(tv_okding_content, currentAddress.getSheng()
									+ " " + currentAddress.getShi() + " "
									+ currentAddress.getYu() + " "
									+ currentAddress.getAddress_xiangxi());

						}

					}

					// Wraps setText so that an exception from a late callback is printed instead
					// of thrown.
					public void setText(TextView view, String text) {
						try {
							view.setText(text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// Shows at most three thumbnails and hides the unused image slots. Example: 5 items →
		// images 0–2 load and im_dian is made visible; 2 items → im_3 and im_dian are hidden.
		if (jiesuanList.size() == 1) {
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(0).getImaurl(), im_1);
			im_dian.setVisibility(View.INVISIBLE);
			im_2.setVisibility(View.INVISIBLE);
			im_3.setVisibility(View.INVISIBLE);
		} else if (jiesuanList.size() == 2) {
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(0).getImaurl(), im_1);
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(1).getImaurl(), im_2);
			im_dian.setVisibility(View.INVISIBLE);
			im_3.setVisibility(View.INVISIBLE);
		} else if (jiesuanList.size() == 3) {
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(0).getImaurl(), im_1);
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(1).getImaurl(), im_2);
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(2).getImaurl(), im_3);
			im_dian.setVisibility(View.INVISIBLE);
		} else {
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(0).getImaurl(), im_1);
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(1).getImaurl(), im_2);
			MyApplication.UtilAsyncBitmap.get(
					HttpStatic.picurl + jiesuanList.get(2).getImaurl(), im_3);
			im_dian.setVisibility(View.VISIBLE);
		}
		// 计算商品总金额
		for (int i = 0; i < jiesuanList.size(); i++) {
			zmoney += jiesuanList.get(i).getNum()
					* jiesuanList.get(i).getMoney();
		}
		DecimalFormat myformat = new DecimalFormat("0.00");
		// Rounds the goods amount half-up to two places before it is displayed and later compared
		// with "first".
		BigDecimal bga = new BigDecimal(shangpinjine);
		shangpinjine = bga.setScale(2, bga.ROUND_HALF_UP).doubleValue();
		tv_okding_zmoney.setText(String.valueOf(myformat.format(shangpinjine))
				+ "元");
		for (int i = 0; i < jiesuanList.size(); i++) {
			fmoney += jiesuanList.get(i).getMoney()
					* jiesuanList.get(i).getNum();
		}
		// The discount is also rounded to two places and shown with a leading minus sign.
		BigDecimal bg = new BigDecimal(youhui);
		youhui = bg.setScale(2, bg.ROUND_HALF_UP).doubleValue();
		Log.e("zsy", "fmoney - zmoney=" + (fmoney - zmoney));
		tv_okding_fmoney.setText("-" + myformat.format(youhui) + "元");
		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes two booleans telling whether the current labels equal "货到付款" and "普通快递"; the
		// stored choices are re-read in onResume when this screen returns.
		case R.id.relativeLayout4:
			// 支付方式
			startActivity(new Intent(this, PayPaymentActivity.class).putExtra(
					"tv_huo", tv_huo.getText().toString().equals("货到付款"))
					.putExtra("tv_kuai", tv_kuai.getText().toString()
							.equals("普通快递")));
			break;
		case R.id.relativeLayout3:
			// Hands the same item list to ShangPinList for display.
			Intent intent = new Intent(this, ShangPinList.class);
			intent.putExtra("sp_list", (Serializable) jiesuanList);
			startActivity(intent);
			break;
		case R.id.relativeLayout2:
			// 地址管理
			startActivity(new Intent(this, AddressManagementActivity.class)
					.putExtra("type", true));
			break;
		case R.id.button1:
			// Progress starts and the button is disabled before the asynchronous location lookup;
			// every failure branch in onLocationResponse undoes both.
			ProgressUtil.INSTANCE.startProgressBar(this);
			v.setClickable(false);
			requestLocation(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: uid present (otherwise opens LoginActivity), address text non-empty,
	 * both stored choices non-empty, remark at most 46 characters. Only then is the order posted.
	 */
	@Override
	protected void onLocationResponse(View view, AMapLocation amapLocation) {
		Log.v("onLocationResponse",amapLocation.getLatitude() + "," + amapLocation.getLongitude());
		if (MyApplication.MySharedPreferences.readUid().equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
			view.setClickable(true);
			ProgressUtil.INSTANCE.stopProgressBar();
		} else {
			if (tv_okding_content.getText().toString().equals("")) {
				Toast.makeText(OkDingDanActivity.this, "请设置收货人信息", 300).show();
				view.setClickable(true);
				ProgressUtil.INSTANCE.stopProgressBar();
			} else if (MyApplication.MySharedPreferences.readZaixian().equals("")
					|| MyApplication.MySharedPreferences.readPutong().equals("")) {
				Toast.makeText(this, "请设置支付方式及收货方式", 300).show();
				view.setClickable(true);
				ProgressUtil.INSTANCE.stopProgressBar();
			} else {
				if (et_beizhu.getText().toString().length() > 46) {
					Toast.makeText(this, "输入备注过长", 300).show();
					view.setClickable(true);
					ProgressUtil.INSTANCE.stopProgressBar();
				} else {
					// Payment code is "1" only for the stored choice "在线支付", and delivery code is
					// "1" only for "上门自提"; any other value maps to "2".
					if (MyApplication.MySharedPreferences.readZaixian().equals("在线支付")) {
						zaixianfukuan = "1";
					} else {
						zaixianfukuan = "2";
					}
					if (MyApplication.MySharedPreferences.readPutong().equals("上门自提")) {
						shangmenziti = "1";
					} else {
						shangmenziti = "2";
					}
					// Builds one XiaDanDTO per cart item, with quantity and price converted to
					// strings, then serialises the list with Gson as the "shops" parameter.
					List<XiaDanDTO> xiadanList = new ArrayList<XiaDanDTO>();
					for (int i = 0; i < jiesuanList.size(); i++) {
						XiaDanDTO xiadan = new XiaDanDTO();
						xiadan.setPid(jiesuanList.get(i).getId());
						xiadan.setP_name(jiesuanList.get(i).getName());
						xiadan.setP_num(jiesuanList.get(i).getNum() + "");
						xiadan.setPicurl(jiesuanList.get(i).getImaurl());
						xiadan.setPrice(jiesuanList.get(i).getMoney() + "");
						xiadanList.add(xiadan);
					}
					String message = new Gson().toJson(xiadanList);
					Log.e("zsy", "message=" + message);
					DecimalFormat myformat = new DecimalFormat("0.00");
					try {
						ZsyHttp http = new ZsyHttp(OkDingDanActivity.this,
								HttpStatic.orderadd, okresults);
						AjaxParams params = new AjaxParams();
						// Every value except "content" and "shops" passes through
						// HttpStatic.chuLiUrl; the amounts are formatted to two decimals, e.g. 85
						// → "85.00".
						params.put("Uid", HttpStatic.chuLiUrl(MyApplication.MySharedPreferences.readUid()));
						params.put("Shop_jine", HttpStatic.chuLiUrl(
								String.valueOf(myformat.format(shangpinjine))));
						params.put("fanxian", HttpStatic.chuLiUrl(myformat.format(youhui)));
						params.put("pay", HttpStatic.chuLiUrl(myformat.format(yunfei_double)));
						// "shishou" is whatever the last shipinfo reply produced, so it reflects
						// the delivery label that was current at the last onResume.
						params.put("shishou", HttpStatic.chuLiUrl(myformat.format(shifukuan)));
						params.put("addr", HttpStatic.chuLiUrl(dizhi_id));
						params.put("paymode", HttpStatic.chuLiUrl(zaixianfukuan));
						params.put("postmode", HttpStatic.chuLiUrl(shangmenziti));
						params.put("content", et_beizhu.getText().toString());
						// Sent as longitude then latitude, the reverse of the order in the log
						// line above.
						String coordinate=amapLocation.getLongitude()+","+amapLocation.getLatitude();
						params.put("coordinate",HttpStatic.chuLiUrl(coordinate));
						params.put("shops", message);
						http.postZsyHttp(params);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						view.setClickable(true);
	
					}
				}
			}
		}
	}

	/**
	 * Runs on first display and again after returning from the payment or address screens. Empty
	 * stored choices are replaced by defaults and saved back, so the non-empty check in
	 * onLocationResponse normally passes.
	 */
	@Override
	protected void onResume() {
		Log.e("zsy", "mesage=" + MyApplication.MySharedPreferences.readMorenAdress());
		if (!MyApplication.MySharedPreferences.readZaixian().equals("")) {
			tv_huo.setText(MyApplication.MySharedPreferences.readZaixian());
		} else {
			tv_huo.setText("货到付款");
			MyApplication.MySharedPreferences.saveZaixian("货到付款");
		}
		if (!MyApplication.MySharedPreferences.readPutong().equals("")) {
			tv_kuai.setText(MyApplication.MySharedPreferences.readPutong());
		} else {
			tv_kuai.setText("普通快递");
			MyApplication.MySharedPreferences.savePutong("普通快递");
		}
		// Fetches shipinfo on every resume after tv_kuai has been set, so `results` recomputes the
		// fee from the current delivery label.
		try {
			ZsyHttp http = new ZsyHttp(OkDingDanActivity.this,
					HttpStatic.shipinfo(), results);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * Formats with exactly two decimals, e.g. 2.5 → "2.50" and 3.456 → "3.46".
	 */
	public static String doubleto2(double d) {
		DecimalFormat df2 = new DecimalFormat("0.00");
		return df2.format(d);
	}
}
