/*
 * Lets the user enter an amount to withdraw, checks it against the first amount passed by the
 * launcher, then asks the server about the user's bound bank card and routes on the status it
 * returns. lanuch puts three display strings and a serialized MianXiQia_Register_InFO into the
 * intent, and initView reads them back, fills the labels and installs a watcher that keeps the
 * amount field in money format. On submit, querybanklinenumber runs, and its callback opens the
 * borrowing screen, a review-pending notice or a bind-card prompt. The header's right button opens
 * a customer-service dialog that prefills the phone dialer.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Cash_LoansActivity extends BaseFragmentRequestPermissionActivity {
    private TextView head_address_add;
    private static String TAG = "UpdateUserinfo";
    private Button upload_ziliao;
    private EditText shenfenzhengedit;
    private TextView tixing;
    private TextView dierge;
    private TextView disange;

    /**
     * Filled from each bind-card query response in onCompelete.
     */
    private String Status ;
    private String FailInfo ="";
    private String canTakeOutQuota;
    /**
     * Raw intent extras from lanuch; getCanTakeOutQuota is also the limit that a submitted amount
     * is checked against.
     */
    String getCanTakeOutQuota;
    String getCashAccountTakeOutQuota;
    String getTotalCreditQuota;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;

    /**
     * Opens the screen without extras, so the amounts and register info read in initView are null.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Cash_LoansActivity.class);
        context.startActivity(intent);
    }
    /**
     * The first string is shown as the withdrawable amount and becomes the submit limit; the
     * second and third are shown as the cash-account and assessed-account amounts. The register
     * info travels as a Serializable extra and is later handed to My_Cash_Card_Activity.
     */
    public  static  void lanuch(Context context,String getCanTakeOutQuota,String getCashAccountTakeOutQuota,String getTotalCreditQuota,MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context, Cash_LoansActivity.class);
        intent.putExtra("getCanTakeOutQuota",getCanTakeOutQuota);
        intent.putExtra("getCashAccountTakeOutQuota",getCashAccountTakeOutQuota);
        intent.putExtra("getTotalCreditQuota",getTotalCreditQuota);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO",mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cash_loans;
    }

    @Override
    protected void initView() {
        // Registers this screen in ExitClient.activityList and turns the header's right text view
        // into the customer-service button handled in onClick.
        super.setTitle("我要现金");
        ExitClient.activityList.add(this);
        head_address_add = (TextView) findViewById(R.id.header_right_tv);
        head_address_add.setVisibility(View.VISIBLE);
        head_address_add.setText("客服");
        head_address_add.setOnClickListener(this);
        upload_ziliao = (Button) findViewById(R.id.upload_ziliao);
        upload_ziliao.setOnClickListener(this);
        shenfenzhengedit  = (EditText) findViewById(R.id.shenfenzhengedit);
        tixing = (TextView) findViewById(R.id.tixing);
        dierge = (TextView) findViewById(R.id.dierge);
        disange = (TextView) findViewById(R.id.disange);
        getCanTakeOutQuota = getIntent().getStringExtra("getCanTakeOutQuota");
        getCashAccountTakeOutQuota = getIntent().getStringExtra("getCashAccountTakeOutQuota");
        getTotalCreditQuota = getIntent().getStringExtra("getTotalCreditQuota");
        tixing.setText("可提现金额￥ " + getCanTakeOutQuota);
        dierge.setText("现金账户￥ " + getCashAccountTakeOutQuota);
        disange.setText("第三方评估账户￥ " + getTotalCreditQuota);
         mianXiQia_Register_inFO  = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");

        // Keep at most two decimals, add a leading 0 before ".", and drop leading zeros
        shenfenzhengedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // The digits after the point are the length minus one minus the point's index.
                    // Example: "12.345" gives 6-1-2 = 3 > 2, so it is cut to "12.34" with the
                    // cursor at the end. setText fires this watcher again, but the shorter text
                    // passes every check unchanged.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        shenfenzhengedit.setText(s);
                        shenfenzhengedit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point; substring(0) is the
                // whole trimmed text, so only exactly "." matches.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    shenfenzhengedit.setText(s);
                    shenfenzhengedit.setSelection(2);
                }

                // A leading 0 followed by anything but a point, such as "05", is cut back to "0",
                // while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        shenfenzhengedit.setText(s.subSequence(0, 1));
                        shenfenzhengedit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left:
                doBack();
                break;
            case R.id.upload_ziliao:
                //提现金额
                String pay = shenfenzhengedit.getText().toString();
                // Checks run in order: empty text first, then the zero forms the watcher lets
                // through ("0.", "0.0", "0.00" and "0"), then the limit.
                if (!TextUtils.isEmpty(pay)) {
                    if (pay.equals("0.") ||
                            pay.equals("0.00") ||
                            pay.equals("0.0")) {
                        showToastMessage("请输入金额");
                        return;
                    } else if (pay.equals("0")) {
                        showToastMessage("可提现额度不能为0");
                        return;
                    }
                    // Equal amounts pass. Example: a limit of "500" with "120.5" leaves 379.5 and
                    // queries the card, while "600" leaves -100 and shows a toast.
                    double quota = Double.valueOf(getCanTakeOutQuota);
                    double amount = Double.valueOf(pay);
                    if (quota - amount >= 0) {
                        querybanklinenumber(pay);
                    } else {
                        showToastMessage("不能超过可提现金额！");
                        return;
                    }
                } else {
                    showToastMessage("请输入金额");
                    return;
                }
                break;

            case R.id.header_right_tv:
                dialog();
                break;
        }
    }

    private void querybanklinenumber(final String pay) {
        // pay is captured so the success branch can forward the amount. The progress shown in
        // onStart is cancelled first in both onError and onCompelete.
        getApi().querybindcard(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                // A null error object closes the progress without a message.
                if(o != null){
                    showToastMessage(o.toString());
                }

            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                Log.i("aasd","o="+o.toString());
                try {
                    // "1000" opens Recognition_Of_BorrowingActivity with "2" and the amount,
                    // "1001" shows the review-pending notice and "1002" the bind-card prompt; ""
                    // or any other code does nothing. A parse failure, or a null Status (a switch
                    // on a null String throws), ends in the network toast.
                    Status = MianXiQia_Request.getStatus(o.toString());
                    FailInfo = MianXiQia_Request.getFailInfo(o.toString());
                    switch (Status) {
                        case "1000":
                            Recognition_Of_BorrowingActivity.lanuch(Cash_LoansActivity.this, "2", pay);
                            break;
                        case "1001":
                          dialogtishis();
                            break;
                        case "1002":
                            dialogtishi();
                            break;
                        case "":
                            break;
                    }
                }catch (Exception e){
                    showToastMessage("对不起，请检查网络！");
                }
            }
        });
    }

    private void dialogtishi() {
        View view = LayoutInflater.from(this).inflate(R.layout.diglog_card_tishi, null);
        // The custom view is set after show(), because AlertDialog installs its own content when
        // it is first shown and would replace a view set earlier.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//输入框软键盘
        dialog.setCanceledOnTouchOutside(false); //点击空白处弹不出
        Button jixu = (Button) view.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen after opening the card screen, so going back from there
                // skips it.
                My_Cash_Card_Activity.lanuch(Cash_LoansActivity.this,mianXiQia_Register_inFO,"1");
                finish();
                dialog.dismiss();
            }
        });
        Button likai = (Button) view.findViewById(R.id.likai);
        likai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving only closes the prompt; the entered amount stays in the field.
                dialog.dismiss();
            }
        });
    }
    private void dialogtishis() {
        // Reuses the bind-card prompt layout with its message and confirm label replaced.
        View view = LayoutInflater.from(this).inflate(R.layout.diglog_card_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//输入框软键盘
        dialog.setCanceledOnTouchOutside(false); //点击空白处弹不出
        Button jixu = (Button) view.findViewById(R.id.jixu);
        TextView t = (TextView) view.findViewById(R.id.neirong);
        t.setText("您绑定的银行卡正在审核中请耐心等待！");
        jixu.setText("确定");
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button likai = (Button) view.findViewById(R.id.likai);
        // With likai gone, jixu is the only visible button, and it closes the notice while the
        // user stays on this screen.
        likai.setVisibility(View.GONE);
        likai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false); //点击空白处弹不出
        // title and content use ids from the com.geetest.sdk and com.teltalio.payplugin R classes,
        // so these lookups find views only if dialog_phone carries those ids.
        TextView title = (TextView) view.findViewById(com.geetest.sdk.R.id.title);
        title.setText("联系客服");
        TextView content = (TextView) view.findViewById(com.teltalio.payplugin.R.id.content);
        content.setText("tel:" + getString(R.string.mianxiqie_phone));
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // ACTION_DIAL only fills in the number, so no call
                                          // permission is needed and the user places the call; the
                                          // dialog stays open.
                                          Intent localIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getString(R.string.mianxiqie_phone)));
                                          localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                          startActivity(localIntent);
                                      }
                                  }
        );
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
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
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }
}
