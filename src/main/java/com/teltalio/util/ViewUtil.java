package com.teltalio.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * View measures the screens lay out by hand.
 */
public class ViewUtil {

	/** The height of the system status bar in pixels, 0 when the system has none. */
	public static int getStatusHeight(Context context) {
		Resources res = context.getResources();
		// The id is looked up by name, so a system without this dimen gives 0 instead of throwing.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
