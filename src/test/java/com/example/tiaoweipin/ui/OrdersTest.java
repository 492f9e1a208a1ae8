/*
 * Robolectric tests of the order details screen (MakesureorderActivity) and the my-orders list
 * (AddOrderActivity). Orders come from user() and order(), which call the shop's HTTP endpoints
 * directly instead of going through the checkout screen. Every test registers a fresh user whose
 * name carries System.nanoTime(), so its lists hold only its own orders. The screens are then
 * built with Robolectric, and their asynchronous answers are awaited with Shop.idleUntil. text,
 * row and nums read what the views render, through the adapters' getView. follow builds the
 * AddOrderActivity that a previous screen started.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.app.pullrefresh.PullToRefreshListView;
import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.frament.FramentOne;
import com.fenrilio.helper.app.AppManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopstub.StartApp;

/** Order details (MakesureorderActivity) and my orders (AddOrderActivity) of orders placed at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Runs once, so the server answers before user() and order() are first called.
	 */
	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void theDetailsShowTheOrderPayingLeavesItUnpaidAndItCanBeCancelled() throws Exception {
		String uid = user("details");
		// 10 × 15.0 + 1 × 10.5 = 160.50 goods; less 10.00 fanxian gives 150.50 to pay. paymode "1"
		// is online payment.
		String num = order(uid, "1", "[{\"pid\":\"5\",\"p_num\":\"10\",\"price\":\"15.0\"},{\"pid\":\"2\",\"p_num\":\"1\",\"price\":\"10.5\"}]",
				"160.50", "10.00", "150.50");
		// as the checkout opens it
		Activity details = Robolectric.buildActivity(MakesureorderActivity.class, new Intent()
				.putExtra("ordernum", num).putExtra("gwc_id", new ArrayList<GouWuCheDTO>()).putExtra("zaixianfukuan", "1"))
				.setup().get();
		// The status arrives with the shop's answer, so waiting for it ensures every field below
		// is filled.
		Shop.idleUntil(() -> text(details, R.id.textView1).equals("待付款"));
		assertEquals("李四", text(details, R.id.dizhi_name));
		assertEquals("广东 广州 天河区 体育西路1号", text(details, R.id.dizhi_xiangxi));
		assertEquals("在线支付", text(details, R.id.tv_kuai));
		assertEquals("普通快递", text(details, R.id.tv_huo));
		assertEquals("160.50元", text(details, R.id.textView12));
		assertEquals("-10.00元", text(details, R.id.textView13));
		assertEquals("150.50元", text(details, R.id.textView15));
		assertEquals("工作日送货", text(details, R.id.tv_beizhu));
		ListView items = (ListView) details.findViewById(R.id.lv_dingdan);
		// Skips the list's header views, so this is the first product row.
		View row = items.getAdapter().getView(items.getHeaderViewsCount(), null, items);
		assertEquals("老坛山西老陈醋", ((TextView) row.findViewById(R.id.tv_dingdan_name)).getText().toString());
		assertEquals("×10", ((TextView) row.findViewById(R.id.tv_dingdan_num)).getText().toString());
		ListView notes = (ListView) row.findViewById(R.id.mylistview);
		// The row's inner list holds the product's promotion notes in order, discount first, gift
		// second.
		assertEquals("[满减] 满100减10", notes.getAdapter().getItem(0));
		assertEquals("[满赠] 单品单笔满150.00元,赠送陈醋礼盒一个", notes.getAdapter().getItem(1));

		// With no payment app installed, the tap stops at a toast and no payment is made.
		details.findViewById(R.id.bt_queren).performClick();
		assertEquals("您的手机没有安装微信!无法进行支付", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing a package under that name lets the next tap go on to pay, which fails in this
		// environment.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		details.findViewById(R.id.bt_queren).performClick();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Reads the status straight from the shop: a failed payment leaves the order unpaid.
		assertTrue(Shop.get("orderdetail.php?ordernum=" + num).contains("待付款"));

		// The cancel button is offered for an unpaid order; cancelling closes the screen and the
		// shop then reports the order cancelled.
		assertEquals(View.VISIBLE, details.findViewById(R.id.bt_qvxiao).getVisibility());
		details.findViewById(R.id.bt_qvxiao).performClick();
		Shop.idleUntil(details::isFinishing);
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Shop.get("orderdetail.php?ordernum=" + num).contains("已取消"));
	}

	@Test
	public void payingAsksForTheTotalToTheCentAndTheDetailsMayBeLeftWhileTheyLoad() throws Exception {
		String uid = user("cents");
		// One unit at 9.90 with nothing off, so the total is 9.90.
		String unpaid = order(uid, "1", "[{\"pid\":\"3\",\"p_num\":\"1\",\"price\":\"9.9\"}]", "9.90", "0.00", "9.90");
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		// Saves online payment as the user's choice.
		MyApplication.MySharedPreferences.saveZaixian("在线支付");
		// not yet idled: the details have not come, so there is no total and nothing to pay
		Activity details = Robolectric.buildActivity(MakesureorderActivity.class, new Intent()
				.putExtra("ordernum", unpaid).putExtra("gwc_id", new ArrayList<GouWuCheDTO>())).create().start().resume().get();
		details.findViewById(R.id.bt_queren).performClick();
		Shop.idleUntil(() -> text(details, R.id.textView15).equals("9.90元"));
		details.findViewById(R.id.bt_queren).performClick();
		List<ShadowLog.LogItem> pay = ShadowLog.getLogsForTag("微信支付");
		// The payment log ends with the amount in cents: 9.90 becomes 990.
		assertTrue(pay.get(pay.size() - 1).msg.endsWith(" 990"));

		// an order to receive shows neither button; it is left while its details are asked again
		String toReceive = order(uid, "2", "[{\"pid\":\"4\",\"p_num\":\"1\",\"price\":\"8.8\"}]", "8.80", "0.00", "8.80");
		ActivityController<MakesureorderActivity> left = Robolectric.buildActivity(MakesureorderActivity.class,
				new Intent().putExtra("ordernum", toReceive).putExtra("gwc_id", new ArrayList<GouWuCheDTO>())).setup();
		Shop.idleUntil(() -> text(left.get(), R.id.textView1).equals("待收货"));
		// Counts shown dialogs first, so the wait below can tell that a new progress dialog
		// appeared after the screen was destroyed.
		int shown = ShadowDialog.getShownDialogs().size();
		// The resume in this chain asks for the details again, and destroy follows before that
		// answer.
		left.pause().resume().pause().stop().destroy();
		// the late answer is handled (its progress bar shown and dismissed) without a crash
		Shop.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myOrdersFromTheHomeGridShowEachTabOpenAnOrderAndLongPressCancelsOrShowsTheState() throws Exception {
		String uid = user("tabs");
		String unpaid = order(uid, "1", "[{\"pid\":\"2\",\"p_num\":\"2\",\"price\":\"10.5\"}]", "21.00", "0.00", "21.00");
		String toReceive = order(uid, "2", "[{\"pid\":\"4\",\"p_num\":\"1\",\"price\":\"8.8\"}]", "8.80", "0.00", "8.80");
		// StartApp.launch gives the home screen; grid item 5 of its header starts my orders, and
		// follow builds it.
		Activity home = StartApp.launch();
		GridView grid = (GridView) header(home).findViewById(R.id.gv_content);
		grid.performItemClick(null, 5, 5);
		Activity orders = follow(home);
		ListView list = (ListView) orders.findViewById(R.id.lv_addprder);
		// The opening tab lists only the unpaid order.
		Shop.idleUntil(() -> nums(list).equals("[" + unpaid + "]"));

		orders.findViewById(R.id.ll_get).performClick();
		Shop.idleUntil(() -> nums(list).equals("[" + toReceive + "]"));
		// Long-pressing an order that awaits receipt only explains, in an alert, that support must
		// cancel it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("待收货，如需取消订单请联系客服", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		orders.findViewById(R.id.ll_all).performClick();
		// The all tab lists newest first: the later order to receive is above the unpaid one.
		Shop.idleUntil(() -> nums(list).equals("[" + toReceive + ", " + unpaid + "]"));
		list.performItemClick(null, 1, 1);
		// Tapping a row starts the details with that row's order number.
		assertEquals(unpaid, shadowOf(orders).getNextStartedActivity().getStringExtra("ordernum"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除订单?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the row stays in the list and shows the cancelled state.
		Shop.idleUntil(() -> nums(list).contains(unpaid) && row(list, 1, R.id.tv_addorder_statu).equals("已取消"));

		// a tab without orders shows none, not the rows of the tab before
		orders.findViewById(R.id.ll_pay).performClick();
		// "[]" is only possible with an adapter present, since nums gives "none" without one; the
		// cancelled order has left the unpaid tab.
		Shop.idleUntil(() -> nums(list).equals("[]"));
	}

	@Test
	public void moreOnTheHomeTabAndBackFromTheDetailsShowTheList() throws Exception {
		String uid = user("openers");
		String num = order(uid, "1", "[{\"pid\":\"6\",\"p_num\":\"1\",\"price\":\"7.5\"}]", "7.50", "0.00", "7.50");
		// Closes any AddOrderActivity that AppManager still tracks from earlier tests before new
		// ones open.
		AppManager.getAppManager().finishActivity(AddOrderActivity.class);
		// Resets the shared static before the home screen opens; the second reset below does the
		// same before the details are built.
		FramentOne.flag = 0;
		Activity home = StartApp.launch();
		// The header's more link opens the list titled 全部订单.
		header(home).findViewById(R.id.tv_more).performClick();
		Activity all = follow(home);
		ListView list = (ListView) all.findViewById(R.id.lv_addprder);
		Shop.idleUntil(() -> nums(list).equals("[" + num + "]"));
		assertEquals("全部订单", text(all, R.id.tv_title));
		AppManager.getAppManager().finishActivity(AddOrderActivity.class);

		// without the shop's details, each row shows its saved choice and back follows the payment's
		MyApplication.MySharedPreferences.saveZaixian("货到付款");
		MyApplication.MySharedPreferences.savePutong("上门自提");
		// Order number "0" has no order at the shop, so the screen falls back to the choices saved
		// just above.
		Activity unknown = Robolectric.buildActivity(MakesureorderActivity.class, new Intent()
				.putExtra("ordernum", "0").putExtra("gwc_id", new ArrayList<GouWuCheDTO>())).setup().get();
		assertEquals("货到付款", text(unknown, R.id.tv_kuai));
		assertEquals("上门自提", text(unknown, R.id.tv_huo));
		unknown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With pay-on-delivery saved, back starts the list with order_id "3".
		assertEquals("3", shadowOf(unknown).getNextStartedActivity().getStringExtra("order_id"));

		FramentOne.flag = 0;
		Activity details = Robolectric.buildActivity(MakesureorderActivity.class, new Intent()
				.putExtra("ordernum", num).putExtra("gwc_id", new ArrayList<GouWuCheDTO>())).setup().get();
		Shop.idleUntil(() -> text(details, R.id.tv_kuai).equals("在线支付"));
		// With online payment shown, back opens the unpaid list instead.
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity unpaid = follow(details);
		ListView list2 = (ListView) unpaid.findViewById(R.id.lv_addprder);
		Shop.idleUntil(() -> nums(list2).equals("[" + num + "]"));
		assertEquals("待支付订单", text(unpaid, R.id.tv_title));
	}

	private static View header(Activity home) {
		// The home screen's pull-to-refresh list carries the grid and the more link in its header,
		// at position 0.
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.myscrollview)).getRefreshableView();
		return list.getAdapter().getView(0, null, list);
	}

	private static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		ActivityController<AddOrderActivity> c = Robolectric.buildActivity(AddOrderActivity.class, next);
		return c.setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The order numbers the list shows, top down. */
	private static String nums(ListView list) {
		ArrayList<String> nums = new ArrayList<String>();
		// The adapter is checked on every pass, since a list without one has no rows to read.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			nums.add(row(list, i, R.id.tv_addorder_bianhao).replace("订单编号:", ""));
		// Tells a list with no adapter ("none") from one with an empty adapter ("[]").
		return list.getAdapter() == null ? "none" : nums.toString();
	}

	/** A new user, logged in, with the default address 李四. */
	private static String user(String name) throws Exception {
		// The nanoTime suffix keeps each registration unique across tests and runs; every user
		// gets password 123456.
		String uid = new JSONObject(Shop.get("unamereg.php?username=" + name + System.nanoTime() + "&password=123456"))
				.getString("uid");
		// Every part of the address is URL-encoded so the Chinese text reaches the shop intact.
		Shop.get("addarea.php?Uid=" + uid + "&Address_name=" + URLEncoder.encode("李四", "UTF-8") + "&phone=13900000000&sheng="
				+ URLEncoder.encode("广东", "UTF-8") + "&shi=" + URLEncoder.encode("广州", "UTF-8") + "&qu="
				+ URLEncoder.encode("天河区", "UTF-8") + "&Address_xiangxi=" + URLEncoder.encode("体育西路1号", "UTF-8"));
		// Saving the uid makes the app treat this user as logged in.
		MyApplication.MySharedPreferences.saveUid(uid);
		return uid;
	}

	/** Places an order as OkDingDanActivity posts it (paymode "1" online, "2" on delivery); gives its number. */
	private static String order(String uid, String paymode, String shops, String jine, String fanxian, String shishou)
			throws Exception {
		// Takes the id of the user's first address, the one user() added.
		String addr = new JSONObject(Shop.get("arealist.php?Uid=" + uid)).getJSONArray("addr").getJSONObject(0).getString("id");
		// pay is always 0.00 and postmode always 2; the coordinate's comma is percent-encoded
		// twice (%252C), so one decoding leaves %2C.
		String form = "Uid=" + uid + "&Shop_jine=" + jine + "&fanxian=" + fanxian + "&pay=0.00&shishou=" + shishou
				+ "&addr=" + addr + "&paymode=" + paymode + "&postmode=2&content=" + URLEncoder.encode("工作日送货", "UTF-8")
				+ "&coordinate=113.3%252C23.1&shops=" + URLEncoder.encode(shops, "UTF-8");
		return new JSONObject(Shop.post("orderadd.php", form)).getString("ordernum");
	}
}
