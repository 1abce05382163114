/* Stand-in for the AMap (高德) map SDK (Marker), written from this app's calls; not the library's code. */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the AMap map SDK's Marker: a marker on the stand-in map view. It has no position
 * (and is not drawn) until setPosition; each change asks the map to redraw.
 */
public class Marker {
	private final MarkerOptions options;
	private final Runnable onChange;
	private LatLng position;

	/**
	 * Made by the stand-in AMap; onChange redraws the map.
	 */
	public Marker(MarkerOptions options, Runnable onChange) {
		this.options = options;
		this.onChange = onChange;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		onChange.run();
	}

	/** Used by the stand-in map view to place the marker. */
	public LatLng getPosition() {
		return position;
	}

	/**
	 * Draws the marker with its anchor point at (x, y): its image, or else a red pin.
	 */
	public void draw(Canvas canvas, float x, float y, Context context) {
		if (options.icon != null) {
			Drawable d = context.getResources().getDrawable(options.icon.resId);
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : dp(context, 24);
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : dp(context, 24);
			int left = Math.round(x - options.anchorU * w);
			int top = Math.round(y - options.anchorV * h);
			d.setBounds(left, top, left + w, top + h);
			d.draw(canvas);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
			float r = dp(context, 8);
			float cx = x + (0.5f - options.anchorU) * 2 * r;
			float cy = y + (0.5f - options.anchorV) * 2 * r;
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, r / 3, paint);
		}
	}

	private static int dp(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
