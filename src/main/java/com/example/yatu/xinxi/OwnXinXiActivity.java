/*
 * Shows the logged-in user's avatar, name and sex, and lets the user change each one from its row.
 * The avatar row opens a ClippedImagePicker, and the clipped bitmap goes to ChangeAvatarTask. The
 * name row opens an OkCancelDialog, and the sex row opens a dialog with a RadioGroup. The address
 * row starts AddressListActivity. Name and sex changes both go through AutoTask, which always
 * sends name, sex and uid together. Because of that, the sex field and the text in nametxt are
 * state shared by both edit paths. The cached user is updated only after the server answers "ok".
 */
package com.example.yatu.xinxi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.util.Utils;
import com.ralronia.android.widget.ClippedImagePicker;
import com.example.yatu.HttpProxy;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.People;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;
import com.example.yatu.ui.OkCancelDialog;

import org.json.JSONObject;

public class OwnXinXiActivity extends BaseActivity implements View.OnClickListener , ClippedImagePicker.OnImageObtainedListener ,RadioGroup.OnCheckedChangeListener {
	private TextView nametxt;
	private TextView sextxt;
	/**
	 * The value is always 1 or 2, and sexNames[sex-1] gives its label: 1 gives "男" and 2 gives
	 * "女".
	 */
	private int sex=1;
	String sexNames[]={"男","女"};
	/**
	 * The sex dialog is kept in a field so that onCheckedChanged can dismiss it.
	 */
	private Dialog builder;
	/**
	 * The dialog is kept in a field because mNicknameListener reads the typed text back from it.
	 */
	private OkCancelDialog dlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_ownxinxi);
		setPageTitle("个人信息");
		setPageBackButtonEvent(null);
		nametxt=(TextView)findViewById(R.id.xinxi_name);
		sextxt=(TextView)findViewById(R.id.xinxi_sex);
		// Every update sends name and sex together, so both start from the logged-in user.
		nametxt.setText(LoginManager.getUser().getNameOriginal());
		// For example, a female user gets sex 2, so sextxt shows sexNames[1].
		if (LoginManager.getUser().isFemale()) {
			sex=2;
		}
		sextxt.setText(sexNames[sex-1]);
		showAvatar();
		findViewById(R.id.xinxi_actvar_lay).setOnClickListener(this);
		findViewById(R.id.xinxi_name_lay).setOnClickListener(this);
		findViewById(R.id.xinxi_sex_lay).setOnClickListener(this);
		findViewById(R.id.xinxi_ads_lay).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.xinxi_actvar_lay:
			ClippedImagePicker clipImgPicker = new ClippedImagePicker();
			clipImgPicker.setListener(this);
			clipImgPicker.startAttach(getSupportFragmentManager());
			break;
		case R.id.xinxi_name_lay:
			changeName();
			break;
		case R.id.xinxi_sex_lay:
			showSingleChoiceButton();
			break;
		case R.id.xinxi_ads_lay:
			startActivity(new Intent(OwnXinXiActivity.this,AddressListActivity.class));
			break;
		default:
			break;
		}
	}
	private void showAvatar(){
		ImageView iconView = (ImageView) findViewById(R.id.me_avatar);
		People people=LoginManager.getUser();
		ImageCache.displayImage(people.getIconUrl(), iconView, R.drawable.bk_head);
	}
	/**修改昵称*/
	private void changeName(){
		dlg = new OkCancelDialog(this);
		dlg.setTitle("修改昵称");
		dlg.setMessage("与雅兔业务或卖家品牌冲突的昵称，雅兔将可能收回");
		dlg.setEdt();
		dlg.show();
		dlg.setOnOKClickedListener(mNicknameListener);
	}
	/**点击确定提交新昵称*/
	private OkCancelDialog.OnOKClickedListener mNicknameListener = new OkCancelDialog.OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			// Empty input does nothing. Otherwise nametxt is changed before the request is sent,
			// so the screen shows the new name even if the server later rejects it.
			if (!Utils.isEmpty(dlg.getEdt())) {
				nametxt.setText(dlg.getEdt());
				new AutoTask().execute(nametxt.getText().toString().trim(),sex+"",LoginManager.getUser().getUid()+"");
			}
		}
	};
	/**修改性别弹出框*/
	private void showSingleChoiceButton(){
		builder = new Dialog(OwnXinXiActivity.this,R.style.theme_dialog);
		builder.setContentView(R.layout.wsh_dlg_change_ok_cancel);		//设置你的布局
		
		// The dialog window is made to fill the screen in both width and height.
		android.view.WindowManager.LayoutParams params1 = builder.getWindow().getAttributes();   
		params1.width=WindowManager.LayoutParams.MATCH_PARENT;
		params1.height=WindowManager.LayoutParams.MATCH_PARENT;
		builder.getWindow().setAttributes(params1);
		
		
		TextView  title=(TextView)builder.findViewById(R.id.dlg_tv_title);
		RadioGroup main_group_bottom=(RadioGroup)builder.findViewById(R.id.main_group_bottom);
		main_group_bottom.setOnCheckedChangeListener(this);
		title.setText("性别");
		builder.show();
	}

	@Override
	public void onImageCliped(Bitmap bitmap) {
		new ChangeAvatarTask(bitmap).execute();
	}
	private class ChangeAvatarTask extends GCAsyncTask<Void, Void, Boolean>{
		Bitmap mBitMap;
		public ChangeAvatarTask(Bitmap bitmap) {
			super(OwnXinXiActivity.this, OwnXinXiActivity.this);
			mBitMap=bitmap;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			return LoginManager.modifyAvatar(mBitMap);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success, the broadcast lets receivers of that action refresh their user data.
			// showAvatar then reloads the image from the user's icon URL.
			if(result){
				sendBroadcast(new Intent("com.example.yatu.action.ModifyUserInfo"));
				toastMessage("头像修改成功");
				showAvatar();
			}else{				
				toastMessage("头像修改失败");
			}
		}
	}
	
	private class AutoTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * msg carries the error text from the background thread to onPostExecute, which shows it
		 * only when the returned json is null.
		 */
		private String msg="";
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			JSONObject jsonObject = null;
			String urlName = "act=appmember_order&op=member";
			try {
				jsonObject = new JSONObject();
				// Each keyN names the server field for valueN: member_truename gets params[0],
				// member_sex gets params[1] and member_id gets params[2].
				jsonObject.put("key1", "member_truename");
				jsonObject.put("key2", "member_sex");
				jsonObject.put("key3", "member_id");

				jsonObject.accumulate("value1", params[0]);
				jsonObject.accumulate("value2", params[1]);
				jsonObject.accumulate("value3", params[2]);

				json = HttpProxy.excuteRequest(urlName, jsonObject, false);
			} catch (Exception e) {
				// The text of a MyException is shown as is. Any other failure shows the no-network
				// message.
				if (e instanceof MyException) {
					msg = e.toString();
				} else {
					msg = "暂无网络，请检测网络连接";
				}
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject myJson) {
			super.onPostExecute(myJson);
			if (myJson == null) {
				Toast.makeText(OwnXinXiActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// optString returns "" when "msg" is missing, which counts as failure. On "ok",
				// the cached user gets the trimmed name and the current sex.
				if(myJson.optString("msg").equals("ok")){
					LoginManager.getUser().setName(nametxt.getText().toString().trim());
					LoginManager.getUser().setSex(sex);
					Toast.makeText(OwnXinXiActivity.this, "修改成功", Toast.LENGTH_SHORT)
					.show();
				}else{
					Toast.makeText(OwnXinXiActivity.this, "修改失败", Toast.LENGTH_SHORT)
					.show();
				}
			}
		}
	}
	/**性別选择*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//获取变更后的选中项的Id
		
		switch (checkedId) {
		case R.id.del_order_rbtn_1:
			sex=1;
			break;
		case R.id.del_order_rbtn_2:
			sex=2;
			break;
		default:
			break;
		}
		// An unknown checked id leaves sex unchanged. For example, checking del_order_rbtn_2 sets
		// sex to 2, shows "女", closes the dialog and sends the current name, "2" and the uid.
		sextxt.setText(sexNames[sex-1]);
		builder.dismiss();
		new AutoTask().execute(nametxt.getText().toString().trim(),sex+"",LoginManager.getUser().getUid()+"");
	}
}
