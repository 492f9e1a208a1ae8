/*
 * Splits items into pages of getNum() each, where each page is a GridView whose adapter builds
 * item views through getView and reports clicks. The pages are built on a worker thread, and the
 * indicators and final page list are handed to the UI through a Handler.
 */
package com.fenrilio.helper.carousel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public abstract class CarouselGroup<T> extends Carousel<T> {

	public CarouselGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OnCarouselItemClickListener<T> onCarouselItemClickListener;

	public void setItemList(final List<T> list) {
		// Created on the calling thread, so its messages run there: message 0 adds an indicator
		// and message 1 installs the pages.
		Handler handler = new Handler() {

			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					createIndicator();
					break;
				case 1:
					notifyDataSetChanged((List<View>) msg.obj);
					break;
				default:
					break;
				}
			}
		};

		// build one GridView page per getNum() items off the UI thread
		new Thread() {
			public void run() {
				// A Looper is prepared before views are created on this thread. It is quit at the
				// end, once the pages are handed over, so the thread ends.
				Looper.prepare();
				GridView gridView = getPager(new GridView(getContext()));
				List<View> views = new ArrayList<View>();
				List<T> temps = new ArrayList<T>();
				for (int i = 0; i < list.size(); i++) {
					temps.add(list.get(i));
					// Example: with getNum() of 4 and 10 items, pages close at i = 3 and i = 7,
					// and the last page at i = 9 holds 2 items, giving 3 pages and 3 indicators.
					// getNum() must be nonzero, or the modulo throws.
					if ((i + 1) % getNum() == 0) {
						gridView.setAdapter(new GridViewAdapter(getContext(), temps));
						views.add(gridView);

						gridView = getPager(new GridView(getContext()));
						temps = new ArrayList<T>();

						handler.sendEmptyMessage(0);
					} else if (i == list.size() - 1) {
						gridView.setAdapter(new GridViewAdapter(getContext(), temps));
						views.add(gridView);
						handler.sendEmptyMessage(0);
					}
				}
				// Sent after every indicator message on the same queue, so all indicators exist
				// when notifyDataSetChanged trims the row. An empty list sends no pages and
				// removes every old indicator.
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = views;
				message.sendToTarget();
				Looper.myLooper().quit();
			}
		}.start();
	}

	public void setOnCarouselItemClickListener(OnCarouselItemClickListener<T> onCarouselItemClickListener) {
		this.onCarouselItemClickListener = onCarouselItemClickListener;
	}

	protected abstract GridView getPager(GridView gridView);

	protected abstract int getNum();

	protected abstract View getView(int position, T t);

	private class GridViewAdapter extends ArrayAdapter<T> {

		public GridViewAdapter(Context context, List<T> objects) {
			// Resource 0 is never inflated, because getView is overridden.
			super(context, 0, objects);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final T t = getItem(position);
			// convertView is ignored, so each call builds a new view.
			View view = CarouselGroup.this.getView(position, t);
			view.setTag(t);
			view.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View view) {
					if (onCarouselItemClickListener != null)
						onCarouselItemClickListener.onCarouselItemClick((T) view.getTag());
				}
			});
			return view;
		}

	}

}
