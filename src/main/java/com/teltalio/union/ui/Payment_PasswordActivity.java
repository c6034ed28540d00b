/*
 * Collects a six-character payment password, hashes it with EncrptUtil.getMd5String and sends it
 * through one of two API calls chosen by the "receive" extra. When receive is "2", the change call
 * runs and success opens Password_SuccessfulActivity. Any other value, or no value, runs the set
 * call instead. After a successful set, receive "1" just finishes. Otherwise the registration
 * info's OpenAccountFlag decides: "0" calls the open-account API first, and any other value goes
 * straight to Pending_AuditActivity. Each listener shows progress on start and cancels it on error
 * or completion. Response code "000000" counts as success; any other code toasts the returned
 * message.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.EncrptUtil;

public class Payment_PasswordActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";

    private EditText password;
    private Button xiayibu;
    private String receive;//2为修改支付密码
    /**
     * Supplied only by the two lanuch overloads that take it; after lanuch(Context) it is null,
     * and the set-password success path (receive not "1") then throws on getOpenAccountFlag inside
     * its try block, so the exception is printed and the screen stays open.
     */
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Payment_PasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * receive decides the flow: "2" changes the password, "1" finishes after setting it, and
     * anything else sets it and then continues to account opening or the pending screen.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive) {
        Intent intent = new Intent(context, Payment_PasswordActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive", receive);
        context.startActivity(intent);
    }

    /**
     * With no receive extra, the submit always takes the set-password path.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context, Payment_PasswordActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.payment_password;
    }

    @Override
    protected void initView() {
        super.setTitle("设置支付密码");
        // Keeps the soft keyboard hidden when the screen opens until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This screen joins two static lists, ExitClient.activityList and, below,
        // ExitClient.activityListPaw.
        ExitClient.activityList.add(this);
        xiayibu = (Button) findViewById(R.id.xiayibu);
        xiayibu.setOnClickListener(this);
        ExitClient.activityListPaw.add(this);
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        receive = getIntent().getStringExtra("receive");
        password = (EditText) findViewById(R.id.password);
        // The isEmpty check runs before equals so that a missing receive extra cannot throw; only
        // "2" changes the title.
        if (!TextUtils.isEmpty(receive) && receive.equals("2")){
            super.setTitle("修改支付密码");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();

        } else {
            if (id == R.id.xiayibu) {
                String payPassword = password.getText().toString();
                if (TextUtils.isEmpty(payPassword)) {
                    showToastMessage("请输入支付密码");
                } else {
                    // Only the length is checked, so any six characters pass, for example "12a4b6"
                    // of length 6; "12345" of length 5 is rejected with a toast.
                    if (payPassword.length() != 6) {
                        showToastMessage("请输入一个6位的密码");
                    } else {
                        if (!TextUtils.isEmpty(receive)){
                            //receive为2时调用修改支付密码接口，否则调用设置支付密码接口
                            if (receive.equals("2")){
                                // Only the hash from EncrptUtil.getMd5String is passed to either
                                // API call; the plain text never leaves this method.
                                getxiugaifumimad(EncrptUtil.getMd5String(payPassword));
                            }else{
                                getPayment_Password(EncrptUtil.getMd5String(payPassword));
                            }
                        }else {
                            getPayment_Password(EncrptUtil.getMd5String(payPassword));
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置支付密码（调用绑定支付密码接口）
     */
    private void getPayment_Password(String ffcbPayPassword) {
        UnionApplication.getCurrentUser().getUserAccount();
        // Sends the member ID, the business area account ID, the business area ID and the hashed
        // password; the result arrives through the ApiListener callbacks.
        getApi().getgetPayment_Password(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID()
                , UnionApplication.getBusinessAreaID(),ffcbPayPassword, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        //返回成功后,取出code值判断
                        Log.i("aasd", "o=" + o.toString());
                        // Both code and msg are read from o.toString(); unlike onError, o is used
                        // here without a null check.
                        String code = MianXiQia_Request.getcode(o.toString());
                        String msg = MianXiQia_Request.getmsg(o.toString());
                        if (code.equals("000000")) {//成功
                            try {
                                // The constant goes first in equals, so a null receive falls into
                                // the else branch instead of throwing.
                                if ("1".equals(receive)){
                                    finish();
                                }else{
                                    //此处判断是否开户，如果没有开户调接口开户，如果开户了进入审核中界面
                                    if (mianXiQia_Register_inFO.getOpenAccountFlag().equals("0")) {
                                        //单独调接口开户
                                        getOpen_An_Account();
                                    } else {
                                        // This screen is not finished here, unlike the
                                        // open-account path, which finishes after launching the
                                        // same screen.
                                        Pending_AuditActivity.lanuch(Payment_PasswordActivity.this, mianXiQia_Register_inFO, "1");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastMessage("" + msg);
                        }
                    }
                });
    }

    /**
     * 开户接口
     */
    private void getOpen_An_Account() {
        UnionApplication.getCurrentUser().getUserAccount();
        // Uses the same three IDs as the set-password call but no password; it runs only after a
        // successful set when OpenAccountFlag is "0".
        getApi().getOpen_An_Account(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID()
                , UnionApplication.getBusinessAreaID(), new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在上传...");
                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        //返回成功后,取出code值判断
                        Log.i("aasd", "o=" + o.toString());
                        String code = MianXiQia_Request.getcode(o.toString());
                        String msg = MianXiQia_Request.getmsg(o.toString());
                        if (code.equals("000000")) {//成功
                            try {
                                //开户后进入审核中界面
                                Pending_AuditActivity.lanuch(Payment_PasswordActivity.this, mianXiQia_Register_inFO, "1");
                                // Finish runs after the launch, so the pending screen replaces
                                // this one; if the launch throws, the catch skips finish and this
                                // screen stays open.
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastMessage("" + msg);
                        }
                    }
                });
    }

    //修改支付密码
    private void getxiugaifumimad(String ffcbPayPassword) {
        UnionApplication.getCurrentUser().getUserAccount();
        // Takes the same arguments as the set call but goes to the change endpoint; it is chosen
        // only when receive is "2".
        getApi().getxiugaifumima(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID()
                , UnionApplication.getBusinessAreaID(),ffcbPayPassword, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在上传...");
                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        //返回成功后,取出code值判断
                        Log.i("aasd", "o=" + o.toString());
                        String code = MianXiQia_Request.getcode(o.toString());
                        String msg = MianXiQia_Request.getmsg(o.toString());
                        if (code.equals("000000")) {//成功
                            try {
                                // On success this screen stays open underneath
                                // Password_SuccessfulActivity, because finish is not called here.
                                Password_SuccessfulActivity.lanuch(Payment_PasswordActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastMessage("" + msg);
                        }
                    }
                });
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * Dismisses the dialog first; only a confirm leads to goSetting.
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
