/*
 * Shows the current user's orders in a list and lets the user open or delete one. The status code
 * in `logo` is first read from the "order_id" extra, then replaced by the tab taps with "2", "3"
 * or "1", and it is sent with every order-list request. Each request goes through ZsyHttp with a
 * callback from result(), which rebuilds dingdanList from the JSON reply and sets a new
 * AddOrderAdapter on it. onResume reloads only for FramentOne.flag 5, 7, 8 or 9. Row taps and long
 * presses read dingdanList by position, so it must be the list behind the adapter currently set.
 */
package com.example.tiaoweipin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.DingDanDTO;
import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.AddOrderAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.frament.FramentOne;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_title;
	ImageView im_right, im_left;
	ListView listView;
	List<DingDanDTO> dingdanList;
	private LinearLayout llMain, llPay, llGet, llAll;
	private TextView tvPay, tvGet, tvAll;
	private View v1, v2, v3;

	/**
	 * Status code sent with each order-list request; it starts as "", init() sets it from the
	 * intent and the tab taps overwrite it.
	 */
	String logo = "";

	@Override
	protected void onDestroy() {
		// Any exception here is caught, so super.onDestroy() is still reached.
		try {
			dingdanList.clear();
			listView.removeAllViews();
			dingdanList = null;
			listView = null;
			tv_title = null;
			im_left = null;
			im_right = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addorder);

		// init() must run first: it binds every view used below and sets logo.
		init();

		llMain.setVisibility(View.VISIBLE);

		// Starts with the pay tab in the highlight color and the underlines v2 and v3 hidden; v1
		// keeps the state the layout gives it.
		llPay.setVisibility(View.VISIBLE);
		tvPay.setTextColor(Color.parseColor("#33b9ae"));
		tvGet.setVisibility(View.VISIBLE);
		v2.setVisibility(View.GONE);
		tvAll.setVisibility(View.VISIBLE);
		v3.setVisibility(View.GONE);

		llPay.setOnClickListener(this);
		llGet.setOnClickListener(this);
		llAll.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// FramentOne.flag is a static value set elsewhere. Only 5 shows the tab bar and sets the
		// title; 7, 8 and 9 hide the bar; any other value changes nothing and loads nothing.
		if (FramentOne.flag == 5) {
			llMain.setVisibility(View.VISIBLE);
			tv_title.setText("我的订单");
		} else if (FramentOne.flag == 7) {
			llMain.setVisibility(View.GONE);
		} else if (FramentOne.flag == 8) {
			llMain.setVisibility(View.GONE);
		} else if (FramentOne.flag == 9) {
			llMain.setVisibility(View.GONE);
		}

		// The reload runs on every resume, so returning to this screen refreshes it. The list is
		// emptied and the adapter detached first, so old rows can't be tapped while the request is
		// pending.
		if (FramentOne.flag == 7 || FramentOne.flag == 8 || FramentOne.flag == 9) {
			try {
				dingdanList = new ArrayList<DingDanDTO>();
				listView.setAdapter(null);
				Log.e("zsy", HttpStatic.orderlist(MyApplication.MySharedPreferences.readUid(), logo));
				ZsyHttp http = new ZsyHttp(this, HttpStatic.orderlist(MyApplication.MySharedPreferences.readUid(), logo), result());
				http.getZsyHttp();
				Log.e("zsy", "logo=" + logo);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (FramentOne.flag == 5) {
			try {

				// Flag 5 sends the same request with the current logo.
				dingdanList = new ArrayList<DingDanDTO>();
				listView.setAdapter(null);
				Log.e("zsy", HttpStatic.orderlist(MyApplication.MySharedPreferences.readUid(), "2"));
				ZsyHttp http = new ZsyHttp(this, HttpStatic.orderlist(MyApplication.MySharedPreferences.readUid(), logo), result());
				http.getZsyHttp();
				Log.e("zsy", "logo=" + logo);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the views, reads the status code and picks the title: "1" and "2" each get their own
	 * title, and any other code gets the third one.
	 */
	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_addprder);
		llMain = (LinearLayout) findViewById(R.id.ll_main);
		llPay = (LinearLayout) findViewById(R.id.ll_pay);
		llGet = (LinearLayout) findViewById(R.id.ll_get);
		llAll = (LinearLayout) findViewById(R.id.ll_all);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvGet = (TextView) findViewById(R.id.tv_get);
		tvAll = (TextView) findViewById(R.id.tv_all);
		v1 = (View) findViewById(R.id.v1);
		v2 = (View) findViewById(R.id.v2);
		v3 = (View) findViewById(R.id.v3);

		// The caller must supply "order_id". Without it getStringExtra returns null and the equals
		// call below throws.
		logo = getIntent().getStringExtra("order_id");

		if (logo.equals("1")) {
			tv_title.setText("全部订单");
		} else if (logo.equals("2")) {
			tv_title.setText("待支付订单");
		} else {
			tv_title.setText("待收货订单");
		}

		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// position indexes dingdanList directly, because the adapter is built from that same
				// list.
				try {
					// The extras pass the current logo, the order's item list (an ArrayList built
					// in result()), its number, amount and cost, an empty "beizhu" and a fixed
					// "fanxian" of "0.00". Any exception raised while building them is logged, and
					// no screen opens.
					startActivity(new Intent(AddOrderActivity.this, MakesureorderActivity.class)
							.putExtra("order_id", logo).putExtra("gwc_id",
									(Serializable) dingdanList.get(position).getInforList())
							.putExtra("ordernum", dingdanList.get(position).getNum()).putExtra("beizhu", "")
							.putExtra("jine", dingdanList.get(position).getMoney().toString()).putExtra("fanxian", "0.00")
							.putExtra("yunfei", dingdanList.get(position).getCost()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// final so the dialog's button listener can still read the pressed order after
				// this method returns.
				final DingDanDTO dto = dingdanList.get(position);

				AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this);
				builder.setCancelable(false);
				builder.setTitle("提示");

				// Only orders whose delflag is "1" get a confirm button that deletes. Other orders
				// show their status text and only the cancel button.
				if (dto.getDelflag().equals("1")) {
					builder.setMessage("确认删除订单?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								// The delete request uses the order's ordernum, and delResults
								// handles the reply.
								ZsyHttp http = new ZsyHttp(AddOrderActivity.this, HttpStatic
										.delorder(MyApplication.MySharedPreferences.readUid(), dto.getOrdernum()), delResults);
								http.getZsyHttp();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					builder.setMessage(dto.getStatu() + "，如需取消订单请联系客服");
				}

				// A null listener just closes the dialog.
				builder.setNegativeButton("取消", null);
				builder.create().setCanceledOnTouchOutside(false);
				builder.show();

				// Returning true consumes the long press, so the item-click handler does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * Builds a new callback for each request. A "message" of "2" shows a failure toast; otherwise
	 * every entry of "orders" becomes a DingDanDTO with its shop items as GouWuCheDTOs.
	 */
	public Results result() {
		return new Results() {

			@Override
			public void Successful(String succ) {
				try {
					JSONObject object = new JSONObject(succ);
					Log.v("AddOrderActivity", object + "");

					if (object.getString("message").equals("2")) {
						Toast.makeText(AddOrderActivity.this, "获取失败", 300).show();
					} else {

						JSONArray ordersarray = null;
						JSONObject orderobject = null;

						// A missing "orders" array throws a JSONException. The catch below then
						// skips the setAdapter call.
						ordersarray = object.getJSONArray("orders");
						dingdanList = new ArrayList<DingDanDTO>();
						for (int i = 0; i < ordersarray.length(); i++) {
							orderobject = ordersarray.getJSONObject(i);

							DingDanDTO dto = new DingDanDTO();
							// Order_num fills both num and ordernum. num goes out as the
							// "ordernum" extra on a tap, and ordernum is what the delete request
							// uses.
							dto.setNum(orderobject.optString("Order_num"));
							dto.setStatu(orderobject.optString("Order_state"));

							dto.setMoney(orderobject.optString("Order_jine"));

							dto.setTime(orderobject.optString("Order_date"));
							dto.setCost(orderobject.optString("Order_cost"));
							dto.setOrdernum(orderobject.optString("Order_num"));
							dto.setOrdershishou(orderobject.optString("Order_shishou"));
							dto.setDelflag(orderobject.optString("delflag"));

							JSONArray shoparray = null;
							JSONObject shopobject = null;

							List<GouWuCheDTO> inforList = new ArrayList<GouWuCheDTO>();

							// Unlike the opt reads, a missing "Order_shops" throws and ends the
							// whole parse.
							shoparray = orderobject.getJSONArray("Order_shops");
							for (int j = 0; j < shoparray.length(); j++) {
								shopobject = shoparray.getJSONObject(j);
								GouWuCheDTO gouWuCheDTO = new GouWuCheDTO();

								gouWuCheDTO.setId(shopobject.optString("pid"));
								gouWuCheDTO.setName(shopobject.optString("P_name"));
								gouWuCheDTO.setImaurl(shopobject.optString("P_picurl"));
								// optInt gives 0 when P_num is missing or not a number.
								gouWuCheDTO.setNum(shopobject.optInt("P_num"));
								gouWuCheDTO.setPrice(shopobject.optString("P_price"));
								// A P_price that is missing, empty or not a decimal counts as 0. The
								// scale rounds half up, e.g. "12.345" gives 12.35.
								BigDecimal bg;
								try {
									bg = new BigDecimal(shopobject.optString("P_price"));
								} catch (NumberFormatException e) {
									bg = BigDecimal.ZERO;
								}
								double jine = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
								gouWuCheDTO.setMoney(jine);

								inforList.add(gouWuCheDTO);
							}
							dto.setInforList(inforList);
							dingdanList.add(dto);

						}

					}

					// An empty order array gives an empty list, so a tab never shows the rows of
					// the tab before it.
					listView.setAdapter(new AddOrderAdapter(AddOrderActivity.this, dingdanList));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Error(String error) {
				// A network error only shows a toast; the list keeps whatever adapter it had.
				Toast.makeText(AddOrderActivity.this, "请检测网络设置", 300).show();
			}
		};
	}

	/**
	 * Each tab colors itself, shows its own underline, turns the other two black, sets logo and
	 * reloads. Unlike onResume, the old list and adapter stay in place until the reply replaces
	 * them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay:
			llMain.setVisibility(View.VISIBLE);
			tvPay.setTextColor(Color.parseColor("#33b9ae"));
			v1.setVisibility(View.VISIBLE);
			tvGet.setTextColor(Color.BLACK);
			v2.setVisibility(View.GONE);
			tvAll.setTextColor(Color.BLACK);
			v3.setVisibility(View.GONE);

			// The pay tab sends code "2", the receive tab "3" and the all tab "1"; the same codes
			// pick the titles in init().
			logo = "2";
			try {
				ZsyHttp http = new ZsyHttp(this, HttpStatic.orderlist(MyApplication.MySharedPreferences.readUid(), logo), result());
				http.getZsyHttp();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.ll_get:
			llMain.setVisibility(View.VISIBLE);
			tvGet.setTextColor(Color.parseColor("#33b9ae"));
			v2.setVisibility(View.VISIBLE);
			tvPay.setTextColor(Color.BLACK);
			v1.setVisibility(View.GONE);
			tvAll.setTextColor(Color.BLACK);
			v3.setVisibility(View.GONE);

			logo = "3";
			try {
				ZsyHttp http = new ZsyHttp(this, HttpStatic.orderlist(MyApplication.MySharedPreferences.readUid(), logo), result());
				http.getZsyHttp();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.ll_all:
			llMain.setVisibility(View.VISIBLE);
			tvAll.setTextColor(Color.parseColor("#33b9ae"));
			v3.setVisibility(View.VISIBLE);
			tvPay.setTextColor(Color.BLACK);
			v1.setVisibility(View.GONE);
			tvGet.setTextColor(Color.BLACK);
			v2.setVisibility(View.GONE);

			logo = "1";
			try {
				ZsyHttp http = new ZsyHttp(this, HttpStatic.orderlist(MyApplication.MySharedPreferences.readUid(), logo), result());
				http.getZsyHttp();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	// Handles the delete-order response and reloads the order list on success
	Results delResults = new Results() {

		@Override
		public void Successful(String succ) {
			try {
				JSONObject object = new JSONObject(succ);
				// Only a "message" of "2" counts as failure; any other value counts as success.
				if (object.getString("message").equals("2")) {
					Toast.makeText(AddOrderActivity.this, "取消订单失败", 300).show();
				} else {
					Toast.makeText(AddOrderActivity.this, "取消订单成功", 300).show();
					try {

						// Emptied and detached before the reload, so a tap can't open the deleted
						// order while the request runs.
						dingdanList = new ArrayList<DingDanDTO>();
						listView.setAdapter(null);

						ZsyHttp http = new ZsyHttp(AddOrderActivity.this,
								HttpStatic.orderlist(MyApplication.MySharedPreferences.readUid(), logo), result());
						http.getZsyHttp();
						Log.e("zsy", "logo=" + logo);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void Error(String error) {
			Toast.makeText(AddOrderActivity.this, "请检测网络设置", 300).show();
		}
	};

}
