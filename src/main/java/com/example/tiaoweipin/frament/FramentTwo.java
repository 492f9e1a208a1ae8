/*
 * Shows a three-column category browser plus a search box. On creation it requests the top-level
 * categories. Tapping a row in column one or two asks for that category's children and fills the
 * next column, while a tap in column three, or a reply with no children, opens the search-result
 * screen for that category. Every reply passes through a FenleiDTOResults callback, which picks
 * the column from the shared flag field as it stands when the reply arrives, not when the request
 * was sent. The search button saves the typed text to the search history before opening the same
 * result screen with it.
 */
package com.example.tiaoweipin.frament;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.FenleiDTO;
import com.example.tiaoweipin.Dto.SouSuoDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.Fenlei_1Adapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.ui.SouSuoListActivity;
import com.example.tiaoweipin.view.GestureListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FramentTwo extends Fragment {
	EditText title2_left;
	private List<FenleiDTO> fenleilist1=new ArrayList<FenleiDTO>();
	private List<FenleiDTO> fenleilist2=new ArrayList<FenleiDTO>();
	private List<FenleiDTO> fenleilist3=new ArrayList<FenleiDTO>();
	/**
	 * Names the column the next reply fills: "0" for column one, "1" for column two and anything
	 * else for column three. Only the click listeners change it, so after the first tap it never
	 * returns to "0".
	 */
	private String flag="0";
	TextView tv_two_sousuo;
	boolean isfirst=true;
	private ListView lv_fenlei1;
	private GestureListView lv_fenlei2;
	private GestureListView lv_fenlei3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View twoView = inflater.inflate(R.layout.activity_frament_two, null);
		 tv_two_sousuo=(TextView)twoView.findViewById(R.id.tv_two_sousuo);
		title2_left = (EditText) twoView.findViewById(R.id.title2_left);
		lv_fenlei1=(ListView)twoView.findViewById(R.id.lv_fenlei1);
		lv_fenlei1.setOnItemClickListener(listener1);
		lv_fenlei2=(GestureListView)twoView.findViewById(R.id.lv_fenlei2);
		lv_fenlei2.setOnItemClickListener(listener2);
		// When column two's animation finishes, column three is hidden if it is still shown.
		// lv_fenlei3 is looked up below this, but the callback only runs later, so it is set by
		// then.
		lv_fenlei2.setOnAnimationEnd(new GestureListView.OnAnimationEnd() {
			
			@Override
			public void onEnd() {
				if(lv_fenlei3.getVisibility()!=View.GONE){
					lv_fenlei3.setVisibility(false);
				}
				
			}
		});
		lv_fenlei3=(GestureListView)twoView.findViewById(R.id.lv_fenlei3);
		lv_fenlei3.setOnItemClickListener(listener3);
		try {
			// An empty parent id asks for the top level. The null DTO means an empty reply here
			// would open the result screen with no category attached.
			ZsyHttp http=new ZsyHttp(getActivity(),HttpStatic.goodscategory(""),new FenleiDTOResults(null));
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		twoView.findViewById(R.id.title_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						title2_left.setText("");
					}
				});
		tv_two_sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty input skips the search, but the field is still cleared below. The history
				// entry gets an empty id and the uid read from shared preferences.
				if(!title2_left.getText().toString().equals("")){
				SouSuoDTO dto=new SouSuoDTO();
				dto.setId("");	
				dto.setName(title2_left.getText().toString());
				dto.setUid(MyApplication.MySharedPreferences.readUid());
				DBOhelpe.addhistorysearch(getActivity(), dto);
				Intent intent=new Intent(getActivity(),SouSuoListActivity.class);
				intent.putExtra("sousuo_content", title2_left.getText().toString());
				FramentTwo.this.startActivity(intent);
				}
				title2_left.setText("");
			}
		});
		// Returns the inflated view after passing it through the app's screen-scaling helper.
		return MyApplication.ScaleScreenHelper.loadView((ViewGroup) twoView);
	}
	AdapterView.OnItemClickListener listener1=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				// Set before sending so the reply fills column two. The fresh list stops earlier
				// children from piling up, and column two shows it at once, so no old row is left
				// to tap.
				flag="1";
			    fenleilist2=new ArrayList<FenleiDTO>();
			    lv_fenlei2.setAdapter(new Fenlei_1Adapter(getActivity(),fenleilist2,1));
				// The tapped row's id selects the children to fetch, and the row itself goes to
				// the callback so an empty reply can open the result screen for it.
				ZsyHttp http=new ZsyHttp(getActivity(), HttpStatic.goodscategory(fenleilist1.get(position).getId()), new FenleiDTOResults(fenleilist1.get(position)));
				http.getZsyHttp();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	int logo=-1;
	AdapterView.OnItemClickListener listener2=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				flag="2";
				logo=position;
				// As with column one, column three is emptied on screen before its request is
				// sent, and flag is set to "2" so the reply lands there.
				fenleilist3=new ArrayList<FenleiDTO>();
				lv_fenlei3.setAdapter(new Fenlei_1Adapter(getActivity(),fenleilist3,2));
				ZsyHttp http=new ZsyHttp(getActivity(), HttpStatic.goodscategory(fenleilist2.get(position).getId()), new FenleiDTOResults(fenleilist2.get(position)));
				http.getZsyHttp();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	AdapterView.OnItemClickListener listener3=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
		    // A leaf category is passed whole under "fenlei_list", so FenleiDTO must be an Intent
		    // extra type.
		    Intent intent=new Intent(getActivity(),SouSuoListActivity.class);
		    intent.putExtra("fenlei_list", fenleilist3.get(position));
		    FramentTwo.this.startActivity(intent);
		}
	};
	@Override
	public void onStart() {
		Log.e("zsy", "123");
		super.onStart();
	}

	/****
	 * 分类数据回调函数
	 **/
	private  class FenleiDTOResults implements Results {
		/**
		 * The category whose children were requested, or null for the top-level request.
		 */
		private FenleiDTO fenleiDTO;
        public FenleiDTOResults(FenleiDTO fenleiDTO){
        	this.fenleiDTO=fenleiDTO;
        }
		@Override
		public void Successful(String succ) {
			try {
				JSONObject object = new JSONObject(succ);
				// A "message" of "2" marks a failed lookup. Any other value is treated as success,
				// so "types" must then be present, or the JSONException is only printed.
				if (object.getString("message").equals("2")) {
					Toast.makeText(getActivity(), "获取失败", 300).show();
				}else {
					JSONArray typesarrArray=object.getJSONArray("types");
					// No children means the chosen category is a leaf: column three is hidden and
					// the result screen opens for it instead of filling any column.
					if(typesarrArray.length()==0){
						lv_fenlei3.setVisibility(View.GONE);
						Intent intent=new Intent(getActivity(),SouSuoListActivity.class);
					    intent.putExtra("fenlei_list", fenleiDTO);
					    FramentTwo.this.startActivity(intent);
					}else
					for (int i = 0; i < typesarrArray.length(); i++) {
						JSONObject types = typesarrArray.getJSONObject(i);
						FenleiDTO fenleiDTO1=new FenleiDTO();
						fenleiDTO1.setId(types.getString("T_id"));
						fenleiDTO1.setImage(types.getString("t_picurl"));
						fenleiDTO1.setName(types.getString("T_name"));
						fenleiDTO1.setSname(types.getString("T_types"));
						// Each item is appended and the column's adapter is rebuilt, so after the
						// loop the column shows every returned item. For example, three types give
						// three adapter builds, and the last one holds all three. Columns two and
						// three get fresh lists from the click listeners, but column one's list is
						// never reset here.
						if(flag.equals("0")){//一级分类第一列
							fenleilist1.add(fenleiDTO1);
							lv_fenlei1.setAdapter(new Fenlei_1Adapter(getActivity(),fenleilist1,0));
						}else if(flag.equals("1")){//二级分类第二列
							// Filling column two hides column three, since its old children belong
							// to a different parent.
							lv_fenlei3.setVisibility(View.GONE);
							lv_fenlei2.setVisibility(true);
							fenleilist2.add(fenleiDTO1);
							lv_fenlei2.setAdapter(new Fenlei_1Adapter(getActivity(),fenleilist2,1));
						}else{//三级分类第三列
							lv_fenlei3.setVisibility(true);
							fenleilist3.add(fenleiDTO1);
							lv_fenlei3.setAdapter(new Fenlei_1Adapter(getActivity(),fenleilist3,2));
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void Error(String error) {
			// Any network failure shows the same toast, whichever column made the request.
			Toast.makeText(getActivity(), "请检测网络设置", 300).show();
		}

	}

}
