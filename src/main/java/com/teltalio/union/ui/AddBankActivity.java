/*
 * Binds either a bank card or a prepaid member card to the current member, with the isBank flag
 * choosing the mode, the labels and the request sent. The bank or company is picked in a separate
 * picker activity, whose result comes back through onActivityResult and fills the name field.
 * addBank validates the form and posts it through getApi().addBank. A successful reply is parsed
 * into a MemberCard: an unauthorised card opens a dialog offering quick pay, whose ok or cancel
 * callbacks close this screen, and any other card closes it at once.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.enity.PrepaymentCardCompany;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.view.NormalDialog;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddBankActivity extends BaseFragmentActivity implements OnFocusChangeListener, NormalDialog.NormalDialogListener {
    private EditText tvBankNum = null;
    private TextView tvBankName;
    private Button btnAdd = null;

    private Bank mBank;
    private PrepaymentCardCompany mCardCompany;
    private List<PrepaymentCardCompany> companyList;

    /**
     * The form starts in bank mode; onClick flips this flag, and addBank reads it to choose the
     * request type and which picked object supplies the code.
     */
    private boolean isBank=true;

    private TextView companyName_title;
    private TextView bank_num_title;
    private TextView cardNum;
    private TextView prepaidLayout;
    private TextView bankLayout;
    /**
     * Holds the card number last read by addBank.
     */
    private String bankNum="";
    private TextView choose;

    /**
     * Kept so that ok and cancel can dismiss the dialog that showNormalDialog opened.
     */
    private NormalDialog normalDialog;
    /**
     * Card parsed from the add reply; ok passes it on to the quick pay screen.
     */
    private MemberCard userCard;

    @Override
    protected int getLayoutId() {
        return R.layout.bankadd;
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.mymember_add_title));
        btnAdd = (Button) findViewById(R.id.bankcards_add);
        tvBankName =(TextView) findViewById(R.id.companyName);
        cardNum= (TextView) findViewById(R.id.card_num);

        companyName_title= (TextView) findViewById(R.id.companyName_title);
        tvBankName =(TextView) findViewById(R.id.companyName);
        bank_num_title= (TextView) findViewById(R.id.bank_num_title);
        prepaidLayout= (TextView) findViewById(R.id.prepaidLayout);
        bankLayout= (TextView) findViewById(R.id.bankLayout);
        choose= (TextView) findViewById(R.id.choose);

        // The company list is fetched once, as soon as the views are bound.
        getPrepaymentCardCompany();
        btnAdd.setOnClickListener(this);
        choose.setOnClickListener(this);
        prepaidLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
    }

    private void getPrepaymentCardCompany(){
        getApi().getPrepaymentCardCompany(UnionApplication.getBusinessAreaID(),new ApiListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Object object) {
            }

            // A flag of 0 in the reply is a failure and shows its error text; otherwise a
            // non-empty array replaces the contents of companyList, while a null or empty array
            // leaves the earlier list unchanged.
            @Override
            public void onCompelete(Object object) {
                ApiResponse mResponse = (ApiResponse) object;
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                } else {
                    JSONArray jsonArray = (JSONArray) (mResponse.data);
                    if(jsonArray!=null&&jsonArray.length()>0){
                        if(companyList==null){
                            companyList=new ArrayList<PrepaymentCardCompany>();
                        }else{
                            companyList.clear();
                        }
                        companyList.addAll(PrepaymentCardCompany.onParseResponse(jsonArray));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bankcards_add:
                addBank();
                break;
            // Typed input is cleared only when the mode really changes, so tapping the active tab
            // again keeps what was entered.
            case R.id.bankLayout:
                if(!isBank){
                    cardNum.setText("");
                    tvBankName.setText("");
                }
                isBank=true;
                setBankLayout();
                break;
            case R.id.prepaidLayout:
                if(isBank){
                    tvBankName.setText("");
                    cardNum.setText("");
                }
                isBank=false;
                setPrepaidLayout();
                break;
            // Request code 1 opens the bank picker and 2 the company picker; onActivityResult
            // tells the two replies apart by these codes.
            case R.id.choose:
                if(isBank){
                    startActivityForResult(new Intent(this, BankActivity.class),1);
                }else{
                    startActivityForResult(new Intent(this, PrepaymentCardCompanyActivity.class),2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the bank tab, greys the prepaid tab, switches the titles and hints to bank
     * wording and clears any error shown on either field.
     */
    private void setBankLayout(){
        prepaidLayout.setTextColor(getResources().getColor(R.color.usercard_layout_grey));
        prepaidLayout.setBackground(getResources().getDrawable(R.drawable.add_usercard_none_click));

        bankLayout.setTextColor(getResources().getColor(R.color.usercard_layout_blue));
        bankLayout.setBackground(getResources().getDrawable(R.drawable.add_usercard_onclick));

        bank_num_title.setText("银行卡号");
        companyName_title.setText("银行名称");
        tvBankName.setHint("请选择所属银行");
        cardNum.setHint("请输入银行卡号");
        clearTextShowError(tvBankName);
        clearTextShowError(cardNum);
    }

    /**
     * Mirror of setBankLayout for prepaid mode, with the highlight and wording swapped.
     */
    private void setPrepaidLayout(){
        bankLayout.setTextColor(getResources().getColor(R.color.usercard_layout_grey));
        bankLayout.setBackground(getResources().getDrawable(R.drawable.add_usercard_none_click));

        prepaidLayout.setTextColor(getResources().getColor(R.color.usercard_layout_blue));
        prepaidLayout.setBackground(getResources().getDrawable(R.drawable.add_usercard_onclick));

        bank_num_title.setText("会员卡号");
        companyName_title.setText("会员卡公司");
        tvBankName.setHint("请选择所属公司");
        cardNum.setHint("请输入会员卡号");
        clearTextShowError(tvBankName);
        clearTextShowError(cardNum);
    }

    /**
     * Checks run in order and stop at the first failure: empty number, then empty name, then, in
     * bank mode only, the card number format check. For example, in bank mode with a number typed
     * but no bank picked, only the toast is shown and no request is sent.
     */
    private void addBank() {
        // This is the displayed company or bank name from the picker, and it is
        // sent as the company field.
        String companyName = tvBankName.getText().toString();
        bankNum = cardNum.getText().toString();
        String type;
        // Stays null when nothing was picked in the current mode; the request then carries only
        // the displayed name.
        String code = null;
        if (isBank) {
            // Type "0" marks a bank card and "2" (below) a member card; prepaid numbers get no
            // format check.
            type = "0";
            if (TextUtils.isEmpty(bankNum)) {
                editTextShowError("请输入要绑定的银行卡号", cardNum);
                return;
            }
            if (TextUtils.isEmpty(companyName)) {
                showToastMessage("请选择开户行");
                return;
            }
            if(!StringUtil.isBankCardNumber(bankNum)){
                editTextShowError("请输入正确的银行卡号", cardNum);
                return;
            }
            if(mBank!=null){
                code=mBank.getCode();
            }
        }else{
            type = "2";
            if (TextUtils.isEmpty(bankNum)) {
                editTextShowError("请输入要绑定的会员卡号", cardNum);
                return;
            }
            if (TextUtils.isEmpty(companyName)) {
                showToastMessage("请选择会员卡公司");
                return;
            }
            if(mCardCompany!=null){
                code=mCardCompany.getCode();
            }
        }
        getApi().addBank(
                UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                bankNum,companyName,type,code,
                "验证码",
                new ApiListener() {

                    @Override
                    public void onStart() {
                        showProgress("正在添加...");
                    }

                    @Override
                    public void onError(Object object) {
                        cancelProgress();
                        if(object!=null){
                            showToastMessage(object.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object object) {
                        // The progress shown in onStart is cancelled first on both the error and
                        // the completion path.
                        cancelProgress();
                        ApiResponse mResponse = (ApiResponse) object;
                        if (mResponse.flag == 0) {
                            showToastMessage(mResponse.errorMessage);
                        } else {
                            // The fields are cleared on any successful reply, even if no card can
                            // be parsed from it; in that case the screen simply stays open.
                            tvBankName.setText("");
                            cardNum.setText("");
                            userCard=MemberCard.onParseResponse((JSONObject)(mResponse.data));
                            if(userCard!=null){
                                // An isAuth of 0 offers quick pay through the dialog; any other
                                // value confirms success and leaves the screen.
                                if(userCard.getIsAuth()==0){
                                    showNormalDialog();
                                }else{
                                    showToastMessage("绑定成功");
                                    doBack();
                                }
                            }
                        }
                    }
                });
    }

    private void showNormalDialog(){
        normalDialog=NormalDialog.getInstance("添加成功","确定","取消","立即开通快捷支付功能");
        normalDialog.setListener(this);
        normalDialog.show(getSupportFragmentManager(),"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, a null Intent or a null "result" extra leave the stored pick and the
        // name field as they were.
        if(requestCode==1){
            if(resultCode== Activity.RESULT_OK&&data!=null){
                mBank=(Bank)data.getSerializableExtra("result");
                if(mBank!=null){
                    tvBankName.setText(mBank.getName());
                }
            }
        }else if(requestCode==2){
            if(resultCode== Activity.RESULT_OK&&data!=null){
                mCardCompany=(PrepaymentCardCompany)data.getSerializableExtra("result");
                if(mCardCompany!=null){
                    tvBankName.setText(mCardCompany.getName());
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void ok() {
        // Opens the quick pay screen with the card just added, then leaves this screen too.
        normalDialog.dismiss();
        OpenFastPayACtivity.launch(this,userCard);
        doBack();
    }

    @Override
    public void cancel() {
        normalDialog.dismiss();
        doBack();
    }
}
