/*
 * Shows the activity_huanying layout for 2000 ms, then starts HomeActivity and finishes itself, so
 * back does not return here.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.tiaoweipin.R;
import com.fenrilio.helper.activity.BaseActivity;

public class HuanYingActivity extends BaseActivity{
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huanying);
		handler.postDelayed(runnable, 2000);
	}
	/**
	 * A field initializer, so it already exists when onCreate posts it.
	 */
	Runnable runnable = new Runnable(){
		@Override
		public void run() {
			startActivity(new Intent(HuanYingActivity.this,HomeActivity.class));
			finish();
		}
	};
}
