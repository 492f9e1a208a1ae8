/*
 * Drives the address book, its new and edit form and the province, city and county pickers under
 * Robolectric, then checks both the rendered rows and the list that Shop's arealist.php returns.
 * Each test registers a fresh user through Shop, adds addresses, saves the uid to shared
 * preferences and only then opens the book, because the book loads that user's list when it is
 * created. Rows arrive from asynchronous requests, so the helpers wait with Shop.idleUntil instead
 * of reading the adapter at once. Shop.start must have run before any of these requests.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.adapter.BianJAddressManagementAdapter;
import com.example.tiaoweipin.app.MyApplication;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book, its form and the region pickers, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	/**
	 * Runs once for the whole class, so every test shares one Shop server and its data. The unique
	 * user names keep the tests apart.
	 */
	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	/** A new user, logged in, with these addresses (the last added is the default), through the stand-in. */
	private static String user(String... names) throws Exception {
		// System.nanoTime makes each user name unique, so no test sees another test's addresses;
		// the registration reply carries the new uid.
		String uid = new JSONObject(Shop.get("unamereg.php?username=c10u" + System.nanoTime() + "&password=1")).getString("uid");
		// Every address gets the same region names and ids (1, 101, 10101) and a street of the
		// name plus "Rd", so "Ann" is stored with "AnnRd"; the region names are URL-encoded
		// because they are non-ASCII.
		for (String n : names)
			Shop.get("addarea.php?Uid=" + uid + "&Address_name=" + n + "&phone=13900000000&sheng="
					+ URLEncoder.encode("四川省", "UTF-8") + "&Sheng_id=1&shi=" + URLEncoder.encode("成都市", "UTF-8")
					+ "&Shi_id=101&qu=" + URLEncoder.encode("武侯区", "UTF-8") + "&Qu_id=10101&Address_xiangxi=" + n + "Rd");
		// Must come before book() is called, since the book reads the saved uid to ask for its
		// list.
		MyApplication.MySharedPreferences.saveUid(uid);
		return uid;
	}

	/** The stand-in's list for this user. */
	private static JSONArray areas(String uid) throws Exception {
		// Reads the server's copy, not the UI, so assertions on it prove a change was actually
		// sent and stored.
		return new JSONObject(Shop.get("arealist.php?Uid=" + uid)).getJSONArray("addr");
	}

	private static Activity book(boolean type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddressManagementActivity.class);
		// The extra is added only for true; with false it is left out, not set to false, and the
		// book runs in its normal mode.
		if (type)
			i.putExtra("type", true);
		return Robolectric.buildActivity(AddressManagementActivity.class, i).setup().get();
	}

	private static ListView list(Activity book) {
		ListView lv = (ListView) book.findViewById(R.id.lv_address);
		// Waits until at least one row is present, so a user with no addresses would never satisfy
		// this wait.
		Shop.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static View row(ListView lv, int i) {
		// Passing a null convertView builds a fresh row from the adapter's current data on every
		// call, so repeated calls show updates rather than a cached view.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		// Takes the most recently shown dialog, so it must be called straight after the action
		// that opens the confirmation.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		// getNextStartedActivity consumes the intent. The same intent then builds the activity, so
		// its extras reach the new screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void pick(Activity picker, int i) {
		ListView lv = (ListView) picker.findViewById(R.id.lv_addresslist_country);
		// Waits until position i exists before clicking; for example, pick(provinces, 1) needs at
		// least 2 entries loaded.
		Shop.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		lv.performItemClick(null, i, i);
	}

	@Test
	public void theBookMarksTheDefaultAndATapConfirmedMakesAnotherOneTheDefault() throws Exception {
		// Ann sits at position 0 and Bob, added last, at position 1 as the default.
		String uid = user("Ann", "Bob");
		Activity book = book(false);
		ListView lv = list(book);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Ann", text(row(lv, 0), R.id.tv_name_address));
		// Row text is province, two spaces, city, three spaces, county, two spaces, then the
		// street.
		assertEquals("四川省  成都市   武侯区  AnnRd", text(row(lv, 0), R.id.tv_content_address));
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.im_moren_address).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.im_moren_address).getVisibility());

		// In normal mode a tap asks for confirmation before it changes the default, hence
		// confirm() right after.
		lv.performItemClick(null, 0, 0);
		confirm();
		Shop.idleUntil(() -> row(lv, 0).findViewById(R.id.im_moren_address).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.im_moren_address).getVisibility());
		// The server copy must agree that Ann, at position 0, is now the default.
		assertEquals("1", areas(uid).getJSONObject(0).getString("Is_moren"));
		// Without the checkout extra, choosing a default leaves the book open.
		assertTrue(!book.isFinishing());
	}

	@Test
	public void aLongPressConfirmedDeletesAnAddressButNotTheDefault() throws Exception {
		String uid = user("Ann", "Bob");
		ListView lv = list(book(false));
		// Position 1 is Bob, the default, so the confirmed delete is refused with a toast and both
		// rows stay.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		confirm();
		Shop.idleUntil(() -> "默认地址无法删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, lv.getAdapter().getCount());

		// Ann is not the default, so this delete goes through and only Bob remains, both in the
		// list and on the server.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		confirm();
		Shop.idleUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("Bob", text(row(lv, 0), R.id.tv_name_address));
		assertEquals(1, areas(uid).length());
	}

	@Test
	public void aNewAddressWithItsProvinceCityAndCountyShowsInTheBook() throws Exception {
		String uid = user("Ann");
		Activity book = book(false);
		ListView lv = list(book);
		// The add button opens the form in its new-address mode, as the title checked next shows.
		book.findViewById(R.id.ln_address_add).performClick();
		ModifyAddressActivity form = next(book, ModifyAddressActivity.class);
		assertEquals("新建地址", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
		((TextView) form.findViewById(R.id.et_modif_name)).setText("王五");
		((TextView) form.findViewById(R.id.et_modif_phone)).setText("13912345678");
		((TextView) form.findViewById(R.id.et_modif_dizhi)).setText("科技园1号");

		// relativeLayout3 opens the province picker. Picking a province opens the city picker, and
		// picking a city closes both and fills the province and city into the form.
		form.findViewById(R.id.relativeLayout3).performClick();
		AddressListActivity provinces = next(form, AddressListActivity.class);
		pick(provinces, 1);
		CityActivity cities = next(provinces, CityActivity.class);
		pick(cities, 1);
		assertTrue(cities.isFinishing() && provinces.isFinishing());
		assertEquals("广东省  深圳市", ((TextView) form.findViewById(R.id.tv_modify_address)).getText().toString());

		// The county has its own picker behind relativeLayout4, so it is chosen after the city.
		form.findViewById(R.id.relativeLayout4).performClick();
		CountyActivity counties = next(form, CountyActivity.class);
		pick(counties, 0);
		assertTrue(counties.isFinishing());
		assertEquals("南山区", ((TextView) form.findViewById(R.id.tv_city_address)).getText().toString());

		form.findViewById(R.id.tv_modify_ok).performClick();
		// Waits for two things: the form closing after the save, and the book reloading to two
		// rows.
		Shop.idleUntil(() -> form.isFinishing() && lv.getAdapter().getCount() == 2);
		assertEquals("王五", text(row(lv, 1), R.id.tv_name_address));
		assertEquals("广东省  深圳市   南山区  科技园1号", text(row(lv, 1), R.id.tv_content_address));
		// The newly added address becomes the default, so its mark is the visible one.
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.im_moren_address).getVisibility());
		JSONObject added = areas(uid).getJSONObject(1);
		// The county chosen in the picker is stored on the server under Yu_id.
		assertEquals("20201", added.getString("Yu_id"));
		// Saving also stores the new address as the current address in shared preferences.
		assertEquals(added.getString("id"), MyApplication.MySharedPreferences.readCurrentAddress().getId());
	}

	@Test
	public void theFormWantsANameOfAtMostTenAndAnElevenDigitPhoneAndLeftUnsavedChangesNothing() throws Exception {
		String uid = user("Ann");
		Activity book = book(false);
		ListView lv = list(book);
		// im_right1 switches the book into edit mode, where a tap opens the filled form instead of
		// asking about the default.
		book.findViewById(R.id.im_right1).performClick();
		lv.performItemClick(null, 0, 0);
		ModifyAddressActivity form = next(book, ModifyAddressActivity.class);
		View ok = form.findViewById(R.id.tv_modify_ok);
		((TextView) form.findViewById(R.id.et_modif_name)).setText("一二三四五六七八九十百");
		ok.performClick();
		assertEquals("收货姓名过长", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.et_modif_name)).setText("一二三四五六七八九十");
		((TextView) form.findViewById(R.id.et_modif_phone)).setText("1391234567");
		ok.performClick();
		assertEquals("收货电话不规范", ShadowToast.getTextOfLatestToast());
		// After a failed check the save button still works and the form stays open, so the user
		// can correct the input.
		assertTrue(ok.isClickable() && !form.isFinishing());

		// Leaving through im_left saves nothing: both the row and the server still hold "Ann".
		form.findViewById(R.id.im_left).performClick();
		assertEquals("Ann", text(row(lv, 0), R.id.tv_name_address));
		assertEquals("Ann", areas(uid).getJSONObject(0).getString("Address_name"));
	}

	@Test
	public void inEditModeATapOpensTheFilledFormAndTheSavedChangeShowsInTheBook() throws Exception {
		String uid = user("Ann", "Bob");
		Activity book = book(false);
		ListView lv = list(book);
		book.findViewById(R.id.im_right1).performClick();
		// Edit mode swaps in BianJAddressManagementAdapter and hides the new-address bar.
		assertTrue(lv.getAdapter() instanceof BianJAddressManagementAdapter);
		assertEquals(View.GONE, book.findViewById(R.id.re_newaddress).getVisibility());
		lv.performItemClick(null, 1, 1);
		ModifyAddressActivity form = next(book, ModifyAddressActivity.class);
		// Flag "1" tells the form it is editing an existing address, not creating one.
		assertEquals("1", form.getIntent().getStringExtra("flag"));
		assertEquals("Bob", ((TextView) form.findViewById(R.id.et_modif_name)).getText().toString());
		// The stored region is split over two fields: province and city together in one, the
		// county alone in the other.
		assertEquals("四川省  成都市", ((TextView) form.findViewById(R.id.tv_modify_address)).getText().toString());
		assertEquals("武侯区", ((TextView) form.findViewById(R.id.tv_city_address)).getText().toString());

		((TextView) form.findViewById(R.id.et_modif_name)).setText("Bobby");
		form.findViewById(R.id.tv_modify_ok).performClick();
		// The book refreshes once the form finishes, so row 1 and the server both show the new
		// name.
		Shop.idleUntil(form::isFinishing);
		assertEquals("Bobby", areas(uid).getJSONObject(1).getString("Address_name"));
		assertEquals("Bobby", text(row(lv, 1), R.id.tv_name_address));
	}

	@Test
	public void backInEditModeLeavesEditModeAndStaysOnTheBook() throws Exception {
		user("Ann");
		Activity book = book(false);
		ListView lv = list(book);
		book.findViewById(R.id.im_right1).performClick();
		// Back is sent as a down event and then an up event, which is how the key arrives from a
		// device.
		book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		book.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(!book.isFinishing());
		// Back only left edit mode, so the new-address bar shows again and the activity keeps
		// running.
		assertEquals(View.VISIBLE, book.findViewById(R.id.re_newaddress).getVisibility());
		lv.performItemClick(null, 0, 0);
		// Back in normal mode, a tap only asks for confirmation and starts no activity, so nothing
		// is queued here.
		assertEquals(null, shadowOf(book).getNextStartedActivity());
	}

	@Test
	public void fromCheckoutTheChosenAddressBecomesTheDefaultAndTheBookCloses() throws Exception {
		String uid = user("Ann", "Bob");
		// With the type extra the book acts as a chooser for checkout.
		Activity book = book(true);
		ListView lv = list(book);
		lv.performItemClick(null, 0, 0);
		confirm();
		// After the confirmed choice the book finishes by itself, and this wait depends on that.
		Shop.idleUntil(book::isFinishing);
		JSONObject ann = areas(uid).getJSONObject(0);
		assertEquals("1", ann.getString("Is_moren"));
		assertEquals(ann.getString("id"), MyApplication.MySharedPreferences.readCurrentAddress().getId());
	}
}
