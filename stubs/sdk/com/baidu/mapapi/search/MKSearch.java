/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKSearch (search against Baidu's
 * servers). There is no search service here: every search reports "no result" (error 100, the
 * SDK's result-not-found code, with a null result) to the listener on the main looper.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	/** The SDK's error code for "nothing found". */
	static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int drivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	/** Address to point: answers onGetAddrResult(null, 100). */
	public int geocode(String strAddr, String city) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
				}
			}
		});
		return 0;
	}
}
