package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import cn.trinea.android.common.entity.CacheObject;
import cn.trinea.android.common.entity.FailedReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Replacement for trinea android-common's ImageSDCardCache: images kept as files in a cache
 * folder, one per url. get(url, view) serves a hit from its file at once (onGetSuccess with
 * isInCache true, on the caller's thread); a miss calls onGetNotInCache, downloads the image over
 * HttpURLConnection on the thread pool into the folder, then calls onGetSuccess (isInCache false)
 * or onGetFailed on the main thread. With the waiting queue open, views asking for a url that is
 * already downloading wait for that download. Once maxSize entries are held, the one chosen by the
 * remove type goes first. initData/saveDataToDb load/save the url-to-file index in the
 * SharedPreferences named by the tag.
 */
public class ImageSDCardCache {

	private int maxSize;
	private ExecutorService threadPool;
	private Handler handler;
	/**
	 * No default is set here, unlike trinea's ImageSDCardCache, which starts with a default cache
	 * folder; with none set, new File(null, name) in download resolves the file name against the
	 * working directory.
	 */
	private String cacheFolder;
	private OnImageSDCallbackListener onImageSDCallbackListener;
	private RemoveTypeLastUsedTimeFirst<File> cacheFullRemoveType;
	/**
	 * No default here either, whereas the library starts with a FileNameRuleImageUrl; until
	 * setFileNameRule is called, a cache miss throws NullPointerException on the pool thread
	 * before any callback runs.
	 */
	private FileNameRuleImageUrl fileNameRule;
	// 读取超时(毫秒, 0为不超时)
	private int httpReadTimeOut = 0;
	private boolean openWaitingQueue = true;
	// 有效时间(毫秒, -1为永远)
	private long validTime = -1;
	// 地址 -> 缓存文件
	private Map<String, CacheObject<File>> cache = new HashMap<String, CacheObject<File>>();
	// 正在下载的地址 -> 等待的控件
	private Map<String, List<View>> waiting = new HashMap<String, List<View>>();

	/**
	 * 图片获取的回调
	 */
	public interface OnImageSDCallbackListener extends Serializable {

		void onPreGet(String imageUrl, View view);

		void onGetNotInCache(String imageUrl, View view);

		void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache);

		void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason);
	}

	/**
	 * @param maxSize 最多缓存的图片数
	 * @param threadPoolSize 下载线程数
	 */
	public ImageSDCardCache(int maxSize, int threadPoolSize) {
		this.maxSize = maxSize;
		threadPool = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ImageSDCardCache");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * 回调在此上下文的主线程执行
	 */
	public void setContext(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setCacheFolder(String cacheFolder) {
		this.cacheFolder = cacheFolder;
	}

	public void setOnImageSDCallbackListener(OnImageSDCallbackListener onImageSDCallbackListener) {
		this.onImageSDCallbackListener = onImageSDCallbackListener;
	}

	public void setCacheFullRemoveType(RemoveTypeLastUsedTimeFirst<File> cacheFullRemoveType) {
		this.cacheFullRemoveType = cacheFullRemoveType;
	}

	public void setFileNameRule(FileNameRuleImageUrl fileNameRule) {
		this.fileNameRule = fileNameRule;
	}

	public void setHttpReadTimeOut(int httpReadTimeOut) {
		this.httpReadTimeOut = httpReadTimeOut;
	}

	public void setOpenWaitingQueue(boolean openWaitingQueue) {
		this.openWaitingQueue = openWaitingQueue;
	}

	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	/**
	 * 获取图片
	 * 
	 * @return 是否在缓存中
	 */
	public boolean get(final String imageUrl, View view) {
		onImageSDCallbackListener.onPreGet(imageUrl, view);
		CacheObject<File> obj;
		synchronized (this) {
			obj = cache.get(imageUrl);
			long now = System.currentTimeMillis();
			if (obj != null && (!obj.data.isFile() || (validTime >= 0 && now - obj.enterTime > validTime))) {
				// 文件已不在或已过期
				cache.remove(imageUrl);
				obj.data.delete();
				obj = null;
			}
			if (obj != null) {
				obj.usedTime = now;
			}
		}
		if (obj != null) {
			onImageSDCallbackListener.onGetSuccess(imageUrl, obj.data.getAbsolutePath(), view, true);
			return true;
		}
		onImageSDCallbackListener.onGetNotInCache(imageUrl, view);
		final List<View> views;
		synchronized (this) {
			if (openWaitingQueue && waiting.containsKey(imageUrl)) {
				waiting.get(imageUrl).add(view);
				return false;
			}
			views = new ArrayList<View>();
			views.add(view);
			if (openWaitingQueue) {
				waiting.put(imageUrl, views);
			}
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				download(imageUrl, views);
			}
		});
		return false;
	}

	/**
	 * 下载图片到缓存文件夹, 然后回调所有等待的控件
	 */
	private void download(final String imageUrl, List<View> views) {
		final File file = new File(cacheFolder, fileNameRule.getFileName(imageUrl));
		IOException error = null;
		File temp = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setReadTimeout(httpReadTimeOut);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			temp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
			put(imageUrl, file);
		} catch (IOException e) {
			error = e;
			if (temp != null) {
				temp.delete();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final List<View> targets;
		synchronized (this) {
			if (waiting.get(imageUrl) == views) {
				waiting.remove(imageUrl);
			}
			targets = new ArrayList<View>(views);
		}
		final FailedReason failedReason = error == null ? null : new FailedReason(error);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (View view : targets) {
					if (failedReason == null) {
						onImageSDCallbackListener.onGetSuccess(imageUrl, file.getAbsolutePath(), view, false);
					} else {
						onImageSDCallbackListener.onGetFailed(imageUrl, file.getAbsolutePath(), view, failedReason);
					}
				}
			}
		});
	}

	/**
	 * 加入缓存, 满了先按移除规则移除一张
	 */
	private synchronized void put(String imageUrl, File file) {
		if (!cache.containsKey(imageUrl) && cache.size() >= maxSize) {
			String first = null;
			for (Map.Entry<String, CacheObject<File>> entry : cache.entrySet()) {
				if (first == null || cacheFullRemoveType.compare(entry.getValue(), cache.get(first)) < 0) {
					first = entry.getKey();
				}
			}
			remove(first);
		}
		cache.put(imageUrl, new CacheObject<File>(file, System.currentTimeMillis()));
	}

	/**
	 * 移除一张缓存图片(连同文件)
	 */
	public synchronized void remove(String imageUrl) {
		CacheObject<File> obj = cache.remove(imageUrl);
		if (obj != null) {
			obj.data.delete();
		}
	}

	/**
	 * 清除所有缓存图片(连同文件)
	 */
	public synchronized void clear() {
		for (CacheObject<File> obj : cache.values()) {
			obj.data.delete();
		}
		cache.clear();
	}

	/**
	 * 从tag对应的存储读取缓存记录(文件还在的)
	 */
	public synchronized void initData(Context context, String tag) {
		SharedPreferences prefs = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			File file = new File(String.valueOf(entry.getValue()));
			if (file.isFile()) {
				cache.put(entry.getKey(), new CacheObject<File>(file, file.lastModified()));
			}
		}
	}

	/**
	 * 把缓存记录存到tag对应的存储
	 */
	public synchronized void saveDataToDb(Context context, String tag) {
		// The index goes to SharedPreferences named by the tag here; trinea's saveDataToDb and
		// initData use the library's SQLite database instead, so records the library saved there
		// are not read back by initData.
		SharedPreferences.Editor editor = context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
		editor.clear();
		for (Map.Entry<String, CacheObject<File>> entry : cache.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue().data.getAbsolutePath());
		}
		editor.commit();
	}
}
