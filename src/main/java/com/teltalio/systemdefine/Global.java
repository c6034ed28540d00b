/*
 * Holds process-wide device and app facts in a lazily created singleton. The first getInstance
 * call reads screen size and density from the context's display metrics and the package's version
 * name. Later calls return that same instance whatever context they pass, and serverIp stays null
 * until setServerIp is called.
 */
package com.teltalio.systemdefine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class Global {
    public static Global instance;
    public String serverIp;
    public String VERSION = "V1.0";
    public int SCREEN_WIDTH;
    public int SCREEN_HEIGHT;
    public int DENSITY;

    private Context mContext;

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    private Global(Context context) {
        this.mContext = context;

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        DENSITY = dm.densityDpi;

        PackageInfo packageInfo = null;

        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // VERSION keeps its default "V1.0" when the package lookup failed.
        if (packageInfo != null) {
            try {
                VERSION = packageInfo.versionName;
            } catch (Exception e) {
                VERSION = "0.0";
            }
        }
    }

    public static Global getInstance(Context context) {
        if (instance == null) {
            instance = new Global(context);
        }

        return instance;
    }
}
