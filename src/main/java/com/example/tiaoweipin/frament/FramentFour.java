/*
 * Shows the user's shopping cart as a pull-to-refresh list and works out the totals for checkout.
 * Items are loaded through MyApplication.ShopCarAction into gouDt, which GouWuCheAdapter renders;
 * the adapter reports count changes, choices and delete marks back through the getNum callback.
 * Those callbacks and the select-all buttons recompute the goods total and the tiered reduction,
 * write each choice to DBOhelpe under the stored uid, and refresh the labels. Header buttons
 * switch between a checkout mode and an edit mode that deletes marked items. The hosting activity
 * must implement OnArticleSelectedListener, which onAttach enforces.
 */
package com.example.tiaoweipin.frament;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.Manjian;
import com.example.tiaoweipin.Dto.StandardDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.action.ShopCarAction;
import com.example.tiaoweipin.adapter.GouWuCheAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.ui.LoginActivity;
import com.example.tiaoweipin.ui.MyCollectionActivity;
import com.example.tiaoweipin.ui.OkDingDanActivity;
import com.belrivel.app.pullrefresh.PullToRefreshBase;
import com.belrivel.app.pullrefresh.PullToRefreshListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TargetApi marks the platform Fragment lifecycle used here as Honeycomb-level API.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FramentFour extends Fragment implements View.OnClickListener{
	ImageView im_left;
	RelativeLayout im_right1,im_right2;
	RelativeLayout relativeLayout1,im_add_bianji_gwc_rel,im_add_gwc_rel,relativeLayout2;
	TextView tv_title;
	Button bt_bianji_shanchu;
	ImageView im_add_bianji_gwc,im_add_gwc;
	TextView tv_num_gwc;
	Button bt_jiesuan;
	/**
	 * gwcList and gwcNull are swapped by onShowList: the list shows when the cart has items, and
	 * the empty placeholder shows otherwise.
	 */
	private View gwcList;
	private View gwcNull;
	OnArticleSelectedListener mListener;
	GouWuCheAdapter gouWuCheAdapter;
	public static  Context context;
	/**
	 * Rows backing the adapter; refreshData replaces its contents in place with clear and addAll,
	 * then notifies the adapter built over it.
	 */
	List<GouWuCheDTO> gouDt = new ArrayList<GouWuCheDTO>();
	/**
	 * Matched by id in parserJSON to carry over a row's count and choice; onCreateView resets it
	 * to empty.
	 */
	List<GouWuCheDTO> idList = new ArrayList<GouWuCheDTO>();
	/**
	 * When true, ischoose updates the edit-mode select-all icon instead of the checkout one; the
	 * im_right2 branch sets it back to false.
	 */
	boolean isbianji = false;
	int gwc_spnum = -1;
	/**
	 * Month-day hour:minute stamp shown as the pull-to-refresh "last updated" label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private PullToRefreshListView mPullScrollView;
	private ListView mScrollView;

	TextView tv_xiao_money;
	/**
	 * Goods total from the latest recomputation, sent as the "jine" extra when checking out.
	 */
	double shangpinjine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fourView = inflater.inflate(R.layout.activity_frament_four, null);
		im_right1 = (RelativeLayout) fourView.findViewById(R.id.im_right1);
		im_right2=(RelativeLayout) fourView.findViewById(R.id.im_right2);
		relativeLayout1=(RelativeLayout) fourView.findViewById(R.id.relativeLayout1);
		im_add_bianji_gwc_rel=(RelativeLayout) fourView.findViewById(R.id.im_add_bianji_gwc_rel);
		im_add_gwc_rel=(RelativeLayout) fourView.findViewById(R.id.im_add_gwc_rel);
		relativeLayout2=(RelativeLayout) fourView.findViewById(R.id.relativeLayout2);
		bt_bianji_shanchu=(Button) fourView.findViewById(R.id.bt_bianji_shanchu);
		bt_bianji_shanchu.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		im_right1.setOnClickListener(this);
		im_right2.setOnClickListener(this);
		im_add_bianji_gwc=(ImageView) fourView.findViewById(R.id.im_add_bianji_gwc);
		im_add_bianji_gwc_rel.setOnClickListener(this);
		im_add_gwc_rel.setOnClickListener(this);
		tv_title = (TextView) fourView.findViewById(R.id.tv_title);
		tv_title.setText("购物车");
		im_left = (ImageView) fourView.findViewById(R.id.im_left);
		im_left.setVisibility(View.INVISIBLE);
		idList = new ArrayList<GouWuCheDTO>();
		
		bt_jiesuan = (Button) fourView.findViewById(R.id.bt_jiesuan);
		bt_jiesuan.setOnClickListener(this);
		tv_num_gwc=(TextView) fourView.findViewById(R.id.tv_num_gwc);
		im_add_gwc=(ImageView) fourView.findViewById(R.id.im_add_gwc);
		tv_xiao_money=(TextView) fourView.findViewById(R.id.textView2);
		im_add_gwc.setBackgroundResource(R.drawable.xuan);
		//加载购物车
		mPullScrollView = (PullToRefreshListView) fourView.findViewById(R.id.lv_gwc);
		// Pull-up and scroll loading are off, so only pull-down triggers refreshData;
		// onPullUpToRefresh is left empty.
		mPullScrollView.setPullLoadEnabled(false);
		mPullScrollView.setScrollLoadEnabled(false);
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
				setLastUpdateTime();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mScrollView = mPullScrollView.getRefreshableView();
		// getNum is a field initializer, so it already exists when onCreateView passes it to the
		// adapter.
		mScrollView.setAdapter(gouWuCheAdapter=new GouWuCheAdapter(getActivity(), gouDt,getNum));
		mScrollView.setDivider(null);
		//购物车去逛逛
		Button bt_gwc_guangg=(Button) fourView.findViewById(R.id.bt_gwc_guangg);
		Button bt_gwc_mysc=(Button) fourView.findViewById(R.id.bt_gwc_mysc);
		bt_gwc_mysc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored uid means no login, so the collection screen is reached only
				// after LoginActivity.
				if (MyApplication.MySharedPreferences.readUid().equals("")) {
					startActivity(new Intent(getActivity(),LoginActivity.class));
				}else {
					startActivity(new Intent(getActivity(),MyCollectionActivity.class).putExtra("GWC", true));
				}
			}
		});
		bt_gwc_guangg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mListener is the host activity cast in onAttach, which runs before this view
				// exists.
				mListener.sylistioner();
			}
		});
		gwcList = fourView.findViewById(R.id.gwc_list);
		gwcNull = fourView.findViewById(R.id.gwc_null);
		// Runs after gwcList and gwcNull are looked up, because the onShowList callback
		// dereferences both.
		refreshData();
		return MyApplication.ScaleScreenHelper.loadView((ViewGroup)fourView);
	}

	/**
	 * Reloads the cart through the shared ShopCarAction and routes its callbacks to the refresh
	 * spinner, the list/empty views and gouDt.
	 */
	public void refreshData() {
		if (!isNetworkConnected()){
			// Both refresh states are completed before returning, so a spinner started by a pull
			// gesture stops even though nothing loads.
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			Toast.makeText(getActivity(), "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
			return;
		}
		MyApplication.ShopCarAction.loadData(new ShopCarAction.OnLoadDataListener() {
			
			@Override
			public void onStart() {
				mPullScrollView.doPullRefreshing(true, 0);
			}
			
			@Override
			public void onShowList(boolean isShow) {
				gwcList.setVisibility(isShow ? View.VISIBLE : View.GONE);
				gwcNull.setVisibility(isShow ? View.GONE : View.VISIBLE);
			}
			
			@Override
			public void onSuccess(List<GouWuCheDTO> networkDatas) {
				gouDt.clear();
				gouDt.addAll(networkDatas);
				gouWuCheAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT)
				.show();
				setLastUpdateTime();
			}
			
			@Override
			public void onEnd() {
				mPullScrollView.onPullUpRefreshComplete();
				mPullScrollView.onPullDownRefreshComplete();
			}
		});
	}

	public void reset(){
		onClick(im_right2);
	}
	/**
	 * A null active network means no connection; a network that is still connecting already counts
	 * as connected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
		}	  
	@SuppressWarnings("deprecation")
	public void parserJSON(String str,boolean isflag) {
		try {
			JSONObject obj = new JSONObject(str);

			if (obj.optString("message").equals("1")) {
				List<GouWuCheDTO> list = new ArrayList<GouWuCheDTO>();
				JSONArray array = obj.optJSONArray("pros");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					List<StandardDTO> standardDTOList = new ArrayList<StandardDTO>();
					// Each product needs at least one p_standard entry, because the row's content
					// line is built from entry 0.
					JSONArray p_standardarrArray = object.getJSONArray("p_standard");
					for (int j = 0; j < p_standardarrArray.length(); j++) {
						JSONObject p_standardobject = p_standardarrArray.getJSONObject(j);
						StandardDTO standardDTO = new StandardDTO();
						standardDTO.setBrands(p_standardobject.getString("brands").trim());
						standardDTO.setGuige(p_standardobject.getString("guige").trim());
						standardDTO.setType(p_standardobject.getString("type").trim());
						standardDTOList.add(standardDTO);
					}
					GouWuCheDTO gouWuCheDTO = new GouWuCheDTO();
					gouWuCheDTO.setId(object.getString("p_id"));
					gouWuCheDTO.setImaurl(object.getString("p_pic"));
					gouWuCheDTO.setIschoose(false);
					// Prices arrive as strings; a non-numeric value throws NumberFormatException,
					// which the JSONException catch does not handle.
					gouWuCheDTO.setMoney(Double.valueOf(object.getString("p_price")));
					gouWuCheDTO.setUnit(object.optString("unit"));
					gouWuCheDTO.setHousenum(object.optInt("housenum"));
					gouWuCheDTO.setOldmoney(Double.valueOf(object.getString("p_market_price")));
					gouWuCheDTO.setName(object.getString("p_name").trim());
					// Restores the count and choice of a matching earlier row; if idList holds the
					// same id twice, the last match wins.
					for (int j = 0; j < idList.size(); j++) {
						if (gouWuCheDTO.getId().equals(idList.get(j).getId())) {
							gouWuCheDTO.setNum(idList.get(j).getNum());
							gouWuCheDTO.setIschoose(idList.get(j).isIschoose());
						}
					}
					gouWuCheDTO.setContent(standardDTOList.get(0).getBrands() + " " + standardDTOList.get(0).getGuige() + " " + standardDTOList.get(0).getType());
					list.add(gouWuCheDTO);
				}
				//倒序一
				Collections.reverse(list);
				gouDt.addAll(list);
				gouWuCheAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 100);
	}

	/**
	 * Only what == 1 does anything: it ends both refresh states and updates the label, as posted
	 * from parserJSON.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;

			default:
				break;
			}
		}
	};

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label instead of the formatted epoch.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	/**
	 * 
	 * 总计价格计算
	 * 
	 */

	GouWuCheAdapter.GetNum getNum = new GouWuCheAdapter.GetNum() {

		@Override
		public void num(int id, int num) throws Exception {
			tv_num_gwc.setText("总计:" +  (getJiage(id, num)-getYouhuijisuan(id, num))+ "元");
			shangpinjine = getJiage(id, num);
			tv_xiao_money.setText("商品金额:" +  getJiage(id, num) +"元    优惠:"+getYouhuijisuan(id,num)+"元");
		}

		@Override
		public void total() {
			int numm = 0;
			double zongnum = 0.0;
			double youhui = 0.0;
			// Starts true, so an empty cart shows the checked select-all icon; any unchosen row
			// clears it.
			boolean isSelectAll = true;
			//是否为全选
			for (int i = 0; i < gouDt.size(); i++) {
				if (gouDt.get(i).isIschoose()) {
					numm += 1;
					zongnum += gouDt.get(i).getNum() * gouDt.get(i).getMoney();
					youhui += gouDt.get(i).getNum() * gouDt.get(i).getOldmoney();
				} else {
					isSelectAll = false;
				}
			}
			//是否为编辑全选
			boolean isSelectDeleteAll = true;
			for (int i = 0; i < gouDt.size(); i++) {
				if (!gouDt.get(i).isDelete()) {
					isSelectDeleteAll = false;
					break;
				}

			}
			bt_jiesuan.setText("结算(" + numm + ")");
			tv_num_gwc.setText("总计:" +  (doubleto2(zongnum-getYouhuijisuan()))+ "元");
			shangpinjine = zongnum;
			tv_xiao_money.setText("商品金额:" +doubleto2( zongnum )+"元"+"   优惠:"+getYouhuijisuan()+"元");

			im_add_gwc.setBackgroundResource(isSelectAll ? R.drawable.dui3 : R.drawable.xuan);
			im_add_bianji_gwc.setBackgroundResource(isSelectDeleteAll ? R.drawable.dui3 : R.drawable.xuan);

		}

		@Override
		public void ischoose(int position, int num) {
			if (gouDt.get(position).isIschoose()) {
				gouDt.get(position).setIschoose(false);
			} else {
				gouDt.get(position).setIschoose(true);
			}
			//每点一下都存储一次到本地
			DBOhelpe.updatagwc(getActivity(), MyApplication.MySharedPreferences.readUid(), gouDt.get(position));

			boolean logo = true;
			for (int i = 0; i < gouDt.size(); i++) {
				if (!gouDt.get(i).isIschoose()) {
					logo = false;
				}
			}
			if (isbianji) {
				if (logo) {
					im_add_bianji_gwc.setBackgroundResource(R.drawable.dui3);
				} else {
					im_add_bianji_gwc.setBackgroundResource(R.drawable.xuan);
				}
			} else {
				if (logo) {
					im_add_gwc.setBackgroundResource(R.drawable.dui3);
				} else {
					im_add_gwc.setBackgroundResource(R.drawable.xuan);
				}
			}
			tv_num_gwc.setText("总计:" + doubleto2(getJiage(position, num) - getYouhuijisuan(position, num)) + "元");
			shangpinjine = getJiage(position, num);
			tv_xiao_money.setText("商品金额:" + doubleto2( getJiage(position, num)) + "元"+"   优惠:"+getYouhuijisuan(position,num)+"元");
			gouWuCheAdapter.notifyDataSetChanged();
			int numm = 0;
			for (int i = 0; i < gouDt.size(); i++) {
				if (gouDt.get(i).isIschoose()) {
					numm += 1;
				}
			}
			bt_jiesuan.setText("结算(" + numm + ")");

			
		}

		@Override
		public void isDelete(int position) {
			gouDt.get(position).setDelete(!gouDt.get(position).isDelete());
			//删除
			boolean logo = true;
			for (int i = 0; i < gouDt.size(); i++) {
				if (!gouDt.get(i).isDelete()) {
					logo = false;
				}
			}
			if (logo) {
				im_add_bianji_gwc.setBackgroundResource(R.drawable.dui3);
			} else {
				im_add_bianji_gwc.setBackgroundResource(R.drawable.xuan);
			}
			gouWuCheAdapter.notifyDataSetChanged();
		}
		
	
		
	};
	
	/**
	 * Stores num at position, then sums num × price over chosen rows and rounds half-up to 2
	 * places. new BigDecimal(double) keeps the exact binary value, so 0.125 gives 0.13, but 1.005
	 * (stored just below) gives 1.0.
	 */
	public double getJiage(int position, int num) {
		double zongnum = 0.0;
		gouDt.get(position).setNum(num);
		for (int i = 0; i < gouDt.size(); i++) {
			if (gouDt.get(i).isIschoose()) {
				double dannum = gouDt.get(i).getNum() * gouDt.get(i).getMoney();
				zongnum += dannum;
			}
		}
		BigDecimal   b  =   new   BigDecimal(zongnum);
		double   f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1;
	}

	/**
	 * Adds one reduction per chosen row, based on that row's own line total (num × price). getMan
	 * is the threshold and getJian is the amount, both parsed from strings. Rows with zero tiers
	 * or more than two tiers contribute nothing.
	 */
	public double getYouhuijisuan() {
		List<Manjian> manjians = new ArrayList<Manjian>();
		double zongnum = 0.0;
		for (int i = 0; i < gouDt.size(); i++) {
			if (gouDt.get(i).isIschoose()) {
				double zongjine = gouDt.get(i).getNum()
						* gouDt.get(i).getMoney();
				int size = gouDt.get(i).getManjians().size();
				if (size == 1) {
					String man = gouDt.get(i).getManjians().get(0).getMan();
					double man1 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(0).getMan());
					double jian = Double.parseDouble(gouDt.get(i)
							.getManjians().get(0).getJian());
					if (zongjine >= man1) {
						zongnum += jian;
					} else {
						zongnum += 0;
					}
				} else if (size == 2) {

					double man1 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(0).getMan());
					double jian1 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(0).getJian());
					double man2 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(1).getMan());
					double jian2 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(1).getJian());
					// With tiers (100, 10) and (200, 30), a line total of 150 meets only the first
					// and adds 10; a total of 250 meets both, and the higher threshold wins,
					// adding 30.
					if (zongjine < man1 && zongjine < man2) {
						zongnum += 0;
					} else if (zongjine >= man1 && zongjine < man2) {
						zongnum += jian1;
					} else if (zongjine >= man2 && zongjine < man1) {
						zongnum += jian2;
					} else if (zongjine >= man2 && zongjine >= man1) {
						// When both thresholds are met and equal, the else branch picks the first
						// tier's amount.
						if (man2 > man1) {
							zongnum += jian2;
						} else {
							zongnum += jian1;
						}
					}
				}
			}
		}
		return zongnum;
	}

	/**
	 * Same tiers as the version without arguments, but it first stores num at position. As there,
	 * a total exactly equal to a threshold earns that tier.
	 */
	public double getYouhuijisuan(int position, int num) {

		List<Manjian> manjians = new ArrayList<Manjian>();
		double zongnum = 0.0;
		// The count is stored before the loop, so the changed row is priced with its new count.
		gouDt.get(position).setNum(num);
		for (int i = 0; i < gouDt.size(); i++) {
			if (gouDt.get(i).isIschoose()) {
				double zongjine = gouDt.get(i).getNum()
						* gouDt.get(i).getMoney();
				int size = gouDt.get(i).getManjians().size();
				if (size == 1) {
					String man = gouDt.get(i).getManjians().get(0).getMan();
					double man1 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(0).getMan());
					double jian = Double.parseDouble(gouDt.get(i)
							.getManjians().get(0).getJian());
					if (zongjine >= man1) {
						zongnum += jian;
					} else {
						zongnum += 0;
					}
				} else if (size == 2) {
					double man1 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(0).getMan());
					double jian1 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(0).getJian());
					double man2 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(1).getMan());
					double jian2 = Double.parseDouble(gouDt.get(i)
							.getManjians().get(1).getJian());
					if (zongjine < man1 && zongjine < man2) {
						zongnum += 0;
					} else if (zongjine >= man1 && zongjine < man2) {
						zongnum += jian1;
					} else if (zongjine >= man2 && zongjine < man1) {
						zongnum += jian2;
					} else if (zongjine >= man2 && zongjine >= man1) {
						if (man2 > man1) {
							zongnum += jian2;
						} else {
							zongnum += jian1;
						}
					}
				}
			}
		}
		return zongnum;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Enters edit mode: the adapter shows delete marks, the header swaps im_right1 for
		// im_right2, and the bottom bar swaps relativeLayout1 for relativeLayout2.
		case R.id.im_right1:
			gouWuCheAdapter.setEdit(true);

			im_right1.setVisibility(View.INVISIBLE);
			im_right2.setVisibility(View.VISIBLE);
			relativeLayout1.setVisibility(View.INVISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			gouWuCheAdapter.notifyDataSetChanged();
			break;
		case R.id.im_right2:
			// Leaves edit mode and resets isbianji in the same call; reset() reaches this branch
			// too.
			gouWuCheAdapter.setEdit(isbianji = false);
			im_right1.setVisibility(View.VISIBLE);
			im_right2.setVisibility(View.INVISIBLE);
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.INVISIBLE);
			gouWuCheAdapter.notifyDataSetChanged();
			break;
			
		// Checkout select-all only touches rows whose num does not exceed housenum. If any such
		// row is unchosen, all of them are chosen; otherwise all of them are unchosen. Rows over
		// housenum keep their state.
		case R.id.im_add_gwc_rel:
			if (gouDt.size() != 0) {
				// 怎么全不选中
				boolean logo = false;
				for (int i = 0; i < gouDt.size(); i++) {
					// Example with housenum 5: A (num 3, chosen), B (num 2, not chosen) and C (num
					// 7) set logo because of B. A and B are then chosen and stored, while C is
					// skipped.
					if(gouDt.get(i).getNum() <= gouDt.get(i).getHousenum()){
						if (!gouDt.get(i).isIschoose()) {
							logo = true;
						}	
					}
				}
				// 怎么选中全部
				if (logo) {
					double zongnum = 0; // 总价格
					for (int i = 0; i < gouDt.size(); i++) {
						if(gouDt.get(i).getNum() <= gouDt.get(i).getHousenum()){
							gouDt.get(i).setIschoose(true);
							//每点一下都存储一次到本地
							DBOhelpe.updatagwc(getActivity(), MyApplication.MySharedPreferences.readUid(), gouDt.get(i));
							double dannum = gouDt.get(i).getNum()
									* gouDt.get(i).getMoney();
							zongnum += dannum;	
						}
					}
					// The select-all total shows the subtotal without reductions; the count uses
					// the full list size.
					tv_num_gwc.setText("总计:" + doubleto2(zongnum) + "元");
					bt_jiesuan.setText("结算(" + gouDt.size() + ")");
					im_add_gwc.setBackgroundResource(R.drawable.dui3);
				} else {

					// 怎么全不选中清空
					for (int i = 0; i < gouDt.size(); i++) {
						if(gouDt.get(i).getNum() <= gouDt.get(i).getHousenum()){
							gouDt.get(i).setIschoose(false);
							//每点一下都存储一次到本地
							DBOhelpe.updatagwc(getActivity(), MyApplication.MySharedPreferences.readUid(), gouDt.get(i));	
						}
					}
					tv_num_gwc.setText("总计:" + "0.00" + "元");
					bt_jiesuan.setText("结算(" + 0 + ")");
					im_add_gwc.setBackgroundResource(R.drawable.xuan);
				}
				// Each eligible row overwrites the amount label, so the last eligible row decides
				// it: a chosen row recomputes via getJiage with its unchanged count, and an
				// unchosen row shows zeros.
				for (int i = 0; i < gouDt.size(); i++) {
					if(gouDt.get(i).getNum() <= gouDt.get(i).getHousenum()){
						if (gouDt.get(i).isIschoose()) {
							shangpinjine  = getJiage(i, gouDt.get(i).getNum());
							tv_xiao_money.setText("商品金额:"+doubleto2(getJiage(i, gouDt.get(i).getNum()))+ "元"+"   优惠:"+getYouhuijisuan(i,gouDt.get(i).getNum())+"元");
						}else {
							tv_xiao_money.setText("商品金额:0.00元"+"优惠:0.00元");
						}
					}
				}
				gouWuCheAdapter.notifyDataSetChanged();

			}
			break;
		case R.id.bt_jiesuan:
			// Only chosen rows are sent. The list travels as a Serializable extra, so GouWuCheDTO
			// must be serializable. The reduction is recomputed here while jine reuses
			// shangpinjine.
			List<GouWuCheDTO> jiesuanList = new ArrayList<GouWuCheDTO>();
			for (int i = 0; i < gouDt.size(); i++) {
				if (gouDt.get(i).isIschoose()) {
					jiesuanList.add(gouDt.get(i));
				}
			}
			if(!(jiesuanList.size()==0)){
				Intent intent = new Intent(getActivity(),OkDingDanActivity.class);
				intent.putExtra("gwc_id", (Serializable)jiesuanList);
				intent.putExtra("jine", shangpinjine);
				intent.putExtra("youhui", getYouhuijisuan());
				startActivity(intent);
				jiesuanList.clear();
			}else {
				Toast.makeText(getActivity(), "请选择物品",300).show();

			}
			
			break;
		// Edit-mode select-all: if any row is unmarked, every row is marked for deletion;
		// otherwise every mark is cleared. Stock is not considered.
		case R.id.im_add_bianji_gwc_rel:
			if (gouDt.size() != 0) {
				// 怎么全不选中
				boolean logo = false;
				for (int i = 0; i < gouDt.size(); i++) {
					if (!gouDt.get(i).isDelete()) {
						logo = true;
					}
				}
				// 怎么选中全部
				if (logo) {
					for (int i = 0; i < gouDt.size(); i++) {
						gouDt.get(i).setDelete(true);
					}
					
					im_add_bianji_gwc.setBackgroundResource(R.drawable.dui3);
				} else {

					// 怎么全不选中清空
					for (int i = 0; i < gouDt.size(); i++) {
						gouDt.get(i).setDelete(false);
					}
					
					im_add_bianji_gwc.setBackgroundResource(R.drawable.xuan);
				}

				gouWuCheAdapter.notifyDataSetChanged();

			}
			break;
		case R.id.bt_bianji_shanchu:
			if (gouDt.size()!=0) {
				// Iterates a copy so gouDt.remove inside the loop does not break iteration. Each
				// marked row is removed from the local database, from ShopCarAction and from the
				// list.
				List<GouWuCheDTO> temp = collection(gouDt);
				for (GouWuCheDTO gouWuCheDTO : temp) {
					if (gouWuCheDTO.isDelete()) {
						DBOhelpe.deletegwc(getActivity(), MyApplication.MySharedPreferences.readUid(), gouWuCheDTO.getId());
						MyApplication.ShopCarAction.remove(gouWuCheDTO);
						gouDt.remove(gouWuCheDTO);
					}
					
				}
			gouWuCheAdapter.notifyDataSetChanged();
			bt_jiesuan.setText("结算(" + 0 + ")");
			}

			
		
			// Runs even when the cart list was empty: if the database holds no cart rows for this
			// uid, a "HomeActivity" broadcast is sent.
			if (DBOhelpe.selectgwc(getActivity(), MyApplication.MySharedPreferences.readUid()).size() == 0) {
				getActivity().sendBroadcast(new Intent("HomeActivity"));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Shallow copy holding the same row objects, so the delete flags read from it and the removals
	 * from gouDt refer to the same rows.
	 */
	private List<GouWuCheDTO> collection(List<GouWuCheDTO> list){
		List<GouWuCheDTO> temp = new ArrayList<GouWuCheDTO>(list.size());
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			GouWuCheDTO gouWuCheDTO = (GouWuCheDTO) iterator.next();
			temp.add(gouWuCheDTO);
		}
		return temp;
	}
	
	public interface OnArticleSelectedListener {
		public void onArticleSelected();
		/**
		 * Called by the "go shopping" button so the host activity can respond.
		 */
		public void sylistioner();
	}
	
    @Override
    public void onAttach(Activity activity) {
    	try {
    		// A host that does not implement the interface fails here with a ClassCastException
    		// naming the activity.
    		mListener = (OnArticleSelectedListener) activity;
    	} catch (ClassCastException e) {
    		throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
    	}
    	super.onAttach(activity);
    }
    /**
     * Formats with pattern "0.00", for example 17 gives "17.00" and 3.456 gives "3.46"; the
     * decimal separator follows the default locale.
     */
    public static String doubleto2(double d){
			DecimalFormat df2  = new DecimalFormat("0.00");   
			String s = df2.format(d);
			return s;
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
		// Cart state lives on the application-wide ShopCarAction and outlives this fragment; it is
		// cleared here, and loadData is called with a null listener.
		MyApplication.ShopCarAction.clear();
		MyApplication.ShopCarAction.loadData(null);
    }
}
