/*
 * Search screen with two tabs over one list: recent searches read from the local database through
 * DBOhelpe, and hot searches fetched from the server with the fragment itself as the Results
 * callback. isremen records the active tab and decides what a tapped row opens: a hot row opens
 * the product by id, and a recent row runs its text again in SouSuoListActivity. Submitting text
 * stores it as history, refreshes the recent tab if that tab is shown, and opens the results
 * screen. souList and adapter are shared by both tabs and by the server reply, and each tab switch
 * replaces or refills them.
 */
package com.example.tiaoweipin.frament;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.SouSuoDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.SouSuoAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.ui.ShangPinDetailsActivity;
import com.example.tiaoweipin.ui.SouSuoListActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FramentThree extends Fragment implements View.OnClickListener,
		Results {
	ListView lv_ss;
	TextView tv_putong_ss, tv_phon_ss;
	EditText title2_left;// 搜索

	Button button1;// 清空数据
	TextView tv_sousuo_title;
	View view_1_ss, view_2_ss;
	/**
	 * Reassigned by zuiJin and by the submit path, so code must read the field each time rather
	 * than keep a reference.
	 */
	List<SouSuoDTO> souList = new ArrayList<SouSuoDTO>();
	SouSuoAdapter adapter;
	/**
	 * Starts true, but init switches to the recent tab, so it is false once the view exists.
	 */
	boolean isremen = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View threeView = inflater.inflate(R.layout.activity_frament_three,
				null);
		init(threeView);
		return MyApplication.ScaleScreenHelper.loadView((ViewGroup) threeView);
	}

	public void init(View threeView) {

		button1 = (Button) threeView.findViewById(R.id.button1);
		button1.setOnClickListener(this);

		tv_phon_ss = (TextView) threeView.findViewById(R.id.tv_phon_ss);
		tv_putong_ss = (TextView) threeView.findViewById(R.id.tv_putong_ss);
		tv_phon_ss.setOnClickListener(this);
		tv_putong_ss.setOnClickListener(this);

		view_1_ss = threeView.findViewById(R.id.view_1_ss);
		view_2_ss = threeView.findViewById(R.id.view_2_ss);

		lv_ss = (ListView) threeView.findViewById(R.id.lv_ss);
		tv_sousuo_title = (TextView) threeView
				.findViewById(R.id.tv_sousuo_title);
		tv_sousuo_title.setOnClickListener(this);
		title2_left = (EditText) threeView.findViewById(R.id.title2_left);

		lv_ss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (isremen) {
					Intent remenintent = new Intent(getActivity(),
							ShangPinDetailsActivity.class);
					remenintent.putExtra("sp_id", souList.get(position).getId());
					startActivity(remenintent);
				} else {
					Intent zuijinintent = new Intent(getActivity(),
							SouSuoListActivity.class);
					zuijinintent.putExtra("sousuo_content", souList.get(position)
							.getName());
					startActivity(zuijinintent);
				}
			}
		});
		threeView.findViewById(R.id.title_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						title2_left.setText("");
					}
				});
		// Must run last in init: zuiJin builds the first adapter, and reMen calls
		// notifyDataSetChanged on it, so the hot tab cannot be shown before this call.
		onClick(tv_putong_ss);// 一开始进来页面为最近搜索
	}

	@Override
	public void onResume() {
		// The search box is emptied whenever the screen resumes, for example on return from
		// SouSuoListActivity.
		title2_left.setText("");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phon_ss:
			reMen();
			break;
		case R.id.tv_putong_ss:
			zuiJin();
			break;
		case R.id.button1:// 清空数据
			// History rows are deleted in the database, then the list is emptied and a new adapter
			// is set so the screen shows no rows at once.
			DBOhelpe.deleteallhistorysearch(getActivity());
			souList.clear();
			adapter = new SouSuoAdapter(getActivity(), souList);
			lv_ss.setAdapter(adapter);
			break;
		case R.id.tv_sousuo_title:
			// Blank input does nothing except the final clear. Non-empty text is saved with an
			// empty id, because recent rows are opened by name, not by id.
			if (!title2_left.getText().toString().equals("")) {
				SouSuoDTO dto = new SouSuoDTO();
				dto.setId("");
				dto.setName(title2_left.getText().toString());
				dto.setUid(MyApplication.MySharedPreferences.readUid());
				DBOhelpe.addhistorysearch(getActivity(), dto);
				// On the hot tab the saved entry is not shown until the recent tab is opened
				// again, because zuiJin reloads from the database.
				if (!isremen) {
					souList.clear();
					souList = DBOhelpe.selecthistorysearch(getActivity(),
							MyApplication.MySharedPreferences.readUid());
					Collections.reverse(souList);
					adapter = new SouSuoAdapter(getActivity(), souList);
					lv_ss.setAdapter(adapter);
				}
				Intent intent = new Intent(getActivity(),
						SouSuoListActivity.class);
				// The text goes into the intent before the box is cleared below; swapping these
				// steps would send an empty search.
				intent.putExtra("sousuo_content", title2_left.getText()
						.toString());
				startActivity(intent);
			}
			title2_left.setText("");
			break;
		default:
			break;
		}
	}

	public void reMen() {// 热门搜索
		button1.setVisibility(View.INVISIBLE);
		// souList is emptied, and the shown rows with it, until Successful fills it.
		souList.clear();
		adapter.notifyDataSetChanged();
		// Set before the request starts, so a reply reaching Successful finds the hot tab active.
		isremen = true;
		try {
			ZsyHttp http = new ZsyHttp(getActivity(), HttpStatic.search(), this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tv_phon_ss.setTextColor(Color.parseColor("#33b9ae"));
		tv_putong_ss.setTextColor(Color.BLACK);
		view_2_ss.setBackgroundColor(Color.parseColor("#33b9ae"));
		view_1_ss.setBackgroundColor(Color.parseColor("#f0f0f0"));
	}

	public void zuiJin() {// 最近搜索
		button1.setVisibility(View.VISIBLE);
		isremen = false;
		souList.clear();
		// The clear acts on the previous list object; souList is then replaced by a new list read
		// for the stored uid.
		souList = DBOhelpe.selecthistorysearch(getActivity(),
				MyApplication.MySharedPreferences.readUid());
		// Reversing puts the last row the query returns at the top: rows A, B, C are shown as C,
		// B, A.
		Collections.reverse(souList);
		adapter = new SouSuoAdapter(getActivity(), souList);
		lv_ss.setAdapter(adapter);
		tv_putong_ss.setTextColor(Color.parseColor("#33b9ae"));
		tv_phon_ss.setTextColor(Color.BLACK);
		view_1_ss.setBackgroundColor(Color.parseColor("#33b9ae"));
		view_2_ss.setBackgroundColor(Color.parseColor("#f0f0f0"));
	}

	// 热门搜索

	@Override
	public void Successful(String succ) {
		// {"message":"2"}//2:获取失败
		// {"lists":[{"id":"1","name":"糖果"},{"id":"2","name":"烘焙"}]}
		// A reply that lands after the recent tab was chosen is not this tab's.
		if (!isremen)
			return;
		try {
			JSONObject object = new JSONObject(succ);
			if (object.getString("message").equals("2")) {
				Toast.makeText(getActivity(), "获取失败", 300).show();
			} else {
				// Any exception here, including a missing "message" or "lists", shows 获取失败;
				// items added before it stay.
				JSONArray listsArray = object.getJSONArray("lists");
				// A second reply (the tab tapped twice) replaces the first instead of adding to it.
				souList.clear();
				for (int i = 0; i < listsArray.length(); i++) {
					JSONObject listsobject = listsArray.getJSONObject(i);
					SouSuoDTO dto = new SouSuoDTO();
					dto.setId(listsobject.getString("id"));
					dto.setName(listsobject.getString("name"));
					souList.add(dto);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "获取失败", 300).show();
		}
		// The adapter is rebuilt whatever happened above, so after a reply with message 2 the list
		// shows no rows, because reMen cleared souList.
		adapter = new SouSuoAdapter(getActivity(), souList);
		lv_ss.setAdapter(adapter);
	}

	@Override
	public void Error(String error) {
		// Only a toast is shown; souList stays as reMen left it, so the hot tab shows no rows
		// until it is tapped again.
		Toast.makeText(getActivity(), "请检测网络设置", 300).show();
	}
}
