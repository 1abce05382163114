/*
 * A screen for entering or editing one delivery address: receiver name, phone, a region picked
 * from a dialog, and a detailed address. If the starting intent carries an AddressMode under
 * "line", the fields are filled from it and its address_id is kept, so the save request targets
 * that address. Otherwise addressid stays empty. The region dialog is built from a JSON raw
 * resource parsed into two parallel lists. Save checks the fields in order, then posts them from
 * an AsyncTask; any non-null reply sets result code 123 and closes the screen.
 */
package com.example.yatu.xinxi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.util.UtilTools;
import com.ralronia.android.util.Utils;
import com.ralronia.android.widget.DateDialog;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.AddressMode;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressConentActivity extends BaseActivity implements View.OnClickListener{

    private EditText nametxt,moblietxt,addresstxt;
    private TextView citytxt;
    /**
     * Sent as value2 in the save request; it stays "" for a new address and holds the edited
     * entry's id otherwise.
     */
    private String addressid="";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_acty_address_content);
        setPageTitle("添加新地址");
        setPageBackButtonEvent(null);
        nametxt = (EditText)findViewById(R.id.name_txt);
        moblietxt = (EditText)findViewById(R.id.moblie_txt);
        citytxt = (TextView)findViewById(R.id.city_txt);
        addresstxt = (EditText)findViewById(R.id.address_txt);
        TextView rtitle = (TextView) findViewById(R.id.page_skip_button) ;

        rtitle.setText("保存");
        rtitle.setVisibility(View.VISIBLE);
        rtitle.setOnClickListener(this);
        // With no "line" extra the form starts blank and addressid keeps its empty default.
        AddressMode line=(AddressMode) getIntent().getSerializableExtra("line");
        if(line!=null){
            addressid = line.address_id;
            nametxt.setText(line.true_name);
            moblietxt.setText(line.mob_phone);
            // The region view is filled from the model's address field and the detail view from
            // area_info; the save request sends them back under those same keys (value5 as
            // address, value4 as area_info).
            citytxt.setText(line.address);
            addresstxt.setText(line.area_info);
        }
        findViewById(R.id.city_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // Each check shows a toast for the first empty field and stops there, so the request only
       // starts once all four fields hold text after trimming.
       switch (v.getId()){
           case  R.id.page_skip_button:
               if( Utils.isEmpty(nametxt.getText().toString().trim())){
                   Toast.makeText(this,"请输入收货人姓名",Toast.LENGTH_SHORT).show();
               }else if(Utils.isEmpty(moblietxt.getText().toString().trim())){
                   Toast.makeText(this,"请输入收货人电话",Toast.LENGTH_SHORT).show();
               }else if(Utils.isEmpty(citytxt.getText().toString().trim())){
                   Toast.makeText(this,"请选择所在地区",Toast.LENGTH_SHORT).show();
               }else{
                   String address = addresstxt.getText().toString().trim();
                   if(Utils.isEmpty(address)){
                       Toast.makeText(this,"请输入详细地址",Toast.LENGTH_SHORT).show();
                   }else{
                       // Appending "" turns the uid into the string that doInBackground reads as
                       // params[0].
                       new AutoAddTask().execute(LoginManager.getUser().getUid()+"");
                   }
               }
               break;
           case R.id.city_ll:
               // The resource is read and parsed again on every tap of the region row.
               AreaInfo();
               break;

       }
    }

    //解析位置信息
    private List<String> countries = new ArrayList<String>();
    /**
     * Parallel to countries: the "cities" array at index i belongs to the "state" named at index
     * i.
     */
    private List<JSONArray> cities = new ArrayList<JSONArray>();
    private void AreaInfo(){
        // The resource must hold a JSON array of objects, each with a "state" string and a
        // "cities" array.
        InputStream inputStream = getResources().openRawResource(R.raw.areainfo);
       String areaInfo= UtilTools.getStringFromInputStream(inputStream);
        // Fresh lists on every call keep a second tap from appending the same provinces again.
        countries = new ArrayList<String>();
        cities = new ArrayList<JSONArray>();
        JSONArray myJsonArray = null;
        try {
            myJsonArray = new JSONArray(areaInfo);
            for (int i = 0; i < myJsonArray.length(); i++) {
                JSONObject provinceObject = myJsonArray.getJSONObject(i);
                String ProvinceName = provinceObject.getString("state");
                countries.add(ProvinceName);
                JSONArray cityArray = provinceObject.getJSONArray("cities");
                cities.add(cityArray);
            }
            // The dialog opens only after the whole array has parsed; on a JSONException nothing
            // is shown, and the lists keep whatever entries were added before the bad one.
            getDate();
        } catch (JSONException e) {
        }
    }
    /**
     * Passes the screen's pixel width and height and the two parsed lists to a DateDialog, then
     * shows it anchored to the bottom of the screen.
     */
    public void getDate() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        //dialog参数设置
       DateDialog dateDiolog = new DateDialog(AddressConentActivity.this, new DateDialog.PriorityListener() {

            @Override
            public void refreshPriorityUI(String year, String month, String day) {
                // The three values the dialog reports are joined with no separator to form the
                // region text.
                citytxt.setText(year + month + day);
            }
        }, countries, cities, width, height, "选择城市地区");
        Window window = dateDiolog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画
        dateDiolog.setCancelable(true); //用户可以取消
        dateDiolog.show();
    }
    /**
     * Sends the form to the server off the UI thread, then closes the screen if a reply came back.
     */
    private class AutoAddTask extends AsyncTask<String,Void,JSONObject>{
        private String msg = "";

        @Override
        protected JSONObject doInBackground(String... params) {
            String requestTag = "act=appmember_order&op=appaddress";
            JSONObject myJSON = null;
            try {
                myJSON = new JSONObject();
                // Keys and values go in pairs: keyN names a field and valueN carries its value.
                // accumulate on a key not yet present stores the value just as put does.
                myJSON.put("key1", "member_id");
                myJSON.put("key2", "address_id");
                myJSON.put("key3", "true_name");
                myJSON.put("key4", "area_info");
                myJSON.put("key5", "address");
                myJSON.put("key6", "mob_phone");
                myJSON.accumulate("value1", params[0]);
                myJSON.accumulate("value2",addressid);
                myJSON.accumulate("value3", nametxt.getText().toString().trim());
                myJSON.accumulate("value4",addresstxt.getText().toString().trim());
                myJSON.accumulate("value5",citytxt.getText().toString().trim());
                myJSON.accumulate("value6", moblietxt.getText().toString().trim());
                // The reply object replaces the request object and becomes the task's result.
                myJSON = HttpProxy.excuteRequest(requestTag, myJSON,false);
            } catch (Exception e) {
                // A MyException's text is shown to the user as is; any other failure gets the
                // no-network message.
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
            // Any non-null reply counts as success; the reply's contents are not examined.
            if(result == null){
                Toast.makeText(AddressConentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }else if(result != null){
                Bundle bundle = new Bundle();
                // AddressListActivity reloads its list when it receives code 123 for its request
                // 1001.
                setResult(123, getIntent().putExtras(bundle));
                finish();
            }
        }
    }
}
