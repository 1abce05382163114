/*
 * Shows a three-level cascading picker on three wheels. The first wheel lists the countries
 * strings. The second lists the "city" names from the JSONArray at the same index in cities. The
 * third lists the "areas" strings of the chosen city. Changing the first wheel rebuilds the second
 * and third, and changing the second rebuilds the third. Every change refreshes the title half a
 * second later. Confirm hands the three current adapter values to the PriorityListener and closes
 * the dialog.
 */
package com.ralronia.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yatu.R;
import com.example.yatu.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateDialog extends Dialog implements android.view.View.OnClickListener{
	/**
	 * Every constructor passes this style to super; it is static so that it can be used inside the
	 * super(...) call.
	 */
	private static int theme = R.style.myDialog;
	private boolean scrolling = false;
	private Context context = null;
	public Button softInfo = null;
	public Button softInfoButton = null;
	private NumericWheelAdapter year_adapter = null;
	private NumericWheelAdapter month_adapter = null;
	private NumericWheelAdapter day_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private LinearLayout date_layout;
	private PriorityListener lis;
	private List<String> countries = new ArrayList<String>();
	/**
	 * Holds one JSONArray per first-level entry, at the same index as countries; each element is
	 * an object whose "city" string fills the second wheel and whose optional "areas" array fills
	 * the third.
	 */
	private List<JSONArray> cities = new ArrayList<JSONArray>();
	private List<String> citieNames = new ArrayList<String>();
	private List<String> tempCitiesForAdd = new ArrayList<String>();
	private String title;
	private WheelView monthview = null;
	private WheelView yearview = null;
	private WheelView dayview = null;
	private TextView title_tv;
	private int width;
	private int height;
	public DateDialog(Context context, PriorityListener listener) {
		super(context, theme);
		this.context = context;
	}
	
	//countries 一级菜单list cities 二级菜单list citieNames 三级菜单 names
	public DateDialog(Context context, PriorityListener listener, List<String> countries, List<JSONArray> cities, int width, int height, String title) {
		super(context, theme);
		this.context = context;
		this.lis = listener;
		this.countries = countries;
		this.cities = cities;
		this.width = width;
		this.title = title;
		this.height = height;
	}
	
	public DateDialog(Context context, String birthDate) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_select_wheel);
		btn_sure = (Button) findViewById(R.id.confirm_btn);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.cancel_btn);
		btn_cancel.setOnClickListener(this);
		date_layout = (LinearLayout)findViewById(R.id.date_selelct_layout);
		// The wheel area takes the given width and a third of the given height plus 10 pixels, so
		// a height of 1920 gives 650.
		date_layout.setLayoutParams(new LinearLayout.LayoutParams(width, height / 3 + 10));
		
		title_tv = (TextView)findViewById(R.id.diaolog_title_tv);
		title_tv.setText(title);
		
		yearview = (WheelView) findViewById(R.id.year);
		monthview = (WheelView) findViewById(R.id.month);
		dayview = (WheelView) findViewById(R.id.day);
		
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateDays(yearview, monthview, dayview);
					// Each change posts its own title refresh 500 ms later on the current thread's
					// Looper; the runnable reads the adapters only when it runs, so after quick
					// changes the last refresh shows the final selection.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setTitle();
						}
					}, 500);
				}
			}
		};
		
		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// Rebuilding the second level resets it to its first city, so the third level
					// has to be rebuilt afterwards to match.
					updatemoths(yearview, monthview, dayview);
					updateDays(yearview, monthview, dayview);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setTitle();
						}
					}, 500);
				}
			}
		};
		
		OnWheelChangedListener dayListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setTitle();
						}
					}, 500);
				}
			}
		};
		
		monthview.addChangingListener(monthListener);
		yearview.addChangingListener(yearListener);
		dayview.addChangingListener(dayListener);
		
		// Requires countries to be non-empty; the adapter gets the first and last entries and then
		// the full list.
		year_adapter = new NumericWheelAdapter(countries.get(0), countries.get(countries.size() - 1));
		year_adapter.setList(countries);
		yearview.setAdapter(year_adapter);
		yearview.setCurrentItem(0);
		yearview.setVisibleItems(5);
		// The initial fill runs in cascade order: the first level at item 0, then its cities, then
		// that city's areas.
		updatemoths(yearview, monthview, dayview);
		monthview.setCyclic(false);
		monthview.setVisibleItems(5);
		updateDays(yearview, monthview, dayview);
		dayview.setCyclic(false);
		dayview.setVisibleItems(5);
	}
	
	/**
	 * Works only after onCreate has assigned dayview; the hidden wheel still holds a list, and its
	 * value is still passed to the listener on confirm.
	 */
	public void hideDays(){
		dayview.setVisibility(View.GONE);
	}
	
	private void updatemoths(WheelView year, WheelView month, WheelView day) {
		int year_num = year.getCurrentItem();
		// Indexes cities by the first wheel's position, so cities needs an entry for each
		// first-level item, and that array must hold at least one object because get(0) is read
		// below.
		JSONArray cityArray = cities.get(year_num);
		citieNames = new ArrayList<String>();
		for (int j=0 ; j< cityArray.length(); j++){
			String cityName = cityArray.optJSONObject(j).optString("city");
			citieNames.add(cityName); 
		}
		month_adapter = new NumericWheelAdapter(citieNames.get(0), citieNames.get(citieNames.size() - 1));
		month_adapter.setList(citieNames);
		monthview.setAdapter(month_adapter);
		monthview.setCurrentItem(0);
	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		// 根据当前一级、二级选项获取三级列表
		int year_num = year.getCurrentItem();
		JSONArray cityArray = cities.get(year_num);
		
		int month_num = month.getCurrentItem();
		JSONObject cityObject = cityArray.optJSONObject(month_num);
		
		tempCitiesForAdd = new ArrayList<String>();
		
		JSONArray areaArray = cityObject.optJSONArray("areas");
		
		// A missing "areas" key yields null, which this loop condition treats as an empty list.
		for (int i=0;areaArray != null && i<areaArray.length();i++){
			String areaName = (String)areaArray.opt(i);
			tempCitiesForAdd.add(areaName);
		}
		
		// An empty list is replaced by one blank entry so that get(0) and the adapter always have
		// an item; the title then ends in a blank.
		if(tempCitiesForAdd.size() == 0)
			tempCitiesForAdd.add("");
		
		day_adapter = new NumericWheelAdapter(tempCitiesForAdd.get(0), tempCitiesForAdd.get(tempCitiesForAdd.size() - 1));
		day_adapter.setList(tempCitiesForAdd);
		dayview.setAdapter(day_adapter);
		dayview.setCurrentItem(0);
	}
	
	/**
	 * 设置标题显示内容
	 */
	private void setTitle() {
		// Joins the three adapters' getValues() results with single spaces.
		String text = new StringBuilder().append(year_adapter.getValues())
				.append(" ").append(month_adapter.getValues())
				.append(" ").append(day_adapter.getValues()).toString();
		title_tv.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.confirm_btn:
			// Hands the three current values to the listener before closing; cancel closes without
			// calling it.
			lis.refreshPriorityUI(year_adapter.getValues(), month_adapter.getValues(), day_adapter.getValues());
			dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 回调接口
	 */
	public interface PriorityListener {
		/**
		 * Called once per confirm press with the values of the three wheels in order.
		 */
		public void refreshPriorityUI(String year, String month, String day);
	}
}
