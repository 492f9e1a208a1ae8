/*
 * Drives the home tab of HomeActivity under Robolectric against the stub shop that Shop.start
 * brings up once per class. It checks where each banner, grid entry, zone and brand link leads,
 * and that the recommendation list pages in every flagged product exactly once. Each check taps a
 * view and then pops the next started intent through next, so taps and checks must stay in step or
 * a later check reads an earlier tap's intent. ShopData.load supplies the expected brands and
 * products, and scrollTo is how the tests page the list.
 */
package com.example.tiaoweipin.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.app.pullrefresh.ILoadingLayout.State;
import com.belrivel.app.pullrefresh.LoadingLayout;
import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.Dto.PinPaiInfor;
import com.example.tiaoweipin.Dto.RecommendsDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.ui.ActivityThree;
import com.example.tiaoweipin.ui.AddOrderActivity;
import com.example.tiaoweipin.ui.HomeActivity;
import com.example.tiaoweipin.ui.IConsultingActivity;
import com.example.tiaoweipin.ui.LoginActivity;
import com.example.tiaoweipin.ui.NewPinActivity;
import com.example.tiaoweipin.ui.PalmActivity;
import com.example.tiaoweipin.ui.PalmActivityTest;
import com.example.tiaoweipin.ui.PinPaiclassActivity;
import com.example.tiaoweipin.ui.ShangPinDetailsActivity;
import com.example.tiaoweipin.ui.SouSuoListActivity;
import com.example.tiaoweipin.ui.TeJiaActivity;
import com.example.tiaoweipin.ui.TuanGouSPActivity;
import com.example.tiaoweipin.ui.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopData;

@RunWith(RobolectricTestRunner.class)
public class FramentOneTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void theHomeTabsLinksOpenTheirScreensAndTheRecommendationsPageToTheEnd() {
		ShopData d = ShopData.load();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity a = home.get();
		// The pull-to-refresh wrapper's inner ListView carries header and footer rows, so every
		// product count below subtracts getHeaderViewsCount and getFooterViewsCount.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.myscrollview)).getRefreshableView();
		int header = list.getHeaderViewsCount();
		// Polls until at least one product row sits between header and footer, meaning the first
		// page has been added to the list.
		Shop.idleUntil(() -> list.getCount() > header + list.getFooterViewsCount());

		// a banner opens its page, which the web view loads; back home, the banners turn again
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		View banner = pager.findViewById(R.id.vp_im);
		banner.performClick();
		// The banner's tag under R.id.link must equal the linkurl extra, and that URL must start
		// with the shop.url system property followed by the page path.
		Intent web = next(a, WebViewActivity.class);
		assertEquals(banner.getTag(R.id.link), web.getStringExtra("linkurl"));
		assertTrue(web.getStringExtra("linkurl").startsWith(System.getProperty("shop.url") + "interface/page.php?id="));
		WebView view = (WebView) Robolectric.buildActivity(WebViewActivity.class, web).setup().get()
				.findViewById(R.id.zixundanye_webview);
		assertEquals(web.getStringExtra("linkurl"), shadowOf(view).getLastLoadedUrl());
		// Taking the home screen through pause, stop, restart, start and resume and then idling
		// the main looper must move the pager off its current item, so the banners keep turning
		// after a restart.
		home.pause().stop().restart().start().resume();
		int shown = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNotEquals(shown, pager.getCurrentItem());

		// the grid of entries
		GridView grid = (GridView) a.findViewById(R.id.gv_content);
		// Indexes match grid positions. Null marks entry 3, which is checked further down once a
		// uid is saved; if its tap here queued an intent, next at index 4 would read that intent
		// and fail. Entry 5 expects LoginActivity here, before any uid is saved.
		Class<?>[] entries = { NewPinActivity.class, TuanGouSPActivity.class, TeJiaActivity.class, null,
				IConsultingActivity.class, LoginActivity.class };
		for (int i = 0; i < entries.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			if (entries[i] != null)
				next(a, entries[i]);
		}
		MyApplication.MySharedPreferences.saveUid("101");
		// With uid 101 saved, the same entry 5 opens AddOrderActivity instead, carrying order_id
		// 2.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		assertEquals("2", next(a, AddOrderActivity.class).getStringExtra("order_id"));
		// With a uid saved, entry 3 starts an ACTION_CALL intent with a tel URI rather than a
		// screen.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());

		// the zones, the brands and the search box
		a.findViewById(R.id.ln_zhuanxiang).performClick();
		next(a, PalmActivity.class);
		a.findViewById(R.id.tv_tuangou_gengduo).performClick();
		next(a, TuanGouSPActivity.class);
		GridView brands = (GridView) a.findViewById(R.id.pinpai_gridview);
		brands.performItemClick(brands.getChildAt(0), 0, 0);
		// The first brand cell passes its PinPaiInfor as sousuo_list, and its id must match the
		// first brand in ShopData.
		assertEquals(d.brands.get(0).id,
				((PinPaiInfor) next(a, SouSuoListActivity.class).getSerializableExtra("sousuo_list")).getId());
		a.findViewById(R.id.textView6).performClick();
		next(a, PinPaiclassActivity.class);
		a.findViewById(R.id.tv_one_sousuo).performClick();
		next(a, ActivityThree.class);

