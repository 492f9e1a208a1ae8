/*
 * Shows a password-success screen whose button and the back key both open LoginActivity and finish
 * this screen.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.tiaoweipin.R;
import com.fenrilio.helper.activity.BaseActivity;

public class SuccPassWordActivity extends BaseActivity{
	Button bt_password_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_succpassword);
		bt_password_login=(Button) this.findViewById(R.id.bt_password_login);
		bt_password_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SuccPassWordActivity.this,LoginActivity.class));
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is still passed to the superclass after LoginActivity starts.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(this,LoginActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
