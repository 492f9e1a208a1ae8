/*
 * Shows a product list filtered by search text, brand, category and a hot/recent tab flag, loading
 * it page by page from the server. Every reload goes through listView1.doPullRefreshing: its
 * pull-down handler empties listInfo and requests the first page, and its pull-up handler requests
 * the next page until the reply's paging says there is none. The result callback parses each JSON
 * reply into ShopDto rows and appends them to listInfo, which the adapter shares. The static
 * onResult hook lets other code swap the brand or category and trigger a reload while this screen
 * is alive.
 */
package com.example.tiaoweipin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.ShopAdapter;
import com.fenrilio.helper.app.AppManager;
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

public class SouSuoListActivity extends BaseActivity implements View.OnClickListener, ShopAdapter.SelGwc {
	/**
	 * Set in init and cleared in onDestroy; each call replaces one filter, empties the search box
	 * and starts a pull refresh.
	 */
	public static OnResult onResult;	

	EditText et_sousuo_ss;//搜索框
	LinearLayout ln_sousuo_pinpai;//品牌
	LinearLayout ln_sousuo_fenlei;//分类
	PullToRefreshListView listView1;	
	ListView listView;
	ShopAdapter adapter;
	ImageView im_sousuo_gwc;
	ImageView im_sousuo_left;
	TextView tv_sousuo_1;//热门
	TextView tv_sousuo_2;//最近
	View v_sousuo_1;
	View v_sousuo_2;
	TextView tv_sousuo_ss;//搜索	
	private UtilPage utilPage = new UtilPage();

	/**
	 * Start empty; their ids go into every request, and they are replaced by intent extras, by
	 * onResult or by fresh objects on a text search.
	 */
	PinPaiInfor pinpai=new PinPaiInfor();
	FenleiDTO fenlei=new FenleiDTO();
	/**
	 * Sent as the request's tuangou parameter: "0" for the hot tab, "1" for the recent tab.
	 */
	String tuangou="0";
	List<ShopDto> listInfo=new ArrayList<ShopDto>();
	/**
	 * shuju and page hold "pagej" and "page" from the last reply; onPullUpToRefresh parses both as
	 * integers, so they must hold integer text.
	 */
	String shuju="0";
	String page="1";
	@Override
	protected void onDestroy() {
		try{
			onResult = null;
			utilPage = null;
			v_sousuo_2 = null;
			v_sousuo_1 = null;
			listInfo.clear();
			listInfo = null;
			listView1.removeAllViews();
			listView1 = null;
			listView.removeAllViews();
			listView = null;
			ln_sousuo_pinpai.removeAllViews();
			ln_sousuo_pinpai = null;
			ln_sousuo_fenlei.removeAllViews();
			ln_sousuo_fenlei = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sousuolist);
		init();
		reMen();
	}
	
	@Override
	protected void onResume() {
		// The brand picker can be opened only while the screen is in the foreground.
		ln_sousuo_pinpai.setClickable(true);
		super.onResume();
	}
	@Override
	protected void onPause() {
		ln_sousuo_pinpai.setClickable(false);
		super.onPause();
	}
	
