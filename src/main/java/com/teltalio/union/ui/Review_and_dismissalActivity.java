/*
 * Shows why a registration review was rejected. The reason comes from the FailInfo intent extra,
 * and the registration info comes from a serialized MianXiQia_Register_InFO extra. The
 * add_card_data button hands that info to My_Cash_Card_Activity with "1" and closes this screen,
 * while header_left and quanbu go back.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;

public class Review_and_dismissalActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";

    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private TextView FailInfos;
    private TextView qixiao;
    private String FailInfo;
    private User user;
    private Button add_card_data;


    /**
     * Starts the screen with no extras, so the reason falls back to the default text and
     * add_card_data passes on a null info object.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Review_and_dismissalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }


    /**
     * The extra keys set here must match the keys read in initView.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive, String FailInfo) {
        Intent intent = new Intent(context, Review_and_dismissalActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive", receive);
        intent.putExtra("FailInfo", FailInfo);
        context.startActivity(intent);
    }
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context, Review_and_dismissalActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_and_dismissal;
    }

    @Override
    protected void initView() {
        setTitle("审核驳回");
        user = UnionApplication.getCurrentUser();
        FailInfo = getIntent().getStringExtra("FailInfo");
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        add_card_data = (Button) findViewById(R.id.add_card_data);
        add_card_data.setOnClickListener(this);
        qixiao = (TextView) findViewById(R.id.quanbu);
        qixiao.setOnClickListener(this);
        FailInfos = (TextView) findViewById(R.id.FailInfo);

        // TextUtils.isEmpty treats both a missing extra and an empty string as no reason, so
        // either case shows the default text.
        if (TextUtils.isEmpty(FailInfo)) {
            FailInfos.setText("审核驳回");
        }else {
            FailInfos.setText("" + FailInfo);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; taps on header_left and quanbu both lead to doBack.
        int i = view.getId();
        if (i == R.id.header_left) {
            doBack();
        } else if (i == R.id.add_card_data) {
            My_Cash_Card_Activity.lanuch(this, mianXiQia_Register_inFO, "1");
            // Finishing after the start removes this screen from the back stack, so going back
            // from the card screen does not return here.
            finish();
        } else if (i == R.id.quanbu) {
            doBack();
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }


    @Override
    public void onClick(Dialog dialog, boolean isPositive, boolean isForces) {
        super.onClick(dialog, isPositive, isForces);
        dialog.dismiss();
        if (isPositive) {
            goSetting();
        }
    }


}
