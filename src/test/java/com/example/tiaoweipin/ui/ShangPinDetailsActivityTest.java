/*
 * Robolectric tests of the product details screen opened with an "sp_id" extra. They check the
 * product's name, price, images, standards, discount rules and gift text, adding to the cart with
 * the plus and minus buttons, collecting, and the login checks. open() waits until the shop's
 * product has reached the screen. leaveBeforeTheAnswer() is shared with other tests: it holds the
 * shop back, destroys the screen, then lets the shop's answer arrive. Cart contents are read
 * straight from the local database through DBOhelpe.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShangPinDetailsActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	/** Opens a product's details as every list does, and waits until the product is shown. */
	static ShangPinDetailsActivity open(String spId) {
		ShangPinDetailsActivity a = Robolectric.buildActivity(ShangPinDetailsActivity.class,
				new Intent().putExtra("sp_id", spId)).setup().get();
		TextView name = (TextView) a.findViewById(R.id.tv_palm_title_name);
		// The title stays empty until the shop's product is shown, so its length marks the end of
		// loading. The extra 500 ms then lets work the screen posts with a delay run too.
		Shop.idleUntil(() -> name.length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return a;
	}

	/** Opens the screen and leaves it while the shop holds back its answer, then lets the answer in. */
	static void leaveBeforeTheAnswer(Class<? extends Activity> screen, Intent intent) throws Exception {
		// While this thread holds the monitor of Shop.data(), the shop cannot build its answer. So
		// the request is sent, but no reply can come before the screen is destroyed.
		synchronized (Shop.data()) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
			// a list asks for its first page 500 ms after it opens
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			c.pause().stop().destroy();
			// Whatever the destroy posted is run before the lock is released, so the answer can
			// only arrive afterwards.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// until the answer is queued for the main thread, which then hands it over
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		// Running the looper delivers the answer to the destroyed screen, and the test passes if
		// that does not throw.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheProductFromTheShop() {
		ShangPinDetailsActivity a = open("5");
		assertEquals(View.VISIBLE, a.findViewById(R.id.scrollView).getVisibility());
		assertEquals("老坛山西老陈醋", ((TextView) a.findViewById(R.id.tv_palm_title_name)).getText().toString());
		assertEquals("15.00元/瓶", ((TextView) a.findViewById(R.id.tv_palm_title_money)).getText().toString());
		// Product 5 has two images, so the pager has two pages and the indicator row has one dot
		// per image.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.mViewPager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_dian)).getChildCount());
		GridView standard = (GridView) a.findViewById(R.id.standard);
		assertEquals("800ml", standard.getAdapter().getItem(1));
		Spinner rules = (Spinner) a.findViewById(R.id.spiner);
		assertEquals("满100减10", rules.getAdapter().getItem(0));
		// The discount count "1" matches the single "满100减10" rule in the spinner.
		assertEquals("1", ((TextView) a.findViewById(R.id.manjian_num_tv)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.RelativeLayout4).getVisibility());
		assertEquals("单品单笔满150.00元,赠送陈醋礼盒一个",
				((TextView) a.findViewById(R.id.tv_shangpin_manzeng_content)).getText().toString());
		assertTrue(shadowOf((WebView) a.findViewById(R.id.wb_shangpin)).getLastLoadedUrl()
				.endsWith("/interface/page.php?p_id=5"));
	}

	@Test
	public void addsTheChosenQuantityToTheCart() {
		MyApplication.MySharedPreferences.saveUid("101");
		ShangPinDetailsActivity a = open("1");
		// Product 1 has no gift offer, so its gift row stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.RelativeLayout4).getVisibility());
		// From the starting quantity of 1, plus, plus and minus leave 1 + 1 + 1 − 1 = 2, which is
		// the quantity checked in the cart.
		a.findViewById(R.id.im_detail_jia).performClick();
		a.findViewById(R.id.im_detail_jia).performClick();
		a.findViewById(R.id.im_detail_jian).performClick();
		a.findViewById(R.id.ln_shangpin_gwc).performClick();
		List<GouWuCheDTO> cart = DBOhelpe.selectgwc(a, "101");
		assertEquals(1, cart.size());
		assertEquals("1", cart.get(0).getId());
		assertEquals(2, cart.get(0).getNum());
		assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClearedQuantityCountsAsOne() {
		MyApplication.MySharedPreferences.saveUid("101");
		ShangPinDetailsActivity a = open("1");
		EditText num = (EditText) a.findViewById(R.id.tv_detail_num);
		num.setText("");
		// Minus on an empty field leaves it empty rather than writing a number into it.
		a.findViewById(R.id.im_detail_jian).performClick();
		assertEquals("", num.getText().toString());
		a.findViewById(R.id.ln_shangpin_gwc).performClick();
		// The cart stores an empty quantity as 1, and plus then counts from 1 to show "2".
		assertEquals(1, DBOhelpe.selectgwc(a, "101").get(0).getNum());
		a.findViewById(R.id.im_detail_jia).performClick();
		assertEquals("2", num.getText().toString());
	}

	@Test
	public void anAnswerAfterLeavingIsDroppedAndAProductWithoutStandardsIsShown() throws Exception {
		leaveBeforeTheAnswer(ShangPinDetailsActivity.class, new Intent().putExtra("sp_id", "5"));

		// The shop's real answer for product 5 is taken with p_standard emptied, to show that a
		// product without standards still gets its name and gift text.
		JSONObject answer = new JSONObject(Shop.get("products_show.php?p_id=5"));
		answer.put("p_standard", new JSONArray());
		ShangPinDetailsActivity a;
		// The doctored answer is delivered while the shop is held back, so it is handled before
		// the shop's own answer.
		synchronized (Shop.data()) {
			a = Robolectric.buildActivity(ShangPinDetailsActivity.class, new Intent().putExtra("sp_id", "5")).setup().get();
			a.Successful(answer.toString());
		}
		assertEquals("老坛山西老陈醋", ((TextView) a.findViewById(R.id.tv_palm_title_name)).getText().toString());
		assertEquals("单品单笔满150.00元,赠送陈醋礼盒一个",
				((TextView) a.findViewById(R.id.tv_shangpin_manzeng_content)).getText().toString());
		GridView standard = (GridView) a.findViewById(R.id.standard);
		// Once the lock is released, the shop's own answer, which has standards, arrives and sets
		// the standards adapter.
		Shop.idleUntil(() -> standard.getAdapter() != null); // the shop's own answer, with its standard
	}

	@Test
	public void collectsTheProductOnce() throws Exception {
		// A fresh user has collected nothing, so the first tap collects and the second hits the
		// already-collected reply.
		MyApplication.MySharedPreferences.saveUid(Shop.newUser());
		ShangPinDetailsActivity a = open("3");
		a.findViewById(R.id.ln_shangpin_sc).performClick();
		Shop.idleUntil(() -> "商品收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.ln_shangpin_sc).performClick();
		Shop.idleUntil(() -> "商品已收藏".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectAndConsultAskForLoginFirst() {
		// An empty uid counts as logged out, so both collect and consult send the user to
		// LoginActivity until a uid is saved.
		MyApplication.MySharedPreferences.saveUid("");
		ShangPinDetailsActivity a = open("1");
		a.findViewById(R.id.ln_shangpin_sc).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_shangpin_kefu).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		MyApplication.MySharedPreferences.saveUid("101");
		a.findViewById(R.id.rl_shangpin_kefu).performClick();
		assertEquals(IConsultingActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
