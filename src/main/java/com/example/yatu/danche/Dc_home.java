/*
 * onResume asks each enabled location provider for its last fix and for ongoing updates, and
 * onPause removes them. Each fix moves one reused marker, and the first fix also centres the
 * camera. A fix that arrives while no city is known and no lookup is running starts an
 * asynchronous AMap reverse geocode. The located, asking and city fields gate both the geocoding
 * and the search button. Every lifecycle call is forwarded to the MapView.
 */
package com.example.yatu.danche;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

/**
 * 单车首页（首页的单车格子在登录后打开）：地图上标出手机定位到的当前位置，并由高德逆地理编码得出所在城市；
 * “你要去哪儿”带着城市和当前位置去 Dc_search，另有“功能服务”（Dc_menu）和“个人中心”（Dc_me）。
 */
public class Dc_home extends BaseActivity implements View.OnClickListener, LocationListener,
		GeocodeSearch.OnGeocodeSearchListener {

	private MapView mapView;
	private AMap aMap;
	/**
	 * Added once in onCreate and then only moved by onLocationChanged.
	 */
	private Marker nowMarker;
	private TextView cityText;
	private LocationManager locationManager;
	/**
	 * True while a reverse geocode is running, so fixes that arrive meanwhile do not start
	 * another.
	 */
	private boolean asking = false;
	/**
	 * Set by the first fix. It allows the camera move only once and unlocks the search button.
	 */
	private boolean located = false;
	/**
	 * Latitude and longitude of the latest fix in degrees, passed to Dc_search as nowlat and
	 * nowlang.
	 */
	private double nowlat;
	private double nowlang;
	/**
	 * Stays null until a geocode succeeds. While it is null, each fix that finds no request
	 * running tries again.
	 */
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_home);
		setPageTitle("单车");
		setPageBackButtonEvent(null);
		mapView = (MapView) findViewById(R.id.dc_map);
		// The MapView receives the saved bundle that onSaveInstanceState below fills.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Anchor (0.5, 0.5) centres the icon on the point instead of placing its bottom edge
		// there.
		nowMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.dc_ic_now)));
		cityText = (TextView) findViewById(R.id.dc_city);
		findViewById(R.id.dc_search).setOnClickListener(this);
		findViewById(R.id.dc_menu).setOnClickListener(this);
		findViewById(R.id.dc_me).setOnClickListener(this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Locating restarts on every resume because onPause removes the listener.
		startLocating();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// No fixes arrive while the page is paused; startLocating registers again in onResume.
		locationManager.removeUpdates(this);
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 先用各定位源最新的已知位置，再持续接收新位置（暂停时停止）。
	 */
	private void startLocating() {
		try {
			// Keeps the newest of the providers' cached fixes by timestamp, e.g. a fix with time
			// 2000 ms beats one with 1500 ms.
			Location last = null;
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
				// Every enabled provider is registered, with at least 5000 ms and 10 m between
				// updates, so fixes can come from several providers.
				locationManager.requestLocationUpdates(provider, 5000, 10, this);
			}
			// Passing the cached fix through the normal handler shows a position at once instead
			// of waiting for the first update.
			if (last != null) {
				onLocationChanged(last);
			}
		} catch (SecurityException e) {
			// Thrown when location permission is missing. If no fix has arrived, located stays
			// false and the search button keeps asking the user to wait.
			cityText.setText("无法定位，请允许使用位置信息");
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		nowlat = location.getLatitude();
		nowlang = location.getLongitude();
		LatLng now = new LatLng(nowlat, nowlang);
		// Moves on every fix, while the camera moves only on the first.
		nowMarker.setPosition(now);
		if (!located) {
			// 第一次定位到时把镜头移过去，之后只移动标记
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(now, 16));
			located = true;
		}
		// At most one lookup at a time, and none once the city is known. A failed lookup clears
		// asking, so the next fix retries.
		if (city == null && !asking) {
			asking = true;
			GeocodeSearch search = new GeocodeSearch(this);
			search.setOnGeocodeSearchListener(this);
			// Searches within 1000 m of the point using AMap coordinates; the answer arrives in
			// onRegeocodeSearched.
			search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(nowlat, nowlang), 1000, GeocodeSearch.AMAP));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_search: // 目的地
			// Checks run in order, so a missing fix is reported before a missing city.
			if (!located) {
				Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			} else if (city == null) {
				Toast.makeText(this, "正在获取所在城市，请稍候", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, Dc_search.class);
				intent.putExtra("city", city);
				intent.putExtra("nowlat", nowlat);
				intent.putExtra("nowlang", nowlang);
				startActivity(intent);
			}
			break;
		case R.id.dc_menu: // 功能服务
			startActivity(new Intent(this, Dc_menu.class));
			break;
		case R.id.dc_me: // 个人中心
			startActivity(new Intent(this, Dc_me.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 由经纬度得出的所在城市
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Cleared first, so a later fix can ask again whatever the outcome.
		asking = false;
		// Only rCode 1000 with a non-empty city counts as found. An empty city string leaves city
		// null, so the next fix retries.
		if (rCode == 1000 && result != null && result.getRegeocodeAddress().getCity().length() > 0) {
			city = result.getRegeocodeAddress().getCity();
			cityText.setText(city);
		} else {
			cityText.setText("未能得出所在城市");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
