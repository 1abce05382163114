/*
 * Checks that AccelerateProgressView draws red dashes with gaps and that they move across
 * successive draws. It counts red pixels on one row of a bitmap the view is drawn into.
 */
package com.ralronia.android.widget;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccelerateProgressViewTest {

	/**
	 * Draws the view into a 200×6 bitmap and counts the pixels on the middle row, y = 3, that are
	 * exactly Color.RED.
	 */
	private static int redPixels(View view) {
		Bitmap bitmap = Bitmap.createBitmap(200, 6, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int red = 0;
		for (int x = 0; x < 200; x++) {
			if (bitmap.getPixel(x, 3) == Color.RED) {
				red++;
			}
		}
		return red;
	}

	@Test
	public void drawsRedDashesThatMoveOn() {
		AccelerateProgressView view = new AccelerateProgressView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 6);
		int first = redPixels(view);
		// Some red and some not shows dashes with gaps, not an empty or solid bar.
		assertTrue(first > 0 && first < 200);
		int later = first;
		// Redraws up to 60 times until the red count changes, which shows the dashes moved between
		// frames.
		for (int frame = 0; frame < 60 && later == first; frame++) {
			later = redPixels(view);
		}
		assertTrue(later != first);
	}
}
