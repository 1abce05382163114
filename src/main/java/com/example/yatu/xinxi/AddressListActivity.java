/*
 * A screen that lists the user's saved delivery addresses, fetched from the server when it opens.
 * The adapter's callback records the name, phone and address it reports, and the back button
 * returns those in result 101. The add button opens AddressConentActivity for request 1001. A save
 * there (code 123) clears the list and fetches it again. The list is shared with the adapter, so
 * each fetch appends to it and then refreshes the view.
 */
package com.example.yatu.xinxi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.adapter.AddressAdapter;
import com.example.yatu.mode.AddressMode;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.order.OnAddressChangeListener;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理收货地址
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView page_back_button_img;
    /**
     * The adapter holds this same instance, so changes made here show after notifyDataSetChanged.
     */
    private ArrayList<AddressMode> list;
    private AddressAdapter mAdapter;
    private OnAddressChangeListener listener;
    /**
     * Filled only when the adapter's callback fires; until then all three are null.
     */
    private String newname,newphonenum,newaddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_acty_address_list);
        setPageTitle("管理收货地址");
        setPageBackButtonEvent(null);
        list = new ArrayList<AddressMode>();
        page_back_button_img = (ImageView) findViewById(R.id.page_back_button_img);
        page_back_button_img.setOnClickListener(this);
        mAdapter = new AddressAdapter(AddressListActivity.this, list);
        mAdapter.OnAddressChange(new OnAddressChangeListener() {
            @Override
            public void onAddressMessage(String name, String phonenum, String address) {
                newname = name;
                newphonenum = phonenum;
                newaddress = address;
            }
        });
        ListView listview = (ListView) findViewById(R.id.address_list);
        listview.setAdapter(mAdapter);
        findViewById(R.id.add_address_btn).setOnClickListener(this);
        // The first load starts with the list empty; later loads clear it first in
        // onActivityResult.
        new AutoAddressListTask().execute(LoginManager.getUser().getUid() + "");
    }
    //完成地址列表的刷新
    private void refAddressList(JSONArray ary){
        // Appends one AddressMode per reply entry and never clears, so the caller must empty the
        // list before a reload.
        AddressMode model;
        // A reply without the array (an error reply) lists nothing.
        for(int i=0;ary!=null&&i<ary.length();i++){
            JSONObject obj = ary.optJSONObject(i);
            model = new AddressMode();
            model.address_id =obj.optString("address_id");
            model.member_id = obj.optString("member_id");
            model.address = obj.optString("address");
            model.true_name = obj.optString("true_name");
            model.area_info = obj.optString("area_info");
            model.mob_phone = obj.optString("mob_phone");
            // optInt gives 0 when is_default is missing or not a number.
            model.is_default = obj.optInt("is_default");
            list.add(model);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used for the add screen, and 123 is the code it sets after a
        // successful save.
        if(requestCode == 1001){
            if(resultCode == 123){
                // Clearing first matters because refAddressList only appends; without it every
                // entry would appear twice.
                list.clear();
                new AutoAddressListTask().execute(LoginManager.getUser().getUid()+"");
            }
        }
    }

    public void OnAddressChange(OnAddressChangeListener listener){
        this.listener =listener;
    }
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.page_back_button_img://取消
               Bundle bundle = new Bundle();
               // With no addresses the result carries no extras; otherwise it carries the last
               // values the adapter reported, which may be null if none was reported.
               if(list.size()==0){
                   setResult(101, getIntent().putExtras(bundle));
               }else{
                   bundle.putString("name", newname);
                   bundle.putString("phone", newphonenum);
                   bundle.putString("address",newaddress);
                   setResult(101, getIntent().putExtras(bundle));
               }
               finish();
               break;
           case R.id.add_address_btn://新增地址
               Intent intent = new Intent(this,AddressConentActivity.class);
               startActivityForResult(intent, 1001);
               break;

       }
    }
    private class AutoAddressListTask extends AsyncTask<String,Void,JSONObject> {
        private String msg = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            // The only value sent is the member id, as the key1/value1 pair.
            String requestTag = "act=appmember_order&op=appmember";
            JSONObject myJSON = null;
            try {
                myJSON = new JSONObject();
                myJSON.put("key1", "member_id");
                myJSON.accumulate("value1", params[0]);
                myJSON = HttpProxy.excuteRequest(requestTag, myJSON,false);
            } catch (Exception e) {
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
                myJSON = null;
            }
            return myJSON;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if(result == null){
                Toast.makeText(AddressListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }else if(result != null){
               // optJSONArray gives null when the reply has no "address" array, and refAddressList
               // then adds nothing.
               refAddressList(result.optJSONArray("address"));
            }
        }
    }
}
