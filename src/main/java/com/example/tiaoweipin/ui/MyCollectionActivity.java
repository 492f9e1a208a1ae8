/*
 * Shows the signed-in user's saved favourites and lets a long press remove one. init sends the
 * list request with the uid from MyApplication.MySharedPreferences. This activity, as Results,
 * turns the reply into ShouCangDTO rows and creates the adapter. A confirmed long press sends a
 * delete request, and its reply goes to a DeltetResults that holds the pressed item. That handler
 * removes the row from the shared shouList only when the server agrees.
 */
package com.example.tiaoweipin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.ShouCangDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.MyCollectionAdapter;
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

/**
 * 页面名称：我的收藏
 * */
public class MyCollectionActivity extends BaseActivity implements Results {
	TextView tv_title;
	ImageView im_right;
	ImageView im_left;
	ListView lv_mycollection;
	/**
	 * Backing list for the adapter: Successful fills it and DeltetResults shrinks it.
	 */
	List<ShouCangDTO> shouList = new ArrayList<ShouCangDTO>();
	/**
	 * Created only in Successful, so rows, and with them long presses, exist only after it is set.
	 */
	MyCollectionAdapter adapter;
	@Override
	protected void onDestroy() {
		try {
			lv_mycollection.removeAllViews();
			lv_mycollection = null;
			adapter = null;
			shouList.clear();
			shouList = null;
			tv_title = null;
			im_left = null;
			im_right = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// Runs after the superclass teardown. When the starting Intent has "GWC" set to true, the
		// "HomeActivity" broadcast goes out as this screen closes.
		if(getIntent().getBooleanExtra("GWC", false))
		{
			sendBroadcast(new Intent("HomeActivity"));//跳转购物车
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		init();
	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的收藏");
		
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);

		im_left.setVisibility(View.VISIBLE);

		im_right.setVisibility(View.GONE);
		
		lv_mycollection = (ListView) findViewById(R.id.lv_mycollection);
		try
		{
			// An UnsupportedEncodingException from building the request is only printed, and the
			// list then stays empty.
			ZsyHttp http = new ZsyHttp(this, HttpStatic.mycollection(MyApplication.MySharedPreferences.readUid()),
					this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		lv_mycollection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id)
			{
				// The row is kept, not its position, which an earlier delete's reply may shift
				// before this one is confirmed or answered.
				final ShouCangDTO item = shouList.get(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyCollectionActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否取消该收藏?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// The request deletes the pressed item. DeltetResults keeps
									// that item to drop the same row once the server agrees.
									ZsyHttp http = new ZsyHttp(
											MyCollectionActivity.this,
											HttpStatic.delcollection(
													item.getId(),
													MyApplication.MySharedPreferences
															.readUid()),
											new DeltetResults(item));
									http.getZsyHttp();
								} catch (UnsupportedEncodingException e)
								{
									e.printStackTrace();
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		im_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}


	@Override
	public void Successful(String succ)
	{
		try
		{
			JSONObject object = new JSONObject(succ);
			// A "message" of "2" means failure and nothing is added. Any other value leads to
			// reading the "shops" array.
			if(object.getString("message").equals("2"))
			{
				Toast.makeText(MyCollectionActivity.this, "获取数据失败", 300)
					.show();
			}else
			{
				JSONArray shopsArray = object.getJSONArray("shops");
				for (int i = 0; i < shopsArray.length(); i++)
				{
					JSONObject shaosobject = shopsArray.getJSONObject(i);
					ShouCangDTO dto = new ShouCangDTO();
					// Every field except housenum uses getString, which throws JSONException when
					// a key is missing. The loop then stops and the shops parsed so far stay in
					// the list: with five shops and the third lacking "unit", two rows show.
					dto.setId(shaosobject.getString("pid"));
					dto.setImaurl(shaosobject.getString("Picurl"));
					dto.setMoney(shaosobject.getString("Sale_price"));
					dto.setName(shaosobject.getString("P_name"));
					dto.setOldmoney(shaosobject.getString("Market_price"));
					dto.setTime(shaosobject.getString("Time"));
					dto.setUnit(shaosobject.getString("unit"));
					dto.setRe_title(shaosobject.getString("re_title"));
					// optInt gives 0 when "housenum" is missing or not a number, so that key never
					// aborts the loop.
					dto.setHousenum(shaosobject.optInt("housenum"));
					shouList.add(dto);
				}		
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// The adapter is set even after a failure message or a parse error, and shows whatever
		// shouList holds.
		adapter = new MyCollectionAdapter(this, shouList);
		lv_mycollection.setAdapter(adapter);
	}

	@Override
	public void Error(String error)
	{
		Toast.makeText(this, "网络连接失败", 300).show();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the screen, and the key event still goes on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the delete reply for one row. item is the shouList entry pressed for the dialog.
	 */
	private class DeltetResults implements Results
	{
		private ShouCangDTO item;
		
		public DeltetResults(ShouCangDTO item)
		{
			this.item = item;
		}
		@Override
		public void Successful(String succ)
		{
			try
			{
				JSONObject object = new JSONObject(succ);
				// Same rule as the list reply: "2" means the delete failed and the row stays.
				if(object.getString("message").equals("2"))
				{
					Toast.makeText(MyCollectionActivity.this, "取消收藏失败 ", 300).show();
				}else
				{
					Toast.makeText(MyCollectionActivity.this, "取消收藏成功 ", 300).show();
					// List.remove(Object) drops the first element equal to item, and the adapter
					// then redraws without it.
					shouList.remove(item);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}

		@Override
		public void Error(String error)
		{
			Toast.makeText(MyCollectionActivity.this, "请检测网络设置", 300).show();
		}
	}
	
}
