/*
 * Lets the user send a consultation message with a chosen type. On opening, it requests the type
 * list with the results callback, which fills CategoryDTOList and the parallel items array of
 * names. Tapping the type row opens ConsultDialog over items; a pick stores its index in number
 * and its id in typeid. Submit sends the uid, typeid and the text through gbookadd, and myrResults
 * shows a toast based on the reply. typeid stays null until a type is picked, and it is sent as
 * is.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.CategoryDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.view.ConsultDialog;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IConsultingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 咨询类型
	 */
	LinearLayout ln_icon_zixun;
	TextView tv_title;
	ImageView im_right,im_left;
	TextView tv_iconsultin_zixun;
	List<CategoryDTO> CategoryDTOList = new ArrayList<CategoryDTO>();
    private String[] items;
    /**
     * Index into both items and CategoryDTOList; it is passed to the dialog as the preselected
     * entry.
     */
    int number = 0;//下标
    String typeid;
    EditText message_content_et;
    Button bt_iconsulting_ok;
	@Override
	protected void onDestroy() {
		try{
			tv_title = null;
			im_left = null;
			im_right = null;
			tv_iconsultin_zixun = null;
			CategoryDTOList.clear();
			CategoryDTOList = null;
			bt_iconsulting_ok = null;
			message_content_et = null;
			ln_icon_zixun.removeAllViews();
			ln_icon_zixun = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iconsulting);
		init();
	}
	public void init(){
		ln_icon_zixun = (LinearLayout)findViewById(R.id.ln_icon_zixun);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("我要咨询");
		im_right = (ImageView)findViewById(R.id.im_right);
		im_left = (ImageView)findViewById(R.id.im_left);
		im_right.setVisibility(View.GONE);
		im_left.setVisibility(View.VISIBLE);
		
		message_content_et = (EditText)findViewById(R.id.message_content_et);
		tv_iconsultin_zixun = (TextView)findViewById(R.id.tv_iconsultin_zixun);
		bt_iconsulting_ok = (Button)findViewById(R.id.bt_iconsulting_ok);
		
		bt_iconsulting_ok.setOnClickListener(this);
		ln_icon_zixun.setOnClickListener(this);
		//发起网络请求
		try {
			/**
			 * 取咨询类型
			 */
			ZsyHttp http = new ZsyHttp(this, HttpStatic.gbooktype(),results);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		
		
		im_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ln_icon_zixun:
			if(items==null) break;// no types yet: not loaded, or the request failed
			ConsultDialog cDialog = new ConsultDialog(this, items,number) {
				@Override
				protected void onTypeChange(int id,String type) {
					number=id;
					// id indexes CategoryDTOList directly. This works because items was built from
					// that list in the same order.
					typeid=CategoryDTOList.get(id).getId();
					tv_iconsultin_zixun.setText(type);
				}
			};
			cDialog.show();
			break;
		case R.id.bt_iconsulting_ok:
			// Only the length is checked, so an empty field blocks the request and any other text
			// is sent.
			if(message_content_et.getText().toString().length()<1){
				Toast.makeText(this, "请填写咨询内容", 300).show();
			}else{
				try{
					ZsyHttp http = new ZsyHttp(this, HttpStatic.gbookadd(MyApplication.MySharedPreferences.readUid(), typeid, message_content_et.getText().toString()),myrResults);
					http.getZsyHttp();
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
		
	}
	Results myrResults = new Results() {
		
		@Override
		public void Successful(String succ) {
			try {
				// A message of "2" counts as failure; any other value counts as success. A reply
				// without "message" throws JSONException, which is printed, and no toast appears.
				if(new JSONObject(succ).getString("message").equals("2")){
					Toast.makeText(IConsultingActivity.this, "咨询失败", 300).show();
				}else{
					Toast.makeText(IConsultingActivity.this, "咨询成功", 300).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void Error(String error) {
			Toast.makeText(IConsultingActivity.this, "请检测网络设置", 300).show();
		}
	};
	Results results = new Results() {
		
		@Override
		public void Successful(String succ) {
			if(CategoryDTOList==null) return;// the screen was destroyed (e.g. rotated) meanwhile
			try {
				JSONObject object = new JSONObject(succ);
				if(object.getString("message").equals("2")){
					Toast.makeText(IConsultingActivity.this, "获取类型失败", 300).show();
				}else{
					JSONArray categoryaArray = object.getJSONArray("category");
					CategoryDTO catedto;
					JSONObject categoryobject;
					for(int i=0;i<categoryaArray.length();i++){
						categoryobject = categoryaArray.getJSONObject(i);
						catedto = new CategoryDTO();
						catedto.setId(categoryobject.getString("id"));
						catedto.setName(categoryobject.getString("name"));
						CategoryDTOList.add(catedto);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a "2" reply or a parse error, so any successful response leaves
			// items non-null. It holds whatever entries were parsed, possibly none; three parsed
			// categories give a length-3 array.
			items = new String[CategoryDTOList.size()];
			for(int i=0;i<CategoryDTOList.size();i++){
				items[i] = CategoryDTOList.get(i).getName();
			}
		}
		
		@Override
		public void Error(String error) {
			Toast.makeText(IConsultingActivity.this, "请检测网络设置", 300).show();
		}
	};
}
