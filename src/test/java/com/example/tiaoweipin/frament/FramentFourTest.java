package com.example.tiaoweipin.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.ui.HomeActivity;
import com.example.tiaoweipin.ui.LoginActivity;
import com.example.tiaoweipin.ui.MyCollectionActivity;
import com.example.tiaoweipin.ui.OkDingDanActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class FramentFourTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	/**
	 * Logs uid in, puts the products (id, count pairs) in its cart as add-to-cart stores them, opens
	 * the home screen's cart tab and waits until the rows are shown.
	 */
	public static Activity cart(String uid, Object... idsAndNums) {
		MyApplication.MySharedPreferences.saveUid(uid);
		for (int i = 0; i < idsAndNums.length; i += 2) {
			GouWuCheDTO row = new GouWuCheDTO();
			row.setId((String) idsAndNums[i]);
			row.setUid(uid);
			row.setNum((Integer) idsAndNums[i + 1]);
			DBOhelpe.addgwc(MyApplication.context, row);
		}
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_gwc).performClick();
		Shop.idleUntil(() -> home.findViewById(R.id.lv_gwc) != null
				&& list(home).getAdapter().getCount() == idsAndNums.length / 2);
		return home;
	}

	/**
	 * Taps checkout and gives the intent as a device delivers it: parcelled while starting, before
	 * the cart clears the list it put in (under Robolectric the started intent holds that list).
	 */
	public static Intent checkout(Activity home) {
		Intent[] sent = new Intent[1];
		Instrumentation.ActivityMonitor parcel = new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				Parcel p = Parcel.obtain();
				intent.writeToParcel(p, 0);
				p.setDataPosition(0);
				sent[0] = Intent.CREATOR.createFromParcel(p);
				p.recycle();
				return null;
			}
		};
		ShadowInstrumentation.getInstrumentation().addMonitor(parcel);
		home.findViewById(R.id.bt_jiesuan).performClick();
		ShadowInstrumentation.getInstrumentation().removeMonitor(parcel);
		shadowOf(home).getNextStartedActivity();
		return sent[0];
	}

	static ListView list(Activity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.lv_gwc)).getRefreshableView();
	}

	static View row(Activity home, int position) {
		ListView list = list(home);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void rowsCountsAndFullReductionsMakeTheTotals() {
		// 金鼎金标生抽 9.90: 满100减10, 满200减25; 禾香草菇老抽 10.50; 鲜之源白米醋 out of stock
		Activity home = cart("101", "3", 20, "2", 1, "7", 1);
		View row = row(home, 2);
		assertTrue(text(row, R.id.tv_gwc_name).startsWith("金鼎金标生抽"));
		assertEquals("9.90元/瓶", text(row, R.id.tv_gwc_money));

		row.findViewById(R.id.im_duoxuan_linear).performClick();
		assertEquals("总计:188.00元", text(home, R.id.tv_num_gwc));
		row.findViewById(R.id.im_gwc_jia).performClick();
		assertEquals("21", text(row, R.id.tv_gwc_num));
		assertEquals("总计:182.9元", text(home, R.id.tv_num_gwc));
		row.findViewById(R.id.im_gwc_jian).performClick();
		assertEquals("总计:188.0元", text(home, R.id.tv_num_gwc));

		// all: the product out of stock stays out
		home.findViewById(R.id.im_add_gwc_rel).performClick();
		assertEquals("总计:198.50元", text(home, R.id.tv_num_gwc));
		assertEquals("结算(2)", text(home, R.id.bt_jiesuan));
		assertEquals(20, DBOhelpe.selectgwc(home, "101").get(2).getNum());
	}

	@Test
	public void aLineTotalOnTheUpperTierEarnsItWhenTheCountChanges() throws Exception {
		// 御厨五年陈料酒 13.50, given a second tier that ten bottles reach exactly: 满135减15
		int[][] tiers = Shop.data().product("9").mj;
		Shop.data().product("9").mj = new int[][] { { 100, 10 }, { 135, 15 } };
		Activity home;
		try {
			home = cart("101", "9", 11);
		} finally {
			Shop.data().product("9").mj = tiers;
		}
		View row = row(home, 0);
		row.findViewById(R.id.im_duoxuan_linear).performClick();
		assertEquals("总计:133.50元", text(home, R.id.tv_num_gwc));
		row.findViewById(R.id.im_gwc_jian).performClick();
		assertEquals("总计:120.0元", text(home, R.id.tv_num_gwc));
	}

	@Test
	public void typedCountsStayInRangeAndARecycledRowShowsItsOwnBox() {
		// 禾香草菇老抽 ×1 below 鲜之源白米醋 ×1, which is out of stock and so drawn unchecked
		Activity home = cart("101", "2", 1, "7", 1);
		ListView list = list(home);
		View recycled = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, recycled, list);
		assertNull(((ImageView) recycled.findViewById(R.id.im_duoxuan)).getDrawable());

		View row = row(home, 1);
		EditText num = (EditText) row.findViewById(R.id.tv_gwc_num);
		num.setText("12345678901");
		num.getOnFocusChangeListener().onFocusChange(num, false);
		assertEquals(1, ((GouWuCheDTO) list.getAdapter().getItem(1)).getNum());
		num.setText("0");
		num.getOnFocusChangeListener().onFocusChange(num, false);
		row.findViewById(R.id.im_gwc_jian).performClick();
		assertEquals("0", text(row, R.id.tv_gwc_num));
	}

	@Test
	public void checkoutTakesTheChosenItems() {
		Activity home = cart("101", "1", 2, "2", 1);
		row(home, 1).findViewById(R.id.im_duoxuan_linear).performClick();
		Intent next = checkout(home);
		assertEquals(OkDingDanActivity.class.getName(), next.getComponent().getClassName());
		List<GouWuCheDTO> items = (List<GouWuCheDTO>) next.getSerializableExtra("gwc_id");
		assertEquals(1, items.size());
		assertEquals("禾香特级生抽", items.get(0).getName());
		assertEquals(25.6, next.getDoubleExtra("jine", 0), 0.001);
	}

	@Test
	public void deletingEveryRowLeavesTheEmptyCartWithItsLinkToCollections() {
		Activity home = cart("101", "1", 1, "2", 1);
		home.findViewById(R.id.im_right1).performClick();
		row(home, 0).findViewById(R.id.im_duoxuan_linear).performClick();
		home.findViewById(R.id.bt_bianji_shanchu).performClick();
		assertEquals(1, list(home).getAdapter().getCount());
		assertEquals(1, DBOhelpe.selectgwc(home, "101").size());

		home.findViewById(R.id.im_add_bianji_gwc_rel).performClick();
		home.findViewById(R.id.bt_bianji_shanchu).performClick();
		Shop.idleUntil(() -> home.findViewById(R.id.gwc_null).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.bt_gwc_mysc).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MyCollectionActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("GWC", false));
	}

	@Test
	public void loggedOutTheCartSendsToLogin() {
		Activity home = cart("");
		assertEquals(View.VISIBLE, home.findViewById(R.id.gwc_null).getVisibility());
		home.findViewById(R.id.bt_gwc_mysc).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
