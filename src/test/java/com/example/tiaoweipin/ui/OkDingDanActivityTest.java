/*
 * Robolectric tests of the checkout screen, OkDingDanActivity, run against the shop server that
 * Shop.start brings up once per class. checkout() builds user 101's cart through FramentFourTest
 * and taps its settle button. It then builds the checkout from the intent that tap started, and
 * waits until the total and the address name have arrived. submit() feeds the shadow
 * LocationManager a GPS fix, types a remark and taps submit, handing back the intent of the screen
 * that opens next. Tests then read the stored order back through Shop.data(). The fix must be
 * simulated before the tap for its coordinate to reach the order.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.frament.FramentFourTest;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopData;

@RunWith(RobolectricTestRunner.class)
public class OkDingDanActivityTest {

	/**
	 * Runs once before any test, so the server is up before the helpers call Shop.get, Shop.post
	 * or Shop.data.
	 */
	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	/**
	 * User 101's cart with 禾香特级生抽 ×2 (12.80, 满100减10), 禾香草菇老抽 ×1 (10.50) and 鲜之源白米醋 (out
	 * of stock), all chosen, checked out; its address book read once, as opening it does.
	 */
	static ActivityController<OkDingDanActivity> checkout() {
		// Arguments after the uid come in pairs of product id and count: id 1 twice, id 2 once and
		// id 7 once, matching the cart described above.
		Activity home = FramentFourTest.cart("101", "1", 2, "2", 1, "7", 1);
		// The callback ignores the list; the call is made for the read itself.
		MyApplication.AddressManager.requestAddressList(home, list -> {
		});
		// The tap only records the started intent; FramentFourTest.checkout takes it from home to
		// build the checkout.
		home.findViewById(R.id.im_add_gwc_rel).performClick();
		ActivityController<OkDingDanActivity> checkout = Robolectric
				.buildActivity(OkDingDanActivity.class, FramentFourTest.checkout(home)).setup();
		// Total and address name are filled from asynchronous answers, so reading them before this
		// wait would find empty text.
		Shop.idleUntil(() -> !text(checkout.get(), R.id.textView15).isEmpty()
				&& !text(checkout.get(), R.id.tv_dingdan_name).isEmpty());
		return checkout;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ShopData.Order order(String num) throws Exception {
		return Shop.data().order(num);
	}

	/** Gives the device a location fix, then submits the checkout with a remark. */
	static Intent submit(OkDingDanActivity checkout) {
		// Latitude 30.66 and longitude 104.07; the order stores them longitude first, as
		// "104.07,30.66".
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.66);
		fix.setLongitude(104.07);
		// The current time keeps the fix from looking stale.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) checkout.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		((EditText) checkout.findViewById(R.id.editText1)).setText("下午送到");
		checkout.findViewById(R.id.button1).performClick();
		// peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity below
		// still returns it.
		Shop.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
		return shadowOf(checkout).getNextStartedActivity();
	}

	@Test
	public void checkoutShowsItemsAddressModesAndAmounts() {
		OkDingDanActivity checkout = checkout().get();
		// Counts product lines, not units: the two chosen lines hold 2 + 1 = 3 units, and the
		// out-of-stock line is not counted.
		assertEquals("共2件", text(checkout, R.id.tv_order_num));
		assertEquals("张三", text(checkout, R.id.tv_dingdan_name));
		assertEquals("四川省 成都市 武侯区 科华北路1号", text(checkout, R.id.tv_okding_content));
		assertEquals("货到付款", text(checkout, R.id.tv_huo));
		assertEquals("普通快递", text(checkout, R.id.tv_kuaii));
		// 12.80 × 2 + 10.50 = 36.10; the 满100减10 discount stays 0.00 because 25.60 is below 100.
		assertEquals("36.10元", text(checkout, R.id.textView12));
		assertEquals("-0.00元", text(checkout, R.id.textView13));
		// under 99.00 the freight is 10.00
		assertEquals("+10.00元", text(checkout, R.id.textView14));
		// 36.10 − 0.00 + 10.00 freight = 46.10.
		assertEquals("46.10元", text(checkout, R.id.textView15));

		checkout.findViewById(R.id.relativeLayout3).performClick();
		ShangPinList items = Robolectric
				.buildActivity(ShangPinList.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
		assertEquals("共2件", text(items, R.id.im_right));
		ListView list = (ListView) items.findViewById(R.id.lv_splist);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("禾香特级生抽", ((TextView) row.findViewById(R.id.tv_dingdan_name)).getText().toString());
		assertEquals("×2", ((TextView) row.findViewById(R.id.tv_dingdan_num)).getText().toString());

		checkout.findViewById(R.id.relativeLayout2).performClick();
		Intent book = shadowOf(checkout).getNextStartedActivity();
		assertEquals(AddressManagementActivity.class.getName(), book.getComponent().getClassName());
		// The "type" extra set to true opens the address book from the checkout rather than from
		// the account.
		assertTrue(book.getBooleanExtra("type", false));
	}

	@Test
	public void submittingStoresTheOrderWithTheFixAndEmptiesTheCartOfIt() throws Exception {
		OkDingDanActivity checkout = checkout().get();
		Intent details = submit(checkout);
		assertEquals(MakesureorderActivity.class.getName(), details.getComponent().getClassName());
		ShopData.Order order = order(details.getStringExtra("ordernum"));
		assertEquals("101", order.uid);
		assertEquals(2, order.items.size());
		// jine is the goods sum, pay the freight and shishou their total, as shown on screen;
		// paymode and postmode "2" are the on-delivery and ordinary-courier choices shown above.
		assertEquals("36.10", order.jine);
		assertEquals("10.00", order.pay);
		assertEquals("46.10", order.shishou);
		assertEquals("2", order.paymode);
		assertEquals("2", order.postmode);
		assertEquals("下午送到", order.content);
		// The fix simulated in submit(), stored longitude first.
		assertEquals("104.07,30.66", order.coordinate);
		// only the product that could not be chosen is left
		assertEquals(1, DBOhelpe.selectgwc(checkout, "101").size());
		assertEquals("7", DBOhelpe.selectgwc(checkout, "101").get(0).getId());
	}

	@Test
	public void aRequestThatGotNoFixAsksAgainAndLeavingStopsARequest() throws Exception {
		OkDingDanActivity checkout = checkout().get();
		// the device has no fix yet, and the remark is too long, so nothing is sent
		((EditText) checkout.findViewById(R.id.editText1)).setText("备注".repeat(24));
		checkout.findViewById(R.id.button1).performClick();
		Shop.idleUntil(() -> "输入备注过长".equals(ShadowToast.getTextOfLatestToast()));

		// Only after the refused attempt does a fix exist; the coordinate shows the location was
		// asked for again.
		Intent details = submit(checkout);
		assertEquals("104.07,30.66", order(details.getStringExtra("ordernum")).coordinate);

		// another screen of the same checkout is left before its answer comes
		ActivityController<OkDingDanActivity> left = Robolectric.buildActivity(OkDingDanActivity.class, checkout.getIntent())
				.setup();
		// The tap starts a location request that is still pending when the screen is destroyed.
		left.get().findViewById(R.id.button1).performClick();
		left.pause().stop().destroy();
		LocationManager device = (LocationManager) checkout.getSystemService(Context.LOCATION_SERVICE);
		// Both checkouts share the one LocationManager, so an empty listener list means neither
		// the answered request nor the abandoned one is still registered.
		assertTrue(shadowOf(device).getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void withLocationOffTheOrderGoesWithoutAFix() throws Exception {
		// Called with a null context; the assertion below confirms location is now off.
		MyApplication.MySharedPreferences.changeIsLocation(null);
		assertFalse(MyApplication.MySharedPreferences.readIsLocation(null));
		OkDingDanActivity checkout = checkout().get();
		Intent details = submit(checkout);
		// the device has a fix, but it is not asked
		assertEquals("0.0,0.0", order(details.getStringExtra("ordernum")).coordinate);
	}
}
