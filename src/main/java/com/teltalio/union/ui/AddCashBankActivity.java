/*
 * Collects the holder's name, ID number, card number, bank, bank address and mobile for a
 * withdrawal card. The bank comes from BankActivity, started with request code 1, and
 * onActivityResult writes the picked name into cardBank. addBank reads all the fields and
 * validates them in a fixed order.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.enity.Bank;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.enity.PrepaymentCardCompany;
import com.teltalio.union.gszf.R;

import java.util.List;

public class AddCashBankActivity extends BaseFragmentActivity{
    private EditText userName,userNo,cardNo,bankSecond,bankThird,mobile,bankAddress;
    /**
     * Filled only from the picker result, which is why an empty value gives a toast instead of an
     * inline field error.
     */
    private TextView cardBank;
    private Button btnAdd = null;

    /**
     * Last bank returned by the picker; kept in a field so it is not lost after onActivityResult
     * returns.
     */
    private Bank mBank;
    private PrepaymentCardCompany mCardCompany;
    private List<PrepaymentCardCompany> companyList;

    private ImageView chooseAddress,chooseBank;
    private MemberCard userCard;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_cashbank;
    }

    @Override
    protected void initView() {
        setTitle("绑定提现卡");
        btnAdd = (Button) findViewById(R.id.bankcards_add);
        userName=(EditText) findViewById(R.id.card_user_name);
        userNo=(EditText) findViewById(R.id.card_user_no);
        cardNo=(EditText) findViewById(R.id.card_no);
        cardBank=(TextView) findViewById(R.id.card_bank);
        bankAddress=(EditText) findViewById(R.id.card_address);
        bankSecond=(EditText) findViewById(R.id.card_bank_second);
        bankThird=(EditText) findViewById(R.id.card_bank_third);
        mobile=(EditText) findViewById(R.id.card_mobile);

        chooseAddress= (ImageView) findViewById(R.id.card_address_right);
        chooseBank= (ImageView) findViewById(R.id.card_bank_right);

        btnAdd.setOnClickListener(this);
        chooseAddress.setOnClickListener(this);
        chooseBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Request code 1 must match the branch in onActivityResult that reads the Bank extra.
            case R.id.card_bank_right:
                startActivityForResult(new Intent(this, BankActivity.class),1);
                break;
            case R.id.bankcards_add:
                addBank();
                break;
            default:
                break;
        }
    }

    /**
     * Every field is read first; the checks then run name, ID number, card number, bank, address
     * and mobile, and stop at the first empty one. Only the bank check shows a toast; each of the
     * others marks its own field with editTextShowError.
     */
    private void addBank() {
        String username=userName.getText().toString();
        String userno = userNo.getText().toString();
        String cardno = cardNo.getText().toString();
        String cardbank=cardBank.getText().toString();
        String bankaddress=bankAddress.getText().toString();
        String mobileS=mobile.getText().toString();

        if (TextUtils.isEmpty(username)) {
            editTextShowError("请输入持卡人姓名", userName);
            return;
        }
        if (TextUtils.isEmpty(userno)) {
            editTextShowError("请输入持卡人身份证号", userNo);
            return;
        }
        if (TextUtils.isEmpty(cardno)) {
            editTextShowError("请输入银行卡号", cardNo);
            return;
        }

        if (TextUtils.isEmpty(cardbank)) {
            showToastMessage("请选择所属银行");
            return;
        }
        if (TextUtils.isEmpty(bankaddress)) {
            editTextShowError("请输入银行卡号", bankAddress);
            return;
        }
        if (TextUtils.isEmpty(mobileS)) {
            editTextShowError("请选择所属银行", mobile);
            return;
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing changes unless the result is RESULT_OK with a non-null Intent and a non-null
        // "result" extra.
        if(requestCode==1){
            if(resultCode== Activity.RESULT_OK&&data!=null){
                mBank=(Bank)data.getSerializableExtra("result");
                if(mBank!=null){
                    cardBank.setText(mBank.getName());
                }
            }
        }else if(requestCode==2){
            if(resultCode== Activity.RESULT_OK&&data!=null){
                mCardCompany=(PrepaymentCardCompany)data.getSerializableExtra("result");
                if(mCardCompany!=null){
                    cardBank.setText(mCardCompany.getName());
                }
            }
        }
    }
}
