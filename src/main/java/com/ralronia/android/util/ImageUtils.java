/*
 * Decodes image files into Drawables at a reduced density and memoizes them by path in one static
 * cache shared by all callers.
 */
package com.ralronia.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

public class ImageUtils {
	/**
	 * Keeps the last 20 decoded paths; the least recently used one is dropped for a new one.
	 */
	private static final LruCache<String, Drawable> mMemCache = new LruCache<String, Drawable>(20);
	
	public static Drawable getDrawable(Resources res,
			String imagePath){
		
		// A hit returns the same Drawable instance to every caller; a path that failed to decode
		// is never cached, so later calls try the file again.
		Drawable drawable = mMemCache.get(imagePath);
		if(drawable == null){
			
			try {
				Options opt = new Options();
				opt.inPreferredConfig = Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inTargetDensity = res.getDisplayMetrics().densityDpi;
				opt.inScaled = true;
				// Making inDensity 1.2 times the screen density shrinks the decode by 1/1.2: at
				// 480 dpi inDensity is 576, so a file 1200 pixels wide becomes 1000 pixels.
				opt.inDensity = (int)(opt.inTargetDensity*1.2);
				Bitmap bmp = BitmapFactory.decodeFile(imagePath, opt);
				if(bmp != null){
					drawable = new BitmapDrawable(res,bmp);
					mMemCache.put(imagePath,drawable);
				}
			} catch (Exception e) {
				drawable = null;
			}
		}
		
		return drawable;
	}
}
