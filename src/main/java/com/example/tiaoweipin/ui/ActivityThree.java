/*
 * Search screen with one input and one ListView shared by two tabs. One tab shows the hot list
 * fetched from the server (isremen true). The other shows this user's stored search history from
 * DBOhelpe (isremen false). souList holds the rows, and zuiJin, reMen's reply (Successful) and the
 * submit branch each rebuild the adapter over it. Submitting text saves it to history and opens
 * SouSuoListActivity. Tapping a row opens product details by id on the hot tab, or a search by
 * name on the history tab.
 */
package com.example.tiaoweipin.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.SouSuoDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.SouSuoAdapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings({ "deprecation" })
public class ActivityThree extends BaseActivity implements View.OnClickListener,Results{
	TextView tv_phon_ss,tv_putong_ss;
	View view_1_ss,view_2_ss;
	ListView lv_ss;
	// zuiJin and the submit branch replace this field with a new list from the database. After
	// that, any old adapter points at the stale list, which is why those places always create a
	// new adapter.
	List<SouSuoDTO> souList=new ArrayList<SouSuoDTO>();
	SouSuoAdapter adapter;
	TextView tv_sousuo_title;
	EditText title2_left;
	// Selects what a row tap does and whether Successful applies a reply. init switches it to
	// false by opening the history tab.
	boolean isremen=true;
	Button button1;
	private ImageView im_sousuo_left;
	@Override
	protected void onDestroy() {
		try{
			souList.clear();
			lv_ss.removeAllViews();lv_ss=null;
			tv_putong_ss=null;tv_phon_ss=null;view_2_ss=null;view_1_ss=null;
    		souList=null;adapter=null;tv_sousuo_title=null;title2_left=null;button1=null;
    		im_sousuo_left=null;
    	}
		catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three);
		
