/*
 * Shows a form where the logged-in user edits a name and an address and submits them. The ok
 * button leads to onTiJiao, which reads both fields, adds the user's uid, and runs AsynLoginTask
 * to post the values as a form to AppUserController/upMember/ off the main thread. The response
 * goes to onLogin on the UI thread; if loginShow accepts it, the cached user's name is updated and
 * the screen closes. A clipped image from the picker callback starts ChangeAvatarTask, which
 * uploads the bitmap.
 */
package com.example.yatu.xinxi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

/**
 *          个人信息
 */
public class OwnChangeXinXiActivity extends BaseActivity implements View.OnClickListener , ClippedImagePicker.OnImageObtainedListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_ownxinxi2);
		setPageTitle("个人信息");
		setPageBackButtonEvent(null);
		// Only the ok button is given a click listener here, and onClick sends its id to onTiJiao.
		Button btn=(Button)findViewById(R.id.bind_btn_ok);
		btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bind_btn_ok:
			onTiJiao();
			break;
		default:
			break;
		}
	}
	/**修改*/
	private void onChange(){
		People user=LoginManager.getUser();
		EditText ed =(EditText)findViewById(R.id.xinxi_name);
		ed.setText(user.getName());
		ed =(EditText)findViewById(R.id.xinxi_ads);
		ed =(EditText)findViewById(R.id.xinxi_moblie);
	}
	
	/**提交*/
	private void onTiJiao(){
		EditText name_edit= (EditText)findViewById(R.id.xinxi_name);
		String nam=name_edit.getText().toString();
		// The same local is reused for the address field, whose text is sent as mAddress.
		name_edit=(EditText)findViewById(R.id.xinxi_ads);
		String ads=name_edit.getText().toString();
		// The uid is read from the logged-in user at submit time, and both text values are sent
		// exactly as typed, including empty strings.
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid",String.valueOf(LoginManager.getUser().getUid())));
		params.add(new BasicNameValuePair("mName",nam));
		params.add(new BasicNameValuePair("mAddress",ads));
        // A new task is created for each submit because an AsyncTask instance can be executed only
        // once.
        new AsynLoginTask(params).execute();
	}
	
	private class AsynLoginTask extends AsyncTask<JSONObject, Void, JSONObject> {
		private List<NameValuePair> mRequestParams;
		
		public AsynLoginTask(List<NameValuePair>params){
			mRequestParams=params;
		}
		
		protected JSONObject doInBackground(JSONObject... params) {
			// If the request throws, result stays null, and that null is passed through
			// onPostExecute to onLogin.
			JSONObject result=null;
			try {				
				// mRequestParams goes out as a form.
				result = HttpProxy.excuteRequest(new RequestParams(HttpProxy.craeteRequestParams("AppUserController/upMember/", null, null).getUrl(), null,
						HttpUtils.createUrlEncodedEntity(mRequestParams)), false);
			} catch (Exception e) {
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
	
	
	/**提交结果*/
	private void onLogin(JSONObject json){
		// If loginShow does not accept the response, the screen stays open. On success, the name
		// is read again from the field as it is now, not as it was sent.
		if (loginShow(json)) {
			People user=LoginManager.getUser();
			EditText ed =(EditText)findViewById(R.id.xinxi_name);
			String name=ed.getText().toString();
			ed =(EditText)findViewById(R.id.xinxi_ads);
			String ads=ed.getText().toString();
			user.setName(name);
			this.finish();
		}
	}
	
	@Override
	public void changeSkin() {
		setNewDrawable(findViewById(R.id.base_layout));
	}
	
	
	/**
	 * The returned image URL is not used in onPostExecute.
	 */
	private class ChangeAvatarTask extends AsyncTask<Void, Void, String>{
		Bitmap mBitMap;
		public ChangeAvatarTask(Bitmap bitmap) {
			mBitMap=bitmap;
		}
		@Override
		protected String doInBackground(Void... params) {
			// imgUrl stays null if the upload fails or the response has no "imgnameurl".
			String imgUrl=null;
			try {
				String url = "m=app&c=uppic";
				// The picture goes as a posted part; with no data the request would be a GET without it.
				JSONObject json = HttpProxy.excuteRequest(url, new JSONObject(), Arrays.asList(mBitMap));
				imgUrl = json.getString("imgnameurl");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return imgUrl;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}


	@Override
	public void onImageCliped(Bitmap bitmap) {
		// Each clipped bitmap starts its own upload task.
		new ChangeAvatarTask(bitmap).execute();
	}
}
