/*
 * Lets the logged-in user change their nickname and avatar. onCreate reads the user once from
 * LoginManager into mUser, applies the skin, wires both buttons to onClick and shows the current
 * avatar. The avatar button opens a ClippedImagePicker, which hands the clipped bitmap back
 * through onImageCliped to start ChangeAvatarTask. The OK button checks the nickname and starts
 * ChangeInfoTask only when it differs from mUser's name. On success each task broadcasts the
 * ModifyUserInfo action; the nickname task then closes the screen, while the avatar task redraws
 * the avatar and stays open.
 */
package com.example.yatu.login;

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
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.GCAsyncTask;

/**
 * 修改用户信息Activity
 * 
 */
public class ModifyUserInfoActivity extends BaseActivity implements
		View.OnClickListener, ClippedImagePicker.OnImageObtainedListener {

	// 用户对象
	private People mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_acty_modify_user_info);
		// mUser is set only here, so the name comparison in onClick and showAvatar both read this
		// same object for the activity's whole life.
		mUser = LoginManager.getUser();
		changeTitleSkin();
		changeSkin();
		// 设置标题上的文字
		setPageTitle("修改用户资料");
		// 设置后退按钮的监听
		setPageBackButtonEvent(null);
		// 设置修改头像按钮事件
		findViewById(R.id.modifyuser_btn_modify_avatar).setOnClickListener(this);
		// 设置确定按钮事件
		findViewById(R.id.modifyuser_btn_ok).setOnClickListener(this);
		// Must run after setContentView and after mUser is set, because it looks up the image view
		// and reads the user's icon URL.
		showAvatar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A new picker is created for each click and attached through the support fragment
		// manager; its result comes back asynchronously in onImageCliped.
		case R.id.modifyuser_btn_modify_avatar:
			// 实例化一个修改头像的Fragment
			ClippedImagePicker iCliped = new ClippedImagePicker();
			// 设置头像处理完毕后的监听
			iCliped.setListener(this);
			// 开始处理
			iCliped.startAttach(getSupportFragmentManager());
			break;
		case R.id.modifyuser_btn_ok:
			// Only leading and trailing whitespace is trimmed before the check and the comparison.
			String nickname = ((EditText) findViewById(R.id.modifyuser_txt_nickname))
					.getText().toString().trim();
			// When the format check returns false, the click does nothing further here.
			if (ValidityChecker.checkNicknameFormat(this, nickname)) {
				// Comparing after the trim means that with a stored name "Amy", typing " Amy "
				// sends no request and just closes the screen.
				if (!nickname.equals(mUser.getName())) {
					// 修改用户信息任务开始
					new ChangeInfoTask().execute(nickname);
				} else {
					finish();
				}
			}
			break;
		}
	}

	/**
	 * 显示头像
	 */
	private void showAvatar() {
		ImageView iconUser = (ImageView) findViewById(R.id.modifyuser_iv_avatar);
		ImageCache.displayImage(mUser.getIconUrl(), iconUser);
	}

	/**
	 * 修改头像事件
	 */
	@Override
	public void onImageCliped(Bitmap bitmap) {
		// 修改头像任务开始
		new ChangeAvatarTask(bitmap).execute();
	}

	/**
	 * 修改用户信息任务
	 * 
	 */
	private class ChangeInfoTask extends GCAsyncTask<String, Void, Exception> {

		public ChangeInfoTask() {
			super(ModifyUserInfoActivity.this, ModifyUserInfoActivity.this);
		}

		@Override
		protected Exception doInBackground(String... params) {
			try {
				// Only the nickname is new. The two null arguments and the user's own sex are
				// passed as they stand.
				LoginManager.modifyInfo(params[0], null, null, mUser.isFemale());
			} catch (Exception e) {
				// The exception is returned rather than thrown, so onPostExecute on the UI thread
				// can pick the message to show.
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			// 根据返回的结果判断操作的执行情况
			if (result == null) {
				// The broadcast is sent before finish so that other screens listening for this
				// action can refresh the user's data.
				sendBroadcast(new Intent("com.example.yatu.action.ModifyUserInfo"));
				toastMessage("昵称修改成功");
				finish();
			} else if (result instanceof MyException) {
				// A MyException is shown by its own toString text; any other exception gets the
				// fixed failure text below.
				toastMessage(result.toString());
			} else {
				toastMessage("昵称修改失败");
			}
		}
	}

	/**
	 * 修改头像任务
	 * 
	 */
	private class ChangeAvatarTask extends GCAsyncTask<Void, Void, Boolean> {
		Bitmap mBitMap;

		public ChangeAvatarTask(Bitmap bitmap) {
			super(ModifyUserInfoActivity.this, ModifyUserInfoActivity.this);
			mBitMap = bitmap;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The Boolean returned by LoginManager.modifyAvatar is passed straight to
			// onPostExecute as the success flag.
			return LoginManager.modifyAvatar(mBitMap);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 根据返回的结果判断操作的执行情况
			if (result) {
				sendBroadcast(new Intent("com.example.yatu.action.ModifyUserInfo"));
				toastMessage("头像修改成功");
				// The avatar is redrawn from mUser's icon URL after a success, and the activity
				// stays open.
				showAvatar();
			} else {
				toastMessage("头像修改失败");
			}
		}
	}

	@Override
	public void changeSkin() {
		// Restyles a fixed list of views with the current skin; onCreate calls it after
		// setContentView, so the lookups find these views.
		setBaseLayoutDrawable();
		setNewBackgroudColor(findViewById(R.id.modify_useinfo_line1));
		setNewBackgroudColor(findViewById(R.id.modify_useinfo_layout));
		setNewDrawable(findViewById(R.id.modifyuser_iv_avatar));
		setNewDrawable(findViewById(R.id.modifyuser_btn_modify_avatar));
		setNewBackgroudColor(findViewById(R.id.modify_useinfo_line2));
		setNewBackgroudColor(findViewById(R.id.modify_useinfo_line3));
		setNewBackgroudColor(findViewById(R.id.modify_useinfo_namelayout));
		setNewStyles(findViewById(R.id.modify_useinfo_name));
		setNewStyles(findViewById(R.id.modifyuser_txt_nickname));
		setNewBackgroudColor(findViewById(R.id.modify_useinfo_line4));
		setNewStyles(findViewById(R.id.modifyuser_btn_ok));
	}
}
