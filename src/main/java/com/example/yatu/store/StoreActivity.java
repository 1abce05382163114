/*
 * Shows one store's page. On creation a background task fetches the store's goods and info, fills
 * the goods list and header views, and saves the store address. A radio group switches among three
 * panels: the description text, the goods list, and the address with a map. Choosing the map panel
 * geocodes the saved address asynchronously, then moves the camera and marker to the first match.
 * The MapView's lifecycle calls are forwarded from the activity's own lifecycle methods.
 */
package com.example.yatu.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.widget.XListView;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.MainOrderAdapter;
import com.example.yatu.mode.MainOrderModel;
import com.example.yatu.order.GoodContentActivity;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Page counter; while it is 1 the next loaded result replaces the list, otherwise goods are
	 * appended, and onLoadMore raises it before loading.
	 */
	private int curpage = 1;
	/**
	 * Store whose page is loaded; it is appended to Url for every request.
	 */
	private int store_id;

	private Handler mHandler;
	private List<MainOrderModel> list;
	private MainOrderAdapter adapter;
	private XListView listview;
	private RadioGroup group;
	private LinearLayout store_add_lay;
	private TextView stroe_content_txt;
	private MapView mapView;// 地图控件
	private AMap aMap; // 地图对象
	private Marker geoMarker;
	private GeocodeSearch geocoderSearch;
	private LinearLayout mapLayout;
	/**
	 * Set from store_address each time data loads; getLatlon geocodes it whenever the map panel is
	 * chosen.
	 */
	private String address;
	private String addressName;
	/**
	 * Query string for the store request; for store 42 the request uses
	 * "act=appsearch&op=appstore&store_id=42".
	 */
	private String Url = "act=appsearch&op=appstore&store_id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_main_store);
		// Falls back to store 1 when the starting intent carries no store_id.
		store_id = getIntent().getIntExtra("store_id", 1);
		setPageTitle("店铺");
		setPageBackButtonEvent(null);
		mHandler = new Handler();
		mapLayout = (LinearLayout) findViewById(R.id.lay_map);

		group = (RadioGroup) findViewById(R.id.main_order_group_bottom);
		group.setOnCheckedChangeListener(this);
		stroe_content_txt = (TextView) findViewById(R.id.stroe_content_txt);
		list = new ArrayList<MainOrderModel>();
		adapter = new MainOrderAdapter(this, list);
		listview = (XListView) findViewById(R.id.order_listview);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		store_add_lay = (LinearLayout) findViewById(R.id.store_add_lay);
		// Starts on the description panel, which matches the first radio button's layout.
		stroe_content_txt.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		store_add_lay.setVisibility(View.GONE);
		// The request starts before the map is set up; its result is handled on the UI thread
		// through onPostExecute.
		new AsynLoginTask().execute();
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before init() asks it for its map.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The marker is created only when aMap is first obtained, so repeated init() calls keep a
		// single marker.
		if (aMap == null) {
			aMap = mapView.getMap();
			// The marker is centered on its point and gets a position only after a geocode
			// succeeds.
			geoMarker = aMap
					.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.c1)));

		}
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// Geocode results are delivered to this activity's onGeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	public void getLatlon(String Address) {
		// The second argument is the city, left empty here; the search runs asynchronously and
		// reports back to onGeocodeSearched.
		GeocodeQuery query = new GeocodeQuery(Address, "");
		geocoderSearch.getFromLocationNameAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only result code 1000 with a non-empty match list moves the map; any other outcome
		// leaves camera and marker unchanged.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match is used, shown at zoom level 15.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						convertToLatLng(address.getLatLonPoint()), 15));
				geoMarker.setPosition(convertToLatLng(address.getLatLonPoint()));
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	// 把LatLonPoint对象转化为LatLng对象
	public static LatLng convertToLatLng(LatLonPoint loc) {
		return new LatLng(loc.getLatitude(), loc.getLongitude());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button shows one panel set and hides the rest; only the third shows the map and
		// starts geocoding.
		switch (checkedId) {
		case R.id.store_main_geren_1:
			stroe_content_txt.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			store_add_lay.setVisibility(View.GONE);
			mapLayout.setVisibility(View.GONE);
			break;
		case R.id.store_main_geren_2:
			stroe_content_txt.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			store_add_lay.setVisibility(View.GONE);
			mapLayout.setVisibility(View.GONE);
			break;
		case R.id.store_main_geren_3:
			stroe_content_txt.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			store_add_lay.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.VISIBLE);
			// Geocoding runs again on every selection of this panel, using the address from the
			// most recent load.
			getLatlon(address);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_add_lay:

			break;
		default:
			break;
		}
	}

	/**
	 * Runs the store request off the UI thread and hands the JSON result to onLogin.
	 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {

		public AsynLoginTask() {
			super(StoreActivity.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {

			try {
				return HttpProxy.excuteRequest(Url + store_id, null,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception leaves the result null, which onLogin then passes to loginShow.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			onLogin(result);
		}

	}

	private void onLogin(JSONObject obj) {
		// When loginShow rejects the response, only the list's refresh and load indicators are
		// stopped and the rows already shown stay.
		if (!loginShow(obj)) {
			onLoad();
			return;
		}
		// Goods are appended to the rows already shown, except on the first page, which replaces
		// them.
		if (curpage == 1) {
			list.clear();
		}
		JSONArray ary = obj.optJSONArray("goods");
		// Each goods entry becomes one MainOrderModel, keeping the price fields as strings.
		for (int i = 0; i < ary.length(); i++) {
			JSONObject mobj = ary.optJSONObject(i);
			MainOrderModel model = new MainOrderModel();
			model.goods_id = mobj.optInt("goods_id");
			model.goods_image = mobj.optString("goods_image");
			model.goods_name = mobj.optString("goods_name");
			model.goods_jingle = mobj.optString("goods_jingle");
			model.goods_price = mobj.optString("goods_price");
			model.goods_marketprice = mobj.optString("goods_marketprice");
			list.add(model);
		}
		// Indicators are stopped before the adapter redraws the updated rows.
		onLoad();
		adapter.notifyDataSetChanged();
		// The store_info object fills the header, description and address views.
		JSONObject object = obj.optJSONObject("store_info");
		ImageView img = (ImageView) findViewById(R.id.store_img);
		ImageCache.displayImage(object.optString("store_label"), img,
				R.drawable.no_img);
		TextView txt = (TextView) findViewById(R.id.store_name);
		txt.setText(object.optString("store_name"));
		int grade_id = object.optInt("grade_id");
		// Grade ids 1 to 3 pick a name; any other id, including 0 when grade_id is missing, keeps
		// the default, e.g. grade_id 2 gives 黄金会员 and 7 gives 普通会员.
		String grade_name = "普通会员";
		switch (grade_id) {
		case 1:
			grade_name = "普通会员";
			break;
		case 2:
			grade_name = "黄金会员";
			break;
		case 3:
			grade_name = "铂金会员";
			break;

		default:
			break;
		}

		TextView txt1 = (TextView) findViewById(R.id.shicjg_txt);
		txt1.setText(grade_name);

		TextView txt2 = (TextView) findViewById(R.id.shangcjg_txt);
		txt2.setText(object.optString("store_id"));

		stroe_content_txt.setText(object.optString("store_description"));

		TextView txt3 = (TextView) findViewById(R.id.store_add_txt);
		txt3.setText("地址：" + object.optString("store_address"));
		// Saved for the map panel, which geocodes this text when it is selected.
		address = object.optString("store_address");

		TextView txt4 = (TextView) findViewById(R.id.store_tel_txt);
		txt4.setText("联系电话：" + object.optString("member_name"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, GoodContentActivity.class);
		// The position also counts the list's header row, so position 1 maps to list index 0.
		intent.putExtra("goods_id", list.get(position - 1).goods_id);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// After one second, loads the first page again; loading more stays off since pull-load is
		// disabled.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				curpage = 1;
				new AsynLoginTask().execute();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// After one second, raises curpage so the loaded result is appended rather than replacing
		// the list.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				curpage++;
				new AsynLoginTask().execute();

			}
		}, 1000);
	}

	/**
	 * Stops both the refresh and the load-more indicator, whichever was active, and labels the
	 * refresh time "刚刚".
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
}
