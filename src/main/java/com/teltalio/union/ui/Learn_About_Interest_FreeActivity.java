/*
 * An information screen with three collapsible sections. Tapping a header row toggles its
 * description block between shown and gone and swaps the arrow image to match. The screen adds
 * itself to ExitClient.activityList when it is set up. A confirm in the base class dialog opens
 * settings.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Learn_About_Interest_FreeActivity extends BaseFragmentRequestPermissionActivity {
    /**
     * Entry point for other screens; no extras are passed.
     */
    public static void lanuch(Context mContext) {
        Intent intent = new Intent(mContext, Learn_About_Interest_FreeActivity.class);
        mContext.startActivity(intent);
    }

    private static String TAG = "UpdateUserinfo";
    private RelativeLayout rout1, rout2, rout3;
    private LinearLayout jieshao1, jieshao2, jieshao3;
    private ImageView kaiqi1, kaiqi2, kaiqi3;

    @Override
    protected int getLayoutId() {
        return R.layout.learn_about_interest_free;
    }

    @Override
    protected void initView() {
        super.setTitle("了解汇通卡");
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registers this screen in the shared ExitClient.activityList.
        ExitClient.activityList.add(this);
        rout1 = (RelativeLayout) findViewById(R.id.rout1);
        rout2 = (RelativeLayout) findViewById(R.id.rout2);
        rout3 = (RelativeLayout) findViewById(R.id.rout3);
        jieshao1 = (LinearLayout) findViewById(R.id.jieshao1);
        jieshao2 = (LinearLayout) findViewById(R.id.jieshao2);
        jieshao3 = (LinearLayout) findViewById(R.id.jieshao3);
        kaiqi1 = (ImageView) findViewById(R.id.kaiqi1);
        kaiqi2 = (ImageView) findViewById(R.id.kaiqi2);
        kaiqi3 = (ImageView) findViewById(R.id.kaiqi3);
        rout1.setOnClickListener(this);
        rout2.setOnClickListener(this);
        rout3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                doBack();
                break;
            case R.id.rout1:
                // Each section toggles on its own. A visible block collapses to gone with the
                // closed image; any other state expands it with the open image. The other sections
                // keep their current state.
                if (jieshao1.getVisibility() == View.VISIBLE) {
                    jieshao1.setVisibility(View.GONE);
                    kaiqi1.setImageResource(R.drawable.huitongka_he);
                } else {
                    jieshao1.setVisibility(View.VISIBLE);
                    kaiqi1.setImageResource(R.drawable.huitongka_kai);
                }
                break;
            case R.id.rout2:
                if (jieshao2.getVisibility() == View.VISIBLE) {
                    jieshao2.setVisibility(View.GONE);
                    kaiqi2.setImageResource(R.drawable.huitongka_he);
                } else {
                    jieshao2.setVisibility(View.VISIBLE);
                    kaiqi2.setImageResource(R.drawable.huitongka_kai);
                }
                break;
            case R.id.rout3:
                if (jieshao3.getVisibility() == View.VISIBLE) {
                    jieshao3.setVisibility(View.GONE);
                    kaiqi3.setImageResource(R.drawable.huitongka_he);
                } else {
                    jieshao3.setVisibility(View.VISIBLE);
                    kaiqi3.setImageResource(R.drawable.huitongka_kai);

                }
            default:
                break;
        }
    }


    /**
     * Only delegates to the base class.
     */
    protected void doBack() {
        super.doBack();
    }


    @Override
    public void onClick(Dialog dialog, boolean isOk, boolean isClick) {
        super.onClick(dialog, isOk, isClick);
        dialog.dismiss();
        if (isOk) {
            goSetting();
        }

    }
}
