/*
 * Exercises ActivityThree, the search screen whose recent-searches tab and popular tab share the
 * list lv_ss. search types a term, taps search and returns the keyword passed to
 * SouSuoListActivity; terms reads the list as shown. History is kept per saved uid and listed
 * newest first. Popular terms come from the stub shop, and replies counts them in ZsyHttp's log so
 * a test can wait for an exact number of answers.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.SouSuoDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopstub.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ActivityThreeTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	/** The terms the list shows, top to bottom. */
	private static List<String> terms(ActivityThree a) {
		ListView list = (ListView) a.findViewById(R.id.lv_ss);
		List<String> terms = new ArrayList<String>();
		// A list with no adapter reads as empty, the same as one with no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			terms.add(((TextView) row.findViewById(R.id.tv_sousuo)).getText().toString());
		}
		return terms;
	}

	private static void click(ActivityThree a, int position) {
		ListView list = (ListView) a.findViewById(R.id.lv_ss);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Types the term and taps 搜索; returns the keyword of the results screen it opens. */
	private static String search(ActivityThree a, String term) {
		((EditText) a.findViewById(R.id.title2_left)).setText(term);
		a.findViewById(R.id.tv_sousuo_title).performClick();
		Intent results = shadowOf(a).getNextStartedActivity();
		assertEquals(SouSuoListActivity.class.getName(), results.getComponent().getClassName());
		return results.getStringExtra("sousuo_content");
	}

	@Test
	public void aSearchFromTheHomeTabIsSavedAndARecentTermRunsItAgain() {
		Activity home = StartApp.launch();
		home.findViewById(R.id.tv_one_sousuo).performClick();
		ActivityThree a = Robolectric.buildActivity(ActivityThree.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertEquals(Arrays.asList(), terms(a)); // it opens on the recent searches

		assertEquals("醋", search(a, "醋"));
		// A search empties the input, and the recent list then puts the newest term first.
		assertEquals("", ((EditText) a.findViewById(R.id.title2_left)).getText().toString());
		assertEquals("酱油", search(a, "酱油"));
		assertEquals(Arrays.asList("酱油", "醋"), terms(a));

		// Position 1 is the older term 醋, and tapping it must run that search again with the same
		// keyword.
		click(a, 1);
		Intent again = shadowOf(a).getNextStartedActivity();
		assertEquals(SouSuoListActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("醋", again.getStringExtra("sousuo_content"));
	}

	@Test
	public void aPopularTermFromTheShopOpensItsDetails() {
		ActivityThree a = Robolectric.buildActivity(ActivityThree.class).setup().get();
		a.findViewById(R.id.tv_phon_ss).performClick();
		// Eight rows mark the shop's reply on the popular tab, and button1 is hidden there.
		Shop.idleUntil(() -> terms(a).size() == 8);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.button1).getVisibility());

		SouSuoDTO first = (SouSuoDTO) ((ListView) a.findViewById(R.id.lv_ss)).getAdapter().getItem(0);
		assertFalse(first.getName().isEmpty());
		click(a, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ShangPinDetailsActivity.class.getName(), details.getComponent().getClassName());
		// A popular term opens product details with the term's own id as sp_id, rather than
		// running a search.
		assertEquals(first.getId(), details.getStringExtra("sp_id"));
	}

	/** Popular terms that the shop has answered so far (ZsyHttp logs each reply before handing it on). */
	private static long replies() {
		// Counts log lines under tag zsy whose message contains a lists key; the test treats each
		// one as a popular-term reply.
		return ShadowLog.getLogsForTag("zsy").stream().filter(l -> l.msg.contains("\"lists\"")).count();
	}

	@Test
	public void popularTermsFillOnlyThePopularTabAndOnlyOnce() {
		ActivityThree a = Robolectric.buildActivity(ActivityThree.class).setup().get();
		search(a, "醋");
		ListView list = (ListView) a.findViewById(R.id.lv_ss);
		long before = replies();
		a.findViewById(R.id.tv_phon_ss).performClick();
		// Switching tabs drops the history rows at once, before any reply arrives.
		assertEquals(0, list.getCount()); // the history rows go at once
		a.findViewById(R.id.tv_phon_ss).performClick();
		// Two taps send two requests, yet the list still holds eight terms, so the second reply
		// replaces the first instead of adding to it.
		Shop.idleUntil(() -> replies() == before + 2);
		assertEquals(8, terms(a).size());
		// A reply with no lists key ends in the failure toast.
		a.Successful("{}");
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.tv_phon_ss).performClick();
		// Switching back to history before the reply lands; when it arrives it must leave the
		// history rows in place.
		a.findViewById(R.id.tv_putong_ss).performClick(); // before the reply
		Shop.idleUntil(() -> replies() == before + 3);
		assertEquals(Arrays.asList("醋"), terms(a));
	}

	@Test
	public void theInputAndThisUsersHistoryCanBeClearedAndOtherUsersKeepTheirs() {
		MyApplication.MySharedPreferences.saveUid("101");
		search(Robolectric.buildActivity(ActivityThree.class).setup().get(), "醋");
		// An empty uid keeps a history separate from uid 101's.
		MyApplication.MySharedPreferences.saveUid("");
		ActivityThree a = Robolectric.buildActivity(ActivityThree.class).setup().get();
		search(a, "料酒");
		search(a, "醋");
		EditText input = (EditText) a.findViewById(R.id.title2_left);
		input.setText("蚝油");
		a.findViewById(R.id.title_delete).performClick();
		assertEquals("", input.getText().toString());

		// button1 clears only this user's history. Tapping the history tab reads the store again
		// and it stays empty, while uid 101 still has 醋.
		a.findViewById(R.id.button1).performClick();
		assertEquals(Arrays.asList(), terms(a));
		a.findViewById(R.id.tv_putong_ss).performClick(); // read back from the store
		assertEquals(Arrays.asList(), terms(a));
		MyApplication.MySharedPreferences.saveUid("101");
		a.findViewById(R.id.tv_putong_ss).performClick();
		assertEquals(Arrays.asList("醋"), terms(a));
	}
}
