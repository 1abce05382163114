/*
 * Lazily created single instance whose loadBitmap calls ImageCache.load, which blocks on the
 * network when the image is not cached, so it belongs on a background thread.
 */
package com.ralronia.android.cache;

import android.graphics.Bitmap;

/**
 * 同步取图：先查 ImageCache 的内存缓存，没有时下载并放入同一个缓存，
 * 所以后台预先取过的图片之后在主线程可以直接拿到。
 */
public class ImageManager {

	private static ImageManager sInstance;

	private ImageManager() {
	}

	public static synchronized ImageManager getInstance() {
		if (sInstance == null) {
			sInstance = new ImageManager();
		}
		return sInstance;
	}

	/** 返回 URL 对应的图片，失败时返回 null */
	public Bitmap loadBitmap(String url) {
		return ImageCache.load(url);
	}
}
