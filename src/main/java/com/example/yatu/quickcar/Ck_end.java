/*
 * Lets the user pick a destination inside the city passed in the "city" extra. Each edit of the
 * search box sends an asynchronous AMap input-tips request for that city. The tips callback
 * filters the suggestions into Select_model rows and shows them in a ListView. Tapping a row
 * writes its name, address and coordinates into the launching intent and returns that intent as
 * the result. A POI keyword search also starts once on creation, and its result is only kept in a
 * field.
 */
package com.example.yatu.quickcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Ck_end extends BaseActivity implements TextWatcher,
		PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private String cityString;
	private AutoCompleteTextView searchText;
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private EditText editCity;
	private ArrayList<Select_model> list;
	private select_adpter sAdpter;
	private String keyWord = "";
	private int currentPage = 0;
	private PoiResult poiResult;
	private LatLonPoint latLng;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_select_address);
		this.setbbEvent(null);
		setPageTitle("目的地");
		cityString = getIntent().getStringExtra("city");
		String aString="adsdasd";
		
		System.out.println(sub(aString));

		// Without the "city" extra the search box never gets a text listener, so no suggestions
		// are ever requested.
		if (cityString == null) {
			Toast.makeText(this, "返回重试", Toast.LENGTH_LONG).show();
		} else {

			searchText = (AutoCompleteTextView) findViewById(R.id.searchkey);
			searchText.addTextChangedListener(this);// 添加文本输入框监听事件
			keyWord = checkEditText(searchText);
			doSearchQuery();

		}

	}

	/**
	 * The search always restarts at page 0 with at most 10 items per page. The result arrives in
	 * onPoiSearched, which keeps it only if it belongs to this same query object.
	 */
	protected void doSearchQuery() {
		currentPage = 0;
		System.out.println("当前城市为" + cityString);
		query = new PoiSearch.Query(keyWord, "",  cityString);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();

	}

	/**
	 * Returns the trimmed text, or "" when the field is null, its text is null, or the input is
	 * whitespace only.
	 */
	public static String checkEditText(EditText editText) {
		if (editText != null && editText.getText() != null
				&& !(editText.getText().toString().trim().equals(""))) {
			return editText.getText().toString().trim();
		} else {
			return "";
		}

	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		if (rCode == 1000) {// 正确返回
			// Each successful callback builds a new list and binds a fresh adapter, so the view
			// shows only the tips from the latest reply.
			list = new ArrayList<Select_model>();
			for (int i = 0; i < tipList.size(); i++) {
				Select_model select_model = new Select_model();
				select_model.setName(tipList.get(i).getName());
				select_model.setAddress(tipList.get(i).getDistrict()
						+ tipList.get(i).getAddress());
				select_model.setLatLng(tipList.get(i).getPoint());
			
				// A tip is kept only when it has coordinates and its name does not end in 市 or 省,
				// so a tip named "北京市" is dropped.
				if(select_model.getAddress() != "" && select_model.getLatLng() != null && !sub(select_model.getName()).equals("市")&&!sub(select_model.getName()).equals("省")){
					list.add(select_model);	
					
				}

			}
			for (int i = 0; i < list.size(); i++) {
				System.out.println(list.get(i).getAddress());
				System.out.println(list.size());
			}
			
			ListView listview = (ListView) findViewById(R.id.show_search_content);
			sAdpter = new select_adpter(this, list);

			listview.setAdapter(sAdpter);
			listview.setOnItemClickListener(this);

		}

	}

	/**
	 * Returns the last character of the string; for example "adsdasd" gives "d".
	 */
	private String sub(String s) {
		return s.substring(s.length() - 1, s.length());
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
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
		// Blank text sends no request, so clearing the box leaves the previous suggestions on
		// screen.
		if (!IsEmptyOrNullString(newText)) {
			InputtipsQuery inputquery = new InputtipsQuery(newText, cityString);
			Inputtips inputTips = new Inputtips(Ck_end.this, inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
		}

	}

	public static boolean IsEmptyOrNullString(String s) {
		return (s == null) || (s.trim().length() == 0);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// position indexes the same list that is bound to the adapter, so it matches the tapped
		// row.
		String add1 = list.get(position).name;
		String endstation = list.get(position).address;
		latLng = list.get(position).latLng;

		// The launching intent is reused as the result, so any extras the caller put on it, such
		// as "city", travel back together with the new ones.
		Intent intent = getIntent();

	
		intent.putExtra("latitude", list.get(position).getLatLng()
				.getLatitude());
		intent.putExtra("longitude", list.get(position).getLatLng()
				.getLongitude());

	
		intent.putExtra("end",  add1);
		// "end" carries the name alone, while "endadd" joins the name with the
		// district-plus-address; for example name "A" and address "BC" give "A BC". The result
		// code is 0.
		intent.putExtra("endadd", add1+" "+endstation);

		setResult(0, intent);
		finish();
	}

}
