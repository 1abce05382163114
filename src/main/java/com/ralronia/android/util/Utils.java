package com.ralronia.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static void showMessage(Context context, int resId) {
		if (context != null) {
			showMessage(context, context.getString(resId));
		}
	}

	/**
	 * Shows a short toast; a null context shows nothing, and a call from a worker thread is
	 * posted to the main thread.
	 */
	public static void showMessage(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		// The toast is posted even on the main thread, so it shows after the current main-thread
		// work, not during this call.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String formatDate(long millis, String pattern) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
		// default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
