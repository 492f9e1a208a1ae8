/*
 * Shows the user's saved addresses and switches between a normal mode, where tapping an entry asks
 * to make it the default, and an edit mode, where tapping opens ModifyAddressActivity on a copy of
 * the entry. Both adapters wrap the same adList, so whichever one setTab installs shows the list
 * that init fetches through MyApplication.AddressManager. A long press on any entry asks to delete
 * it by id and position. The flag isbianji records the mode; the back arrow and the Back key leave
 * edit mode first, and only close the screen from normal mode.
 */
package com.example.tiaoweipin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.tiaoweipin.Dto.AdressMDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.action.AddressManager;
import com.example.tiaoweipin.adapter.AddressManagementAdapter;
import com.example.tiaoweipin.adapter.BianJAddressManagementAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.fenrilio.helper.activity.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddressManagementActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	ListView lv_address;
	/**
	 * Both adapters are built on this one list instance, so it must be changed in place (clear,
	 * addAll) and never replaced, or the adapters would keep showing the old list.
	 */
	List<AdressMDTO> adList = new ArrayList<AdressMDTO>();
	ImageView im_left;
	RelativeLayout re_newaddress;
	BianJAddressManagementAdapter bianJAddressManagementAdapter;
	AddressManagementAdapter addressManagementAdapter;
	/**
	 * The adapter currently bound to lv_address; the address-list callback calls
	 * notifyDataSetChanged on whichever one this points to when the reply arrives.
	 */
	BaseAdapter adapter;
	LinearLayout ln_address_add;
	RelativeLayout im_right1,im_right2;
	@Override
	protected void onDestroy() {// 销毁时的状态
		// Everything is wrapped in one try so that if any step throws, the exception is printed
		// and super.onDestroy still runs.
		try {
			lv_address.removeAllViews();
			adList.clear();
			re_newaddress.removeAllViews();
			ln_address_add.removeAllViews();
			im_right1.removeAllViews();
			im_right2.removeAllViews();
			lv_address = null;
			adList = null;
			im_left = null;
			re_newaddress = null;
			bianJAddressManagementAdapter = null;
			addressManagementAdapter = null;
			adapter = null;
			ln_address_add = null;
			im_right1 = null;
			im_right2 = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmanagement);
		init();
	}

	public void init() {
		
		ln_address_add = (LinearLayout) findViewById(R.id.ln_address_add);
		ln_address_add.setOnClickListener(this);
		lv_address = (ListView) findViewById(R.id.lv_address);//地址列表
		re_newaddress = (RelativeLayout) findViewById(R.id.re_newaddress);
		im_left = (ImageView) findViewById(R.id.imageView1);
		im_left.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);
		im_right1 = (RelativeLayout) findViewById(R.id.im_right1);//编辑、新建切换
		im_right1.setOnClickListener(this);
		im_right2 = (RelativeLayout) findViewById(R.id.im_right2);
		im_right2.setOnClickListener(this);
		lv_address.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AddressManagementActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否删除该地址?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is the index captured at the long press; deleteAddress gets
						// both the entry's id and that index.
						MyApplication.AddressManager.deleteAddress(AddressManagementActivity.this, adList.get(position).getId(), position);
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
				// Returning true consumes the long press, so onItemClick does not also fire for
				// the same touch.
				return true;
			}
		});
		// Both adapters must exist before setTab runs, because setTab binds one of them to
		// lv_address.
		bianJAddressManagementAdapter = new BianJAddressManagementAdapter(this,
				adList);
		addressManagementAdapter = new AddressManagementAdapter(this, adList);
		setTab(false);
		// When the list arrives, setTab(false) forces normal mode, so the refreshed data shows in
		// the normal adapter even if the user switched to edit mode while waiting.
		MyApplication.AddressManager.requestAddressList(this, new AddressManager.OnAddressList() {
			@Override
			public void onAddressList(List<AdressMDTO> addressList) {
				setTab(false);
				adList.clear();
				adList.addAll(addressList);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * true means edit mode: im_right2 shown, the new-address row hidden and the editing adapter
	 * bound. false restores im_right1, the new-address row and the normal adapter.
	 */
	private void setTab(boolean isbianji) {
		this.isbianji = isbianji;
		if (this.isbianji) {
			im_right1.setVisibility(View.INVISIBLE);
			im_right2.setVisibility(View.VISIBLE);
			re_newaddress.setVisibility(View.GONE);
			adapter = bianJAddressManagementAdapter;
		} else {
			im_right1.setVisibility(View.VISIBLE);
			im_right2.setVisibility(View.INVISIBLE);
			re_newaddress.setVisibility(View.VISIBLE);
			adapter = addressManagementAdapter;
		}
		lv_address.setAdapter(adapter);
	}
/**
 * Starts false, matching the setTab(false) call in init.
 */
boolean isbianji = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			// Leaves edit mode like setTab(false), but binds a fresh AddressManagementAdapter over
			// the same adList, so the addressManagementAdapter field is no longer the one
			// displayed.
			if (isbianji) {
				im_right1.setVisibility(View.VISIBLE);
				im_right2.setVisibility(View.INVISIBLE);
				re_newaddress.setVisibility(View.VISIBLE);
				adapter = new AddressManagementAdapter(this, adList);
				lv_address.setAdapter(adapter);
				isbianji = false;
			} else {
				finish();
			}
			break;
		case R.id.im_right1:
			setTab(true);
			break;
			case R.id.im_right2:
				setTab(false);
				break;
		case R.id.ln_address_add:
			// A blank AdressMDTO with flag "0" opens the edit screen for a new address.
			// getIntent().setClass reuses this screen's intent, so extras such as "type" travel
			// along.
			MyApplication.AddressManager
					.setEditOrAddAddress(new AdressMDTO());
			startActivity(getIntent().setClass(this,
					ModifyAddressActivity.class).putExtra("flag", "0"));
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (isbianji) {
			MyApplication.AddressManager
					.setEditOrAddAddress(new Gson().fromJson(new Gson().toJson(adList.get(position)), AdressMDTO.class));
			startActivity(getIntent().setClass(this,
					ModifyAddressActivity.class).putExtra("flag", "1"));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AddressManagementActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确定切换默认地址吗?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.AddressManager.selectedAddresss(
									AddressManagementActivity.this,
									adList.get(position).getId(), position,
									new AddressManager.OnConnListener() {
										@Override
										public void onSuccess() {
											// A true "type" extra makes the screen close once the
											// default address has been switched successfully.
											if (getIntent().getBooleanExtra(
													"type", false))
												finish();
											
										}
										@Override
										public void onError() {
										}
									});	
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键时
		// In edit mode Back only returns to normal mode and is consumed by returning true. In
		// normal mode the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isbianji) {
				im_right1.setVisibility(View.VISIBLE);
				im_right2.setVisibility(View.INVISIBLE);
				re_newaddress.setVisibility(View.VISIBLE);
				adapter = new AddressManagementAdapter(this, adList);
				lv_address.setAdapter(adapter);
				isbianji = false;
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
