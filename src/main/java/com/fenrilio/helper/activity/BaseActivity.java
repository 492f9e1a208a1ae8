/*
 * Base activity that pushes itself onto the AppManager stack when created and removes itself when
 * destroyed, so the stack tracks live activities. startVerifyActivity launches a class through a
 * new or given intent.
 */
package com.fenrilio.helper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrilio.helper.app.AppManager;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.INSTANCE.addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.INSTANCE.finishActivity(this);
	}
	
	public void startVerifyActivity(Class<?> clazz){
		startVerifyActivity(clazz, new Intent());
	}
	
	public void startVerifyActivity(Class<?> clazz, Intent intent) {
		super.startActivity(intent.setClass(this, clazz));
	}
	
}
