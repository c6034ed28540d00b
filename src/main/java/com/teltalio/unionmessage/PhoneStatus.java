/*
 * Reports an AppliactionState: whether the app is in the foreground, or else whether a specific
 * payment history activity is on top of the most recent task. getPhoneStatus checks the foreground
 * first, so the task lookup runs only in the background. Both the foreground case and the case of
 * neither map to ApplicationInFound.
 */
package com.teltalio.unionmessage;

import android.app.ActivityManager;
import android.content.Context;

import com.teltalio.util.LogUtil;

import java.util.List;

public class PhoneStatus {

	public static PhoneStatus instance;
	private Context mContext;

	public static PhoneStatus getInstance(Context mContext) {
		if (instance == null) {
			instance = new PhoneStatus(mContext);
		}
		return instance;
	}

	/**
	 * Public, so objects can be built apart from the shared instance that getInstance caches.
	 */
	public PhoneStatus(Context mContext) {
		this.mContext = mContext;
	}

	public AppliactionState getPhoneStatus() {
		if (isForeground()) {
			LogUtil.log("OrderMessageProcess", "手机状态---------------ApplicationInFound");
			return AppliactionState.ApplicationInFound;
		} else {
			if (isOrderListClass()) {
				LogUtil.log("OrderMessageProcess", "手机状态---------------CallBackViewIn");
				return AppliactionState.CallBackViewIn;
			} else {
				LogUtil.log("OrderMessageProcess", "手机状态---------------app未启动");
				return AppliactionState.ApplicationInFound;
			}
		}
	}

	public boolean isForeground() {
		if (mContext != null) {
			ActivityManager am = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am
					.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					// Only a process named exactly as the package counts, so other processes of
					// the same app are ignored.
					if (process.processName.equals(mContext.getPackageName())) {
						if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							return true;
						}
					}
				}
				// A null process list or a null context also gives false.
				return false;
			}
		}
		return false;
	}

	public boolean isOrderListClass() {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent task; with no task the app shows nothing.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ActivityManager.RunningTaskInfo info = tasks.get(0);
		String className = info.topActivity.getClassName();
		if (className
				.equals("com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW")) {
			return true;
		} else {
			return false;
		}
	}

}
