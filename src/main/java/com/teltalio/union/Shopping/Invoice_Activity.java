/*
 * Shows an invoice-details screen in which two CheckBoxes switch between two panels: boy_id shows
 * geren and hides gongsi, and girl_id does the reverse. Each box has its own anonymous listener,
 * so the activity's onClick(View) handles only the header_left id, by calling doBack. As in
 * Fill_In_The_OrderActivity, the screen registers itself in ExitClient.activityListShopping. The
 * base class's dialog callback ends by dismissing the dialog and calling goSetting on the positive
 * button.
 */
package com.teltalio.union.Shopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Invoice_Activity extends BaseFragmentRequestPermissionActivity {

    private static String TAG = "UpdateUserinfo";
    private User user;
    private CheckBox girl_id;
    private CheckBox boy_id;
    private RadioGroup radioGroup_sex_id;
    private LinearLayout geren;
    private LinearLayout gongsi;

    /**
     * 启动此Activity
     *
     * @param context
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Invoice_Activity.class);
        // The reorder flag brings an existing instance of this screen to the front rather than
        // creating a new one on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("发票信息");
        user = UnionApplication.getCurrentUser();
        // Joins the same static shopping list that Fill_In_The_OrderActivity adds itself to.
        ExitClient.activityListShopping.add(this);
        boy_id = (CheckBox) findViewById(R.id.boy_id);
        girl_id = (CheckBox) findViewById(R.id.girl_id);
        radioGroup_sex_id = (RadioGroup) findViewById(R.id.radioGroup_sex_id);
        geren = (LinearLayout) findViewById(R.id.geren);
        gongsi = (LinearLayout) findViewById(R.id.gongsi);
        // Neither listener reads the checked state. Any click on boy_id, including one that
        // unchecks it, leaves geren visible and gongsi gone, and girl_id does the opposite.
        boy_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                geren.setVisibility(View.VISIBLE);
                gongsi.setVisibility(View.GONE);
            }
        });
        girl_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                geren.setVisibility(View.GONE);
                gongsi.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.header_left) {
            doBack();
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dailog, boolean isPositiveBtn, boolean isForceExit) {
        super.onClick(dailog, isPositiveBtn, isForceExit);
        // The dialog is dismissed whichever button was pressed; only the positive button leads on
        // to goSetting.
        dailog.dismiss();
        if (isPositiveBtn) {
            goSetting();
        }
    }


}
