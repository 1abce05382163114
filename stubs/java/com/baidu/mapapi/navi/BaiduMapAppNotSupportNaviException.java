/* Stand-in for the Baidu map SDK (BaiduMapAppNotSupportNaviException), written from this app's calls; not the library's code. */
package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: thrown when navigation is
 * asked for but no Baidu Map app is there to do it.
 */
public class BaiduMapAppNotSupportNaviException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
