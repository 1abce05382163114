/* Stand-in for the AMap (高德) map SDK (AMap), written from this app's calls; not the library's code. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's AMap, the map of a MapView: it keeps the camera (centre and zoom)
 * and the markers, and has the view redraw when they change. Camera moves take effect at once,
 * without animation.
 */
public class AMap {
	/** 缩放级别范围 */
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	private final MapView view;
	private final UiSettings uiSettings;
	final List<Marker> markers = new ArrayList<Marker>();
	/** 默认镜头：北京市中心，10 级 */
	LatLng target = new LatLng(39.904211, 116.407394);
	float zoom = 10;

	AMap(MapView view) {
		this.view = view;
		this.uiSettings = new UiSettings(view);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, new Runnable() {
			@Override
			public void run() {
				view.invalidate();
			}
		});
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void animateCamera(CameraUpdate update) {
		moveTo(update.target, update.zoom);
	}

	void moveTo(LatLng newTarget, float newZoom) {
		target = newTarget;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		view.invalidate();
	}
}
