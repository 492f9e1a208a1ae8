/*
 * Lets the user pick a province: init() requests the list once with this activity as the callback,
 * and Successful() turns the "lists" array into ShengDTO rows shown by a ShengAdapter. Tapping a
 * row stores that province's name and id in MyApplication.AddressManager and then opens
 * CityActivity. The back arrow and the back key both finish the screen.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.ShengDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.ShengAdapter;
import com.example.tiaoweipin.app.MyApplication;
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

public class AddressListActivity extends BaseActivity implements Results {
	TextView tv_title;
	ImageView im_right, im_left;
	ListView lv_addresslist_country;
	/**
	 * Only Successful() appends to this list. Tap positions index into it because the adapter is
	 * built from the same list.
	 */
	List<ShengDTO> shenglist = new ArrayList<ShengDTO>();

	@Override
	protected void onDestroy() {
		try {
			shenglist.clear();
			lv_addresslist_country.removeAllViews();
			shenglist = null;
			lv_addresslist_country = null;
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
		setContentView(R.layout.activity_addresslist);

		init();
	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("省");
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		lv_addresslist_country = (ListView) findViewById(R.id.lv_addresslist_country);
		try {
			ZsyHttp http = new ZsyHttp(this, HttpStatic.sheng(), this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		lv_addresslist_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The choice is saved in the application-level AddressManager before CityActivity
				// starts.
				MyApplication.AddressManager.setSheng(shenglist.get(position).getName(), shenglist.get(position).getId());
				startActivity(new Intent(AddressListActivity.this, CityActivity.class));
			}
		});

		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void Successful(String succ) {
		try {
			JSONObject object = new JSONObject(succ);

			// A "message" of "2" means the request failed, and no rows are added.
			if (object.getString("message").equals("2")) {
				Toast.makeText(this, "获取失败", 300).show();
			} else {
				JSONArray listsarray = object.getJSONArray("lists");
				for (int i = 0; i < listsarray.length(); i++) {
					JSONObject listObject = listsarray.getJSONObject(i);
					ShengDTO sDto = new ShengDTO();

					// getString throws if "id" or "name" is missing, which ends the loop; rows
					// added before it stay.
					sDto.setId(listObject.getString("id"));
					sDto.setName(listObject.getString("name"));
					shenglist.add(sDto);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a failure or a JSON error, so the list shows whatever rows were
		// collected, possibly none.
		lv_addresslist_country.setAdapter(new ShengAdapter(this, shenglist));
	}

	@Override
	public void Error(String error) {
		Toast.makeText(this, "请检测网络设置", 300).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// finish() runs first, then the key still goes on to the default handling in super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
