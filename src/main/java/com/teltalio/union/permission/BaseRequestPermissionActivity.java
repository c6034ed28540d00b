/*
 * Activity base that reacts to a failed permission check by showing a dialog with that
 * permission's hint text. On confirmation, on API 23 and above, it opens this app's details page
 * in system settings. The activity is itself the dialog's close listener.
 */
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

public class BaseRequestPermissionActivity extends PermissionController implements CommomDialog.OnCloseListener {
    private Context context;
    CommomDialog commomDialog;
    public int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Keeps the tag for subclasses and looks up the hint text for the permission through
     * RequestPermissionProcess.
     */
    @Override
    public void onCheckResult(int tag, String permissionName) {
        this.tag = tag;
        String hintContent = RequestPermissionProcess.getInstance(this).getDialogHintContext(permissionName);
        showPermissionDialog(hintContent);
    }

    /**
     * Builds a new dialog on each call; the field only holds the latest one.
     */
    public void showPermissionDialog(String hintContent) {

        commomDialog = new CommomDialog(context, R.style.dialog, hintContent, this);
        commomDialog.show();
    }

    /**
     * Whichever branch runs, it starts the general system settings screen.
     */
    protected void goNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            //流氓手机 方式一
            Intent localIntent = new Intent(
                    "android.settings.SETTINGS");
            startActivity(localIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            //流氓手机 方式二
            Intent localIntent = new Intent(
                    "android.settings.SETTINGS");
            startActivity(localIntent);
        }
    }

    /**
     * On API 9 and above it opens the application-details screen for this package in a new task.
     * On older versions it targets the InstalledAppDetails activity, passing the package name as
     * an extra.
     */
    public void goSetting() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * The dialog is dismissed in every case, and isForces is ignored. Settings open only when the
     * user confirms and the API level is 23 or above.
     */
    @Override
    public void onClick(Dialog dialog,boolean confirm,boolean isForces) {
        dialog.dismiss();
        if (confirm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            goSetting();
        }
    }
}
