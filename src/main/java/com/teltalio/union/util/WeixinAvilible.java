package com.teltalio.union.util;

import android.content.Context;

import com.teltalio.util.StringUtil;

/**
 * Whether the WeChat app is installed.
 */
public class WeixinAvilible {

	/**
	 * The Android package name WeChat is installed under.
	 */
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	public static boolean isWeixinAvilible(Context context) {
		return StringUtil.isAvilible(context, WEIXIN_PACKAGE);
	}
}
