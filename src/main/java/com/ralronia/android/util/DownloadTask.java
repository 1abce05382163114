/*
 * Downloads one file and blocks until it is done: download creates the parent folders, copies the
 * HTTP body into the local file and records in mFailed whether anything went wrong. Callers read
 * that afterwards with isFailed.
 */
package com.ralronia.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个 URL 同步下载到本地文件（在后台线程调用）；失败时删除没下完的文件。
 */
public class DownloadTask {

	private final String mUrl;
	private final File mLocFile;
	/**
	 * Reset at the start of each download, so a reused task reports only its latest run.
	 */
	private boolean mFailed;

	public DownloadTask(String url, File locFile) {
		mUrl = url;
		mLocFile = locFile;
	}

	public void download() {
		mFailed = false;
		HttpURLConnection conn = null;
		try {
			File dir = mLocFile.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// A non-200 reply is turned into an IOException so it goes through the same
				// failure path as a network error.
				throw new IOException("http response status: " + conn.getResponseCode());
			}
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(mLocFile)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
		} catch (IOException e) {
			mFailed = true;
			mLocFile.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public boolean isFailed() {
		return mFailed;
	}

	public File getLocFile() {
		return mLocFile;
	}
}
