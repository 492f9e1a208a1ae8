/*
 * Lists brands grouped by letter and opens a search list for the one tapped. init asks for
 * HttpStatic.brand() through ZsyHttp. The results callback reads the reply's "zimu" array, where
 * each element maps letters to arrays of brands. Each brand's id and name become a PinPaiInfor in
 * pinpaiList, and the whole list goes to the ContactsFriend view. Tapping an item starts
 * SouSuoListActivity with that brand in the "sousuo_list" extra and closes this screen.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.PinPaiInfor;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.utils.ContactsFriend;
import com.example.tiaoweipin.view.Contacts;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌分类页面页
 * 
 * @category 品牌分类页面页
 *
 */
public class PinPaiclassActivity extends BaseActivity {
	ImageView im_left;//左键侧按钮
	ContactsFriend contactsFriend;//品牌类字母分类控件
	TextView tv_title;//标题
	/**
	 * Keys gathered from every object in "zimu", in order; the list is not reset between objects.
	 */
	List<String> stringList = new ArrayList<String>();//字母排序
	List<PinPaiInfor> pinpaiList = new ArrayList<PinPaiInfor>();//品牌类
	@Override
	protected void onDestroy() {
		try {
			tv_title = null;
			im_left = null;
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
		//设置品牌布局页面
		setContentView(R.layout.activity_pinpaiclass);
		//初始化
		init();
	}
	/**
	 * 初始化数据
	 */
	public void init() {
		contactsFriend=(ContactsFriend) findViewById(R.id.cf_bbb);
		contactsFriend.setOnItemClickListener(new Contacts.OnItemClickListener<PinPaiInfor>() {
			/**
			 * 点击事件
			 */
			@Override
			public void onHeadClick(PinPaiInfor tt) {
			}

			@Override
			public void onItemClick(PinPaiInfor info) {//单击
				Intent intent=new Intent(PinPaiclassActivity.this,SouSuoListActivity.class);
				// Passing the object as an extra needs PinPaiInfor to be Serializable or
				// Parcelable.
				intent.putExtra("sousuo_list",info);
				startActivity(intent);
				finish();
			}
			@Override
			public void onItemLongClick(PinPaiInfor t) {
				
			}

			@Override
			public void onLoadStop() {
				
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_title);		
		tv_title.setText("品牌分类");//标题赋值
		im_left=(ImageView) findViewById(R.id.im_left);//左侧按钮
		im_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		im_left.setVisibility(View.VISIBLE);
		ZsyHttp http;
		try {
			// One request per onCreate; the reply arrives in results.
			http = new ZsyHttp(this, HttpStatic.brand(),results);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 接口回调方法
	 */
	Results results=new Results() {
		@Override
		public void Successful(String succ) {
			// A reply that comes after the screen was left finds the fields onDestroy released.
			if (pinpaiList == null) return;
			try {
				JSONObject jsonObject=new JSONObject(succ);
				// A reply without "message" throws here and skips to the catch, so showItem gets
				// an empty list.
				if(jsonObject.getString("message").equals("2")){//判断Json数据中是否为获取失败
					Toast.makeText(PinPaiclassActivity.this, "获取失败", 300).show();	
				}else{
					JSONArray array=jsonObject.getJSONArray("zimu");
					for(int i = 0;i < array.length() ;i++){
						JSONObject object=array.getJSONObject(i);
						Iterator<String> iterator=object.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							stringList.add(key);
						}
						// Keys from earlier objects remain in stringList, but optJSONArray returns
						// null for keys the current object lacks, so those are skipped. For
						// example, with zimu [{"A":[…]},{"B":[…]}], stringList at the second
						// object is [A, B]; A yields null, and only B's brands are added.
						for(int j=0;j<stringList.size();j++){
							JSONArray brandArray=object.optJSONArray(stringList.get(j));
							if(brandArray!=null){
								for(int k=0;k<brandArray.length();k++){
									JSONObject brandObject=brandArray.getJSONObject(k);
									PinPaiInfor infor=new PinPaiInfor();
									infor.setId(brandObject.optString("id"));
									infor.setName(brandObject.optString("name"));
									pinpaiList.add(infor);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after success, after the "2" failure and after a parse error, so the view
			// always gets the list, which may be empty or partial.
			contactsFriend.showItem(pinpaiList);//字母分类显示
		}
		@Override
		public void Error(String error) {
			Toast.makeText(PinPaiclassActivity.this, "请检测网络设置", 300).show();	
		}
	};
	
}
