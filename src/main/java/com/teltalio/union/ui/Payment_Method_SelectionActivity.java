/*
 * Lets the user pick one of four payment options: two app-payment rows and two scan rows. It can
 * be started with no extras, or with the strings "tag" and "pay", which initView reads from the
 * intent. The two app-payment rows close this screen and pass pay on to
 * Recognition_Of_BorrowingActivity with "4" and a flag of "0" or "1". The two scan rows only close
 * the screen. The dialog callback dismisses the dialog and opens settings through goSetting only
 * when the user confirms.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Payment_Method_SelectionActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";

    private LinearLayout wexinpay,zhifubaopay,weixinsaoma,zhifubaosaoma;

    private User user;


    private String tag,pay;

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Payment_Method_SelectionActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance in the task forward instead
        // of creating a new one, so that instance keeps its earlier extras; a fresh instance
        // started this way has null tag and pay.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void lanuch(Context context,String tag,String pay) {
        Intent intent = new Intent(context, Payment_Method_SelectionActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("pay", pay);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.payment_method_selection_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("支付方式选择");
        // Registers this screen in the static list ExitClient.activityListShopping.
        ExitClient.activityListShopping.add(this);


        user = UnionApplication.getCurrentUser();

        tag = getIntent().getStringExtra("tag");

        // pay is null when the no-extra lanuch was used, and it is forwarded unchanged by both
        // app-payment branches.
        pay = getIntent().getStringExtra("pay");


        wexinpay = (LinearLayout) findViewById(R.id.wexinpay);
        zhifubaopay = (LinearLayout) findViewById(R.id.zhifubaopay);
        wexinpay.setOnClickListener(this);
        zhifubaopay.setOnClickListener(this);

        zhifubaosaoma = (LinearLayout) findViewById(R.id.zhifubaosaoma);
        weixinsaoma = (LinearLayout) findViewById(R.id.weixinsaoma);
        weixinsaoma.setOnClickListener(this);
        zhifubaosaoma.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //返回
        if (id == R.id.header_left) {
            doBack();
        }
        else if (id == R.id.wexinpay) {
         // finish() only marks this activity to close, so the launch that follows still runs from
         // this context and the new screen replaces this one.
         finish();
         //微信支付
            Recognition_Of_BorrowingActivity.lanuch(this,"4",pay,"0");
        }
        else if (id == R.id.zhifubaopay) {
//             ----------------------------------- 支付宝支付 -----------------------------------------------------------
            finish();
            // Same call as the branch above except for the last argument, "1" here and "0" there.
            Recognition_Of_BorrowingActivity.lanuch(this,"4",pay,"1");
        }
        else if (id == R.id.zhifubaosaoma) {
//             ----------------------------------- 支付宝扫码 -----------------------------------------------------------
            finish();

        }
        else if (id == R.id.weixinsaoma) {
//             ----------------------------------- 微信扫码 -----------------------------------------------------------
            finish();

        }

    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * Dismisses the dialog in every case; only a confirm goes on to goSetting, and a cancel just
     * closes the dialog.
     */
    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }
}
