/*
 * Shows a paged list of new products for the group named by the "new_id" extra, with a banner
 * image and a cart shortcut. A pull-down refresh clears the list and asks for the first page.
 * Scrolling to the end asks for the next page, with page numbers from a UtilPage. Each request
 * goes through ZsyHttp with this activity as Results: Successful parses a whole page before adding
 * it to newpinList and redrawing, and both Successful and Error stop the refresh indicators.
 * Tapping a product opens ShangPinDetailsActivity for a result.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.Manjian;
import com.example.tiaoweipin.Dto.NewPinDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.NewPinAdapter;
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
 * 页面名称：新品上市
 * */
public class NewPinActivity extends BaseActivity implements Results {
	ImageView im_left;
	ImageView im_right;
	TextView tv_title;
	PullToRefreshListView lv_newpin;
	ListView listView;
	NewPinAdapter adapter;
	private RelativeLayout gouwuche_rel;

	ImageView im_newpin; // 广告图
	private UtilPage utilPage = new UtilPage();

	/**
	 * Rows shown by the adapter; cleared on pull-down and grown one page at a time in Successful.
	 */
	List<NewPinDTO> newpinList = new ArrayList<NewPinDTO>();

	/**
	 * Banner picture URLs gathered from the replies; only the first one is shown.
	 */
	List<String> stringList = new ArrayList<String>();

	
	@Override
	protected void onDestroy() {
		
		try {
			im_newpin = null;
			lv_newpin.removeAllViews();
			lv_newpin = null;
			listView.removeAllViews();
			listView = null;
			adapter = null;
			newpinList.clear();
			newpinList = null;
			stringList.clear();
			stringList = null;
			tv_title = null;
			im_left = null;
			im_right = null;
			gouwuche_rel.removeAllViews();
			gouwuche_rel = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpin);
		init();
	}

