/*
 * Covers the registration screen reached from LoginActivity's register button. The phone form asks
 * the stub shop for a code and registers with it, the user-name form needs the agreement ticked,
 * and both new accounts must then log in. Some tests call the phone fragment's yzmResults and
 * phoneResults directly, feeding replies a request would bring, even after the screen is
 * destroyed. logIn reads the uid the login screen stores, and phoneFormWithCode returns the code
 * the fragment kept in yzm, so the test types back exactly what the shop sent.
 */
package com.example.tiaoweipin.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.ui.LoginActivity;
import com.example.tiaoweipin.ui.RegisteredActivity;
import com.example.tiaoweipin.ui.TuiHuoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Registration as LoginActivity opens it: the phone tab (FramentPhone) and the user name tab (FramentPuTong). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	private static RegisteredActivity openRegistration() {
		// Opening the screen through the login button's intent also checks which activity that
		// button starts.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_registered).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisteredActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RegisteredActivity.class, next).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen; the uid it stores. */
	private static String logIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, name);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.bt_login).performClick();
		// Waits until the login screen finishes; the tests then require a non-empty stored uid.
		Shop.idleUntil(login::isFinishing);
		return MyApplication.MySharedPreferences.readUid();
	}

	/** Fills the phone tab and asks for the code; the code the shop sent. */
	private static String phoneFormWithCode(RegisteredActivity reg, String phone) {
		type(reg, R.id.et_phone_username, phone);
		reg.findViewById(R.id.bt_phone_yanchengma).performClick();
		// The rest of the form is filled only after the success toast, so the code is already in
		// the fragment when the form is submitted.
		Shop.idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.et_phone_password, "654321");
		type(reg, R.id.et_dianpu, "小王调料店");
		type(reg, R.id.et_dizhi, "成都市青羊区1号");
		// im_phone ticks the agreement: in the user-name test the registration goes through only
		// after this tap.
		reg.findViewById(R.id.im_phone).performClick();
		return ((FramentPhone) reg.getFragmentManager().findFragmentById(R.id.content_login)).yzm;
	}

	@Test
	public void aShopRegistersByPhoneWithTheCodeAndThenLogsIn() {
		RegisteredActivity reg = openRegistration();
		type(reg, R.id.et_phone_yzm, phoneFormWithCode(reg, "13900009001"));
		reg.findViewById(R.id.bt_phone_zhuce).performClick();
		Shop.idleUntil(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Phone registration must also leave the binding flag set in MyApplication's preferences.
		assertTrue(MyApplication.MySharedPreferences.readBinding());
		assertNotEquals("", logIn("13900009001", "654321"));
	}

	@Test
	public void aWrongCodeIsRefused() {
		RegisteredActivity reg = openRegistration();
		String code = phoneFormWithCode(reg, "13900009002");
		// Appending a digit makes the typed code differ from the one sent, so the screen refuses
		// with a toast and stays open.
		type(reg, R.id.et_phone_yzm, code + "0");
		reg.findViewById(R.id.bt_phone_zhuce).performClick();
		assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void aCodeThatWasNotSentSaysSo() {
		FramentPhone phone = (FramentPhone) openRegistration().getFragmentManager().findFragmentById(R.id.content_login);
		// A reply with message 3 means no code was sent: the failure toast shows and yzm is left
		// empty.
		phone.yzmResults.Successful("{\"message\":\"3\"}");
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", phone.yzm);
	}

	@Test
	public void aReplyAfterTheScreenClosedIsLeftAlone() {
		ActivityController<RegisteredActivity> screen = Robolectric.buildActivity(RegisteredActivity.class).setup();
		FramentPhone phone = (FramentPhone) screen.get().getFragmentManager().findFragmentById(R.id.content_login);
		// The fragment outlives its destroyed screen. Success and error replies fed to it
		// afterwards must not throw, and that is the whole assertion.
		screen.pause().stop().destroy();
		phone.yzmResults.Successful("{\"message\":\"1\",\"yzd\":\"1234\"}");
		phone.phoneResults.Successful("{\"message\":\"1\",\"uid\":\"1\"}");
		phone.phoneResults.Error("timeout");
	}

	@Test
	public void aShopRegistersByUserNameAndThenLogsIn() {
		RegisteredActivity reg = openRegistration();
		reg.findViewById(R.id.tv_putong).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(reg, R.id.et_putong_username, "c9ashop");
		type(reg, R.id.et_putong_password, "abcdef");
		type(reg, R.id.et_putong_password_ok, "abcdef");
		// This first submit comes before the agreement is ticked, so it is refused with a toast
		// and the screen stays open.
		reg.findViewById(R.id.bt_putong_zhuce).performClick();
		// the agreement is not ticked yet
		assertEquals("请先阅读协议", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		FramentPuTong form = (FramentPuTong) reg.getFragmentManager().findFragmentById(R.id.content_login);
		form.getView().findViewById(R.id.im_phone).performClick();
		reg.findViewById(R.id.bt_putong_zhuce).performClick();
		Shop.idleUntil(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertNotEquals("", logIn("c9ashop", "abcdef"));
	}

	@Test
	public void aRecreatedScreenKeepsOneFormATab() {
		ActivityController<RegisteredActivity> screen = Robolectric.buildActivity(RegisteredActivity.class).setup();
		screen.get().findViewById(R.id.tv_putong).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreation, switching to the user-name tab again must leave exactly two fragments
		// with one of them visible, not an extra fragment per tab.
		RegisteredActivity reg = screen.recreate().get();
		reg.findViewById(R.id.tv_putong).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0;
		for (Fragment f : reg.getFragmentManager().getFragments())
			shown += f.isHidden() ? 0 : 1;
		assertEquals(2, reg.getFragmentManager().getFragments().size());
		assertEquals(1, shown);
	}

	@Test
	public void theAgreementOpensInItsPage() {
		RegisteredActivity reg = openRegistration();
		reg.findViewById(R.id.tv_sichubao).performClick();
		Intent next = shadowOf(reg).getNextStartedActivity();
		TuiHuoActivity page = Robolectric.buildActivity(TuiHuoActivity.class, next).setup().get();
		TextView title = (TextView) page.findViewById(R.id.tv_title);
		// The title is filled in after the page opens, so the test polls until it is non-empty. It
		// then checks the title and that the web view loaded page.php?id=35 under
		// HttpStatic.myurl.
		Shop.idleUntil(() -> title.getText().length() > 0);
		assertEquals("司厨宝服务协议", title.getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals(HttpStatic.myurl + "page.php?id=35", shadowOf(web).getLastLoadedUrl());
	}
}
