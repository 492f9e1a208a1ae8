/*
 * Lets a signed-in user change their password. The submit button checks the old, new and confirm
 * fields in a fixed order, then sends the stored uid, the old password and the new password
 * through ZsyHttp. The results callback acts on the server's message code. On success it wipes the
 * stored user data, opens SuccPassWordActivity and finishes this screen. Each small image clears
 * one field, and the left image goes back to AccountActivity.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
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

public class ChanagePasswordActivity extends BaseActivity {
	Button button1;
	EditText editText1, editText2, editText3;
	TextView tv_title;
	ImageView im_left, im_right,imageView01,imageView02,imageView2;
	Bundle bundle;
	String flag;

	// 修改密码回调
	Results results = new Results() {
		
		@Override
		public void Successful(String succ) {
			try {
				JSONObject object = new JSONObject(succ);

				// A message of "2" means the change failed and "3" means the old password was
				// wrong. Any other value, including an unexpected one, counts as success.
				if(object.getString("message").equals("2")){
					Toast.makeText(ChanagePasswordActivity.this, "修改失败",
							300).show();
				}else if(object.getString("message").equals("3"))
				{
					Toast.makeText(ChanagePasswordActivity.this, "旧密码不正确",
							300).show();
				}else{
					// Runs before leaving, so the preferences are left logged out, with an empty
					// uid and the login flag set to false.
					QingKong();
					Toast.makeText(ChanagePasswordActivity.this, "修改密码成功",
							300).show();
					// 成功 跳成功页面
					Intent intent = new Intent(ChanagePasswordActivity.this,
							SuccPassWordActivity.class);
					startActivity(intent);
					// Finishing here keeps the back key from returning to a form whose stored
					// session has just been cleared.
					finish();
				}
				
			} catch (JSONException e) {
				// Malformed JSON or a missing "message" key throws here; it is only logged and the
				// user sees no toast.
				e.printStackTrace();
			}
		}

		@Override
		public void Error(String error) {
			
			// Any transport failure reported by ZsyHttp shows this one network toast, whatever the
			// error text is.
			Toast.makeText(ChanagePasswordActivity.this, "请检测网络设置",
					300).show();
		}
	};

	@Override
	protected void onDestroy() {
		// Drops the view references before super.onDestroy(); nothing after this point reads them.
		try {
			tv_title=null;
			button1=null;
			editText3=null;
			editText2=null;
			editText1=null;
			
			imageView01=null;
			imageView02=null;
			imageView2=null;
			
			im_left=null;
			im_right=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chanagepassword);
		// getExtras() returns null when the starting intent carried no extras.
		bundle = this.getIntent().getExtras();

		init();

	}

	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改登录密码");

		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.INVISIBLE);

		imageView2=(ImageView)findViewById(R.id.imageView2);
		imageView02=(ImageView)findViewById(R.id.imageView02);
		imageView01=(ImageView)findViewById(R.id.ImageView01);
		
		// These listeners reference editText1 to editText3, which are only assigned further down.
		// That works because clicks can only arrive after init() has returned.
		imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				editText1.setText("");
			}
		});
		
		imageView01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				editText2.setText("");
			}
		});
		
		imageView02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				editText3.setText("");
			}
		});
		
		button1 = (Button) findViewById(R.id.button1);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All emptiness checks come first, then the six-character minimum for each field,
				// then the match check; the first failing check shows its toast and stops.
				// Example: old "12345" with an empty new field shows the empty-new-password toast,
				// not the length toast.
				if (editText1.getText().toString().equals("")) {
					Toast.makeText(ChanagePasswordActivity.this, "旧密码不可为空",
							300).show();
				} else if (editText2.getText().toString().equals("")) {
					Toast.makeText(ChanagePasswordActivity.this, "新密码不可为空",
							300).show();
				} else if (editText3.getText().toString().equals("")) {
					Toast.makeText(ChanagePasswordActivity.this, "确认密码不可以空",
							300).show();	
				}else if(editText1.getText().toString().length()<6)
						{
				    Toast.makeText(ChanagePasswordActivity.this, "旧密码不能小于6位",
					300).show();	
				}else if(editText2.getText().toString().length()<6)
				{
				 Toast.makeText(ChanagePasswordActivity.this, "新密码不能小于6位",
			     300).show();	
			    }else if(editText3.getText().toString().length()<6)
			    {
			    Toast.makeText(ChanagePasswordActivity.this, "确认密码不能小于6位",
			    300).show();	
			    		
              }else if (!editText2.getText().toString()
                         .equals(editText3.getText().toString())) {
					// The comparison is exact, so case and trailing spaces count as differences.
					Toast.makeText(ChanagePasswordActivity.this, "两次输入密码不一致",
							300).show();
				} else {
					try {
						// editText3 is sent as the new password; by this point it equals
						// editText2. If the exception below is thrown, no request goes out and the
						// user gets no message.
						ZsyHttp http = new ZsyHttp(
								ChanagePasswordActivity.this,
								HttpStatic.modifypass(
										MyApplication.MySharedPreferences
												.readUid(), editText1.getText()
										.toString(),editText3.getText().toString()),
								results);
						http.getZsyHttp();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});

		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Explicitly starts AccountActivity instead of just finishing, then closes this
				// screen.
				Intent intent = new Intent(ChanagePasswordActivity.this,
						AccountActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	//清空数据
	public void QingKong() {
		// Empties the stored uid, city, county, default address, province and other saved fields,
		// and sets the login flag to false.
		MyApplication.MySharedPreferences.saveUid("");

		MyApplication.MySharedPreferences.saveCity("");
		MyApplication.MySharedPreferences.saveCityId("");

		MyApplication.MySharedPreferences.saveCountry("");
		MyApplication.MySharedPreferences.saveCountryId("");

		MyApplication.MySharedPreferences.saveLogin(false);
		MyApplication.MySharedPreferences.saveMorenAdress("");

		MyApplication.MySharedPreferences.savePutong("");

		MyApplication.MySharedPreferences.saveSheng("");
		MyApplication.MySharedPreferences.saveZaixian("");
	}
}
