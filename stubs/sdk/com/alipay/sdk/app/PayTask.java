/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing through the Alipay app or
 * page). There is no Alipay here: every payment comes back as cancelled by the user
 * (resultStatus "6001", memo "用户取消"), so nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Pays the order described by orderInfo; answers cancelled. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		return cancelled();
	}

	static Map<String, String> cancelled() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "用户取消");
		return result;
	}
}
