/*
 * A full-screen brand picker. It loads brands like the brand classification page does, but puts a
 * leading "#全部" entry first. A tapped brand goes to a static onResult callback chosen by the
 * "biaoji" extra, and then the screen closes. A progress bar runs from onCreate until the list
 * view reports onLoadStop, or until the request fails.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.PinPaiInfor;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.utils.ContactsFriend;
import com.example.tiaoweipin.utils.ProgressUtil;
import com.example.tiaoweipin.view.Contacts;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌 选择页
 *
 */
public class PopoWindowActivity extends BaseActivity {
//品牌分类控件
	ContactsFriend contactsFriend;
	//字母列表
	List<String> stringList = new ArrayList<String>();
	//品牌列表
	List<PinPaiInfor> pinpaiList = new ArrayList<PinPaiInfor>();
	/**
	 * "0" sends picks to SouSuoListActivity's onResult. Any other value, including this default
	 * when no extra is given, sends them to TuanGouSPActivity's.
	 */
	String biaoji="";
	//接收传入的参数
	private Bundle bundle;
	@Override
	protected void onDestroy() {
		try {
			stringList.clear();
			stringList = null;
			pinpaiList.clear();
			pinpaiList = null;
			contactsFriend = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress bar is stopped in onLoadStop, or in Error when the brands can't be had.
		ProgressUtil.INSTANCE.startProgressBar(this);
		// requestWindowFeature has to run before setContentView, which is why it comes before the
		// layout call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bundle=this.getIntent().getExtras();
		if(bundle!=null){
			biaoji=bundle.getString("biaoji", "");
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置布局
		setContentView(R.layout.activity_popowindow);
		//初始化控件
		init();
	}
	
	public void init() {
		contactsFriend=(ContactsFriend) findViewById(R.id.cf_bbb);
		contactsFriend.setOnItemClickListener(new Contacts.OnItemClickListener<PinPaiInfor>() {

			@Override
			public void onHeadClick(PinPaiInfor t) {
				
			}

			@Override
			public void onItemClick(PinPaiInfor info) {
				if("0".equals(biaoji)){
				// The pick is handed over by calling the static callback directly; this screen
				// sets no Intent result.
				SouSuoListActivity.onResult.onPinPaiInfor(info);
				}else{
					TuanGouSPActivity.onResult.onPinPaiInfor(info);
				}
				finish();
			}

			@Override
			public void onItemLongClick(PinPaiInfor t) {
				
			}

			@Override
			public void onLoadStop() {
				ProgressUtil.INSTANCE.stopProgressBar();
			}
		});
		ZsyHttp http;
		try {
			// Unlike the brand classification page, no Context is given to ZsyHttp here.
			http = new ZsyHttp(null, HttpStatic.brand(),results);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	Results results=new Results() {
		@Override
		public void Successful(String succ) {
			try {
				JSONObject jsonObject=new JSONObject(succ);
				if(jsonObject.getString("message").equals("2")){
					Toast.makeText(PopoWindowActivity.this, "获取失败", 300).show();	
				}else{
					JSONArray array=jsonObject.getJSONArray("zimu");
					// The "#全部" entry is always first and has no id set, so picking it hands the
					// callback a PinPaiInfor with only a name.
					PinPaiInfor infor=new PinPaiInfor();
					infor.setName("#全部");
					pinpaiList.add(infor);
					for(int i = 0;i < array.length() ;i++){
						JSONObject object=array.getJSONObject(i);
						Iterator<String> iterator=object.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							stringList.add(key);
						}
						// As on the brand classification page, keys from earlier objects stay in
						// stringList, and optJSONArray's null return skips the ones the current
						// object lacks.
						for(int j=0;j<stringList.size();j++){
							JSONArray brandArray=object.optJSONArray(stringList.get(j));
							if(brandArray!=null){
								for(int k=0;k<brandArray.length();k++){
									JSONObject brandObject=brandArray.getJSONObject(k);
									PinPaiInfor brand=new PinPaiInfor();
									brand.setId(brandObject.optString("id"));
									brand.setName(brandObject.optString("name"));
								pinpaiList.add(brand);
								}
							}
						}
					}
				}
				// This call is inside the try, so a JSON error earlier skips the display; after a
				// "2" reply it shows an empty list.
				contactsFriend.showItem(pinpaiList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void Error(String error) {
			Toast.makeText(PopoWindowActivity.this, "请检测网络设置", 300).show();	
			// The failure path stops the bar itself, since no list reaches the view.
			ProgressUtil.INSTANCE.stopProgressBar();
		}
	};
}
