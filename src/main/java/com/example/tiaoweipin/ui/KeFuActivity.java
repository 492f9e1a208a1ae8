/*
 * Loads the current user's past questions and answers for readUid through gbook. It parses the
 * reply's "category" array into KeFuDTO entries and binds them to lv_kefu through KeFuAdapter. The
 * right title text opens IConsultingActivity to ask a new question, and the left image closes the
 * screen.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.KeFuDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.KeFuAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeFuActivity extends BaseActivity{
	ImageView im_left;
	TextView tv_title,tv_right;
	ListView lv_kefu;
	/**
	 * Filled only by the results callback; entries are appended, not replaced, each time a reply
	 * arrives.
	 */
	List<KeFuDTO> kefuList = new ArrayList<KeFuDTO>();
	KeFuAdapter adapter;
	@Override
	protected void onDestroy() {
		try{
			lv_kefu.removeAllViews();
			lv_kefu = null;
			kefuList.clear();
			kefuList = null;
			tv_title = null;
			tv_right = null;
			im_left = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefu);
		init();
		
	}
	public void init(){
		im_left = (ImageView)findViewById(R.id.im_left);
		tv_right = (TextView)findViewById(R.id.tv_right);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("司厨客服");
		lv_kefu = (ListView)findViewById(R.id.lv_kefu);
		
		//发起网络请求
		try {
			ZsyHttp http = new ZsyHttp(this, HttpStatic.gbook(MyApplication.MySharedPreferences.readUid()),results);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		
		
		
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(KeFuActivity.this,IConsultingActivity.class));
			}
		});
		im_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	Results results = new Results() {
		
		@Override
		public void Successful(String succ) {
			try {
				JSONObject object = new JSONObject(succ);
				// A message of "2" means failure: a toast appears and no entries are added.
				if(object.getString("message").equals("2")){
					Toast.makeText(KeFuActivity.this, "获取失败", 300).show();
				}else{
					JSONArray array = object.getJSONArray("category");
					JSONObject listObject;
					KeFuDTO keFuDTO;
					for(int i=0;i<array.length();i++){
						listObject = array.getJSONObject(i);
						keFuDTO = new KeFuDTO();
						keFuDTO.setProblem(listObject.getString("question"));
						keFuDTO.setAnswer(listObject.getString("answers"));
						keFuDTO.setTime(listObject.getString("date"));
						kefuList.add(keFuDTO);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The adapter is built after parsing, even after a failure reply or a JSONException.
			// The list then shows the entries parsed before the stop, or none.
			adapter = new KeFuAdapter(KeFuActivity.this,kefuList);
			lv_kefu.setAdapter(adapter);
		}
		
		@Override
		public void Error(String error) {
			Toast.makeText(KeFuActivity.this, "请检测网络设置", 300).show();
		}
	};
}
