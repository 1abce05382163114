/*
 * Static helpers that read device and package facts from Build, Settings.Secure and
 * PackageManager. Lookups that can fail return "", null, 0 or false instead of throwing.
 * isFirstRun keeps a single flag in its own SharedPreferences file.
 */
package com.ralronia.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class ApkUtils {

	private static final String KEY_FIRST_RUN = "kFirstRun";

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * MD5 hex of the device's ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null ANDROID_ID is hashed as an empty string rather than passed on as null.
			return HashUtils.getMD5(id == null ? "" : id);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Null when the app has no meta-data or the key is missing; a non-string value for the
			// key also yields null.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getDeviceVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The versionCode of this app's own package.
	 */
	public static int getVersionNum(Context context) {
		return getVersionNum(context, context.getPackageName());
	}

	/**
	 * versionCode of the package, or 0 when it is not installed.
	 */
	public static int getVersionNum(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isPkgInstalled(Context context, String pkg) {
		try {
			// A package that is not installed makes getPackageInfo throw, which becomes false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True on the first call after installation, false on every later one.
	 */
	public static boolean isFirstRun(Context context) {
		// The file is named after this class's full name, so the flag lives apart from other
		// preferences.
		android.content.SharedPreferences prefs = context.getSharedPreferences(ApkUtils.class.getName(), Context.MODE_PRIVATE);
		boolean first = prefs.getBoolean(KEY_FIRST_RUN, true);
		if (first) {
			// commit writes before returning, so the first call returns true and every later call
			// returns false until the app's data is cleared.
			prefs.edit().putBoolean(KEY_FIRST_RUN, false).commit();
		}
		return first;
	}
}
