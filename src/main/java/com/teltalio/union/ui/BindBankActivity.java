/*
 * Form for binding a new bank card, or editing one passed in the "bankcard" intent extra; in edit
 * mode setInfo fills every field from that card. The bank and region come from BankActivity and
 * ProviceActivity, and their results set bankCode, bankProvince and bankCity together with the
 * visible labels. On submit, addBank validates the fields in a fixed order and stops at the first
 * failure. It then builds a key=value request string and sends it through bindBank or changeBank
 * on the inherited API client. Any server flag other than 0 closes the screen.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.systemdefine.Define;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.util.StringUtil;

/***
 * 银行卡管理 -- 绑定 银行卡
 **/
public class BindBankActivity extends BaseActivity {

    private Button btnAdd;
    private RadioGroup rgAccountTypes;

    private TextView bank_bname;           //开户行
    private TextView bank_area;            //开户行所在地区
    private EditText bank_number;          //银行卡号
    private EditText bank_fen;             //分行
    private EditText bank_zhi;             //支行
    private EditText bank_name;
    private EditText bank_phone;
    private EditText bank_idno;
    /**
     * Null means bind mode and non-null means edit mode; this decides the title, the button
     * background, which API call is made and the ID that is sent.
     */
    private BankCard mBank;
    /**
     * These three values are sent to the server but never typed: they are set only from the edited
     * card or from the picker results.
     */
    private String bankCode;
    private String bankProvince;
    private String bankCity;

    @Override
    protected int getLayoutId() {
        return R.layout.bindbankcard;
    }

    /**
     * Calls the inherited handler and then finishes the screen.
     */
    @Override
    protected void doLeft() {
        super.doLeft();
        finish();
    }

