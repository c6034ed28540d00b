/*
 * Activity base that asks for runtime permissions through the shared RequestPermissionResult. The
 * layout id, view setup and check result are left empty for subclasses.
 */
package com.teltalio.union.permission;

import com.teltalio.union.ui.BaseActivity;

public class PermissionController extends BaseActivity implements NeedCheckPermistionInterface {
    /**
     * The two-argument getInstance replaces the singleton's context with this activity;
     * requestPermissions needs this because it casts that context to Activity.
     */
    private RequestPermissionResult getRequestPermissionResult() {
        return RequestPermissionResult.getInstance(this, this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    /**
     * On the first run it requests the full permission list and then clears the first-run flag.
     * Afterwards it requests only what getNeedHomePermissiones returns, and nothing when that is
     * null or empty.
     */
    @Override
    public void onRequest() {
        if (RequestPermissionProcess.getInstance(this).getFirstRequestPeimission()) {
            RequestPermissionResult result = getRequestPermissionResult();
            result.requestPermissions(RequestPermissionProcess.permissions);
            RequestPermissionProcess.getInstance(this).saveFirstRequestPeimission(false);

        }else{
            String[] homePermissions = RequestPermissionProcess.getInstance(this).getNeedHomePermissiones();
            if(homePermissions != null && homePermissions.length >0) {
                getRequestPermissionResult().requestPermissions(homePermissions);
            }
        }
    }

    @Override
    public void onCheckResult(int tag, String permissionName) {

    }

    public static final int GO_SETTING = 0;
    public static final int GO_NOTIFICATION = 1;
    public static PermissionController instance = null;
}
