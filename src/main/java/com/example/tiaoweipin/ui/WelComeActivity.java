/*
 * First screen at launch. When MySharedPreferences.readLogin() returns true, it goes straight on
 * to HuanYingActivity and closes. Otherwise it shows a four-page swipeable intro with one dot per
 * page. Page changes reach seleTab through pageListener, which highlights the dot matching the
 * selected page.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.WelcomeActivityAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.fenrilio.helper.activity.BaseActivity;

import java.util.ArrayList;

public class WelComeActivity extends BaseActivity
{
	private WelcomeActivityAdapter vpAdapter; //viewPager Adapter
	private ViewPager vp;
	private ArrayList<View> views;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;

	@Override
	protected void onDestroy() {

		// The null checks cover the readLogin branch, where initViews never runs and these fields
		// stay null.
		if (vp != null) {
			vp.removeAllViews();
			vp = null;
		}

		vpAdapter = null;

		if (views != null) {
			views.clear();
			views = null;
		}

		imageView4 = null;

		imageView3 = null;

		imageView2 = null;

		imageView1 = null;

		super.onDestroy();


	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// This path finishes without building the pager or the dot views.
		if (MyApplication.MySharedPreferences.readLogin()){
			Intent intent = new Intent(WelComeActivity.this, HuanYingActivity.class);
			startActivity(intent);
			finish();
		}
		else{
			initViews();
		}
	}

	private void initViews()
	{
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);

		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// Insertion order sets the page index seleTab receives: this first layout is page 0, which
		// lights imageView1.
		views.add(inflater.inflate(R.layout.activity_wel_vp, null));
		views.add(inflater.inflate(R.layout.activity_wel_vp1, null));
		views.add(inflater.inflate(R.layout.activity_wel_vp2, null));
		views.add(inflater.inflate(R.layout.activity_wel_vp3, null));
		vpAdapter = new WelcomeActivityAdapter(views, WelComeActivity.this);
		vp = (ViewPager) findViewById(R.id.mViewPager);
		vp.setAdapter(vpAdapter);
		// Only onPageSelected acts; the scroll and state callbacks are empty.
		vp.setOnPageChangeListener(pageListener);
		vp.setCurrentItem(0);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			seleTab(position);
		}

	};


	/**
	 * The selected page's dot gets dian1 and the other three get dian2. An index outside 0 to 3
	 * changes no dot but is still logged.
	 */
	public void seleTab(int currIndex)
	{
		if (currIndex == 0)
		{
			imageView1.setBackgroundResource(R.drawable.dian1);
			imageView2.setBackgroundResource(R.drawable.dian2);
			imageView3.setBackgroundResource(R.drawable.dian2);
			imageView4.setBackgroundResource(R.drawable.dian2);
		}
		else if (currIndex == 1)
		{
			imageView1.setBackgroundResource(R.drawable.dian2);
			imageView2.setBackgroundResource(R.drawable.dian1);
			imageView3.setBackgroundResource(R.drawable.dian2);
			imageView4.setBackgroundResource(R.drawable.dian2);
		}
		else if (currIndex == 2)
		{
			imageView1.setBackgroundResource(R.drawable.dian2);
			imageView2.setBackgroundResource(R.drawable.dian2);
			imageView3.setBackgroundResource(R.drawable.dian1);
			imageView4.setBackgroundResource(R.drawable.dian2);
		}
		else if (currIndex == 3)
		{
			imageView1.setBackgroundResource(R.drawable.dian2);
			imageView2.setBackgroundResource(R.drawable.dian2);
			imageView3.setBackgroundResource(R.drawable.dian2);
			imageView4.setBackgroundResource(R.drawable.dian1);
		}
		Log.e("zsy", "currIndex=" + currIndex);
	}
}
