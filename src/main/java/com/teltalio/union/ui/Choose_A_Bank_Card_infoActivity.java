/*
 * Shows the member's bound bank card, lets the user request an SMS code, and submits a
 * card-binding request. getData runs on every onResume, parses the getMBank response into mBank,
 * and setInfo copies mBank's fields into the form. The shouquan button turns the form and mBank's
 * card number into a one-element JSON array and sends it with the typed code through
 * getRelated_Bank_Cards. That call's reply either moves on to another screen, chosen by
 * mianXiQia_Register_inFO, or opens a dialog. Tapping daoshujishi requests the code, and a MyCoun
 * countdown keeps that view disabled for 60 seconds.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.BindBankCardBean;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Choose_A_Bank_Card_infoActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "UpdateUserinfo";
    private TextView cash_diqu;
    private TextView yinhang_name;
    private ImageView header_right_iv;
    private LinearLayout show_mianxika_gongneng;
    private LinearLayout yinhangkahao;
    private EditText name_yonghu;
    private EditText ID_number;
    private EditText Bank_card_number;
    private EditText Bank_branch;
    private EditText branch;
    private EditText yanzhengma;
    private TextView daoshujishi;
    private LinearLayout shezhes;
    /**
     * Integer form of mBank's status string. It is reassigned on each successful getData and
     * passed to setInfo.
     */
    private int status;
    /**
     * Stays null until a getData response with a non-empty data object arrives. The shouquan
     * branch checks it and fetches again instead of submitting when it is still null.
     */
    private BankCard mBank = null;
    private TextView bankcardno;
    private EditText phone_number;
    private Button jaiqi;
    private Button shouquan;
    private List<BindBankCardBean> list_BindBankCardBean;
    private BindBankCardBean bindBankCardBean;
    /**
     * Taken from the intent extra and may be null. It decides whether show2 appears, where a
     * successful bind navigates, and what the failure dialog hands to My_Cash_Card_Activity.
     */
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private LinearLayout zanbuxuyao;
    private LinearLayout yinhang_addess;
    private LinearLayout show2;
    /**
     * A new timer is created after each successful code request. While it runs, the daoshujishi
     * view is disabled, so another request cannot start until onFinish re-enables it.
     */
    private MyCoun myCoun;
    private TextView yinhang_names;
    private TextView cash_card_zhuangtai;
    private TextView header_right_quxiao;

    /**
     * Puts no extras on the intent, so mianXiQia_Register_inFO is null here and a successful bind
     * ends with finish().
     */
    public static void lanuch(Context where) {
        Intent _intent = new Intent(where, Choose_A_Bank_Card_infoActivity.class);
        where.startActivity(_intent);
    }

    /**
     * Puts the registration info under the same key that initView reads, plus a "receive" string
     * extra.
     */
    public static void lanuch(Context where, MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive) {
        Intent _intent = new Intent(where, Choose_A_Bank_Card_infoActivity.class);
        Bundle mBundle = new Bundle();
        // The key must match the getSerializableExtra call in initView, or the info arrives as
        // null.
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        _intent.putExtras(mBundle);
        _intent.putExtra("receive", receive);
        where.startActivity(_intent);
    }

    /**
     * initView reads the "MianXiQia_Register_InFO" extra. When it is absent, as with the
     * no-argument lanuch, the bound-card block stays hidden.
     */
    public static void lanuch(Context where, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent _intent = new Intent(where, Choose_A_Bank_Card_infoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        _intent.putExtras(mBundle);
        where.startActivity(_intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_a_bank_card_info;
    }

    @Override
    protected void initView() {
        super.setTitle("银行卡");
        // The screen opens with several EditTexts, and this keeps the soft keyboard hidden until
        // the user taps one.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ExitClient.activityList.add(this);
        shouquan = (Button) findViewById(R.id.shouquan);
        jaiqi = (Button) findViewById(R.id.jaiqi);
        bankcardno = (TextView) findViewById(R.id.bankcardno);
        yinhang_names = (TextView) findViewById(R.id.yinhang_names);


        // Both buttons route into onClick(View), which dispatches on the view id.
        jaiqi.setOnClickListener(this);
        shouquan.setOnClickListener(this);

        // Read before the show2 check at the end of this method, which depends on it.
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        cash_diqu = (TextView) findViewById(R.id.cash_diqu);
        yinhang_name = (TextView) findViewById(R.id.yinhang_name);
        header_right_iv = (ImageView) findViewById(R.id.header_right_iv);
        show2 = (LinearLayout) findViewById(R.id.show2);
        yinhang_addess = (LinearLayout) findViewById(R.id.yinhang_addess);
        show_mianxika_gongneng = (LinearLayout) findViewById(R.id.show_mianxika_gongneng);
        yinhangkahao = (LinearLayout) findViewById(R.id.yinhangkahao);
        name_yonghu = (EditText) findViewById(R.id.name_yonghu);
        ID_number = (EditText) findViewById(R.id.ID_number);

        Bank_card_number = (EditText) findViewById(R.id.Bank_card_number);
        Bank_branch = (EditText) findViewById(R.id.Bank_branch);
        branch = (EditText) findViewById(R.id.branch);
        phone_number = (EditText) findViewById(R.id.phone_number);
        daoshujishi = (TextView) findViewById(R.id.daoshujishi);
        daoshujishi.setOnClickListener(this);
        shezhes = (LinearLayout) findViewById(R.id.shezhes);
        shezhes.setOnClickListener(this);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        list_BindBankCardBean = new ArrayList<BindBankCardBean>();
        // The registration info may be absent. The
        // bound-card block show2 is shown only when the flag is "1".
        if (mianXiQia_Register_inFO != null && "1".equals(mianXiQia_Register_inFO.getBindBankCardFlag())) {
            show2.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, not only once in initView, so the form is refilled when
        // the user returns from screens this activity starts.
        getData();

    }

    /**
     * Loads the current bound card using the member, account and area IDs held by
     * UnionApplication. onStart shows a progress indicator, and both onError and onCompelete
     * cancel it before acting.
     */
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
                // A flag of 0 only shows the server's error text; mBank and the form keep their
                // earlier values.
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                } else {
                    JSONObject jsonObject = (JSONObject) mResponse.data;
                    // A null or empty data object shows the error text and closes the screen, so
                    // this screen stays open only when card data comes back.
                    if (jsonObject != null && jsonObject.length() > 0) {
                        mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
                        // Integer.parseInt throws NumberFormatException when the status string is
                        // not an integer, for example an empty string.
                        status = Integer.parseInt(mBank.getStatus());
                        setInfo(status);
                    } else {
                        showToastMessage(mResponse.errorMessage);
                        finish();
                    }
                }

            }
        });
    }

    /**
     * Fills the form from mBank. The parameter is not read in this body; mBank alone decides
     * between filling the views and going back.
     */
    private void setInfo(int status) {
        if (mBank != null) {
            name_yonghu.setText(mBank.getCardHolder());
            ID_number.setText(mBank.getIDs());
            Bank_card_number.setText(mBank.getBankCard());
            // The two branch strings are joined with no separator, so "A" and "B" show as "AB".
            // The branch field below shows the second string alone.
            Bank_branch.setText(mBank.getFenHang() + mBank.getZhiHang());
            branch.setText(mBank.getZhiHang());
            phone_number.setText(mBank.getMobilePhone());
            // Province and city are joined with " - ", so "P" and "C" show as "P - C".
            cash_diqu.setText(mBank.getProvince() + " - " + mBank.getCity());
            yinhang_name.setText(mBank.getBankName());
            // Appending "" turns whatever the formatter returns into a String; a null result would
            // display as "null".
            bankcardno.setText(StringUtil.formatBankCardNumber4End(mBank.getBankCard()) + "");
            yinhang_names.setText(mBank.getBankName());
        } else {
            // With no card loaded, the screen goes back instead of showing empty fields.
            doBack();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                doBack();
                break;

            case R.id.jaiqi:
                // Toggles the show_mianxika_gongneng section and swaps the switch drawable to
                // match. That section's visibility is the gate the shouquan case checks first.
                if (show_mianxika_gongneng.getVisibility() == View.GONE) {
                    show_mianxika_gongneng.setVisibility(View.VISIBLE);
                    jaiqi.setBackgroundResource(R.drawable.huixiaka_huadong_kaiqi);
                } else {
                    show_mianxika_gongneng.setVisibility(View.GONE);
                    jaiqi.setBackgroundResource(R.drawable.huixiaka_huadong_guanbi);
                }

                break;
            case R.id.shouquan:
                // Submitting needs two things, checked in order: the section is open, and mBank is
                // loaded. If mBank is null, this tap only starts a new fetch, and the user must
                // tap again to submit.
                if (show_mianxika_gongneng.getVisibility() == View.GONE) {
                    showToastMessage("请绑定汇通卡");
                } else if (mBank == null) {
                    getData();
                } else {
                    bindBankCardBean = new BindBankCardBean();
                    bindBankCardBean.setBankCardNo(mBank.getBankCard());
                    bindBankCardBean.setBusinessType("01");
                    // The payload is an array holding one object. Name, ID number and phone come
                    // from the EditTexts, so edits to them are sent. The card number comes from
                    // mBank, not from Bank_card_number.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("idCardName", name_yonghu.getText().toString() + "");
                        jsonObject.put("idCardNo", ID_number.getText().toString() + "");
                        jsonObject.put("mobilePhone", phone_number.getText().toString() + "");
                        jsonObject.put("bankCardNo", mBank.getBankCard());
                        jsonObject.put("businessType", "01");
                        jsonArray.put(jsonObject);
                        Log.i("aasd", "List<BindBankCardBean> fields=" + jsonObject.length());
                        Log.i("aasd", "List<BindBankCardBean> size=" + jsonArray.length());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The typed verification code is passed as entered; nothing here checks that
                    // it is non-empty.
                    getRelated_Bank_Cards(jsonArray.toString(), yanzhengma.getText().toString());
                }
                break;
            case R.id.daoshujishi:
                // Unlike the binding payload, this request reads the card number from the
                // Bank_card_number field, together with the typed phone number.
                Get_SMS_Verifier(Bank_card_number.getText().toString(), phone_number.getText().toString());
                break;

        }


    }

    /**
     * Sends the card JSON and verification code. The reply is read as a string and split by
     * MianXiQia_Request into a code and a message, and the code chooses the outcome.
     */
    private void getRelated_Bank_Cards(String BankCardInfo, String VerificationCode) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getRelated_Bank_Cards(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), BankCardInfo, VerificationCode, new ApiListener() {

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
                Log.i("aasd", "o=" + result.toString());
                String code = MianXiQia_Request.getcode(result.toString());
                String msg = MianXiQia_Request.getmsg(result.toString());
                if (code.equals("000000")) {
                    try {
                        showToastMessage("绑定成功");
                        // After code 000000, the password flag chooses the next screen: "0" opens
                        // Payment_PasswordActivity and "1" opens Pending_AuditActivity. Any other
                        // value opens nothing, and in all three cases this screen stays open. A
                        // null flag throws in equals, and the catch below only prints the
                        // exception.
                        if (mianXiQia_Register_inFO != null) {
                            if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
                                Payment_PasswordActivity.lanuch(Choose_A_Bank_Card_infoActivity.this, mianXiQia_Register_inFO);
                            } else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")) {
                                Pending_AuditActivity.lanuch(Choose_A_Bank_Card_infoActivity.this, mianXiQia_Register_inFO, "1");
                            }
                        } else {
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code.equals("010002")) {
                    dialog(msg);

                } else {
                    // Prefixing "" makes a null message display as "null" instead of throwing.
                    showToastMessage("" + msg);
                }
            }
        });
    }

    /**
     * Builds a dialog from a custom layout with three actions: dial a number, close, or go edit
     * the card details.
     */
    private void dialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_shouquamnshibai, null);
        final Dialog dialog = new AlertDialog.Builder(this, R.style.dialogs).create();
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Tapping outside does not close the dialog. Only the quxiao container and the cancel view
        // dismiss it; submit leaves it open.
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout quxiao = (LinearLayout) view.findViewById(R.id.quxiao);
        quxiao.setVisibility(View.VISIBLE);
        TextView quxiao_title = (TextView) view.findViewById(R.id.title);
        TextView quxiao_content = (TextView) view.findViewById(R.id.content);
        quxiao_content.setText("" + msg);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call
                // and needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mianxiqie_phone)));
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The cancel view is relabelled here. It opens My_Cash_Card_Activity with the registration
        // info and "1", then dismisses the dialog.
        cancel.setText("修改银行卡信息");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                My_Cash_Card_Activity.lanuch(Choose_A_Bank_Card_infoActivity.this, mianXiQia_Register_inFO, "1");
                dialog.dismiss();
            }
        });

    }

    private void dialogtishi() {

        View mView = LayoutInflater.from(this).inflate(R.layout.diglog_payment_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(mView);
        // AlertDialog can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard away from its
        // window. Clearing the flag lets inputs in the custom view receive text.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        Button jixu = (Button) mView.findViewById(R.id.jixu);
        jixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
    }

    /**
     * Requests a code using only the card number. It reads the reply with getcode and getmsg and
     * treats 000000 as success, then starts the same 60-second countdown as Get_SMS_Verifier.
     */
    private void getGet_SMS_Verifier(String CardNumber) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getGet_SMS_Verifier(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), CardNumber, new ApiListener() {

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
                Log.i("aasd", "o=" + result.toString());
                String code = MianXiQia_Request.getcode(result.toString());
                String msg = MianXiQia_Request.getmsg(result.toString());
                if (code.equals("000000")) {
                    try {
                        showToastMessage("发送成功");
                        // 60000 ms total with a 1000 ms interval gives one tick about every
                        // second. The view stays disabled until onFinish re-enables it.
                        myCoun = new MyCoun(60000, 1000, daoshujishi);
                        daoshujishi.setEnabled(false);
                        myCoun.start();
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
     * The code-request path used by the daoshujishi tap. It sends both card number and phone
     * number, reads the reply with the getshangquancode and getshangquaninfo parsers, and counts
     * only code 1000 as success.
     */
    private void Get_SMS_Verifier(String CardNumber, String MobilePhone) {
        getApi().bankcardauthenticationsmscode(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), CardNumber, MobilePhone, new ApiListener() {

            @Override
            public void onStart() {
                showProgress("正在发送验证码...");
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
                Log.i("aasd", "mResponse=" + result.toString());
                String code = MianXiQia_Request.getshangquancode(result.toString());
                String msg = MianXiQia_Request.getshangquaninfo(result.toString());
                if (code.equals("1000")) {
                    try {
                        showToastMessage("发送成功");
                        myCoun = new MyCoun(60000, 1000, daoshujishi);
                        daoshujishi.setEnabled(false);
                        myCoun.start();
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

    @Override
    public void onClick(Dialog dialog, boolean confirm, boolean isForces) {
        super.onClick(dialog, confirm, isForces);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }

    /**
     * A non-static inner countdown that writes to the TextView it is given. onTick shows the
     * remaining seconds, and onFinish restores the label and re-enables the view.
     */
    public class MyCoun extends CountDownTimer {
        TextView tv;

        public MyCoun(long millisInFuture, long countDownInterval, TextView daoshujishi) {
            super(millisInFuture, countDownInterval);
            tv = daoshujishi;
        }

        @Override
        public void onFinish() {
            Log.i("aasd", "111");
            // Restores the request label and re-enables the view disabled when the code was sent,
            // so the user can ask for a new code.
            tv.setText("发送验证码");
            tv.setEnabled(true);

        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, so this gives whole seconds, for example 59400
            // gives 59.
            int seconds = (int) millisUntilFinished / 1000;
            tv.setText("获取动态码" + "(" + seconds + ")");
        }
    }


}
