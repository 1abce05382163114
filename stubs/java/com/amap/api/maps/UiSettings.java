/* Stand-in for the AMap (高德) map SDK (UiSettings), written from this app's calls; not the library's code. */
package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's UiSettings: which controls the map view shows; here the zoom
 * buttons.
 */
public class UiSettings {
	private final MapView view;

	UiSettings(MapView view) {
		this.view = view;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		view.showZoomControls(enabled);
	}
}
