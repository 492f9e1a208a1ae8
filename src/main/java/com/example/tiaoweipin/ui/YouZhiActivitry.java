/*
 * Activity that shows the activity_youzhi layout in onCreate; init() binds its list view and title
 * image, and can only run after setContentView, because findViewById searches that layout.
 */
package com.example.tiaoweipin.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.tiaoweipin.R;
import com.fenrilio.helper.activity.BaseActivity;

public class YouZhiActivitry extends BaseActivity {

	ListView lv_youzhi;
	ImageView im_youzhi_tit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youzhi);
		
	}
	
	public void init() {
		lv_youzhi = (ListView) findViewById(R.id.lv_youzhi);
		im_youzhi_tit = (ImageView) findViewById(R.id.im_youzhi_tit);
		
	}

}
