/*
 * Builds the account-and-security screen: it shows the user's nickname, then turns each inner
 * array of mTitles into a group of clickable rows framed by one-pixel grey lines. Each row carries
 * its label as its tag, and onClick picks the action by comparing that tag with the label
 * constants. The two actions are a password change after a login check, and clearing cached data
 * after a confirmation dialog.
 */
package com.example.yatu.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.android.cache.ImageCache;
import com.example.yatu.R;
import com.example.yatu.ValidityChecker;
import com.example.yatu.db.HttpCacheManager;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseActivity;
import com.example.yatu.ui.CircleProgressDialog;
import com.example.yatu.ui.ModifyPasswordActivity;
import com.example.yatu.ui.OkCancelDialog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private static final String NAME = "昵称";
	private static final String MODIFY_PASSWORD = "修改密码";
	private static final String CLEAR_CACHE = "清空缓存";
	/**
	 * Each inner array is one group framed by grey lines.
	 */
	private String[][] mTitles = { { MODIFY_PASSWORD }, { CLEAR_CACHE } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_fg_settings);
		setPageTitle("帐号与安全");
		setPageBackButtonEvent(null);
		((TextView) findViewById(R.id.itm_title)).setText(NAME);
		((TextView) findViewById(R.id.name_txt)).setText(LoginManager.getUser().getName()+"");
		LinearLayout layout = (LinearLayout) findViewById(R.id.settings_block_layout);
		LinearLayout.LayoutParams params;
		int mElementMargin = getResources().getDimensionPixelSize(
				R.dimen.element_margin);
		for (int i = 0; i < mTitles.length; i++) {
			// 横线1
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.color.line_gray);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
			// Only the top line gets the group margin, so groups are spaced apart while a group's
			// bottom line sits directly under its last row.
			params.topMargin=mElementMargin;
			layout.addView(imageView, params);
			// 添加该组的设置条目
			for (int j = 0; j < mTitles[i].length; j++) {
				View view = View.inflate(this, R.layout.wsh_itm_settings, null);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Pulls each row up one pixel to overlap the line or row above it.
				params.topMargin = -1;
				layout.addView(view, params);
				TextView textView = (TextView) view.findViewById(R.id.itm_title);
				textView.setText(mTitles[i][j]);
				// The label doubles as the click key, so changing a constant's text changes both
				// the displayed title and the match in onClick.
				view.setTag(mTitles[i][j]);
				view.setOnClickListener(this);
			}
			// 横线2
			ImageView imageView2 = new ImageView(this);
			imageView2.setBackgroundResource(R.color.line_gray);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
			layout.addView(imageView2, params);
		}

	}

	@Override
	public void onClick(View v) {
		if (MODIFY_PASSWORD.equals(v.getTag())) {
			if (ValidityChecker.checkLoginStatus(this, 1)) {
				Intent it = new Intent(this, ModifyPasswordActivity.class);
				startActivity(it);
			}
		} else if (CLEAR_CACHE.equals(v.getTag())) {
			HttpCacheManager cacheManager = new HttpCacheManager(this);
			// With no cache entries a toast is shown instead of the dialog.
			if (cacheManager.getCount() > 0) {
				OkCancelDialog dlg = new OkCancelDialog(this);
				dlg.setMessage("确定要清除所有缓存数据吗？");
				dlg.setOnOKClickedListener(mClearCacheClickListener);
				dlg.show();
			} else {
				toastMessage("无缓存需要清除");
			}
		}
	}

	private OkCancelDialog.OnOKClickedListener mClearCacheClickListener = new OkCancelDialog.OnOKClickedListener() {

		@Override
		public void onOKClicked() {
			// Confirming wipes both the HTTP response cache and the image cache, then shows an
			// animating progress dialog.
			HttpCacheManager cacheManager = new HttpCacheManager(
					SettingsActivity.this);
			cacheManager.clear();
			ImageCache.clear();
			CircleProgressDialog pdlg = new CircleProgressDialog(
					SettingsActivity.this);
			pdlg.show();
			pdlg.startAutoAnim();
		}
	};
}
