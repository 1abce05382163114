/*
 * Handles app updates using version data that parseUpdateInfo stores in static fields. A
 * constructor with a context records the installed version number. startUpdate then shows either
 * an optional upgrade dialog or a forced one that exits on cancel. Pressing OK queues a
 * DownloadManager download to a fixed file and saves its id in preferences. As a receiver, the
 * class launches the installer only for that saved id, and only after the file's package name and
 * signatures match the running app.
 */
package com.example.yatu;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.widget.Toast;

import com.ralronia.android.util.ApkUtils;
import com.example.yatu.ui.OkCancelDialog;
import com.example.yatu.ui.OkCancelDialog.OnCancelClickedListener;
import com.example.yatu.ui.OkCancelDialog.OnOKClickedListener;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class UpdateHelper extends BroadcastReceiver
		implements OnCancelClickedListener, OnOKClickedListener {
	
	public static final String TAG = UpdateHelper.class.getName();
	public static final String KEY_DOWNLOAD_ID = "downloadid";
	private Context mContext;
	private boolean mShowMessage;
	/**
	 * Stays 0 until an instance is created with a context, so isUpdateInfo called before that
	 * compares against 0.
	 */
	private static int currentVersion = 0;
	private static String _newestApkUrl;
	private static String _description;
	private static int _newestVersion;
	private static int _minVersion;
	
	public static void parseUpdateInfo(JSONObject json) throws Exception {
		// A missing key throws JSONException and leaves the fields set before it already updated.
		_newestApkUrl = json.getString("downloadurl");
		_description = json.getString("description");
		// Each pair of spaces in the description becomes a line break.
		_description = _description.replaceAll("  ", "\n");
		_newestVersion = json.getInt("version");
		_minVersion = json.getInt("minversion");
	}
	
	/**
	 * The system needs a public no-argument constructor to create a receiver. mContext stays null
	 * here, so only onReceive can be used on such an instance.
	 */
	public UpdateHelper() {
		
	}
	
	public UpdateHelper(Context activity) {
		mShowMessage = false;
		mContext = activity;
		currentVersion = ApkUtils.getVersionNum(mContext);
	}
	
	public boolean startUpdate() {
		if (!AppConfig.isRequestSuccess()) {
			if (mShowMessage) {
				Toast.makeText(mContext, "未发现新版本！", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		
		// For example, with current 5, newest 7 and minimum 6, the check passes and the forced
		// branch below is taken, returning true.
		if (_newestVersion <= currentVersion) {
			if (mShowMessage) {
				Toast.makeText(mContext, 
						"当前已是最新版本！", Toast.LENGTH_SHORT).show();
			}
			
			return false;
		}
		
		boolean canQuit = false;
		
		OkCancelDialog dlg = new OkCancelDialog(mContext);
		dlg.setTitle("软件升级");
		dlg.setOkButtonText("立即升级");
		// Cancel only closes the optional dialog. In the forced case it broadcasts the exit
		// action.
		if (currentVersion >= _minVersion) {
			dlg.setCancelButtonText("暂不升级");
			dlg.setMessage(_description);
		} else {
			canQuit = true;
			dlg.setCancelButtonText("退出软件");
			dlg.setOnCancelClickedListener(this);
			dlg.setMessage("当前软件版本太低，需升级后才能继续使用！");
		}
		
		dlg.setOnOKClickedListener(this);
		dlg.show();
		
		return canQuit;
	}
	
	public void startUpdate(boolean showmsg) {
		mShowMessage = showmsg;
		startUpdate();
	}
	
	public static boolean isUpdateInfo() {
		if (!AppConfig.isRequestSuccess()) {
			return false;
		}
		
		if (_newestVersion <= currentVersion) {
			return false;
		}
		return true;
	}

	@Override
	public void onCancelClicked() {
		mContext.sendBroadcast(new Intent("com.example.yatu.action.ExitApplication"));
	}

	@Override
	public void onOKClicked() {
		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri url = Uri.parse(_newestApkUrl);
		Request request = new Request(url);
		File localFile = new File(Constants.DOWNLOAD_DIR, "ishcloud.apk");
		// Removes any earlier download so that the fixed path holds only this file.
		if (localFile.exists()) {
			localFile.delete();
		}
		localFile.getParentFile().mkdirs();
		request.setDestinationUri(Uri.fromFile(localFile));
		request.setDescription("雅兔版本升级");
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		request.setMimeType("application/vnd.android.package-archive");
		long id = manager.enqueue(request);
		// The id is kept in preferences because onReceive may run on a different instance.
		mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
		.putLong(KEY_DOWNLOAD_ID, id).commit();
		
		// In a forced update the app exits right after queueing the download, which goes on in the
		// system service.
		if (currentVersion < _minVersion) {
			mContext.sendBroadcast(new Intent("com.example.yatu.action.ExitApplication"));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The defaults differ (-1 here, 0 for the stored value), so a missing extra never matches
		// a missing stored id.
		long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		long refernece = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
				.getLong(KEY_DOWNLOAD_ID, 0);
		
		if (refernece == myDwonloadID) {
			File apkFile = new File(Constants.DOWNLOAD_DIR, "ishcloud.apk");
			if (!hasOwnSignature(context, apkFile)) {
				return;
			}
			// call download service to get the file
			DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Intent install = new Intent(Intent.ACTION_VIEW);
			Uri downloadFileUri = dManager.getUriForDownloadedFile(myDwonloadID);
			install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
			// A new-task flag is needed to start an activity from a receiver context.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		}
	}

	private static boolean hasOwnSignature(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Returns false when the archive cannot be read, has no signatures, the app's own
			// signatures are null, or the package name differs from this app's.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| own.signatures == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals requires the same signatures, in the same order and of the same count.
			return Arrays.equals(archive.signatures, own.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

}
