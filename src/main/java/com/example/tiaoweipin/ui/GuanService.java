/*
 * A service hub screen whose six rows all share one click handler that dispatches by view id. One
 * row opens KeFuActivity, four open TuiHuoActivity with different fixed guan_id extras, and
 * relativeLayout1 opens the dialer with the number shown in tv_phone. init() also fetches the
 * support phone number from HttpStatic.tel() and writes it into tv_phone. button1 closes the
 * screen and wipes the stored user data through QingKong.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanService extends BaseActivity implements View.OnClickListener {
	RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3,
			relativeLayout4,relativeLayout5,relativeLayout6;
	ImageView im_left, im_right;
	TextView tv_title, tv_phone;
	Button button1;

	@Override
	protected void onDestroy() {
		try {
			// Detaches each row's child views, then nulls the references before super.onDestroy().
			relativeLayout2.removeAllViews();
			relativeLayout6.removeAllViews();
			relativeLayout5.removeAllViews();
			relativeLayout4.removeAllViews();
			relativeLayout3.removeAllViews();
			relativeLayout1.removeAllViews();
			
			relativeLayout1=null;
			relativeLayout3=null;
		  relativeLayout4=null;
			relativeLayout5=null;
			relativeLayout6=null;
			relativeLayout2=null;
			
			tv_phone=null;
		  tv_title=null;
			
			im_left=null;
			im_right=null;
			button1=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guansercive);

		init();

	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("服务管家");
		// Filled later by the asynchronous phone request; until then it shows whatever text the
		// layout gives it.
		tv_phone = (TextView) findViewById(R.id.textView1);

		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_right.setVisibility(View.GONE);
		im_left.setVisibility(View.VISIBLE);

		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

		relativeLayout6= (RelativeLayout) findViewById(R.id.relativeLayout6);
	
		relativeLayout5= (RelativeLayout) findViewById(R.id.relativeLayout5);
		
		relativeLayout4= (RelativeLayout) findViewById(R.id.relativeLayout4);
	
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);

		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);

		// The activity itself is the listener for all six rows; onClick tells them apart by id.
		relativeLayout1.setOnClickListener(this);
		relativeLayout4.setOnClickListener(this);
		relativeLayout5.setOnClickListener(this);
		relativeLayout6.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		relativeLayout3.setOnClickListener(this);
		button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// finish() only schedules the close, so QingKong() still runs fully within this
				// click.
				finish();
				QingKong();
			}
		});
		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// 客服电话
		try {
			ZsyHttp http = new ZsyHttp(GuanService.this,
					HttpStatic.tel(), new Results() {
						@Override
						public void Successful(String succ) {

							try {
								JSONObject object = new JSONObject(succ);

								// Only "1" updates the number; any other code leaves tv_phone
								// unchanged.
								if (object.getString("message").equals("1")) {
									// optString returns "" when "tel" is absent, so the label is
									// blanked instead of throwing.
									tv_phone.setText(object.optString("tel"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void Error(String error) {
							try {
								Toast.makeText(GuanService.this, "请检测网络设置",
										300).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			http.getZsyHttp();	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Clears the same stored fields as the password screen's version, but it leaves the login flag
	 * alone and resets the binding flag to false.
	 */
	public void QingKong() {
		MyApplication.MySharedPreferences.saveUid("");

		MyApplication.MySharedPreferences.saveCity("");
		MyApplication.MySharedPreferences.saveCityId("");

		MyApplication.MySharedPreferences.saveCountry("");
		MyApplication.MySharedPreferences.saveCountryId("");

		MyApplication.MySharedPreferences.saveMorenAdress("");

		MyApplication.MySharedPreferences.savePutong("");

		MyApplication.MySharedPreferences.saveSheng("");
		MyApplication.MySharedPreferences.saveZaixian("");
		
		MyApplication.MySharedPreferences.saveBinding(false);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.relativeLayout2) {

			Intent intent = new Intent(GuanService.this, KeFuActivity.class);

			startActivity(intent);

		} else if (v.getId() == R.id.relativeLayout6) {
			
			Intent tuihuointent = new Intent(GuanService.this,
					TuiHuoActivity.class);
			// Rows relativeLayout6, 5, 4 and 3 start the same activity, differing only in the
			// guan_id string they pass: "38", "37", "36" and "35".
			tuihuointent.putExtra("guan_id", "38");
			startActivity(tuihuointent);

		}else if (v.getId() == R.id.relativeLayout5) {
			Intent tuihuointent = new Intent(GuanService.this,
					TuiHuoActivity.class);
			tuihuointent.putExtra("guan_id", "37");
			startActivity(tuihuointent);

		}else if (v.getId() == R.id.relativeLayout4) {
			Intent tuihuointent = new Intent(GuanService.this,
					TuiHuoActivity.class);
			tuihuointent.putExtra("guan_id", "36");
			startActivity(tuihuointent);

		}else if (v.getId() == R.id.relativeLayout3) {
			Intent tuihuointent = new Intent(GuanService.this,
					TuiHuoActivity.class);
			tuihuointent.putExtra("guan_id", "35");
			startActivity(tuihuointent);
		} else if (v.getId() == R.id.relativeLayout1) {

			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call. If the phone request has not returned, the URI is "tel:" plus whatever the
			// label currently holds.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tv_phone.getText().toString()));
			// Starts the dialer as a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
