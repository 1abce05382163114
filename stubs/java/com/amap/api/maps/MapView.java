/* Stand-in for the AMap (高德) map SDK (MapView), written from this app's calls; not the library's code. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.Locale;

/**
 * Stand-in for the AMap map SDK's MapView: a plain view with no map tiles. It draws a blank map
 * sheet with a tile grid, the markers of its AMap at their places around the camera centre
 * (Web Mercator projection at the camera's zoom), a caption with the centre and zoom, and "+"/"−"
 * zoom buttons. It follows the activity's lifecycle as the SDK asks: the camera is kept across
 * onSaveInstanceState/onCreate, nothing but the sheet is drawn while paused, and onDestroy drops
 * the markers.
 */
public class MapView extends FrameLayout {
	private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";
	/** 一块瓦片的边长（dp） */
	private static final float TILE_DP = 256;

	private final AMap map;
	private final LinearLayout zoomControls;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean resumed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		map = new AMap(this);

		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		zoomControls.addView(zoomButton("+", 1));
		zoomControls.addView(zoomButton("−", -1));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.BOTTOM);
		int margin = dp(8);
		lp.setMargins(margin, margin, margin, margin);
		addView(zoomControls, lp);
	}

	private Button zoomButton(String text, final int step) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setMinWidth(dp(40));
		button.setMinimumWidth(dp(40));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.moveTo(map.target, map.zoom + step);
			}
		});
		return button;
	}

	/** 恢复 onSaveInstanceState 保存的镜头 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			double[] camera = savedInstanceState.getDoubleArray(STATE_CAMERA);
			if (camera != null) {
				map.moveTo(new LatLng(camera[0], camera[1]), (float) camera[2]);
			}
		}
	}

	public void onResume() {
		resumed = true;
		invalidate();
	}

	public void onPause() {
		resumed = false;
		invalidate();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDoubleArray(STATE_CAMERA,
				new double[] { map.target.latitude, map.target.longitude, map.zoom });
	}

	public void onDestroy() {
		resumed = false;
		map.markers.clear();
		removeAllViews();
	}

	public AMap getMap() {
		return map;
	}

	void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
		if (!resumed) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		double cx = worldX(map.target.longitude) * density;
		double cy = worldY(map.target.latitude) * density;

		// 瓦片网格
		float tile = TILE_DP * density;
		paint.setColor(Color.rgb(0xD8, 0xD3, 0xC6));
		paint.setStrokeWidth(Math.max(1, density));
		for (float x = (float) mod(w / 2.0 - cx, tile); x < w; x += tile) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (float y = (float) mod(h / 2.0 - cy, tile); y < h; y += tile) {
			canvas.drawLine(0, y, w, y, paint);
		}

		for (Marker marker : map.markers) {
			LatLng p = marker.getPosition();
			if (p != null) {
				float x = (float) (w / 2.0 + worldX(p.longitude) * density - cx);
				float y = (float) (h / 2.0 + worldY(p.latitude) * density - cy);
				marker.draw(canvas, x, y, getContext());
			}
		}

		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		String caption = String.format(Locale.US, "%.5f, %.5f  %d级", map.target.latitude,
				map.target.longitude, Math.round(map.zoom));
		canvas.drawText(caption, dp(8), h - dp(8), paint);
	}

	/** Web Mercator: 经度 → 世界坐标 x（dp） */
	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize();
	}

	/** Web Mercator: 纬度 → 世界坐标 y（dp） */
	private double worldY(double latitude) {
		double phi = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * worldSize();
	}

	private double worldSize() {
		return TILE_DP * Math.pow(2, map.zoom);
	}

	private static double mod(double a, double b) {
		double r = a % b;
		return r < 0 ? r + b : r;
	}

	private int dp(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}
}
