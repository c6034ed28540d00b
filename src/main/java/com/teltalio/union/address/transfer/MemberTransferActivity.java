/*
 * Lets a member transfer money to another member whose details arrive in the launching intent. On
 * start it fetches the current transfer info (available balance and risk rules) in a background
 * task, shows the limits, and keeps the confirm button enabled only while the typed amount fits
 * them. Confirm stores the amount and opens a bottom password dialog. When the password is
 * entered, it is passed through EncrptUtil.getMd5String and sent with the stored amount. Success
 * opens TransferSuccess; failure shows an error dialog whose retry reopens the password dialog for
 * the same amount.
 */
package com.teltalio.union.address.transfer;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.MemberTransferInfo;
import com.teltalio.union.enity.TransferInfo;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseFragmentActivity;
import com.teltalio.union.view.CommomDialog;
import com.teltalio.union.view.MallInputPWDailogBottome;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.math.BigDecimal;

public class MemberTransferActivity extends BaseFragmentActivity implements View.OnClickListener,
        MallInputPWDailogBottome.BottomInputPayPasswdListener {
    private MyImageView ivHead;
    private TextView memberName,limit,canTransfer;
    private EditText et_trnsferMoney;
    private Button confrim;
    private MallInputPWDailogBottome pwDailogBottome;
    private RelativeLayout limit_layout;

    private CustomerAsyncTask infoTask;

    private CustomerAsyncTask transferTask;

    private MemberTransferInfo memberTransferInfo;

    /**
     * Null until getTransferInfo succeeds; while null, transferWatcher keeps the confirm button
     * disabled.
     */
    private TransferInfo transferInfo;

    private CommomDialog errorDialog;

    private String errorMessage = "";

    private String mobilePhone;

    /**
     * Captured when confirm is clicked and reused by retries from the error dialog, so a retry
     * resends the same amount even if the field has changed since.
     */
    private String transferMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_transfer;
    }

    @Override
    protected void initView() {
        setTitle("会员转账");

        ivHead = (MyImageView) findViewById(R.id.member_head);
        memberName = (TextView) findViewById(R.id.member_name);
        limit = (TextView) findViewById(R.id.limit);
        canTransfer = (TextView) findViewById(R.id.canTransfer);
        et_trnsferMoney = (EditText) findViewById(R.id.transfer_money);
        limit_layout = (RelativeLayout) findViewById(R.id.limit_layout);
        et_trnsferMoney.addTextChangedListener(transferWatcher);
        et_trnsferMoney.setFilters(inputFilter);
        confrim = (Button) findViewById(R.id.confrim);
        confrim.setOnClickListener(this);

        initData();
    }


    private void initData(){
        memberTransferInfo = new MemberTransferInfo(getIntent().getStringExtra("MemberTransferInfo"));
        mobilePhone = getIntent().getStringExtra("MobilePhone");
        if (memberTransferInfo!=null){
            ImageUtils.getInstace(this).display(ivHead, memberTransferInfo.getHeadPhoto(), R.drawable.icon_my_head_default,
                    R.drawable.icon_my_head_default);
            memberName.setText("收款方: "+memberTransferInfo.getName()+" ("+ StringUtil.mobilePhoneAddSymbol4(mobilePhone)+")");
            getTransferInfo();
        }
    }

    private void getTransferInfo(){
        // The task is built only on the first call; later calls execute the same instance again.
        if (infoTask ==null){
            infoTask = new CustomerAsyncTask(this) {

                Response res;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    showCurrencyProgress("");
                }

                @Override
                public void doInBack() {
                    res = getUnionApi().getTransferInfo(UnionApplication.getBusinessAreaAccountID(),
                            UnionApplication.getBusinessAreaMemberID(),
                            UnionApplication.getBusinessAreaID());
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    cancleCurrencyProgress();
                    // On failure nothing is shown and transferInfo stays null, so the amount
                    // watcher keeps confirm disabled.
                    if (res.flag== Response.FLAG.SUCCESS){
                        transferInfo = TransferInfo.onParseResponse(res.data.toString());
                        putData();
                    }
                }
            };
        }
        infoTask.excute();
    }

    private void  putData(){
        if (transferInfo!=null){
            // Rounded half-up to two places and then turned back into a double, so trailing zeros
            // are lost: an able amount of 100 displays as "100.0", not "100.00".
            canTransfer.setText("可转账金额 ¥ "+new BigDecimal(transferInfo.getAbleMoney()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Only the first risk rule is shown. With no rules the whole limit row is hidden and
            // only the available balance limits the amount.
            if (transferInfo.getRiskRule().size()>0){
                limit.setText("当前单笔转账额度最高为 ¥"+transferInfo.getRiskRule().get(0).getMax()+",最低为 ¥"+transferInfo.getRiskRule().get(0).getMin());
            }else{
                limit_layout.setVisibility(View.GONE);
            }

        }
    }
    private void showErrorDialog(){
        new CommomDialog(this, com.teltalio.payplugin.R.style.dialog, errorMessage,
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm,boolean isForces) {
                        dialog.dismiss();
                        // Retry reopens the password dialog; the amount in transferMoney is
                        // reused.
                        if (confirm){
                            showBottomDialog();
                        }
                    }
                }).setPositiveButton("重试").show();
    }
    /**
     * Limits the amount to two decimals. Typing "." into an empty field becomes "0.". Once the
     * current text already has two digits after its dot (for example "12.34", where the substring
     * from the dot, ".34", has length 3), every insertion is rejected, including digits typed
     * before the dot. Deletions still work because returning "" only replaces the empty inserted
     * text. Returning null keeps the input unchanged.
     */
    InputFilter[] inputFilter = new InputFilter[]{
            new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    if(source.equals(".") && dest.toString().length() == 0){
                        return "0.";
                    }
                    if(dest.toString().contains(".")){
                        int index = dest.toString().indexOf(".");
                        if(dest.toString().substring(index).length()==3){
                            return "";
                        }
                    }
                    return null;
                }
            }
    };


    TextWatcher transferWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            // Reset to enabled first; every branch below then sets the final state.
            confrim.setEnabled(true);
            if (transferInfo==null){
                confrim.setEnabled(false);
            }else {
                if (!StringUtil.isEmpty(str)){
                    // The input filter can leave text like "0.", which parses to 0.0 and is then
                    // rejected by the greater-than-zero check below.
                    double inputMoney = Double.valueOf(str);
                    // The upper bound is the smaller of the first rule's maximum and the available
                    // balance. For example, max 5000 with able 1200 gives 1200.
                    double maxMoney;
                    if (transferInfo.getRiskRule().size()>0){
                        if (transferInfo.getRiskRule().get(0)!=null){
                            if(transferInfo.getRiskRule().get(0).getMax()<transferInfo.getAbleMoney()){
                                maxMoney = transferInfo.getRiskRule().get(0).getMax();
                            }else {
                                maxMoney = transferInfo.getAbleMoney();
                            }
                        }else{
                            // A null first rule gives a bound of 0, so no positive amount can
                            // enable confirm.
                            maxMoney = 0;
                        }
                    }else{
                        maxMoney = transferInfo.getAbleMoney();
                    }


                    // Worked case with rule min 1, max 5000 and able 1200: 0.5 fails the minimum
                    // check, 800 enables confirm, and 1300 exceeds the 1200 bound and disables it.
                    if (inputMoney>0&&inputMoney<=maxMoney){
                        if (transferInfo.getRiskRule().size()>0){
                            if(transferInfo.getRiskRule().get(0)!=null){
                                if (inputMoney>=transferInfo.getRiskRule().get(0).getMin()){
                                    confrim.setEnabled(true);
                                }else{
                                    confrim.setEnabled(false);
                                }
                            }else{
                                confrim.setEnabled(false);
                            }
                        }else{
                            confrim.setEnabled(true);
                        }

                    }else {
                        confrim.setEnabled(false);
                    }
                }else{
                    confrim.setEnabled(false);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.confrim:
                // The amount is read at click time; the button state was already set by
                // transferWatcher.
                transferMoney = et_trnsferMoney.getText().toString();
                showBottomDialog();
                break;
        }
    }

    private void showBottomDialog(){
        // A new dialog is created on each call and replaces the field, so ok, cancel and
        // intputFinsh act on the most recently shown one.
        pwDailogBottome = new MallInputPWDailogBottome();
        pwDailogBottome.setListener(this);
        pwDailogBottome.setShowData(0, "");
        pwDailogBottome.show(getSupportFragmentManager(), "");
    }

    private void memberTransfer(final String PWD){
        // Unlike infoTask, a fresh task is created for each attempt. The password is captured per
        // call through the final parameter.
        transferTask = new CustomerAsyncTask(this) {

            Response res;

            @Override
            public void onPrepare() {
                super.onPrepare();
                showCurrencyProgress("转账确认");
            }

            @Override
            public void doInBack() {
                // Sends the hashed password, the recipient account ID from the intent extra, and
                // the amount as the raw string typed in the field.
                res = getUnionApi().memberTransfer(UnionApplication.getBusinessAreaAccountID(),
                        UnionApplication.getBusinessAreaMemberID(),
                        UnionApplication.getBusinessAreaID(),PWD,memberTransferInfo.getAccountID(),transferMoney);
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                cancleCurrencyProgress();
                if (res.flag== Response.FLAG.SUCCESS){
                    // Registers this activity in the controller entry named "MemberTransfer"
                    // before the success screen is opened.
                    ProcessController.getController("MemberTransfer").addCache(MemberTransferActivity.this);
                    // The success screen opens only when the response carries non-empty data;
                    // otherwise this screen stays as it is.
                    if (res!=null&&res.data!=null&&!StringUtil.isEmpty(res.data.toString())){
                        TransferSuccess.open(MemberTransferActivity.this,res.data.toString());
                    }
                }else{
                    // Stored in a field because showErrorDialog reads errorMessage rather than
                    // taking a parameter.
                    errorMessage = res.errorMessage;
                    showErrorDialog();
                }
            }
        };
        transferTask.excute();
    }
    @Override
    public void ok(String textMessage) {
        // Only closes the dialog; no transfer is sent from this callback.
        pwDailogBottome.dismiss();
    }

    @Override
    public void intputFinsh(String password) {
        pwDailogBottome.dismiss();
        // The dialog is closed before the request starts. Only the value returned by
        // EncrptUtil.getMd5String is passed on, never the typed password itself.
        memberTransfer(EncrptUtil.getMd5String(password));
    }

    @Override
    public void cancel() {
        // Guarded because pwDailogBottome stays null until showBottomDialog has run at least once.
        if(pwDailogBottome != null) {
            pwDailogBottome.dismiss();
        }
    }
}
