/*
 * A settings screen that sends the name and address fields with the user's uid as a URL-encoded
 * form posted from an AsyncTask. When the reply comes back, onLogin passes it to loginShow. If
 * that returns true, onLogin copies the new name into the logged-in People object and closes the
 * screen. A clipped picture from the image picker starts a second task that uploads it and reads
 * back the image URL.
 */
package com.example.yatu.xinxi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralronia.android.util.HttpUtils;
import com.ralronia.android.util.HttpUtils.RequestParams;
import com.ralronia.android.widget.ClippedImagePicker;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.People;
import com.example.yatu.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MessageSetActivity extends BaseActivity implements View.OnClickListener, ClippedImagePicker.OnImageObtainedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsh_acty_messageset);
        setPageTitle("消息设置");
        setPageBackButtonEvent(null);
        findViewById(R.id.bind_btn_ok).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_btn_ok:
                onTiJiao();
                break;
        }
    }

    private void onChange(){
        People useobj= LoginManager.getUser();
        EditText text = (EditText) findViewById(R.id.xinxi_name);
        text.setText(useobj.getName());
        EditText adsText = (EditText) findViewById(R.id.xinxi_ads);
        EditText mobileText = (EditText) findViewById(R.id.xinxi_moblie);
    }

    /**
     * Neither field is checked for empty text before sending.
     */
    private void onTiJiao() {
        //现在默认大家都输过了
        EditText text = (EditText) findViewById(R.id.xinxi_name);
        String name = text.getText().toString();
        EditText adsText = (EditText) findViewById(R.id.xinxi_ads);
        String ads = adsText.getText().toString();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The uid goes as a decimal string, next to the raw name and address text.
        params.add(new BasicNameValuePair("uid", String.valueOf(LoginManager.getUser().getUid())));
        params.add(new BasicNameValuePair("mName",name));
        params.add(new BasicNameValuePair("mAddress",ads));
        new AsynLoginTask(params).execute();

    }

    /**
     * Runs on the UI thread with the task's result, which is null when the request threw. Only the
     * name is stored locally; the address is sent but not kept here.
     */
    private void onLogin(JSONObject obj) {
        if (loginShow(obj)) {
            People useobj = LoginManager.getUser();
            EditText text = (EditText) findViewById(R.id.xinxi_name);
            String name = text.getText().toString();
            EditText adsText = (EditText) findViewById(R.id.xinxi_ads);
            String ads = adsText.getText().toString();
            useobj.setName(name);
            this.finish();
        }
    }

    @Override
    public void onImageCliped(Bitmap bitmap) {
        new ChangeAvatarTask(bitmap).execute();
    }

    @Override
    public void changeSkin() {
        setNewDrawable(findViewById(R.id.base_layout));
    }

    /**
     * The form pairs come in through the constructor, so execute() is called with no arguments.
     */
    private class AsynLoginTask extends AsyncTask<JSONObject, Void, JSONObject> {
        private List<NameValuePair> mRequestParams;

        public AsynLoginTask(List<NameValuePair> params) {
            mRequestParams = params;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            String url = "AppUserController/upMember/";
            JSONObject result = null;
            try {
                // The path is first turned into a full URL, then sent with the URL-encoded form
                // pairs as the request body.
                result = HttpProxy.excuteRequest(new RequestParams(HttpProxy.craeteRequestParams(url, null, null).getUrl(), null,
                		HttpUtils.createUrlEncodedEntity(mRequestParams)), false);
            } catch (Exception e) {
                // On failure the result stays null and is still handed to onLogin.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            onLogin(result);
        }

    }

    private class ChangeAvatarTask extends AsyncTask<Void, Void, String> {
        Bitmap mBitMap;

        public ChangeAvatarTask(Bitmap bitmap) {
            mBitMap = bitmap;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = "m=app&c=uppic";
            String result = null;
            try {
                // The picture goes as a posted part; with no data the request would be a GET without it.
                JSONObject json = HttpProxy.excuteRequest(url, new JSONObject(), Arrays.asList(mBitMap));
                // getString throws when the reply has no "imgnameurl", and the catch then leaves
                // the result null.
                result = json.getString("imgnameurl");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
