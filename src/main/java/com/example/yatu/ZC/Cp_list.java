/*
 * Lists the goods of one price band within one category. onCreate reads the title, good_price and
 * gc_id from the Intent and requests the same goodlist that the category screen loads. getList
 * keeps the entries whose goods_price equals good_price and whose gc_id equals gc_id, then shows
 * them in a ListView. Tapping a row opens Cp_Xq with that row's goods_id and target.
 */
package com.example.yatu.ZC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.adapter.Zc_Cp_listAdapter;
import com.example.yatu.mode.ZC_cp_model;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cp_list extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private Zc_Cp_listAdapter adapter;
    private ArrayList<ZC_cp_model> list;
    private double good_price;
    private String gc_id;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_zc_itm);
        title=getIntent().getStringExtra("title");
        setPageTitle(title);
        setPageBackButtonEvent(null);
        // The field's default of 0.0 is the fallback, so without the extra only goods priced
        // exactly 0 would match.
        good_price=getIntent().getDoubleExtra("good_price", good_price);
        listView=(ListView) findViewById(R.id.zc_listview);
        gc_id=getIntent().getStringExtra("gc_id");
        new AsynLoginTask1().execute();
    }

    private void setadapterlist(ArrayList<ZC_cp_model> data) {
    	adapter=new Zc_Cp_listAdapter(this, data);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
    }
   
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Exceptions during the request are printed and leave json null, which is then handed to
     * getList.
     */
    private class AsynLoginTask1 extends GCAsyncTask<JSONObject, Void, JSONObject> {
        public AsynLoginTask1() {
            super(Cp_list.this, null);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            JSONObject json = null;
            try {
                json = HttpProxy.excuteRequest("act=appsearch&op=appzhongchou&cate_id=1391",null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            super.onPostExecute(obj);
            getList(obj);
        }
    }
    
    public void getList(JSONObject json) {
 
	  	  if (loginShow(json)) {
	  		  		JSONArray array=json.optJSONArray("goodlist");
	  		  		list=new ArrayList<ZC_cp_model>();
	  		  		for (int i = 0; i < array.length(); i++) {
	  		  			JSONObject object=array.optJSONObject(i);
	  		  			ZC_cp_model zm=new ZC_cp_model();
	  		  			zm.end_time=object.optString("end_time");
	  		  			zm.gc_id=object.optString("gc_id");
	  		  			zm.goods_freight=object.optString("goods_freight");
	  		  			zm.goods_id=object.optInt("goods_id");
	  		  			zm.goods_image=object.optString("goods_image");
	  		  			zm.goods_jingle=object.optString("goods_jingle");
	  		  			zm.goods_marketprice=object.optDouble("goods_marketprice");
	  		  			zm.goods_name=object.optString("goods_name");
	  		  			zm.goods_price=object.optDouble("goods_price");
	  		  			zm.goods_salenum=object.optInt("goods_salenum");
	  		  			zm.goods_serial=object.optString("goods_serial");
	  		  			zm.goods_state=object.optInt("goods_state");
	  		  			zm.goods_storage=object.optInt("goods_storage");
	  		  			zm.qihao=object.optInt("qihao");
	  		  			zm.store_id=object.optInt("store_id");
	  		  			zm.store_name=object.optString("store_name");
	  		  			zm.target=object.optInt("target");
	  		  			// An exact double comparison: a JSON value of 5 or "5.00" parses to 5.0
	  		  			// and matches the 5.0 band, but 4.99 does not match. Both conditions must
	  		  			// hold.
	  		  			if (zm.goods_price==good_price&&zm.gc_id.equals(gc_id)) {
	  		  			  list.add(zm);
	  		  			}		
	  		  		}
	  		  		
	  			   // Runs even when nothing matched, which leaves the list empty.
	  			   setadapterlist(list);			    	   
	  	  }
     }
	/**
	 * Position indexes list, the same object the adapter was given, so each row maps to its own
	 * goods.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Intent intent=new Intent(this, Cp_Xq.class);
		 intent.putExtra("goods_id", list.get(position).goods_id);
		 intent.putExtra("goods_target", list.get(position).target);
		 startActivity(intent);
	}
}
