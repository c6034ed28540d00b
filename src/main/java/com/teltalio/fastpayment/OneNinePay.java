/*
 * Declares a static start entry point that takes an activity and payment parameters, and a shared
 * yyyyMMddHHmmss date formatter.
 */
package com.teltalio.fastpayment;

import android.app.Activity;

import java.text.SimpleDateFormat;

public class OneNinePay {
	private static SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");

	public static void start(Activity context, FastPaymentParams params) {
	}
}
