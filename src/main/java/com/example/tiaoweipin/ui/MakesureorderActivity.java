/*
 * Shows one order's confirmation screen and lets the user pay for it through WeChat or cancel it.
 * Every onResume asks the server for the order's details by the "ordernum" extra, and orderresults
 * fills the header, the item list and the footer totals from that answer. The pay button sends the
 * footer's total to MyApplication.WeiXinPay, and the static onPay hook, live only between onCreate
 * and onDestroy, reports the payment result back to the server. Leaving by the back key, the left
 * icon or a finished payment always goes through start(), which may open AddOrderActivity first.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.Manjian;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.DingDanAdapter;
import com.example.tiaoweipin.frament.FramentOne;
import com.fenrilio.helper.app.AppManager;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.utils.ProgressUtil;
import com.fenrilio.helper.activity.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakesureorderActivity extends BaseActivity {
    List<GouWuCheDTO> jiesuanList = new ArrayList<GouWuCheDTO>();
    ListView lv_dingdan;
    TextView tv_dingdan_num;
    TextView tv_kuai;
    TextView tv_huo;
    TextView tv_dingdan_address;
    TextView tv_dingdan_phone;
    TextView tv_dingdan_name;
    Button bt_qvxiao;
    TextView tv_title;
    ImageView im_right;
    ImageView im_left;
    /**
     * Handles the server's answer to a cancel request: message "2" means failure and the screen
     * stays open, while any other message counts as success and closes it. Unparsable JSON is only
     * logged.
     */
    Results results = new Results() {
        @Override
        public void Successful(String succ) {
            try {
                JSONObject json = new JSONObject(succ);
                if (json.getString("message").equals("2")) {
                    Toast.makeText(MakesureorderActivity.this, "取消订单失败", 300).show();
                } else {
                    Toast.makeText(MakesureorderActivity.this, "取消订单成功", 300).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void Error(String error) {
            Toast.makeText(MakesureorderActivity.this, "请检测网络设置", 300).show();
        }
    };
    /**
     * Fills the screen from the order-detail JSON. Any exception in the try block, such as a
     * missing "addr" or "Order_shops" or a missing item key read with getString, abandons the
     * remaining view updates, so the list, the status and the buttons may stay as they were.
     */
    Results orderresults = new Results() {
        @Override
        public void Successful(String succ) {
            try {
                // Clears the list so that repeated onResume fetches do not append the same items
                // twice.
                jiesuanList.clear();
                JSONObject object = new JSONObject(succ);
                JSONObject addr = object.optJSONObject("addr");
                dizhi_name_tv.setText(addr.optString("sh_name"));
                dizhi_phone_tv.setText(addr.optString("sh_phone"));
                dizhi_xiangxi_tv.setText(addr.optString("sh_addr"));
                tv_beizhu.setText(object.optString("Order_content"));
                String paymode = object.optString("paymode");
                String postmode = object.optString("postmode");
                // Only "1" maps to pickup and to online payment; any other value, including a
                // missing key read as "", falls to the second label.
                if (postmode.equals("1")) {
                    tv_huo.setText("上门自提");
                } else {
                    tv_huo.setText("普通快递");
                }
                if (paymode.equals("1")) {
                    tv_kuai.setText("在线支付");
                } else {
                    tv_kuai.setText("货到付款");
                }
                textView12.setText(object.optString("Order_jine") + "元");
                textView13.setText("-" + object.optString("fanxian") + "元");
                textView14.setText("+" + object.optString("pay") + "元");
                // Each amount parses separately, and an empty or non-numeric string becomes 0
                // rather than failing the whole screen.
                BigDecimal bg;
                try {
                    bg = new BigDecimal(object.optString("Order_jine"));
                } catch (Exception e) {
                    bg = new BigDecimal(0);
                    e.printStackTrace();
                }
                BigDecimal bg1;
                try {
                    bg1 = new BigDecimal(object.optString("fanxian"));
                } catch (Exception e) {
                    bg1 = new BigDecimal(0);
                    e.printStackTrace();
                }
                BigDecimal bg2;
                try {
                    bg2 = new BigDecimal(object.optString("pay"));
                } catch (Exception e) {
                    bg2 = new BigDecimal(0);
                    e.printStackTrace();
                }

                // The three amounts are rounded to two places before the payable sum is formed,
                // for example 12.50 - 2.00 + 5.00 = 15.50.
                double jine = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                double fanxian = bg1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                double yunfei = bg2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                BigDecimal bg3;
                try {
                    bg3 = new BigDecimal(jine - fanxian + yunfei);
                } catch (Exception e) {
                    bg3 = new BigDecimal(0);
                    e.printStackTrace();
                }
                // The sum is rounded again to two places and shown with "0.00", so 15.5 appears as
                // "15.50元"; the pay button later reads this exact text.
                double shifukuan = bg3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                DecimalFormat myformat = new DecimalFormat("0.00");
                textView15.setText(myformat.format(shifukuan) + "元");
                JSONArray jsonarray = object.optJSONArray("Order_shops");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject shopObject = jsonarray.optJSONObject(i);
                    GouWuCheDTO gouWuCheDTO = new GouWuCheDTO();
                    gouWuCheDTO.setId(shopObject.getString("pid"));
                    gouWuCheDTO.setImaurl(shopObject.getString("P_picurl"));
                    gouWuCheDTO.setNum(shopObject.optInt("P_num"));
                    gouWuCheDTO.setMoney(Double.valueOf(shopObject.getString("P_price")));
                    gouWuCheDTO.setName(shopObject.getString("P_name").trim());
                    gouWuCheDTO.setUnit(shopObject.getString("unit").trim());
                    gouWuCheDTO.setRe_title(shopObject.getString("re_title").trim());
                    // 满减优惠
                    JSONArray p_manjianArray = shopObject.getJSONArray("p_manjian");
                    List<Manjian> manJianList = new ArrayList<Manjian>();
                    for (int j = 0; j < p_manjianArray.length(); j++) {
                        JSONObject p_manjianobject = p_manjianArray.getJSONObject(j);
                        Manjian manJianDTO = new Manjian();
                        manJianDTO.setManjian(p_manjianobject.getString("manjian"));
                        manJianDTO.setMan(p_manjianobject.getString("man"));
                        manJianDTO.setJian(p_manjianobject.getString("jian"));
                        manJianList.add(manJianDTO);
                    }
                    gouWuCheDTO.getManjians().addAll(manJianList);
                    gouWuCheDTO.setP_lipin(shopObject.optString("p_lipin"));
                    gouWuCheDTO.setP_manzeng(shopObject.optString("p_manzeng"));
                    jiesuanList.add(gouWuCheDTO);
                }
                // The order number shown comes from the launching intent, not from the server
                // answer, and onPay and the pay button read it back from this view.
                tv_dingdan_num.setText(getIntent().getStringExtra("ordernum"));
                DingDanAdapter adapter = new DingDanAdapter(MakesureorderActivity.this, jiesuanList, 0, "1");
                lv_dingdan.setAdapter(adapter);
                String state = object.optString("Order_state");
                TextView textView1 = (TextView) findViewById(R.id.textView1);
                textView1.setText(state);
                // Cancel is offered only when the server's "delflag" is "1", and pay only when the
                // status text is exactly "待付款"; this overrides whatever init and onResume set.
                bt_qvxiao.setVisibility(object.optString("delflag").equals("1") ? View.VISIBLE : View.INVISIBLE);
                bt_queren.setVisibility(state.equals("待付款") ? View.VISIBLE : View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onDestroy nulls bt_queren first, so an answer that comes after the screen is left
            // changes nothing.
            if (bt_queren != null) {
                // The row holding both buttons is hidden entirely when neither button is visible.
                findViewById(R.id.relativeLayout6).setVisibility(bt_qvxiao.getVisibility() == View.VISIBLE || bt_queren.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            }

        }

        @Override
        public void Error(String error) {
            Toast.makeText(MakesureorderActivity.this, "请检测网络设置", 300).show();
        }
    };
    TextView textView15;
    TextView textView14;
    TextView textView13;
    TextView textView12;
    Button bt_queren;
    private String dizhi_name;
    private String dizhi_phone;
    private String dizhi_xiangxi;
    private TextView dizhi_name_tv;
    private TextView dizhi_phone_tv;
    private TextView dizhi_xiangxi_tv;
    private Bundle bundle;
    private boolean isfanhui;
    TextView tv_beizhu;
    private IWXAPI mWeixinAPI;
    /**
     * Static payment-result hook, created in onCreate and cleared in onDestroy, so a result
     * delivered after the screen is gone finds null.
     */
    public static onPay onPay;

    public interface onPay{
        void onResponse(boolean isSucceed);
    }

    @Override
    protected void onDestroy() {
        // The try block keeps a failure while releasing references from skipping
        // super.onDestroy().
        try {
            onPay = null;
            bt_queren = null;
            jiesuanList.clear();
            jiesuanList = null;
            lv_dingdan.removeAllViews();
            lv_dingdan = null;
            tv_dingdan_num = null;
            tv_kuai = null;
            tv_huo = null;
            tv_dingdan_address = null;
            tv_dingdan_phone = null;
            tv_dingdan_name = null;
            bt_qvxiao = null;
            tv_title = null;
            im_left = null;
            im_right = null;
            textView15 = null;
            textView14 = null;
            textView13 = null;
            textView12 = null;
            tv_beizhu = null;
            dizhi_xiangxi_tv = null;
            dizhi_phone_tv = null;
            dizhi_name_tv = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makesureorder);
        // Address extras default to "" when absent; without any extras the three fields stay null
        // and the header starts empty.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            dizhi_name = bundle.getString("dizhi_name", "");
            dizhi_phone = bundle.getString("dizhi_phone", "");
            dizhi_xiangxi = bundle.getString("dizhi_xiangxi", "");
        }
        isfanhui = bundle != null && bundle.getBoolean("isfanhui", false);
        init();
        // On a payment result, tells the server whether it succeeded (1 or 0) for the shown order
        // number. Messages "1" and "2" clear tv_kuai before start(), so start() then takes its
        // non-online branch; "3" and "4" only show a toast and keep the screen open.
        onPay = new onPay() {
            @Override
            public void onResponse(boolean isSucceed) {
                try {
                    ZsyHttp http = new ZsyHttp(MakesureorderActivity.this,
                            HttpStatic.sucorder(isSucceed ? 1 : 0, tv_dingdan_num.getText().toString()), new Results() {
                        @Override
                        public void Successful(String succ) {
                            try {
                                JSONObject object = new JSONObject(succ);
                                if (object.optString("message").equals("1")) {
                                    tv_kuai.setText("");
                                    start();
                                } else if (object.optString("message").equals("2")) {
                                    tv_kuai.setText("");
                                    Toast.makeText(MakesureorderActivity.this, "支付数据同步失败", 300).show();
                                    start();
                                } else if (object.optString("message").equals("3")) {
                                    Toast.makeText(MakesureorderActivity.this, "订单不存在", 300).show();
                                } else if (object.optString("message").equals("4")) {
                                    Toast.makeText(MakesureorderActivity.this, "支付失败", 300).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void Error(String error) {
                            Toast.makeText(MakesureorderActivity.this, "请检测网络设置", 300).show();
                        }
                    });
                    http.getZsyHttp();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void init() {

        // The item list passed in by the caller is the starting value; orderresults replaces its
        // contents once the details arrive.
        jiesuanList = (List<GouWuCheDTO>) getIntent().getSerializableExtra("gwc_id");
        lv_dingdan = (ListView) findViewById(R.id.lv_dingdan);
        // The header and footer are separate inflated views, so their text views must be looked up
        // on them rather than through the activity's findViewById.
        View header = LayoutInflater.from(this).inflate(R.layout.makesureorder_header, null);
        lv_dingdan.addHeaderView(header);

        dizhi_name_tv = (TextView) header.findViewById(R.id.dizhi_name);
        dizhi_phone_tv = (TextView) header.findViewById(R.id.dizhi_phone);
        dizhi_xiangxi_tv = (TextView) header.findViewById(R.id.dizhi_xiangxi);

        View footer = LayoutInflater.from(this).inflate(R.layout.makesureorder_footer, null);
        lv_dingdan.addFooterView(footer);
        tv_beizhu = (TextView) footer.findViewById(R.id.tv_beizhu);
        tv_huo = (TextView) footer.findViewById(R.id.tv_huo);
        tv_kuai = (TextView) footer.findViewById(R.id.tv_kuai);
        textView12 = (TextView) footer.findViewById(R.id.textView12);
        textView13 = (TextView) footer.findViewById(R.id.textView13);
        textView14 = (TextView) footer.findViewById(R.id.textView14);
        textView15 = (TextView) footer.findViewById(R.id.textView15);
        bt_queren = (Button) findViewById(R.id.bt_queren);
        dizhi_name_tv.setText(dizhi_name);
        dizhi_phone_tv.setText(dizhi_phone);
        dizhi_xiangxi_tv.setText(dizhi_xiangxi);
        // The pay button is shown only when the "zaixianfukuan" extra is exactly "1".
        String zaixianfukuan = getIntent().getStringExtra("zaixianfukuan");
        if (zaixianfukuan != null && zaixianfukuan.equals("1")) {
            bt_queren.setVisibility(View.VISIBLE);
        } else {
            bt_queren.setVisibility(View.INVISIBLE);
        }
        // The stored payment choice then decides the final visibility, replacing the result set
        // just above.
        if (MyApplication.MySharedPreferences.readZaixian().equals("在线支付")) {
            bt_queren.setVisibility(View.VISIBLE);
        } else {
            bt_queren.setVisibility(View.INVISIBLE);
        }
        tv_dingdan_name = (TextView) findViewById(R.id.tv_dingdan_name);
        tv_dingdan_phone = (TextView) findViewById(R.id.textView4);
        tv_dingdan_address = (TextView) findViewById(R.id.textView5);
        tv_dingdan_num = (TextView) findViewById(R.id.tv_dingdan_num);
        bt_qvxiao = (Button) findViewById(R.id.bt_qvxiao);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认订单");
        im_right = (ImageView) findViewById(R.id.im_right);
        im_left = (ImageView) findViewById(R.id.im_left);
        im_left.setVisibility(View.VISIBLE);
        im_right.setVisibility(View.GONE);

        bt_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The WeChat API object is created on the first click and reused on later clicks.
                if (mWeixinAPI == null) {
                    mWeixinAPI = WXAPIFactory.createWXAPI(MakesureorderActivity.this, "YOUR_WECHAT_APP_ID", false);
                }
                // Stops before showing the progress bar when WeChat is absent, so no spinner is
                // left running.
                if (!mWeixinAPI.isWXAppInstalled()) {
                    Toast.makeText(MakesureorderActivity.this, "您的手机没有安装微信!无法进行支付", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // The total comes with the order's details; until they are shown there is nothing
                // to pay.
                if (textView15.getText().length() == 0) {
                    return;
                }
                ProgressUtil.INSTANCE.startProgressBar(MakesureorderActivity.this);
                // 金额以分为单位
                MyApplication.WeiXinPay.pay("司厨宝-订单编号" + tv_dingdan_num.getText().toString(), tv_dingdan_num.getText().toString(), String.valueOf(new BigDecimal(textView15.getText().toString().replace("元", "")).movePointRight(2).intValue()));
            }
        });




        bt_qvxiao.setOnClickListener(new View.OnClickListener() {
            /**
             * 取消订单
             *
             * @param arg0
             */
            @Override
            public void onClick(View arg0) {
                try {
                    // Cancels the order for the stored user id and the intent's order number; the
                    // answer goes to the results handler declared at the top.
                    ZsyHttp http = new ZsyHttp(MakesureorderActivity.this,
                            HttpStatic.delorder(MyApplication.MySharedPreferences.readUid(), getIntent().getStringExtra("ordernum")), results);
                    http.getZsyHttp();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // The left icon leaves the screen the same way as the back key.
        im_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                start();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that leaving always goes through start() instead of
        // only closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            start();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens AddOrderActivity only if the app manager has no instance of it, choosing "order_id"
     * "2" and flag 7 when the payment label reads "在线支付", otherwise "3" and flag 8. The label is
     * compared as text, so an empty label takes the second branch. This screen always finishes.
     */
    private void start() {
        if (!AppManager.getAppManager().isHas(AddOrderActivity.class)) {
            Intent intent = new Intent(this, AddOrderActivity.class);
            if (tv_kuai.getText().toString().equals("在线支付")) {
                intent.putExtra("order_id","2");
                FramentOne.flag = 7;
            }else {
                intent.putExtra("order_id","3");
                FramentOne.flag = 8;
            }
            startActivity(intent);
        }
        finish();
    }


    /**
     * 加载订单详情和默认地址
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The details are fetched again on every resume, so returning to the screen refreshes
            // it.
            ZsyHttp http = new ZsyHttp(MakesureorderActivity.this, HttpStatic.orderdetail(getIntent().getStringExtra("ordernum")),
                    orderresults);
            http.getZsyHttp();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The saved default address is a JSON string. "sheng" is read leniently, but the other
        // parts use getString, so a missing one throws after name and phone are already set and
        // leaves the address line unchanged.
        if (!MyApplication.MySharedPreferences.readMorenAdress().equals("")) {
            JSONObject address = null;
            try {
                address = new JSONObject(MyApplication.MySharedPreferences.readMorenAdress());
                tv_dingdan_name.setText(address.optString("Address_name"));
                tv_dingdan_phone.setText(address.optString("phone"));
                tv_dingdan_address.setText(address.optString("sheng") + " " + address.getString("shi") + " " + address.getString("yu") + " "
                        + address.getString("Address_xiangxi"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Saved payment and delivery choices overwrite the labels whenever they are non-empty; a
        // detail answer processed later sets these labels again from the server.
        if (!MyApplication.MySharedPreferences.readZaixian().equals("")) {
            tv_kuai.setText(MyApplication.MySharedPreferences.readZaixian());
        }
        if (!MyApplication.MySharedPreferences.readPutong().equals("")) {
            tv_huo.setText(MyApplication.MySharedPreferences.readPutong());
        }

    }

}
