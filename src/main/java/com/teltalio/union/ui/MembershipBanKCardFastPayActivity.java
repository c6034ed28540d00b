/*
 * Shows a member's bound bank card and lets the user manage it. The card passed in through launch
 * fills the header, and a getMBank request fills the holder, ID, card, phone, region and branch
 * fields. The top-right icon opens a bottom sheet whose buttons depend on the card's auth value.
 * Choosing unbind or cancel fast pay sets the static UNBINDING flag and opens a confirmation
 * dialog, and its ok callback reads that flag to pick removebankcard or UnSignCard. Opening fast
 * pay validates holder name, reserved phone and SMS code, then runs a cached signing task, and a
 * successful unbind, cancel or sign calls doBack.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.CountDownTimerUtils;
import com.teltalio.union.view.NormalDialog;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

/**
 * 银行卡
 */

public class MembershipBanKCardFastPayActivity extends BaseFragmentActivity implements View.OnClickListener,NormalDialog.NormalDialogListener{

    private  ImageView logo;
    private  TextView cardNum;
    private  TextView bankName;
    private  TextView cash_card_zhuangtai;
    private  TextView cash_diqu;//地区
    private EditText  name_yonghu;
    private  EditText  ID_number;
    private  EditText  Bank_branch;//分行
    private  EditText  branch;//支行
    private  EditText  phone_number;

    private LinearLayout dianji_yinhangka;
    private  LinearLayout yinhang_addess;
    private TextView yinhang_name;
    private  LinearLayout  yinhangkahao;
    private  EditText  Bank_card_number;
    private  LinearLayout zanbuxuyao;
    private LinearLayout tixianka;//提现卡

    private NormalDialog normalDialog;


    private static final int BANK_REQUESTCODE = 10;
    private static final int OPENED = 1;
    private static final int OPEN_FAST = 2;
    /**
     * Static, so it is shared by every instance of this screen. The bottom sheet sets it true for
     * unbinding and false for cancelling fast pay, and ok() reads it to decide which request to
     * send.
     */
    private static boolean UNBINDING = true;

    private TextView openFast ;
    private TextView unbundling ;
    private TextView cancel ;
    private TextView cancel_fastpay ;
    private TextView header_right_quxiao;

    private Dialog bootmdialog;
    private Context mContext;
    private MemberCard userCard;
    private  String ID;
    private BankCard mBank=null;
    private LinearLayout openView, holdCardView;
    private View inflate;
    private EditText holdCardUser, holdPhone, verificationCode;//持卡人姓名输入框,预留手机号输入框,手机验证码输入框
    private TextView code;//验证码发送
    private static String TAG = "activity_cash_card";

    private CountDownTimerUtils mCountDownTimerUtils;//验证码发送倒计时

    /**
     * Parsed from the card record returned by getMBank in getData and passed on to setInfo.
     */
    int status;

