/* Stand-in for the Baidu map SDK (BaiduMapNavigation), written from this app's calls; not the library's code. */
package com.baidu.mapapi.navi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's BaiduMapNavigation. The real SDK hands navigation over to the
 * Baidu Map app; this stand-in behaves as on a phone without that app, so every request fails with
 * BaiduMapAppNotSupportNaviException.
 */
public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("未安装百度地图，无法从“" + para.startName + "”导航到“"
				+ para.endName + "”");
	}
}
