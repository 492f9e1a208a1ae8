/*
 * Shows one product fetched by the id passed in the intent. init binds the views and sends the
 * detail request with this activity as its Results callback. Successful then fills everything from
 * the JSON reply: a picture carousel with dots that a Runnable advances every 2000 ms, a grid of
 * specifications, a spinner of discounts, the price texts and a WebView of the detail page. It
 * also records a browsing-history row for a logged-in user. Clicks change the quantity, send a
 * favourite request to a second callback, or add the item to the local cart while housenum counts
 * stock down. onDestroy clears lists and drops view references.
 */
package com.example.tiaoweipin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.LookHistoryDTO;
import com.example.tiaoweipin.Dto.ManJianDTO;
import com.example.tiaoweipin.Dto.StandardDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.MySpinnerAdapter;
import com.example.tiaoweipin.adapter.WelComeActivity_adapter;
import com.fenrilio.helper.app.AppManager;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//商品详情
public class ShangPinDetailsActivity extends BaseActivity implements Results,
		View.OnClickListener {
	/**
	 * Product id from the "sp_id" extra. It is used for the detail request, the cart lookup, the
	 * stored discount and the cart row.
	 */
	String sp_id = "";
	ImageView tupian;
	ViewPager mViewPager;
	ImageView im_detail_jian, im_detail_jia;
	TextView tv_palm_title_name, tv_palm_title_nametwo,
			tv_palm_title_money, tv_palm_title_oldmoney,
			tv_shangpin_manzeng_content, tv_shangpin_peisong_content;
	LinearLayout ll_dian;
	RelativeLayout rl_shangpin_kefu,RelativeLayout2;
	WebView wb_shangpin;
	EditText tv_detail_num;// 详情编辑框
	TextView ln_shangpin_sc, ln_shangpin_gwc,tv_title;
	ImageView im_right, im_left;
	/**
	 * Picture paths from "picurls". Each path gets HttpStatic.picurl put in front when it is
	 * loaded, and its count sets both the number of pages and the number of dots.
	 */
	List<String> picurlTitleList = new ArrayList<String>();
	List<StandardDTO> standardDTOList = new ArrayList<StandardDTO>();
	/**
	 * Filled from "p_manjian". getData turns each entry's manjian text into one spinner row.
	 */
	List<ManJianDTO> manJianList = new ArrayList<ManJianDTO>();
	GridView standard;
	private TextView manjian_num_tv; //满减数量
	/**
	 * Hidden together with RelativeLayout2 when this user already has this product in the cart.
	 */
	View linear_view;
	/**
	 * Stock read with optInt, so a missing "housenum" gives 0. Each add to cart lowers it by one,
	 * and at 0 adding is refused with a toast.
	 */
	int housenum;
	private Spinner spiner;  
	MySpinnerAdapter adapter; 

	@Override
	protected void onDestroy() {
		// A throw part way through skips the rest of the releases, but super.onDestroy below still
		// runs because it sits outside the try.
		try{
		ll_dian.removeAllViews();
		ll_dian = null;
		mViewPager.removeAllViews();
		mViewPager = null;
		imageList.clear();
		imageList = null;
		// With viewList null, the carousel Runnable throws on its first line. Its catch swallows
		// this before the repost, so the carousel stops.
		viewList.clear();
		viewList = null;
		picurlTitleList.clear();
		picurlTitleList = null;
		standardDTOList.clear();
		standardDTOList = null;
		manJianList.clear();
		manJianList = null;
		rl_shangpin_kefu.removeAllViews();
		rl_shangpin_kefu = null;
		tv_palm_title_name = null;
		tv_palm_title_nametwo = null;
		tv_palm_title_money = null;
		tv_palm_title_oldmoney = null;
		tv_detail_num = null;
		im_detail_jian = null;
		im_detail_jia = null;
		tv_shangpin_manzeng_content = null;
		tv_shangpin_peisong_content = null;
		wb_shangpin = null;
		manjian_num_tv = null;
		tv_title = null;
		ln_shangpin_gwc = null;
		ln_shangpin_sc = null;
		tupian = null;
		im_left = null;
		im_right = null;
		  standard.removeAllViews();
		standard = null;
		spiner.removeAllViews();
		spiner = null;
		RelativeLayout2.removeAllViews();
		RelativeLayout2 = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, since init finds every view in it.
		setContentView(R.layout.activity_shangpindetails1);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		linear_view=findViewById(R.id.linear_view);
		findViewById(R.id.shop_car).setOnClickListener(this);
		spiner=(Spinner)findViewById(R.id.spiner);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品详情");
		im_right = (ImageView) findViewById(R.id.im_right);
		im_right
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.flicon));
		im_right.setOnClickListener(this);
		
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setOnClickListener(this);
		im_left.setVisibility(View.VISIBLE);
		
		manjian_num_tv = (TextView) findViewById(R.id.manjian_num_tv);

		tupian = (ImageView) findViewById(R.id.tupian);// 返回箭头
		ll_dian = (LinearLayout) findViewById(R.id.ll_dian);// 点
		RelativeLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout2);

		tv_palm_title_name = (TextView) findViewById(R.id.tv_palm_title_name);// 商品完整名称
		tv_palm_title_nametwo = (TextView) findViewById(R.id.tv_palm_title_nametwo);// 商品小描述
		tv_palm_title_money = (TextView) findViewById(R.id.tv_palm_title_money);// 商品价格
		tv_palm_title_oldmoney = (TextView) findViewById(R.id.tv_palm_title_oldmoney);// 商品旧价格

		tv_detail_num = (EditText) findViewById(R.id.tv_detail_num);// 数量
		tv_detail_num.setText("1");
		im_detail_jian = (ImageView) findViewById(R.id.im_detail_jian);// 数量减图标
		im_detail_jian.setOnClickListener(this);
		im_detail_jia = (ImageView) findViewById(R.id.im_detail_jia);// 数量加图标
		im_detail_jia.setOnClickListener(this);

		standard=(GridView)findViewById(R.id.standard);

		mViewPager = (ViewPager) findViewById(R.id.mViewPager);// 大图片左右滑动

		tv_shangpin_manzeng_content = (TextView) findViewById(R.id.tv_shangpin_manzeng_content);
		tv_shangpin_peisong_content = (TextView) findViewById(R.id.tv_shangpin_peisong_content);

		rl_shangpin_kefu = (RelativeLayout) findViewById(R.id.rl_shangpin_kefu);// 客服
		rl_shangpin_kefu.setOnClickListener(this);

		wb_shangpin = (WebView) findViewById(R.id.wb_shangpin);

		ln_shangpin_sc = (TextView) findViewById(R.id.ln_shangpin_sc);
		ln_shangpin_sc.setOnClickListener(this);
		ln_shangpin_gwc = (TextView) findViewById(R.id.ln_shangpin_gwc);
		ln_shangpin_gwc.setOnClickListener(this);

		// An empty id shows a toast and sends no request, so Successful is never called.
		sp_id = getIntent().getStringExtra("sp_id");
		if (sp_id.equals("")) {
			Toast.makeText(this, "获取失败", 300).show();
		} else {
			try {
				
				// The reply arrives in Successful or Error of this activity.
				ZsyHttp http = new ZsyHttp(this,
						HttpStatic.products_show(sp_id), this);
				Log.e("detail", "sppid=" + HttpStatic.products_show(sp_id));
				http.getZsyHttp();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Broadcasts the "HomeActivity" action and sets result code 273 before closing.
		tupian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("HomeActivity");
				sendBroadcast(intent);
				setResult(273);
				finish();
			}
		});
		// With no uid the add-to-cart bar is shown. With a uid, any cart row for this uid and
		// sp_id hides the bar and its divider.
		if(MyApplication.MySharedPreferences.readUid().equals("")){
			RelativeLayout2.setVisibility(View.VISIBLE);
			linear_view.setVisibility(View.VISIBLE);
		}else{
			List<GouWuCheDTO> list=DBOhelpe.selectgwc_one(ShangPinDetailsActivity.this, MyApplication.MySharedPreferences.readUid(), sp_id);
			if(list.size()!=0){
				RelativeLayout2.setVisibility(View.GONE);
				linear_view.setVisibility(View.GONE);
			}else{
				RelativeLayout2.setVisibility(View.VISIBLE);
				linear_view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Message "2" only toasts a failure. Any other message fills the screen. In both cases the
	 * delayed reveal at the end of the try still runs, unless a JSONException jumps to the catch
	 * first.
	 */
	public void Successful(String succ) {
		// A reply that comes after the screen was left finds the fields onDestroy released.
		if (picurlTitleList == null) return;
		try {
			JSONObject object = new JSONObject(succ);
			if (object.getString("message").equals("2")) {
				Toast.makeText(ShangPinDetailsActivity.this, "获取失败", 300).show();
			} else {
				JSONArray picurlsaArray = object.getJSONArray("picurls");// 图片
				for (int i = 0; i < picurlsaArray.length(); i++) {
					JSONObject picurlsobject = picurlsaArray.getJSONObject(i);
					picurlTitleList.add(picurlsobject.getString("p_picurl"));
				}

				LayoutInflater inflater = LayoutInflater.from(this);
				// Each picture gets a page view whose image loads asynchronously. The next loop
				// adds a 20x20 dot per picture, so dots and pages stay the same length.
				for (int i = 0; i < picurlTitleList.size(); i++) {
					View view = inflater.inflate(R.layout.viewpager, null);
					ImageView vp_im = (ImageView) view.findViewById(R.id.vp_im);
					MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+picurlTitleList.get(i), vp_im);
					viewList.add(view);
				}
				for (int i = 0; i < picurlTitleList.size(); i++) {// 动态生成点

					ImageView imageView = new ImageView(this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							20, 20);
					params.setMargins(10, 0, 0, 0);// 可不加
					imageView.setLayoutParams(params);
					imageView.setPadding(10, 10, 10, 10);
					// The tag holds the dot's index as text, e.g. "0", "1".
					imageView.setTag(i + "");
					ll_dian.addView(imageView);
					imageList.add(imageView);

				}

				// This handler is the field, because the local Handler of the same name is
				// declared later in the block. The first advance comes after 2000 ms, and the
				// Runnable then reposts itself.
				handler.postDelayed(runnable, 2000);

				WelComeActivity_adapter viewpager_adapter=new WelComeActivity_adapter(viewList);
				mViewPager.setAdapter(viewpager_adapter);
				JSONArray p_standardarrArray = object
						.getJSONArray("p_standard");
				// Each specification entry keeps its brands, guige and type strings. Only the
				// first entry's guige reaches the grid below.
				for (int i = 0; i < p_standardarrArray.length(); i++) {
					JSONObject p_standardobject = p_standardarrArray
							.getJSONObject(i);
					StandardDTO standardDTO = new StandardDTO();
					standardDTO.setBrands(p_standardobject
							.getString("brands"));
					standardDTO
							.setGuige(p_standardobject.getString("guige"));
					standardDTO.setType(p_standardobject.getString("type"));
					Log.v("StandardDTO", standardDTO.getBrands() + "_"
							+ standardDTO.getBrands() + "_"
							+ standardDTO.getGuige() + "_"
							+ standardDTO.getType());
					standardDTOList.add(standardDTO);
				}

				JSONArray p_manjianArray = object.getJSONArray("p_manjian");
				for (int i = 0; i < p_manjianArray.length(); i++) {
					JSONObject p_manjianobject = p_manjianArray.getJSONObject(i);
					ManJianDTO manJianDTO = new ManJianDTO();
					manJianDTO.setManjian(p_manjianobject.getString("manjian"));
					manJianDTO.setMan(p_manjianobject.getString("man"));
					manJianDTO.setJian(p_manjianobject.getString("jian"));
					manJianList.add(manJianDTO);
				}
				
				// The listener does nothing, so choosing a discount changes no state.
				adapter=new MySpinnerAdapter(ShangPinDetailsActivity.this, getData());  
				spiner.setAdapter(adapter);  
				spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> arg0, View view, int position,
							long arg3) {
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				});

				tv_palm_title_name.setText(object.getString("p_name"));// 商品名称
				tv_palm_title_nametwo.setText(object.getString("re_title"));// 商品小描述
				// The unit is appended with optString, so a missing unit adds "". For example,
				// "12.50" and "kg" show as "12.50kg".
				tv_palm_title_money
						.setText(object.getString("p_price") + object.optString("unit"));// 商品价
				// optInt gives 0 when the key is missing, which blocks every add to cart.
				housenum=object.optInt("housenum");
				// The old price is hidden for every product.
				tv_palm_title_oldmoney.setVisibility(View.GONE);// 商品旧价
				tv_shangpin_peisong_content
						.setText(object.getString("p_delivery_message"));

				// Only the first standard entry is shown, split on commas, e.g. "250g,500g" gives
				// two cells; an empty p_standard array shows none.
				if (!standardDTOList.isEmpty()) {
					StandardAdapter standardadapter = new StandardAdapter(this, standardDTOList.get(0).getGuige().split(","));
					standard.setAdapter(standardadapter);
				}
				
				// The discount row and its divider appear only when at least one discount exists.
				findViewById(R.id.RelativeLayout3).setVisibility( manJianList.size() > 0 ? View.VISIBLE : View.GONE);
				findViewById(R.id.View3).setVisibility( manJianList.size() > 0 ? View.VISIBLE : View.GONE);
				if (manJianList.size() > 0) {
					String man = manJianList.get(0).getMan();
					String jian = manJianList.get(0).getJian();				
					// The badge shows the discount count, e.g. three entries show "3".
					manjian_num_tv.setText(manJianList.size()+"");
				}
				// Only when there is exactly one discount is it written to the local database for
				// this uid and product.
				if(manJianList.size()==1){
					DBOhelpe.updatemanjian(this, MyApplication.MySharedPreferences.readUid(), manJianList.get(0).getManjian(), manJianList.get(0).getMan(), manJianList.get(0).getJian(),sp_id);
				}
				tv_shangpin_manzeng_content.setText("单品单笔满"+object.optString("p_manzeng")+"元,赠送"+object.optString("p_lipin"));
				// Only the exact text "0.00" hides the gift row and its divider. Any other value,
				// including "0", shows them.
				findViewById(R.id.RelativeLayout4).setVisibility(  ( object.getString("p_manzeng") != null && !object.getString("p_manzeng").equals("0.00") ) ? View.VISIBLE : View.GONE);
				findViewById(R.id.View4).setVisibility( ( object.getString("p_manzeng") != null && !object.getString("p_manzeng").equals("0.00") ) ? View.VISIBLE : View.GONE);
				// The page address is HttpStatic.myurl followed by the reply's "url" value.
				showWebView(HttpStatic.myurl+object.getString("url"));

				// History is stored only for a logged-in user, with an empty old price.
				if(!MyApplication.MySharedPreferences.readUid().equals("")){
					LookHistoryDTO lookHistoryDTO=new LookHistoryDTO();
					lookHistoryDTO.setId(object.getString("p_id"));
					lookHistoryDTO.setImaurl(object.optString("p_pic"));
					lookHistoryDTO.setMoney(object.getString("p_price")+object.optString("unit"));
					lookHistoryDTO.setOldmoney("");
					lookHistoryDTO.setName(object.getString("p_name"));
					lookHistoryDTO.setUid(MyApplication.MySharedPreferences.readUid());
					DBOhelpe.addhistorybrowse(this, lookHistoryDTO);
				}
				
				
			}
			
			// 多次滚动到顶部，之后再显示内容
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				// Both views are looked up once, when this handler is built.
				private ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
				private View view = findViewById(R.id.bottom);

				@Override
				public void handleMessage(Message msg) {
					if (msg.what < 3) {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
						scrollView.smoothScrollTo(0, 0);
						this.sendEmptyMessageDelayed(msg.what + 1, 100);
					} else {
						scrollView.setVisibility(View.VISIBLE);
						view.setVisibility(View.VISIBLE);
					}
				}
			};
			handler.sendEmptyMessageDelayed(0, 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 创建图片
	List<ImageView> imageList = new ArrayList<ImageView>();
	List<View> viewList = new ArrayList<View>();
	/**
	 * Index of the page the carousel shows now. Only the Runnable changes it.
	 */
	int viewpager_flag = 0;

	// 设置轮播图片的点
	public void setimageview_dian(int position) {
		// Highlights the dot at position and darkens the rest; it relies on imageList being as
		// long as viewList.
		for (int i = 0; i < viewList.size(); i++) {
			if (position == i) {
				imageList.get(i).setBackgroundResource(R.drawable.white_dot);
			} else {
				imageList.get(i).setBackgroundResource(R.drawable.dark_dot);
			}
		}
	};

	/**
	 * Runs the carousel Runnable on the thread that built the activity.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The index wraps at the last page. For example, with 3 pages it goes 0, 1, 2, 0.
				if (viewpager_flag == viewList.size() - 1) {
					viewpager_flag = 0;
				} else {
					viewpager_flag += 1;
				}
				mViewPager.setCurrentItem(viewpager_flag);
				// The next step is posted before the dots are updated, so a throw in
				// setimageview_dian would not stop the carousel.
				handler.postDelayed(runnable, 2000);
				setimageview_dian(viewpager_flag);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// 地址
	public void showWebView(String weburl) {
		// The page loads with JavaScript enabled. The client set below then opens links inside
		// this same view.
		wb_shangpin.getSettings().setJavaScriptEnabled(true);// 设置运行javascript脚本
		wb_shangpin.loadUrl(weburl);
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading here keeps the link in this WebView.
				view.loadUrl(url);
				return true;
			}
		};
		wb_shangpin.setWebViewClient(wvc);// 防止加载网页时调用系统浏览器
		wb_shangpin.setWebChromeClient(new WebChromeClient() {
			// 获取加载进度
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
	}

	@Override
	public void Error(String error) {
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_left:
			finish();
			break;
		case R.id.im_detail_jian:
			// The quantity never goes below 1; see num() for a field without a number.
			if(num() > 1){
				tv_detail_num.setText((num() - 1)
						+ "");
			}
			break;
		case R.id.im_detail_jia:
			// No upper limit is applied here. housenum is checked only when adding to the cart.
			tv_detail_num.setText((num() + 1) + "");
			break;
		case R.id.rl_shangpin_kefu:
			if(MyApplication.MySharedPreferences.readUid().equals("")){
				startActivity(new Intent(this,LoginActivity.class));
			}else{
				startActivity(new Intent(this,IConsultingActivity.class));
			}
			break;
		case R.id.ln_shangpin_sc:
			if(MyApplication.MySharedPreferences.readUid().equals("")){
				startActivity(new Intent(this,LoginActivity.class));
			}else{
				try {
					// The id is read again from the intent, and the reply goes to soucangResults,
					// not to Successful.
					ZsyHttp http = new ZsyHttp(this,
							HttpStatic.collection(getIntent().getStringExtra("sp_id"),
									MyApplication.MySharedPreferences.readUid()), soucangResults);
					http.getZsyHttp();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			break;
		case R.id.ln_shangpin_gwc:
			if(MyApplication.MySharedPreferences.readUid().equals("")){
				startActivity(new Intent(this,LoginActivity.class));
			}else{
				// Stock only counts down in memory. With housenum 2, two adds pass and the third
				// toasts, whatever quantity each add carries.
				if(housenum>0){
					housenum--;
				   GouWuCheDTO gwd=new GouWuCheDTO();
				   gwd.setId(sp_id);
				   gwd.setUid(MyApplication.MySharedPreferences.readUid());
				   // The quantity stored is what num() reads from the field at this moment.
				   gwd.setNum(num());
				   DBOhelpe.addgwc(this, gwd);
				}else{
					Toast.makeText(this, "库存不足!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			break;
		case R.id.shop_car://首页
			// Broadcasts "HomeActivity" and then closes the current activity through AppManager.
			sendBroadcast(new Intent("HomeActivity"));
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.im_right:
			// Same close as above, but broadcasts "TwoReceiver" instead.
			sendBroadcast(new Intent("TwoReceiver"));
			AppManager.getAppManager().finishActivity();
			break;
		}
	}
	/** The quantity typed; 1, the quantity the field starts with, when it holds no number. */
	private int num() {
		try {
			// Typed values such as "0" or "-2" come back unchanged, and the decrement case then
			// leaves them as they are.
			return Integer.valueOf(tv_detail_num.getText().toString());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * 填装数据集合。
	 * 
	 * @return
	 */
	private List<String> getData() {
		// One row per discount, in reply order. An empty discount list gives an empty spinner.
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < manJianList.size(); i++) {
			data.add(manJianList.get(i).getManjian());
		}
	    return data;
	}
	
	/**
	 * Message "2" means the favourite failed, "3" means it was already saved, and any other value
	 * counts as success. A reply that cannot be parsed is ignored with no toast.
	 */
	Results soucangResults=new Results() {
		
		@Override
		public void Successful(String succ) {
			try {
				JSONObject object=new JSONObject(succ);
				if(object.getString("message").equals("2"))
					Toast.makeText(ShangPinDetailsActivity.this, "商品收藏失败", 300).show();
				else if(object.getString("message").equals("3")) {
					Toast.makeText(ShangPinDetailsActivity.this, "商品已收藏", 300).show();
				}else {
					Toast.makeText(ShangPinDetailsActivity.this, "商品收藏成功", 300).show();
				}
			} catch (Exception e) {
			}
		}
		
		@Override
		public void Error(String error) {
			Toast.makeText(ShangPinDetailsActivity.this, "请检测网络设置", 300).show();
		}
	};
	
	/**
	 * 内置StandardAdapter类
	 * @ClassName: StandardAdapter 
	 * @Description: 以横排列表显示商品规格的Adapter
	 */
	private class StandardAdapter extends ArrayAdapter<String>{

		public StandardAdapter(Context context, String[] strings) {
			super(context, 0, 0, strings);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, and convertView is never reused.
			convertView = getLayoutInflater().inflate(R.layout.standard_item, null);
			TextView tv_standard_item = (TextView) convertView.findViewById(R.id.standard_item);
			tv_standard_item.setText(getItem(position));
			return convertView;
		}
	
		
	}
}
