/*
 * Robolectric tests of PalmActivity, the exclusive-products zone, against the shared shop data.
 * open() builds the screen with no extras and waits until the right best-seller column has rows,
 * the last part to fill. withFlagKeptBy strips a flag from all but the first few flagged products
 * in ShopData. It restores the flag in a finally block, so later tests see the full data even when
 * the inner test fails.
 */
package com.example.tiaoweipin.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopstub.ShopData;

@RunWith(RobolectricTestRunner.class)
public class PalmActivityTest {

	/**
	 * Starts the server once before any test opens the screen.
	 */
	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	/** As the home tab's 掌上专享 zone opens it: no extras. */
	private static PalmActivity open() {
		PalmActivity palm = Robolectric.buildActivity(PalmActivity.class).setup().get();
		// Returning before this column fills would leave the tests reading empty containers.
		Shop.idleUntil(() -> ((ViewGroup) palm.findViewById(R.id.ln_rx_right)).getChildCount() > 0);
		return palm;
	}

	/** Runs the test while only the first keep of the shop's products flagged so carry the flag. */
	public static void withFlagKeptBy(String flag, int keep, ThrowingRunnable test) throws Throwable {
		List<ShopData.Product> off;
		// The flag edits and their undoing hold the lock on the shared ShopData object.
		synchronized (Shop.data()) {
			off = Shop.data().flagged(flag);
			// Math.min keeps the start in range: with 3 flagged products, keep 0 strips all three
			// and keep 5 gives subList(3, 3), stripping none.
			off = off.subList(Math.min(keep, off.size()), off.size());
			for (ShopData.Product p : off)
				p.flags.remove(flag);
		}
		try {
			test.run();
		} finally {
			synchronized (Shop.data()) {
				for (ShopData.Product p : off)
					p.flags.add(flag);
			}
		}
	}

	@Test
	public void anAnswerAfterLeavingIsDroppedAndWithoutExclusiveProductsTheBestSellersShow() throws Throwable {
		// The helper builds the screen with an empty intent and leaves it before the answer
		// arrives, so a dropped late answer can be checked.
		ShangPinDetailsActivityTest.leaveBeforeTheAnswer(PalmActivity.class, new Intent());
		// With no product flagged exclusive, the four best sellers fill the two right-hand columns
		// and the exclusive column stays empty.
		withFlagKeptBy("exclusive", 0, () -> {
			PalmActivity palm = open();
			assertEquals(4, ((ViewGroup) palm.findViewById(R.id.ln_rx_left)).getChildCount()
					+ ((ViewGroup) palm.findViewById(R.id.ln_rx_right)).getChildCount());
			assertEquals(0, ((ViewGroup) palm.findViewById(R.id.ln_bk_left)).getChildCount());
		});
	}

	@Test
	public void eachCartButtonOfTheExclusiveZoneAddsItsProductToTheUsersCart() {
		// Logs in as user 101 so each cart button adds to that user's cart rather than opening
		// login.
		MyApplication.MySharedPreferences.saveUid("101");
		PalmActivity palm = open();
		assertEquals("禾香特级生抽", ((TextView) palm.findViewById(R.id.tv_palm_title_name)).getText().toString());
		// The exclusive products appear as two pages.
		assertEquals(2, ((ViewPager) palm.findViewById(R.id.mViewPager)).getAdapter().getCount());

		// Adds the product named in the title.
		palm.findViewById(R.id.im_palm_gwc).performClick();
		ViewGroup baokuan = (ViewGroup) palm.findViewById(R.id.ln_bk_right);
		assertEquals("金鼎上等蚝油", ((TextView) baokuan.getChildAt(0).findViewById(R.id.tv_newpin_name)).getText().toString());
		baokuan.getChildAt(0).findViewById(R.id.im_newpin_gwc).performClick();
		// the best sellers (金鼎金标生抽 first, unless orders placed meanwhile changed that)
		((ViewGroup) palm.findViewById(R.id.ln_rx_left)).getChildAt(0).findViewById(R.id.im_newpin_gwc).performClick();

		List<String> cart = new ArrayList<String>();
		for (GouWuCheDTO row : DBOhelpe.selectgwc(palm, "101"))
			cart.add(row.getId());
		assertEquals(3, cart.size());
		// Only the last two cart ids are checked: the exclusive product first, then the best
		// seller.
		assertEquals(asList("11", "1"), cart.subList(1, 3));
	}

	@Test
	public void loggedOutTheCartButtonOpensLoginAndAddsNothing() {
		// An empty uid means logged out.
		MyApplication.MySharedPreferences.saveUid("");
		PalmActivity palm = open();
		((ViewGroup) palm.findViewById(R.id.ln_bk_left)).getChildAt(0).findViewById(R.id.im_newpin_gwc).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(palm).getNextStartedActivity().getComponent().getClassName());
		// Logged out, the tap starts login and stores no cart row under the empty uid.
		assertTrue(DBOhelpe.selectgwc(palm, "").isEmpty());
	}
}
