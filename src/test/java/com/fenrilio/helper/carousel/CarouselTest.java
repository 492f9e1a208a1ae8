/*
 * Exercises the carousel helpers through two subclasses. Banner is a playing CarouselChild of text
 * views. Grid is a non-playing CarouselGroup that puts two items on a page and records the thread
 * that builds its pager. The tests read each carousel's timer from its scheduledExecutorService
 * field and watch it shut down and restart as the list changes and the view leaves or rejoins the
 * window.
 */
package com.fenrilio.helper.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.example.tiaoweipin.Shop;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

	public static class Banner extends CarouselChild<String> {
		public Banner(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		protected boolean isPlay() {
			return true;
		}
		protected View getView(String s) {
			TextView view = new TextView(getContext());
			view.setText(s);
			return view;
		}
	}

	public static class Grid extends CarouselGroup<String> {
		static Thread worker;
		public Grid(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		protected boolean isPlay() {
			return false;
		}
		protected GridView getPager(GridView gridView) {
			worker = Thread.currentThread();
			return gridView;
		}
		protected int getNum() {
			return 2;
		}
		protected View getView(int position, String s) {
			return new TextView(getContext());
		}
	}

	private static ExecutorService timer(Carousel<?> carousel) {
		// The executor is read by its field name, so renaming scheduledExecutorService breaks
		// these tests.
		return ReflectionHelpers.getField(carousel, "scheduledExecutorService");
	}

	@Test
	public void anEmptyListShowsNoPageAndOneTimerPlays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		// Making the frame the content of a running activity attaches the banner to a window when
		// it is added.
		activity.setContentView(frame);
		Banner banner = new Banner(activity, null);
		frame.addView(banner);
		// on the window an empty list shows no page
		banner.setItemList(Collections.<String>emptyList());
		// Child 0 of the banner is its ViewPager.
		assertEquals(0, ((ViewPager) banner.getChildAt(0)).getChildCount());

		ExecutorService first = timer(banner);
		// Setting a new list must shut down the previous timer.
		banner.setItemList(Arrays.asList("a", "b"));
		assertTrue(first.isShutdown());
		// off the screen the timer stops; back on it plays again
		frame.removeView(banner);
		assertTrue(timer(banner).isShutdown());
		frame.addView(banner);
		assertFalse(timer(banner).isShutdown());
		// Removed at the end so its timer is stopped after the test.
		frame.removeView(banner);
	}

	@Test
	public void aSecondListReplacesPagesAndIndicatorsAndEndsItsWorker() throws Exception {
		Grid grid = new Grid(RuntimeEnvironment.getApplication(), null);
		ViewPager pager = (ViewPager) grid.getChildAt(0);
		ViewGroup indicators = (ViewGroup) grid.getChildAt(1);
		grid.setItemList(Arrays.asList("a", "b", "c"));
		// The adapter appears only once the pages are built and the main looper has run.
		Shop.idleUntil(() -> pager.getAdapter() != null);
		// Three items at two per page (getNum) make two pages, hence two indicators; the one-item
		// list below makes one.
		assertEquals(2, indicators.getChildCount());
		// getPager ran on this recorded thread, which must have ended once the pages were built.
		Grid.worker.join(5000);
		assertFalse(Grid.worker.isAlive());

		PagerAdapter first = pager.getAdapter();
		grid.setItemList(Arrays.asList("d"));
		Shop.idleUntil(() -> pager.getAdapter() != first);
		assertEquals(1, indicators.getChildCount());
	}
}
