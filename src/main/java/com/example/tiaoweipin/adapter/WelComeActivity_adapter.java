/*
 * Pager adapter over a fixed list of ready-made views: each page adds its view to the container
 * and removes it again when it is destroyed.
 */
package com.example.tiaoweipin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Banner pages: one page per view, in list order. The callers step through the pages themselves,
 * so the count is just the list size.
 */
public class WelComeActivity_adapter extends PagerAdapter {

	private List<View> views;

	public WelComeActivity_adapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so each page's view is removed in destroyItem before it
		// can be added again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
