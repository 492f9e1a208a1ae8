/*
 * Exercises LoginActivity's password login and its QQ and WeChat sign-ins against Shop, then
 * checks what ends up in MyApplication.MySharedPreferences and which toast or dialog appears. The
 * login helper fills in both fields and clicks at once, and success shows as the activity
 * finishing. Platform.giveAccount sets the account the QZone platform hands out. The QQ test
 * resets it in a finally block, so the other tests find no account.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.net.URLEncoder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.view.QuestionSpinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	/**
	 * Clicks as soon as the fields are set, so checks that run before any request are already
	 * visible when it returns.
	 */
	private static LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(name);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	@Test
	public void loggingInStoresTheUidAndBindingAndOffersTheNameNextTime() {
		LoginActivity login = login("test", "123456");
		Shop.idleUntil(login::isFinishing);
		// Shop's "test"/"123456" account has uid 101, and the login also stores the binding flag.
		assertEquals("101", MyApplication.MySharedPreferences.readUid());
		assertTrue(MyApplication.MySharedPreferences.readBinding());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = (EditText) again.findViewById(R.id.et_login_username);
		// login_sp opens a popup of names used before. Picking one fills the name field, and
		// imageView1 then clears it.
		again.findViewById(R.id.login_sp).performClick();
		PopupWindow names = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		names.getContentView().findViewById(R.id.custom_spinner_popup_item_text).performClick();
		assertEquals("test", name.getText().toString());
		assertEquals("test", ((QuestionSpinner) again.findViewById(R.id.login_sp)).getString());
		again.findViewById(R.id.imageView1).performClick();
		assertEquals("", name.getText().toString());
	}

	@Test
	public void aPasswordWithSignsLogsInAndIsNotLogged() throws Exception {
		// A unique name keeps reruns apart. The password holds &, +, a space and #, which must be
		// URL-encoded on registration and again at login, or the server would receive another
		// password.
		String name = "signs" + System.nanoTime();
		Shop.get("unamereg.php?username=" + name + "&password=" + URLEncoder.encode("a&b+c #1", "UTF-8"));
		LoginActivity login = login(name, "a&b+c #1");
		Shop.idleUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		assertTrue(login.isFinishing());
		// No log line may contain the password either raw or in its encoded form.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("a%26b") || item.msg.contains("a&b"));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		LoginActivity login = login("test", "wrong1");
		Shop.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// readUid gives "" when no login has been stored, so a refused login saves nothing.
		assertEquals("", MyApplication.MySharedPreferences.readUid());
	}

	@Test
	public void anUnapprovedShopIsTold() {
		// The "shenhe" account gets an alert dialog rather than a toast, and the login screen
		// stays open.
		LoginActivity login = login("shenhe", "123456");
		Shop.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("审核"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void anEmptyUserNameIsCheckedBeforeAnyRequest() {
		LoginActivity login = login("", "123456");
		// No idling happens before this check, which shows the empty name is caught before any
		// request is made.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqSignInRegistersTheUserThenLogsTheSameUserIn() {
		Platform.giveAccount("QZone", "c9a-openid", "QQ用户");
		try {
			String uid = null;
			// Runs the QQ sign-in twice. The first run registers the account and the second must
			// log the same uid back in.
			for (int i = 0; i < 2; i++) {
				LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
				login.findViewById(R.id.button3_lay).performClick();
				Shop.idleUntil(login::isFinishing);
				assertNotEquals("", MyApplication.MySharedPreferences.readUid());
				if (uid != null)
					assertEquals(uid, MyApplication.MySharedPreferences.readUid());
				uid = MyApplication.MySharedPreferences.readUid();
			}
			// The nickname of the QQ account is stored as the user's name.
			assertEquals("QQ用户", MyApplication.MySharedPreferences.readName());
		} finally {
			Platform.giveAccount("QZone", null, null);
		}
	}

	@Test
	public void qqSignInWithoutAnAccountEndsTheProgressAndSaysSo() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.button3_lay).performClick();
		// The progress dialog appears as soon as the QQ button is clicked.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// With no account given, authorization fails and must close the progress dialog again.
		Shop.idleUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		assertEquals("", MyApplication.MySharedPreferences.readUid());
	}

	@Test
	public void aFailedAuthorizationEndsTheProgress() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.button3_lay).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// action 1: the authorization itself, not the user info
		login.onError(new QZone(login), 1, new Throwable("authorization failed"));
		assertFalse(progress.isShowing());
	}

	@Test
	public void weChatSignInNeedsTheWeChatApp() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.button4_lay).performClick();
		// WeChat is not installed under Robolectric, so only the toast appears and no progress
		// dialog is left showing.
		assertEquals("您的手机没有安装微信!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
