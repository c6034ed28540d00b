/*
 * Shows a one-screen result page whose texts and images are chosen by the "tag" extra: real-name
 * audit status, cash-out, repayment, like, or payment success. The static lanuch overloads build
 * the launch intent, onNewIntent stores any newer intent, and onResume reads its extras and fills
 * the views. The start button then closes this screen and routes onward: to the order details, to
 * real-name authentication, to an account-opening request, or back through ExitClient. The static
 * instanceCount is shared across instances, is raised in initView and is reset in onDestroy.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.Shopping.New_Shopping_Web_InfoActivity;
import com.teltalio.union.Shopping.Shopping_Order_InfoActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

/**
 * 信息审核
 */
public class Pending_AuditActivity extends BaseFragmentRequestPermissionActivity {
    private Button start;
    private ImageView tixiang;
    private TextView tixiang_wenzi;
    private TextView tixiang_wenzis;
    /**
     * Holds the "tag" extra, "1" to "7"; each value picks one result page in onResume, and null or
     * any other value leaves the texts unset.
     */
    private String tag;
    private String data_toubu;
    private String data_info;
    private String pay;
    /**
     * For tag "7", a value of "0" means there is no order to open; any other value is passed to
     * Shopping_Order_InfoActivity as the order number.
     */
    private String ordersOrderNoLists;
    /**
     * Counts instances created by initView; a value above one makes the new instance finish
     * itself.
     */
    public static int instanceCount = 0;
    private User user;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    public static void lanuch(Context mContext) {
        Intent mInent = new Intent(mContext, Pending_AuditActivity.class);
        mInent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(mInent);
    }

    /**
     * Carries both the registration info and a tag; with tag "1", onResume shows that info's audit
     * status.
     */
    public static void lanuch(Context mContext,
                              MianXiQia_Register_InFO mianXiQia_Register_InFO, String tag) {
        Intent mInent = new Intent(mContext, Pending_AuditActivity.class);
        Bundle mBundle = new Bundle();
        mInent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mBundle.putSerializable("MianXiQia_Register_InFO",
                mianXiQia_Register_InFO);
        mInent.putExtras(mBundle);
        mInent.putExtra("tag", tag);
        mContext.startActivity(mInent);
    }

    public static void lanuch(Context mContext,
                              MianXiQia_Register_InFO mianXiQia_Register_InFO) {
        Intent mInent = new Intent(mContext, Pending_AuditActivity.class);
        Bundle mBundle = new Bundle();
        mInent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mBundle.putSerializable("MianXiQia_Register_InFO",
                mianXiQia_Register_InFO);
        mInent.putExtras(mBundle);
        mContext.startActivity(mInent);
    }

    /**
     * Launches with a tag and an amount string; pay is spliced into the texts for tags "2", "3",
     * "4" and "7", and tags "5" and "6" show it as the whole header.
     */
    public static void lanuch(Context mContext, String tag, String pay) {
        Intent mInent = new Intent(mContext, Pending_AuditActivity.class);
        mInent.putExtra("tag", tag);
        mInent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mInent.putExtra("pay", pay);
        mContext.startActivity(mInent);
    }