	public void init() {
		gouwuche_rel = (RelativeLayout) findViewById(R.id.gouwuche_rel);
		gouwuche_rel.setVisibility(View.VISIBLE);
		lv_newpin = (PullToRefreshListView) findViewById(R.id.lv_newpin);
		// Pulling up is off. More pages load when the list is scrolled to its end instead.
		lv_newpin.setPullLoadEnabled(false);
		lv_newpin.setScrollLoadEnabled(true);
		// Asks the view to start a pull-down refresh on open, which reaches onPullDownToRefresh
		// and requests the first page.
		lv_newpin.doPullRefreshing(true, 500);
		lv_newpin
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Old rows are cleared and redrawn away before the first page is
						// requested, so the new first page does not stack on top of them.
						newpinList.clear();
						adapter.notifyDataSetChanged();
						loadDate(utilPage.getFirstPage() + "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Scroll loading reaches here at the list end, and the page number comes
						// from utilPage.getNextPage.
						loadDate(utilPage.getNextPage() + "");
					}
				});

		listView = lv_newpin.getRefreshableView();
		adapter = new NewPinAdapter(this, newpinList);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewPinActivity.this,
						ShangPinDetailsActivity.class);
				// The tapped row's product id goes to the detail screen as "sp_id", with position
				// indexing newpinList directly.
				intent.putExtra("sp_id", newpinList.get(position).getId());
				startActivityForResult(intent, 0);

			}
		});
		im_newpin = (ImageView) findViewById(R.id.im_newpin);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("新品上市");

		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);

		im_left.setVisibility(View.VISIBLE);

		im_right.setVisibility(View.GONE);
		// The cart row broadcasts "HomeActivity" and then closes through AppManager's no-argument
		// finishActivity.
		findViewById(R.id.gouwuche_rel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendBroadcast(new Intent("HomeActivity"));// 跳转购物车
						AppManager.getAppManager().finishActivity();
					}
				});
		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * num is the page number as text. The request string is built twice from "new_id" and num:
	 * once for the log line and once for ZsyHttp.
	 */
	private void loadDate(String num) {
		try {
			Log.e("num",
					HttpStatic.sendXinpin(getIntent().getStringExtra("new_id"),
							num));
			ZsyHttp http = new ZsyHttp(null, HttpStatic.sendXinpin(
					getIntent().getStringExtra("new_id"), num), this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the detail screen returns result code 273, this screen closes too; any other result
		// is ignored.
		if (resultCode == 273) {
			finish();
			Log.e("zzz", "111");
		}
	}

	@Override
	public void Successful(String succ) {
		// A reply that comes after the page was left finds the fields onDestroy released.
		if (lv_newpin == null) return;
		try {
			JSONObject object = new JSONObject(succ);
			// A "message" of "2" means failure. Otherwise "pics" and "products" are both read, and
			// a missing key skips the whole page: its products join the list only once all parsed.
			if (!object.getString("message").equals("2")) {
				// Banner URLs are added before any product is parsed, so they stay in stringList
				// even if a later missing key skips the page.
				JSONArray picArray = object.getJSONArray("pics");
				for (int i = 0; i < picArray.length(); i++) {
					JSONObject picobject = picArray.getJSONObject(i);
					stringList.add(picobject.getString("picurl"));
				}
				JSONArray productsaArray = object.getJSONArray("products");
				List<NewPinDTO> page = new ArrayList<NewPinDTO>();
				for (int i = 0; i < productsaArray.length(); i++) {
					JSONObject productsobject = productsaArray
							.getJSONObject(i);
					NewPinDTO newPinDTO = new NewPinDTO();
					newPinDTO.setId(productsobject.getString("p_id"));
					// Each p_manjian entry becomes a Manjian appended to that product's own list;
					// an empty array adds none.
					for (int j = 0; j < productsobject
							.getJSONArray("p_manjian").length(); j++) {
						JSONObject manjianObject = productsobject
								.getJSONArray("p_manjian")
								.getJSONObject(j);
						Manjian manjian = new Manjian();
						manjian.setManjian(manjianObject
								.getString("manjian"));
						manjian.setJian(manjianObject.getString("jian"));
						manjian.setMan(manjianObject.getString("man"));
						newPinDTO.getManjianlist().add(manjian);
					}
					newPinDTO.setPicurl(productsobject.getString("p_picurl"));
					newPinDTO.setName(productsobject.getString("p_name"));
					newPinDTO
							.setMoney(productsobject.getString("p_price"));
					newPinDTO.setN_money(productsobject
							.getString("p_mark_price"));// 原价
					newPinDTO
							.setRe_title(productsobject.getString("re_title"));
					newPinDTO.setUnit(productsobject.getString("unit"));
					newPinDTO.setP_manzeng(productsobject
							.getString("p_manzeng"));
					// optInt turns a missing or non-numeric "housenum" into 0 instead of failing
					// the page.
					newPinDTO.setHousenum(productsobject.optInt("housenum"));
					page.add(newPinDTO);
				}
				newpinList.addAll(page);
				if (!stringList.isEmpty()) {
					// The banner URL is HttpStatic.picurl followed by the first collected picture
					// path.
					MyApplication.UtilAsyncBitmap.get(
							HttpStatic.picurl + stringList.get(0), im_newpin);
				}
				adapter.notifyDataSetChanged();
				// Reached only after a page has been added, so utilPage is told of success only
				// for pages that joined the list.
				utilPage.skipSuccess();
			} else {
				Toast.makeText(this, "获取失败", 300).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both indicators stop after every reply, parsed or not, so another refresh or scroll load
		// can start.
		lv_newpin.onPullDownRefreshComplete();
		lv_newpin.onPullUpRefreshComplete();
	}

	@Override
	public void Error(String error) {
		Toast.makeText(this, "请检测网络设置", 300).show();
		if (lv_newpin == null) return;
		// As after a reply, both indicators stop, so the page can be asked for again.
		lv_newpin.onPullDownRefreshComplete();
		lv_newpin.onPullUpRefreshComplete();
	}

}
