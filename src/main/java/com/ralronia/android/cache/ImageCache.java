/*
 * Loads network images into ImageViews off the main thread, through one memory cache that
 * synchronous callers share. displayImage shows a cached bitmap at once; otherwise it records in
 * sWaiting the URL the view now wants and starts a LoadTask. The task downloads in the background,
 * fills the cache, and on the main thread applies the result only if the view still wants that
 * URL. load is the synchronous path, also used by ImageManager.
 */
package com.ralronia.android.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralronia.android.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片显示：在后台下载并解码图片，按完整 URL 缓存在内存中，回到主线程后只在
 * ImageView 仍在等待这个 URL 时才显示（列表行复用时不会显示错图）。
 * 加载中和失败时显示默认图片。
 */
public class ImageCache {

	/**
	 * The budget is one eighth of the maximum heap in bytes, counted per bitmap with getByteCount:
	 * a 256 MB heap allows 32 MB, and the least recently used bitmaps are evicted first. The min
	 * keeps the int cast from overflowing.
	 */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** 每个 ImageView 当前等待的 URL，只在主线程读写。 */
	private static final Map<ImageView, String> sWaiting = new WeakHashMap<ImageView, String>();

	public static void displayImage(String url, ImageView iv) {
		displayImage(url, iv, null);
	}

	/**
	 * @param defaultResId 加载中和失败时显示的图片，null 时保留 ImageView 原来的图片
	 */
	public static void displayImage(String url, ImageView iv, Integer defaultResId) {
		Bitmap cached = Utils.isEmpty(url) ? null : sCache.get(url);
		if (cached != null) {
			// Dropping the entry makes any earlier pending load for this view a no-op, because its
			// URL no longer matches.
			sWaiting.remove(iv);
			iv.setImageBitmap(cached);
			return;
		}
		if (defaultResId != null) {
			iv.setImageResource(defaultResId);
		}
		// An empty URL shows the default image (when one is given), cancels any pending load and
		// downloads nothing.
		if (Utils.isEmpty(url)) {
			sWaiting.remove(iv);
			return;
		}
		sWaiting.put(iv, url);
		// The thread pool lets several downloads run at once instead of one after another.
		new LoadTask(url, iv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 清空内存中的图片缓存 */
	public static void clear() {
		sCache.evictAll();
	}

	/**
	 * 取缓存中的图片，没有时同步下载、解码并放入缓存；失败返回 null。
	 */
	static Bitmap load(String url) {
		if (Utils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = sCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 30 s; a non-200 reply returns null and caches nothing, so the next
			// request tries again.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			byte[] data = out.toByteArray();
			// Bytes that do not decode give null and are not cached.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				sCache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mUrl;
		/**
		 * Weak, so a slow download does not keep a view that is gone alive.
		 */
		private final WeakReference<ImageView> mView;

		LoadTask(String url, ImageView iv) {
			mUrl = url;
			mView = new WeakReference<ImageView>(iv);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return load(mUrl);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView iv = mView.get();
			// 视图已经改为等待别的 URL（列表行被复用）时不显示
			if (iv == null || !mUrl.equals(sWaiting.get(iv))) {
				return;
			}
			// Cleared only when this task's URL matches, so a newer request for the view is not
			// lost.
			sWaiting.remove(iv);
			// On failure the default image set earlier stays in place.
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	}
}