    /**
     * Also passes order numbers, which the start button reads for tag "7".
     */
    public static void lanuch(Context mContext, String tag, String pay,
                              String ordersOrderNoLists) {
        Intent mInent = new Intent(mContext, Pending_AuditActivity.class);
        mInent.putExtra("tag", tag);
        mInent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mInent.putExtra("pay", pay);
        mInent.putExtra("ordersOrderNoLists", ordersOrderNoLists);
        mContext.startActivity(mInent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pending_audit;
    }

    private static String TAG = "UpdateUserinfo";

    @Override
    protected void initView() {
        super.setTitle("信息审核");
        // Must run before the instanceCount > 1 check below. Note that finish() does not return
        // here, so the views are still bound and the activity is still added to ExitClient's lists.
        instanceCount++;
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ExitClient.activityList.add(this);
        user = UnionApplication.getCurrentUser();
        ExitClient.activityListShoppinginfo.add(this);
        Log.i("aasd", "信息审核  进来了");
        // A second instance made while another still exists finishes itself, though the rest of
        // initView still runs.
        if (instanceCount > 1) {
            finish();
        }
        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);
        tixiang = (ImageView) findViewById(R.id.tixiang);
        tixiang_wenzi = (TextView) findViewById(R.id.tixiang_wenzi);
        tixiang_wenzis = (TextView) findViewById(R.id.tixiang_wenzis);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume reads the new extras; without this, a launch
        // that reorders an existing instance to the front would redraw the old result.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read on every resume rather than once in initView, so each new launch intent
        // redraws the page.
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        ordersOrderNoLists = getIntent().getStringExtra("ordersOrderNoLists");
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent()
                .getSerializableExtra("MianXiQia_Register_InFO");
        if ("1".equals(tag)) {
            // Only "01" (waiting image, confirm button) and "03" (failure image, authenticate
            // button) change the page; any other status keeps the layout's default texts.
            switch (mianXiQia_Register_inFO.getAuthStatus()) {
                case "01":
                    data_toubu = "审核中 ，不要着急哦";
                    data_info = "请耐心等待系统审核";
                    start.setBackgroundResource(R.drawable.shenhequeding);
                    tixiang.setImageResource(R.drawable.dengdai);
                    setdata();
                    break;
                case "03":
                    data_toubu = "实名认证失败了";
                    data_info = "实名认证审核失败了 ，请核对信息";
                    start.setBackgroundResource(R.drawable.renzheng);
                    tixiang.setImageResource(R.drawable.shibai);
                    setdata();
                    break;
            }

        } else if ("2".equals(tag)) {
            super.setTitle("提额金");
            // For example, pay "50" makes the header read 恭喜您，本次提现50元.
            data_toubu = "恭喜您，本次提现" + pay + "元";
            data_info = "如有疑问请联系客服。";
            tixiang_wenzi.setTextColor(0xFF999999);
            setdata();
        } else if ("3".equals(tag)) {
            super.setTitle("还款");
            data_toubu = "恭喜您，还款成功";
            data_info = "本次还款" + pay + "元。";
            setdata();
        } else if ("4".equals(tag)) {
            super.setTitle("点赞");
            super.setRight("分享", 0);
            data_toubu = "恭喜您，点赞成功";
            data_info = "本次消费" + pay + "元。";
            setdata();
        } else if ("5".equals(tag)) {
            super.setTitle("提额金");
            // Tags "5" and "6" show pay as the whole header text, and only "6" switches to the
            // failure image.
            data_toubu = pay;
            data_info = "如有疑问请联系客服。";
            tixiang_wenzi.setTextColor(0xFF999999);
            setdata();
        } else if ("6".equals(tag)) {
            super.setTitle("提额金");
            data_toubu = pay;
            data_info = "如有疑问请联系客服。";
            tixiang_wenzi.setTextColor(0xFF999999);
            tixiang.setImageResource(R.drawable.shibai);
            setdata();
        } else if ("7".equals(tag)) {
            super.setTitle("支付成功");
            data_toubu = "恭喜您，支付成功";
            data_info = "本次消费" + pay + "元。";
            setdata();
        }

    }

