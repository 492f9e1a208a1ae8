/*
 * Lets the user pick a goods category by walking a three-level tree fetched from the server, with
 * one ListView per level, in a full-screen window without a title. Each request gets its own
 * FenleiDTOResults callback, which fills the list chosen by the shared flag string ("0" top, "1"
 * second, anything else third). The callback puts the parent entry first, renamed "全部", then binds
 * a new adapter. Tapping an item hides the current list, shows the next one, extends the
 * breadcrumb and requests that item's children. The choice ends when a third-level item is tapped,
 * or when a reply has no children or belongs to a "全部" entry; the DTO then goes to one of two
 * static result handlers and the activity finishes.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.FenleiDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.Fenlei_2Adapter;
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

public class PopoWindowFenLeiActivity extends BaseActivity {
	ListView listView1,listView2,listView3;
	private List<FenleiDTO> fenleilist1 = new ArrayList<FenleiDTO>();
	private List<FenleiDTO> fenleilist2 = new ArrayList<FenleiDTO>();
	private List<FenleiDTO> fenleilist3 = new ArrayList<FenleiDTO>();
	/**
	 * Level the next successful reply fills; each click handler sets it before sending its request
	 * so that Successful writes to the list now on screen.
	 */
	private String flag = "0";
	int logo = -1;
	private Bundle bundle;
	/**
	 * Names of the chosen categories joined with "-", shown in tishi, for example "A-B" after
	 * picking A and then B.
	 */
	private String breadcrumb = "";
	/**
	 * "0" sends the result to SouSuoListActivity; any other value, including the "" kept when the
	 * intent has no extras, sends it to TuanGouSPActivity.
	 */
	String biaoji="";
	private TextView tishi;

	@Override
	protected void onDestroy() {
		try{
			listView1.removeAllViews();
			listView1=null;
			listView2.removeAllViews();
			listView2=null;
			listView3.removeAllViews();
			listView3=null;
			fenleilist1.clear();
			fenleilist1=null;
			fenleilist2.clear();
			fenleilist2=null;
			fenleilist3.clear();
			fenleilist3=null;
			tishi=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings come before setContentView, since a window feature cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bundle = getIntent().getExtras();
		if(bundle!=null){
			biaoji = bundle.getString("biaoji","");
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_popofenlei);
		init();
	}
	
	public void init(){
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		listView3 = (ListView) findViewById(R.id.listView3);
		tishi=(TextView)findViewById(R.id.tishi);
		tishi.setText(breadcrumb);
		try {
			// Loads the top level with an empty parent id; the blank DTO is the parent that the
			// callback turns into the first "全部" row.
			ZsyHttp http=new ZsyHttp(this, HttpStatic.goodscategory(""), new FenleiDTOResults(new FenleiDTO()));
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		listView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				flag="1";
				listView1.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
				// The first level replaces the breadcrumb rather than appending, so it starts
				// again from the tapped name.
				breadcrumb=fenleilist1.get(position).getName();
				tishi.setText(breadcrumb);
				
				try {
					
					// The tapped DTO becomes the callback's parent; if its reply is empty or the
					// DTO is the "全部" row, the callback returns it at once instead of filling
					// listView2.
					ZsyHttp http=new ZsyHttp(PopoWindowFenLeiActivity.this, HttpStatic.goodscategory(fenleilist1.get(position).getId()), new FenleiDTOResults(fenleilist1.get(position)));
					http.getZsyHttp();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	
		listView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The second level appends, so picking A and then B gives "A-B".
				breadcrumb += "-" + fenleilist2.get(position).getName();
				tishi.setText(breadcrumb);
				flag="2";
				logo=position;
				listView1.setVisibility(View.GONE);
				listView2.setVisibility(View.GONE);
				listView3.setVisibility(View.VISIBLE);
				try {
					
					ZsyHttp http=new ZsyHttp(PopoWindowFenLeiActivity.this, HttpStatic.goodscategory(fenleilist2.get(position).getId()), new FenleiDTOResults(fenleilist2.get(position)));
					http.getZsyHttp();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		listView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The third level is the last one, so a tap here returns the item directly without
				// another request.
				if("0".equals(biaoji)) {
					SouSuoListActivity.onResult.onFenleiDTO(fenleilist3.get(position));
				}else {
					TuanGouSPActivity.onResult.onFenleiDTO(fenleilist3.get(position));
				}
				PopoWindowFenLeiActivity.this.finish();
			}
		});
	}
	
	/**
	 * Carries the parent DTO of one request, so the reply can be turned into a list headed by that
	 * parent or returned as the final choice.
	 */
	private class FenleiDTOResults implements Results{
		private FenleiDTO fenleiDTO;
	
		public FenleiDTOResults(FenleiDTO fenleiDTO) {
			super();
			this.fenleiDTO = fenleiDTO;
		}

		@Override
		public void Successful(String succ) {
			try {
				JSONObject object=new JSONObject(succ);
				// A message of "2" counts as failure: only a toast is shown, and the level stays
				// empty and without an adapter.
				if(object.getString("message").equals("2")){
					Toast.makeText(PopoWindowFenLeiActivity.this, "获取失败", 300).show();
					return;
				}else {
					JSONArray typesarrArray=object.getJSONArray("types");
					// A leaf category or the "all" entry ends the selection
					if(fenleiDTO.getName().equals("全部")||typesarrArray.length()==0){
						if("0".equals(biaoji)) {
							SouSuoListActivity.onResult.onFenleiDTO(fenleiDTO);
						}else {
							TuanGouSPActivity.onResult.onFenleiDTO(fenleiDTO);
						}
						PopoWindowFenLeiActivity.this.finish();
					}else {
						// The parent object is renamed "全部" and put first, so choosing that row
						// returns the parent category itself. For example, after tapping A with
						// two child types, fenleilist2 becomes [A as 全部, child1, child2].
						fenleiDTO.setName("全部");
						if(flag.equals("0")){
							fenleilist1.add(fenleiDTO);
						}else if(flag.equals("1")) {
							fenleilist2.add(fenleiDTO);
						}else {
							fenleilist3.add(fenleiDTO);
						}
						// Each child reads T_id, t_picurl, T_name and T_types; a missing key
						// throws JSONException, which leaves the list partly filled and no adapter
						// set.
						for (int i = 0; i < typesarrArray.length(); i++) {
							JSONObject typeObject=typesarrArray.getJSONObject(i);
							FenleiDTO childDTO=new FenleiDTO();
							childDTO.setId(typeObject.getString("T_id"));
							childDTO.setImage(typeObject.getString("t_picurl"));
							childDTO.setName(typeObject.getString("T_name"));
							childDTO.setSname(typeObject.getString("T_types"));
							if(flag.equals("0")){
								fenleilist1.add(childDTO);
							}else if(flag.equals("1")) {
								fenleilist2.add(childDTO);
							}else {
								fenleilist3.add(childDTO);
							}
						}
						if(flag.equals("0")){
							listView1.setAdapter(new Fenlei_2Adapter(PopoWindowFenLeiActivity.this, fenleilist1));
						}else if(flag.equals("1")) {
							listView2.setAdapter(new Fenlei_2Adapter(PopoWindowFenLeiActivity.this, fenleilist2));
						}else {
							listView3.setAdapter(new Fenlei_2Adapter(PopoWindowFenLeiActivity.this, fenleilist3));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void Error(String error) {
			Toast.makeText(PopoWindowFenLeiActivity.this, "请检测网络设置", 300).show();
		}
		
	}

}
