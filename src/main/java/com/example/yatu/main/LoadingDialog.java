/*
 * Runs a full-screen, non-cancelable startup dialog that tries to log in on a background thread
 * and then dismisses itself. Results go out to the rest of the app as broadcasts. The constructor
 * records the launching activity's intent action, which later tells a launcher start apart from
 * any other start. Login first tries the test-device account, then the last saved login. On first
 * run a guide dialog is shown in place of the follow-up broadcasts. Dismissals here go through
 * dialogDismiss, so the will-dismiss broadcast is always sent first, and the back key asks the app
 * to exit instead of closing the dialog.
 */
package com.example.yatu.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ralronia.android.cache.ImageManager;
import com.ralronia.android.util.ApkUtils;
import com.example.yatu.HttpProxy;
import com.example.yatu.R;
import com.example.yatu.mode.BlockContentManager;
import com.example.yatu.mode.HomeBlockManager;
import com.example.yatu.mode.LoginManager;
import com.example.yatu.ui.BaseDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingDialog extends BaseDialog {

	/**
	 * Read once in the constructor and null when that intent carries no action.
	 */
	private String actionStr;

	public LoadingDialog(Activity context) {
		super(context, R.style.theme_dialog);

		actionStr = context.getIntent().getAction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_dlg_loading);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
		// Back and outside touches cannot close the dialog; onKeyUp handles back instead.
		setCancelable(false);

		// Login starts as soon as the dialog is created, and the task's onPostExecute is what
		// dismisses the dialog.
		new AutoLoginTask().execute();
	}

	/**
	 * Each manager loads and appends its next batch in its own try block, so a failure in one
	 * still lets the later ones run.
	 */
	private void loadBlocks() {
		BlockContentManager mgr = BlockContentManager.getDiscoveryInstance();
		try {
			mgr.loadNexts();
			mgr.addNexts();
		} catch (Exception exp) {
		}

		mgr = HomeBlockManager.getInstance();
		try {
			mgr.loadNexts();
			mgr.addNexts();
		} catch (Exception exp) {
		}

		mgr = BlockContentManager.getMeInstance();
		try {
			mgr.loadNexts();
			mgr.addNexts();
		} catch (Exception exp) {
		}

		mgr = BlockContentManager.getStoreInstance();
		try {
			mgr.loadNexts();
			mgr.addNexts();
		} catch (Exception exp) {
		}

	}

	private void dialogDismiss() {
		Intent intent = new Intent("com.example.yatu.action.LOADING_WILL_DISMISS");
		getContext().sendBroadcast(intent);

		dismiss();
	}

	private class AutoLoginTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The login outcome is kept only in LoginManager's state, which onPostExecute reads
			// again on the main thread.
			if (!LoginManager.isLogin()) {
				String tId = ApkUtils.getDeviceId(getContext());
				// a test device named in the manifest's meta-data logs in with the account given there
				if (tId.equals(ApkUtils.getMetaValue(getContext(), "TEST_DEVICE_ID"))) {
					LoginManager.loginByMobile(ApkUtils.getMetaValue(getContext(), "TEST_MOBILE"), "PASSWORD_PLACEHOLDER");
				}
			}
			// The state is checked again because the test-device login may already have succeeded;
			// otherwise the last saved login is tried, and its failure is only printed.
			if (!LoginManager.isLogin()) {
				try {
					LoginManager.lastLogin();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On first run the guide dialog is shown before this one is dismissed, and no URL_SHOW
			// or Login broadcast is sent.
			if (ApkUtils.isFirstRun(getContext())) {
				GuideMapDialog dialog = new GuideMapDialog(getContext());
				dialog.show();
				dialogDismiss();
			} else {
				// A MAIN action only dismisses. Any other action, including null, also sends
				// URL_SHOW and, when logged in, the Login broadcast.
				if ("android.intent.action.MAIN".equals(actionStr)) {
					dialogDismiss();
				} else {
					dialogDismiss();

					Intent intent = new Intent("com.example.yatu.action.URL_SHOW");
					getContext().sendBroadcast(intent);
					if (LoginManager.isLogin()) {
						Intent intent2 = new Intent("com.example.yatu.action.Login");
						getContext().sendBroadcast(intent2);
					}
				}

			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key must be tracked and not canceled since key-down. Returning true consumes it, so
		// the exit broadcast is sent and the dialog stays up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			Intent intent = new Intent("com.example.yatu.action.WillExitApplication");
			getContext().sendBroadcast(intent);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Fetches the advert list with idlevel 22 and preloads each image. The array is returned only
	 * if it is non-empty and every image loads; otherwise the result is null.
	 */
	private class AutoFirstImgTask extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray jsonArray = null;
			String url = "m=system&a=getadvertlist";
			JSONObject postObj = new JSONObject();
			try {
				postObj.put("idlevel", 22);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			ImageManager mImageMgr = ImageManager.getInstance();
			try {
				JSONObject object = HttpProxy.excuteRequest(url, postObj, false);
				jsonArray = object.getJSONArray("data");

				if (null != jsonArray && jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjs = jsonArray.getJSONObject(i);
						String imgUrl = jsonObjs.optString("img");
						Bitmap map = mImageMgr.loadBitmap(imgUrl);
						// A single missing bitmap nulls the whole result and stops the loop.
						if (null == map) {
							jsonArray = null;
							break;
						}
					}
				} else {
					jsonArray = null;
				}

			} catch (Exception exp) {
				exp.printStackTrace();
				jsonArray = null;
			}

			return jsonArray;
		}

		@Override
		protected void onPostExecute(JSONArray jsonArray) {
			super.onPostExecute(jsonArray);
			// A null result means the request failed, the list was empty or an image failed. It
			// sends APPRAISE_SHOW, and the dialog is dismissed in every case.
			if (null == jsonArray) {
				Intent intent = new Intent("com.example.yatu.action.APPRAISE_SHOW");
				getContext().sendBroadcast(intent);
			}
			dialogDismiss();

			if (LoginManager.isLogin()) {
				Intent intent = new Intent("com.example.yatu.action.Login");
				getContext().sendBroadcast(intent);
			}
		}

	}

	/**
	 * Reapplies the current skin to the base layout and to the loading image view.
	 */
	public void changeSkin() {
		setBaseLayoutDrawable();
		setNewDrawable(findViewById(R.id.loading_iv));
	}
}
