/*
 * Shows a paged list of special-price products fetched from the server. init wires the views,
 * binds a pull-to-refresh list to listInfo through the adapter and sends the first request. Each
 * reply comes back to Successful or Error on this activity. Successful fills two header images,
 * builds product objects from the reply's two arrays, appends one page to listInfo and advances
 * utilPage. Pulling down clears the list and reloads the first page, and scrolling to the end asks
 * for the next page.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.Manjian;
import com.example.tiaoweipin.Dto.TeJiaDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.TeJiaAdaper;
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

/**
 * Each ZsyHttp request here passes this activity as its Results callback, so every reply, whatever
 * page it is for, ends in Successful or Error.
 */
public class TeJiaActivity extends BaseActivity implements Results{

	private TeJiaAdaper adapter;
	
	ImageView im_left,im_right;
	
	TextView tv_title;
	
	ImageView im_tejia_ac,im_tejia_title;
	
	/**
	 * miaoshaList gains the "tejiamiaosha" items on every successful reply and is not cleared
	 * between pages; geiliList holds only the current page of "zuigeili".
	 */
	List<TeJiaDTO> miaoshaList = new ArrayList<TeJiaDTO>();
	List<TeJiaDTO> geiliList = new ArrayList<TeJiaDTO>();
	
	ImageView im_gl_title;
	private int screenWidth = 0;
	
	private RelativeLayout gouwuche_rel ;		//购物车置顶
	
	//上拉刷新
	private List<TeJiaDTO> listInfo = new ArrayList<TeJiaDTO>();
	private PullToRefreshListView listView1;
	private ListView listView;
	private View titleLayout;
	
	private ListView lv1,lv2;
	
