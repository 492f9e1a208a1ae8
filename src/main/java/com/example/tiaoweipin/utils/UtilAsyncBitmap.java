/*
 * Loads images from URLs into views through an ImageSDCardCache that keeps downloads in a folder
 * on external storage. init() must run first: it reads the screen size, creates the cache folder,
 * and wires the cache to imageCallBack and the default drawable. get() tags the view with its URL,
 * shows a placeholder at once and asks the cache for the image. The callback then decodes the
 * cached file, scaled down toward screen size, into the view only if the view still carries that
 * URL.
 */
package com.example.tiaoweipin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.FileNameRuleImageUrl;
import cn.trinea.android.common.service.impl.ImageSDCardCache;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;

import com.example.tiaoweipin.R;

import java.io.File;

/**
 * <b><p>UtilAsyncBitmap</p></b>
 * 
 * <p>说明：Bitmap工具管理类</p>
 * 
 */
public class UtilAsyncBitmap {

	// 默认缓存图片的文件夹大小
	private final int MAX_SIZE = 5 * 1024;
	// 默认并发线程数
	private final int THREAD_POOL_SIZE = 10;
	// 默认缓存标记
	private String TAG_CACHE = "TiaoWeiPin_image_cache";
	// 默认缓存图片的文件夹
	private String DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + TAG_CACHE;
	// 异步读取sd卡数据库缓存图片工具
	private ImageSDCardCache IMAGE_SD_CACHE = new ImageSDCardCache(MAX_SIZE, THREAD_POOL_SIZE);
	// 最大图片宽度
	private int IMAGE_MAX_WIDTH = 480;
	// 最大图片高度
	private int IMAGE_MAX_HEIGHT = 800;
	// 默认显示图片
	private Drawable drawable;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Runs first so that getImageScale compares against the real screen size instead of the
		// 480 by 800 defaults.
		initDisplayPixels(context);
		createFilePath(DEFAULT_CACHE_FOLDER + File.separator);
		createFilePath(DEFAULT_CACHE_FOLDER + File.separator + ".nomedia");
		// Loads the cache's saved records under TAG_CACHE; saveDataToDb writes them back under the
		// same tag.
		IMAGE_SD_CACHE.initData(context, TAG_CACHE);
		// 上下文
		IMAGE_SD_CACHE.setContext(context);
		// 缓存图片的文件夹
		IMAGE_SD_CACHE.setCacheFolder(DEFAULT_CACHE_FOLDER);
		// 缓存的回调
		IMAGE_SD_CACHE.setOnImageSDCallbackListener(imageCallBack);
		// 缓存图片达到上限之后移除的规则
		IMAGE_SD_CACHE.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<File>());
		// 图片的命名规则
		IMAGE_SD_CACHE.setFileNameRule(new FileNameRuleImageUrl());
		// 网络请求时间(默认设置为10分钟)
		IMAGE_SD_CACHE.setHttpReadTimeOut(1000 * 60 * 10);
		// 打开等待队列(默认打开)
		IMAGE_SD_CACHE.setOpenWaitingQueue(true);
		// 设置缓存图片的有效时间（-1表示永远）
		IMAGE_SD_CACHE.setValidTime(-1);
		// 设置默认显示图片
		drawable = context.getResources().getDrawable(R.drawable.iic_launcher);
	}

	/**
	 * 初始化屏幕像素
	 * 
	 * @param context
	 */
	private void initDisplayPixels(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		IMAGE_MAX_WIDTH = dm.widthPixels;
		IMAGE_MAX_HEIGHT = dm.heightPixels;
	}

	/**
	 * 获取图片
	 * 
	 * @param imageUrl 图片的网络地址
	 * @param imageView 目标控件
	 * @param drawableId 图片的本地id
	 */
	public void get(String imageUrl, View imageView, int drawableId) {
		// 显示一张默认的图片
		imageView.setTag(R.id.default_id, Integer.valueOf(drawableId));
		// 获取图片
		get(imageUrl, imageView);
	}

	/**
	 * 获取图片
	 * 
	 * @param imageUrl 图片的网络地址
	 * @param imageView 目标控件
	 */
	public void get(String imageUrl, View imageView) {
		// onGetSuccess checks this URL tag, so a view reused for another URL ignores a late result
		// for the old one. The placeholder is then shown at once through onGetNotInCache, which
		// ignores its URL argument.
		imageView.setTag(imageUrl);
		// 显示默认图片
		imageCallBack.onGetNotInCache("", imageView);
		// 获取图片
		IMAGE_SD_CACHE.get(imageUrl, imageView);
	}

	/**
	 * 将sd卡缓存图片数据存到数据库
	 * 
	 * @param context
	 */
	public void saveDataToDb(Context context) {
		IMAGE_SD_CACHE.saveDataToDb(context, TAG_CACHE);
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		IMAGE_SD_CACHE.clear();
	}

	/**
	 * 获取缓存结果
	 */
	private ImageSDCardCache.OnImageSDCallbackListener imageCallBack = new ImageSDCardCache.OnImageSDCallbackListener() {
		private static final long serialVersionUID = 1L;

		@Override
		public void onPreGet(String imageUrl, View view) {
		}

		@Override
		public void onGetNotInCache(String imageUrl, View view) {
			// Only ImageView targets get a placeholder; other views are left as they are.
			if (view == null || !(view instanceof ImageView)) {
				return;
			}
			ImageView imageView = (ImageView) view;
			// 显示默认图片
			Object defaultId = imageView.getTag(R.id.default_id);
			// A per-view resource id set by get(url, view, drawableId) takes precedence over the
			// shared drawable from init(). It is stored under R.id.default_id so it does not clash
			// with the plain URL tag.
			if (defaultId != null) {
				imageView.setImageResource((Integer) defaultId);
			} else {
				imageView.setImageDrawable(drawable);
			}
		}

		@Override
		public void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache) {
			// 防止出现下载的图片张冠李戴。
			if (view.getTag().equals(imageUrl)) {
				// 获取显示图片
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes with the power-of-two sample size from getImageScale, so a large file is
				// read at reduced resolution rather than at full size.
				opts.inSampleSize = getImageScale(imagePath);
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
				// If the file cannot be decoded, the placeholder stays in place.
				if (bitmap != null) {
					((ImageView) view).setImageBitmap(bitmap);
				}
			}
		}

		@Override
		public void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason) {
			// On failure the view keeps its placeholder, and the URL's entry is dropped from the
			// cache.
			IMAGE_SD_CACHE.remove(imageUrl);
		}
	};

	/**
	 * 创建文件夹
	 */
	private void createFilePath(String examplePath) {
		File file = new File(examplePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获取缩放比，防止图片太大溢出内存
	 * 
	 * @param path
	 * @return
	 */
	private int getImageScale(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Bounds-only decode: fills outWidth and outHeight without allocating any pixels.
		opt.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, opt);

		int scale = 1;

		// Doubles until both divided sides fall below the screen size; because the test is >=, a
		// side exactly equal to the screen size still halves. Example: a 2000x1500 file on a
		// 1080x1920 screen gives 2000 >= 1080 at scale 1; at scale 2 the sides are 1000 and 750,
		// both below, so 2 is returned.
		while (opt.outWidth / scale >= IMAGE_MAX_WIDTH || opt.outHeight / scale >= IMAGE_MAX_HEIGHT) {
			scale *= 2;
		}
		return scale;
	}

	/**
	 * 渐显动画效果
	 * 
	 * @param duration
	 * @return
	 */
	@SuppressWarnings("unused")
	private AlphaAnimation getInAlphaAnimation(long duration) {
		// Fades from fully transparent to opaque over duration milliseconds.
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(duration);
		return animation;
	}
}
