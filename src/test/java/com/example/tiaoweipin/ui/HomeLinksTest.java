/*
 * Checks two screens reached from the home tab: the WebViewActivity that shows a banner's link and
 * the QR scanner. Robolectric neither loads web pages nor creates camera surfaces, so the tests
 * call the WebViewClient and SurfaceHolder callbacks themselves. They then feed a QR frame they
 * generate through the camera's preview callback, and frame() builds that NV21 image at the
 * camera's own preview size.
 */
package com.example.tiaoweipin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.Shop;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab's banner pages and its QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {

	@BeforeClass
	public static void shop() throws Exception {
		// Starts Shop once for the class. The banner URL below is built from the shop.url system
		// property.
		Shop.start();
	}

	@Test
	public void aBannerPageLoadsAndItsSpinnerEndsWhenItHasLoaded() {
		// as a banner of the home tab opens it (FramentOneTest follows that tap)
		Intent intent = new Intent().putExtra("linkurl", System.getProperty("shop.url") + "interface/page.php?id=b1");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.zixundanye_webview);
		assertEquals("司厨宝", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The page must load exactly the linkurl extra, unchanged.
		assertEquals(intent.getStringExtra("linkurl"), shadowOf(web).getLastLoadedUrl());
		// The loading spinner is shown until the page reports that it has finished loading.
		assertEquals(View.VISIBLE, page.findViewById(R.id.zixundanye_loading).getVisibility());

		// the WebView's report that the page has loaded (Robolectric's WebView loads nothing)
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.zixundanye_loading).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void aScannedQrCodeOpensWeChatAndBackCloses() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// title2_right on the home title bar starts the scanner, and its intent is used to build
		// it.
		home.findViewById(R.id.title2_right).performClick();
		QRCodeActivity scan = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// The scanner's title bar is the first child of capture_container, so its views are looked
		// up from that child.
		View title = ((ViewGroup) scan.findViewById(com.tallalix.zxing.R.id.capture_container)).getChildAt(0);
		assertEquals("二维码扫描", ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(R.drawable.qr_code_bg, shadowOf(scan.findViewById(com.tallalix.zxing.R.id.capture_crop_view)
				.getBackground()).getCreatedFromResId());
		View line = scan.findViewById(com.tallalix.zxing.R.id.capture_scan_line);
		assertEquals(R.drawable.scan_line, shadowOf(line.getBackground()).getCreatedFromResId());
		assertNotNull(line.getAnimation());

		// the camera's surface, which Robolectric never creates by itself
		SurfaceView preview = (SurfaceView) scan.findViewById(com.tallalix.zxing.R.id.capture_preview);
		// Calling surfaceCreated on every registered callback gives the scanner its surface, so
		// its preview can start before a frame is fed.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(preview.getHolder());
		// Reads CaptureActivity's private camera field by reflection to get the preview size, so
		// the frame has the dimensions the scanner decodes.
		Field field = com.tallalix.zxing.activity.CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame encodes a weixin: link; WeChat is not installed under Robolectric, so the scan
		// must end in the not-installed toast.
		shadowOf(camera).invokePreviewCallback(frame("weixin://scan/c11", size.width, size.height));
		Shop.idleUntil(() -> "您的手机没有安装微信".equals(ShadowToast.getTextOfLatestToast()));

		// im_left in the scanner's title bar closes the scanner.
		title.findViewById(R.id.im_left).performClick();
		assertTrue(scan.isFinishing());
	}

	/** An NV21 camera frame whose luminance plane shows a QR code of the text. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code takes three quarters of the shorter edge; a 640x480 preview gives a 360 by 360
		// code.
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds width*height luminance bytes followed by half as many interleaved chroma
		// bytes, so 640x480 needs 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// Chroma 128 is neutral, so the image has no colour; the luminance plane is then filled
		// with white.
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, width * height, (byte) 255);
		// Centres the code: for 640x480 and side 360, left is 140 and top is 60.
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				if (qr.get(x, y))
					nv21[(top + y) * width + left + x] = 0;
		return nv21;
	}
}
