/*
 * Lists the goods of the order being settled. init reads the "sp_list" extra as a list of cart
 * items, shows their count in the header and hands the list to DingDanAdapter for the rows. Both
 * the back icon and the confirm button just close the screen.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.DingDanAdapter;
import com.fenrilio.helper.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 2.购物车-结算-商品清单
 * @ClassName: ShangPinList 
 * @Description: 显示提交当前订单中的所有商品列表
 */
public class ShangPinList extends BaseActivity {
	ListView lv_splist;
	TextView im_right;
	ImageView im_left;
	
	List<GouWuCheDTO> jiesuanList = new ArrayList<GouWuCheDTO>();

	@Override
	protected void onDestroy() {
		// A throw here skips the remaining releases, but super.onDestroy still runs.
		try{
		lv_splist.removeAllViews();
		lv_splist = null;
		im_right = null;
		jiesuanList.clear();
		jiesuanList = null;
		im_left = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpinlist);
		init();
	}

	public void init() {
		// The extra is cast unchecked, so it must hold a list of GouWuCheDTO. Three items, for
		// example, show "共3件".
		jiesuanList = (List<GouWuCheDTO>) getIntent().getSerializableExtra("sp_list");
		im_left = (ImageView) findViewById(R.id.imageView1);
		im_right = (TextView) findViewById(R.id.im_right);
		im_right.setText("共" + jiesuanList.size() + "件");

		lv_splist = (ListView) findViewById(R.id.lv_splist);
		lv_splist.setAdapter(new DingDanAdapter(ShangPinList.this,
				jiesuanList, 1,"0"));

		im_left.setOnClickListener(new View.OnClickListener() {// 返回

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Confirming only closes the screen and sets no result.
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
