/*
 * Robolectric test of the payment and delivery choice that the checkout opens. choose() taps the
 * checkout row and builds PayPaymentActivity from the intent that the tap started. It then taps
 * the given options, confirms with button1, and cycles the checkout through pause and resume so it
 * shows the stored choice. The test makes two choices in a row and checks that the first choice
 * survives the second, that self pickup drops the freight to zero and that the total becomes
 * 36.10.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayPaymentActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		// Shop.start runs once per class, before any checkout is built, so every screen here talks
		// to the same shop.
		Shop.start();
	}

	/** Opens the choice from the checkout, taps the options, closes it and returns to the checkout. */
	static void choose(ActivityController<OkDingDanActivity> checkout, int... options) {
		checkout.get().findViewById(R.id.relativeLayout4).performClick();
		// The choice screen is built from the checkout's own started intent, so any extras the
		// checkout passes reach it as they would on a device.
		PayPaymentActivity pay = Robolectric
				.buildActivity(PayPaymentActivity.class, shadowOf(checkout.get()).getNextStartedActivity())
				.setup().get();
		for (int option : options)
			pay.findViewById(option).performClick();
		pay.findViewById(R.id.button1).performClick();
		// Pausing and resuming the checkout stands in for coming back from the choice screen.
		// Without it the checkout would still show its earlier labels.
		checkout.pause().resume();
	}

	@Test
	public void eachChoiceIsKeptAndShownOnTheCheckout() {
		ActivityController<OkDingDanActivity> checkout = OkDingDanActivityTest.checkout();
		choose(checkout, R.id.tv_pay_onlion);
		assertEquals("在线支付", OkDingDanActivityTest.text(checkout.get(), R.id.tv_huo));
		assertEquals("普通快递", OkDingDanActivityTest.text(checkout.get(), R.id.tv_kuaii));

		// opening it again keeps online payment while the delivery changes
		choose(checkout, R.id.tv_pay_shangmen);
		assertEquals("在线支付", OkDingDanActivityTest.text(checkout.get(), R.id.tv_huo));
		assertEquals("上门自提", OkDingDanActivityTest.text(checkout.get(), R.id.tv_kuaii));
		// picking up costs no freight
		Shop.idleUntil(() -> OkDingDanActivityTest.text(checkout.get(), R.id.textView14).equals("+0.00元"));
		assertEquals("36.10元", OkDingDanActivityTest.text(checkout.get(), R.id.textView15));
	}
}
