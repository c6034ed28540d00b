package com.teltalio.union.customview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Something that can give its picture as a bitmap, such as a web image.
 */
public interface SmartView {
	Bitmap getBitmap(Context context);
}
