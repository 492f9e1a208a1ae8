/*
 * Builds one page view per item through getView and tags it with its item for click reporting. It
 * adds a matching indicator for each page before refreshing the carousel.
 */
package com.fenrilio.helper.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public abstract class CarouselChild<T> extends Carousel<T> {

	public CarouselChild(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OnCarouselItemClickListener<T> onCarouselItemClickListener;

	public void setItemList(List<T> list) {
		// Items are appended to those already held; nothing is cleared first.
		for (int i = 0; i < list.size(); i++) {
			final T t = list.get(i);
			View view = getView(t);
			view.setTag(t);
			view.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View view) {
					// The listener is read at click time, so setting it after the list still
					// works.
					if (onCarouselItemClickListener != null)
						onCarouselItemClickListener.onCarouselItemClick((T) view.getTag());
				}
			});
			addItemView(view);
			createIndicator();
		}
		notifyDataSetChanged();
	}

	public void setOnCarouselItemClickListener(OnCarouselItemClickListener<T> onCarouselItemClickListener) {
		this.onCarouselItemClickListener = onCarouselItemClickListener;
	}

	protected abstract View getView(T t);

}