    @Override
    protected void initView() {
        btnAdd = (Button) findViewById(R.id.bankcard_bind);

        // A missing extra gives null, which selects bind mode.
        mBank = (BankCard) getIntent().getSerializableExtra("bankcard");

        if (mBank == null) {
            setTitle("绑定银行卡");
            btnAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_bindbankcard));
        } else {
            setTitle("修改绑定卡");
            btnAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_changebankcard));
        }

        bank_bname = (TextView) findViewById(R.id.bank_bname);
        bank_bname.setFocusable(true);
        bank_area = (TextView) findViewById(R.id.bank_area);

        bank_number = (EditText) findViewById(R.id.bank_number);
        bank_number.setCursorVisible(true);

        bank_fen = (EditText) findViewById(R.id.bank_fen);
        bank_zhi = (EditText) findViewById(R.id.bank_zhi);
        bank_name = (EditText) findViewById(R.id.bank_name);
        bank_phone = (EditText) findViewById(R.id.bank_phone);
        bank_idno = (EditText) findViewById(R.id.bank_idno);

        btnAdd.setOnClickListener(this);
        bank_bname.setOnClickListener(this);
        bank_area.setOnClickListener(this);

        rgAccountTypes = (RadioGroup) findViewById(R.id.bank_type);
        // setInfo reads mBank, so it runs only in edit mode.
        if (mBank != null) {
            setInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // The inherited click handling runs first, then the clicks specific to this form.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bank_bname) {
            // Request codes 1 (bank) and 2 (region) are matched in onActivityResult.
            startActivityForResult(new Intent(BindBankActivity.this, BankActivity.class), 1);
        } else if (id == R.id.bank_area) {
            startActivityForResult(new Intent(BindBankActivity.this, ProviceActivity.class), 2);
        } else if (id == R.id.bankcard_bind) {
            addBank();
        }

    }

    private void setInfo() {
        bankCode = mBank.getBankCode();
        bankProvince = mBank.getProvince();
        bankCity = mBank.getCity();

        bank_bname.setText(mBank.getBankName());

        String cardNumber = mBank.getBankCard();
        bank_number.setText(cardNumber);
        bank_fen.setText(mBank.getFenHang());
        bank_zhi.setText(mBank.getZhiHang());
        bank_name.setText(mBank.getCardHolder());
        bank_phone.setText(mBank.getMobilePhone());
        bank_idno.setText(mBank.getIDs());

        // An account type of "1" checks the first radio button; any other value, including null,
        // checks the second. For example, "2" gives index 1.
        int checkIndex = 1;
        if ("1".equals(mBank.getAccountType())) {
            checkIndex = 0;
        }
        // Assumes the group's first two children are RadioButtons in public/private order.
        RadioButton option = (RadioButton) rgAccountTypes.getChildAt(checkIndex);
        option.setChecked(true);

        // Uses the same "Province-City" label format as the region picker result.
        bank_area.setText(mBank.getProvince() + "-" + mBank.getCity());
    }

    private void addBank() {
        String bankBName = bank_bname.getText().toString();
        String bankNum = bank_number.getText().toString();
        String bankFen = bank_fen.getText().toString();
        String bankZhi = bank_zhi.getText().toString();
        String bankName = bank_name.getText().toString();
        String bankPhone = bank_phone.getText().toString();
        String bankIdNo= bank_idno.getText().toString();
        String bankArea = bank_area.getText().toString();

        // The first button checked means PUBLIC; anything else, including no selection, means
        // PRIVATE. Define.getBankAccountType then converts the choice to the value that is sent.
        RadioButton option0 = (RadioButton) rgAccountTypes.getChildAt(0);
        Define.AccountType accountType;
        if (option0.isChecked()) {
            accountType = Define.AccountType.PUBLIC;
        } else {
            accountType = Define.AccountType.PRIVATE;
        }
        String bankType = Define.getBankAccountType(accountType);

        // Only the first failing check is reported. Branch fields bank_fen and bank_zhi are not
        // checked and may be sent empty. A non-empty bank label or area label stands for a picked
        // bankCode or province and city, because those values are set together with the labels.
        if (TextUtils.isEmpty(bankBName)) {
            showToastMessage("请选择开户行");
        } else if (StringUtil.isEmpty(bankNum)) {
            editTextShowError("请输入银行卡号", bank_number);
        } else if (!StringUtil.isBankCardNumber(bankNum)) {
            editTextShowError("请输入正确的银行卡号", bank_number);
        } else if (TextUtils.isEmpty(bankName)) {
            editTextShowError("请输入姓名", bank_name);
        } else if (!StringUtil.isPhoneNumber(bankPhone)) {
            editTextShowError("请输入正确的手机号", bank_phone);
        } else if (!StringUtil.isIDs(bankIdNo)) {
            editTextShowError("请输入正确的身份证号", bank_idno);
        } else if (TextUtils.isEmpty(bankArea)) {
            showToastMessage("请选择开户地区");
        } else {
            String id;
            // New cards send ID "0"; edits send the existing card's id so the server updates it.
            if(mBank == null){
                id = "0";
            }else{
                id = mBank.getId();
            }
            // Values are inserted as read, in this fixed key order, separated by "& ". For
            // example, card 6222 in bind mode gives "CardNumber=6222& ZhiHang=...& ...& ID=0".
            String RequestParam = "CardNumber="+bankNum+"& "+
                    "ZhiHang="+bankZhi+"& "+
                    "FenHang="+bankFen+"& "+
                    "Province="+bankProvince+"& "+
                    "City="+bankCity+"& "+
                    "CardHolder="+bankName+"& "+
                    "IDs="+bankIdNo+"& "+
                    "MobilePhone="+bankPhone+"& "+
                    "AccountType="+bankType+"& "+
                    "BankCode="+bankCode+"& "+
                    "ID="+id;
            UnionApplication.getCurrentUser().getUserAccount();
            if(mBank == null){
                // 绑定银行卡
                getApi().bindBank(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                        RequestParam,
                        new ApiListener() {
                    // onStart shows the progress dialog, and both onError and onCompelete close it
                    // first.
                    @Override
                    public void onStart() {
                        showProgress("正在绑定银行卡...");
                    }

                    @Override
                    public void onError(Object result) {
                        cancelProgress();
                        if (result != null) {
                            showToastMessage(result.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object result) {
                        cancelProgress();
                        // The result is cast to ApiResponse without a type check.
                        ApiResponse mResponse = (ApiResponse) result;
                        // Flag 0 shows the server error and keeps the form open; flag 36 shows the
                        // server message and closes the screen; any other flag counts as success.
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else if (mResponse.flag == 36) {
                            showToastMessage(mResponse.errorMessage);
                            doBack();
                        } else {
                            // Only the bind path sets RESULT_OK, so the caller can refresh after a
                            // new card is added.
                            setResult(RESULT_OK);
                            showToastMessage("绑定成功!");
                            doBack();
                        }
                    }
                });
            }else{
                // 修改银行卡
                getApi().changeBank(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                        RequestParam,
                        new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在修改银行卡...");
                    }

                    @Override
                    public void onError(Object result) {
                        cancelProgress();
                        if (result != null) {
                            showToastMessage(result.toString());
                        }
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
                            // The edit path closes the screen without setting a result code.
                            showToastMessage("修改成功!");
                            doBack();
                        }
                    }
                });
            }



        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bank picker returns a Bank under "result"; its code is kept for the request and its
        // name is shown.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                Bank bank = (Bank) data.getSerializableExtra("result");
                bankCode = bank.getCode();
                bank_bname.setText(bank.getName());
            }
        }else if(requestCode == 2){
            // The region picker returns a Province and a City under separate keys; only their
            // names are kept.
            if (resultCode == RESULT_OK && data != null) {
                Province province = (Province)data.getSerializableExtra("province");
                City city = (City)data.getSerializableExtra("city");
                bankProvince = province.getName();
                bankCity = city.getName();
                bank_area.setText(bankProvince+"-"+bankCity);
            }
        }
    }

}
