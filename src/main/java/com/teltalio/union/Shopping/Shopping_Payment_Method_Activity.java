/*
 * Shows the payment method page and collects a payment password in a dialog before moving on to
 * the payment result page. The start button opens the password dialog. When PayPwdEditText reports
 * that input is finished, the dialog closes and Shopping_Payment_Results_Activity is launched. The
 * guanbi icon opens a confirm dialog whose litao button closes this page and whose jixu button
 * closes only the dialog.
 */
package com.teltalio.union.Shopping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Shopping_Payment_Method_Activity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private User user;
    private ImageView   guanbi;
    private Button start;
    private PayPwdEditText payPwdEditText;

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Shopping_Payment_Method_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_payment_method;
    }

    @Override
    protected void initView() {
        // Joins the shared ExitClient.activityListShopping list, as the other shopping pages in
        // this package do when they are set up.
        ExitClient.activityListShopping.add(this);
        user= UnionApplication.getCurrentUser();

        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);
        guanbi = (ImageView) findViewById(R.id.guanbi);
        guanbi.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.header_left) {
            doBack();
        } else if (i == R.id.start) {
            //输入密码
            dialog();
        }else if (i == R.id.guanbi) {
            dialogtishi();
        }
    }

    private void dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show must come first. An AlertDialog builds its own content when it is shown, and
        // setContentView afterwards replaces that content with the inflated layout.
        dialog.show();
        dialog.getWindow().setContentView(view);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its own, which keeps
        // the soft keyboard away. Clearing the flag lets the password input bring the keyboard up.
        dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);//点击页面无响应
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lis1 icon only closes the dialog and leaves the page open.
                dialog.dismiss();
            }
        });


        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // The dialog is closed before the result page is launched, with this activity as
                // the starting context.
                dialog.dismiss();
                payPwdEditText.getPwdText().toString();
                Shopping_Payment_Results_Activity.lanuch(Shopping_Payment_Method_Activity.this);


            }
        });
    }
    private void dialogtishi() {
        View view = LayoutInflater.from(this).inflate(R.layout.new_payment_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);//点击页面无响应
        Button litao=(Button) view.findViewById(R.id.litao);
        litao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses the dialog first and then finishes this activity.
                finish();
            }
        });
        Button jixu=(Button) view.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean isOnLeftBtnClick, boolean hasCheckedAlways) {
        super.onClick(dialog, isOnLeftBtnClick, hasCheckedAlways);
        dialog.dismiss();
        if (isOnLeftBtnClick) {
            goSetting();
        }
    }
}
