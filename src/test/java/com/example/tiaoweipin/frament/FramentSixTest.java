/*
 * Checks the home screen's home_ss tab, which fills lv_addprder for the saved uid. A user who has
 * placed one order through the stub shop sees that product and can open it; a logged-out launch
 * gets the failure toast and no adapter. userWhoOrdered builds the order through the shop's HTTP
 * calls before the app starts, so the list has data to load.
 */
package com.example.tiaoweipin.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.ui.ShangPinDetailsActivity;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FramentSixTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A new user with an address who has ordered two boxes of product 20 (味佳味精), as OkDingDanActivity sends it. */
	private static String userWhoOrdered() throws Exception {
		// Every call needs this uid. The address is added first and its id read back from
		// arealist, because orderadd takes the address id rather than its text.
		String uid = Shop.newUser();
		Shop.get("addarea.php?Uid=" + uid + "&Address_name=" + enc("李四") + "&phone=13900000001&sheng=" + enc("四川省")
				+ "&Sheng_id=1&shi=" + enc("成都市") + "&Shi_id=101&qu=" + enc("武侯区") + "&Qu_id=10101&Address_xiangxi="
				+ enc("一环路1号"));
		String addr = new JSONObject(Shop.get("arealist.php?Uid=" + uid)).getJSONArray("addr").getJSONObject(0).getString("id");
		// One line of two units at 6.50, so Shop_jine and shishou are both 13.00 (2 × 6.50).
		String shops = "[{\"pid\":\"20\",\"p_name\":\"味佳味精\",\"p_num\":\"2\",\"picurl\":\"\",\"price\":\"6.50\"}]";
		JSONObject placed = new JSONObject(Shop.post("orderadd.php", "Uid=" + uid + "&Shop_jine=13.00&fanxian=0.00&pay=0.00&shishou=13.00&addr="
				+ addr + "&paymode=2&postmode=1&content=&coordinate=&shops=" + enc(shops)));
		// The test requires message 1 here, so a refused order fails before any screen is
		// involved.
		assertEquals("1", placed.getString("message"));
		return uid;
	}

	@Test
	public void theRegularListShowsWhatTheUserOrderedAndARowOpensDetails() throws Exception {
		MyApplication.MySharedPreferences.saveUid(userWhoOrdered());
		Activity home = StartApp.launch();
		home.findViewById(R.id.home_ss).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the tab's fragment is added
		ListView list = (ListView) home.findViewById(R.id.lv_addprder);
		// The test waits for the adapter to be set and then expects exactly the one ordered
		// product.
		Shop.idleUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("味佳味精", ((TextView) row.findViewById(R.id.tv_mycollection_name)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(ShangPinDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("20", details.getStringExtra("sp_id"));
	}

	@Test
	public void loggedOutTheTabShowsTheShopsRefusal() {
		Activity home = StartApp.launch();
		ShadowToast.reset();
		home.findViewById(R.id.home_ss).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the tab's fragment is added
		Shop.idleUntil(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves lv_addprder with no adapter at all, not an empty one.
		assertNull(((ListView) home.findViewById(R.id.lv_addprder)).getAdapter());
	}
}
