/*
 * Resets the password of the phone number passed in the "phone" extra. bt_ok requires the two
 * entries to match and be at least 6 characters long. It then sends HttpStatic.resetpass(phone,
 * password) through ZsyHttp. results reads the reply: a "message" of "2" is a failure, and
 * anything else closes BindingActivity and this screen. The back key opens BindingActivity again
 * before finishing.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.R;
import com.fenrilio.helper.app.AppManager;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneChanagePasswordActivity extends BaseActivity {

	EditText et_pass1, et_pass2;
	TextView tv_title;
	Button bt_ok;
	ImageView im_right, im_left;
	Bundle bundle;
	/**
	 * Null when the intent has no extras, and "" when the extras lack the "phone" key.
	 */
	String phone;

	@Override
	protected void onDestroy() {
		try {
			et_pass1 = null;
			et_pass2 = null;
			bt_ok = null;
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
		setContentView(R.layout.activity_phonechanagepassword);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone", "");
		}
		init();
	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("重置密码");
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		et_pass1 = (EditText) findViewById(R.id.et_pass1);
		et_pass2 = (EditText) findViewById(R.id.et_pass2);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(et_pass1.getText().toString().equals(et_pass2.getText().toString())){
					// The texts are already equal here, so both length checks give the same
					// answer: "123456" is sent, while "12345" only gets the length toast.
					if(et_pass1.getText().toString().length()>=6&&et_pass2.getText().toString().length()>=6){
						ZsyHttp http;
						try {
							http = new ZsyHttp(PhoneChanagePasswordActivity.this,HttpStatic.resetpass(phone, et_pass1.getText().toString()), results);
							http.getZsyHttp();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(PhoneChanagePasswordActivity.this, "密码长度不能小于6位", 300).show();
					}
				}else{
					Toast.makeText(PhoneChanagePasswordActivity.this, "两次输入的密码不一致", 300).show();
				}
			}
		});
		im_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Results results = new Results() {
		@Override
		public void Successful(String succ) {
			try {
				JSONObject jsonObject = new JSONObject(succ);
				// A reply without "message" makes getString throw a JSONException, which the catch
				// below only prints, so the user sees no toast.
				if (jsonObject.getString("message").equals("2")) {
					Toast.makeText(PhoneChanagePasswordActivity.this, "修改失败", 300).show();
				}else{
					Toast.makeText(PhoneChanagePasswordActivity.this, "密码修改成功", 300).show();
					// On success, also finishes a BindingActivity that AppManager is tracking,
					// then this screen.
					AppManager.getAppManager().finishActivity(BindingActivity.class);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void Error(String error) {
			Toast.makeText(PhoneChanagePasswordActivity.this, "请检测网络设置", 300).show();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts a fresh BindingActivity and finishes this one, and still passes the key on
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PhoneChanagePasswordActivity.this,BindingActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
