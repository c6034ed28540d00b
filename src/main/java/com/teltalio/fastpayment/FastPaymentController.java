/*
 * Sends a fast-payment request to the provider class named by the params tag and keeps a shared
 * static list of FastPayListener callbacks.
 */
package com.teltalio.fastpayment;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FastPaymentController {

	public static List<FastPayListener> listeners = new ArrayList<FastPayListener>();

	public static void start(Activity context, FastPaymentParams params)
			throws Exception {
		// Null params or an empty tag throw an Exception; a tag that matches neither provider
		// returns without doing anything.
		if (null == params || params.getTag() == null
				|| params.getTag().length() <= 0) {
			throw new Exception("快捷支付订单有误,未返回tag");
		}
		String tag = params.getTag();
		if (tag.equals("19PlatformPayFastPayment")) {
			YJFastPayment.start(context, params);
		} else if (tag.equals("WangyinWepayClient")) {
			WangYinPlusPay.start(context, params);
		}

	}

	public static FastPayListener unRegistCallBack(FastPayListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
		return listener;
	}

	public static void registCallBack(FastPayListener listener) {
		// Duplicates are found with equals, so one listener is never stored twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Returns the live list, not a copy, so callers' changes alter the registrations.
	 */
	public static List<FastPayListener> getRegistListener() {
		return listeners;
	}

}
