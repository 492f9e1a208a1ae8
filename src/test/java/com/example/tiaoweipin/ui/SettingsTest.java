/*
 * Robolectric tests of SetActivity: log out, clear cache, update check, the push and location
 * switches, and the about page. Every test builds a fresh SetActivity through open(), except the
 * cache test, which starts it from HomeActivity so it can check the home tabs afterwards. Stored
 * settings in MyApplication.MySharedPreferences are shared across tests, so tests that depend on a
 * switch first force it to a known state. The about tests read page 11 from the shop, and one of
 * them removes that page and then restores it.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.tiaoweipin.Dto.AdressMDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.frament.FramentFive;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopData;

/** Settings (SetActivity): log out, clear the cache, check for updates, the switches and the about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void logOutClearsTheUser() {
		MyApplication.MySharedPreferences.saveUid("101");
		// Binding is set to true first so the test can show that logging out resets it to false.
		MyApplication.MySharedPreferences.saveBinding(true);
		Activity set = open();
		set.findViewById(R.id.button1).performClick();
		assertTrue(set.isFinishing());
		assertEquals("", MyApplication.MySharedPreferences.readUid());
		assertFalse(MyApplication.MySharedPreferences.readBinding());
	}

	@Test
	public void clearingTheCacheResetsTheAddressAndShowsOneNewAccountTab() {
		MyApplication.MySharedPreferences.saveUid("101");
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Another tab is opened before the cache is cleared, so the single visible fragment at the
		// end shows that clearing resets the tabs.
		home.findViewById(R.id.home_gr).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AdressMDTO address = new AdressMDTO();
		address.setAddress_name("李四");
		// A saved address with a name gives the cache clear something to reset to an empty name.
		MyApplication.MySharedPreferences.saveCurrentAddress(address);
		home.findViewById(R.id.im_right).performClick();
		// SetActivity is built from the intent that HomeActivity started, so it can act on that
		// same home screen.
		Activity set = Robolectric.buildActivity(SetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		set.findViewById(R.id.relativeLayout3).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing the cache waits for confirmation, and only the positive button does the clear.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", MyApplication.MySharedPreferences.readCurrentAddress().getAddress_name());
		List<Fragment> shown = new ArrayList<Fragment>();
		for (Fragment f : home.getFragmentManager().getFragments())
			if (!f.isHidden())
				shown.add(f);
		// Hidden fragments stay in the fragment manager, so only the fragments that are not hidden
		// are counted.
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof FramentFive);
	}

	@Test
	public void theUpdateCheckSaysThisIsTheNewestVersion() {
		Activity set = open();
		set.findViewById(R.id.relativeLayout4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theSwitchesShowTheStoredStateAndChangeOnlyWhenTapped() {
		// Push is forced off whatever earlier tests left. Location is left as it is and only read,
		// because the test checks only that a tap flips it.
		if (MyApplication.MySharedPreferences.readIsPush(null))
			MyApplication.MySharedPreferences.changeIsPush(null);
		boolean location = MyApplication.MySharedPreferences.readIsLocation(null);
		Activity set = open();
		// A second open() must leave the stored push value unchanged, so building the screen never
		// toggles it.
		open();
		assertFalse(MyApplication.MySharedPreferences.readIsPush(null));
		assertEquals(R.drawable.off, icon(set, R.id.ImageView01));
		assertEquals(location ? R.drawable.open : R.drawable.off, icon(set, R.id.imageView1));
		set.findViewById(R.id.ImageView01).performClick();
		assertTrue(MyApplication.MySharedPreferences.readIsPush(null));
		assertEquals(R.drawable.open, icon(set, R.id.ImageView01));
		set.findViewById(R.id.imageView1).performClick();
		assertEquals(!location, MyApplication.MySharedPreferences.readIsLocation(null));
	}

	@Test
	public void aboutShowsTheShopsPage() {
		Activity set = open();
		set.findViewById(R.id.relativeLayout5).performClick();
		Intent next = shadowOf(set).getNextStartedActivity();
		Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		WebView web = (WebView) about.findViewById(R.id.web_view);
		Shop.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(System.getProperty("shop.url") + "interface/page.php?id=11", url);
		// the page loaded: the spinner stops and the page shows
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, about.findViewById(R.id.scroll_view).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutWithoutAPageEndsTheSpinner() throws Exception {
		// Page 11 is removed from the shop data that all tests share and is restored in finally,
		// so later tests still find the about page even if this one fails.
		ShopData.Page page = Shop.data().pages.remove("11");
		try {
			Robolectric.buildActivity(AboutActivity.class, new Intent()).setup();
			Dialog progress = ShadowDialog.getLatestDialog();
			// The test passes once the spinner closes even though the shop has no page to give.
			Shop.idleUntil(() -> !progress.isShowing());
		} finally {
			Shop.data().pages.put("11", page);
		}
	}

	private static Activity open() {
		return Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
	}

	private static int icon(Activity a, int id) {
		// The drawable's source resource id is compared, because the switch icons are told apart
		// only by their resource.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
