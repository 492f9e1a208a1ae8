/*
 * Pager adapter over ready-made intro views that adds and removes each page's view. On the last
 * page it also wires the button that ends the intro.
 */
package com.example.tiaoweipin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.ui.HuanYingActivity;

import java.util.ArrayList;

/**
 * The intro pages. The last page holds btn_wel, which leaves the intro the way WelComeActivity
 * does for a returning user: it opens HuanYingActivity and finishes the intro.
 */
public class WelcomeActivityAdapter extends PagerAdapter {

	private ArrayList<View> views;
	private Activity activity;

	public WelcomeActivityAdapter(ArrayList<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		// Only the last page has the button.
		if (position == views.size() - 1) {
			// If the last page's layout lacks btn_wel, findViewById returns null and this call
			// throws NullPointerException.
			view.findViewById(R.id.btn_wel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, HuanYingActivity.class);
					activity.startActivity(intent);
					// finish() follows startActivity so that Back from HuanYingActivity does not
					// return to the intro.
					activity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view that instantiateItem added and returned for this page.
		container.removeView((View) object);
	}

}
