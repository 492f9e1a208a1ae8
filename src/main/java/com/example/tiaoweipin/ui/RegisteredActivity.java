/*
 * Registration screen with two tabs, phone and ordinary, each backed by a fragment placed in
 * R.id.content_login. setTabSelection turns both underline views white and hides every fragment
 * that exists. In the same transaction it adds the chosen fragment the first time, with tag
 * "phone" or "putong", or shows it later, and colours that tab's underline. The fragments are
 * looked up by those tags in onCreate, so a recreated activity reuses them. init must run before
 * setTabSelection, because it binds the underline views that setTabSelection colours.
 */
package com.example.tiaoweipin.ui;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.frament.FramentPhone;
import com.example.tiaoweipin.frament.FramentPuTong;
import com.fenrilio.helper.activity.BaseActivity;

public class RegisteredActivity extends BaseActivity implements OnClickListener {
	
	TextView tv_phone,tv_putong,tv_title;
	View view_1,view_2;
	FragmentManager fragmentManager;
	FramentPhone framentPhone;
	FramentPuTong framentPuTong;
	ImageView im_left,im_right;
	
	@Override
	protected void onDestroy() {
		try{
			tv_putong=null;
			tv_phone=null;
			framentPhone=null;
			framentPuTong=null;
			fragmentManager=null;
			tv_title=null;
			im_left=null;
			im_right=null;
			view_2=null;
			view_1=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		fragmentManager=getFragmentManager();
		// After a recreation the tabs come back restored; they are taken up instead of added again.
		framentPhone=(FramentPhone)fragmentManager.findFragmentByTag("phone");
		framentPuTong=(FramentPuTong)fragmentManager.findFragmentByTag("putong");
		init();
		// Opens on the phone tab; this relies on init having bound view_1 and view_2.
		setTabSelection(0);
	}
	
	public void init(){
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("用户注册");
		
		im_right=(ImageView)findViewById(R.id.im_right);
		im_left=(ImageView)findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		im_left.setOnClickListener(this);
		
		tv_phone=(TextView)findViewById(R.id.tv_phon);
		tv_putong=(TextView)findViewById(R.id.tv_putong);
		tv_phone.setOnClickListener(this);
		tv_putong.setOnClickListener(this);
		view_1=findViewById(R.id.view_1);
		view_2=findViewById(R.id.view_2);
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phon:
			setTabSelection(0);
			break;
		case R.id.tv_putong:
			setTabSelection(1);
			break;
		case R.id.im_left:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index){
		clearSelection();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			view_1.setBackgroundColor(Color.parseColor("#33b9ae"));
			if(framentPhone==null){
				framentPhone=new FramentPhone();
				// The tag must match the findFragmentByTag lookup in onCreate, or a recreated
				// activity would add a second copy.
				transaction.add(R.id.content_login, framentPhone, "phone");
			}else {
				transaction.show(framentPhone);
			}
			break;
		case 1:
			view_2.setBackgroundColor(Color.parseColor("#33b9ae"));
			if(framentPuTong==null){
				framentPuTong=new FramentPuTong();
				transaction.add(R.id.content_login, framentPuTong, "putong");
			}else {
				transaction.show(framentPuTong);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void clearSelection() {
		view_1.setBackgroundColor(Color.WHITE);
		view_2.setBackgroundColor(Color.WHITE);
	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if(framentPhone!=null){
			transaction.hide(framentPhone);
		}
		if(framentPuTong!=null){
			transaction.hide(framentPuTong);
		}
	}

	
}
