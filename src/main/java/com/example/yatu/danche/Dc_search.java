/*
 * Lets the user pick a destination by name and then asks the server for a bike route to it.
 * onCreate reads the city and the current position from the launching intent and, when a city is
 * present, starts a POI search on the initial keyword. Each non-blank edit of the search box sends
 * an asynchronous input-tips request, and every reply rebuilds the list from the filtered tips
 * held in places. Tapping a row stores that place's coordinates in lat and lang and runs
 * AsynRouteTask. That task sends both positions to the server and, on success, opens Dc_navi with
 * the returned start and end objects and all four coordinates.
 */
package com.example.yatu.danche;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.quickcar.Select_model;
import com.example.yatu.quickcar.select_adpter;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Dc_search extends BaseActivity implements TextWatcher,
		PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private String cityString;// 当前所在城市
	private select_adpter sAdpter;
	private String keyWord = "";// 要输入的poi搜索关键字
	private AutoCompleteTextView searchText;
	private ArrayList<Select_model> places;
	private ArrayList<LatngModel> list2;
	private LatLonPoint latLng;
	private double lat;
	private double lang;
	private double nowlat;
	private double nowlang;
	private ProgressBar progressBar = null;
	/**
	 * Runs the route request in the background; msg carries the error text from doInBackground to
	 * onPostExecute, where it is shown when the request fails.
	 */
	private class AsynRouteTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
		private String msg = "";

		public AsynRouteTask() {
			super(Dc_search.this, null);
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			// Reads nowlat/nowlang and lat/lang at run time, so they must be set before execute is
			// called.
			String act = "act=appbike&op=getCommends&lat1=" + nowlat + "&"
					+ "lng1=" + nowlang + "&lat2=" + lat + "&lng2=" + lang;
			try {
				result = HttpProxy.excuteRequest(act, null, false);
			} catch (Exception e) {
				// A MyException supplies its own message; any other failure is reported as having
				// no network.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			System.out.println(result);
			// A null result means the request threw, and msg already holds the reason.
			if (result == null) {
				Toast.makeText(Dc_search.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Both "start" and "end" must be JSON objects in the reply, because toString is
				// called on them below.
				JSONObject js1 = result.optJSONObject("start");
				JSONObject js2 = result.optJSONObject("end");
				progressBar.setVisibility(View.INVISIBLE);
				Intent  intent = new Intent();
				intent.setClass(Dc_search.this,Dc_navi.class);
				intent.putExtra("js1", js1.toString());
				intent.putExtra("js2", js2.toString());
				intent.putExtra("nowlat", nowlat);
				intent.putExtra("nowlang", nowlang);
				intent.putExtra("lat", lat);
				intent.putExtra("lang",lang);
				startActivity(intent);
				
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_search);
		setbbEvent(null);
		setPageTitle("目的地");
		cityString = getIntent().getStringExtra("city");
		// If the extra is missing, the field's current value is kept as the default, which is 0.0
		// on a first create.
		nowlat=getIntent().getDoubleExtra("nowlat", nowlat);
		nowlang=getIntent().getDoubleExtra("nowlang", nowlang);
		progressBar=(ProgressBar) findViewById(R.id.progressBar1);
		
		// Without a city, no search box listener is attached, so typing sends no tips requests.
		if (cityString==null) {
			Toast.makeText(Dc_search.this, "返回重试", Toast.LENGTH_LONG).show();
		} else {
			searchText = (AutoCompleteTextView) findViewById(R.id.searchkey);
			searchText.addTextChangedListener(this);// 添加文本输入框监听事件
			keyWord = checkEditText(searchText);
// 调用POI搜索
			doSearchQuery();
		}

	}

	protected void doSearchQuery() {
		// Every new query restarts at page 0 with at most 10 items per page.
		currentPage = 0;
		System.out.println("当前城市为" + cityString);
		query = new PoiSearch.Query(keyWord, "", cityString);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(Dc_search.this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * 返回用户输入的搜索字段
	 */
	public static String checkEditText(EditText edittext) {
		// Returns the trimmed text, or an empty string when the view or its text is null or the
		// text is blank.
		if (edittext != null && edittext.getText() != null
				&& !(edittext.getText().toString().trim().equals(""))) {
			return edittext.getText().toString().trim();
		} else {
			return "";
		}
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		if (rCode == 1000) {// 正确返回
			// Each reply replaces places and sets a fresh adapter on it, so the list always shows
			// the latest reply only.
			places = new ArrayList<Select_model>();
			new ArrayList<LatngModel>();
			for (int i = 0; i < tipList.size(); i++) {
				Select_model tmpModel = new Select_model();
				tmpModel.setName(tipList.get(i).getName());
				tmpModel.setAddress(tipList.get(i).getDistrict()
						+ tipList.get(i).getAddress());
				tmpModel.setLatLng(tipList.get(i).getPoint());
				
				// Drops tips with an empty address, tips with no point (bus lines, categories) and
				// tips whose name ends in 市 or 省, i.e. whole cities or provinces. An empty name
				// would make sub throw.
				if (!"".equals(tmpModel.getAddress()) && tmpModel.getLatLng() != null && !sub(tmpModel.getName()).equals("市")
						&& !sub(tmpModel.getName()).equals("省")) {
					places.add(tmpModel);
				}
			}
			ListView listview = (ListView) findViewById(R.id.show_search_content);
			sAdpter = new select_adpter(this, places);
			listview.setAdapter(sAdpter);
			listview.setOnItemClickListener(this);
		}
	}

	private String sub(String str) {
		// Returns the last character, e.g. a name ending in 市 yields "市".
		return str.substring(str.length() - 1, str.length());
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A reply whose query differs from the current one is ignored, so results from
				// older searches are not kept.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String newText = s.toString().trim();
		// Blank text sends no request and leaves the current list as it is.
		if (!IsEmptyOrNullString(newText)) {
			InputtipsQuery inputquery = new InputtipsQuery(newText, cityString);
			Inputtips inputTips = new Inputtips(Dc_search.this, inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
		}
	}

	public static boolean IsEmptyOrNullString(String s) {
		// Returns true for null, empty or whitespace-only text.
		return s == null || s.trim().length() == 0;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes places, the list the adapter was built from, so both must stay in step.
		String name = places.get(position).name;
		String address = places.get(position).address;
		latLng = places.get(position).latLng;
		// Sets the destination fields before the task starts, because its background thread reads
		// them.
		lat= places.get(position).getLatLng().getLatitude();
		lang= places.get(position).getLatLng().getLongitude();
		new AsynRouteTask().execute();
		progressBar.setVisibility(View.VISIBLE);
	}

}
