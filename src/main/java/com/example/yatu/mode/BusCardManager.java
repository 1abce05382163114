/*
 * Launches a separate companion app, first making sure it is installed and recent enough. Version
 * limits, texts and the download URL come from parseParams into static fields, which startFunction
 * then reads: a logged-in user gets the app launched, an upgrade dialog or an install dialog. The
 * install path copies an APK bundled in assets when it is at least as new as the server's version
 * and otherwise downloads one; when no SD card is available, or a copy or download fails, the URL
 * opens in the browser.
 */
package com.example.yatu.mode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralronia.android.util.ApkUtils;
import com.ralronia.android.util.DownloadTask;
import com.ralronia.android.util.FileUtils;
import com.ralronia.android.util.HashUtils;
import com.example.yatu.Constants;
import com.example.yatu.ValidityChecker;
import com.example.yatu.ui.GCAsyncTask;
import com.example.yatu.ui.OkCancelDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class BusCardManager {
	public static final String PACKAGE_NAME = "com.unicom.ptcard";
	private static final String ACTIVITY_NAME = "com.unicom.ptcard.activities.login.Login";
	private static final String DES_KEY = "CHANGEME";
	
	private static String _downloadUrl;
	private static String _upgradeTips;
	private static String _installTips;
	private static String _description;
	private static String _mustUpgradeTips;
	private static int _minVersion;
	private static int _newestVersion;
	
	private static final String _apkName = "ptcard27.apk";
	private static final int _assetsVersion = 27;
	
	/**
	 * Absent keys leave empty strings or 0; until this runs both version limits are 0, so any
	 * installed version launches directly.
	 */
	public static void parseParams(JSONObject json) {
		try {
			_downloadUrl = json.optString("downloadurl");
			_upgradeTips = json.optString("upgradetips");
			_installTips = json.optString("installtips");
			_description = json.optString("description");
			_mustUpgradeTips = json.optString("mustupgradetips");
			_minVersion = json.optInt("minversion");
			_newestVersion = json.optInt("version");
		} catch (Exception ex) {}
	}
	
	public static void startFunction(Context context) {
		if (!ValidityChecker.checkLoginStatus(context, 2)) return;
		
		if (ApkUtils.isPkgInstalled(context, PACKAGE_NAME)) {
			int currentVersion = ApkUtils.getVersionNum(context, PACKAGE_NAME);
			// Checks the hard minimum before the newest version: with min 26 and newest 30,
			// version 25 forces an upgrade, 28 offers one and 30 launches.
			if (currentVersion < _minVersion) {
				startForceUpgrade(context);
			} else if (currentVersion < _newestVersion) {
				startUpgrade(context);
			} else {
				startBusCardApk(context);
			}
		} else {
			startInstall(context);
		}
	}
	
	private static void startInstall(final Context context) {
		OkCancelDialog dlg = new OkCancelDialog(context);
		dlg.setTitle(_description);
		dlg.setMessage(_installTips);
		dlg.setOkButtonText("同意");
		dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {
			@Override
			public void onOKClicked() {
				if (!FileUtils.isSDCardAvailable()) {
					FileUtils.openUrlByBrowser(context, _downloadUrl);
				} else if (_assetsVersion < _newestVersion) {
					DownloadApkTask task = new DownloadApkTask(context);
					task.execute();
				} else {
					CopyAssetsApkTask task = new CopyAssetsApkTask(context);
					task.execute();
				}
			}
		});
		dlg.show();
	}
	
	private static void startUpgrade(final Context context) {
		OkCancelDialog dlg = new OkCancelDialog(context);
		dlg.setTitle(_description);
		dlg.setMessage(_upgradeTips);
		dlg.setOkButtonText("同意");
		dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {
			@Override
			public void onOKClicked() {
				if (!FileUtils.isSDCardAvailable()) {
					FileUtils.openUrlByBrowser(context, _downloadUrl);
				} else {
					DownloadApkTask task = new DownloadApkTask(context);
					task.execute();
				}
			}
		});
		// Declining an optional upgrade still opens the installed app.
		dlg.setOnCancelClickedListener(new OkCancelDialog.OnCancelClickedListener() {
			@Override
			public void onCancelClicked() {
				startBusCardApk(context);
			}
		});
		dlg.show();
	}
	
	/**
	 * OK always starts a download; cancelling does nothing further.
	 */
	private static void startForceUpgrade(final Context context) {
		OkCancelDialog dlg = new OkCancelDialog(context);
		dlg.setTitle(_description);
		dlg.setMessage(_mustUpgradeTips);
		dlg.setOkButtonText("同意");
		dlg.setOnOKClickedListener(new OkCancelDialog.OnOKClickedListener() {
			@Override
			public void onOKClicked() {
				DownloadApkTask task = new DownloadApkTask(context);
				task.execute();
			}
		});
		dlg.show();
	}

	/**
	 * Opens the app's login screen by explicit component, passing the logged-in mobile number
	 * DES-encrypted as hex in "mobile_num"; any failure, including the app being absent, shows a
	 * toast instead of crashing.
	 */
	public static void startBusCardApk(Context context) {
		try {
			ComponentName cn = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
			Intent intent = new Intent();
			intent.setComponent(cn);
			
			byte[] iv = DES_KEY.getBytes();
			String mobile = HashUtils.encrypt_hex("DES", LoginManager.getMobile(), DES_KEY, iv);
			intent.putExtra("mobile_num", mobile);
			context.startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(context, "对不起，功能打开失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Copies the bundled APK to the download directory and opens it for installation.
	 */
	private static class CopyAssetsApkTask extends GCAsyncTask<Void, Void, File> {
		private Context context;
		
		public CopyAssetsApkTask(Context context) {
			super(context, null);
			this.context = context;
		}
		
		@Override
		protected File doInBackground(Void... params) {
			File file = null;
			try {
				file = new File(Constants.DOWNLOAD_DIR, _apkName);
				// Creates the directory and removes any old file first so the copy starts from an
				// empty file.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (file.exists()) {
					file.delete();
				}
				
				InputStream is = context.getAssets().open(_apkName);
				OutputStream os = new FileOutputStream(file);
				int bufferSize = 81960;
				int readBytes = 0;
				byte[] buffer = new byte[bufferSize];
				readBytes = is.read(buffer, 0, bufferSize);
				// read returns -1 at end of stream, which ends the loop.
				while (readBytes > 0) {
					os.write(buffer, 0, readBytes);
					readBytes = is.read(buffer, 0, bufferSize);
				}
				os.close();
				is.close();
			} catch (Exception ex) {
				file = null;
			}
			return file;
		}
		
		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null && result.exists()) {
				FileUtils.openFile(context, result);
			} else {
				FileUtils.openUrlByBrowser(context, _downloadUrl);
			}
		}
	}
	
	/**
	 * Downloads the newest APK to the same file name used for the bundled copy, then opens it, or
	 * falls back to the browser when the download fails.
	 */
	private static class DownloadApkTask extends GCAsyncTask<Void, Void, File> {
		private Context context;
		
		public DownloadApkTask(Context context) {
			super(context, null);
			this.context = context;
		}

		@Override
		protected File doInBackground(Void... params) {
			File file = new File(Constants.DOWNLOAD_DIR, _apkName);
			DownloadTask task = new DownloadTask(_downloadUrl, file);
			task.download();
			return task.isFailed() ? null : task.getLocFile();
		}
		
		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null && result.exists()) {
				FileUtils.openFile(context, result);
			} else {
				FileUtils.openUrlByBrowser(context, _downloadUrl);
			}
		}
	}
}