		init();
	}

	public void init() {
		button1=(Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		tv_phon_ss=(TextView) findViewById(R.id.tv_phon_ss);
		tv_putong_ss=(TextView) findViewById(R.id.tv_putong_ss);
		tv_phon_ss.setOnClickListener(this);
		tv_putong_ss.setOnClickListener(this);
		view_1_ss=findViewById(R.id.view_1_ss);
		view_2_ss=findViewById(R.id.view_2_ss);
		lv_ss=(ListView) findViewById(R.id.lv_ss);
		// 头部搜索界面
		im_sousuo_left = (ImageView) findViewById(R.id.im_sousuo_left);
		im_sousuo_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_sousuo_title = (TextView) findViewById(R.id.tv_sousuo_title);
		tv_sousuo_title.setOnClickListener(this);
		title2_left = (EditText) findViewById(R.id.title2_left);
		lv_ss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes souList, which is the list the current adapter shows.
				if (isremen) {
					Intent remenintent = new Intent(ActivityThree.this, ShangPinDetailsActivity.class);
					remenintent.putExtra("sp_id", souList.get(position).getId());
					startActivity(remenintent);
				}
				else if (!isremen) {
					Intent zuijinintent = new Intent(ActivityThree.this, SouSuoListActivity.class);
					zuijinintent.putExtra("sousuo_content", souList.get(position).getName());
					startActivity(zuijinintent);
				}
			}
		});

		findViewById(R.id.title_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				title2_left.setText("");

			}
		});
		// Opens the history tab first. This also creates the first adapter, which reMen needs
		// because it calls adapter.notifyDataSetChanged.
		onClick(tv_putong_ss);

	}

	@Override
	public void onResume() {
		// The input is emptied each time the screen comes back, for example after returning from
		// the results screen.
		title2_left.setText("");
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button1:
			// Clears both this user's stored history (the list shown) and the shown list; other
			// users' history stays.
			for (SouSuoDTO s : souList)
				DBOhelpe.deletehistorysearch(ActivityThree.this, MyApplication.MySharedPreferences.readUid(), s.getName());
			// The rows are cleared and a fresh adapter is set over the now-empty list.
			souList.clear();
			adapter = new SouSuoAdapter(ActivityThree.this, souList);
			lv_ss.setAdapter(adapter);
			break;
		case R.id.tv_sousuo_title:
			// 点击按钮 跳到搜索列表界面
			if (!title2_left.getText().toString().equals("")) {
				SouSuoDTO dto = new SouSuoDTO();
				// History entries carry only a name, so the id is empty. On the history tab a row
				// tap uses the name.
				dto.setId("");
				dto.setName(title2_left.getText().toString());
				dto.setUid(MyApplication.MySharedPreferences.readUid());
				DBOhelpe.addhistorysearch(ActivityThree.this, dto);
				if (!isremen) {
					souList.clear();
					// The list is re-read so the new entry appears at once. It is reversed, just
					// as in zuiJin, so the order from selecthistorysearch is turned around.
					souList = DBOhelpe.selecthistorysearch(ActivityThree.this, MyApplication.MySharedPreferences.readUid());
					Collections.reverse(souList);
					adapter=new SouSuoAdapter(this, souList);
					lv_ss.setAdapter(adapter);
				}
				Intent intent = new Intent(ActivityThree.this,SouSuoListActivity.class);
				intent.putExtra("sousuo_content", title2_left.getText().toString());
				startActivity(intent);
			}
			// Runs whether or not a search was made, after the text was read for the Intent.
			title2_left.setText("");

			break;
		case R.id.tv_putong_ss:
			zuiJin();
			break;
		case R.id.tv_phon_ss:
			reMen();
			break;
		default:break;
		}
	}
	// Hides the clear-history button, marks the hot tab and requests the hot list, with this
	// activity as the callback.
	public void reMen(){
		button1.setVisibility(View.INVISIBLE);
		// The list is emptied, and the shown rows with it, until Successful fills it.
		souList.clear();
		adapter.notifyDataSetChanged();
		isremen=true;
		ZsyHttp http;
		try {
			// If building the request throws, no reply comes and the list stays empty.
			http = new ZsyHttp(this, HttpStatic.search(), this);
			http.getZsyHttp();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The teal color marks the chosen tab's label and underline, and the grey underline marks
		// the other tab.
		tv_phon_ss.setTextColor(Color.parseColor("#33b9ae"));
		tv_putong_ss.setTextColor(Color.BLACK);
		view_2_ss.setBackgroundColor(Color.parseColor("#33b9ae"));
		view_1_ss.setBackgroundColor(Color.parseColor("#f0f0f0"));
	}
	public void zuiJin(){
		button1.setVisibility(View.VISIBLE);
		isremen=false;
		// The old list is emptied and then replaced by the user's history. The Uid limits the rows
		// to the current user.
		souList.clear();
		souList=DBOhelpe.selecthistorysearch(this, MyApplication.MySharedPreferences.readUid());
		Collections.reverse(souList);
		adapter=new SouSuoAdapter(this, souList);
		lv_ss.setAdapter(adapter);
		tv_putong_ss.setTextColor(Color.parseColor("#33b9ae"));
		tv_phon_ss.setTextColor(Color.BLACK);
		view_1_ss.setBackgroundColor(Color.parseColor("#33b9ae"));
		view_2_ss.setBackgroundColor(Color.parseColor("#f0f0f0"));
	}

	@Override
	public void Successful(String succ) {
		// A reply that lands after the history tab was chosen is not this tab's.
		if (!isremen) return;
		try {
			JSONObject object = new JSONObject(succ);
			// getString throws if "message" is missing, and the catch then shows the same failure
			// toast.
			if (object.getString("message").equals("2")) {
				Toast.makeText(this, "获取失败", 300).show();
			}
			else{
				// A missing "lists" array, or an entry without "id" or "name", throws part-way.
				// For example, if entries 0 and 1 are valid and entry 2 lacks "name", two rows
				// remain and are still shown below with a toast.
				JSONArray listsArray = object.getJSONArray("lists");
				// A second reply (the tab tapped twice) replaces the first instead of adding to it.
				souList.clear();
				for (int i = 0; i < listsArray.length(); i++) {
					JSONObject listsobject = listsArray.getJSONObject(i);
					SouSuoDTO dto = new SouSuoDTO();
					dto.setId(listsobject.getString("id"));
					dto.setName(listsobject.getString("name"));
					souList.add(dto);
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "获取失败", 300).show();
		}
		adapter=new SouSuoAdapter(this, souList);
		lv_ss.setAdapter(adapter);
	}
	@Override
	public void Error(String error) {
		// Only a toast appears, so the hot list stays empty as reMen left it.
		Toast.makeText(this, "请检测网络设置", 300).show();
	}
}
