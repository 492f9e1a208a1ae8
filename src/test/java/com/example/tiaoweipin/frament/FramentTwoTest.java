/*
 * Walks the category tab's three linked columns. Picking a row loads its children into the next
 * column, a row without children opens SouSuoListActivity for that category, and a new pick clears
 * the columns to its right before their rows arrive. names reads what a column shows through its
 * adapter and click taps a row by position, so each step polls names until the stub shop's reply
 * is shown. A rightward drag on column two hides it, and swipe builds that touch sequence.
 */
package com.example.tiaoweipin.frament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.Dto.FenleiDTO;
import com.example.tiaoweipin.Dto.ShopDto;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.ui.SouSuoListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopstub.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FramentTwoTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	/** The names a column shows, or none while it is hidden. */
	private static List<String> names(ListView column) {
		List<String> names = new ArrayList<String>();
		// A hidden column, or one with no adapter, yields an empty list; this is how the third
		// column reads before anything is picked.
		for (int i = 0; column.isShown() && column.getAdapter() != null && i < column.getAdapter().getCount(); i++) {
			View row = column.getAdapter().getView(i, null, column);
			names.add(((TextView) row.findViewById(R.id.tv_fenlei_name)).getText().toString());
		}
		return names;
	}

	private static void click(ListView column, int position) {
		// Each row view is built fresh from the adapter and passed to performItemClick, so the tap
		// does not depend on the column's laid-out children.
		column.performItemClick(column.getAdapter().getView(position, null, column), position, position);
	}

	@Test
	public void theCategoriesOpenColumnByColumnAndOneWithoutChildrenOpensItsProducts() {
		Activity home = StartApp.launch();
		home.findViewById(R.id.home_fl).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the tab's fragment is added
		ListView one = (ListView) home.findViewById(R.id.lv_fenlei1);
		ListView two = (ListView) home.findViewById(R.id.lv_fenlei2);
		ListView three = (ListView) home.findViewById(R.id.lv_fenlei3);
		Shop.idleUntil(() -> names(one).size() == 5);
		assertEquals(Arrays.asList("调味品", "调味酱", "香油", "增鲜调料", "香辛料"), names(one));

		click(one, 0);
		Shop.idleUntil(() -> names(two).size() == 4);
		assertEquals(Arrays.asList("酱油", "醋", "料酒", "蚝油"), names(two));
		assertEquals(Arrays.asList(), names(three));

		click(two, 1);
		Shop.idleUntil(() -> names(three).size() == 2);
		assertEquals(Arrays.asList("陈醋", "米醋"), names(three));

		click(three, 1); // 米醋 has no children
		Intent products = shadowOf(home).getNextStartedActivity();
		assertEquals(SouSuoListActivity.class.getName(), products.getComponent().getClassName());
		// The tapped leaf's FenleiDTO travels as fenlei_list and must carry id 122.
		assertEquals("122", ((FenleiDTO) products.getSerializableExtra("fenlei_list")).getId());
		SouSuoListActivity list = Robolectric.buildActivity(SouSuoListActivity.class, products).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView1)).getRefreshableView();
		// The list screen is idled for 600 ms before polling, and the row count leaves out the
		// footer row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Shop.idleUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 2); // the two rice vinegars
		assertEquals("百味园米醋", ((ShopDto) rows.getItemAtPosition(0)).getName());

		// a new pick empties the next column at once, so none of the old rows is left to tap
		click(two, 0);
		assertEquals(0, three.getCount());
		Shop.idleUntil(() -> names(three).equals(Arrays.asList("生抽", "老抽")));
		click(one, 1);
		assertEquals(0, two.getCount());
		Shop.idleUntil(() -> names(two).equals(Arrays.asList("豆瓣酱", "辣椒制品")));

		// a rightward drag hides column two; a later plain tap does not
		swipe(two, 10, 300);
		assertEquals(View.GONE, two.getVisibility());
		two.setVisibility(View.VISIBLE);
		swipe(two, 50, 50);
		assertEquals(View.VISIBLE, two.getVisibility());
	}

	private static void swipe(View column, float from, float to) {
		column.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
		// Equal coordinates skip ACTION_MOVE, so the events form a plain tap. Event times 0, 10
		// and 20 keep the down, move and up events in order.
		if (from != to)
			column.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
		column.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
	}
}
