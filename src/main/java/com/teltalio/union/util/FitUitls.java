package com.teltalio.union.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen shape checks for laying out the bottom bar.
 */
public class FitUitls {

	/**
	 * True when the screen has a notch (display cutout). Known from Android 9 on, through the
	 * window insets once the window is attached, and from the vendor features of older phones.
	 */
	public static boolean hasNotchScreen(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			View decor = activity.getWindow().getDecorView();
			WindowInsets insets = decor.getRootWindowInsets();
			if (insets != null && insets.getDisplayCutout() != null) {
				return true;
			}
		}
		return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
}
