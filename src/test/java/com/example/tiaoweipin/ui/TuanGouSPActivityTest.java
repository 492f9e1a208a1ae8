/*
 * Drives the group-buy list, TuanGouSPActivity, through its pages and its filters, reading the
 * product names shown in its rows. The first test loads both pages and searches by keyword. It
 * then builds the brand and category pickers from the intents the list activity starts, and checks
 * that each pick finishes its picker and narrows the list. The second test reports simulated
 * connection errors to the list and to the brand picker while the shop's data is locked, then lets
 * the real answers through. Every wait goes through waitFor.
 */
package com.example.tiaoweipin.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.app.pullrefresh.ILoadingLayout.State;
import com.belrivel.app.pullrefresh.LoadingLayout;
import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TuanGouSPActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void groupBuyListIsNarrowedByKeywordBrandPickAndCategoryPick() {
		// as the home tab's 拼团 entry opens it: no extras
		TuanGouSPActivity tuangou = Robolectric.buildActivity(TuanGouSPActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) tuangou.findViewById(R.id.lv_tuangou);
		// The first page shows five of the group-buy products; the rest arrive only after
		// scrolling.
		waitFor(() -> names(list).size() == 5);
		// scrolled to its end, the list loads the next page of the nine group-buy products
		ListView rows = list.getRefreshableView();
		// Selecting the last product row, just before the footers, puts the list at its end and
		// makes it ask for the next page. Nine rows means both pages are in: 5 plus 4.
		rows.setSelection(rows.getCount() - rows.getFooterViewsCount() - 1);
		waitFor(() -> names(list).size() == 9);
		assertEquals(asList("金鼎红烧老抽", "鲜之源料酒"), names(list).subList(0, 2));

		((EditText) tuangou.findViewById(R.id.editText1)).setText("八角");
		// Clicking textView1 submits the keyword typed in editText1, and the list must shrink to
		// the single matching product.
		tuangou.findViewById(R.id.textView1).performClick();
		waitFor(() -> names(list).equals(asList("山珍八角大料")));

		// the brand picker: brands under their initials, "#全部" under "#"
		tuangou.findViewById(R.id.tuangou_pinpai).performClick();
		// Robolectric only records started activities, so the picker is built here from the intent
		// the list activity started.
		PopoWindowActivity brands = Robolectric
				.buildActivity(PopoWindowActivity.class, shadowOf(tuangou).getNextStartedActivity()).setup().get();
		ExpandableListView index = (ExpandableListView) brands.findViewById(R.id.contacts_list_view);
		waitFor(() -> index.getExpandableListAdapter() != null);
		// The first child under the group "#" must be the all-brands entry.
		assertEquals("#全部", child(index, "#", 0));
		pick(index, "农家乐");
		// Picking a brand finishes the picker. The list then shows only that brand's products, and
		// the keyword field is emptied, so the brand pick replaces the earlier 八角 search instead
		// of combining with it.
		assertTrue(brands.isFinishing());
		waitFor(() -> names(list).equals(asList("农家乐味精整箱", "农家乐桂皮")));
		assertEquals("", ((EditText) tuangou.findViewById(R.id.editText1)).getText().toString());

		// the category picker: 调味酱, then 豆瓣酱, then 郫县豆瓣
		tuangou.findViewById(R.id.tuangou_fenlei).performClick();
		PopoWindowFenLeiActivity categories = Robolectric
				.buildActivity(PopoWindowFenLeiActivity.class, shadowOf(tuangou).getNextStartedActivity()).setup().get();
		// For levels 1 to 3, the loop waits for the column's adapter, finds the named row and
		// clicks it, passing the row index as both position and id.
		for (int level = 1; level <= 3; level++) {
			ListView column = (ListView) categories.findViewById(
					level == 1 ? R.id.listView1 : level == 2 ? R.id.listView2 : R.id.listView3);
			String name = level == 1 ? "调味酱" : level == 2 ? "豆瓣酱" : "郫县豆瓣";
			waitFor(() -> column.getAdapter() != null);
			int at = rowNamed(column, name);
			column.performItemClick(column.getAdapter().getView(at, null, column), at, at);
		}
		// tishi shows the first two levels joined by a hyphen. The third pick finishes the picker
		// and narrows the list to one product.
		assertEquals("调味酱-豆瓣酱", ((TextView) categories.findViewById(R.id.tishi)).getText().toString());
		assertTrue(categories.isFinishing());
		waitFor(() -> names(list).equals(asList("川香郫县豆瓣酱")));
	}

	@Test
	public void aFailedPageStopsTheSpinnerAndTheBrandPickerItsProgress() throws Exception {
		TuanGouSPActivity tuangou;
		PullToRefreshListView list;
		// The block holds the monitor of Shop.data(); anything synchronizing on the same object
		// waits until it ends. Only after that can the first page of five arrive.
		synchronized (Shop.data()) {
			tuangou = Robolectric.buildActivity(TuanGouSPActivity.class).setup().get();
			list = (PullToRefreshListView) tuangou.findViewById(R.id.lv_tuangou);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the first page is asked for
			tuangou.Error("connect timed out"); // as ZsyHttp reports the lost connection
			// Child 0 of the pull list is its header, which must be back in RESET rather than left
			// in REFRESHING.
			assertEquals(State.RESET, ((LoadingLayout) list.getChildAt(0)).getState());
		}
		waitFor(() -> names(list).size() == 5);

		PopoWindowActivity brands;
		synchronized (Shop.data()) {
			// Built without an intent, the picker shows a dialog while it loads. An error reported
			// through its results callback must dismiss that dialog.
			brands = Robolectric.buildActivity(PopoWindowActivity.class).setup().get();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			brands.results.Error("connect timed out"); // as ZsyHttp reports the lost connection
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		ExpandableListView index = (ExpandableListView) brands.findViewById(R.id.contacts_list_view);
		waitFor(() -> index.getExpandableListAdapter() != null); // the shop's own answer
	}

	/**
	 * Asks the adapter for a new view of each row between the headers and the footers and reads
	 * its tv_newpin_name, giving the names in list order.
	 */
	private static List<String> names(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		List<String> names = new ArrayList<String>();
		for (int i = view.getHeaderViewsCount(); i < view.getCount() - view.getFooterViewsCount(); i++)
			names.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.tv_newpin_name)).getText()
					.toString());
		return names;
	}

	private static int rowNamed(ListView column, String name) {
		for (int i = 0; i < column.getCount(); i++)
			if (name.equals(((TextView) column.getAdapter().getView(i, null, column).findViewById(R.id.tv_fenlei_name))
					.getText().toString()))
				return i;
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Returns the name in the child at the given index, under the group whose header text equals
	 * the letter, and fails if no group matches.
	 */
	private static String child(ExpandableListView index, String letter, int at) {
		ExpandableListAdapter adapter = index.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			View group = adapter.getGroupView(g, true, null, index);
			if (letter.equals(((TextView) group.findViewById(R.id.friend_group_item_text)).getText().toString()))
				return ((TextView) adapter.getChildView(g, at, false, null, index)
						.findViewById(R.id.friend_child_item_name)).getText().toString();
		}
		throw new AssertionError("no group " + letter);
	}

	/** Taps the brand named so under its letter, as a user taps the row. */
	private static void pick(ExpandableListView index, String brand) {
		ExpandableListAdapter adapter = index.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			index.expandGroup(g);
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (brand.equals(((TextView) adapter.getChildView(g, c, false, null, index)
						.findViewById(R.id.friend_child_item_name)).getText().toString())) {
					// performItemClick takes a flat list position, so the packed group/child
					// position is converted first. A child has a flat position only while its
					// group is expanded, hence the expandGroup call above.
					int flat = index.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					index.performItemClick(null, flat, 0);
					return;
				}
		}
		throw new AssertionError(brand + " not listed");
	}

	/** Runs the main looper (delayed refreshes included) while the network threads answer. */
	private static void waitFor(BooleanSupplier done) {
		// The deadline is ten seconds of real time. Each pass advances the main looper by 100 ms
		// of its own clock, running delayed posts. It then sleeps 20 ms of real time so background
		// threads can answer.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// The condition is checked once more after the loop, so a late success still passes and a
		// timeout fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}
}
