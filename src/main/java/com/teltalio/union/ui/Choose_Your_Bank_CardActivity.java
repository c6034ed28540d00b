/*
 * Decides which bank-card action to offer by fetching the member's bound card once, when the
 * screen opens. A failure flag hides the xuanzhe button, non-empty card data hides wancheng, and
 * empty data closes the screen. xuanzhe opens Choose_A_Bank_Card_infoActivity and wancheng opens
 * My_Cash_Card_Activity, both with the registration info from the intent.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

import org.json.JSONObject;

public class Choose_Your_Bank_CardActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    /**
     * Read from a "password" extra that none of this class's lanuch overloads set, so it is null
     * when the screen is started through them.
     */
    private String password;
    private Button xuanzhe;
    private Button wancheng;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    private String receive;

    /**
     * Starts the screen with no registration info, so both buttons pass null onward.
     */
    public static void lanuch(Context where) {
        Intent _intent = new Intent(where, Choose_Your_Bank_CardActivity.class);
        where.startActivity(_intent);
    }

    public static void lanuch(Context where, MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive) {
        Intent _intent = new Intent(where, Choose_Your_Bank_CardActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        _intent.putExtras(mBundle);
        _intent.putExtra("receive", receive);
        where.startActivity(_intent);
    }

    public static void lanuch(Context where, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent _intent = new Intent(where, Choose_Your_Bank_CardActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        _intent.putExtras(mBundle);
        where.startActivity(_intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_your_bank_card;
    }

    @Override
    protected void initView() {
        super.setTitle("银行卡");
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ExitClient.activityList.add(this);
        xuanzhe = (Button) findViewById(R.id.xuanzhe);
        wancheng = (Button) findViewById(R.id.wancheng);
        xuanzhe.setOnClickListener(this);
        wancheng.setOnClickListener(this);
        receive = getIntent().getStringExtra("receive");
        password = getIntent().getStringExtra("password");
        // May be null. It is forwarded unchanged by both buttons.
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        // Unlike the detail screen, the fetch runs only here and not on resume.
        getData();

    }

    private void getData() {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getMBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {

            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null) {
                    showToastMessage(error.toString());
                }
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) result;
                // With a failure flag, only xuanzhe is hidden, so wancheng stays available.
                // onError hides neither button.
                if (mResponse.flag == 0) {
                    xuanzhe.setVisibility(View.GONE);
                } else {
                    JSONObject jsonObject = (JSONObject) mResponse.data;
                    // When card data is present, wancheng is hidden and xuanzhe remains, leading
                    // to the card detail screen.
                    if (jsonObject != null && jsonObject.length() > 0) {
                        wancheng.setVisibility(View.GONE);
                        Log.i("aasd", "jsonArray=" + jsonObject);
                    } else {

                        // An empty or missing data object closes the screen without a message.
                        finish();
                    }

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                doBack();
                break;
            case R.id.xuanzhe:
                // Uses the lanuch overload without "receive", so the detail screen gets only the
                // registration info.
                Choose_A_Bank_Card_infoActivity.lanuch(this, mianXiQia_Register_inFO);
                break;
            case R.id.wancheng:
                My_Cash_Card_Activity.lanuch(this, mianXiQia_Register_inFO);
                break;


        }
    }


    @Override
    protected void doBack() {
        super.doBack();


    }

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }
}
