/*
 * Loads one picture from the shop's picture address through MyApplication.UtilAsyncBitmap into a
 * new ImageView. It then runs until the view's drawable differs from the one it held right after
 * the call.
 */
package com.example.tiaoweipin.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.example.tiaoweipin.Shop;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.mystatic.HttpStatic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilAsyncBitmapTest {

	@BeforeClass
	public static void shop() throws Exception {
		Shop.start();
	}

	@Test
	public void anImageIsFetchedIntoItsView() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl + "upload/jiangyou.jpg", view);
		// the default picture stands until the download has been decoded into the view
		Drawable shown = view.getDrawable();
		Shop.idleUntil(() -> view.getDrawable() != shown);
		// 64 is the expected width of upload/jiangyou.jpg, so the view must hold the downloaded
		// picture and not the default one.
		assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}
}
