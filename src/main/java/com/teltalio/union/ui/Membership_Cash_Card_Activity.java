/*
 * Lets a member add a withdrawal bank card or change the one already on file, then registers it as
 * a member card and routes to the next step. On start, initView reads the launch extras, getData
 * asks the server for the saved card, and sigin refreshes the sign-in data. The save path runs
 * judge(), then submitCard(), then addBank(): when no card was loaded, an SMS code must first pass
 * getVerify_SMS_Verifier, and only then is the card bound; otherwise it is changed directly. After
 * a successful bind or change, addBank_huiyuan registers the card and picks the next screen. The
 * region comes from the static My_Cash_Card_Activity.Cash_Provice and Cash_City fields, and the
 * bank code comes from the BankActivity result.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.BindBankCardBean;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.view.NormalDialog;
import com.teltalio.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的银行卡修改页面
public class Membership_Cash_Card_Activity extends BaseFragmentActivity implements View.OnClickListener, NormalDialog.NormalDialogListener {
    /**
     * onActivityResult matches this value to recognise the reply from BankActivity, which both the
     * bank row and the address row start.
     */
    private static final int BANK_REQUESTCODE = 10;
    private ImageView header_left;
    private LinearLayout yinhang_addess, tixianka, shezhe, shezhes, dianji_yinhangka;
    private Button add_card_data;
    private EditText name_yonghu, ID_number, Bank_card_number, Bank_branch, branch, phone_number, yanzhengma;
    /**
     * These snapshots are filled by judge(). addBank reads them instead of the live fields, so
     * judge() must run first. receive comes from the intent: when it is empty the authorisation
     * row is shown and the checkbox must be ticked, and when it is "1" the screen closes after a
     * successful save.
     */
    private String name_yonghu_txt, ID_number_txt, Bank_card_number_txt, Bank_branch_txt, phone_number_txt, bankCode, receive;
    private String cash_diqu_txt, branch_txt;
    private TextView cash_diqu, yinhang_name, daoshujishi, header_right_quxiao;
    private LinearLayout yinhangkahao;
    private String yinhang_name_tex;
    /**
     * A null value means the server returned no card, which selects the add path (SMS check, then
     * bindBank, id "0"). A non-null value selects the change path (changeBank with the card's id).
     */
    private BankCard mBank = null;
    private NormalDialog normalDialog;
    private MemberCard userCard;
    private static String TAG = "activity_cash_card";
    private MyCoun myCoun;
    private String bankCity, bankProvince;
    private CheckBox boy_id;
    private RadioGroup radioGroup_sex_id;
    private int tag_id = 0;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private CustomerAsyncTask signTask = null;
    private BindBankCardBean bindBankCardBean;//银行卡信息


    @Override
    protected int getLayoutId() {

        return R.layout.activity_membership_cash_card;
    }

    /**
     * Passes no extras, so receive and the register info stay null and the authorisation checkbox
     * becomes required.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Membership_Cash_Card_Activity.class);
        context.startActivity(intent);
    }

    /**
     * The register info drives the routing in addBank_huiyuan, and receive "1" makes the screen
     * finish after a successful bind.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive) {
        Intent intent = new Intent(context, Membership_Cash_Card_Activity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive", receive);
        context.startActivity(intent);
    }


    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context, Membership_Cash_Card_Activity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both statics must be non-empty before the region text is replaced. Because this runs on
        // every resume, a region chosen in Provice_Cash_Activity shows up when the user returns
        // here.
        if (My_Cash_Card_Activity.Cash_Provice.length() > 0 && My_Cash_Card_Activity.Cash_City.length() > 0) {

            cash_diqu.setText("  " + My_Cash_Card_Activity.Cash_Provice + " - " + My_Cash_Card_Activity.Cash_City);

        }


    }

    @Override
    protected void initView() {
        super.setTitle("我的银行卡");
        // Adds this screen to the shared ExitClient list.
        ExitClient.activityList.add(this);
        add_card_data = (Button) findViewById(R.id.add_card_data);
        add_card_data.setOnClickListener(this);
        boy_id = (CheckBox) findViewById(R.id.boy_id);//汇通
        radioGroup_sex_id = (RadioGroup) findViewById(R.id.radioGroup_sex_id);
        tixianka = (LinearLayout) findViewById(R.id.tixianka);
        shezhe = (LinearLayout) findViewById(R.id.shezhe);
        shezhes = (LinearLayout) findViewById(R.id.shezhes);
        daoshujishi = (TextView) findViewById(R.id.daoshujishi);
        daoshujishi.setOnClickListener(this);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);//验证码
        dianji_yinhangka = (LinearLayout) findViewById(R.id.dianji_yinhangka);
        dianji_yinhangka.setOnClickListener(this);
        yinhang_addess = (LinearLayout) findViewById(R.id.yinhang_addess);
        yinhang_addess.setOnClickListener(this);
        yinhangkahao = (LinearLayout) findViewById(R.id.yinhangkahao);
        yinhangkahao.setOnClickListener(this);
        header_left = (ImageView) findViewById(R.id.header_left);
        header_left.setOnClickListener(this);
        cash_diqu = (TextView) findViewById(R.id.cash_diqu);   //开户地址
        yinhang_name = (TextView) findViewById(R.id.yinhang_name);//银行
        name_yonghu = (EditText) findViewById(R.id.name_yonghu);
        StringUtil.setEditTextInhibitInputSpeChatNumber(name_yonghu);//禁止用户姓名输入特殊字符
        ID_number = (EditText) findViewById(R.id.ID_number);
        Bank_card_number = (EditText) findViewById(R.id.Bank_card_number);
        Bank_branch = (EditText) findViewById(R.id.Bank_branch);
        branch = (EditText) findViewById(R.id.branch);
        phone_number = (EditText) findViewById(R.id.phone_number);
        receive = getIntent().getStringExtra("receive");
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        radioGroup_sex_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tag_id = 1;
                Log.i("aasd", "aaa");
            }
        });
        // Pre-ticks the authorisation box when the register info reports the card flag "1".
        if (mianXiQia_Register_inFO != null && mianXiQia_Register_inFO.getBindBankCardFlag().equals("1")) {
            boy_id.setChecked(true);
        }
        // Hides the authorisation row whenever a receive value was passed. addBank applies the
        // same test, so the checkbox is only enforced while the row is visible.
        if (TextUtils.isEmpty(receive)) {
            tixianka.setVisibility(View.VISIBLE);
        } else {
            tixianka.setVisibility(View.GONE);
        }

        // Both requests start on every initView: the card query and the sign-in refresh.
        getData();
        sigin();
    }

    private void getData() {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getMBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在查询银行卡...");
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
                // Flag 0 means no card could be loaded, so the screen switches to add mode and
                // shows both SMS code rows.
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                    kaiqi(0);
                    shezhe.setVisibility(View.VISIBLE);
                    shezhes.setVisibility(View.VISIBLE);
                } else {
                    JSONObject jsonObject = (JSONObject) mResponse.data;
                    if (jsonObject != null && jsonObject.length() > 0) {
                        mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
                        // The card's status must be a decimal integer string, because
                        // Integer.parseInt throws on anything else.
                        status = Integer.parseInt(mBank.getStatus());
                        setInfo(status);
                        kaiqi(1);
                    } else {
                        showToastMessage(mResponse.errorMessage);
                        finish();
                    }

                }


            }

        });

    }


    private void setInfo(int status) {

        // Fills each field from the loaded card. With no card loaded, it leaves the screen through
        // doBack instead.
        if (mBank != null) {
            name_yonghu.setText(mBank.getCardHolder());//持卡人姓名
            ID_number.setText(mBank.getIDs());//身份证号
            Bank_card_number.setText(mBank.getBankCard());//银行账号
            Bank_branch.setText(mBank.getFenHang());
            branch.setText(mBank.getZhiHang());//银行支行
            phone_number.setText(mBank.getMobilePhone());//预留电话
            cash_diqu.setText(mBank.getProvince() + " - " + mBank.getCity());
            yinhang_name.setText(mBank.getBankName());//银行名称
        } else {
            doBack();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_right_iv) {
            kaiqi(1);
        } else if (id == R.id.add_card_data) {
            if (judge() == 1) {
                submitCard();
            }
        } else if (id == R.id.header_right_quxiao) {
            cancelEdit();
        } else if (id == R.id.yinhangkahao) {//开户地址
            // The region screen is not started for a result. The choice comes back through the
            // static fields that onResume reads.
            Intent myIntent = new Intent();
            myIntent = new Intent(this, Provice_Cash_Activity.class);
            startActivity(myIntent);
        } else if (id == R.id.dianji_yinhangka) { //选择银行
            Intent myIntent = new Intent();
            myIntent = new Intent(this, BankActivity.class);
            startActivityForResult(myIntent, BANK_REQUESTCODE);
        } else if (id == R.id.yinhang_addess) {
            Intent myIntent = new Intent();
            myIntent = new Intent(this, BankActivity.class);
            startActivityForResult(myIntent, BANK_REQUESTCODE);
        } else if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.daoshujishi) {
            // Requests a code only when the phone text is exactly 11 characters long. For example,
            // 10 digits only shows the "请输入正确的手机号" toast.
            if (phone_number.getText().toString().length() == 11) {
                getGet_SMS_Verifier(phone_number.getText().toString());
            } else {
                showToastMessage("请输入正确的手机号");
            }


        }
    }

    private void dialogtishi() {
        View view = LayoutInflater.from(this).inflate(R.layout.diglog_payment_tishi, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView so the inflated view replaces the AlertDialog's own
        // content. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard reach inputs inside it.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);//设置点击外部不能取消
        Button jixu = (Button) view.findViewById(R.id.jixu);//继续
        jixu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Set from the loaded card's status in getData.
     */
    int status;

    /**
     * 进入编辑状态
     *
     * @param status 1为修改银行卡，其他为添加银行卡
     */
    private void kaiqi(int status) {

        if (status == 1) {
            add_card_data.setText("修改银行卡");
        } else {
            add_card_data.setText("添加银行卡");
            shezhe.setVisibility(View.VISIBLE);
            shezhes.setVisibility(View.VISIBLE);
        }
        // Both modes end with the submit button and region row shown and the fields editable.
        add_card_data.setVisibility(View.VISIBLE);
        yinhangkahao.setVisibility(View.VISIBLE);

        unlockFields();
    }

    private void submitCard() {
        // Adding a new card requires the SMS code to pass first, and addBank runs only on a
        // "000000" reply. Changing an existing card skips the code check.
        if (mBank == null) {
            getVerify_SMS_Verifier(yanzhengma.getText().toString());//验证码
        } else {
            addBank();
        }

    }

    /**
     * Restores the last loaded card's values and locks the fields. The branch field and the code
     * field stay editable because lockFields() leaves them.
     */
    private void cancelEdit() {
        // Refills the fields from mBank. If no card was loaded, setInfo calls doBack instead.
        setInfo(status);
        yinhang_addess.setVisibility(View.GONE);
        yinhangkahao.setVisibility(View.GONE);
        lockFields();
        showToastMessage("取消编辑");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer write to the button after the
        // screen is gone. Any exception from cancel is swallowed.
        if (myCoun != null) {
            try {
                myCoun.cancel();
            } catch (Exception e) {

            }

        }


    }

    /**
     * 提交绑定或修改银行卡
     */
    private void addBank() {

        String bankBName = yinhang_name_tex;
        String bankNum = Bank_card_number_txt;
        String bankFen = Bank_branch_txt;
        String bankZhi = branch_txt;
        String cardHolder = name_yonghu_txt;
        String bankPhone = phone_number_txt;
        String bankIdNo = ID_number_txt;
        String bankArea = cash_diqu_txt;
        String bankType = "2";
        // City and province use the same test on Cash_City, so both come from the picker or both
        // from the loaded card. If neither source has a value, the fields keep their previous
        // value, which is null at first and prints as "null" in the request.
        if (My_Cash_Card_Activity.Cash_City.length() < 1) {
            if (mBank != null) {
                bankCity = mBank.getCity();
            }
        } else {
            bankCity = My_Cash_Card_Activity.Cash_City;
        }
        if (My_Cash_Card_Activity.Cash_City.length() < 1) {
            if (mBank != null) {
                bankProvince = mBank.getProvince();
            }
        } else {
            bankProvince = My_Cash_Card_Activity.Cash_Provice;

        }

        // The checks run in order, and the first failure shows its message and sends nothing. This
        // is stricter than judge(): it also checks the card number, phone and ID formats, and the
        // authorisation tick when receive is empty.
        if (TextUtils.isEmpty(bankBName)) {
            showToastMessage("请选择开户行");
        } else if (StringUtil.isEmpty(bankNum)) {
            editTextShowError("请输入银行卡号", Bank_card_number);
        } else if (!StringUtil.isBankCardNumber(bankNum)) {
            editTextShowError("请输入正确的银行卡号", Bank_card_number);
        } else if (TextUtils.isEmpty(cardHolder)) {
            editTextShowError("请输入姓名", name_yonghu);
        } else if (!StringUtil.isPhoneNumber(bankPhone)) {
            editTextShowError("请输入正确的手机号", phone_number);
        } else if (!StringUtil.isIDs(bankIdNo)) {
            editTextShowError("请输入正确的身份证号", ID_number);
        } else if (TextUtils.isEmpty(bankArea)) {
            showToastMessage("请选择开户地区");
        } else if (TextUtils.isEmpty(bankArea)) {
            showToastMessage("请选择开户地区");
        } else if (TextUtils.isEmpty(Bank_branch.getText().toString())) {
            showToastMessage("请输入银行分行");
        } else if (TextUtils.isEmpty(branch.getText().toString())) {
            showToastMessage("请输入银行支行");
        } else if (TextUtils.isEmpty(receive) && !boy_id.isChecked()) {
            showToastMessage("请勾选授权汇通卡");
        } else {
            // The card number is written into this static before any request is sent, so it is set
            // even if the bind or change later fails.
            ProfileExtractionActivity.kahao = Bank_card_number.getText().toString();
            String id;
            if (mBank == null) {
                id = "0";
            } else {
                id = mBank.getId();
            }
            try {
                // Falls back to the loaded card's bank code only when none was picked from
                // BankActivity, and treats the text "null" as absent. If mBank is null,
                // getBankCode() throws NullPointerException; the catch swallows it and bankCode
                // stays unchanged.
                if (TextUtils.isEmpty(bankCode) && mBank.getBankCode() != null && !"null".equals(mBank.getBankCode())) {
                    bankCode = mBank.getBankCode();
                }
            } catch (Exception e) {
            }


            // Pairs are joined by "& " with a space and the values are not encoded. For example,
            // card 123 in Shanghai would start "CardNumber=123& ZhiHang=…" and end with "&
            // BankCode=<code>& ID=0" when adding.
            String RequestParam = "CardNumber=" + bankNum + "& ZhiHang=" + bankZhi + "& FenHang=" + bankFen + "& Province=" + bankProvince + "& City=" + bankCity + "& CardHolder=" + cardHolder + "& IDs=" + bankIdNo + "& MobilePhone=" + bankPhone + "& AccountType=" + bankType + "& BankCode=" + bankCode + "& ID=" + id;
            UnionApplication.getCurrentUser().getUserAccount();

            if (mBank == null) {
                getApi().bindBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在绑定银行卡...");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null)
                            showToastMessage(error.toString());
                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) result;
                        // Flag 0 only shows the message and leaves the form as it is. Flag 36
                        // shows the message and leaves the screen. Any other flag counts as
                        // success.
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else if (mResponse.flag == 36) {
                            showToastMessage(mResponse.errorMessage);
                            doBack();
                        } else {
                            // Only the bind path reports RESULT_OK to the caller; the change path
                            // below does not.
                            setResult(Activity.RESULT_OK);
                            if (boy_id.isChecked()) {
                                bindBankCardBean = new BindBankCardBean();
                                bindBankCardBean.setBankCardNo(Bank_card_number.getText().toString());
                                bindBankCardBean.setBusinessType("01");
                                JSONArray jsonArray = new JSONArray();

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("idCardName", name_yonghu.getText().toString());
                                    jsonObject.put("idCardNo", ID_number.getText().toString());
                                    jsonObject.put("mobilePhone", phone_number.getText().toString());
                                    jsonObject.put("bankCardNo", Bank_card_number.getText().toString());
                                    jsonObject.put("businessType", "01");
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The whole JSON array text goes into the parameter named
                                // bindBankList, with an empty verification code.
                                getRelated_Bank_Cards(jsonArray.toString(), "");
                            }

                            // Runs right after the authorisation request is sent, without waiting
                            // for its reply.
                            addBank_huiyuan();
                        }

                    }
                });
            } else {
                getApi().changeBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在修改银行卡...");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null)
                            showToastMessage(error.toString());
                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) result;
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else if (mResponse.flag == 36) {
                            showToastMessage(mResponse.errorMessage);
                            doBack();
                        } else {
                            // Builds the same single-entry authorisation list as the bind path,
                            // read from the live fields.
                            if (boy_id.isChecked()) {
                                bindBankCardBean = new BindBankCardBean();
                                bindBankCardBean.setBankCardNo(Bank_card_number.getText().toString());
                                bindBankCardBean.setBusinessType("01");
                                JSONArray jsonArray = new JSONArray();

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("idCardName", name_yonghu.getText().toString());
                                    jsonObject.put("idCardNo", ID_number.getText().toString());
                                    jsonObject.put("mobilePhone", phone_number.getText().toString());
                                    jsonObject.put("bankCardNo", Bank_card_number.getText().toString());
                                    jsonObject.put("businessType", "01");
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                getRelated_Bank_Cards(jsonArray.toString(), "");
                            }
                            addBank_huiyuan();
                        }

                    }
                });
            }

            // Runs as soon as the request is dispatched, before any reply arrives, so the fields
            // are locked whether the save succeeds or not.
            yinhang_addess.setVisibility(View.GONE);
            yinhangkahao.setVisibility(View.GONE);
            lockFields();
        }


    }

    private void unlockFields() {

        // Each field is made focusable again in touch mode, because setFocusable(false) in
        // lockFields also clears that mode. Each requestFocus moves focus on, so it ends on the
        // code field.
        yinhang_addess.setVisibility(View.VISIBLE);
        name_yonghu.setFocusable(true);
        name_yonghu.setFocusableInTouchMode(true);
        name_yonghu.requestFocus();
        name_yonghu.requestFocusFromTouch();


        ID_number.setFocusable(true);
        ID_number.setFocusableInTouchMode(true);
        ID_number.requestFocus();
        ID_number.requestFocusFromTouch();

        Bank_card_number.setFocusable(true);
        Bank_card_number.setFocusableInTouchMode(true);
        Bank_card_number.requestFocus();
        Bank_card_number.requestFocusFromTouch();


        Bank_branch.setFocusable(true);
        Bank_branch.setFocusableInTouchMode(true);
        Bank_branch.requestFocus();
        Bank_branch.requestFocusFromTouch();


        branch.setFocusable(true);
        branch.setFocusableInTouchMode(true);
        branch.requestFocus();
        branch.requestFocusFromTouch();


        phone_number.setFocusable(true);
        phone_number.setFocusableInTouchMode(true);
        phone_number.requestFocus();
        phone_number.requestFocusFromTouch();

        yanzhengma.setFocusable(true);
        yanzhengma.setFocusableInTouchMode(true);
        yanzhengma.requestFocus();
        yanzhengma.requestFocusFromTouch();


    }

    private void lockFields() {
        // Only these five fields lose focusability.
        name_yonghu.setFocusable(false);

        ID_number.setFocusable(false);

        Bank_card_number.setFocusable(false);

        Bank_branch.setFocusable(false);

        phone_number.setFocusable(false);

    }

    /**
     * Returns 1 when every required value is present and 0 otherwise. Before checking, it stores
     * the snapshot strings that addBank uses. The code is required only while the code row shezhe
     * is visible, which is add mode.
     */
    private int judge() {
        int result = 0;
        name_yonghu_txt = this.name_yonghu.getText().toString();
        ID_number_txt = this.ID_number.getText().toString();
        Bank_card_number_txt = this.Bank_card_number.getText().toString();
        Bank_branch_txt = this.Bank_branch.getText().toString();
        phone_number_txt = this.phone_number.getText().toString();
        cash_diqu_txt = this.cash_diqu.getText().toString();
        yinhang_name_tex = this.yinhang_name.getText().toString();
        branch_txt = this.branch.getText().toString();


        // The first empty value shows its message and the remaining checks are skipped. For
        // example, an empty name gives "请输入用户名" and returns 0.
        if (name_yonghu_txt.length() < 1) {
            showToastMessage("请输入用户名");
        } else if (ID_number_txt.length() < 1) {
            showToastMessage("请输入身份证号");
        } else if (Bank_card_number_txt.length() < 1) {
            showToastMessage("请输入银行卡号");
        } else if (Bank_branch_txt.length() < 1) {
            showToastMessage("请输入银行分行");
        } else if (branch_txt.length() < 1) {
            showToastMessage("请输入银行支行");
        } else if (phone_number_txt.length() < 1) {
            showToastMessage("请输入预留手机号");
        } else if (yinhang_name_tex.length() < 1) {
            showToastMessage("请选择银行");
        } else if (cash_diqu_txt.length() < 1) {
            showToastMessage("请选择开户地点");
        } else if (yanzhengma.getText().toString().length() < 1 && shezhe.getVisibility() == View.VISIBLE) {
            showToastMessage("请输入验证码");
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key down events, including repeats, go through doBack and are consumed here. Only
        // the key-up event reaches the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            doBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //授权汇业通卡
    private void getRelated_Bank_Cards(String bindBankList, String verificationCode) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getRelated_Bank_Cards(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), bindBankList, verificationCode, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null)
                    showToastMessage(error.toString());
            }

            @Override
            public void onCompelete(Object result) {
                // The reply is logged and parsed, but on any code the only visible effect is
                // closing the progress dialog.
                cancelProgress();
                Log.i("aasd", "o=" + result.toString());
                String code = MianXiQia_Request.getcode(result.toString());
                MianXiQia_Request.getmsg(result.toString());
                if (code.equals("000000")) {
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only an OK reply to the bank request. The chosen Bank supplies both the
        // displayed name and the bankCode used later in addBank and addBank_huiyuan.
        if (Activity.RESULT_OK == resultCode && BANK_REQUESTCODE == requestCode) {
            Bank b = (Bank) data.getSerializableExtra("result");
            if (b != null) {
                bankCode = b.getCode();
                yinhang_name.setText(b.getName());
            }
        }
    }

    //登录
    private void sigin() {


        // The task is created once and reused on later calls.
        if (signTask == null) {
            signTask = new CustomerAsyncTask(this) {

                Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();

                }

                @Override
                public void doInBack() {

                    res = getNewApi().signIn(UnionApplication.getBusinessAreaAccountID());
                }

                @Override
                public void onPosExcute() {
                    cancelProgress();
                    super.onPosExcute();
                    // Saves the returned sign-in data unless the response flag is FAIL.
                    if (res.flag != Response.FLAG.FAIL) {
                        UnionApplication.onSaveMemberSignInfo((JSONObject) res.data);
                    }
                }
            };
        }
        signTask.excute();
    }


    //验证手机号发送验证码
    private void getGet_SMS_Verifier(String phone) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getGet_SMS_Verifier(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), phone, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null)
                    showToastMessage(error.toString());
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                Log.i("aasd", "o=" + result.toString());
                String code = MianXiQia_Request.getcode(result.toString());
                String msg = MianXiQia_Request.getmsg(result.toString());
                // On "000000", starts a 60-second countdown that ticks every second and disables
                // the send button until onFinish enables it again. Any other code shows the server
                // message, and a null message shows as "null".
                if (code.equals("000000")) {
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

    //校验验证码后提交银行卡
    private void getVerify_SMS_Verifier(String verificationCode) {
        UnionApplication.getCurrentUser().getUserAccount();
        // The code goes with the phone it was sent to (the snapshot judge() took).
        getApi().getVerify_SMS_Verifier(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), verificationCode, phone_number_txt, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null)
                    showToastMessage(error.toString());
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                Log.i("aasd", "o=" + result.toString());
                String code = MianXiQia_Request.getcode(result.toString());
                String msg = MianXiQia_Request.getmsg(result.toString());
                // addBank runs only after the code is accepted, and it re-runs its own field
                // checks before sending anything.
                if (code.equals("000000")) {
                    try {
                        addBank();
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
     * Shows the seconds left on the send-code button and restores the button when time runs out.
     */
    public class MyCoun extends CountDownTimer {
        //第一个参数是总时间，第二个参数是倒计时的时间间隔
        TextView tv;

        public MyCoun(long millisInFuture, long countDownInterval, TextView tvx) {
            super(millisInFuture, countDownInterval);
            tv = tvx;
        }

        @Override
        public void onFinish() {
            Log.i("aasd", "111");
            tv.setText("发送验证码");
            tv.setEnabled(true);
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, which is harmless for values up to 60000. For
            // example, 45300 ms left shows as 45.
            int time = (int) millisUntilFinished / 1000;
            tv.setText("获取动态码(" + time + ")");

        }
    }

    /**
     * The bank card number goes into the bankNum argument, and operateType is always "0".
     */
    private void addBank_huiyuan() {
        // The name and number are read live from the screen. bankCode comes from BankActivity or
        // the loaded card and can still be null here.
        String bankName = yinhang_name.getText().toString();
        String bankNum = Bank_card_number.getText().toString();
        String operateType = "0";
        // This verCode is fixed text, not the code typed into yanzhengma.
        String verCode = "验证码";
        getApi().addBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), bankNum, bankName, operateType, bankCode, verCode, new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在添加...");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null)
                    showToastMessage(error.toString());
            }

            @Override
            public void onCompelete(Object result) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) result;
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                } else {
                    userCard = MemberCard.onParseResponse((JSONObject) mResponse.data);
                    if (userCard != null) {
                        // An isAuth of 0 offers to open quick pay through the dialog. Any other
                        // value counts as a completed bind.
                        if (userCard.getIsAuth() == 0) {
                            showNormalDialog();
                        } else {
                            showToastMessage("绑定成功");
                            // Routing after success works as follows. receive "1" closes the
                            // screen. With register info, a password flag of "0" opens
                            // Payment_PasswordActivity and "1" opens Pending_AuditActivity; any
                            // other flag stays on this screen. With no register info, the screen
                            // closes.
                            if (receive != null && receive.equals("1")) {
                                finish();
                            } else {
                                if (mianXiQia_Register_inFO != null) {
                                    if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
                                        Payment_PasswordActivity.lanuch(Membership_Cash_Card_Activity.this, mianXiQia_Register_inFO);
                                    } else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")) {
                                        Pending_AuditActivity.lanuch(Membership_Cash_Card_Activity.this, mianXiQia_Register_inFO, "1");

                                    }


                                } else {
                                    finish();
                                }

                            }

                        }
                    }
                }
            }
        });
    }

    private void showNormalDialog() {
        // This activity is the listener, so the dialog's buttons reach ok() and cancel().
        normalDialog = NormalDialog.getInstance("添加成功", "确定", "取消", "立即开通快捷支付功能");
        normalDialog.setListener(this);
        normalDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void ok() {
        normalDialog.dismiss();
        // Passes the parsed member card on to the quick-pay screen and then leaves this screen.
        OpenFastPayACtivity.launch(this, userCard);
        doBack();
    }

    @Override
    public void cancel() {
        normalDialog.dismiss();
        doBack();
    }
}
