/*
 * Reads an InputStream to its end in memory and decodes it as UTF-8, closing the stream whether
 * reading succeeds or fails.
 */
package com.ralronia.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 杂项工具。
 */
public class UtilTools {

	/** 把整个输入流按 UTF-8 读成字符串并关闭流；读取失败返回 null */
	public static String getStringFromInputStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				// Errors from closing are ignored, so they cannot replace the text or the null
				// already being returned.
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
