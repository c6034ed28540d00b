package com.teltalio.union.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.teltalio.payplugin.R;
import com.teltalio.union.view.CommomDialog;

/**
 * BaseRequestPermissionActivity for FragmentActivity screens: a missing permission is explained
 * in a CommomDialog whose confirm button opens the app's system settings.
 */
public class BaseFragmentRequestPermissionActivity extends FragmentPermissionController implements CommomDialog.OnCloseListener {
    private Context context;
    CommomDialog commomDialog;
    public int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog needs an activity window, so this activity is kept rather than the
        // application context.
        context = this;
    }

    @Override
    public void onCheckResult(int tag, String permissionName) {
        // Public so subclasses can tell which action found its permission missing.
        this.tag = tag;
        String hintContent = RequestPermissionProcess.getInstance(this).getDialogHintContext(permissionName);
        showPermissionDialog(hintContent);
    }

    public void showPermissionDialog(String hintContent) {
        commomDialog = new CommomDialog(context, R.style.dialog, hintContent, this);
        commomDialog.show();
    }

    public void goSetting() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI of this app opens its own details page, where permissions are switched
        // on.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        // Both buttons close the dialog first.
        dialog.dismiss();
        // The settings page is offered only from Android 6.0, where runtime permissions exist.
        // Below that the dialog just closes, and isForces is not read.
        if (confirm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            goSetting();
        }
    }
}
