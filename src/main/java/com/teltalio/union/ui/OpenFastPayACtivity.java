/*
 * Builds and runs the screen that turns on quick payment for a member card: it reads the card from
 * the launching intent, shows its type, bank name and formatted number, then builds the cardholder
 * form in code beneath that header. Typing in the phone field restyles the "get code" control
 * whenever the text is a valid number, and tapping that control starts a 60-second countdown and
 * sends the SMS request. The confirm button checks every field before sending the sign-card
 * request. Both requests run in lazily created CustomerAsyncTask instances that read the account,
 * member and area IDs from UnionApplication, and a successful sign-up sets the static Success flag
 * to 1 and closes the screen.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.gszf.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.CountDownTimerUtils;
import com.teltalio.util.StringUtil;

public class OpenFastPayACtivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Container found at R.id.cardInfo; openFastPayView appends the hint, the three input rows,
     * two dividers and the confirm button to it.
     */
    private LinearLayout boday;
    private ImageView logo;

    private TextView tvcardNum; // 卡号
    private TextView tvCardName; //银行卡 或者是 预付费卡
    private TextView bankName; //银行卡名

    private EditText holdCardUser; //持卡人姓名
    private EditText holdPhone; //手机号
    private EditText verificationCode; //验证码
    private TextView code; // 获取验证码

    /**
     * Card read back from the "UserCard" extra that launch puts on the intent.
     */
    private MemberCard userCard;
    /**
     * Created on the first tap with a valid phone number and reused for every later tap.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    /**
     * Built on the first valid submission and reused for later ones; see signCard.
     */
    CustomerAsyncTask task;
    CustomerAsyncTask sendSMSTask;

    public static int Success = 0; //0标识开通失败  1标识开通成功

    /**
     * Changes only the look of the code control, so a tap is still checked again in onClick
     * whatever colour it shows.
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
     * Sends every confirm-button tap to signCard, which validates the fields before any request
     * goes out.
     */
    View.OnClickListener openFastClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            signCard();
        }
    };


    /**
     * Passes the card as a Serializable extra under the key "UserCard", the same key initView
     * reads it back with.
     */
    public static void launch(Context context, MemberCard userCard){
        Intent intent = new Intent(context,OpenFastPayACtivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserCard",userCard);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The views must be found before openFastPayView runs, because it appends its rows to boday;
     * Success is reset to 0 on every build so an earlier success does not carry over.
     */
    @Override
    protected void initView() {
        setTitle("开通快捷支付");

        // May be null if launched without the extra; initData skips the header then, but the
        // sign-card task calls userCard.getBankNum() regardless.
        userCard = (MemberCard) getIntent().getSerializableExtra("UserCard");

        boday = (LinearLayout) findViewById(R.id.cardInfo);
        logo = (ImageView) findViewById(R.id.iv_logo);
        tvcardNum = (TextView) findViewById(R.id.cardNum);
        tvCardName = (TextView) findViewById(R.id.cardName);
        bankName = (TextView) findViewById(R.id.bankName);
        Success = 0 ;
        openFastPayView();

        initData();
    }

    private void initData(){
       if(userCard != null){
            // Type 0 gets the blue bank-card logo; any other type gets the prepaid-card logo.
            if(userCard.getCardType() == 0){
                logo.setBackground(getResources().getDrawable(R.drawable.bankcard_blue));
            }else{
                logo.setBackground(getResources().getDrawable(R.drawable.bankcard_vip_logo));
            }

           String cardName;
           // A bank card (CardType 0) shows "银行卡"; any other card type shows "预付费卡".
           if(userCard.getCardType() == MemberCard.CardType.BankCard.ordinal()){
               cardName = "银行卡";
           }else{
               cardName = "预付费卡";
           }
            tvCardName.setText(cardName);

            bankName.setText(userCard.getBankName());

            // Only the formatted number is displayed; the sign-card and SMS requests send the full
            // getBankNum value.
            tvcardNum.setText(StringUtil.formatBankCardNumber4End(userCard.getBankNum()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bankcard_fast_pay;
    }


    private  void openFastPayView(){
        // Top padding in pixels for each input row; the phone and code rows also use it as their
        // bottom padding.
        int top = 26;
        // Integer division happens first, so on a 1080-pixel-wide screen 1080/7 = 154 and 154*4 =
        // 616 pixels.
        int width = UnionApplication.SCREEN_WIDTH/7 * 4;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        TextView hint = new TextView(this);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.setMargins(20,0,0,10);
        hint.setLayoutParams(hintParams);

        hint.setText("请填写持卡人相关信息");
        hint.setTextColor(getResources().getColor(R.color.regist_tv1));
        hint.setTextSize(12);

        // The hint goes in first; the rows are appended at the end, giving the order hint, name,
        // divider, phone, divider, code, button.
        boday.addView(hint);

        LinearLayout holdName = new LinearLayout(this);
        LinearLayout.LayoutParams holdNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        holdName.setLayoutParams(holdNameParams);
        holdName.setOrientation(LinearLayout.HORIZONTAL);
        holdName.setBackgroundColor(getResources().getColor(R.color.white));
        holdName.setPadding(45,top,0,0);

        TextView holdNametext = new TextView(this);
        holdNametext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        holdNametext.setText("持卡人");
        holdNametext.setTextColor(getResources().getColor(R.color.cs_info_text));
        holdNametext.setTextSize(14);
        holdName.addView(holdNametext);

        holdCardUser = new EditText(this);
        LinearLayout.LayoutParams holdCardUserParams = new LinearLayout.LayoutParams(width,height);
        holdCardUserParams.setMargins(20,0,0,0);
        holdCardUser.setLayoutParams(holdNameParams);
        holdCardUser.setBackground(null);
        holdCardUser.setHint("请输入持卡人姓名");
        holdCardUser.setTextSize(14);
        holdCardUser.setTextColor(getResources().getColor(R.color.regist_tv1));
        holdName.addView(holdCardUser);

        View line1 = new View(this);
        // A full-width divider one pixel high between rows.
        line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
        line1.setBackgroundColor(getResources().getColor(R.color.color_line));


        LinearLayout holdPhoneItem = new LinearLayout(this);
        holdPhoneItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        holdPhoneItem.setOrientation(LinearLayout.HORIZONTAL);
        holdPhoneItem.setBackgroundColor(getResources().getColor(R.color.white));
        holdPhoneItem.setPadding(45,top,0,top);



        TextView holdPhoneText = new TextView(this);
        holdPhoneText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        holdPhoneText.setText("手机号");
        holdPhoneText.setTextColor(getResources().getColor(R.color.cs_info_text));
        holdPhoneText.setTextSize(14);
        holdPhoneItem.addView(holdPhoneText);

        holdPhone = new EditText(this);
        LinearLayout.LayoutParams holdPhoneParams = new LinearLayout.LayoutParams(width,height);
        holdCardUserParams.setMargins(20,0,0,0);
        holdPhone.setLayoutParams(holdPhoneParams);
        holdPhone.setBackground(null);
        holdPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        holdPhone.setHint("请输入银行预留手机号");
        holdPhone.setTextSize(14);
        holdPhone.setTextColor(getResources().getColor(R.color.regist_tv1));
        // Registered here so the code control is restyled on every edit of the phone number.
        holdPhone.addTextChangedListener(holdPhoneTextWatch);
        holdPhoneItem.addView(holdPhone);

        code = new TextView(this);
        code.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        code.setText("获取验证码");
        code.setPadding(15,15,15,15);
        code.setTextColor(getResources().getColor(R.color.grey));
        code.setBackground(getResources().getDrawable(R.drawable.add_usercard_none_click));
        code.setTextSize(14);
        // Clicks on the code control go to this activity's onClick, which handles it by identity.
        code.setOnClickListener(this);
        holdPhoneItem.addView(code);

        View line2 = new View(this);
        line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
        line2.setBackgroundColor(getResources().getColor(R.color.color_line));

        LinearLayout holdverificationCodeItem = new LinearLayout(this);
        holdverificationCodeItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        holdverificationCodeItem.setOrientation(LinearLayout.HORIZONTAL);
        holdverificationCodeItem.setBackgroundColor(getResources().getColor(R.color.white));
        holdverificationCodeItem.setPadding(45,top,0,top);

        TextView verificationText = new TextView(this);
        verificationText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        verificationText.setText("验证码");
        verificationText.setTextColor(getResources().getColor(R.color.cs_info_text));
        verificationText.setTextSize(14);
        holdverificationCodeItem.addView(verificationText);

        verificationCode = new EditText(this);
        LinearLayout.LayoutParams verificationCodeParams = new LinearLayout.LayoutParams(width,height);
        verificationCodeParams.setMargins(20,0,0,0);
        verificationCode.setLayoutParams(verificationCodeParams);
        verificationCode.setBackground(null);
        verificationCode.setHint("请输入验证码");
        verificationCode.setTextSize(14);
        // Numeric keypad only; signCard also requires exactly 6 characters.
        verificationCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        verificationCode.setTextColor(getResources().getColor(R.color.regist_tv1));
        holdverificationCodeItem.addView(verificationCode);


        Button btnOpen = new Button(this);
        LinearLayout.LayoutParams btnOpenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        btnOpenParams.setMargins(40,40,40,0);
        btnOpen.setLayoutParams(btnOpenParams);
        btnOpen.setGravity(Gravity.CENTER);
        btnOpen.setText("确定开通");
        btnOpen.setTextColor(getResources().getColor(R.color.white));
        btnOpen.setBackground(getResources().getDrawable(R.drawable.bg_btn_blue));
        btnOpen.setOnClickListener(openFastClickListener);



        boday.addView(holdName);
        boday.addView(line1);
        boday.addView(holdPhoneItem);
        boday.addView(line2);
        boday.addView(holdverificationCodeItem);
        boday.addView(btnOpen);
    }

    /**
     * True only when the text is non-empty and StringUtil.isPhoneNumber accepts it; the empty
     * check runs first, so blank input returns false without the format check.
     */
    private boolean isPhoneNumber(String phone){
        if(!StringUtil.isEmpty(phone)){
            if(StringUtil.isPhoneNumber(phone)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; here only the code control is handled.
        super.onClick(view);
        if(view == code){
            if(!isPhoneNumber(holdPhone.getText().toString())){
                showToastMessage("请输入正确的手机号");
            }else{
                // The countdown runs 60000 ms with a 1000 ms tick and is tied to the code view;
                // the same instance is restarted on each valid tap.
                if (mCountDownTimerUtils == null){
                    mCountDownTimerUtils = new CountDownTimerUtils(this,code,60000,1000);
                }
                mCountDownTimerUtils.start();
                // The SMS task reads the phone field again when it runs rather than using the
                // value checked above.
                sendSignCardSMS();
            }
        }
    }

    /**
     * Fields rather than locals because the cached sign-card task reads them in doInBack, so each
     * run sends the values from the latest submission.
     */
    String phoneNum = "";
    String cardHoldName = "";
    String verificationCodeNum = "";
    private void signCard(){
        phoneNum = holdPhone.getText().toString();
        cardHoldName = holdCardUser.getText().toString();
        verificationCodeNum = verificationCode.getText().toString();

        // Checks run in order and stop at the first failure, with nothing sent: with a valid name
        // and phone and the code "12345", length 5 is not 6, so the error is shown on the code
        // field.
        if(StringUtil.isEmpty(cardHoldName)){
            editTextShowError("请输入持卡人姓名",holdCardUser);
        }else if(StringUtil.isEmpty(phoneNum)){
            editTextShowError("请输入预留手机号",holdPhone);
        }else if(!StringUtil.isPhoneNumber(phoneNum)){
            editTextShowError("请输入正确手机号",holdPhone);
        }else if(StringUtil.isEmpty(verificationCodeNum)){
            editTextShowError("请输入验证码",verificationCode);
        }else if(verificationCodeNum.length() != 6){
            editTextShowError("请输入正确的验证码",verificationCode);
        }else{
            // The anonymous task is built only once; because it reads userCard and the three
            // fields at run time, reusing it still sends current values.
            if(task == null){
                task = new CustomerAsyncTask(OpenFastPayACtivity.this) {
                    Response res;
                    @Override
                    public void doInBack() {
                        String accountId = UnionApplication.getBusinessAreaAccountID();
                        String memberId = UnionApplication.getBusinessAreaMemberID();
                        String bankAcc = userCard.getBankNum();
                        String proId = UnionApplication.getBusinessAreaID();

                        res = getUnionApi().signCard(accountId,memberId,proId,bankAcc,phoneNum,cardHoldName,verificationCodeNum);
                    }
                    @Override
                    public void onPosExcute(){
                        super.onPosExcute();
                       // Any flag other than FAIL counts as success.
                       if(res.flag == Response.FLAG.FAIL){
                           showToastMessage("开通快捷支付失败");
                       }else{
                           showToastMessage("开通快捷支付成功");
                           // The flag is set before doBack so it already reads 1 once the screen
                           // closes.
                           Success = 1 ;
                           OpenFastPayACtivity.this.doBack();
                       }
                    }
                };
            }
            task.excute();
        }
    }

    private void sendSignCardSMS(){
        if(sendSMSTask == null){
            sendSMSTask = new CustomerAsyncTask(OpenFastPayACtivity.this) {
                Response res;
                @Override
                public void doInBack() {
                    String accountId = UnionApplication.getBusinessAreaAccountID();
                    String memberId = UnionApplication.getBusinessAreaMemberID();
                    String proId = UnionApplication.getBusinessAreaID();
                    // Sends an empty card number when no card came with the intent, rather than
                    // dereferencing null.
                    String bankAcc = userCard != null ? userCard.getBankNum() : "";
                    String phone = holdPhone.getText().toString();

                    res = getUnionApi().sendSignCardSMS(accountId,memberId,proId,bankAcc,phone);
                }
                @Override
                public void onPosExcute(){
                    super.onPosExcute();
                    if(res.flag == Response.FLAG.FAIL){
                        // Shows the error text returned in the response; a success shows a fixed
                        // message instead.
                        showToastMessage(res.errorMessage);
                    }else{
                        showToastMessage("验证码已发送");
                    }

                }
            };
        }
        sendSMSTask.excute();
    }
}
