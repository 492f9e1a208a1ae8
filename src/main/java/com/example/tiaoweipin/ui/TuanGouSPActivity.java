/*
 * Shows a paged list of group-buy products from the server and lets the user narrow it by
 * category, brand or keyword. The filters live in tuangou_id, p_type_id and keyword, and each
 * change triggers a pull-down refresh. That refresh empties tuanGouInforList and asks for the
 * first page, while scrolling to the end asks for the next page. Replies arrive in Successful,
 * which appends parsed products and header pictures and then stops both refresh indicators. A pick
 * returned through onActivityResult instead fetches a shop list through the inner results callback
 * and switches the ListView to a ShopAdapter.
 */
package com.example.tiaoweipin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.FenleiDTO;
import com.example.tiaoweipin.Dto.Manjian;
import com.example.tiaoweipin.Dto.PinPaiInfor;
import com.example.tiaoweipin.Dto.ShopDto;
import com.example.tiaoweipin.Dto.TuanGouInfor;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.ShopAdapter;
import com.example.tiaoweipin.adapter.TuanGouAdapter;
import com.fenrilio.helper.app.AppManager;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.utils.UtilPage;
import com.belrivel.app.pullrefresh.PullToRefreshBase;
import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanGouSPActivity extends BaseActivity implements Results, AdapterView.OnItemClickListener, TuanGouAdapter.SelTuanGouGwc, ShopAdapter.SelGwc
{
	LinearLayout tuangou_fenlei, tuangou_pinpai;
	TuanGouAdapter adapter;
	PullToRefreshListView lv_tuangou;
	ListView listView;
	/**
	 * Last category pick. A brand pick resets it to an empty DTO, and a category pick does the
	 * same to pinpai.
	 */
	FenleiDTO fenlei = new FenleiDTO();

	private Bundle bundle;
	private UtilPage utilPage = new UtilPage();
	/**
	 * Picture URLs from every reply are appended here and cleared only in onDestroy.
	 */
	List<String> picList = new ArrayList<String>();
	List<TuanGouInfor> tuanGouInforList = new ArrayList<TuanGouInfor>();
	/**
	 * Brand filter, sent as the type id. A category pick clears it.
	 */
	String p_type_id = "";
	private String keyword = "";
	/**
	 * Category filter. It is read from the "tuangou_id" extra, replaced by a category pick and
	 * cleared by a keyword search.
	 */
	private String tuangou_id = "";
	/**
	 * "1" marks a keyword search whose reply must replace the list instead of extending it.
	 * Successful sets it back to "0".
	 */
	private String flag = "";
	TextView textView1;
	ImageView im_tuangou_title;
	EditText editText1;
	PinPaiInfor pinpai = new PinPaiInfor();
	ImageView im_sousuo_left;
	/**
	 * Static so the picker screens can reach the current list without a reference to it. Each init
	 * call overwrites it with a handler bound to the newest instance.
	 */
	public static OnResult onResult;

	ImageView im_left, im_right;
	TextView tv_title;

	@Override
	protected void onDestroy() {
		// Any failing step is printed, the steps after it are skipped, and super.onDestroy still
		// runs.
		try{
			lv_tuangou.removeAllViews();
			lv_tuangou = null;

			listView.removeAllViews();
			listView = null;

			tuangou_fenlei.removeAllViews();
			tuangou_fenlei = null;

			tuangou_pinpai.removeAllViews();
			tuangou_pinpai = null;

			picList.clear();
			picList = null;

			tuanGouInforList.clear();
			tuanGouInforList = null;

		}catch (Exception e){
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuangou);

		flag = "0";
		bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// A missing extra gives "", so the first load has no category filter.
			tuangou_id = bundle.getString("tuangou_id", "");
		}
		init();

	}

	protected void onResume() {
		// The brand box accepts clicks only while this screen is resumed. onPause disables it
		// again.
		tuangou_pinpai.setClickable(true);
		super.onResume();
	}
	

	protected void onPause() {
		tuangou_pinpai.setClickable(false);
		super.onPause();
	}

	public void init()
	{
		im_tuangou_title = (ImageView) findViewById(R.id.im_tuangou_title);
		lv_tuangou = (PullToRefreshListView) findViewById(R.id.lv_tuangou);
		// Only scroll-to-end paging is used; the pull-up gesture itself is turned off.
		lv_tuangou.setPullLoadEnabled(false);
		lv_tuangou.setScrollLoadEnabled(true);
		lv_tuangou.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Rows are emptied and the adapter is told before the request, so old results
				// don't stay visible while the first page loads.
				tuanGouInforList.clear();
				// 通知更新
				adapter.notifyDataSetChanged();

				loadDate(tuangou_id, p_type_id, keyword, utilPage.getFirstPage() + "");

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The next page is appended using the same filters as the first page.
				loadDate(tuangou_id, p_type_id, keyword, utilPage.getNextPage() + "");
			}
		});
		listView = lv_tuangou.getRefreshableView();
		listView.setDivider(null);//去除ListView的底线
		listView.setOnItemClickListener(this);
		// The adapter holds the same list instance that Successful fills, so notifyDataSetChanged
		// is enough to show new rows.
		listView.setAdapter(adapter = new TuanGouAdapter(this, tuanGouInforList, this));
		// Starts the first load through the pull-down path, using the filters read in onCreate.
		lv_tuangou.doPullRefreshing(true, 500);
		tuangou_fenlei = (LinearLayout) findViewById(R.id.tuangou_fenlei);
		tuangou_pinpai = (LinearLayout) findViewById(R.id.tuangou_pinpai);
		textView1 = (TextView) findViewById(R.id.textView1);
		editText1 = (EditText) findViewById(R.id.editText1);
		im_sousuo_left = (ImageView) findViewById(R.id.im_sousuo_left);
		tuangou_fenlei.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(TuanGouSPActivity.this, PopoWindowFenLeiActivity.class);
				Bundle bundle = new Bundle();
				// Both pickers are started with request code 0 and the same "biaoji" value.
				bundle.putString("biaoji", "1");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		tuangou_pinpai.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(TuanGouSPActivity.this, PopoWindowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("biaoji", "1");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		im_sousuo_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		textView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
				// A keyword search keeps the brand filter but drops the category filter. The flag
				// makes the reply replace the list.
				flag = "1";
				keyword = editText1.getText().toString().trim();
				tuangou_id = "";
				lv_tuangou.doPullRefreshing(true, 500);
			}
		});
		findViewById(R.id.gouwuche_rel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {


				// Broadcasts an intent whose action is "HomeActivity", then calls AppManager's
				// finishActivity.
				Intent intent = new Intent("HomeActivity");
				sendBroadcast(intent);
				AppManager.getAppManager().finishActivity();

			}
		});

		// This is a static hook that the picker screens call back through. Picking a brand sets
		// p_type_id only. Picking a category sets tuangou_id and clears p_type_id. Both clear the
		// search box and the keyword.
		onResult = new OnResult() {
			@Override
			public void onPinPaiInfor(PinPaiInfor pinPaiInfor) {
				editText1.setText("");
				keyword = "";
				pinpai = pinPaiInfor;
				
				fenlei = new FenleiDTO();
				p_type_id = pinpai.getId();
				lv_tuangou.doPullRefreshing(true, 500);
			}

			@Override
			public void onFenleiDTO(FenleiDTO fenleiDTO) {
				editText1.setText("");
				keyword = "";
				fenlei = fenleiDTO;
				pinpai = new PinPaiInfor();
				tuangou_id = fenlei.getId();
				p_type_id = "";
				lv_tuangou.doPullRefreshing(true, 500);
			}
		};

	}

	/**
	 * Callback pair the picker screens use through the static onResult field.
	 */
	public interface OnResult{
		void onPinPaiInfor(PinPaiInfor pinPaiInfor);
		void onFenleiDTO(FenleiDTO fenleiDTO);
	}

	/**
	 * Builds the request URL from the four values and sends it with this activity as the Results
	 * receiver. If the encoding fails, the error is only printed and no request goes out.
	 */
	private void loadDate(String tuangou_id, String type_id, String keyword, String page)
	{
		try
		{
			Log.v("loadDate", HttpStatic.tuangou(tuangou_id, type_id, keyword, page));
			ZsyHttp http = new ZsyHttp(null, HttpStatic.tuangou(tuangou_id, type_id, keyword, page), this);
			http.getZsyHttp();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void Successful(String succ)
	{
		// After a keyword search, the reply replaces whatever rows are present instead of being
		// appended.
		if (flag.equals("1"))
		{
			flag = "0";
			tuanGouInforList.clear();
		}

		try
		{
			JSONObject object = new JSONObject(succ);
			// A "message" of "2" skips all parsing, so neither utilPage nor the adapter is
			// touched. A missing "message" key throws and lands in the catch.
			if (!object.getString("message").equals("2"))
			{
				// 得到图片
				JSONArray picsArray = object.getJSONArray("pics");
				for (int i = 0; i < picsArray.length(); i++)
				{
					JSONObject picsobject = picsArray.getJSONObject(i);
					// getString throws on a missing key, which abandons the rest of the reply,
					// products included.
					picList.add(picsobject.getString("picurl"));
				}

				JSONArray productsArray = object.getJSONArray("products");
				if (productsArray != null&&productsArray.length()>0)
				{

					for (int i = 0; i < productsArray.length(); i++)
					{
						JSONObject productsobject = productsArray.getJSONObject(i);
						TuanGouInfor tuanGouInfor = new TuanGouInfor();
						tuanGouInfor.setId(productsobject.getString("p_id"));
						// Each product's discount tiers go into its own Manjian list. A missing
						// "p_manjian" array throws, which drops this product and all later ones.
						for (int j = 0; j < productsobject.getJSONArray("p_manjian").length(); j++)
						{
							JSONObject manjianObject = productsobject.getJSONArray("p_manjian").getJSONObject(j);
							Manjian manjian = new Manjian();
							manjian.setManjian(manjianObject.getString("manjian"));
							manjian.setJian(manjianObject.getString("jian"));
							manjian.setMan(manjianObject.getString("man"));
							tuanGouInfor.getManjianlist().add(manjian);
						}

						tuanGouInfor.setMprice(productsobject.getString("p_mark_price"));
						tuanGouInfor.setP_manzeng(productsobject.getString("p_manzeng"));
						tuanGouInfor.setName(productsobject.getString("p_name"));
						tuanGouInfor.setPicurl(productsobject.getString("p_picurl"));
						tuanGouInfor.setPrice(productsobject.getString("p_price"));
						tuanGouInfor.setUnit(productsobject.getString("unit"));
						tuanGouInfor.setRe_title(productsobject.getString("re_title"));
						// optInt gives 0 when "housenum" is absent or not a number, unlike the
						// getString fields above, which throw.
						tuanGouInfor.setHousenum(productsobject.optInt("housenum"));
						tuanGouInforList.add(tuanGouInfor);
					}
				}
				else
				{
					// An empty products array shows a toast but still reaches skipSuccess below.
					Toast.makeText(TuanGouSPActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				// Reached only when the whole reply parsed without a JSONException.
				utilPage.skipSuccess();
				adapter.notifyDataSetChanged();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// The header picture is set only when there are rows and at least one picture.
		// picList.get(0) is the first picture received since this screen opened, not the latest
		// page's.
		if(tuanGouInforList. size()!=0 && picList.size()!=0){
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl + picList.get(0), im_tuangou_title, R.drawable.iic_launcher);
		}
		
		// lv_tuangou is null once onDestroy has run.
		if (lv_tuangou != null)
		{
			lv_tuangou.onPullDownRefreshComplete();
			lv_tuangou.onPullUpRefreshComplete();
		}
	}

	

	@Override
	public void Error(String error)
	{
		// As after a reply, both indicators stop, so the page can be asked for again.
		if (lv_tuangou != null)
		{
			lv_tuangou.onPullDownRefreshComplete();
			lv_tuangou.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3)
	{
		Intent intent = new Intent(TuanGouSPActivity.this, ShangPinDetailsActivity.class);
		// Once a pick through onActivityResult has put the shop results (list) on screen, the row
		// is read from them.
		intent.putExtra("sp_id", parent.getItemAtPosition(position) instanceof ShopDto ? list.get(position).getId()
				: tuanGouInforList.get(position).getId());
		startActivityForResult(intent, 0);
	}

	/**
	 * Required by an adapter callback interface; it does nothing here.
	 */
	@Override
	public void gwc() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode, not requestCode: both pickers and the detail screen share
		// request code 0. 10 is a brand pick. RESULT_OK is a category pick, which also
		// arrives under the "pin_id" key. 0x111 closes this screen.
		switch (resultCode)
		{
		case 10:
			String pin_id = data.getExtras().getString("pin_id");
			try
			{
				// Each pick gets a fresh list, so shops from an earlier pick are not mixed in.
				list =new ArrayList<ShopDto>();
				// The brand id goes in the third products_list argument and the page is fixed at
				// "1", so only one page of shops is loaded.
				ZsyHttp http = new ZsyHttp(TuanGouSPActivity.this, HttpStatic.products_list("", "0", pin_id, "", "1"), results);
				http.getZsyHttp();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			break;
		case RESULT_OK:
			String fen_id = data.getExtras().getString("pin_id");
			try
			{
				list =new ArrayList<ShopDto>();
				// Here the category id goes in the first argument instead.
				ZsyHttp http = new ZsyHttp(TuanGouSPActivity.this, HttpStatic.products_list(fen_id, "0", "", "", "1"), results);
				http.getZsyHttp();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			break;
		case 0x111:

			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Shop rows from the latest pick. It is null until the first pick and is filled by the results
	 * callback.
	 */
	List<ShopDto> list ;
	/**
	 * Handles replies to the shop-list requests sent from onActivityResult.
	 */
	Results results = new Results()
	{

		@Override
		public void Successful(String succ)
		{

			JSONObject object;
			try
			{
				object = new JSONObject(succ);
				if (object.getString("message").equals("2"))
				{
					Toast.makeText(TuanGouSPActivity.this, "获取失败", 300).show();
				}
				else
				{

					JSONArray shopsarray = object.getJSONArray("shops");
					for (int i = 0; i < shopsarray.length(); i++)
					{
						JSONObject shopobject = shopsarray.getJSONObject(i);
						ShopDto shopDto = new ShopDto();
						shopDto.setId(shopobject.optString("p_id"));
						// optString gives "" for a missing key, so one incomplete shop entry does
						// not drop the rest.
						shopDto.setManjain(shopobject.optString("p_manjian"));
						shopDto.setManzeng(shopobject.optString("p_manzeng"));
						shopDto.setMprice(shopobject.optString("p_mark_price"));
						shopDto.setName(shopobject.optString("p_name"));
						shopDto.setPicurl(shopobject.optString("p_picurl"));
						shopDto.setPrice(shopobject.optString("p_price"));
						shopDto.setUnit( shopobject.optString("unit"));
						shopDto.setHousenum(shopobject.optInt("housenum"));
						list.add(shopDto);
					}
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// The adapter is swapped even when the reply failed, so the list then shows whatever
			// shops were parsed, possibly none. Later item clicks read from list.
			listView.setAdapter(new ShopAdapter(TuanGouSPActivity.this, list, TuanGouSPActivity.this));

		}

		// A failed shop request leaves the current list and adapter as they were.
		@Override
		public void Error(String error)
		{

		}
	};
}
