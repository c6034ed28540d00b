package com.teltalio.union.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Whether the WeChat app is installed.
 */
public class WeixinAvilible {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	public static boolean isWeixinAvilible(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (PackageInfo info : pinfo) {
				if (WEIXIN_PACKAGE.equals(info.packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
