/*
 * Process-wide singleton that issues runtime permission requests with request code 100 through
 * ActivityCompat. The stored context must be an Activity.
 */
package com.teltalio.union.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

public class RequestPermissionResult {
    /**
     * Overwrites the stored context on every call so the latest caller's Activity makes the
     * request; the interface argument is not used.
     */
    public static RequestPermissionResult getInstance(Context context, NeedCheckPermistionInterface needCheckPermistionInterface) {
        if (null == instance) {
            instance = new RequestPermissionResult(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Keeps whatever context is already stored, which may belong to an earlier activity.
     */
    public static RequestPermissionResult getInstance(Context context) {
        if (null == instance) {
            instance = new RequestPermissionResult(context);
        }
        return instance;
    }

    public RequestPermissionResult(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * A null or empty array does nothing. The request goes out under code 100, so the activity's
     * result callback must match that code.
     */
    public void requestPermissions(String[] permissions) {
        if (null != permissions && permissions.length > 0)
            ActivityCompat.requestPermissions((Activity) context, permissions, 100);
    }


    public static RequestPermissionResult instance = null;

}
