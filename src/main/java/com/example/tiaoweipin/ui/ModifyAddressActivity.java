/*
 * Lets the user create a new delivery address or edit an existing one with one form. On start, a
 * callback registered with MyApplication.AddressManager fills the fields, and AddressManager also
 * holds the values typed so far. Every click first copies the three text fields into
 * AddressManager. The two rows then open picker screens, while the confirm button validates the
 * form and sends addAdress or editAddress, chosen by the "flag" extra, with AddressManager's
 * getEditOrAddAddress result.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.AdressMDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.action.AddressManager;
import com.fenrilio.helper.app.AppManager;
import com.example.tiaoweipin.app.MyApplication;
import com.fenrilio.helper.activity.BaseActivity;

/**
 * 添加或修改地址
 * 
 * */
public class ModifyAddressActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView im_left;
	ImageView im_right;
	TextView tv_title;
	Button tv_modify_ok;
	EditText et_modif_name;
	EditText et_modif_phone;
	EditText et_modif_dizhi;
	TextView tv_modify_address;
	TextView tv_city_address;

	AdressMDTO adressMDTO;
	/**
	 * Row that opens AddressListActivity; relativeLayout4 opens CountyActivity. init registers
	 * this activity as the click listener for both.
	 */
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;

	@Override
	protected void onDestroy() {
		// Clears the rows and drops the view references before the superclass teardown. Any
		// exception is only printed, so super.onDestroy still runs.
		try {
			relativeLayout3.removeAllViews();
			relativeLayout4.removeAllViews();
			relativeLayout4 = null;
			relativeLayout3 = null;
			tv_city_address = null;
			tv_modify_address = null;
			et_modif_dizhi = null;
			et_modif_phone = null;
			et_modif_name = null;
			tv_modify_ok = null;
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
		setContentView(R.layout.activity_modifyaddress);
		init();
	}

	public void init() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		// The starting Intent must carry a "flag" string. "0" selects the new-address title and
		// any other value the edit title; the same test later picks add or edit.
		tv_title.setText(getIntent().getStringExtra("flag").equals("0") ? "新建地址"
				: "修改地址");

		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);

		im_left.setVisibility(View.VISIBLE);

		im_right.setVisibility(View.GONE);

		tv_modify_ok = (Button) findViewById(R.id.tv_modify_ok);
		tv_modify_ok.setOnClickListener(this);

		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout4.setOnClickListener(this);

		et_modif_name = (EditText) findViewById(R.id.et_modif_name);
		et_modif_phone = (EditText) findViewById(R.id.et_modif_phone);
		et_modif_dizhi = (EditText) findViewById(R.id.et_modif_dizhi);

		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout3.setOnClickListener(this);

		tv_modify_address = (TextView) findViewById(R.id.tv_modify_address);
		tv_city_address = (TextView) findViewById(R.id.tv_city_address);

		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each callback writes one piece of address data into its view, so the form shows whatever
		// AddressManager reports.
		MyApplication.AddressManager
				.requestEditOrAddAddress(new AddressManager.OnEditOrAddAddress() {

					@Override
					public void onPhone(String Phone) {
						et_modif_phone.setText(Phone);
					}

					@Override
					public void onAddressXiangXi(String addressXiangXi) {
						et_modif_dizhi.setText(addressXiangXi);
					}

					@Override
					public void onYu(String yu) {
						tv_city_address.setText(yu);
					}

					@Override
					public void onShengShi(String sheng, String shi) {
						// Province and city are joined with two spaces: "浙江" and "杭州" give "浙江
						// 杭州".
						tv_modify_address.setText(sheng + "  " + shi);
					}

					@Override
					public void onAddressName(String addressName) {
						et_modif_name.setText(addressName);
					}
				});
	}

	@Override
	public void onClick(final View v) {
		// Runs for every click before the switch. AddressManager therefore holds the current name,
		// phone and detail text when a picker opens or when getEditOrAddAddress is read for the
		// request.
		MyApplication.AddressManager.setAddress_name(et_modif_name.getText()
				.toString());
		MyApplication.AddressManager.setPhone(et_modif_phone.getText()
				.toString());
		MyApplication.AddressManager.setAddress_xiangxi(et_modif_dizhi
				.getText().toString());
		switch (v.getId()) {
		case R.id.relativeLayout3:
			startActivity(new Intent(this, AddressListActivity.class));
			break;
		case R.id.relativeLayout4:
			startActivity(new Intent(this, CountyActivity.class));
			break;
		case R.id.tv_modify_ok:
			// The button stays disabled while a request is pending. Each validation failure and
			// the request's onError turn it back on, so a double tap cannot submit twice.
			v.setClickable(false);
			// The name must be non-empty and at most 10 characters; both "" and an 11-character
			// name stop here with a toast.
			if (et_modif_name.getText().toString().equals("")) {
				Toast.makeText(this, "收货姓名不可为空", 300).show();
				v.setClickable(true);
				break;
			}
			if (et_modif_name.getText().toString().length() > 10) {
				Toast.makeText(this, "收货姓名过长", 300).show();
				v.setClickable(true);
				break;
			}
			// Only the length is checked: the phone must be exactly 11 characters, so "1380013800"
			// (10) is rejected.
			if (et_modif_phone.getText().toString().length() != 11) {
				Toast.makeText(this, "收货电话不规范", 300).show();
				v.setClickable(true);
				break;
			}
			if (getIntent().getStringExtra("flag").equals("0")) {
				// 添加
				MyApplication.AddressManager.addAdress(this, MyApplication.AddressManager.getEditOrAddAddress(),
						new AddressManager.OnConnListener() {
							@Override
							public void onSuccess() {
								// When the boolean "type" extra is true, AddressManagementActivity
								// is also closed through AppManager before this screen finishes.
								// The extra defaults to false.
								if (getIntent().getBooleanExtra("type", false))
								{
									AppManager.getAppManager().finishActivity(
											AddressManagementActivity.class);
								}
								finish();
							}

							@Override
							public void onError() {
								v.setClickable(true);
							}
						});
			} else {
				// 修改

				MyApplication.AddressManager.editAddress(this, MyApplication.AddressManager.getEditOrAddAddress(),
						new AddressManager.OnConnListener() {
							@Override
							public void onSuccess() {
								if (getIntent().getBooleanExtra("type", false))
								{
									AppManager.getAppManager().finishActivity(
											AddressManagementActivity.class);
								}
								finish();
							}

							@Override
							public void onError() {
								v.setClickable(true);
							}
						});
			}
		}
	}
}
