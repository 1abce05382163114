/*
 * Builds a four-point route from intent extras: the current position (nowlat/nowlang), the pickup
 * and return points parsed from the js1 and js2 JSON strings, and the destination (lat/lang). Each
 * point gets a marker with the ICONS entry at the same index. On first creation the camera goes to
 * the pickup point. The text lists three legs with straight-line distances from DistanceUtil. JSON
 * that fails to parse stops setup after an error message, leaving the map without markers.
 */
package com.example.yatu.danche;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单车导航：Dc_search 选定目的地后，服务器（appbike/getCommends）推荐了取车点 js1 和还车点 js2（各有 name、lat、lng）。
 * 地图上标出我的位置、取车点、还车点和目的地，下面列出步行、骑行、步行三段和各段的直线距离。
 */
public class Dc_navi extends BaseActivity {

	/** 每一段怎么走：我的位置→取车点，取车点→还车点，还车点→目的地 */
	private static final String[] WAYS = { "步行", "骑行", "步行" };
	/**
	 * Indexed like route: 0 current position, 1 pickup, 2 return, 3 destination. Its four entries
	 * match the four points added below.
	 */
	private static final int[] ICONS = { R.drawable.dc_ic_now, R.drawable.dc_ic_start,
			R.drawable.dc_ic_end, R.drawable.dc_ic_dest };

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_navi);
		setPageTitle("导航");
		setPageBackButtonEvent(null);
		mapView = (MapView) findViewById(R.id.navi_map);
		mapView.onCreate(savedInstanceState);
		TextView routeText = (TextView) findViewById(R.id.navi_route);

		Intent intent = getIntent();
		ArrayList<LatngModel> route = new ArrayList<LatngModel>();
		try {
			JSONObject start = new JSONObject(intent.getStringExtra("js1"));
			JSONObject end = new JSONObject(intent.getStringExtra("js2"));
			// A missing coordinate extra falls back to 0.
			route.add(new LatngModel("我的位置", intent.getDoubleExtra("nowlat", 0),
					intent.getDoubleExtra("nowlang", 0)));
			// name falls back to a default label, but lat and lng are required: getDouble throws
			// JSONException when either is absent, which lands in the catch below.
			route.add(new LatngModel(start.optString("name", "取车点"), start.getDouble("lat"), start.getDouble("lng")));
			route.add(new LatngModel(end.optString("name", "还车点"), end.getDouble("lat"), end.getDouble("lng")));
			route.add(new LatngModel("目的地", intent.getDoubleExtra("lat", 0),
					intent.getDoubleExtra("lang", 0)));
		} catch (JSONException e) {
			// Returning here skips markers, camera and route text. The lifecycle methods still
			// forward to mapView, which was created above.
			e.printStackTrace();
			routeText.setText("路线数据有误，请返回重试");
			return;
		}

		AMap aMap = mapView.getMap();
		for (int i = 0; i < route.size(); i++) {
			// addMarker returns the Marker, and its position is set right after creation.
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromResource(ICONS[i])))
					.setPosition(toLatLng(route.get(i)));
		}
		if (savedInstanceState == null) {
			// 镜头对准取车点（重建时用 MapView 保存的镜头）
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(route.get(1)), 14));
		}

		StringBuilder text = new StringBuilder();
		// Each leg joins two consecutive points, so i from 1 to 3 gives three lines using WAYS[i -
		// 1]. For example, a second leg of 1234.6 m to a return point named 还车点 reads "2.
		// 骑行至还车点，约1235米".
		for (int i = 1; i < route.size(); i++) {
			LatngModel from = route.get(i - 1);
			LatngModel to = route.get(i);
			// Straight-line distance in metres between the two points, not a road distance.
			double metres = DistanceUtil.getDistance(
					new com.baidu.mapapi.model.LatLng(from.getLat(), from.getLng()),
					new com.baidu.mapapi.model.LatLng(to.getLat(), to.getLng()));
			// A newline goes between legs but not before the first.
			if (i > 1) {
				text.append("\n");
			}
			text.append(i).append(". ").append(WAYS[i - 1]).append("至").append(to.getName())
					.append("，约").append(Math.round(metres)).append("米");
		}
		routeText.setText(text);
	}

	private static LatLng toLatLng(LatngModel point) {
		return new LatLng(point.getLat(), point.getLng());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
}
