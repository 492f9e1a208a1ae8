/*
 * Checks the specials page, TeJiaActivity, against ShopData. Its rows, read as TeJiaDTO ids, must
 * equal the products flagged special, in order, once scrolling has loaded every page. Its title
 * image carries the zone picture URL as its tag, and tapping a product picture starts
 * ShangPinDetailsActivity with that product's id. A second test first runs
 * ShangPinDetailsActivityTest.leaveBeforeTheAnswer for this activity. It then checks that a
 * reported error resets the pull header, so the list can still fill afterwards.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belrivel.app.pullrefresh.ILoadingLayout.State;
import com.belrivel.app.pullrefresh.LoadingLayout;
import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.Dto.TeJiaDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.frament.FramentOneTest;
import com.example.tiaoweipin.mystatic.HttpStatic;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopstub.ShopData;

@RunWith(RobolectricTestRunner.class)
public class TeJiaActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void specialsPageOnScrollWithoutShowingTheFirstPageTwice() {
		ShopData d = ShopData.load();
		List<String> all = new ArrayList<String>();
		for (ShopData.Product p : d.flagged("special"))
			all.add(p.id);
		TeJiaActivity a = Robolectric.buildActivity(TeJiaActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
		Shop.idleUntil(() -> rows(list).size() > 0);
		// The tag must be HttpStatic.picurl joined with the zone entry named tejia.
		assertEquals(HttpStatic.picurl + d.zone("tejia"), a.findViewById(R.id.im_tejia_ac).getTag());
		// scrollTo is called on every pass, since it comes first in the condition. Waiting stops
		// only once at least as many rows as special products are listed. If the first page were
		// repeated, the order would shift and the assertEquals below would fail.
		Shop.idleUntil(() -> FramentOneTest.scrollTo(list, list.getCount() - 2) && rows(list).size() >= all.size());
		assertEquals(all, rows(list));

		// a product's picture opens its details
		list.getAdapter().getView(0, null, list).findViewById(R.id.im_newpin_img).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ShangPinDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(all.get(0), details.getStringExtra("sp_id"));
	}

	@Test
	public void anAnswerAfterLeavingIsDroppedAndAFailedPageCanBeAskedForAgain() throws Exception {
		ShangPinDetailsActivityTest.leaveBeforeTheAnswer(TeJiaActivity.class, new Intent());
		TeJiaActivity a = Robolectric.buildActivity(TeJiaActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.listView1);
		Shop.idleUntil(() -> rows(pull.getRefreshableView()).size() > 0);
		LoadingLayout header = (LoadingLayout) pull.getChildAt(0);
		// The block holds the monitor of Shop.data(), so any code that synchronizes on the same
		// object waits until the block ends.
		synchronized (Shop.data()) {
			pull.doPullRefreshing(true, 0); // as a pull-down starts it
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(State.REFRESHING, header.getState());
			a.Error("connect timed out"); // as ZsyHttp reports the lost connection
			// The error must take the header from REFRESHING back to RESET, so a later pull can
			// start again.
			assertEquals(State.RESET, header.getState());
		}
		// After the lock is released the list must fill again.
		Shop.idleUntil(() -> rows(pull.getRefreshableView()).size() > 0);
	}

	/**
	 * Reads positions from 0 up to the count minus the footer rows, so footer rows are never cast
	 * to TeJiaDTO.
	 */
	private static List<String> rows(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
			ids.add(((TeJiaDTO) list.getAdapter().getItem(i)).getId());
		return ids;
	}
}