    /**
     * The check reruns after every edit, so deleting one digit from a valid number greys the SMS
     * button again, and typing it back turns the button blue with the clickable background.
     */
    TextWatcher holdPhoneTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //手机号有效时高亮验证码按钮
            if(isPhoneNumber(s.toString())){
                code.setTextColor(getResources().getColor(R.color.usercard_light_blue));
                code.setBackground(getResources().getDrawable(R.drawable.add_usercard_onclick));
            }else{
                code.setTextColor(getResources().getColor(R.color.grey));
                code.setBackground(getResources().getDrawable(R.drawable.add_usercard_none_click));
            }
        }
    };

    /**
     * Starts fast-pay signing through signCard, which validates every input before any request is
     * made.
     */
    View.OnClickListener openFastClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            signCard();
        }
    };


    /**
     * Stores the card under the key "UserCard", which initView reads back. The overload below
     * passes no card, so userCard stays null, putData fills nothing and the settings sheet will
     * not open.
     */
    public static void launch(Context from, MemberCard userCard){
        Intent it = new Intent(from, MembershipBanKCardFastPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserCard",userCard);
        it.putExtras(bundle);
        from.startActivity(it);
    }
    public static void launch(Context from){
        from.startActivity(new Intent(from, MembershipBanKCardFastPayActivity.class));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership_bankcard_fast_pay;
    }

    @Override
    protected void initView() {
        mContext=this;
        // Null when the screen was started by the launch overload that takes no card.
        userCard= (MemberCard) getIntent().getSerializableExtra("UserCard");
        setTitle("银行卡");
        setRight(R.drawable.mymember_setting);

        logo= (ImageView) findViewById(R.id.iv_logo);
        cardNum= (TextView) findViewById(R.id.cardNum);
        bankName= (TextView) findViewById(R.id.bankName);

        dianji_yinhangka= (LinearLayout) findViewById(R.id.dianji_yinhangka);
        dianji_yinhangka.setOnClickListener(this);

        yinhang_addess= (LinearLayout) findViewById(R.id.yinhang_addess);
        yinhang_addess.setOnClickListener(this);
        yinhangkahao= (LinearLayout) findViewById(R.id.yinhangkahao);
        yinhangkahao.setOnClickListener(this);

        cash_diqu= (TextView) findViewById(R.id.cash_diqu);
        yinhang_name= (TextView) findViewById(R.id.yinhang_name);
        name_yonghu= (EditText) findViewById(R.id.name_yonghu);
        StringUtil.setEditTextInhibitInputSpeChatNumber(name_yonghu);

        ID_number= (EditText) findViewById(R.id.ID_number);
        Bank_card_number= (EditText) findViewById(R.id.Bank_card_number);
        Bank_branch = (EditText) findViewById(R.id.Bank_branch);
        branch= (EditText) findViewById(R.id.branch);
        phone_number= (EditText) findViewById(R.id.phone_number);

        // putData fills the header from the passed card at once, while getData fills the editable
        // fields only after the server answers.
        putData();
        getData();

    }
    /**
     * 传入传递进来的一些基本信息
     */
    private void putData() {
        // Keeps the card's bank ID and shows its logo, bank name and formatted card number.
        // Without a passed card the header stays as laid out.
        if(userCard!=null){
            ID=userCard.getBankID();
            if(userCard.getIsAuth()>0){

            }
            setimag(logo,userCard.getBankName());
            String bankNum = StringUtil.formatBankCardNumber4End(userCard.getBankNum());
            bankName.setText(userCard.getBankName());
            cardNum.setText(bankNum);
        }
    }

    private void getData() {
        UnionApplication.getCurrentUser().getUserAccount();
        // Asks for the member's maintained card by member, account and business-area IDs, with a
        // progress message while the request runs.
        this.getApi().getMBank(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),new ApiListener() {
            @Override
            public void onStart() {
                showProgress("正在查询银行卡...");
            }
            @Override
            public void onError(Object o) {
                cancelProgress();
                if(o != null){
                    showToastMessage(o.toString());
                }
            }
            @Override
            public void onCompelete(Object o) {
                cancelProgress();

                ApiResponse mResponse = (ApiResponse) o;
                // A flag of 0 means failure: only the server's message is shown, and the screen
                // stays open.
                if (mResponse.flag == 0) {

                    showToastMessage(mResponse.errorMessage);
                } else {
                    JSONObject jsonObject=  (JSONObject) mResponse.data;
                    // An empty or missing data object shows the server message and closes the
                    // screen, so the form is only shown when a card record exists.
                    if(jsonObject!= null && jsonObject.length()>0){
                        mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
                        // The status arrives as a string and is parsed to an int before setInfo.
                        status=Integer.parseInt(mBank.getStatus());
                        setInfo(status);
                    }else{
                        showToastMessage(mResponse.errorMessage);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 转入维护好的银行卡的信息
     */
    private void setInfo(int status){
        // Copies each field of the record into its view and joins province and city with " - ".
        // For example, a province A and a city B show as "A - B". With no record the screen goes
        // back through doBack.
        if(mBank != null){
            name_yonghu.setText(mBank.getCardHolder());
            ID_number.setText(mBank.getIDs());

            Bank_card_number.setText(mBank.getBankCard());

            phone_number.setText(mBank.getMobilePhone());
            cash_diqu.setText(mBank.getProvince()+" - "+mBank.getCity());

            Bank_branch.setText(mBank.getFenHang());//分行
            branch.setText(mBank.getZhiHang());//支行

            yinhang_name.setText(mBank.getBankName());

        }else {
            doBack();
        }

    }
    /**
     * Picks the logo by testing whether the given name is contained in each literal bank name, in
     * the order listed, and takes the first hit, falling back to the placeholder. Because the
     * literal is the container, "招商银行" matches its own branch, "招商银行信用卡" matches none and gets the
     * placeholder, and a partial "中国" matches 中国银行 before 中国工商银行 is reached.
     */
    private void setimag(View zanwu,String name) {

        if("中国银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.zhongguo);
        }
        else if("北京银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.beijingyinhang);
        }
        else if("光大银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.guanggayinhang);
        }

        else if("广东发展银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.gangdongfazhan);
        }
        else if("华夏银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.huaxinyinhang);
        }

        else if("建设银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.jiansheyinghang);
        }
        else if("交通银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.jiaotongyinhang);
        }

        else if("民生银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.mingshengyinhang);
        }
        else if("农业银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.nongyeyinhang);
        }

        else if("上海浦东发展银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.pufayinghang);
        }
        else if("上海银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.shanghaiyinhang);
        }
        else if("深圳发展银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.shenzhenfazanyinhang);
        }
        else if("兴业银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.xingyeyinghang);
        }
        else if("邮政储蓄银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.youzheng);
        }
        else if("招商银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.zhaoshang);
        }

        else if("浙商银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.zheshang);
        }
        else if("中国工商银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.gongshang);
        }
        else if("中信银行".contains(name)){
            zanwu.setBackgroundResource(R.drawable.zhoongxin);
        }
        else if("信用社".contains(name)){
            zanwu.setBackgroundResource(R.drawable.xinyingshe);
        }
        else{
            zanwu.setBackgroundResource(R.drawable.zanwu);
        }
    }
    /**
     * Every tap on the sheet ends with the dismiss after the switch. So the fast-pay button only
     * closes the sheet, and the cancel button's own dismiss is repeated.
     */
    View.OnClickListener dialogListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.fastPay:
                    break;
                case R.id.cancel_fastPay:
                    // False routes the confirmation's ok() to unSignCard.
                    UNBINDING = false;
                    normalDialog = NormalDialog.getInstance("确定要取消快捷支付吗","确定","取消");
                    normalDialog.setListener(MembershipBanKCardFastPayActivity.this);
                    normalDialog.show(getSupportFragmentManager(), "dialog");
                    break;
                case R.id.unbundling:
                    // True routes the confirmation's ok() to upBindCard.
                    UNBINDING = true;
                    normalDialog = NormalDialog.getInstance("确定要解除银行卡绑定吗","确定","取消");
                    normalDialog.setListener(MembershipBanKCardFastPayActivity.this);
                    normalDialog.show(getSupportFragmentManager(), "dialog");
                    break;
                case R.id.btn_cancel:
                    bootmdialog.dismiss();
                    break;
                default:
                    break;
            }
            bootmdialog.dismiss();
        }
    };
    private void showBootmDialog() {
        // Read before the null check, but only used while the dialog is first built. Later changes
        // to the auth value do not update the buttons' visibility until a new instance is created.
        // Without a card (the launch overload without one) the tap does nothing.
        if(userCard==null){
            return;
        }
        final int auth=userCard.getIsAuth();
        if (bootmdialog == null) {
            bootmdialog = new Dialog(this, com.teltalio.payplugin.R.style.dialog);
            inflate = LayoutInflater.from(this).inflate(R.layout.bankcard_fastpay_dialog, null);
            openFast = (TextView) inflate.findViewById(R.id.fastPay);
            unbundling = (TextView) inflate.findViewById(R.id.unbundling);
            cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
            cancel_fastpay = (TextView) inflate.findViewById(R.id.cancel_fastPay);
            // Auth -1 (no card bound) leaves only unbind and cancel. 0 (not opened) hides
            // cancel-fast-pay, leaving open, unbind and cancel. Any other value hides open,
            // leaving cancel-fast-pay, unbind and cancel.
            switch (auth){

                case -1://尚未绑定银行卡
                    cancel_fastpay.setVisibility(View.GONE);
                    openFast.setVisibility(View.GONE);
                    break;
                case 0://未开通
                    cancel_fastpay.setVisibility(View.GONE);
                    break;

                default://已开通
                    openFast.setVisibility(View.GONE);
                    break;
            }

            openFast.setOnClickListener(dialogListener);
            unbundling.setOnClickListener(dialogListener);
            cancel.setOnClickListener(dialogListener);
            cancel_fastpay.setOnClickListener(dialogListener);
            bootmdialog.setContentView(inflate);
            // 获取Window的LayoutParams
            Window dialogWindow = bootmdialog.getWindow();
            // Anchors the sheet to the bottom edge with no vertical offset.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }
        bootmdialog.show();
        // Runs the base class's right-button handling after the sheet is shown.
        super.doRight();
    }
    @Override
    public void onClick(View view) {
        // The header back arrow closes the screen, and the top-right icon opens the settings
        // sheet.
        switch (view.getId()) {
            case R.id.header_left://返回
                finish();
                break;
            case R.id.header_right_iv://右上角按钮
                showBootmDialog();
                break;

            default:
                break;
        }
        // The SMS button acts only for a valid phone. The countdown is created once, 60 seconds in
        // one-second ticks, and is restarted before the request is sent, so it runs even if
        // sending fails.
        if(view==code){
            final String num=holdPhone.getText().toString();
            if(isPhoneNumber(num)){
                if(mCountDownTimerUtils==null){
                    mCountDownTimerUtils=new CountDownTimerUtils(this,code,60000L,1000L);
                }
                mCountDownTimerUtils.start();
                //验证手机号并发送验证码
                sendSignCardSMS();

            }
        }
    }



    private boolean isPhoneNumber(String str) {
        // Both StringUtil checks must pass, and emptiness is tested before the phone pattern.
        return !StringUtil.isEmpty(str) && StringUtil.isPhoneNumber(str);
    }

    @Override
    public void ok() {
        if(UNBINDING){
            upBindCard();
        }else{
            unSignCard();
        }
        normalDialog.dismiss();
    }

    @Override
    public void cancel() {
        normalDialog.dismiss();
    }
    /**
     * signCard copies the inputs into these fields, and the cached signing task reads them when it
     * runs, so a reused task sends the latest values.
     */
    String phoneNum = "";
    String cardHoldName = "";
    String verificationCodeNum = "";
    /**
     * 验证数据并发起开通快捷支付
     */
    private void signCard(){
        phoneNum = holdPhone.getText().toString();
        cardHoldName = holdCardUser.getText().toString();
        verificationCodeNum = verificationCode.getText().toString();
        if(StringUtil.isEmpty(cardHoldName)){
            editTextShowError("请输入持卡人姓名", holdCardUser);
        }else if(StringUtil.isEmpty(phoneNum)){
            editTextShowError("请输入预留手机号", holdPhone);
        }else if(!StringUtil.isPhoneNumber(phoneNum)){
            editTextShowError("请输入正确手机号", holdPhone);
        }else if(StringUtil.isEmpty(verificationCodeNum)){
            editTextShowError("请输入验证码", verificationCode);
        }else if(verificationCodeNum.length() != 6){
            editTextShowError("请输入正确的验证码", verificationCode);
        }else{
            // The task is created on the first valid tap and re-run on later ones.
            if(signCardTask == null){
                signCardTask = new CustomerAsyncTask(this) {
                    Response res;

                    @Override
                    public void doInBack() {
                        res = getUnionApi().signCard(UnionApplication.getBusinessAreaAccountID(),
                                UnionApplication.getBusinessAreaMemberID(),UnionApplication.getBusinessAreaID(),
                                userCard.getBankNum(),
                                phoneNum,
                                cardHoldName,
                                verificationCodeNum);
                    }

                    @Override
                    public void onPosExcute() {
                        super.onPosExcute();
                        // A FAIL flag shows the server's message. Any other flag counts as
                        // success: it shows the success toast and goes back.
                        if(res.flag == Response.FLAG.FAIL){
                            showToastMessage(res.errorMessage);
                        }else{
                            showToastMessage("开通快捷支付成功");
                            doBack();
                        }
                    }
                };
            }
            signCardTask.excute();
        }
    }
    CustomerAsyncTask signCardTask;
    /**
     * Asks the server to cancel fast pay for the passed card's number with the business-area IDs.
     * Failure shows a fixed message rather than the server's.
     */
    private void unSignCard(){
        if(unSignCardTask == null){
            unSignCardTask = new CustomerAsyncTask(this) {
                Response unres;
                @Override
                public void doInBack() {
                    unres = getUnionApi().UnSignCard(UnionApplication.getBusinessAreaAccountID(),
                            UnionApplication.getBusinessAreaMemberID(),UnionApplication.getBusinessAreaID(),userCard.getBankNum());
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if(unres.flag == Response.FLAG.FAIL){
                        showToastMessage("取消快捷支付失败");
                    }else{
                        showToastMessage("取消快捷支付成功");
                        doBack();
                    }
                }
            };
        }
        unSignCardTask.excute();
    }

    CustomerAsyncTask unSignCardTask;

    CustomerAsyncTask sendSMSTask;
    /**
     * Sends the signing SMS to the number in holdPhone. The text is read inside doInBack when the
     * task runs, not when the button was tapped.
     */
    private void sendSignCardSMS(){

        if(sendSMSTask == null){
            sendSMSTask = new CustomerAsyncTask(this) {
                Response res;

                @Override
                public void doInBack() {
                    res = getUnionApi().sendSignCardSMS(UnionApplication.getBusinessAreaAccountID(),
                            UnionApplication.getBusinessAreaMemberID(),UnionApplication.getBusinessAreaID(),
                            userCard.getBankNum(),
                            holdPhone.getText().toString());
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if(res.flag == Response.FLAG.FAIL){
                        showToastMessage(res.errorMessage);
                    }else{
                        showToastMessage("验证码已发送");
                    }
                }
            };
        }
        sendSMSTask.excute();
    }

    /**
     * 解除银行卡绑定
     */
    private void upBindCard(){

        // Removes the card by member, account and area IDs and the card number. No progress is
        // shown at start, but both callbacks cancel progress. Success goes back through doBack,
        // while a flag of 0 shows the server message.
        this.getApi().removebankcard(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),userCard.getBankNum(),new ApiListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onError(Object o) {
                cancelProgress();
                if(o != null){
                    showToastMessage(o.toString());
                }
            }
            @Override
            public void onCompelete(Object o) {
                cancelProgress();

                ApiResponse mResponse = (ApiResponse) o;
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                } else {
                    showToastMessage("解绑成功");
                    doBack();
                }
            }
        });
    }

}
