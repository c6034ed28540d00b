package com.teltalio.union.permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Which runtime permissions the app asks for, which of them are still missing, and whether the
 * first-launch request has been made.
 */
public class RequestPermissionProcess {

    /** Everything asked for on the first launch. */
    public static String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    /** The permissions the home screen needs: location for nearby merchants, storage, camera for the scanner. */
    public static final String[] HOME_PERMISSION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * The file name and key hold the saved flag. Renaming either loses it, and the first-launch
     * request runs again.
     */
    private static final String PREFS = "RequestPermissionProcess";
    private static final String KEY_FIRST = "firstRequest";

    /**
     * One instance per process. It is made by the first caller and reused whatever context later
     * callers pass.
     */
    private static RequestPermissionProcess instance;
    private Context mContext;

    private RequestPermissionProcess(Context context) {
        // Holding the application context keeps the singleton from holding an activity alive. The
        // given context is used only when there is none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads cannot each build an instance.
     */
    public static synchronized RequestPermissionProcess getInstance(Context context) {
        if (instance == null) {
            instance = new RequestPermissionProcess(context);
        }
        return instance;
    }

    /**
     * On versions before runtime permissions this reports the grants made at install.
     */
    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The given permissions that are not granted, in the given order. */
    public List<String> getNeedRequestPermissiones(String[] permissions) {
        // A null array gives an empty list.
        List<String> list = new ArrayList<String>();
        if (permissions != null) {
            for (String p : permissions) {
                if (!checkPermission(p)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    public String[] getNeedHomePermissiones() {
        List<String> list = getNeedRequestPermissiones(HOME_PERMISSION);
        // Empty when every home permission is granted, so callers can test for length 0.
        return list.toArray(new String[list.size()]);
    }

    /** True until saveFirstRequestPeimission(false) is called. */
    public boolean getFirstRequestPeimission() {
        // A missing key reads as true, so a fresh install counts as the first request.
        return getPrefs().getBoolean(KEY_FIRST, true);
    }

    public void saveFirstRequestPeimission(boolean first) {
        // commit writes before returning, so the flag is stored even if the app stops right after.
        getPrefs().edit().putBoolean(KEY_FIRST, first).commit();
    }

    public boolean isNotificationEnabled() {
        // Notifications are no runtime permission, so they are checked apart from the permission
        // lists.
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /** Text of the dialog that explains a missing permission and offers the settings screen. */
    public String getDialogHintContext(String permission) {
        String name;
        if (Manifest.permission.CAMERA.equals(permission)) {
            name = "相机";
        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            name = "定位";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            name = "存储";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            name = "电话";
        } else {
            // A permission not listed above gets a general word, so the dialog text is never left
            // without one.
            name = "相关";
        }
        return "应用缺少" + name + "权限,请前往设置-权限管理中开启";
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