    /**
     * Writes the header text into tixiang_wenzis and the detail line into tixiang_wenzi; each
     * branch in onResume sets both strings before calling it.
     */
    private void setdata() {
        tixiang_wenzis.setText(data_toubu);
        tixiang_wenzi.setText(data_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared count so that the next instance created after this one is destroyed
        // passes the check in initView.
        instanceCount = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.start) {
            try {
                // tag is null when launched without a tag, and the equals call then throws; the
                // empty catch swallows it so the audit handling below still runs.
                if (tag.equals("7")) {
                    Log.i("aasd", "ordersOrderNoLists=" + ordersOrderNoLists);
                    // "0" closes the shopping-info screens; any other value switches the main tabs
                    // to index 2 with main_my checked, closes the shopping screens and opens the
                    // order details.
                    if (ordersOrderNoLists.equals("0")) {
                        finish();
                        ExitClient.exitClienShoppinginfo();
                    } else {
                        finish();
                        New_Shopping_Web_InfoActivity.mTabHost = MainActivity.getmTabHost();
                        New_Shopping_Web_InfoActivity.mTabHost.setCurrentTab(2);
                        Log.i("aasdrr", "New_Shopping_Web_InfoActivity.mTabHost=" + New_Shopping_Web_InfoActivity.mTabHost.getCurrentTab());
                        MainActivity.main_radio.check(R.id.main_my);
                        ExitClient.exitClienShopping();
                        Log.i("aasd", "ordersOrderNoLists=" + ordersOrderNoLists);
                        Shopping_Order_InfoActivity.lanuch(this, ordersOrderNoLists);
                    }
                }
            } catch (Exception e) {
            }


            // Runs after the tag "7" block whatever that block did; tag "7" launches carry no
            // registration info, so they reach the null branch here as well.
            try {
                if (mianXiQia_Register_inFO == null) {
                    finish();
                    ExitClient.exitClient();
                } else if (mianXiQia_Register_inFO.getAuthStatus().equals(
                        "03")) {
                    Authentication_With_Real_NameActivity.lanuch(
                            Pending_AuditActivity.this,
                            mianXiQia_Register_inFO, "0");
                    finish();
                } else if (mianXiQia_Register_inFO.getOpenAccountFlag()
                        .equals("0")) {
                    finish();
                    getOpen_An_Account();
                } else {
                    // Tag "7" with registration info returns to the home tab with main_home
                    // checked after closing the shopping screens.
                    if ("7".equals(tag)) {
                        finish();
                        ExitClient.exitClienShopping();
                        New_Shopping_Web_InfoActivity.mTabHost = MainActivity.getmTabHost();
                        New_Shopping_Web_InfoActivity.mTabHost.setCurrentTab(0);
                        MainActivity.main_radio.check(R.id.main_home);
                        finish();

                    } else {
                        finish();
                        ExitClient.exitClient();
                    }
                }
            } catch (Exception e) {
                finish();
                ExitClient.exitClient();
            }

        } else if (id == R.id.header_right_tv) {
            // Both header right ids open the share screen; tag "4" adds the "分享" header action.
            Share_Activity.lanuch(Pending_AuditActivity.this);
        } else if (id == R.id.header_right_iv) {
            Share_Activity.lanuch(Pending_AuditActivity.this);
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * Asks the server to open an account for the current member, business-area account and
     * business area, with a progress dialog shown from onStart until a reply or error arrives.
     */
    private void getOpen_An_Account() {

        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getOpen_An_Account(UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {

                    @Override
                    public void onStart() {
                        Pending_AuditActivity.this
                                .showProgress("");
                    }

                    @Override
                    public void onError(Object error) {
                        Pending_AuditActivity
                                .this.cancelProgress();
                        if (error != null) {
                            Pending_AuditActivity
                                    .this.showToastMessage(error
                                    .toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object result) {
                        Pending_AuditActivity
                                .this.cancelProgress();
                        Log.i("aasd", "o=" + result.toString());
                        String code = MianXiQia_Request.getcode(result
                                .toString());
                        MianXiQia_Request.getmsg(result
                                .toString());
                        // Only "000000" counts as success, but both outcomes end the same way: all
                        // tracked activities are closed and this one finishes.
                        if (code.equals("000000")) {
                            try {
                                ExitClient.exitClient();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            finish();
                            ExitClient.exitClient();
                        }

                    }
                });
    }

    @Override
    public void onClick(Dialog mDialog, boolean flag, boolean isForce) {
        super.onClick(mDialog, flag, isForce);
        mDialog.dismiss();
        if (flag) {
            goSetting();
        }
    }
}
