/*
 * Covers the new-products list, which NewPinActivity pages from Shop into a PullToRefreshListView.
 * The expected ids come from ShopData's products flagged "new". The tests scroll with
 * FramentOneTest.scrollTo, send a synthetic pull-down gesture and compare ids read by rows(),
 * which skips footer rows. The second test checks that an answer arriving after the screen was
 * left is dropped. It also checks that a failed first page can be requested again and that a page
 * with a broken product adds nothing.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.belrivel.app.pullrefresh.ILoadingLayout.State;
import com.belrivel.app.pullrefresh.LoadingLayout;
import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.Dto.NewPinDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.frament.FramentOneTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopstub.ShopData;

@RunWith(RobolectricTestRunner.class)
public class NewPinActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void newProductsPageOnScrollRefreshOnPullDownOpenDetailsAndLeadToTheCart() {
		List<String> all = new ArrayList<String>();
		for (ShopData.Product p : ShopData.load().flagged("new"))
			all.add(p.id);
		NewPinActivity a = Robolectric.buildActivity(NewPinActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_newpin);
		ListView list = pull.getRefreshableView();
		// the first page comes by itself, the next ones by scrolling, each once
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Shop.idleUntil(() -> rows(list).size() > 0);
		List<String> first = rows(list);
		assertEquals(all.subList(0, first.size()), first);
		// Each pass scrolls near the end to trigger the next page, and it repeats until every new
		// product is listed exactly once.
		Shop.idleUntil(() -> FramentOneTest.scrollTo(list, list.getCount() - 2) && rows(list).size() == all.size());
		assertEquals(all, rows(list));

		// pulling down from the top shows the first page again, alone
		FramentOneTest.scrollTo(list, 0);
		long t = SystemClock.uptimeMillis();
		// The finger goes down near the top and moves from y 10 to 60 and then 600 before lifting,
		// a pull long enough to start a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
		// The refresh clears the rows at once, before the first page comes back.
		assertTrue(rows(list).isEmpty());
		Shop.idleUntil(() -> rows(list).size() > 0);
		assertEquals(first, rows(list));

		// a row opens the product's details
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ShangPinDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.get(1), details.getStringExtra("sp_id"));

		// the cart shortcut asks HomeActivity for the cart tab and leaves
		a.findViewById(R.id.gouwuche_rel).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The cart shortcut sends a broadcast with action "HomeActivity" and then closes this
		// screen.
		assertEquals("HomeActivity", sent.get(sent.size() - 1).getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void anAnswerAfterLeavingIsDroppedAFailedPageCanBeAskedForAgainAndABrokenPageIsSkipped() throws Exception {
		// Leaves NewPinActivity before its answer arrives, and the late answer must not affect
		// anything.
		ShangPinDetailsActivityTest.leaveBeforeTheAnswer(NewPinActivity.class, new Intent());

		NewPinActivity a;
		PullToRefreshListView pull;
		// Holding the lock keeps Shop from answering, so the failure reported below is the only
		// outcome of the first request.
		synchronized (Shop.data()) {
			a = Robolectric.buildActivity(NewPinActivity.class).setup().get();
			pull = (PullToRefreshListView) a.findViewById(R.id.lv_newpin);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the first page is asked for
			// After the reported timeout, the pull header must return to RESET so the page can be
			// requested again; it then arrives once the lock is released.
			a.Error("connect timed out"); // as ZsyHttp reports the lost connection
			assertEquals(State.RESET, ((LoadingLayout) pull.getChildAt(0)).getState());
		}
		ListView list = pull.getRefreshableView();
		Shop.idleUntil(() -> rows(list).size() > 0);
		List<String> first = rows(list);

		// the next page with a product that lacks its subtitle adds nothing; asked again, it comes whole
		JSONObject next = new JSONObject(Shop.get("xinpin.php?page=2"));
		// Page 2 is fetched directly and its second product loses re_title before the page is fed
		// to Successful, so the whole page is ignored.
		next.getJSONArray("products").getJSONObject(1).remove("re_title");
		a.Successful(next.toString());
		assertEquals(first.size(), list.getAdapter().getCount() - list.getFooterViewsCount());
		List<String> all = new ArrayList<String>();
		for (ShopData.Product p : ShopData.load().flagged("new"))
			all.add(p.id);
		// The skipped page is requested again by scrolling, and this time it arrives complete.
		Shop.idleUntil(() -> FramentOneTest.scrollTo(list, list.getCount() - 2) && rows(list).size() >= all.size());
		assertEquals(all, rows(list));
	}

	static List<String> rows(ListView list) {
		List<String> ids = new ArrayList<String>();
		// Counts only adapter rows, not footer views, so the loading footer never adds an id.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
			ids.add(((NewPinDTO) list.getAdapter().getItem(i)).getId());
		return ids;
	}
}
