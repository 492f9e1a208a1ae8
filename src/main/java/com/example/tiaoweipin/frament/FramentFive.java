/*
 * Shows the account page, switching between a logged-out panel and a logged-in panel that is
 * filled with the stored name and avatar. A stored uid that is not empty is the only test for
 * "logged in": initInfo uses it to pick the panel, and most clicks use it to choose between the
 * target screen and LoginActivity. initInfo runs when the view is created, on every resume, and
 * whenever a local broadcast with Receiver.ACTION arrives. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, so those two calls must stay paired. For the
 * avatar, a stored icon URL wins; without one, a pending local photo is shown and uploaded, or
 * else the picture URL is fetched from the server.
 */
package com.example.tiaoweipin.frament;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.ui.AccountActivity;
import com.example.tiaoweipin.ui.AddOrderActivity;
import com.example.tiaoweipin.ui.AddressManagementActivity;
import com.example.tiaoweipin.ui.GuanService;
import com.example.tiaoweipin.ui.LoginActivity;
import com.example.tiaoweipin.ui.LookHistory;
import com.example.tiaoweipin.ui.MyCollectionActivity;
import com.example.tiaoweipin.ui.PeosonalPop;
import com.example.tiaoweipin.ui.SetActivity;
import com.example.tiaoweipin.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FramentFive extends Fragment implements View.OnClickListener {
	Button bt_fr_login;
	TextView bt_fr_login1;
	RelativeLayout re_qb,re_dzf,re_dsh,re_wode,re_liulan,re_adress,re_anquan,re_guanjia;
	ImageView im_right;
	
	RoundImageView im_fr_name;
	
	/**
	 * Kept as fields so that onDestroyView unregisters the same manager and receiver instance that
	 * onCreateView registered.
	 */
	private LocalBroadcastManager localBroadcastManager;  
	private Receiver receiver;
	LinearLayout lv_nologin,lv_onlogin;
	
	View titleLayout;
	private int width;
	private int height;
	
	private View relativeLayout_youliao;
	PopupWindow mPopupWindow;
	
	public static int flg=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fiveView=inflater.inflate(R.layout.activity_frament_five, null);
		// Registration happens before any view is bound, so a broadcast arriving later always
		// finds the fields set.
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity()); 
		receiver=new Receiver();
		//注册   
		localBroadcastManager.registerReceiver(receiver, new IntentFilter(Receiver.ACTION));
		
		titleLayout=fiveView.findViewById(R.id.titleLayout);
		//*************自适应*******************
		DisplayMetrics dm1 = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm1);
		width = dm1.widthPixels;
		height = dm1.heightPixels;
		ViewGroup.LayoutParams params1 =titleLayout.getLayoutParams();
		params1.width =width;
		// The title bar is kept at a fixed ratio of the screen width, for example 1080 px wide
		// gives 1080*4/27 = 160 px tall; multiplying before dividing keeps integer division from
		// truncating the ratio to zero.
		params1.height=width*4/27;
		titleLayout.setLayoutParams(params1);
		
		
		
		relativeLayout_youliao=fiveView.findViewById(R.id.relativeLayout_youliao);
		//*************自适应*******************
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		ViewGroup.LayoutParams params =relativeLayout_youliao.getLayoutParams();
		params.width =width;
		// The banner area is one third of the screen width, for example 1080 px wide gives 360 px
		// tall.
		params.height=width/3;
		relativeLayout_youliao.setLayoutParams(params);
		
		bt_fr_login=(Button) fiveView.findViewById(R.id.bt_fr_login);
		bt_fr_login.setOnClickListener(this);
		bt_fr_login1=(TextView) fiveView.findViewById(R.id.bt_fr_login_five);
		
		im_right=(ImageView) fiveView.findViewById(R.id.im_right);
		im_right.setImageResource(R.drawable.sz);
		im_right.setOnClickListener(this);
		re_anquan=(RelativeLayout) fiveView.findViewById(R.id.re_anquan);
		re_anquan.setOnClickListener(this);
		re_guanjia=(RelativeLayout) fiveView.findViewById(R.id.re_guanjia);
		re_guanjia.setOnClickListener(this);
		re_adress=(RelativeLayout) fiveView.findViewById(R.id.re_adress);
		re_adress.setOnClickListener(this);
		re_liulan=(RelativeLayout) fiveView.findViewById(R.id.re_liulan);
		re_liulan.setOnClickListener(this);
		re_qb=(RelativeLayout) fiveView.findViewById(R.id.re_qb);
		re_qb.setOnClickListener(this);
		re_wode=(RelativeLayout) fiveView.findViewById(R.id.re_wode);
		re_wode.setOnClickListener(this);
		re_dsh=(RelativeLayout) fiveView.findViewById(R.id.re_dsh);
		re_dsh.setOnClickListener(this);
		re_dzf=(RelativeLayout) fiveView.findViewById(R.id.re_dzf);
		re_dzf.setOnClickListener(this);
		
		lv_nologin=(LinearLayout) fiveView.findViewById(R.id.lv_nologin);
		lv_onlogin=(LinearLayout) fiveView.findViewById(R.id.lv_onlogin);
		
		im_fr_name=(RoundImageView) fiveView.findViewById(R.id.im_fr_name);
		im_fr_name.setOnClickListener(this);
		
		// Must come after every findViewById above, because initInfo writes to the panels, the
		// name text and the avatar view.
		initInfo();
		return fiveView;
	}

	@Override
	public void onResume() {
		// Refreshing on every resume makes a login or profile change made in another activity show
		// up when the user comes back.
		initInfo();
		super.onResume();
	}

	private void initInfo() {
		// An empty uid means logged out, the same test isLogin uses.
		if(MyApplication.MySharedPreferences.readUid().equals("")){
			//未登陆
			lv_nologin.setVisibility(View.VISIBLE);
			lv_onlogin.setVisibility(View.GONE);
		}else{
			//已登陆
			lv_nologin.setVisibility(View.GONE);
			lv_onlogin.setVisibility(View.VISIBLE);
			
			// icon and name are kept in fields; when logged out they are not reset, so icon keeps
			// its previous value (null at first) and the avatar check below still runs.
			icon=MyApplication.MySharedPreferences.readIcon();
			name=MyApplication.MySharedPreferences.readName();
			bt_fr_login1.setText(name);
			MyApplication.UtilAsyncBitmap.get(icon, im_fr_name);
			
		}
		// Runs only when there is no stored icon. A non-empty photoPath means a local photo is
		// waiting: it is shown at once and uploaded, and the upload's success handler clears
		// photoPath, so later calls fall through to the server fetch.
		if(icon==null||"".equals(icon)){
			if(!MyApplication.photoPath.equals("")){
				im_fr_name.setImageBitmap(BitmapFactory.decodeFile(MyApplication.photoPath));
				httpchuanhead();
			}else{
				//获取用户头像
				try {
					// Asks the server for the picture of the stored uid; the reply is handled by
					// results, which loads it into im_fr_name.
					ZsyHttp http=new ZsyHttp(getActivity(), HttpStatic.getuserpic(MyApplication.MySharedPreferences.readUid()), results);
					http.getZsyHttp();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}	
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_fr_login:
			Intent it=new Intent(getActivity(), LoginActivity.class);
			startActivity(it);
			break;
		case R.id.im_fr_name:
			//个人中心
				Intent intent = new Intent(getActivity(), PeosonalPop.class);
                startActivity(intent);
			break;
		case R.id.re_dzf:
			// The three order rows open AddOrderActivity with order_id "2", "3" or "1" and set
			// FramentOne.flag to 7, 8 or 9 before starting it; logged-out users are sent to
			// LoginActivity instead.
			if(isLogin()){
				Intent xin=new Intent(getActivity(), AddOrderActivity.class);
				xin.putExtra("order_id", "2");
				FramentOne.flag=7;
				startActivity(xin);
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.re_dsh:
			if(isLogin()){
				Intent xin=new Intent(getActivity(), AddOrderActivity.class);
				xin.putExtra("order_id", "3");
				FramentOne.flag=8;
				startActivity(xin);
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.re_qb:
			if(isLogin()){
				Intent xin=new Intent(getActivity(), AddOrderActivity.class);
				xin.putExtra("order_id", "1");
				FramentOne.flag=9;
				startActivity(xin);
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.re_wode:
			if(isLogin()){
				startActivity(new Intent(getActivity(), MyCollectionActivity.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.re_liulan:
			if(isLogin()){
				startActivity(new Intent(getActivity(), LookHistory.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.re_adress:
			if(isLogin()){
				startActivity(new Intent(getActivity(), AddressManagementActivity.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.re_anquan:
			if(isLogin()){
				startActivity(new Intent(getActivity(), AccountActivity.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}

			break;
		case R.id.re_guanjia:
			if(isLogin()){
				startActivity(new Intent(getActivity(), GuanService.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.im_right:
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;

		default:
			break;
		}
	}
	//判断是否登陆
	public boolean isLogin(){
		// Returns true exactly when the stored uid is not the empty string.
		if(!MyApplication.MySharedPreferences.readUid().equals("")){
			return true;
		}else{
			return false;
		}
    }
	
	public void httpchuanhead(){

		// The photo goes in the "pic" field. If the file is not found, the exception is only
		// logged and the post still goes out without the file.
		AjaxParams params = new AjaxParams();
		File file;
		try {
			file = new File(MyApplication.photoPath);
			params.put("pic", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		// The upload is tried up to 3 times, with a timeout of 5000 ms.
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(5000);
		try {
			finalHttp.post(HttpStatic.settouxiang(MyApplication.MySharedPreferences.readUid()), params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					// The callback can arrive after the fragment is detached, when getActivity()
					// is null, so the toast is skipped then.
					if(getActivity()!=null)
						Toast.makeText(getActivity(), "您的网络异常，情监测您的网络", 300).show();
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(String arg0) {
					// Uploaded: from now on the picture is the user's at the shop.
					MyApplication.photoPath = "";
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Parses the picture reply. For any message other than "2", picurl is appended to
	 * HttpStatic.picurl and loaded into the avatar. Malformed JSON is only logged, leaving the
	 * current image.
	 */
	Results results=new Results() {
		@Override
		public void Successful(String succ) {
			try {
				JSONObject object=new JSONObject(succ);
				if(!object.getString("message").equals("2")){
					MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+object.getString("picurl"), im_fr_name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void Error(String error) {
			try {
				// Wrapped in try because a detached fragment has no activity for the toast; the
				// failure is only logged.
				Toast.makeText(getActivity(), "请检测网络设置", 300).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Filled by initInfo when logged in; icon also decides whether the fallback avatar branch
	 * runs.
	 */
	private String icon;
	private String name;
	
	/**
	 * A non-static inner class, so onReceive can call the enclosing fragment's initInfo; senders
	 * must use ACTION as the intent action to trigger a refresh.
	 */
	public class Receiver extends BroadcastReceiver{
		public static final String ACTION="FragmentFive";
		@Override
		public void onReceive(Context context, Intent intent) {
			initInfo();
		}
		
	}
	
	/**
	 * Unregisters before the view is torn down, so a later broadcast cannot call initInfo against
	 * views that are gone.
	 */
	@Override
	public void onDestroyView() {
		//销毁注册的广播接收器
		localBroadcastManager.unregisterReceiver(receiver); 
		super.onDestroyView();
	}
}
