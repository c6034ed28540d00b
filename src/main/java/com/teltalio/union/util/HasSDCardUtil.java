/*
 * Reports whether external storage is mounted with read and write access by comparing its state
 * with MEDIA_MOUNTED.
 */
package com.teltalio.union.util;

import android.os.Environment;

public class HasSDCardUtil {
    public static boolean hasSdcard(){
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }
}
