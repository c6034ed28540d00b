/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.navi.BaiduMapNavigation: hands a navigation to
 * the Baidu Map app. There is no Baidu Map app here, so openBaiduMapNavi always throws
 * BaiduMapAppNotSupportNaviException, and GetLatestBaiduMapApp (which would open the app's
 * download page on an outside host) does nothing.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
	}

	public static void GetLatestBaiduMapApp(Context context) {
	}
}
