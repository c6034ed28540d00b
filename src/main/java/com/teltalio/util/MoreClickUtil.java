/*
 * isFastClick returns true only when time is more than 1000 past the last accepted time, and only
 * then does it store time as the new last time.
 */
package com.teltalio.util;

public class MoreClickUtil {

    private static long lastClickTime = 0;

    public static boolean isFastClick(Long time) {
        boolean result = false;
        if (time - lastClickTime > 1000) {
            result = true;
            lastClickTime = time;
        }
        return result;
    }
}
