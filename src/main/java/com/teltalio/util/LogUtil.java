/*
 * Logs messages at info level under the given tag, dropping empty ones.
 */
package com.teltalio.util;

import android.util.Log;

public class LogUtil {
	
	private static final boolean debuggable = true;
	
	public static void log(String tag,String msg){
		if(!StringUtil.isEmpty(msg))
			Log.i(tag, msg);
	}
}
