/*
 * Hosts the app's five bottom tabs, each backed by a fragment that is created on first selection
 * and then kept in inner_frame. setTabSelection is the single switching path: it records the index
 * in currentFragment, greys every tab, hides every fragment created so far, then adds or shows the
 * chosen one in one transaction. currentFragment is later read by onResume, refresh and the back
 * key. Two broadcast receivers are registered in onCreate and unregistered in onDestroy. Each
 * finishes a fixed set of activities through AppManager, then jumps to tab 3 or tab 1.
 */
package com.example.tiaoweipin.ui;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.fenrilio.helper.app.AppManager;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.frament.FramentFive;
import com.example.tiaoweipin.frament.FramentFour;
import com.example.tiaoweipin.frament.FramentOne;
import com.example.tiaoweipin.frament.FramentSix;
import com.example.tiaoweipin.frament.FramentThree;
import com.example.tiaoweipin.frament.FramentTwo;
import com.example.tiaoweipin.view.ExitDialog;
import com.fenrilio.helper.activity.BaseActivity;
import com.umeng.update.UmengUpdateAgent;

public class HomeActivity extends BaseActivity implements View.OnClickListener,FramentFour.OnArticleSelectedListener{
	
	/**
	 * 底部下标选中颜色
	 */
	TextView tv_home_shouye,tv_home_fenlei,tv_home_shousuo,tv_home_gouwuche,tv_home_yhzx;
	/**
	 * 底部标签
	 */
	LinearLayout home_sy,home_fl,home_ss,home_gwc,home_gr;
	/**
	 * 底部标签背景
	 */
	LinearLayout home_bg;
	/**
	 * 底部标签图片
	 */
	ImageView home_im_gr,home_im_gwc,home_im_ss,home_im_fl,home_im_sy;
	
	/**
	 * 退出
	 */
	public static final int RESULT_FINISH = 0x0111;
	/**
	 * Obtained in onCreate before init(), because init ends with setTabSelection(0), which begins
	 * a transaction on it.
	 */
	FragmentManager fragmentManager;

