package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Replacement for afinal's FinalBitmap: display(ImageView, url) downloads the picture over
 * HttpURLConnection on a background thread and sets it on the view on the main thread. When a view
 * is given another url before its download ends (a reused list row), the older picture is dropped.
 * A failed download or an undecodable picture leaves the view as it is. No cache.
 */
public class FinalBitmap {

	private static final int TIMEOUT = 10 * 1000;

	private Handler handler;
	// 每个控件最后要显示的地址(只在主线程读写)
	private Map<ImageView, String> displaying = new WeakHashMap<ImageView, String>();

	private FinalBitmap(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * A new instance on every call, with its own displaying map, whereas afinal's create returns
	 * one shared instance; a view shown through two instances is not guarded against an older
	 * picture arriving last.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/**
	 * 下载并显示图片
	 */
	public void display(final ImageView imageView, final String url) {
		displaying.put(imageView, url);
		// One new thread per picture, where afinal loads pictures on a fixed-size thread pool.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(displaying.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