		// scrolling loads the recommended products page after page, each once, with its own subtitle
		List<ShopData.Product> rec = d.flagged("recommend");
		// scrollTo always returns true, so it runs on every poll and the condition rests on the
		// row count. Each row holds two products, so seven recommended products are covered once
		// four rows are loaded, since 2 × 4 = 8 ≥ 7.
		Shop.idleUntil(() -> scrollTo(list, list.getCount() - 2)
				&& 2 * (list.getCount() - header - list.getFooterViewsCount()) >= rec.size());
		List<String> ids = new ArrayList<String>();
		for (int row = header; row < list.getCount() - list.getFooterViewsCount(); row++) {
			RecommendsDTO r = (RecommendsDTO) list.getAdapter().getItem(row);
			View cells = list.getAdapter().getView(row, null, list);
			ids.add(r.getId());
			ids.add(r.getId1());
			// Each half of a row must show the title ShopData has for its id; a repeated or
			// skipped product is caught by the sorted id comparison below.
			assertEquals(d.product(r.getId()).title, ((TextView) cells.findViewById(R.id.nametwo)).getText().toString());
			assertEquals(d.product(r.getId1()).title, ((TextView) cells.findViewById(R.id.name1two)).getText().toString());
		}
		List<String> expected = new ArrayList<String>();
		for (ShopData.Product p : rec)
			expected.add(p.id);
		// Sorting both lists compares them as multisets: page order is free, but every recommended
		// id must appear exactly once.
		ids.sort(null);
		expected.sort(null);
		assertEquals(expected, ids);
		// Going to the top and back down to the second-to-last row asks for a page after the last
		// one, which must end in the end-of-data toast.
		scrollTo(list, 0);
		scrollTo(list, list.getCount() - 2);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// a product opens its details
		View cells = list.getAdapter().getView(header, null, list);
		// linea1 belongs to the row's second product, so its tap must send that row's getId1 as
		// sp_id.
		cells.findViewById(R.id.linea1).performClick();
		assertEquals(((RecommendsDTO) list.getAdapter().getItem(header)).getId1(),
				next(a, ShangPinDetailsActivity.class).getStringExtra("sp_id"));
	}

	@Test
	public void withoutAnExclusiveOfferAndWithAnOddNumberOfRecommendationsTheHomeTabShowsTheRestAndAFailedPageEndsItsLoading() throws Throwable {
		ShopData d = ShopData.load();
		// The body runs inside two PalmActivityTest.withFlagKeptBy calls with counts 0 and 5. The
		// expected ids are the first five recommended products; with five products the last row
		// has a null second id, which the loop below skips.
		PalmActivityTest.withFlagKeptBy("exclusive", 0, () -> PalmActivityTest.withFlagKeptBy("recommend", 5, () -> {
			HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
			ListView list = ((PullToRefreshListView) a.findViewById(R.id.myscrollview)).getRefreshableView();
			int header = list.getHeaderViewsCount();
			Shop.idleUntil(() -> list.getCount() > header + list.getFooterViewsCount());
			// The brand grid holds at most eight brands: with twelve brands in ShopData it must
			// show eight, with five it shows five.
			assertEquals(Math.min(8, d.brands.size()), ((GridView) a.findViewById(R.id.pinpai_gridview)).getCount());
			List<String> ids = new ArrayList<String>();
			for (int row = header; row < list.getCount() - list.getFooterViewsCount(); row++) {
				RecommendsDTO r = (RecommendsDTO) list.getAdapter().getItem(row);
				for (String id : new String[] { r.getId(), r.getId1() })
					if (id != null)
						ids.add(id);
			}
			List<String> expected = new ArrayList<String>();
			for (ShopData.Product p : d.flagged("recommend").subList(0, 5))
				expected.add(p.id);
			ids.sort(null);
			expected.sort(null);
			assertEquals(expected, ids);
		}));

		// a scroll-load whose page fails ends its loading, so scrolling can ask again
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.myscrollview)).getRefreshableView();
		int rows = list.getHeaderViewsCount() + list.getFooterViewsCount();
		Shop.idleUntil(() -> list.getCount() > rows);
		int first = list.getCount();
		// The last adapter row is the footer LoadingLayout, whose state follows the scroll-load.
		LoadingLayout footer = (LoadingLayout) list.getAdapter().getView(list.getCount() - 1, null, list);
		// Both checks run while this thread holds the monitor of Shop.data(). The scroll must put
		// the footer into REFRESHING, and the injected Error on the fragment's gengduoreResults
		// must bring it straight back to RESET.
		synchronized (Shop.data()) {
			scrollTo(list, list.getCount() - 2);
			assertEquals(State.REFRESHING, footer.getState());
			((FramentOne) a.getFragmentManager().findFragmentById(R.id.inner_frame)).gengduoreResults
					.Error("connect timed out"); // as ZsyHttp reports the lost connection
			assertEquals(State.RESET, footer.getState());
		}
		// After the monitor is released the list must grow past its first count, so a failed page
		// does not leave scroll-loading stuck.
		Shop.idleUntil(() -> list.getCount() > first);
	}

	/** Scrolls the list to the row, as a fling would. */
	public static boolean scrollTo(ListView list, int row) {
		// Setting the selection and then idling the main looper for 100 ms lets the list's scroll
		// handling run. The constant true return lets calls sit inside idleUntil conditions joined
		// with &&.
		list.setSelection(row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return true;
	}

	/**
	 * Pops the oldest intent the home screen started and fails unless it targets the given class;
	 * the intent is returned so callers can read its extras.
	 */
	private static Intent next(HomeActivity a, Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
