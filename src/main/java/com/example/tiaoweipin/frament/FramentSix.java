/*
 * Shows the user's frequently bought items in a list and opens a product's detail screen when a
 * row is tapped. Each onResume empties dingdanList, detaches the adapter and requests the list for
 * the stored uid. results parses the reply's shops array into maps in dingdanList, then attaches a
 * MyFragmentSixAdapter over that list. The item click reads pid from dingdanList by position, so
 * the list and the adapter must stay in step. results2 handles a cancel reply by fetching again
 * through orderlist into the same results callback.
 */
package com.example.tiaoweipin.frament;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.MyFragmentSixAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.ui.ShangPinDetailsActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FramentSix extends Fragment {
	ImageView im_left, im_right;
	TextView tv_title;
	ListView listView;
	/**
	 * Holds one map per item, keyed pid, Picurl, P_name, Sale_price and Time; it is replaced by a
	 * new list on every refresh.
	 */
	List<Map<String, String>> dingdanList;
	private HashMap<String, String> map;
	private View view;
	/**
	 * Passed unchanged as the second argument of orderlist.
	 */
	String logo = "1";

	@Override
	public void onDestroy() {
		// Any exception, such as a null dingdanList when onResume never ran, is only printed.
		// Steps after the failing one are skipped, but super.onDestroy always runs.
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
	public void onResume() {
		System.out.println(MyApplication.MySharedPreferences.readUid());
		super.onResume();
		try {
			// The fresh list and the null adapter come first, so the reply appends to an empty
			// list and old rows stay hidden until it arrives.
			dingdanList = new ArrayList<Map<String, String>>();
			listView.setAdapter(null);
			String url = HttpStatic.orderlist(
					MyApplication.MySharedPreferences.readUid(), logo);
			Log.e("zsy", url);
			// The request uses getChanggouqingdan for the stored uid, and its reply is handled by
			// results.
			ZsyHttp http = new ZsyHttp(getActivity(),
					HttpStatic.getChanggouqingdan(MyApplication.MySharedPreferences.readUid()),
					results);
			http.getZsyHttp();
			Log.e("zsy", "logo=" + logo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.activity_addorder, null);
		init();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void init() {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		im_right = (ImageView) view.findViewById(R.id.im_right);
		im_left = (ImageView) view.findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);

		tv_title.setText("常购清单");
		listView = (ListView) view.findViewById(R.id.lv_addprder);
		// With im_right already gone, this leaves both title images hidden.
		im_left.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					Intent intent = new Intent(getActivity(), ShangPinDetailsActivity.class);
					// position indexes dingdanList, whose order is the adapter's. Failures such as a
					// stale index are only logged.
					intent.putExtra("sp_id",dingdanList.get(position).get("pid"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	Results results = new Results() {

		@Override
		public void Successful(String succ) {
			// {"message":"2"} //  2：    未能访问的错误日志  获取失败！
			try {
				JSONObject object = new JSONObject(succ);
				// Only a message of 2 counts as failure, and any other value is read as a list
				// reply. A missing message throws JSONException, which is printed, and no list is
				// shown.
				if (object.getString("message").equals("2")) {
					Toast.makeText(getActivity(), "获取失败", 300).show();
				} else {
					JSONArray ordersarray = object.getJSONArray("shops");
					for (int i = 0; i < ordersarray.length(); i++) {
						JSONObject orderobject = ordersarray.getJSONObject(i);
						// optString returns an empty string for a missing field, so an item
						// without pid still enters the list and later opens details with an empty
						// sp_id.
						String pid = orderobject.optString("pid");
						String Picurl = orderobject.optString("Picurl");
						String P_name = orderobject.optString("P_name");
						String Sale_price = orderobject.optString("Sale_price");
						String Time = orderobject.optString("Time");
						
						// Each item gets a new map so that list entries stay separate; reusing one
						// map would make every row show the last item.
						map = new HashMap<String, String>();
						map.put("pid", pid);
						map.put("Picurl", Picurl);
						map.put("P_name", P_name);
						map.put("Sale_price", Sale_price);
						map.put("Time", Time);
						dingdanList.add(map);
					}
					System.out.println("dingdanList = " + dingdanList);
				}
				// An empty result leaves the null adapter set in onResume, so the list simply
				// shows no rows.
				if (dingdanList.size() != 0) {
					listView.setAdapter(new MyFragmentSixAdapter(getActivity(), dingdanList));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void Error(String error) {
			Toast.makeText(getActivity(), "请检测网络设置", 300).show();
		}
	};

	Results results2 = new Results() {

		@Override
		public void Successful(String succ) {
			// {"message":"2"}//2 :失败 1：成功
			try {
				JSONObject object = new JSONObject(succ);
				// 2 means the cancel failed; any other message counts as success and triggers a
				// reload.
				if (object.getString("message").equals("2")) {
					Toast.makeText(getActivity(), "取消订单失败", 300).show();
				} else {
					Toast.makeText(getActivity(), "取消订单成功", 300).show();
					try {
						// The reload mirrors onResume but goes through orderlist with logo,
						// reusing results to refill the fresh list.
						dingdanList = new ArrayList<Map<String, String>>();
						listView.setAdapter(null);
						ZsyHttp http = new ZsyHttp(getActivity(),
								HttpStatic.orderlist(MyApplication.MySharedPreferences
										.readUid(), logo),
								results);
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
			// A network failure only shows a toast; the current list is left as it is.
			Toast.makeText(getActivity(), "请检测网络设置", 300).show();
		}
	};

}
