/*
 * Robolectric tests of the account security screens, driven against the shop server. Every test
 * registers its own user or phone number, made unique with System.nanoTime(), so accounts never
 * clash. open builds a screen from an empty intent. follow taps a view, checks which screen the
 * tap started and builds that screen. verify drives BindingActivity's request for a code and its
 * confirm step, reading the expected code from the screen's yzm field. logIn and login() then
 * prove which password the shop accepts.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account security: change the password, reset a forgotten one by phone, bind and unbind the phone. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneTest {

	/**
	 * Starts the server once before any test registers.
	 */
	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void changingThePasswordLogsOutAndLeadsToLogin() throws Exception {
		String name = "chg" + System.nanoTime();
		MyApplication.MySharedPreferences.saveUid(register(name));
		// The account screen's row opens the change-password screen.
		Activity change = follow(open(AccountActivity.class), R.id.re_account, ChanagePasswordActivity.class);
		type(change, "123456", "654321", "654321");
		change.findViewById(R.id.button1).performClick();
		Shop.idleUntil(change::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// A successful change clears the stored uid and login flag, logging the user out.
		assertEquals("", MyApplication.MySharedPreferences.readUid());
		assertFalse(MyApplication.MySharedPreferences.readLogin());
		// No tap is needed: finishing the change had already started the success screen.
		Activity done = follow(change, 0, SuccPassWordActivity.class);
		logIn(follow(done, R.id.bt_password_login, LoginActivity.class), name, "654321");
	}

	@Test
	public void changingThePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
		MyApplication.MySharedPreferences.saveUid(register("chk" + System.nanoTime()));
		Activity change = open(ChanagePasswordActivity.class);
		type(change, "", "654321", "654321");
		assertToast(change, "旧密码不可为空");
		type(change, "123456", "65432", "65432");
		// Five characters are one short of the six required.
		assertToast(change, "新密码不能小于6位");
		type(change, "123456", "654321", "654322");
		assertToast(change, "两次输入密码不一致");
		type(change, "1234567", "654321", "654321");
		change.findViewById(R.id.button1).performClick();
		// 1234567 passes the local checks and is refused only by the shop, so this toast arrives
		// asynchronously.
		Shop.idleUntil(() -> "旧密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
	}

	@Test
	public void passwordsWithSignsAreChangedAsTyped() throws Exception {
		// URL-encoding the registration keeps & and the space in the stored password.
		String uid = new JSONObject(Shop.get("unamereg.php?username=sgn" + System.nanoTime() + "&password="
				+ URLEncoder.encode("12&34 56", "UTF-8"))).getString("uid");
		MyApplication.MySharedPreferences.saveUid(uid);
		Activity change = open(ChanagePasswordActivity.class);
		type(change, "12&34 56", "65+43#21", "65+43#21");
		change.findViewById(R.id.button1).performClick();
		Shop.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// The password the shop stores still holds + and #, so neither was mangled on the way.
		assertEquals("65+43#21", Shop.data().user(uid).password);
	}

	@Test
	public void aForgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() throws Exception {
		String phone = phone();
		// Asks for a code and then registers the number with password 123456.
		Shop.get("mobileyzm.php?mobile=" + phone);
		Shop.get("mobilereg.php?mobile=" + phone + "&password=123456&spname=shop&address=road");
		MyApplication.MySharedPreferences.saveUid("");
		Activity login = open(LoginActivity.class);
		BindingActivity binding = (BindingActivity) follow(login, R.id.textView2, BindingActivity.class);
		// Opened from login, the screen offers password recovery.
		assertEquals("找回登录密码", text(binding, R.id.tv_title));
		Activity reset = verify(binding, phone);
		// The reset screen receives the phone number it resets.
		assertEquals(phone, reset.getIntent().getStringExtra("phone"));
		((EditText) reset.findViewById(R.id.et_pass1)).setText("ab&c d+#");
		((EditText) reset.findViewById(R.id.et_pass2)).setText("ab&c d+#");
		reset.findViewById(R.id.bt_ok).performClick();
		Shop.idleUntil(reset::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// A successful reset closes the reset screen and the binding screen that led to it.
		assertTrue(binding.isFinishing());
		logIn(login, phone, "ab&c d+#");
	}

	@Test
	public void aWrongCodeAndUnequalOrShortNewPasswordsAreRefused() throws Exception {
		MyApplication.MySharedPreferences.saveUid("");
		BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, new Intent()).setup().get();
		((EditText) binding.findViewById(R.id.editText1)).setText("13800000000");
		binding.findViewById(R.id.button1).performClick();
		// yzm is filled once the shop has answered the code request.
		Shop.idleUntil(() -> binding.yzm != null);
		((EditText) binding.findViewById(R.id.editText2)).setText("x" + binding.yzm);
		binding.findViewById(R.id.button2).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// A wrong code opens no next screen.
		assertEquals(null, shadowOf(binding).getNextStartedActivity());

		Activity reset = Robolectric.buildActivity(PhoneChanagePasswordActivity.class,
				new Intent().putExtra("phone", "13800000000")).setup().get();
		((EditText) reset.findViewById(R.id.et_pass1)).setText("abcdef");
		((EditText) reset.findViewById(R.id.et_pass2)).setText("abcdeg");
		reset.findViewById(R.id.bt_ok).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.et_pass2)).setText("abcde");
		((EditText) reset.findViewById(R.id.et_pass1)).setText("abcde");
		reset.findViewById(R.id.bt_ok).performClick();
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
	}

	@Test
	public void thePhoneIsBoundAndUnboundAndTheRowLabelFollows() throws Exception {
		String phone = phone();
		MyApplication.MySharedPreferences.saveUid(register("bind" + System.nanoTime()));
		// With binding saved as false, the account row offers to bind.
		MyApplication.MySharedPreferences.saveBinding(false);
		Activity account = open(AccountActivity.class);
		assertEquals("绑定手机号码", text(account, R.id.TextView01));
		BindingActivity binding = (BindingActivity) follow(account, R.id.re_binding, BindingActivity.class);
		assertEquals("绑定手机号码", text(binding, R.id.tv_title));
		verify(binding, phone);
		// Binding closes the screen and saves the binding as true.
		assertTrue(binding.isFinishing());
		assertTrue(MyApplication.MySharedPreferences.readBinding());
		// "1": once bound, the number logs in with the account's password.
		assertEquals("1", login(phone, "123456"));

		account = open(AccountActivity.class);
		// The label and the screen's title now offer to unbind.
		assertEquals("解除手机绑定", text(account, R.id.TextView01));
		BindingActivity unbinding = (BindingActivity) follow(account, R.id.re_binding, BindingActivity.class);
		assertEquals("解除手机绑定", text(unbinding, R.id.tv_title));
		((EditText) unbinding.findViewById(R.id.editText1)).setText(phone);
		unbinding.findViewById(R.id.button1).performClick();
		Shop.idleUntil(() -> unbinding.yzm != null);
		((EditText) unbinding.findViewById(R.id.editText2)).setText(unbinding.yzm);
		unbinding.findViewById(R.id.button2).performClick();
		Shop.idleUntil(unbinding::isFinishing);
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.MySharedPreferences.readBinding());
		assertEquals("绑定手机号码", text(open(AccountActivity.class), R.id.TextView01));
		// "3": after unbinding, the number no longer logs in.
		assertEquals("3", login(phone, "123456"));
	}

	/** Asks for the code sent to the phone, types it and confirms; gives the screen that opens next. */
	private static Activity verify(BindingActivity binding, String phone) {
		((EditText) binding.findViewById(R.id.editText1)).setText(phone);
		binding.findViewById(R.id.button1).performClick();
		Shop.idleUntil(() -> binding.yzm != null);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		((EditText) binding.findViewById(R.id.editText2)).setText(binding.yzm);
		binding.findViewById(R.id.button2).performClick();
		// The next screen starts only after the shop accepts the code.
		Shop.idleUntil(() -> shadowOf(binding).peekNextStartedActivity() != null);
		return follow(binding, 0, PhoneChanagePasswordActivity.class);
	}

	/** Logs in on the login screen; it closes with the user's uid stored. */
	private static void logIn(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_login_username)).setText(name);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishes only after a successful login.
		Shop.idleUntil(login::isFinishing);
		assertFalse(MyApplication.MySharedPreferences.readUid().isEmpty());
	}

	private static void type(Activity change, String old, String pass, String again) {
		((EditText) change.findViewById(R.id.editText1)).setText(old);
		((EditText) change.findViewById(R.id.editText2)).setText(pass);
		((EditText) change.findViewById(R.id.editText3)).setText(again);
	}

	private static void assertToast(Activity change, String toast) {
		change.findViewById(R.id.button1).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static Activity open(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen, new Intent()).setup().get();
	}

	/** Taps the view (0: none) and opens the screen that the tap started, which must be of the class given. */
	private static Activity follow(Activity from, int view, Class<? extends Activity> screen) {
		// Passing 0 skips the tap and only reads the screen already started.
		if (view != 0)
			from.findViewById(view).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String phone() {
		// nanoTime mod 10^8, padded to eight digits, gives an 11-digit number: a nanoTime ending
		// in 12345 yields 13900012345.
		return "139" + String.format("%08d", System.nanoTime() % 100000000);
	}

	private static String register(String name) throws Exception {
		return new JSONObject(Shop.get("unamereg.php?username=" + name + "&password=123456")).getString("uid");
	}

	/** The stand-in's answer to a login ("1" logged in, "3" wrong). */
	private static String login(String name, String password) throws Exception {
		return new JSONObject(Shop.get("logincheck.php?uname=" + name + "&password=" + password)).getString("message");
	}

}
