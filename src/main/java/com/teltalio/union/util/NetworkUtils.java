package com.teltalio.union.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network connection.
 */
public class NetworkUtils {

	/**
	 * The active network's ConnectivityManager.TYPE_* value (TYPE_WIFI, TYPE_MOBILE...), or -1
	 * when there is no connection.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, the answer is -1, the same as having no connection.
		if (cm == null) {
			return -1;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected yet (still connecting) counts as no
		// connection.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
