/*
 * Lists nearby stores of one category and sorts them by distance from the caller's location. A
 * paged search request fills the list. Then each store's text field goes to a geocoding service,
 * one task per store, for coordinates. When every task has reported back, `setJuli` computes
 * distances, sorts the list and refreshes the adapter. Pull-to-refresh restarts at page 1 and
 * load-more appends the next page. A strong shake of the device opens Baidu Map navigation to the
 * first store in the list.
 */
package com.example.yatu.order;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralronia.android.util.HttpUtils;
import com.ralronia.android.widget.XListView;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.AddressOrderAdapter;
import com.example.yatu.mode.AddressOrderModel;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressOrderActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener,SensorEventListener {
	private List<AddressOrderModel> list;
	private XListView listview;
	private AddressOrderAdapter adapter; 
	private Handler mHandler;
	private int cate_id;
	private String keyword="";
	/**
	 * The page number is appended at request time. For example, `curpage` 2 sends "...&curpage=2".
	 */
	private String Url="act=appsearch&op=appyyy&cate_id=1323&keyword=&curpage=1";
	private int curpage=1;
	private LatLng lastPoint;
	SensorManager sensorManager = null;
    Vibrator vibrator = null;
    /**
     * Set once navigation has been launched, so repeated shakes open it only once. `onResume`
     * clears it.
     */
    private Boolean falg=false;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.setContentView(R.layout.wsh_acty_address_order);
	        
	        cate_id=getIntent().getIntExtra("cate_id", 0);
	        keyword=getIntent().getStringExtra("keyword");
	        Double latitude = getIntent().getDoubleExtra("latitude", 0.0);
	        Double longitude = getIntent().getDoubleExtra("longitude", 0.0);
	        lastPoint=new LatLng(latitude, longitude);
	        Url="act=appsearch&op=appyyy&cate_id="+cate_id+"&keyword="+keyword+"&curpage=";
	        String title = "";
			// Category ids without a match here leave the title empty.
			if(cate_id==1323){
				title = "自行车实体店";
			}else if(cate_id==1322){
				title = "电动车实体店";
			}else if(cate_id==1324){
				title = "洗车服务店";
			}else if(cate_id==1338){
				title = "充电桩店";
			}else if(cate_id==1420){
				title = "汽修服务店";
			}
	        this.setPageTitle(title);
	        this.setPageBackButtonEvent(null);
	        mHandler = new Handler();
	        // This must run before the adapter is built, because it creates the list the adapter
	        // wraps. Later loads clear and refill that same list instead of replacing it.
	        startOrder();
	        adapter=new AddressOrderAdapter(this, list);
	        adapter.setLastPoint(lastPoint);
	        listview = (XListView)findViewById(R.id.order_listview);
	        listview.setAdapter(adapter);
	        listview.setPullLoadEnable(true);
	        listview.setXListViewListener(this);
	        listview.setOnItemClickListener(this);
	        
	        sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
			vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
	 }
	
	 @Override
		protected void onResume() {
			super.onResume();
			falg=false;
			if (sensorManager != null) {// 注册监听器
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	 @Override
		protected void onPause() {
			super.onPause();
			if (sensorManager != null) {// 取消监听器
				sensorManager.unregisterListener(this);
			}
		}
	 private void start() {
			// The list is sorted nearest first after each load, so index 0 is the closest store
			// that has a distance.
			if (falg || null==list || list.size()<=0) {
				return;
			}
			falg=true;
			AddressOrderModel model=list.get(0);
			NaviParaOption para = new NaviParaOption().startPoint(lastPoint)
	                .endPoint(model.piont).startName("当前位置").endName(model.goods_jingle);
	        try {
	        	BaiduMapNavigation.openBaiduMapNavi(para, AddressOrderActivity.this);
	        } catch (BaiduMapAppNotSupportNaviException e) {
	            e.printStackTrace();
	        }
		}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A reading above 17 on any axis counts as a shake. The device vibrates for 500 ms on
			// every such reading, even when navigation is already running.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
				start();
				vibrator.vibrate(500);
			}
		}
	}

	
	
	 public void startOrder(){
		 list=new ArrayList<>();
		 showErrImg(true);
	     onChangeSearch(0);
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * 请求数据
	 */
	private void onChangeSearch(int index) {
		// Clears the shared list before the request, so a refresh replaces the rows rather than
		// appending them.
		list.clear();
		new AsynLoginTask().execute();
	}
	
	private void showErrImg(Boolean flag){
		if (flag) {
		}else {
		}
	}
	 
	/**
		 * AsyncTask请求接口
		 */
	private class AsynLoginTask extends GCAsyncTask<JSONObject, Void, JSONObject> {
		public AsynLoginTask() {
			super(AddressOrderActivity.this, null);
		}
	
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject result = null;
			setDialogShow(true);
			try {
        		result = HttpProxy.excuteRequest(Url+curpage, null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result also ends the loading and the pull-to-refresh or load-more.
			if (result == null) {
				toastMessage("暂无网络，请检测网络连接");
				setDialogDisMiss();
				onLoad();
				return;
			}
			onLogin(result);
			setDialogDisMiss();
		}
	}
	
	/**
	 * 解析返回的数据
	 */
	private void onLogin(JSONObject result) {
			// If `loginShow` rejects the response, the refresh or load-more indicator still has to
			// be stopped.
			if (!this.loginShow(result)) {
				onLoad();
				return;
			}
			JSONArray array=result.optJSONArray("info");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object=array.optJSONObject(i);
				AddressOrderModel model=new AddressOrderModel();
				model.goods_image = object.optString("goods_image");
				model.goods_name = object.optString("goods_name");
				model.goods_jingle = object.optString("goods_jingle");
				model.goods_price = object.optString("goods_price");
				model.goods_serial = object.optString("goods_serial");
				model.Latitude = object.optString("Latitude");
				model.Longitude = object.optString("Longitude");
				list.add(model);
			}
			// On load-more the list still holds the earlier pages, so every row, old and new, is
			// geocoded again.
			AddJuLi();
	}
	private int index=0;
	public void setJuli(){
		for (int i = 0; i < list.size(); i++) {
			AddressOrderModel model=list.get(i);
			// A failed geocode keeps the server's values; a store without numeric ones has no
			// distance and is listed last.
			try {
				model.piont=new LatLng(Double.parseDouble(model.Latitude), Double.parseDouble(model.Longitude));
			} catch (NumberFormatException e) {
				model.len=Integer.MAX_VALUE;
				model.goods_juli="--";
				continue;
			}
			// DistanceUtil returns metres. `len` keeps whole metres for sorting, and the label
			// shows kilometres to two places, so 1500 m gives "1.50".
			double juli=DistanceUtil.getDistance(lastPoint, model.piont);
			model.len=(int) juli;
			DecimalFormat df = new DecimalFormat("0.00");
			String distance = df.format(juli / 1000);
			model.goods_juli = distance;
		}
		if (list.size()==0) {
			showErrImg(true);
		}else {
			showErrImg(false);
		}
		SortComparator comp = new SortComparator();
        // Sorts ascending by `len`, so stores with no distance, set to Integer.MAX_VALUE, end up
        // last.
        Collections.sort(list, comp);
		onLoad();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Asks the platform Geocoder for at most one match. It returns null for a null address, an
	 * empty result or an IOException.
	 */
	public LatLng getGeoPointBystr1(String strAddr) {
		LatLng gpGeoPoint = null;
		if(strAddr!=null){
			Geocoder gc = new Geocoder(this, Locale.CHINA);
			List<Address> lstAddress = null;
			try {
				lstAddress = gc.getFromLocationName(strAddr, 1);
				if (!lstAddress.isEmpty()) {
					Address adsLocation = lstAddress.get(0);
					gpGeoPoint = new LatLng(adsLocation.getLatitude(),
							adsLocation.getLongitude());
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return gpGeoPoint;
    }
	
	/**
	 * Starts one task per item; setJuli runs only when the counter reaches list.size(), so one
	 * pass finishes all, or at once when there is no item. Each task gets its item, since a
	 * refresh can clear the list before the task runs.
	 */
	private void AddJuLi(){
		index=0;
		if (list.size()==0) {
			setJuli();
		}
		for (int i = 0; i < list.size(); i++) {
			new AsynAddJuLiTask().execute(list.get(i));
		}
	}
	private class AsynAddJuLiTask extends AsyncTask<AddressOrderModel, Void, JSONObject> {
		public AsynAddJuLiTask() {
		}
	
		@Override
		protected JSONObject doInBackground(AddressOrderModel... params) {
			JSONObject result = null;
			AddressOrderModel model=params[0];
			String url="http://restapi.amap.com/v3/geocode/geo?address="+model.goods_jingle+"&output=json&key=YOUR_AMAP_KEY";
			HttpUtils.RequestParams requestParams = new HttpUtils.RequestParams(url);
			requestParams.setIsPost(false);
			try {
				String data = HttpUtils.excuteRequest(requestParams);
				result = new JSONObject(data);
				result=result.optJSONArray("geocodes").optJSONObject(0);
				String location=result.optString("location");
				// The "location" value is "longitude,latitude", so for "116.48,39.99" Longitude
				// becomes 116.48 and Latitude becomes 39.99.
				String[] adss=location.split(",");
				model.Latitude=adss[1];
				model.Longitude=adss[0];
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
	         // Runs on the main thread, so the counter is updated by one thread only. Success and
	         // failure both count, so that `setJuli` still runs when some lookups fail.
	         index+=1;
	         if (index==list.size()) {
	        	 setJuli();
			}
		}
	}

	@Override
	public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Runs after a 1000 ms delay and starts again from the first page, clearing the
            	// current rows.
            	curpage=1;
            	onChangeSearch(0);
            	adapter.notifyDataSetChanged();
            }
        }, 1000);  
	}

	@Override
	public void onLoadMore() {
		 mHandler.postDelayed(new Runnable() {
             @Override
             public void run() {
            	// Fetches the next page without clearing, so its rows are appended to the existing
            	// ones.
            	curpage+=1;
				new AsynLoginTask().execute();
             }
         }, 1000); 
		
	}
    public class SortComparator implements Comparator{
	        @Override
	        public int compare(Object lhs, Object rhs) {
	        	AddressOrderModel model1=(AddressOrderModel)lhs;
	        	AddressOrderModel model2=(AddressOrderModel)rhs;
	            return model1.len-model2.len;
	    }
    }
    /**
     * Ends both the refresh and the load-more indicators, whichever one started the load.
     */
    private void onLoad() {
    	listview.stopRefresh();
       	 listview.stopLoadMore();
    	listview.setRefreshTime("刚刚");
    }
	
	@Override
	public void onItemClick(AdapterView<?> adapt, View view, int positon, long id) {
	}
}
