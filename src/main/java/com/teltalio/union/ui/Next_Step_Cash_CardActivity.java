/*
 * Completes adding a bank card by choosing business types and sending them to the server. lanuch
 * can open the screen bare or with the request parameters, receive flag, card number, bank list
 * and registration info. initView reads them, registers the screen in ExitClient.activityListCard,
 * and hides the huitongyewu section unless the registration info has an OpenAccountFlag of "1".
 * The wancheng button builds a comma-separated BussinessType from the checkboxes and calls
 * bindBank_setcardbuss. That call's response either reports an error, goes back, or closes the
 * card screens or routes to the password or audit screen depending on receive and SetPasswordFlag.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Next_Step_Cash_CardActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private CheckBox tixian_id;
    private CheckBox boy_id;
    private User user;
    private String receive;
    private RadioGroup tutongka_id;
    private String BussinessType = "";
    private String bindBankList;
    private Button wancheng;
    private LinearLayout huitongyewu;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private String Bank_card_number, RequestParam;

    /**
     * Opens the screen with no extras, so receive and the card number are null and the huitongyewu
     * section is hidden. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this
     * activity forward instead of stacking a new one.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Next_Step_Cash_CardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

    }

    public static void lanuch(Context context, String RequestParam, String receive, MianXiQia_Register_InFO mianXiQia_Register_inFO, String bindBankList, String Bank_card_number) {

        Intent intent = new Intent(context, Next_Step_Cash_CardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The "" + concatenation stores null arguments as the text "null". A null receive
        // therefore reads back as "null" and does not match "1" in the success handler.
        intent.putExtra("RequestParam", "" + RequestParam);
        intent.putExtra("receive", "" + receive);
        intent.putExtra("Bank", "" + Bank_card_number);
        intent.putExtra("bindBankList", "" + bindBankList);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.next_step_cash_card_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("添加银行卡");
        // Registering here lets the ExitClient.exitClienCard call after a successful bind act on
        // this screen together with the others in that list.
        ExitClient.activityListCard.add(this);
        user = UnionApplication.getCurrentUser();
        receive = getIntent().getStringExtra("receive");
        bindBankList = getIntent().getStringExtra("bindBankList");
        Bank_card_number = getIntent().getStringExtra("Bank");
        RequestParam = getIntent().getStringExtra("RequestParam");
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");


        tutongka_id = (RadioGroup) findViewById(R.id.tutongka_id);
        tixian_id = (CheckBox) findViewById(R.id.tixian_id);
        boy_id = (CheckBox) findViewById(R.id.boy_id);
        huitongyewu = (LinearLayout) findViewById(R.id.huitongyewu);
        wancheng = (Button) findViewById(R.id.wancheng);
        wancheng.setOnClickListener(this);
        // The registration info may be absent when launched without it; the section is then
        // hidden. The extra-business section is shown only when the flag is "1".
        if (mianXiQia_Register_inFO == null || !mianXiQia_Register_inFO.getOpenAccountFlag().equals("1")) {
            huitongyewu.setVisibility(View.GONE);
        }
    }

    private void bindBank_setcardbuss(String BussinessType, String CardType, String IsAdd, String Bank_card_number) {
        // Sends the member, account and area IDs from UnionApplication together with the given
        // arguments. A progress dialog is shown on start and cancelled on both error and
        // completion.
        getApi().bindBank_setcardbuss(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), BussinessType, CardType, IsAdd, Bank_card_number, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在绑定银行卡...");
            }

            @Override
            public void onError(Object o) {
                cancelProgress();
                // A null error object cancels the progress dialog without showing any message.
                if (o != null) {
                    showToastMessage(o.toString());
                }

            }

            @Override
            public void onCompelete(Object o) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) o;
                // Flag 0 shows the server message and stays on this screen. Flag 36 shows it and
                // goes back. Any other flag is treated as success and marks the result RESULT_OK.
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                } else if (mResponse.flag == 36) {
                    showToastMessage(mResponse.errorMessage);
                    doBack();
                } else {
                    setResult(RESULT_OK);
                    // With receive "1", or with no registration info, the screen finishes and the
                    // card screens are closed through ExitClient.
                    if (receive != null && receive.equals("1")) {
                        finish();
                        ExitClient.exitClienCard();
                    } else if (mianXiQia_Register_inFO != null) {
                        // A SetPasswordFlag of "0" opens the payment password screen, and "1"
                        // opens the pending audit screen with "1". Any other value leaves this
                        // screen open with only the result set.
                        if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {//未设置支付密码
                            Payment_PasswordActivity.lanuch(Next_Step_Cash_CardActivity.this, mianXiQia_Register_inFO);
                        } else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")) {//已设置支付密码-审核中
                            Pending_AuditActivity.lanuch(Next_Step_Cash_CardActivity.this, mianXiQia_Register_inFO, "1");
                        }
                    } else {
                        finish();
                        ExitClient.exitClienCard();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.header_left) {
            doBack();

        } else if (id == R.id.wancheng) {
            tixian_id = (CheckBox) findViewById(R.id.tixian_id);
            boy_id = (CheckBox) findViewById(R.id.boy_id);
            // Reset on every tap so that repeated presses do not pile up values. Both boxes
            // checked with the section visible gives "1,2", only tixian_id gives "2", and neither
            // gives an empty string.
            BussinessType = "";
            if (boy_id.isChecked()) {
                BussinessType = "1";
            }
            // tixian_id counts only while huitongyewu is visible, so a checked box in a hidden
            // section is ignored.
            if (huitongyewu.getVisibility() == View.VISIBLE && tixian_id.isChecked()) {
                if (TextUtils.isEmpty(BussinessType)) {
                    BussinessType += "2";
                } else {
                    BussinessType += "," + "2";
                }
            }
            Log.i("aasd", "aaa=" + BussinessType);
            // CardType is always "2" and IsAdd is always "true" from this screen; only the
            // business types vary.
            bindBank_setcardbuss(BussinessType, "2", "true", Bank_card_number);
        }
    }

    /**
     * ============================================================================
     * 内部方法
     * ============================================================================
     */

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
