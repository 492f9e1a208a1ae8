/*
 * A RelativeLayout that holds a ViewPager and a bottom-aligned row of indicator views. Subclasses
 * add page views and indicators, then call notifyDataSetChanged, which installs a fresh adapter
 * and lights the first indicator. When isPlay() is true, it also starts a timer that advances the
 * pager every five seconds through a Handler. Dragging stops the timer; settling and re-attaching
 * restart it, and detaching stops it.
 */
package com.fenrilio.helper.carousel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Pager with indicator views. It reports Integer.MAX_VALUE pages (none without views) and maps
 * each one onto views by modulo, so swiping seems endless.
 */
public abstract class Carousel<T> extends RelativeLayout implements ViewPager.OnPageChangeListener {

	private List<View> views = new ArrayList<View>();

	private ViewPagerAdapter adapter;
	private ViewPager viewPager;
	private LinearLayout linearLayout;

	/**
	 * The indicator row is added after the pager so that it is drawn over it.
	 */
	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(getContext());
		addView(viewPager);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.setOnPageChangeListener(this);
		linearLayout = new LinearLayout(getContext());
		addView(indicatorLayout(linearLayout));
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		linearLayout.setLayoutParams(linearLayoutParams);
	}

	/**
	 * Does not touch the adapter; the caller must call notifyDataSetChanged afterwards.
	 */
	void addItemView(View view) {
		views.add(view);
	}

	void clear() {
		views.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Example: with 3 old indicators and 4 new pages the row holds 7 children, so the first 7 - 4
	 * = 3 are removed.
	 */
	void notifyDataSetChanged(List<View> views) {
		this.views.clear();
		this.views.addAll(views);
		// The indicators of these views were appended after those of the views they replace.
		linearLayout.removeViews(0, linearLayout.getChildCount() - views.size());
		notifyDataSetChanged();
	}

	void notifyDataSetChanged() {
		// Clearing the adapter first drops every page built from the old list; a new adapter is
		// created each time.
		viewPager.setAdapter(null);
		viewPager.setAdapter(adapter = new ViewPagerAdapter());
		// Guarded because selectIndicator reads child 0.
		if (views.size() > 0)
			selectIndicator(0);
		if (isPlay())
			startPlay();
	}

	void createIndicator() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = 5;
		params.leftMargin = 5;
		View view = new View(getContext());
		view.setLayoutParams(params);
		linearLayout.addView(indicator(view));
	}

	private void selectIndicator(int position) {
		// Turns every indicator off, then the selected one on. The default hooks return 0, which
		// makes setBackgroundResource clear the background.
		for (int i = 0; i < linearLayout.getChildCount(); i++)
			linearLayout.getChildAt(i).setBackgroundResource(indicatorOff());
		linearLayout.getChildAt(position).setBackgroundResource(indicatorOn());
	}

	private ScheduledExecutorService scheduledExecutorService;

	private void startPlay() {
		// Shutting down the old executor first keeps a single timer running; the first step comes
		// after 5 seconds, then one every 5 seconds.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(runnable, 5, 5, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			// Runs on the executor thread, so it only posts the next index; the Handler moves the
			// pager on the thread that created this view.
			handler.sendEmptyMessage(viewPager.getCurrentItem() + 1);
		}
	};

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				viewPager.setCurrentItem(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	private class ViewPagerAdapter extends PagerAdapter {

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are never removed here. instantiateItem detaches a view from its old parent
		 * instead, since one view serves many positions.
		 */
		public void destroyItem(ViewGroup view, int position, Object object) {
		}

		public Object instantiateItem(ViewGroup view, int position) {
			View v = views.get(getCurrentPosition(position));
			ViewParent vp = v.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(v);
			}
			view.addView(v);
			return v;
		}

		public int getCount() {
			return views.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		public int getCurrentPosition(int position) {
			// Example: position 7 with 3 views gives 1; the sign fix maps a negative remainder
			// such as -2 to 1.
			int ret = position % views.size();
			if (ret < 0)
				ret = ret + views.size();
			return ret;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// A user drag stops autoplay; when the pager settles, autoplay starts again with a fresh
		// 5-second delay.
		case ViewPager.SCROLL_STATE_DRAGGING:
			if (isPlay()) {
				if (!scheduledExecutorService.isShutdown())
					stopPlay();
			}
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			if (isPlay()) {
				if (scheduledExecutorService.isShutdown())
					startPlay();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Autoplay stops while the carousel is off the window and plays again once it is back.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only restarts a timer that was created earlier.
		if (isPlay() && scheduledExecutorService != null && scheduledExecutorService.isShutdown())
			startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scheduledExecutorService != null)
			stopPlay();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the virtual page index back to a view index; for example, page 7 of 3 views lights
		// indicator 1.
		selectIndicator(adapter.getCurrentPosition(position));
	}

	/**
	 * When true, notifyDataSetChanged and the scroll and attach callbacks run the timer.
	 */
	protected abstract boolean isPlay();

	protected int indicatorOn() {
		return 0;
	}

	protected int indicatorOff() {
		return 0;
	}

	/**
	 * Hook to wrap or style the indicator row; the returned view is what gets added to this
	 * layout.
	 */
	protected View indicatorLayout(LinearLayout linearLayout) {
		return linearLayout;
	}

	/**
	 * Hook to style each new indicator; the returned view is added to the row.
	 */
	protected View indicator(View view) {
		return view;
	}

	public interface OnCarouselItemClickListener<T> {
		void onCarouselItemClick(T t);
	}

	public abstract void setOnCarouselItemClickListener(OnCarouselItemClickListener<T> onCarouselItemClickListener);

	public abstract void setItemList(List<T> list);
}
