/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (sign-in with an Alipay account).
 * There is no Alipay here: every authorisation comes back as cancelled by the user
 * (resultStatus "6001", memo "用户取消").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

	private final Activity activity;

	public AuthTask(Activity activity) {
		this.activity = activity;
	}

	public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
		return PayTask.cancelled();
	}
}
