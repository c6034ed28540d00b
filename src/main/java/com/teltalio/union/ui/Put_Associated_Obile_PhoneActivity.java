/*
 * Binds an account to the member's phone number using an SMS code. The launcher passes source,
 * authcode and appid, which initView reads back from the intent. The send button calls
 * getRelationSendSmscode with role type "8". A "1000" reply disables the button, starts a
 * 60-second countdown and sets yanzhengma to 1. The submit button requires that flag and a
 * non-empty code before getDatauid sends getBindRelation. A "1000" reply from that call moves on
 * to the WeChat configuration screen when source is "1", or to account selection otherwise.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gszf.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.view.FitHeightTextView;
import com.teltalio.util.StringUtil;

import java.util.List;
import java.util.Map;

public class Put_Associated_Obile_PhoneActivity extends BaseFragmentRequestPermissionActivity {
    private static String TAG = "Put_Associated_Obile_PhoneActivity";
    private User user;
    private FitHeightTextView fasong,phone_denglu;
    private Button tijiao;
    /**
     * These fields are filled from the launch intent in initView and are passed through to the
     * bind request and the next screen.
     */
    private String source,authcode ,appid ;
    private EditText shuru;
    private List<Map<String,String>>list;
    /**
     * Gate for submitting. It is 0 until an SMS request returns "1000", then 1. Only initView
     * resets it to 0.
     */
    private int yanzhengma=0;


    public static void lanuch(Context mContext,String source,String authcode,String appid) {
        Intent intent = new Intent(mContext, Put_Associated_Obile_PhoneActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP prevents a new instance when this activity is already at the
        // top of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Concatenating with "" turns a null argument into the string "null", so each extra is
        // always a non-null string.
        intent.putExtra("source", ""+source);
        intent.putExtra("authcode", ""+authcode);
        intent.putExtra("appid", ""+appid);
        mContext.startActivity(intent);
        Log.i("aasd","eeeet=");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_put_associated_mobile_phone;
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("aasd","onStart");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("aasd","onCreate");
    }
    @Override
    protected void initView() {
        user = UnionApplication.getCurrentUser();
        ExitClient.activityListTiXian.add(this);

        source=getIntent().getStringExtra("source");
        authcode=getIntent().getStringExtra("authcode");
        appid=getIntent().getStringExtra("appid");

        fasong= (FitHeightTextView) findViewById(R.id.fasong);
        phone_denglu= (FitHeightTextView) findViewById(R.id.phone_denglu);
        fasong.setOnClickListener(this);
        tijiao= (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        shuru= (EditText) findViewById(R.id.shuru);
        Log.i("aasd","getMobilePhone="+user.getMobilePhone());
        // The member number is shown masked by StringUtil.mobilePhoneAddSymbol only when present.
        // Otherwise the label keeps its layout text.
        if (!TextUtils.isEmpty(user.getMobilePhone())){
            phone_denglu.setText("会员手机号："+ StringUtil.mobilePhoneAddSymbol(user.getMobilePhone()));
        }
        yanzhengma=0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.fasong) {//发送验证码
            // The code is requested for the current user's own phone, with role type "8".
            getRelationSendSmscode(user.getMobilePhone(),"8");
        } else if (id == R.id.tijiao) {
            // Submitting is refused until a code has been requested successfully, and then refused
            // while the input box is empty.
            if (yanzhengma==0){
                showToastMessage("请先获取验证码");
            }else {
                    if (TextUtils.isEmpty(shuru.getText().toString())){
                        showToastMessage("请输入验证码");
                    }else {
                        // The member ID is passed as roleID, and role type "8" matches the SMS
                        // request.
                        getDatauid(appid,source,authcode,UnionApplication.getMemberID(),"8",user.getPromotionID(), user.getMobilePhone(),
                                            shuru.getText().toString());

                    }
            }


        }
    }


    private void getDatauid(String appid,String source,String Authcode,String roleID,String roleType,String promotionID,String phone,String phonecode) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getBindRelation(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                appid,source,Authcode,roleID,roleType,promotionID,phone,phonecode, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("正在绑定中...");

                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        Log.i("aasd","mResponse="+o.toString());
                        try {
                            // The response is parsed into a status code and a message. "1000" is
                            // treated as success, and any other code shows the message as a toast.
                            String MsgCode = MianXiQia_Request.getshangquancode(o.toString());
                            String msg = MianXiQia_Request.getshangquaninfo(o.toString());
                            if ("1000".equals(MsgCode)) {
                                showToastMessage("授权成功");
                                                // If source is "1", the flow opens WeChat
                                                // configuration with flag "0". Any other source goes
                                                // to account selection.
                                                if (source.equals("1")){
                                                    Put_WeiXin_Configuration_PhoneActivity.lanuch(Put_Associated_Obile_PhoneActivity.this,source,authcode,appid,"0");
                                                }else {
                                                    Put_Select_An_AccountActivity.lanuch(Put_Associated_Obile_PhoneActivity.this,source);
                                                }

                            } else {
                                showToastMessage( "" + msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }



    /**
     * The timer is created on the first successful SMS request and then reused for later requests.
     */
    private MyCoun myCoun;
    private void getRelationSendSmscode(String phone,String roleType) {
        UnionApplication.getCurrentUser().getUserAccount();
        getApi().getRelationSendSmscode(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
                phone,roleType,UnionApplication.getMemberID(), new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("获取验证码...");

                    }

                    @Override
                    public void onError(Object o) {
                        cancelProgress();
                        if (o != null) {
                            showToastMessage(o.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object o) {
                        cancelProgress();
                        Log.i("aasd","mResponse="+o.toString());
                        try {
                            String MsgCode = MianXiQia_Request.getshangquancode(o.toString());
                            String msg = MianXiQia_Request.getshangquaninfo(o.toString());
                            if ("1000".equals(MsgCode)) {
                                if (myCoun==null){
                                    // The countdown runs for 60000 ms at 1000 ms ticks. The label
                                    // counts down from about 60 until onFinish restores it.
                                    myCoun=new MyCoun(60000,1000,fasong);
                                }
                                // The button is disabled before the timer starts, so no second
                                // request can be made during the countdown. onFinish re-enables
                                // it.
                                fasong.setEnabled(false);
                                myCoun.start();
                                yanzhengma=1;

                            } else {
                                showToastMessage( "" + msg);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so its callbacks stop updating the text view after the activity
        // is destroyed.
        if (myCoun!=null){
            try {
                myCoun.cancel();
            }catch (Exception e){

            }

        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    @Override
    public void onClick(Dialog dialog, boolean ok, final boolean forces) {
        super.onClick(dialog, ok, forces);
        dialog.dismiss();
        if (ok) {
            goSetting();
        }
    }

    /**
     * 验证码倒计时，结束后恢复发送按钮
     */
    public  class MyCoun extends CountDownTimer {
        /**
         * This is the view whose text and enabled state the timer drives. It is the send button
         * passed in at construction.
         */
        TextView tv;

        public MyCoun(long millisInFuture, long countDownInterval, TextView tv){
            super(millisInFuture, countDownInterval);
            this.tv = tv;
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
        public void onTick(long millis) {
            // The cast applies to millis before the division. For example, 42999 ms becomes 42
            // seconds, since integer division truncates.
            int seconds=(int)millis/1000;
            tv.setText("获取验证码("+seconds+")");
        }

    }

}
