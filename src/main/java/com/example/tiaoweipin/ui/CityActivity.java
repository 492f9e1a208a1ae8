/*
 * Shows the cities of the province chosen in the address currently being edited. On creation it
 * requests cities using the province id held by MyApplication.AddressManager. The activity is its
 * own Results callback: Successful fills shiList and binds it to a ShengAdapter. Tapping a row
 * writes that city's name and id back into AddressManager, closes AddressListActivity through
 * AppManager, and finishes this screen.
 */
package com.example.tiaoweipin.ui;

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
import com.fenrilio.helper.app.AppManager;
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

public class CityActivity extends BaseActivity implements Results {
	ListView lv_addresslist_country;
	TextView tv_title;
	ImageView im_left, im_right;
	/**
	 * Written by Successful and read by the item-click handler; row positions index straight into
	 * it.
	 */
	List<ShengDTO> shiList = new ArrayList<ShengDTO>();

	@Override
	protected void onDestroy() {
		try {
			// The list is cleared before the field is nulled, because clear() needs the reference.
			lv_addresslist_country.removeAllViews();
			shiList.clear();
			
			lv_addresslist_country=null;
			shiList=null;
			
			tv_title=null;
			
			im_left=null;
			im_right=null;
			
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
		tv_title.setText("市");

		im_right = (ImageView) findViewById(R.id.im_right);

		im_left = (ImageView) findViewById(R.id.im_left);

		im_left.setVisibility(View.VISIBLE);

		im_right.setVisibility(View.GONE);

		lv_addresslist_country = (ListView) findViewById(R.id.lv_addresslist_country);

		try {
			ZsyHttp http = new ZsyHttp(null, HttpStatic.shi(MyApplication.AddressManager.getEditOrAddAddress().getSheng_id()), this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		lv_addresslist_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes shiList directly, which matches because the adapter is built from
				// the same list.
				MyApplication.AddressManager.setShi(shiList.get(position).getName(), shiList
						.get(position).getId());
				// Closes the address list screen together with this one, so both picker steps
				// leave at once after a city is chosen.
				AppManager.getAppManager().finishActivity(AddressListActivity.class);
				finish();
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

			// On "2" only a toast is shown and shiList is left as it was. Otherwise each entry in
			// "lists" must have "id" and "name".
			if (object.getString("message").equals("2")) {

				Toast.makeText(CityActivity.this, "获取失败", 300).show();
			} else {
				JSONArray listArray = object.getJSONArray("lists");
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject listObject = listArray.getJSONObject(i);
					ShengDTO shengDTO = new ShengDTO();
					shengDTO.setId(listObject.getString("id"));
					shengDTO.setName(listObject.getString("name"));
					// Rows are appended without clearing first; init() sends only one request, so
					// the list holds a single response.
					shiList.add(shengDTO);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is set even after a failure code or a parse error. If the third entry lacks
		// "name", the first two rows are still shown, because they were added before the
		// exception.
		lv_addresslist_country
				.setAdapter(new ShengAdapter(CityActivity.this, shiList));
	}

	@Override
	public void Error(String error) {
		Toast.makeText(CityActivity.this, "请检测网络设置", 300).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The screen finishes, and the event is still passed on to super.onKeyDown.
			this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}

}
