package com.teltalio.util;

/**
 * Guards buttons against a second tap that would send the same request again.
 */
public class ButtonUtils {

	private static final long DIFF = 1000;
	private static long lastClickTime = 0;
	private static int lastButtonId = -1;

	/** True when the same button was tapped less than a second ago; the tap is then ignored. */
	public static boolean isFastDoubleClick(int buttonId) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A blocked tap leaves lastClickTime alone. So taps at 0, 600 and 1100 ms pass, block,
		// then pass.
		if (lastButtonId == buttonId && timeD < DIFF) {
			return true;
		}
		lastClickTime = time;
		lastButtonId = buttonId;
		return false;
	}
}