	/**
	 * The adapter is bound to the listInfo object itself, so appending to it and notifying is
	 * enough to show new rows; the first load starts only after the filters are read from the
	 * intent.
	 */
	public void init(){
		et_sousuo_ss = (EditText) this.findViewById(R.id.editText1);
		tv_sousuo_ss = (TextView) this.findViewById(R.id.textView1);
		tv_sousuo_ss.setOnClickListener(this);
		im_sousuo_gwc = (ImageView) this.findViewById(R.id.im_sousuo_gwc);
		im_sousuo_gwc.setOnClickListener(this);
		ln_sousuo_pinpai = (LinearLayout) this.findViewById(R.id.ln_sousuo_pinpai);
		ln_sousuo_fenlei=(LinearLayout)this.findViewById(R.id.ln_sousuo_fenlei);
		ln_sousuo_fenlei.setOnClickListener(this);
		ln_sousuo_pinpai.setOnClickListener(this);		
		listView1 = (PullToRefreshListView) findViewById(R.id.listView1);		
		listView1.setPullLoadEnabled(false);
		listView1.setScrollLoadEnabled(true);
		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try{
					// Emptying first makes the first-page reply replace the list instead of being
					// appended to old rows.
					listInfo.clear();
					adapter.notifyDataSetChanged();//刷新adapter	
					loadDate(utilPage.getFirstPage()+"",et_sousuo_ss.getText().toString());
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The last reply's "page" is the next page and "pagej" (shuju) the last one.
				if(Integer.valueOf(page)>Integer.valueOf(shuju)){
					Toast.makeText(SouSuoListActivity.this, "没有更多数据", 300).show();
					listView1.onPullUpRefreshComplete();
					return;
				}
				// The box text is read again here, so text edited without tapping search is used
				// for later pages.
				loadDate(utilPage.getNextPage()+"",et_sousuo_ss.getText().toString());

			}
		});
		listView = listView1.getRefreshableView();
		listView.setDivider(null);
		listView.setAdapter(adapter = new ShopAdapter(this, listInfo, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent tejiaIntent = new Intent(SouSuoListActivity.this, ShangPinDetailsActivity.class);
				tejiaIntent.putExtra("sp_id",  listInfo.get(position).getId());
				startActivity(tejiaIntent);
			}
		});
		tv_sousuo_1=(TextView) this.findViewById(R.id.tv_sousuo_1);
		tv_sousuo_2=(TextView) this.findViewById(R.id.tv_sousuo_2);
		tv_sousuo_1.setOnClickListener(this);
		tv_sousuo_2.setOnClickListener(this);	
		v_sousuo_1=this.findViewById(R.id.v_sousuo_1);
		v_sousuo_2=this.findViewById(R.id.v_sousuo_2);
		
		im_sousuo_left=(ImageView) this.findViewById(R.id.im_sousuo_left);
		im_sousuo_left.setOnClickListener(this);
		findViewById(R.id.image_searchcha).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						et_sousuo_ss.setText("");
					}
				});
		// Each handler empties the search box so the new brand or category filter is not narrowed
		// by old text.
		onResult = new OnResult() {
					
					@Override
					public void onPinPaiInfor(PinPaiInfor pinPaiInfor) {
						et_sousuo_ss.setText("");
						pinpai=pinPaiInfor;
						listView1.doPullRefreshing(true, 500);
					}
					
					@Override
					public void onFenleiDTO(FenleiDTO fenleiDTO) {
						et_sousuo_ss.setText("");
						fenlei=fenleiDTO;
						listView1.doPullRefreshing(true, 500);
					}
				};
		// Category comes first, then brand, then search text, so text passed as sousuo_content
		// stays in the box after the resets above.
		if(getIntent().getSerializableExtra("fenlei_list")!=null){
			fenlei=(FenleiDTO)getIntent().getSerializableExtra("fenlei_list");
			et_sousuo_ss.setText("");
		}
		if(getIntent().getSerializableExtra("sousuo_list")!=null){
			pinpai=(PinPaiInfor)getIntent().getSerializableExtra("sousuo_list");
			et_sousuo_ss.setText("");
		}
		if(getIntent().getStringExtra("sousuo_content")!=null){//来自搜索
			et_sousuo_ss.setText(getIntent().getStringExtra("sousuo_content"));
		}
		// onCreate then calls reMen, which sets tuangou to "0" and triggers another refresh.
		listView1.doPullRefreshing(true, 500);
	}
	//加载数据
	private void loadDate(String page,String cont) {
		try {
			// The request is built from the current brand id, tab flag, category id, text and
			// page.
			ZsyHttp http=new ZsyHttp(null, HttpStatic.products_list(pinpai.getId(),tuangou,fenlei.getId(),cont,page), result);
			http.getZsyHttp();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses the list reply and ends both refresh animations however the reply turns out.
	 */
	Results result=new Results() {
		@Override
		public void Successful(String succ) {
			// onDestroy released the list and its views; a reply that comes after the screen was left
			// is dropped.
			if(listInfo==null)return;
			try {
				JSONObject object=new JSONObject(succ);
				// Paging values are stored before the message check, so even a failed reply
				// updates them.
				shuju=object.optString("pagej");
				page=object.optString("page");
				// A message of "2" marks a failed query; no rows are added.
				if(object.getString("message").equals("2")){
					Toast.makeText(SouSuoListActivity.this, "获取失败", 300).show();
				}else{
					List<ShopDto> list=new ArrayList<ShopDto>();
					JSONArray jsonArray=object.getJSONArray("shops");
					// skipSuccess runs only when rows arrived, so an empty page does not move the
					// page counter.
					if(jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
							JSONObject shop=jsonArray.getJSONObject(i);
							ShopDto shopDto=new ShopDto();
							shopDto.setId(shop.optString("p_id"));
							// A shop without a p_manjian array has no discounts.
							for(int j=0;shop.optJSONArray("p_manjian")!=null&&j<shop.optJSONArray("p_manjian").length();j++){
								JSONObject manJianobject=shop.getJSONArray("p_manjian").getJSONObject(j);
								Manjian manjian=new Manjian();
								manjian.setManjian(manJianobject.getString("manjian"));
								manjian.setJian(manJianobject.getString("jian"));
								manjian.setMan(manJianobject.getString("man"));
								shopDto.getManjianlist().add(manjian);
							}
							shopDto.setP_manzeng(shop.optString("p_manzeng"));
							shopDto.setMprice(shop.optString("p_mark_price"));//原价
							shopDto.setName(shop.optString("p_name"));
							shopDto.setPicurl(shop.optString("p_picurl"));
							shopDto.setPrice(shop.optString("p_price"));//现价
							shopDto.setUnit(shop.optString("unit"));
							shopDto.setRe_title(shop.optString("re_title"));//排名
							shopDto.setHousenum(shop.optInt("housenum"));
							list.add(shopDto);
						}
						listInfo.addAll(list);
						adapter.notifyDataSetChanged();
						utilPage.skipSuccess();
					}else{
						try{
							// The empty-result message is shown only when a brand or category name
							// is set; the catch covers a name that is null.
							if((pinpai!=null&&!pinpai.getName().equals(""))||(fenlei!=null&&!fenlei.getName().equals(""))){
								Toast.makeText(SouSuoListActivity.this, "没有"+pinpai.getName()+fenlei.getName()+"类别的商品",100).show();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both are ended, since either a pull-down or a pull-up may have started this request.
			listView1.onPullDownRefreshComplete();
			listView1.onPullUpRefreshComplete();
		}
		
		@Override
		public void Error(String error) {
			if(listInfo==null)return;
			listView1.onPullDownRefreshComplete();
			listView1.onPullUpRefreshComplete();
			Toast.makeText(SouSuoListActivity.this, "请检测网络设置", 300).show();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1://搜索
			// The keyboard is hidden even when the box is empty, in which case no search starts.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_sousuo_ss.getWindowToken(), 0); 
			if(!et_sousuo_ss.getText().toString().equals("")){
				// A text search drops any brand or category filter, so only the text filters the
				// list.
				pinpai=new PinPaiInfor();
				fenlei=new FenleiDTO();
				listView1.doPullRefreshing(true,500);//搜索
			}
			break;
		case R.id.im_sousuo_left:
			this.finish();
			break;
		case R.id.im_sousuo_gwc:
			finish();
			// Leaves this screen, also finishes ActivityThree and sends a "HomeActivity"
			// broadcast.
			AppManager.getAppManager().finishActivity(ActivityThree.class);
			sendBroadcast(new Intent("HomeActivity"));
			break;
		case R.id.tv_sousuo_1://热门
			// Switching tabs restarts paging at page one.
			page="1";
			reMen();
			break;
		case R.id.tv_sousuo_2://最近
			page="1";
			zuiJin();
			break;
		case R.id.ln_sousuo_fenlei://分类选择
			Intent fenleiIntent=new Intent(SouSuoListActivity.this,PopoWindowFenLeiActivity.class);
			Bundle fenleiBundle=new Bundle();
			// The picker is started with a "biaoji" value of "0".
			fenleiBundle.putString("biaoji", "0");
			fenleiIntent.putExtras(fenleiBundle);
			startActivity(fenleiIntent);
			break;
		case R.id.ln_sousuo_pinpai://品牌选择
			Intent pinpaiIntent=new Intent(SouSuoListActivity.this,PopoWindowActivity.class);
			Bundle pinpaiBundle=new Bundle();
			pinpaiBundle.putString("biaoji", "0");
			pinpaiIntent.putExtras(pinpaiBundle);
			startActivity(pinpaiIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Callback for a chosen brand or category; the handlers set in init apply it and reload.
	 */
	public interface OnResult{
		public void onPinPaiInfor(PinPaiInfor pinPaiInfor);
		public void onFenleiDTO(FenleiDTO fenleiDTO);
	}
	//热门
	public void reMen(){
		tv_sousuo_1.setTextColor(Color.parseColor("#33b9ae"));
		tv_sousuo_2.setTextColor(Color.BLACK);
		v_sousuo_2.setVisibility(View.INVISIBLE);
		v_sousuo_1.setVisibility(View.VISIBLE);
		// Sets the tab flag and resets the page limit; the refresh then reloads from page one.
		tuangou="0";
		shuju="0";
		if(shuju.equals("1")){
			Toast.makeText(SouSuoListActivity.this, "没有更多数据", 300).show();
		}else{
			listView1.doPullRefreshing(true,500);//热门
		}
	}
	//最近
	public void zuiJin(){
		tv_sousuo_2.setTextColor(Color.parseColor("#33b9ae"));
		tv_sousuo_1.setTextColor(Color.BLACK);
		v_sousuo_2.setVisibility(View.VISIBLE);
		v_sousuo_1.setVisibility(View.INVISIBLE);
		// "1" selects the recent list in the next request.
		tuangou="1";
		shuju="0";
		if(shuju.equals("1")){
			Toast.makeText(SouSuoListActivity.this, "没有更多数据", 300).show();
		}else{
			listView1.doPullRefreshing(true,500);//最近
		}
	}
	@Override
	public void gwc() {
		
	}
}
