/*
 * Checks and requests Android runtime permissions for an Activity. Both request paths call
 * ActivityCompat.requestPermissions with REQUEST_EXTERNAL_STORAGE, so the user's answer arrives
 * later in the Activity's onRequestPermissionsResult. The getNeedApplyPeimissions pair reads the
 * permissions the manifest requests and narrows them to those not yet granted, and that list can
 * then be passed to requestPermissions.
 */
package com.teltalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    public static final String TAG = "PermissionManager";

    public final static int REQUEST_EXTERNAL_STORAGE = 100;

    /**
     * 6.0及以上检查第一个权限是否已授权，未授权时发起申请
     * 结果回调到 Activity 的 onRequestPermissionsResult(int, String[], int[])
     * @param activity
     * @param permissions
     * @return 已授权或系统低于6.0时为true
     */
    public static  boolean verifyStoragePermissions(Context activity, String[] permissions) {

        boolean result = true;
        // Below Android 6.0 permissions are granted at install time, so the method returns true
        // without checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionWrite = 0;
            if(permissions!=null && permissions.length>0){

                // Only the first permission decides the result, but the whole array is sent with
                // the request.
                permissionWrite = ActivityCompat.checkSelfPermission(activity, permissions[0]);
                // When the permission is missing, the dialog is started and false is returned at
                // once, because the answer comes back asynchronously. The context must be an
                // Activity or the cast fails.
                if(permissionWrite!=PackageManager.PERMISSION_GRANTED){
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions((Activity)activity, permissions, REQUEST_EXTERNAL_STORAGE);
                }
                if(permissionWrite !=PackageManager.PERMISSION_GRANTED){
                    result  = false;
                }
            }else{
                // On 6.0 and above, a null or empty array counts as not granted.
                result = false;
            }
        }
        return result;
    }


    /**
     * 申请指定的权限
     * 结果回调到 Activity 的 onRequestPermissionsResult(int, String[], int[])
     * @param activity
     * @param permissions
     * @return 有权限需要申请时为true
     */
    public static  boolean requestPermissions(Context activity, String[] permissions) {

        boolean result = false;
        // Returns true for any non-empty array, even one whose permissions are all granted
        // already, because nothing is checked first.
        if(permissions!=null && permissions.length>0){

            ActivityCompat.requestPermissions((Activity)activity, permissions, REQUEST_EXTERNAL_STORAGE);
            result  = true;
        }

        return result;
    }

    /**
     * Activity检查App是否需要申请权限
     *
     * @param context
     * @return
     */
    public static String[] getNeedApplyPeimissions(Activity context) {

        String[] result = null;

        String pkName = context.getPackageName();
        try {
            // Reads the permissions requested in the manifest; a null array means the method
            // returns null.
            PackageInfo pkInfo =     context.getPackageManager().getPackageInfo(pkName,  PackageManager.GET_PERMISSIONS );
            String[] pArray = pkInfo.requestedPermissions;
            if (pArray!=null && pArray.length>0) {

                String[] permissions = new String[pArray.length];
                for (int i=0; i<permissions.length; i++){
                    permissions[i] = pArray[i];
                }
                // Delegates to the two-argument overload, so the result is null when every
                // permission the manifest requests is granted.
                result = PermissionManager.getNeedApplyPeimissions(context,permissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the result stays null, the same as when nothing needs
            // to be requested.
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Activity 检查要要申请的权限
     *
     * @param context
     * @param permissions
     * @return
     */
    public static String[] getNeedApplyPeimissions(Activity context, String[] permissions) {

        String[] result = null;
        // Returns null both for null or empty input and when everything is granted, so it never
        // returns an empty array. For example, [A, B, C] with only B denied yields [B], and input
        // order is kept.
        if(permissions!=null && permissions.length>0){

            List<String> deniedPermissions = new ArrayList<String>();

            int permissionWrite = 0;
            for (String p: permissions) {

                permissionWrite = ActivityCompat.checkSelfPermission(context, p);
                if (permissionWrite != PackageManager.PERMISSION_GRANTED ) {

                    deniedPermissions.add(p);
                }
            }
            if(deniedPermissions.size()>0){

                result = new String[deniedPermissions.size()];
                for (int i=0; i<deniedPermissions.size(); i++){
                    result[i] = deniedPermissions.get(i);
                }
            }
        }
        return result;
    }
}
