/*
 * Screen for changing the signed-in user's nickname and avatar. The user is read once in onCreate;
 * the OK button validates the nickname and runs ChangeInfoTask only when it differs from that
 * user's name, while the avatar button opens a ClippedImagePicker whose clipped bitmap comes back
 * through onImageCliped and is uploaded by ChangeAvatarTask. Both tasks broadcast the
 * ModifyUserInfo action on success; the nickname task then closes the screen, the avatar task
 * redisplays the avatar.
 */
package com.example.yatu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralronia.android.cache.ImageCache;
import com.ralronia.android.widget.ClippedImagePicker;
import com.example.yatu.MyException;
import com.example.yatu.R;
import com.example.yatu.ValidityChecker;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.mode.People;

public class ModifyUserInfoActivity extends BaseActivity 
                                 implements View.OnClickListener,
                                            ClippedImagePicker.OnImageObtainedListener {
	/**
	 * Snapshot taken in onCreate; the name comparison and the sex passed to modifyInfo come from
	 * it, so it must be non-null for the buttons to work.
	 */
	private People mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wsh_acty_modify_user_info);
		mUser = LoginManager.getUser();
		changeTitleSkin();
		changeSkin();
		setPageTitle("修改用户资料");
		setPageBackButtonEvent(null);
		findViewById(R.id.modifyuser_btn_modify_avatar).setOnClickListener(this);
		findViewById(R.id.modifyuser_btn_ok).setOnClickListener(this);

		this.showAvatar();
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.modifyuser_btn_modify_avatar:				
				ClippedImagePicker picker = new ClippedImagePicker();
				picker.setListener(this);			
				picker.startAttach(this.getSupportFragmentManager());
				break;
			case R.id.modifyuser_btn_ok:
				EditText text = (EditText)findViewById(R.id.modifyuser_txt_nickname);
				String name = text.getText().toString().trim();
				// Length is checked before format, and a false result from either checker stops
				// the click here.
				if (!ValidityChecker.checkNicknameLength(this, name))
					return;
				if (!ValidityChecker.checkNicknameFormat(this,name))
					return;
				
				// An unchanged name sends no request and just closes the screen, e.g. the input "
				// Bob " trims to "Bob" and matches a stored "Bob".
				if (!name.equals(mUser.getName())) {
					new ChangeInfoTask().execute(name);
				} else {
					finish();
				}
				break;			
		}
	}
	
	private void showAvatar() {
		ImageView iconUser = (ImageView) findViewById(R.id.modifyuser_iv_avatar);
		// Uses the URL from the mUser snapshot, so after an upload it shows whatever that object
		// now reports.
		ImageCache.displayImage(mUser.getIconUrl(), iconUser);
	}
	

	@Override
	public void onImageCliped(Bitmap bm) {	
		new ChangeAvatarTask(bm).execute();		
	}
	private class ChangeAvatarTask extends GCAsyncTask<Void, Void, Boolean> {
		Bitmap mBitMap;
		public ChangeAvatarTask(Bitmap bm) {
			super(ModifyUserInfoActivity.this, ModifyUserInfoActivity.this);
			mBitMap = bm;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return LoginManager.modifyAvatar(mBitMap);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (result) {
				sendBroadcast(new Intent("com.example.yatu.action.ModifyUserInfo"));
				toastMessage("头像修改成功");
				showAvatar();
			} else {
				toastMessage("头像修改失败");
			}
		}
		
	}

	private class ChangeInfoTask extends GCAsyncTask<String, Void, Exception> {
		public ChangeInfoTask() {
			super(ModifyUserInfoActivity.this, ModifyUserInfoActivity.this);
		}

		@Override
		protected Exception doInBackground(String... params) {
			// The exception is returned rather than thrown so onPostExecute, on the UI thread, can
			// pick the message: a MyException's own text, otherwise a generic failure.
			Exception exp = null;
			try {
				// Only the name is new; the two null arguments and the user's own sex are passed
				// through unchanged.
				LoginManager.modifyInfo(params[0], null, null, mUser.isFemale());				
			} catch (Exception e) {
				exp = e;
			} 
			return exp;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);			
			if (result == null) {
				sendBroadcast(new Intent("com.example.yatu.action.ModifyUserInfo"));
				toastMessage("昵称修改成功");					
				finish();
			} else {
				if (result instanceof MyException)
					toastMessage(result.toString());
				else					
					toastMessage("昵称修改失败");
			}			
		}
		
	}
	@Override
	public void changeSkin(){
		// Called from onCreate after changeTitleSkin and before the title is set, so every id
		// listed here must exist in this layout.
		setBaseLayoutDrawable();
		
		// 头像设置
				setNewBackgroudColor(findViewById(R.id.modify_useinfo_line1));
				setNewBackgroudColor(findViewById(R.id.modify_useinfo_layout));
		setNewDrawable(findViewById(R.id.modifyuser_iv_avatar));
				setNewDrawable(findViewById(R.id.modifyuser_btn_modify_avatar));
				setNewBackgroudColor(findViewById(R.id.modify_useinfo_line2));
				// 昵称设置
				setNewBackgroudColor(findViewById(R.id.modify_useinfo_line3));
				setNewBackgroudColor(findViewById(R.id.modify_useinfo_namelayout));
				setNewStyles(findViewById(R.id.modify_useinfo_name));
				setNewStyles(findViewById(R.id.modifyuser_txt_nickname));
				setNewBackgroudColor(findViewById(R.id.modify_useinfo_line4));
		setNewStyles(findViewById(R.id.modifyuser_btn_ok));
		
	}
	
}
