package com.example.yatu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralronia.android.util.Utils;
import com.example.yatu.R;
import com.example.yatu.login.ResetPasswordDialog;

import org.json.JSONException;
import org.json.JSONObject;

import billing.Billing;

/**
 * Base for the app's screens: the shared header (title, back button, progress bar), the skinning
 * of views by tag plus Constants.COLORID (as BaseFragment does), the server reply check, payment,
 * and closing on the ExitApplication broadcast.
 */
public class BaseActivity extends FragmentActivity implements NetmemAdapter.OnAdapterLoadListener {

	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every open screen finishes when this broadcast arrives. The registration is paired with
		// the unregister in onDestroy.
		registerReceiver(mExitReceiver, new IntentFilter("com.example.yatu.action.ExitApplication"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The skin is re-applied on every resume, so a skin change made elsewhere shows on return.
		changeSkin();
	}

	@Override
	protected void onDestroy() {
		// This must stay paired with registerReceiver in onCreate. Unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterReceiver(mExitReceiver);
		super.onDestroy();
	}

	/**
	 * Applies the current skin to the screen's own views; screens override it.
	 */
	public void changeSkin() {
	}

	public void setPageTitle(String title) {
		TextView text = (TextView) findViewById(R.id.page_title);
		// Layouts without the shared header skip this silently.
		if (text != null)
			text.setText(title);
	}

	/**
	 * Shows the back button; with no listener it closes the screen.
	 */
	public void setPageBackButtonEvent(View.OnClickListener listener) {
		View button = findViewById(R.id.page_back_button_img);
		if (button == null)
			return;
		button.setVisibility(View.VISIBLE);
		// A null listener makes the button simply close this screen.
		button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setbbEvent(View.OnClickListener listener) {
		setPageBackButtonEvent(listener);
	}

	/**
	 * Returns false when json is null (a failed request) or its status is not 1, and toasts the
	 * failure or the reply's msg first, as BaseFragment.loginShow does.
	 */
	public Boolean loginShow(JSONObject json) {
		if (json == null) {
			toastMessage("网络连接失败，请稍后再次尝试！！！");
			return false;
		}
		try {
			// msg is toasted even when the status is 1.
			if (!Utils.isEmpty(json.optString("msg"))) {
				toastMessage(json.getString("msg"));
			}
			if (json.getInt("status") != 1) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	public void toastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void setProgressBarVisibility(int visibility) {
		View progbar = findViewById(R.id.page_head_progressbar);
		if (progbar != null)
			progbar.setVisibility(visibility);
	}

	@Override
	public void onAdapterLoadStart(NetmemAdapter<?> adapter) {
		setProgressBarVisibility(View.VISIBLE);
	}

	@Override
	public void onAdapterLoadComplete(NetmemAdapter<?> adapter) {
		// INVISIBLE rather than GONE, so the header keeps its size while idle.
		setProgressBarVisibility(View.INVISIBLE);
	}

	/**
	 * Pays the order paySn of amount yuan; zhifuFinish follows only when the payment went
	 * through.
	 */
	public void pay(String paySn, String amount) {
		if (Billing.pay(this, paySn, amount)) {
			zhifuFinish();
		} else {
			toastMessage("支付未完成");
		}
	}

	/**
	 * Called once an order is paid; screens override it to tell the server.
	 */
	public void zhifuFinish() {
		toastMessage("支付成功");
	}

	/**
	 * Asks a member who has no password yet to set one.
	 */
	public void resetPassword() {
		new ResetPasswordDialog(this, false).show();
	}

	public void changeTitleSkin() {
		// Each id is skinned the way its tag expects. Ids missing from this layout are skipped by
		// SkinHelper.
		setNewBackgroudColor(findViewById(R.id.head_base_layout));
		setNewDrawable(findViewById(R.id.head_base_layout_fl));
		setNewStyles(findViewById(R.id.page_title));
		setNewBackgroudColor(findViewById(R.id.page_title_line1));
		setNewDrawable(findViewById(R.id.page_back_button_img));
	}

	public void changeWebTitleSkin() {
		changeTitleSkin();
		// This is for web screens, whose header also has a close button.
		setNewStyles(findViewById(R.id.webview_btn_close));
	}

	public void setBaseLayoutColor() {
		setNewBackgroudColor(findViewById(R.id.base_layout));
	}

	public void setBaseLayoutDrawable() {
		setNewDrawable(findViewById(R.id.base_layout));
	}

	public void setNewBackgroudColor(View v) {
		SkinHelper.setNewBackgroudColor(this, v);
	}

	public void setNewDrawable(View v) {
		SkinHelper.setNewDrawable(this, v);
	}

	public void setNewStyles(View v) {
		SkinHelper.setNewStyles(this, v);
	}
}
