/*
 * Screen shown once a password reset has succeeded, opened through `lanuch`. On init it adds
 * itself to both `ExitClient.activityList` and `ExitClient.activityListPaw`. Both the header's
 * close text and its close icon call `ExitClient.exitClienPaw`, while the left header button goes
 * through `doBack`.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Password_SuccessfulActivity extends BaseFragmentRequestPermissionActivity {

    private static String TAG = "UpdateUserinfo";

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Password_SuccessfulActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_passwrord_success;
    }

    @Override
    protected void initView() {
        super.setTitle("重置密码");
        setRight("关闭",0);
        // Registering in both lists lets `ExitClient` close this screen along with the others
        // collected there.
        ExitClient.activityList.add(this);
        ExitClient.activityListPaw.add(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.header_right_tv) {//关闭
            ExitClient.exitClienPaw();
        } else if (id == R.id.header_right_iv) {
            ExitClient.exitClienPaw();
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean confimYesOrNo, boolean isForce) {
        super.onClick(dialog, confimYesOrNo, isForce);
        dialog.dismiss();
        if (confimYesOrNo) {
            goSetting();
        }
    }


}
