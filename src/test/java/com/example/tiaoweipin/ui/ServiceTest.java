/*
 * Robolectric tests of the service screens. They cover the butler screen (phone line, question
 * list, the four info pages and log out), the list of a user's own questions, and the
 * ask-a-question form with its type picker. A uid is saved before each screen is built, because
 * the screens read the logged-in user when they load. Answers come from the shared shop, and the
 * tests poll for them with Shop.idleUntil or untilLoaded. The sending test reads what was stored
 * back through the shop's gbook.php and through Shop.data().
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The service butler, my questions and asking a question. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view and returns the next intent the activity started. Robolectric hands back
	 * each started intent once, so each call pairs with exactly one click.
	 */
	private static Intent started(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Expects the screen to have shown a progress dialog while it loads. The call fails if no
	 * dialog was ever shown, because getLatestDialog() would be null.
	 */
	private static void untilLoaded() {
		Shop.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theButlerDialsOpensMyQuestionsAndTheServicePagesAndLogsOut() {
		MyApplication.MySharedPreferences.saveUid("101");
		GuanService guan = Robolectric.buildActivity(GuanService.class).setup().get();
		// The phone number comes from the shop, so the dial test has to wait until textView1 shows
		// it.
		Shop.idleUntil(() -> text(guan, R.id.textView1).equals("400-000-0000"));

		Intent dial = started(guan, R.id.relativeLayout1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		assertEquals(KeFuActivity.class.getName(), started(guan, R.id.relativeLayout2).getComponent().getClassName());

		// rows[i] and titles[i] line up, and the page id is 35 + i. For example, i = 2 taps
		// relativeLayout5 and expects "支付说明" with page.php?id=37.
		int[] rows = { R.id.relativeLayout3, R.id.relativeLayout4, R.id.relativeLayout5, R.id.relativeLayout6 };
		String[] titles = { "司厨宝服务协议", "配送说明", "支付说明", "退货说明" };
		for (int i = 0; i < rows.length; i++) {
			TuiHuoActivity page = Robolectric.buildActivity(TuiHuoActivity.class, started(guan, rows[i])).setup().get();
			// Each page sets its title after the shop answers, so an empty title means the page is
			// still loading.
			Shop.idleUntil(() -> !text(page, R.id.tv_title).isEmpty());
			assertEquals(titles[i], text(page, R.id.tv_title));
			assertEquals(System.getProperty("shop.url") + "interface/page.php?id=" + (35 + i),
					shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		}

		guan.findViewById(R.id.button1).performClick();
		assertTrue(guan.isFinishing());
		// Logging out leaves an empty uid, which the other tests treat as logged out.
		assertEquals("", MyApplication.MySharedPreferences.readUid());
	}

	@Test
	public void myQuestionsShowEachQuestionWithItsAnswerAndDateAndLinkToAskANewOne() {
		MyApplication.MySharedPreferences.saveUid("101");
		KeFuActivity kefu = Robolectric.buildActivity(KeFuActivity.class).setup().get();
		ListView list = (ListView) kefu.findViewById(R.id.lv_kefu);
		Shop.idleUntil(() -> list.getAdapter() != null);
		View row = null;
		// Every row is inflated and searched for the question text, so the order of the shop's
		// questions does not matter. If no row matches, row stays null and the next line fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			if (((TextView) r.findViewById(R.id.tv_kefu_wen)).getText().toString().equals("酱油开封后怎么保存？"))
				row = r;
		}
		assertEquals("开封后请拧紧瓶盖，放在阴凉避光处，尽快用完。", ((TextView) row.findViewById(R.id.tv_kefu_da)).getText().toString());
		assertEquals("2026-01-05 10:20:00", ((TextView) row.findViewById(R.id.tv_kefu_time)).getText().toString());

		assertEquals(IConsultingActivity.class.getName(), started(kefu, R.id.tv_right).getComponent().getClassName());
	}

	@Test
	public void aQuestionIsSentWithTheChosenType() throws Exception {
		// A fresh user has no questions, which lets index 0 of the question list below be the one
		// just sent.
		String uid = Shop.newUser();
		MyApplication.MySharedPreferences.saveUid(uid);
		IConsultingActivity ask = Robolectric.buildActivity(IConsultingActivity.class).setup().get();
		untilLoaded();

		ask.findViewById(R.id.ln_icon_zixun).performClick();
		// The type picker is a dialog, so its list is found through the latest dialog rather than
		// the activity.
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.consult_list_view);
		assertEquals(5, types.getAdapter().getCount());
		// Row 1 is "订单问题". The check on typeid below shows that this row is sent as type "2".
		types.getAdapter().getView(1, null, types).performClick();
		assertEquals("订单问题", text(ask, R.id.tv_iconsultin_zixun));

		((TextView) ask.findViewById(R.id.message_content_et)).setText("订单什么时候发货？");
		ask.findViewById(R.id.bt_iconsulting_ok).performClick();
		Shop.idleUntil(() -> "咨询成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray questions = new JSONObject(Shop.get("gbook.php?uid=" + uid)).getJSONArray("category");
		assertEquals("订单什么时候发货？", questions.getJSONObject(0).getString("question"));
		assertEquals("2", Shop.data().user(uid).questions.get(0).typeid);
	}

	@Test
	public void typesArrivingAfterTheScreenClosedAreLeftAlone() {
		ActivityController<IConsultingActivity> ask = Robolectric.buildActivity(IConsultingActivity.class).setup();
		ask.pause().stop().destroy();
		// The type answer is delivered by hand after destroy. The test passes as long as handling
		// it on a dead screen does not throw.
		ask.get().results.Successful("{\"message\":\"1\",\"category\":[{\"id\":\"1\",\"name\":\"商品问题\"}]}");
	}

	@Test
	public void anEmptyQuestionIsRefused() throws Exception {
		String uid = Shop.newUser();
		MyApplication.MySharedPreferences.saveUid(uid);
		IConsultingActivity ask = Robolectric.buildActivity(IConsultingActivity.class).setup().get();
		untilLoaded();
		// The message field was never filled, so the send is refused before anything goes out.
		ask.findViewById(R.id.bt_iconsulting_ok).performClick();
		assertEquals("请填写咨询内容", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// No progress dialog may remain after the refusal, and the shop must hold no question for
		// this user.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, new JSONObject(Shop.get("gbook.php?uid=" + uid)).getJSONArray("category").length());
	}
}
