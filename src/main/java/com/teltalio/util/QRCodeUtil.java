package com.teltalio.util;

import android.graphics.Bitmap;

/**
 * QR code images of coupon card passwords (mall order coupons).
 */
public class QRCodeUtil {

	/** A width x height QR code of the text, or null for empty text. */
	public static Bitmap createQRCodeBitmap(String content, int width, int height) {
		// Zero or negative sizes also give null, by the checks in CreateQRCCode.
		return QRCUtil.CreateQRCCode(content, width, height);
	}
}
