/*
 * Account-security screen with two rows and a label. The label reads "unbind phone" or "bind
 * phone" depending on the binding flag in MyApplication.MySharedPreferences. The flag is read
 * again in every onResume, so the label matches after the user returns from another screen.
 * Tapping a row opens either BindingActivity or ChanagePasswordActivity and closes this screen.
 * The back arrow and the back key also close it.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.fenrilio.helper.activity.BaseActivity;

public class AccountActivity extends BaseActivity implements View.OnClickListener  {
	RelativeLayout re_account;
	RelativeLayout re_binding;
	TextView tv_title;
	ImageView im_right,im_left;
	TextView TextView01;
	@Override
	protected void onDestroy() {
		// If init never ran, the row fields are null and the NullPointerException is caught here,
		// so super.onDestroy still runs.
		try{
			re_binding.removeAllViews();
			re_account.removeAllViews();
    		re_account=null;
    		re_binding=null;
    		TextView01=null;tv_title=null;
    	}
		catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		init();
	}
	@Override
	protected void onResume() {
		// onResume runs after onCreate, so init has already assigned TextView01 before it is used
		// here.
		if(MyApplication.MySharedPreferences.readBinding()){
			TextView01.setText("解除手机绑定");
		}
		else{
			TextView01.setText("绑定手机号码");
		}
		super.onResume();
	}
	public void init() {
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账户安全");
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		TextView01=(TextView)findViewById(R.id.TextView01);
		re_binding=(RelativeLayout)findViewById(R.id.re_binding);
    	re_binding.setOnClickListener(this);
    	re_account=(RelativeLayout)findViewById(R.id.re_account);
    	re_account.setOnClickListener(this);
    	im_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.re_binding:
			//切换页面
			startActivity(new Intent(this, BindingActivity.class));
			// Finishing after the new screen starts keeps this screen off the back stack, so
			// backing out of binding does not return here.
			finish();
			break;
		case R.id.re_account:
			startActivity(new Intent(this, ChanagePasswordActivity.class));
			finish();
			break;
		default:break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes, and the key event is still passed on to the base class.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
