/*
 * Tests the drawable cache in ImageUtils.getDrawable, keyed by file path. Native graphics mode
 * lets the PNG files written here really encode and decode.
 */
package com.ralronia.android.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

	@Test
	public void decodedFilesAreCachedAndFailuresAreNot() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		File file = File.createTempFile("img", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A 60×60 PNG decodes to a drawable, and a second call with the same path returns the very
		// same instance from the cache.
		Drawable drawable = ImageUtils.getDrawable(res, file.getPath());
		assertNotNull(drawable);
		assertSame(drawable, ImageUtils.getDrawable(res, file.getPath()));

		File later = new File(file.getPath() + ".later.png");
		// A missing file gives null. The null is not cached, so once a file exists at that path it
		// decodes.
		assertNull(ImageUtils.getDrawable(res, later.getPath()));
		file.renameTo(later);
		assertNotNull(ImageUtils.getDrawable(res, later.getPath()));
	}

	@Test
	public void theCacheKeepsOnlyTheLatestFiles() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Twenty-one separate files, so that paths[0] can be pushed out by newer entries.
		String[] paths = new String[21];
		for (int i = 0; i < paths.length; i++) {
			File file = File.createTempFile("img", ".png");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths[i] = file.getPath();
		}
		Drawable first = ImageUtils.getDrawable(res, paths[0]);
		// paths[0] is touched first in the loop and then 20 other paths are loaded, after which
		// the first path must have been evicted.
		for (String path : paths) {
			ImageUtils.getDrawable(res, path);
		}
		assertNotSame(first, ImageUtils.getDrawable(res, paths[0]));
	}
}
