/*
 * Lists the current user's browsing history, read from the local database by the uid stored in
 * MyApplication's preferences. Tapping a row opens ShangPinDetailsActivity with that item's id as
 * "sp_id"; a long press deletes one row after confirmation and reloads the list, and button1
 * deletes every listed row after confirmation. lHistoryList is the list the adapter displays, so
 * each change to the data is made on that list or followed by a new adapter.
 */
package com.example.tiaoweipin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.LookHistoryDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.LookHistoryAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.fenrilio.helper.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LookHistory extends BaseActivity {
	TextView tv_title;
	ImageView im_right, im_left;
	Button button1;
	LookHistoryAdapter adapter;
	ListView lv_lookhistory;

	@Override
	protected void onDestroy() {
		// The try keeps a failure while releasing views from skipping super.onDestroy; the adapter
		// is detached before the list it holds is cleared.
		try {
			lv_lookhistory.setAdapter(null);
			lv_lookhistory=null;
			adapter=null;
			lHistoryList.clear();
			lHistoryList = null;
			tv_title=null;
			im_left=null;
			im_right=null;
			button1=null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
	/**
	 * Kept as the same list object the current adapter holds: init fills it in place, and the
	 * single delete replaces list and adapter together.
	 */
	List<LookHistoryDTO> lHistoryList = new ArrayList<LookHistoryDTO>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookhistory);
		init();


	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		button1=(Button) findViewById(R.id.button1);
		tv_title.setText("浏览历史");
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);

		lv_lookhistory=(ListView) findViewById(R.id.lv_lookhistory);
		lHistoryList.addAll(DBOhelpe.selecthistorybrowse(LookHistory.this, MyApplication.MySharedPreferences.readUid()));
		adapter=new LookHistoryAdapter(LookHistory.this, lHistoryList);
		lv_lookhistory.setAdapter(adapter);
		lv_lookhistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent intent=new Intent(LookHistory.this,ShangPinDetailsActivity.class);
				// position indexes lHistoryList directly, which matches the rows because the
				// adapter was built from this list.
				intent.putExtra("sp_id", lHistoryList.get(position).getId());
				startActivity(intent);

			}
		});
		lv_lookhistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   final int position, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LookHistory.this);// 获取Dialog
				builder.setTitle("提示");
				builder.setMessage("确认删除浏览历史?");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
												int arg1) {
								// Deletes by uid and item id, then reloads from the database; the
								// new list needs a new adapter because the previous adapter still
								// holds the old, now cleared list.
								DBOhelpe.deletehistorybrowse(LookHistory.this, MyApplication.MySharedPreferences.readUid(),lHistoryList.get(position).getId());
								lHistoryList.clear();
								lHistoryList=DBOhelpe.selecthistorybrowse(LookHistory.this, MyApplication.MySharedPreferences.readUid());
								adapter=new LookHistoryAdapter(LookHistory.this,lHistoryList);
								lv_lookhistory.setAdapter(adapter);
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
				// Returning true consumes the long press, so the item click that opens the detail
				// screen does not also fire.
				return true;
			}
		});



		im_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LookHistory.this.finish();
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LookHistory.this);// 获取Dialog
				builder.setTitle("提示");
				builder.setMessage("删除全部浏览历史?");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
												int arg1) {
								// Deletes this user's rows one by one, as the single delete does; other
								// users' history stays.
								for (LookHistoryDTO h : lHistoryList)
									DBOhelpe.deletehistorybrowse(LookHistory.this, MyApplication.MySharedPreferences.readUid(), h.getId());
								Toast.makeText(LookHistory.this, "全部删除成功", Toast.LENGTH_SHORT).show();
								// Clearing in place and notifying is enough here because the
								// current adapter holds this same list object.
								lHistoryList.clear();
								adapter.notifyDataSetChanged();

							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and is still passed on to the default key handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