	/**
	 * Each stays null until its tab is first selected; setTabSelection and hideFragments treat
	 * null as "never added to the container".
	 */
	FramentOne framentOne;
	FramentTwo framentTwo;
	FramentThree framentThree;
	FramentFour framentFour;
	FramentFive framentFive;
	FramentSix framentSix;
	/**
	 * Created with the instance so that the same objects registered in onCreate can be
	 * unregistered in onDestroy.
	 */
	Receiver receiver = new Receiver();
	TwoReceiver twoReceiver = new TwoReceiver();
	/**
	 * Set in onCreate to the running instance so it can be reached statically; cleared when that
	 * instance is destroyed.
	 */
	public static HomeActivity activity;
	/**
	 * Index 0 to 4 of the selected tab. It starts at 0, matching the tab init() selects.
	 */
	int currentFragment;
	@Override
	protected void onDestroy() {
		// Any exception here is only printed, so the receivers are still unregistered and
		// super.onDestroy still runs.
		try{
			home_sy.removeAllViews();
			home_fl.removeAllViews();
			home_ss.removeAllViews();
			home_gwc.removeAllViews();
			home_gr.removeAllViews();
			home_bg.removeAllViews();
			
			
			home_bg = null;
			home_gr = null;
			home_gwc = null;
			home_ss = null;
			home_fl = null;
			home_sy = null;
			
			home_im_gr = null;
			home_im_gwc = null;
			home_im_ss = null;
			home_im_fl = null;
			home_im_sy = null;
			
			framentOne = null;
			framentTwo = null;
			framentThree = null;
			framentFour = null;
			framentFive = null;
			fragmentManager = null;
			
			tv_home_yhzx = null;
			tv_home_gouwuche = null;
			tv_home_shousuo = null;
			tv_home_fenlei = null;
			tv_home_shouye = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		unregisterReceiver(receiver);
		unregisterReceiver(twoReceiver);
		// A newer instance may already have set the static in its own onCreate; the comparison
		// keeps that reference from being cleared.
		if (activity == this) activity = null;
		super.onDestroy();
	}
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = HomeActivity.this;
		setContentView(R.layout.activity_main);
		fragmentManager = getFragmentManager();
		// Marks the user as logged in every time this screen is created.
		MyApplication.MySharedPreferences.saveLogin(true);
		init();
		// Registered at runtime and matched only by the action strings Receiver.ACTION and
		// TwoReceiver.ACTION. They must stay registered until the unregisterReceiver calls in
		// onDestroy.
		IntentFilter filter = new IntentFilter(Receiver.ACTION);
		registerReceiver(receiver, filter);
		IntentFilter filter2 = new IntentFilter(TwoReceiver.ACTION);
		registerReceiver(twoReceiver, filter2);
		  //友盟更新
		UmengUpdateAgent.update(this); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		// When the cart tab (3) is showing and its fragment exists, cart data is refreshed on
		// return to this screen.
		if(currentFragment==3&&framentFour!=null){
			MyApplication.ShopCarAction.refresh();
		}
	}
	/**
	 * All views must be looked up before the final setTabSelection(0), because clearSelection and
	 * the chosen case touch every tab's text and icon.
	 */
	public void init(){
		tv_home_shouye = (TextView)findViewById(R.id.tv_home_shouye);
		tv_home_fenlei = (TextView)findViewById(R.id.tv_home_fenlei);
		tv_home_shousuo = (TextView)findViewById(R.id.tv_home_shousuo);
		tv_home_gouwuche = (TextView)findViewById(R.id.tv_home_gouwuche);
		tv_home_yhzx = (TextView)findViewById(R.id.tv_home_yhzx);
		home_sy = (LinearLayout)findViewById(R.id.home_sy);
		home_fl = (LinearLayout)findViewById(R.id.home_fl);
		home_ss = (LinearLayout)findViewById(R.id.home_ss);
		home_gwc = (LinearLayout)findViewById(R.id.home_gwc);
		home_gr = (LinearLayout)findViewById(R.id.home_gr);
		
		home_bg = (LinearLayout)findViewById(R.id.home_bg);
		home_sy.setOnClickListener(this);
		home_fl.setOnClickListener(this);
		home_ss.setOnClickListener(this);
		home_gwc.setOnClickListener(this);
		home_gr.setOnClickListener(this);
		
		home_im_sy = (ImageView)findViewById(R.id.home_im_sy);
		
		home_im_fl = (ImageView)findViewById(R.id.home_im_fl);
		home_im_ss = (ImageView)findViewById(R.id.home_im_ss);
		home_im_gwc = (ImageView)findViewById(R.id.home_im_gwc);
		home_im_gr = (ImageView)findViewById(R.id.home_im_gr);
		setTabSelection(0);
	}
	@Override
	public void onClick(View v) {
		// Maps each tab container to its index. For example, home_gwc gives 3, the cart tab.
		switch (v.getId()) {
		case R.id.home_sy:
			setTabSelection(0);
			break;
		case R.id.home_fl:
			setTabSelection(1);
			break;
		case R.id.home_ss:
			setTabSelection(2);
			break;
		case R.id.home_gwc:
			setTabSelection(3);
			break;
		case R.id.home_gr:
			setTabSelection(4);
			break;

		default:
			break;
		}
	}
	/**
	 * The steps run in a fixed order: reset the visuals, hide all, then highlight and add or show
	 * one. Example: the first call with 3 creates FramentFour and adds it. A later call with 3
	 * hides the others, shows it, and calls reset then refreshData. commitAllowingStateLoss lets
	 * this run after the state is saved, such as from a broadcast while in the background, without
	 * commit()'s IllegalStateException.
	 */
	@SuppressLint("NewApi") private void setTabSelection(int index) {
		currentFragment = index;
		clearSelection();
		FragmentTransaction transaction;
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			home_im_sy.setImageResource(R.drawable.tab_sy2);
			home_bg.setBackgroundResource(R.drawable.tab_bg1);
			tv_home_shouye.setTextColor(Color.parseColor("#33B9AE"));
			if (framentOne == null) {
				framentOne = new FramentOne();
				transaction.add(R.id.inner_frame, framentOne);
			} else {
				transaction.show(framentOne);
			}
			break;
		case 1:
			home_im_fl.setImageResource(R.drawable.tab_fl2);
			home_bg.setBackgroundResource(R.drawable.tab_bg2);
			tv_home_fenlei.setTextColor(Color.parseColor("#33B9AE"));
			if (framentTwo == null) {
				framentTwo = new FramentTwo();
				transaction.add(R.id.inner_frame, framentTwo);
			} else {
				transaction.show(framentTwo);
			}
			break;
		// Index 2 is backed by framentSix.
		case 2:
			home_im_ss.setImageResource(R.drawable.changgouqingdan_select);
			home_bg.setBackgroundResource(R.drawable.tab_bg3);
			tv_home_shousuo.setTextColor(Color.parseColor("#33B9AE"));
			if (framentSix == null) {
				framentSix = new FramentSix();
				transaction.add(R.id.inner_frame, framentSix);
			} else {
				transaction.show(framentSix);
			}
			break;
		case 3:
			home_im_gwc.setImageResource(R.drawable.tab_car2);
			home_bg.setBackgroundResource(R.drawable.tab_bg4);
			tv_home_gouwuche.setTextColor(Color.parseColor("#33B9AE"));
			if (framentFour == null) {
				framentFour = new FramentFour();
				transaction.add(R.id.inner_frame, framentFour);
			} else {
				transaction.show(framentFour);
				// Each time the existing cart fragment is reselected, it is reset and its data
				// reloaded.
				framentFour.reset();
				framentFour.refreshData();
			}
			break;
		case 4:
			home_im_gr.setImageResource(R.drawable.tab_gr2);
			home_bg.setBackgroundResource(R.drawable.tab_bg5);
			tv_home_yhzx.setTextColor(Color.parseColor("#33B9AE"));
			if (framentFive == null) {
				framentFive = new FramentFive();
				transaction.add(R.id.inner_frame, framentFive);
			} else {
				transaction.show(framentFive);
			}
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Sets all five tabs to grey text and unselected icons; setTabSelection then highlights one.
	 * The shared home_bg background is not touched here, since every case of setTabSelection sets
	 * it.
	 */
	private void clearSelection() {
		int color = Color.parseColor("#c7c7c7");
		tv_home_shouye.setTextColor(color);
		tv_home_fenlei.setTextColor(color);
		tv_home_shousuo.setTextColor(color);
		tv_home_gouwuche.setTextColor(color);
		tv_home_yhzx.setTextColor(color);
		home_im_sy.setImageResource(R.drawable.tab_sy);
		home_im_fl.setImageResource(R.drawable.tab_fl);
		home_im_ss.setImageResource(R.drawable.changgouqingdan);
		home_im_gwc.setImageResource(R.drawable.tab_car);
		home_im_gr.setImageResource(R.drawable.tab_gr);
	}

	/**
	 * Only fragments already created are hidden; null ones were never added, so they are skipped.
	 */
	@SuppressLint("NewApi") private void hideFragments(FragmentTransaction transaction) {
		if (framentOne != null) {
			transaction.hide(framentOne);
		}
		if (framentTwo != null) {
			transaction.hide(framentTwo);
		}
		if (framentSix != null) {
			transaction.hide(framentSix);
		}
		if (framentFour != null) {
			transaction.hide(framentFour);
		}
		if (framentFive != null) {
			transaction.hide(framentFive);
		}

	}

	/**
	 * The old fragments are removed and their references dropped, so setTabSelection creates a new
	 * fragment for the current tab now. Other tabs are recreated on their next selection.
	 * framentSix is not cleared, so tab 2 keeps its instance.
	 */
	public void refresh() {
		// The removals are committed in their own transaction before setTabSelection opens the
		// next one. Because the fields are nulled, that call takes its "create and add" branch.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (android.app.Fragment f : new android.app.Fragment[] { framentOne, framentTwo, framentFour, framentFive })
			if (f != null)
				transaction.remove(f);
		transaction.commitAllowingStateLoss();
		framentOne = null;
		framentTwo = null;
		framentThree = null;
		framentFour = null;
		framentFive = null;
		setTabSelection(currentFragment);
	}
	@Override
	public void onArticleSelected() {
		setTabSelection(3);// 跳转到购物车

	}

	@Override
	public void sylistioner() {
		setTabSelection(0);
		
	}
	
	/** 处理返回键：首页弹出退出对话框，其他标签回到首页 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any tab other than 0 returns to tab 0. This method returns false for every key and never
		// calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (currentFragment) {
			case 0:
				new ExitDialog(HomeActivity.this){
					@Override
					protected void onExit() {
						// The dialog's exit action first finishes this activity through
						// AppManager, then asks AppManager to exit the app.
						AppManager.getAppManager().finishActivity(HomeActivity.class);
						AppManager.getAppManager().AppExit(HomeActivity.this);
					}
					
				}.show();
				break;
			default:
				setTabSelection(0);
				break;
			}
		}
		return false;
	}
	public boolean isLogin(){
		// Returns false exactly when the stored uid equals the empty string. readUid must not
		// return null, or equals throws.
		if(MyApplication.MySharedPreferences.readUid().equals("")){
			return false;
		}
		return true;
	}
	/**
	 * Receivers registered at runtime get onReceive on the main thread, which is why
	 * setTabSelection can touch views here. This one closes the listed activities, then opens the
	 * cart tab.
	 */
	public class Receiver extends BroadcastReceiver {
		public static final String ACTION = "HomeActivity";
		@Override
		public void onReceive(Context context, Intent intent) {
			AppManager.getAppManager().finishActivity(TuanGouSPActivity.class);
			AppManager.getAppManager().finishActivity(TeJiaActivity.class);
			AppManager.getAppManager().finishActivity(NewPinActivity.class);
			AppManager.getAppManager().finishActivity(PalmActivity.class);
			AppManager.getAppManager().finishActivity(MyCollectionActivity.class);
			AppManager.getAppManager().finishActivity(LookHistory.class);
			AppManager.getAppManager().finishActivity(SouSuoListActivity.class);
			AppManager.getAppManager().finishActivity(ActivityThree.class);
			setTabSelection(3);
		}
	}
	/**
	 * Same activity cleanup as Receiver, but it lands on tab 1 instead of tab 3.
	 */
	public class TwoReceiver extends BroadcastReceiver {
		public static final String ACTION = "TwoReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			AppManager.getAppManager().finishActivity(TuanGouSPActivity.class);
			AppManager.getAppManager().finishActivity(TeJiaActivity.class);
			AppManager.getAppManager().finishActivity(NewPinActivity.class);
			AppManager.getAppManager().finishActivity(PalmActivity.class);
			AppManager.getAppManager().finishActivity(MyCollectionActivity.class);
			AppManager.getAppManager().finishActivity(LookHistory.class);
			AppManager.getAppManager().finishActivity(SouSuoListActivity.class);
			AppManager.getAppManager().finishActivity(ActivityThree.class);
			setTabSelection(1);
		}
	}



}
