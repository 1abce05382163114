/*
 * Quick-car start screen. onCreate takes the newest last-known location from the enabled providers
 * and reverse-geocodes it with AMap to get the city and a start label. Picking a destination waits
 * for that city; the chosen place and its coordinates return through onActivityResult. Calling a
 * car needs login plus both the city and a destination, and then a background task sends the
 * start, the end and both coordinate pairs. The other buttons open screens that require login
 * first.
 */
package com.example.yatu.quickcar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.login.LoginActivity;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import org.json.JSONObject;

/**
 * 快车首页（首页的快车格子打开）：上车地点是手机定位到的位置（高德逆地理编码得出地名和城市），
 * 点目的地一栏到 Ck_end 在该城市里选目的地，“叫车”把行程交给服务器等司机来抢；
 * 另有“我的行程”（Ck_history）、“成为司机”（Cz_bianji）和“司机中心”（Cz_me），未登录时先去登录。
 */
public class FristPage extends BaseActivity implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Request code that onActivityResult matches for the destination picker.
	 */
	private static final int REQUEST_END = 1;

	private TextView startText;
	private TextView endText;
	private TextView endaddText;
	/**
	 * Stays null until reverse geocoding succeeds, and it gates both picking a destination and
	 * calling a car.
	 */
	private String city;
	private String start;
	/**
	 * Start and destination coordinates; they stay 0 until set by the location fix or by the
	 * picker's result.
	 */
	private double lat1, lng1, lat2, lng2;
	/**
	 * Destination address line from the "endadd" extra, null until a place is picked.
	 */
	private String end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fristpage);
		setPageTitle("快车");
		setPageBackButtonEvent(null);

		startText = (TextView) findViewById(R.id.frist_start);
		endText = (TextView) findViewById(R.id.frist_end);
		endaddText = (TextView) findViewById(R.id.frist_endadd);
		endText.setOnClickListener(this);
		findViewById(R.id.frist_call).setOnClickListener(this);
		findViewById(R.id.frist_history).setOnClickListener(this);
		findViewById(R.id.frist_bianji).setOnClickListener(this);
		findViewById(R.id.frist_me).setOnClickListener(this);

		// 上车地点：各定位源中最新的已知位置
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location here = null;
		try {
			// getProviders(true) lists only enabled providers, and the fix with the latest time
			// wins, e.g. a recent network fix beats an older GPS fix.
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (here == null || l.getTime() > here.getTime())) {
					here = l;
				}
			}
		} catch (SecurityException e) {
		}
		// With no fix, whether from no provider or from a SecurityException, city stays null, so
		// picking a destination and calling stay blocked.
		if (here == null) {
			startText.setText("无法定位，请允许使用位置信息");
		} else {
			lat1 = here.getLatitude();
			lng1 = here.getLongitude();
			GeocodeSearch search = new GeocodeSearch(this);
			search.setOnGeocodeSearchListener(this);
			// Searches within a 1000 m radius in AMap coordinates; the answer arrives in
			// onRegeocodeSearched.
			search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat1, lng1), 1000, GeocodeSearch.AMAP));
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
		// 1000 is AMap's success code. An empty city also counts as a failure, so city stays null
		// in that case.
		if (rCode != 1000 || address == null || address.getCity().length() == 0) {
			startText.setText("未能得出所在位置");
			return;
		}
		city = address.getCity();
		PoiItem poi = address.getPois().isEmpty() ? null : address.getPois().get(0);
		// The first nearby POI's title, or the city when there is no POI, is joined to the
		// formatted address by a space. For example, POI "X Mall" and address "Y Road 1" give "X
		// Mall Y Road 1".
		start = (poi == null ? city : poi.getTitle()) + " " + address.getFormatAddress();
		startText.setText("上车地点：" + start);
	}

	/**
	 * Only reverse geocoding is requested in this class, so this forward-geocoding callback stays
	 * empty.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frist_end: // 选目的地
			if (city == null) {
				Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, Ck_end.class);
				intent.putExtra("city", city);
				startActivityForResult(intent, REQUEST_END);
			}
			break;
		case R.id.frist_call: // 叫车
			// Login is checked before the destination, so a user who isn't logged in is sent to
			// log in even with no destination chosen.
			if (!LoginManager.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (city == null || end == null) {
				Toast.makeText(this, "请先选择目的地", Toast.LENGTH_SHORT).show();
			} else {
				new CallTask().execute();
			}
			break;
		case R.id.frist_history: // 我的行程
			startLoggedIn(Ck_history.class);
			break;
		case R.id.frist_bianji: // 成为司机
			startLoggedIn(Cz_bianji.class);
			break;
		case R.id.frist_me: // 司机中心
			startLoggedIn(Cz_me.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 行程和司机页面都按当前用户请求，未登录时改去登录页。
	 */
	private void startLoggedIn(Class<?> screen) {
		if (LoginManager.isLogin()) {
			startActivity(new Intent(this, screen));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * Ck_end 以 setResult(0, intent) 交回所选地点，所以这里只看有没有数据，不看 resultCode。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code with a result carrying an "end" extra updates the screen. A
		// picker closed without data leaves the previous destination in place.
		if (requestCode == REQUEST_END && data != null && data.hasExtra("end")) {
			// The end field keeps the address line, while the "end" name is only shown in the
			// view.
			end = data.getStringExtra("endadd");
			lat2 = data.getDoubleExtra("latitude", 0);
			lng2 = data.getDoubleExtra("longitude", 0);
			endText.setText(data.getStringExtra("end"));
			endaddText.setText(end);
			endaddText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 叫车：起点、终点（名称和坐标）交给服务器，车费由服务器按两点距离算出。
	 */
	private class CallTask extends GCAsyncTask<Void, Void, JSONObject> {

		public CallTask() {
			super(FristPage.this, null);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				JSONObject data = new JSONObject();
				String[] keys = { "member_id", "lnitialground", "destination", "lat1", "lng1", "lat2", "lng2" };
				// Each keyN names the field for valueN, e.g. key4 is "lat1" and value4 holds lat1.
				// Coordinates go in as doubles.
				Object[] values = { LoginManager.getUser().getUid(), start, end, lat1, lng1, lat2, lng2 };
				for (int i = 0; i < keys.length; i++) {
					data.put("key" + (i + 1), keys[i]);
					data.put("value" + (i + 1), values[i]);
				}
				return HttpProxy.excuteRequest("act=apporderdetails&op=addOrder", data, false);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The reply is only passed to loginShow, and the screen stays open either way.
			loginShow(result);
		}
	}
}
