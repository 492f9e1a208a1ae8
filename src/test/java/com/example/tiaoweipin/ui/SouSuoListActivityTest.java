/*
 * Robolectric tests of the product search list. The list is opened with or without a
 * "sousuo_content" keyword and read through the refreshable view of the PullToRefreshListView. The
 * list starts its first load after a delay, so await() moves the clock on 600 ms before it polls
 * the shop. The tests cover paging by scrolling to the end, the sort tabs, filtering by the brand
 * and category pickers, replies to a destroyed screen, and the cart shortcut that goes back to the
 * home screen's cart tab.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.Dto.ShopDto;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SouSuoListActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	private static SouSuoListActivity open(String keyword) {
		// The intent names SouSuoListActivity explicitly. A null keyword leaves the extra off,
		// which lists products with no search text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SouSuoListActivity.class);
		if (keyword != null)
			intent.putExtra("sousuo_content", keyword);
		return Robolectric.buildActivity(SouSuoListActivity.class, intent).setup().get();
	}

	private static ListView list(SouSuoListActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
	}

	/** The product ids shown, top to bottom. */
	private static List<String> ids(SouSuoListActivity a) {
		ListView list = list(a);
		List<String> ids = new ArrayList<String>();
		// Footer rows are left out, so only product rows become ShopDto ids.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
			ids.add(((ShopDto) list.getItemAtPosition(i)).getId());
		return ids;
	}

	/** Lets the list's delayed refresh start, then waits for the shop's answer. */
	private static void await(java.util.function.BooleanSupplier done) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Shop.idleUntil(done);
	}

	private static void scrollToEnd(SouSuoListActivity a) {
		ListView list = list(a);
		// Scrolls half a screen at a time, up to 50 steps, until the last row is visible, which
		// sets off loading the next page. The 100 ms idle then lets that load start.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(list.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void aKeywordIsListedPageByPageUntilNoMoreDataAndARowOpensDetails() {
		// 14 products mention 香: pages of 6, 6 and 2
		SouSuoListActivity a = open("香");
		await(() -> ids(a).size() == 6);
		scrollToEnd(a);
		await(() -> ids(a).size() == 12);
		scrollToEnd(a);
		await(() -> ids(a).size() == 14);
		// 14 distinct ids show that no page repeated an earlier one.
		assertEquals(14, new HashSet<String>(ids(a)).size());
		scrollToEnd(a);
		// Scrolling past the last page fetches nothing more and shows the no-more-data toast, and
		// the count stays at 14.
		await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, ids(a).size());

		String id = ids(a).get(0);
		ListView list = list(a);
		// Clicking position 0 must start the details screen with that row's product id as "sp_id".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ShangPinDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(id, details.getStringExtra("sp_id"));
	}

	@Test
	public void aKeywordWithSymbolsFindsItsProductAndOneWithoutDiscountsIsListed() {
		SouSuoListActivity a = open("99%纯度");
		await(() -> ids(a).equals(Arrays.asList("21")));
		// A further page is delivered by hand through the screen's result handler. The item
		// carries only a p_id, and the test shows it is still appended after 21.
		a.result.Successful("{\"message\":\"1\",\"page\":\"2\",\"pagej\":\"1\",\"shops\":[{\"p_id\":\"5\"}]}");
		assertEquals(Arrays.asList("21", "5"), ids(a));
	}

	@Test
	public void aReplyAfterTheScreenIsLeftIsDropped() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SouSuoListActivity.class);
		ActivityController<SouSuoListActivity> c = Robolectric.buildActivity(SouSuoListActivity.class,
				intent.putExtra("sousuo_content", "醋")).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the search is sent
		// The screen is destroyed after the search is sent but before the reply. The test passes
		// once ZsyHttp has logged the reply and handling it has not thrown.
		c.pause().stop().destroy();
		// ZsyHttp logs each reply just before handing it on
		Shop.idleUntil(() -> ShadowLog.getLogsForTag("zsy").stream().anyMatch(l -> l.msg.contains("shops")));
	}

	@Test
	public void theSortTabsListByPopularityAndByNewest() {
		SouSuoListActivity a = open("香");
		await(() -> ids(a).size() == 6);
		// With the default order, product 12 comes first among the 香 results.
		assertEquals("12", ids(a).get(0)); // the best seller among them
		a.findViewById(R.id.tv_sousuo_2).performClick();
		// The first id changing away from 12 shows that the newest-first reload has replaced the
		// list.
		await(() -> ids(a).size() == 6 && !ids(a).get(0).equals("12"));
		assertEquals(Arrays.asList("32", "26", "22", "19", "18", "17"), ids(a));
	}

	/** Taps the brand named so in the brand picker's letter index, as a user taps the row. */
	private static void pickBrand(PopoWindowActivity picker, String brand) {
		ExpandableListView index = (ExpandableListView) picker.findViewById(R.id.contacts_list_view);
		Shop.idleUntil(() -> index.getExpandableListAdapter() != null);
		// Every child row of every group is inflated and its name compared, so the brand's place
		// in the index need not be known.
		ExpandableListAdapter adapter = index.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (brand.equals(((TextView) adapter.getChildView(g, c, false, null, index)
						.findViewById(R.id.friend_child_item_name)).getText().toString())) {
					// The group is expanded first, because a child of a collapsed group has no
					// place in the flat list that performItemClick uses.
					index.expandGroup(g);
					index.performItemClick(null, index.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return;
				}
		// Fails the test if the brand is in no group.
		throw new AssertionError(brand + " not listed");
	}

	/** Taps the named category in each column of the category picker in turn. */
	private static void pickCategory(PopoWindowFenLeiActivity picker, String... names) {
		int[] columns = { R.id.listView1, R.id.listView2, R.id.listView3 };
		for (int level = 0; level < names.length; level++) {
			ListView column = (ListView) picker.findViewById(columns[level]);
			String name = names[level];
			// Each column is waited on in turn, since a column fills only after a row in the
			// column to its left is picked.
			await(() -> column.getAdapter() != null && column.getCount() > 0);
			for (int i = 0; i < column.getCount(); i++) {
				View row = column.getAdapter().getView(i, null, column);
				if (name.equals(((TextView) row.findViewById(R.id.tv_fenlei_name)).getText().toString())) {
					// The matching row is clicked and the scan stops. A name that is not found
					// leaves that column unpicked.
					column.performItemClick(row, i, i);
					break;
				}
			}
		}
	}

	@Test
	public void aPickedBrandAndCategoryFilterTheListAndATextSearchDropsThem() {
		SouSuoListActivity a = open(null);
		await(() -> ids(a).size() == 6);

		a.findViewById(R.id.ln_sousuo_pinpai).performClick();
		PopoWindowActivity brands = Robolectric.buildActivity(PopoWindowActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		pickBrand(brands, "川香");
		assertTrue(brands.isFinishing());
		// Set comparisons are used where the test does not fix the order the shop returns.
		await(() -> new HashSet<String>(ids(a)).equals(new HashSet<String>(Arrays.asList("12", "15", "19"))));

		a.findViewById(R.id.ln_sousuo_fenlei).performClick();
		PopoWindowFenLeiActivity categories = Robolectric
				.buildActivity(PopoWindowFenLeiActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		pickCategory(categories, "调味酱", "豆瓣酱", "郫县豆瓣");
		assertTrue(categories.isFinishing());
		// Adding the 郫县豆瓣 category to the 川香 brand narrows the three products down to 12.
		await(() -> ids(a).equals(Arrays.asList("12")));

		((EditText) a.findViewById(R.id.editText1)).setText("醋");
		// A text search drops the picked brand and category: 醋 alone brings back 5, 6, 7 and 30.
		a.findViewById(R.id.textView1).performClick();
		await(() -> new HashSet<String>(ids(a)).equals(new HashSet<String>(Arrays.asList("5", "6", "7", "30"))));
	}

	@Test
	public void theCartIconGoesToTheCartTab() {
		// HomeActivity and ActivityThree are built first so the cart shortcut has a home screen to
		// switch and a search screen to close.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ActivityThree search = Robolectric.buildActivity(ActivityThree.class).setup().get();
		SouSuoListActivity a = open("醋");
		a.findViewById(R.id.im_sousuo_gwc).performClick();
		assertTrue(a.isFinishing());
		// The switch to the cart tab comes later than the finish, so the test polls until
		// framentFour is visible and then checks that framentOne is hidden.
		Shop.idleUntil(() -> home.framentFour != null && home.framentFour.isVisible());
		assertTrue(home.framentOne.isHidden());
		assertTrue(search.isFinishing());
	}
}
