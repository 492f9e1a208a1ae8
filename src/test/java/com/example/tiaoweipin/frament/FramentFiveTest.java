package com.example.tiaoweipin.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.ui.AccountActivity;
import com.example.tiaoweipin.ui.AddOrderActivity;
import com.example.tiaoweipin.ui.AddressManagementActivity;
import com.example.tiaoweipin.ui.GuanService;
import com.example.tiaoweipin.ui.HomeActivity;
import com.example.tiaoweipin.ui.LoginActivity;
import com.example.tiaoweipin.ui.LookHistory;
import com.example.tiaoweipin.ui.MyCollectionActivity;
import com.example.tiaoweipin.ui.PeosonalPop;
import com.example.tiaoweipin.ui.SetActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The account tab of HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class FramentFiveTest {

	private static final int[] ROWS = { R.id.re_dzf, R.id.re_dsh, R.id.re_qb, R.id.re_wode, R.id.re_liulan,
			R.id.re_adress, R.id.re_anquan, R.id.re_guanjia };

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@After
	public void noPicturePicked() {
		// the picked picture's path is a static of the app's process
		MyApplication.photoPath = "";
	}

	private static ActivityController<HomeActivity> accountTab() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.home_gr).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static String started(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutEachRowLeadsToLogin() {
		HomeActivity home = accountTab().get();
		assertEquals(LoginActivity.class.getName(), started(home, R.id.bt_fr_login));
		for (int row : ROWS)
			assertEquals(LoginActivity.class.getName(), started(home, row));
	}

	@Test
	public void loggedInEachRowStartsItsScreen() {
		MyApplication.MySharedPreferences.saveUid("101");
		HomeActivity home = accountTab().get();
		Class<?>[] screens = { AddOrderActivity.class, AddOrderActivity.class, AddOrderActivity.class,
				MyCollectionActivity.class, LookHistory.class, AddressManagementActivity.class, AccountActivity.class,
				GuanService.class };
		for (int i = 0; i < ROWS.length; i++)
			assertEquals(screens[i].getName(), started(home, ROWS[i]));
		assertEquals(SetActivity.class.getName(), started(home, R.id.im_right));
	}

	@Test
	public void aCroppedAlbumPictureBecomesTheAvatar() throws Exception {
		String uid = new JSONObject(Shop.get("unamereg.php?username=c9aavatar&password=123456")).getString("uid");
		MyApplication.MySharedPreferences.saveUid(uid);
		ActivityController<HomeActivity> home = accountTab();
		home.get().findViewById(R.id.im_fr_name).performClick();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		home.pause();
		PeosonalPop cancelled = Robolectric.buildActivity(PeosonalPop.class, next).setup().get();
		cancelled.findViewById(R.id.tv_per_out).performClick();
		assertTrue(cancelled.isFinishing());
		PeosonalPop pop = Robolectric.buildActivity(PeosonalPop.class, next).setup().get();

		// the album hands back a picture, which the crop app cuts to a 30 x 30 square
		pop.findViewById(R.id.tv_xc).performClick();
		IntentForResult album = shadowOf(pop).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File picture = new File(pop.getCacheDir(), "album.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(pop).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		IntentForResult crop = shadowOf(pop).getNextStartedActivityForResult();
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", new File(cropped.getPath()));
		shadowOf(pop).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertTrue(pop.isFinishing());

		// back on the tab the picture shows and goes up to the shop
		home.resume();
		ImageView avatar = (ImageView) home.get().findViewById(R.id.im_fr_name);
		assertEquals(30, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		Shop.idleUntil(() -> MyApplication.photoPath.isEmpty());
		assertTrue(Shop.get("getuserpic.php?uid=" + uid).contains("picurl"));

		// once it is up, the next start of the app shows the picture the shop keeps
		ImageView shown = (ImageView) accountTab().get().findViewById(R.id.im_fr_name);
		Shop.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 30);
	}
}
