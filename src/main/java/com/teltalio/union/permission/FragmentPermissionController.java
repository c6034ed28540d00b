/*
 * Fragment-activity version of the permission base: onRequest asks for the full
 * RequestPermissionProcess list every time, with no first-run check. Layout id 0, initView and
 * onCheckResult are left empty for subclasses.
 */
package com.teltalio.union.permission;

import com.teltalio.union.ui.BaseFragmentActivity;

public class FragmentPermissionController extends BaseFragmentActivity implements NeedCheckPermistionInterface {
    /**
     * Rebinds the shared requester to this activity so the request is made from it.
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

    @Override
    public void onRequest() {
        RequestPermissionResult result = getRequestPermissionResult();
        result.requestPermissions(RequestPermissionProcess.permissions);
    }

    @Override
    public void onCheckResult(int tag, String permissionName) {

    }

    public static final int GO_SETTING = 0;
    public static final int GO_NOTIFICATION = 1;
    public static FragmentPermissionController instance = null;
}
