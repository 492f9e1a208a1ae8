/*
 * Runs three phone flows from one screen: password recovery, binding a phone number and unbinding
 * it. init picks the flow from the stored uid and binding flag, and the choice is kept only as
 * tv_title's text. button1 asks the server for a verification code. button2 compares the typed
 * code with the one stored in yzm, then either opens PhoneChanagePasswordActivity or sends a bind
 * or unbind request. Each server reply goes to its own Results object, which branches on the
 * reply's "message" field. A Handler countdown hides button1 while a code is pending.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class BindingActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_title;
	Button button2, button1;
	EditText editText1, editText2;
	ImageView im_left, im_right, imageView1, imageView2;
	@Override
	protected void onDestroy() {// 销毁时的状态
		// stop the countdown so it does not touch the cleared views
		handler.removeCallbacks(runnable);
		try {
			tv_title = null;
			imageView1 = null;
			imageView2 = null;
			im_left = null;
			im_right = null;
			button2 = null;
			button1 = null;
			editText2 = null;
			editText1 = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	// verification code returned by the server; null until one has been sent
	String yzm = null;
	/**
	 * Seconds elapsed in the resend countdown, stepped once per run of runnable.
	 */
	int yzmNum = 0;
	Handler handler = new Handler();
	/**
	 * Runs every 1000 ms after button1 is pressed. Runs 1 to 9 reschedule it; on run 10 it shows
	 * button1 again and resets the count, so button1 stays hidden for about ten seconds.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			yzmNum++;
			if (yzmNum == 10) {
				button1.setVisibility(View.VISIBLE);
				handler.removeCallbacks(runnable);
				yzmNum = 0;
			} else {
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		init();
	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// An empty uid means no logged-in account, so the screen offers password recovery.
		// Otherwise the stored binding flag chooses unbind or bind. onClick compares these exact
		// title strings, so any change here must be matched there.
		if (MyApplication.MySharedPreferences.readUid().equals("")) {
			tv_title.setText("找回登录密码");
		} else {

			if (MyApplication.MySharedPreferences.readBinding()) {
				tv_title.setText("解除手机绑定");
			} else {
				tv_title.setText("绑定手机号码");
			}
		}
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView2.setOnClickListener(this);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			editText2.setText("");
			break;
		case R.id.imageView2:
			editText1.setText("");
			break;
		case R.id.button1:
			// With an empty phone field, only a toast is shown: no request is sent and the
			// countdown does not start.
			if (editText1.getText().toString().equals("")) {
				Toast.makeText(BindingActivity.this, "输入手机号码", 300).show();

			} else {
				button1.setVisibility(View.INVISIBLE);
				// The count is reset right after posting, which is still before the first run of
				// runnable one second later.
				handler.postDelayed(runnable, 1000);
				yzmNum = 0;
				// Only the bind flow uses sendMobileyzm with yzmrResults1. The recovery and unbind
				// flows both use passmobileyzm with yzmrResults.
				if (tv_title.getText().toString().equals("绑定手机号码")) {
					try {
						ZsyHttp zsyHttp = new ZsyHttp(this,
								HttpStatic.sendMobileyzm(editText1.getText()
										.toString()), yzmrResults1);
						zsyHttp.getZsyHttp();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					try {
						ZsyHttp zsyHttp = new ZsyHttp(this,
								HttpStatic.passmobileyzm(editText1.getText()
										.toString()), yzmrResults);
						zsyHttp.getZsyHttp();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			break;
		case R.id.button2:
			// yzm stays null until a code reply arrives, and equals(null) is false, so every
			// entered code is rejected before then.
			if (editText2.getText().toString().equals(yzm)) {

				if (tv_title.getText().toString().equals("找回登录密码")) {
					// Recovery opens the password screen and passes the number under "phone".
					Intent intent = new Intent(this,
							PhoneChanagePasswordActivity.class);
					Bundle bd = new Bundle();
					bd.putString("phone", editText1.getText().toString());
					intent.putExtras(bd);
					startActivity(intent);
				} else {
					if (tv_title.getText().toString().equals("解除手机绑定")) {
						try {
							ZsyHttp zsyHttp = new ZsyHttp(this,
									HttpStatic.mobilejbd(editText1.getText()
											.toString(),
											MyApplication.MySharedPreferences
													.readUid()), mobilejbdreult);
							zsyHttp.getZsyHttp();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						if (tv_title.getText().toString().equals("绑定手机号码")) {
							try {
								ZsyHttp zsyHttp = new ZsyHttp(this,
										HttpStatic.mobilebd(editText1.getText()
												.toString(),
												MyApplication.MySharedPreferences
														.readUid()),
										mobilereult);
								zsyHttp.getZsyHttp();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}

			} else {
				Toast.makeText(BindingActivity.this, "验证码不正确", 300).show();
			}
			break;
		}
	}

	// 找回密码发送验证码
	Results yzmrResults = new Results() {

		@Override
		public void Successful(String succ) {
			try {
				JSONObject jsonObject = new JSONObject(succ);
				// A "message" of "2" means sending failed and "3" means the number is unknown; any
				// other value counts as success and stores the code from "yzd". A missing field
				// throws JSONException, which is printed with no toast.
				if (jsonObject.getString("message").equals("2")) {
					Toast.makeText(BindingActivity.this, "发送失败", 300).show();
				} else {
					if (jsonObject.getString("message").equals("3")) {
						Toast.makeText(BindingActivity.this, "手机号码不存在", 300)
								.show();
					} else {
						Toast.makeText(BindingActivity.this, "发送成功", 300).show();
						yzm = jsonObject.getString("yzd");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void Error(String error) {
			Toast.makeText(BindingActivity.this, "请检测网络设置", 300).show();
		}
	};
	// 绑定手机发送验证码
	Results yzmrResults1 = new Results() {

		@Override
		public void Successful(String succ) {
			try {
				JSONObject jsonObject = new JSONObject(succ);
				if (jsonObject.getString("message").equals("2")) {
					Toast.makeText(BindingActivity.this, "发送失败", 300).show();
				} else {
					if (jsonObject.getString("message").equals("3")) {
						Toast.makeText(BindingActivity.this, "手机号码不存在", 300)
								.show();
					} else {
						Toast.makeText(BindingActivity.this, "发送成功", 300).show();
						yzm = jsonObject.getString("yzd");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void Error(String error) {
			Toast.makeText(BindingActivity.this, "请检测网络设置", 300).show();
		}
	};
	// 绑定手机号码
	Results mobilereult = new Results() {

		@Override
		public void Successful(String succ) {
			try {
				JSONObject jsonObject = new JSONObject(succ);
				// "2", "3" and "4" are the three failure replies. Any other value saves the
				// binding flag as true, opens the password screen with the number under both
				// "phone_id" and "phone", and closes this screen.
				if (jsonObject.getString("message").equals("2")) {
					Toast.makeText(BindingActivity.this, "手机号已绑定其他账户", 300)
							.show();
				} else {
					if (jsonObject.getString("message").equals("3")) {
						Toast.makeText(BindingActivity.this, "该账户已绑定其他账户",
								300).show();
					} else {
						if (jsonObject.getString("message").equals("4")) {
							Toast.makeText(BindingActivity.this, "绑定失败",300).show();
						} else {
							MyApplication.MySharedPreferences.saveBinding(true);
							Intent intent = new Intent(BindingActivity.this,PhoneChanagePasswordActivity.class);
							intent.putExtra("phone_id", editText1.getText().toString());
							intent.putExtra("phone", editText1.getText().toString());
							startActivity(intent);
							BindingActivity.this.finish();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void Error(String error) {
			Toast.makeText(BindingActivity.this, "请检测网络设置", 300).show();
		}
	};
	// 解绑手机
	Results mobilejbdreult = new Results() {

		@Override
		public void Successful(String succ) {
			try {
				JSONObject jsonObject = new JSONObject(succ);
				// "2", "3" and "4" are the failure replies. Any other value saves the binding flag
				// as false, confirms with a toast and closes the screen.
				if (jsonObject.getString("message").equals("2")) {
					Toast.makeText(BindingActivity.this, "解绑失败", 300).show();
				} else {
					if (jsonObject.getString("message").equals("3")) {
						Toast.makeText(BindingActivity.this, "该账号绑定的不是本手机号码",
								300).show();
					} else {
						if (jsonObject.getString("message").equals("4")) {
							Toast.makeText(BindingActivity.this, "用手机号注册的不允许解绑",
									300).show();
						} else {
							MyApplication.MySharedPreferences.saveBinding(false);
							Toast.makeText(BindingActivity.this, "解除绑定成功",
									300).show();
							finish();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void Error(String error) {
			Toast.makeText(BindingActivity.this, "请检测网络设置", 300).show();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键时
		// Back closes the screen in every flow, even while a code is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
