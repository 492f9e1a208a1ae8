/*
 * Settings screen with rows for clearing the cache, checking for updates and opening the about
 * page, image toggles for location and push preferences, and a logout button. MyApplication.isShow
 * is true from onCreate until onDestroy, marking that this screen is open. Logout calls QingKong,
 * which blanks the stored user data and empties the cart, and then closes the screen. Each toggle
 * gets its click listener first and then its initial state from the stored preferences.
 */
package com.example.tiaoweipin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.AdressMDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.utils.ProgressUtil;
import com.example.tiaoweipin.view.ShopCount;
import com.fenrilio.helper.activity.BaseActivity;
import com.umeng.update.UmengUpdateAgent;

public class SetActivity extends BaseActivity {
	RelativeLayout relativeLayout3,relativeLayout4,relativeLayout5;
	Button bt_tuichu;
	TextView tv_title;
	ImageView im_left,im_right,imageView1,ImageView01;
	
	boolean isimag1=true,isimag2=false;
	
	@Override
	protected void onDestroy() {
		try{
			tv_title=null;
			im_left=null;
			im_right=null;
			bt_tuichu=null;
			relativeLayout3.removeAllViews();
			relativeLayout3=null;
			relativeLayout4.removeAllViews();
			relativeLayout4=null;
			relativeLayout5.removeAllViews();
			relativeLayout5=null;
			ImageView01=null;
			imageView1=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
		// Reset only after the base teardown, so the flag stays true for the whole life of the
		// screen.
		MyApplication.isShow=false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.isShow=true;
		setContentView(R.layout.activity_set);
		init();
	}
	
	public void init(){
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("设置");
		
		im_right=(ImageView)findViewById(R.id.im_right);
		im_left=(ImageView)findViewById(R.id.im_left);
		im_right.setVisibility(View.INVISIBLE);
		im_left.setVisibility(View.VISIBLE);
		
		
		bt_tuichu=(Button)findViewById(R.id.button1);
		bt_tuichu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stored user data is cleared before the screen closes, so the screen beneath
				// resumes with no logged-in user.
				QingKong();
				finish();
			}
		});
		
		
		im_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		relativeLayout3=(RelativeLayout)findViewById(R.id.relativeLayout3);
		relativeLayout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(SetActivity.this)
					.setTitle("清除缓存")
					.setMessage("是否清除缓存")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Clearing the cache resets the current address to an empty
								// AdressMDTO, drops cached bitmaps and the cart, and then
								// refreshes the home screen. The static HomeActivity.activity must
								// already be set when this runs.
								MyApplication.MySharedPreferences.saveCurrentAddress(new AdressMDTO());
								MyApplication.UtilAsyncBitmap.clear();
								MyApplication.ShopCarAction.clear();
								HomeActivity.activity.refresh();
								Toast.makeText(SetActivity.this, "清除缓存成功", 300).show();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		
		relativeLayout4=(RelativeLayout)findViewById(R.id.relativeLayout4);
		relativeLayout4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A progress bar is shown first, then the Umeng update check is started for this
				// activity.
				ProgressUtil.INSTANCE.startProgressBar(SetActivity.this);
				UmengUpdateAgent.update(SetActivity.this);
			}
		});
		
		imageView1=(ImageView)findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The view itself is handed over so the preference helper can show the new state
				// on it.
				MyApplication.MySharedPreferences.changeIsLocation(imageView1);
			}
		});
		// Shows the stored location setting when the screen opens.
		MyApplication.MySharedPreferences.readIsLocation(imageView1);
		
		ImageView01=(ImageView)findViewById(R.id.ImageView01);
		ImageView01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyApplication.MySharedPreferences.changeIsPush(ImageView01);
			}
		});
		// Shows the stored push setting when the screen opens.
		MyApplication.MySharedPreferences.readIsPush(ImageView01);
		relativeLayout5=(RelativeLayout)findViewById(R.id.relativeLayout5);
		relativeLayout5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SetActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		
	}
		
		/**
		 * Logs the user out locally. Every stored profile and address string is set to "", binding
		 * is set to false and the current address to an empty AdressMDTO. The cart is cleared and
		 * the cart badge count is sent as 0 so it matches the empty cart.
		 */
		public void QingKong(){
			MyApplication.MySharedPreferences.saveUid("");
			MyApplication.MySharedPreferences.saveIcon("");
			MyApplication.MySharedPreferences.saveName("");
			MyApplication.MySharedPreferences.saveCity("");
			MyApplication.MySharedPreferences.saveCityId("");
			MyApplication.MySharedPreferences.saveCountry("");
			MyApplication.MySharedPreferences.saveCountryId("");
			MyApplication.MySharedPreferences.saveMorenAdress("");
			MyApplication.MySharedPreferences.savePutong("");
			MyApplication.MySharedPreferences.saveSheng("");
			MyApplication.MySharedPreferences.saveZaixian("");
			MyApplication.MySharedPreferences.saveBinding(false);
			MyApplication.MySharedPreferences.saveCurrentAddress(new AdressMDTO());
			MyApplication.ShopCarAction.clear();
			ShopCount.sendCount(SetActivity.this, 0);
		}



}