	@Override
	protected void onDestroy() {
		// The try keeps a failure while releasing fields from skipping super.onDestroy.
		try {
			miaoshaList.clear();
			miaoshaList = null;
			geiliList.clear();
			geiliList = null;
			
			gouwuche_rel.removeAllViews();
			gouwuche_rel = null;
			
			listView1.removeAllViews();
			// Setting listView1 to null is what the null checks in Successful and Error look for.
			listView1 = null;
			listView.removeAllViews();
			listView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tejia);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		// init runs after setContentView because its findViewById calls need the inflated layout.
		init();
	}
	public void init() {
		im_tejia_ac = (ImageView) findViewById(R.id.im_tejia_ac);
		im_tejia_title = (ImageView) findViewById(R.id.im_tejia_title);
		
		gouwuche_rel = (RelativeLayout) findViewById(R.id.gouwuche_rel);
		gouwuche_rel.setVisibility(View.VISIBLE);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("特价商品");

		im_right = (ImageView) findViewById(R.id.im_right);
		im_left=(ImageView)findViewById(R.id.im_left);

		im_right.setVisibility(View.INVISIBLE);
		
		im_left.setVisibility(View.VISIBLE);
		
		//上拉刷新
		listView1 = (PullToRefreshListView) findViewById(R.id.listView1);
		// With pull loading off and scroll loading on, reaching the end of the list fires
		// onPullUpToRefresh instead of requiring a drag.
		listView1.setPullLoadEnabled(false);
		listView1.setScrollLoadEnabled(true);
		
		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// Clearing before the request makes the first page replace the rows instead of
					// adding to them; the notify keeps the adapter from showing removed rows while
					// the request is pending.
					listInfo.clear();
					adapter.notifyDataSetChanged();
					loadDate(utilPage.getFirstPage()+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number comes from utilPage, which Successful advances through
				// skipSuccess only after a page has been added.
				loadDate(utilPage.getNextPage()+"");
			}
		});
		
		listView = listView1.getRefreshableView();
		listView.setDivider(null);
		// Because the adapter shares listInfo, rows appended in Successful appear once
		// notifyDataSetChanged is called.
		listView.setAdapter(adapter = new TeJiaAdaper(this, listInfo));

		gouwuche_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendBroadcast(new Intent("HomeActivity"));
				AppManager.getAppManager().finishActivity();
			}
		});
		
		try {
			Log.e("dfdf", HttpStatic.sendTejia(getIntent().getStringExtra("tejia_id")));
			// The first request asks for the first page, so that page is the one skipSuccess
			// confirms; later pages are requested through loadDate.
			ZsyHttp http = new ZsyHttp(null, HttpStatic.sendTejia(getIntent().getStringExtra("new_id"), utilPage.getFirstPage()+""),TeJiaActivity.this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		im_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		titleLayout = findViewById(R.id.titleLayout);
	}
	
	//上拉刷新分页
	private UtilPage utilPage = new UtilPage();
	
	/**
	 * Builds a request for one page using the "tejia_id" extra; page is the page number as a
	 * string.
	 */
	private void loadDate(String page) {
		try {
			ZsyHttp http = new ZsyHttp(null, HttpStatic.sendTejia(getIntent().getStringExtra("tejia_id"),page),TeJiaActivity.this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Successful(String succ) {
		// A reply that comes after the screen was left finds the fields onDestroy released.
		if (listView1 == null) return;
		try {
		JSONObject object = new JSONObject(succ);
		// A "message" of "2" shows the failure toast and adds nothing; any other value is parsed
		// as a page.
		if(!object.getString("message").equals("2")){
			
		//限时秒杀
			
		MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl + object.getString("pics"), im_tejia_ac, R.drawable.iic_launcher);
		MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl + object.getString("tjpic"), im_tejia_title, R.drawable.iic_launcher);
		JSONArray miaoshaArray = object.getJSONArray("tejiamiaosha");
		for (int i = 0; i < miaoshaArray.length(); i++) {
			JSONObject miaoshabject = miaoshaArray.getJSONObject(i);
			TeJiaDTO teJiaDTO = new TeJiaDTO();
			teJiaDTO.setId(miaoshabject.getString("p_id"));
			// Each p_manjian entry becomes one Manjian on the product; an empty array leaves its
			// list empty.
			for (int j = 0; j < miaoshabject.getJSONArray("p_manjian").length(); j++) {
				JSONObject manjianObject=miaoshabject.getJSONArray("p_manjian").getJSONObject(j);
				Manjian manjian=new Manjian();
				manjian.setManjian(manjianObject.getString("manjian"));
				manjian.setJian(manjianObject.getString("jian"));
				manjian.setMan(manjianObject.getString("man"));
				teJiaDTO.getManjianlist().add(manjian);
			}
			teJiaDTO.setP_manzeng(miaoshabject.getString("p_manzeng"));
			teJiaDTO.setMprice(miaoshabject.getString("p_mark_price"));
			teJiaDTO.setName(miaoshabject.getString("p_name"));
			teJiaDTO.setPicurl(miaoshabject.getString("p_picurl"));
			teJiaDTO.setPrice(miaoshabject.getString("p_price"));
			teJiaDTO.setUnit(miaoshabject.getString("unit"));
			teJiaDTO.setRe_title(miaoshabject.getString("re_title"));
			// optInt yields 0 when housenum is missing, while each getString throws JSONException,
			// which abandons the rest of the reply: the page is not added and utilPage is not
			// advanced.
			teJiaDTO.setHousenum(miaoshabject.optInt("housenum"));
			miaoshaList.add(teJiaDTO);
		}
			
			
		JSONArray getliArray = object.getJSONArray("zuigeili");
		// 只保留本页数据，避免重复加入之前页的商品
		geiliList.clear();
		for (int i = 0; i < getliArray.length(); i++) {
			JSONObject geilibject = getliArray.getJSONObject(i);
			TeJiaDTO geiliDTO = new TeJiaDTO();
			geiliDTO.setId(geilibject.getString("p_id"));
			for (int j = 0; j < geilibject.getJSONArray("p_manjian").length(); j++) {
				JSONObject manjianObject=geilibject.getJSONArray("p_manjian").getJSONObject(j);
				Manjian manjian=new Manjian();
				manjian.setManjian(manjianObject.getString("manjian"));
				manjian.setJian(manjianObject.getString("jian"));
				manjian.setMan(manjianObject.getString("man"));
				geiliDTO.getManjianlist().add(manjian);
			}
			geiliDTO.setP_manzeng(geilibject.getString("p_manzeng"));
			geiliDTO.setMprice(geilibject.getString("p_mark_price"));
			geiliDTO.setName(geilibject.getString("p_name"));
			geiliDTO.setPicurl(geilibject.getString("p_picurl"));
			geiliDTO.setPrice(geilibject.getString("p_price"));
			geiliDTO.setUnit(geilibject.getString("unit"));
			geiliDTO.setRe_title(geilibject.getString("re_title"));
			geiliDTO.setHousenum(geilibject.optInt("housenum"));
			geiliList.add(geiliDTO);
		}
		// Appending after the loop means a half-parsed page never reaches the list; for example,
		// pages of 10 and then 10 items leave listInfo with 20 rows.
		listInfo.addAll(geiliList);
		
		adapter.notifyDataSetChanged();
		// Advancing only after the rows are shown lets the next scroll request the following page.
		utilPage.skipSuccess();
		}else {
			Toast.makeText(TeJiaActivity.this, "获取列表失败", 300).show();
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These run outside the try, so both indicators stop after a parse failure too, whichever
		// refresh started the request.
		listView1.onPullDownRefreshComplete();
		listView1.onPullUpRefreshComplete();
	}
	@Override
	public void Error(String error) {
		// The toast is shown before the null check, so it also appears for a reply that arrives
		// after the screen was left.
		Toast.makeText(TeJiaActivity.this, "请检测网络设置", 300).show();
		if (listView1 == null) return;
		// As after a reply, both indicators stop, so the page can be asked for again.
		listView1.onPullDownRefreshComplete();
		listView1.onPullUpRefreshComplete();
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 273 from a started activity closes this screen; other codes are
		// ignored.
		if(resultCode==273){
			finish();
			Log.e("zzz", "111");
		}
	}
	
}
