/*
 * Shows the districts under the city chosen in the address being edited. init() requests them
 * using the city id from MyApplication.AddressManager, with this activity as the Results callback.
 * Successful turns each "lists" entry into a ShengDTO in xianList and binds the list to a
 * ShengAdapter. Tapping a row stores that entry's name and id via setYu and finishes. Unlike the
 * city step, it closes no other activity.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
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

public class CountyActivity extends BaseActivity implements Results {
	ListView lv_addresslist_country;
	TextView tv_title;
	ImageView im_right;
	/**
	 * Filled in Successful and read by position in the item-click handler.
	 */
	List<ShengDTO> xianList = new ArrayList<ShengDTO>();

	@Override
	protected void onDestroy() {
		try {
			// Clearing happens before nulling so the list can still be reached.
			lv_addresslist_country.removeAllViews();
			xianList.clear();
			lv_addresslist_country=null;
			xianList=null;
			tv_title=null;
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
		tv_title.setText("街道");

		im_right = (ImageView) findViewById(R.id.im_right);
		// Only the right image is looked up and hidden; no back-arrow listener is set on this
		// screen.
		im_right.setVisibility(View.GONE);
		lv_addresslist_country = (ListView) findViewById(R.id.lv_addresslist_country);
		try {
			ZsyHttp http = new ZsyHttp(
					CountyActivity.this,
					HttpStatic.xian(MyApplication.AddressManager
							.getEditOrAddAddress().getShi_id()), this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		lv_addresslist_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes xianList, the same list backing the adapter.
				MyApplication.AddressManager.setYu(xianList.get(position).getName(),
						xianList.get(position).getId());
				finish();
			}
		});

	}

	@Override
	public void Successful(String succ) {
		try {
			JSONObject object = new JSONObject(succ);
			// A message of "2" shows a failure toast and adds nothing. Any other value is read as
			// a success carrying a "lists" array of id and name pairs.
			if (object.getString("message").equals("2")) {
				Toast.makeText(CountyActivity.this, "获取失败", 300).show();
			} else {
				JSONArray listArray = object.getJSONArray("lists");
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject listobject = listArray.getJSONObject(i);
					ShengDTO shengDTO = new ShengDTO();
					shengDTO.setId(listobject.getString("id"));
					shengDTO.setName(listobject.getString("name"));
					// Entries are appended in server order, which sets the row order shown to the
					// user.
					xianList.add(shengDTO);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even on failure or a parse error, so the list shows the entries parsed so far, or
		// nothing if none were.
		lv_addresslist_country
				.setAdapter(new ShengAdapter(CountyActivity.this, xianList));
	}

	@Override
	public void Error(String error) {
		// A network failure only shows a toast; the list stays empty.
		Toast.makeText(CountyActivity.this, "请检测网络设置", 300).show();
	}

}
