/*
 * Runs a bind-card recharge by swapping BaseViews in one container: a swipe-card screen, password
 * entry, then a success or error screen, and from success a signature screen. The long constructor
 * stores the customer and product details and shows the swipe view. The password listener keeps
 * the PIN only while mDevicePlugin is set. doRecharge sends ksn, PIN, tracks and amount through
 * PayManager on a CustomerAsyncTask. payEnd then replaces the current view with RechargeSucess
 * built from the returned JSON, or with RechargeError showing the code and message.
 */
package com.teltalio.payplugin.ui.bindcardrecharge;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.payplugin.task.CustomerAsyncTask;
import com.teltalio.payplugin.ui.BaseUI;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.pay.InputPasswd;
import com.teltalio.payplugin.ui.sign.Sign;
import com.teltalio.payplugin.ui.swipe.SwipeCard;

import org.json.JSONObject;

public class BindCardRecharge extends BaseUI {

    private String cardNumber;  //卡号
    private String amount;      //充值金额
    private String customerName;//用户姓名
    private final String TAG="AccountRechargeActivity";

    /**
     * Filled during the swipe step. It is sent to the server together with track2, track3 and the
     * PIN in doRecharge.
     */
    private String ksn;
    private String track2;
    private String track3;
    private String passwd;
    /**
     * Set by onInputpasswdEnd from the password view's result.
     */
    private String PIN;

    private String pName;
    private String pid;
    private String userAccount;

    /**
     * Gates the password result: while it is false, an entered PIN is rejected with a prompt to
     * insert the card reader.
     */
    private boolean mDevicePlugin=false;

    /**
     * Built in payEnd from the data of a successful response.
     */
    private BindCardRechargeOrder order;


    /**
     * Stores only the base state; the longer constructor below also builds and shows the swipe
     * view.
     */
    public BindCardRecharge(Context context, ViewGroup contentView, BaseUiListener listener) {
        super(context, contentView, listener);
    }

    public BindCardRecharge(Context context,
                            ViewGroup contentView,
                            String userAccount,
                            String customerName,
                            String pName,
                            String pid,
                            String amount,
                            BaseUiListener listener) {
        this(context,contentView,listener);
        this.pid=pid;
        this.pName=pName;
        this.userAccount=userAccount;
        this.customerName=customerName;
        this.amount=amount;
        // The swipe view gets no listener, so the move to password entry happens in
        // MyCountTimer.onFinish or swipeSucess.
        BaseView view=getSwipeCard();
        addView(view);

        // A two-second timer with one-second ticks. Its onFinish fills in the card data and moves
        // on to password entry.
        new MyCountTimer(2000,1000);

    }

    /**
     * init is called before the view is added, so its setup already sees the customer name and
     * amount.
     */
    private BaseView getSwipeCard(){
        BaseView mSwipeCard=new SwipeCard(mContext);
        ((SwipeCard)mSwipeCard).setCustomerName(customerName);
        ((SwipeCard)mSwipeCard).setAmount(amount);
        ((SwipeCard)mSwipeCard).init();
        return mSwipeCard;
    }

    /**
     * cardNumber must already be set, because it is copied into the view here when the view is
     * created.
     */
    private BaseView getInputPasswd(){
        BaseView mInputPasswd=new InputPasswd(mContext);
        mInputPasswd.setBaseViewListener(new BaseViewListener() {
            @Override
            public void onError(Object failCode) {
                showErrorMsg(failCode.toString());
            }

            @Override
            public void onCompelete(Object PIN) {
                // When mDevicePlugin is false, the PIN is discarded and the user is told to insert
                // the card reader.
                if(mDevicePlugin){
                    onInputpasswdEnd(PIN.toString());
                }else{
                    showErrorMsg("请插入刷卡器!");
                }

            }

            @Override
            public void onCancel(Object lastResult) {
                removeView();
            }
        });
        ((InputPasswd)mInputPasswd).setCustomerName(customerName);
        ((InputPasswd)mInputPasswd).setAmount(amount);
        ((InputPasswd)mInputPasswd).setCardNumber(cardNumber);
        ((InputPasswd)mInputPasswd).init();
        return mInputPasswd;
    }

    /**
     * Confirming the success screen moves on to the signature view; cancelling leaves through
     * doBack.
     */
    private BaseView getPaySucess(BindCardRechargeOrder order){
        BaseView mPaySucess=new RechargeSucess(mContext);
        mPaySucess.setBaseViewListener(new BaseViewListener() {
            @Override
            public void onError(Object failCode) {
                showErrorMsg(failCode.toString());
            }

            @Override
            public void onCompelete(Object result) {
                BaseView view=getSignView();
                addView(view);
            }

            @Override
            public void onCancel(Object lastResult) {
                doBack();
            }
        });
        ((RechargeSucess)mPaySucess).setOrder(order);
        mPaySucess.init();
        return mPaySucess;
    }

    /**
     * Both buttons leave through doBack. The shown text joins code and message: for example, code
     * 96 with message timeout gives 错误码:96, a line break, then 失败消息:timeout.
     */
    private BaseView getPayError(String errorCode,String errorMsg){
        BaseView mPayError=new RechargeError(mContext);
        mPayError.setBaseViewListener(new BaseViewListener() {
            @Override
            public void onError(Object failCode) {
                showErrorMsg(failCode.toString());
            }

            @Override
            public void onCompelete(Object result) {
                doBack();
            }

            @Override
            public void onCancel(Object lastResult) {
                doBack();
            }
        });
        ((RechargeError)mPayError).
                setErrorMsg( "错误码:"+errorCode+",\n失败消息:"+errorMsg);
        mPayError.init();
        return mPayError;
    }

    /**
     * Both outcomes of the signature screen end the flow through doBack. userAccount must be set
     * before this runs, because Sign receives it here.
     */
    private BaseView getSignView(){
        BaseView mSignView=new Sign(mContext);
        mSignView.setBaseViewListener(new BaseViewListener() {
            @Override
            public void onError(Object failCode) {
                showErrorMsg(failCode.toString());
            }

            @Override
            public void onCompelete(Object result) {
                doBack();
            }

            @Override
            public void onCancel(Object lastResult) {
                doBack();
            }
        });
        ((Sign)mSignView).setUserAccount(userAccount);
        mSignView.init();
        return mSignView;
    }

    /**
     * Handed from the task's onPosExcute to payEnd, which reads it.
     */
    private Response response;
    /**
     * Uses the fields ksn, PIN, track2, track3 and amount as they are when the task runs, so
     * the swipe and password steps must have filled them in first.
     */
    private void doRecharge() {
        CustomerAsyncTask mTask=new CustomerAsyncTask(mContext) {
            Response res=null;
            @Override
            public void onPrepare() {
                setMessage("正在交易,请稍等...");
                super.onPrepare();
            }

            @Override
            public void doInBack() {
                try {
                    // Passes null to getInstance, so no URL is supplied on this call.
                    res=PayManager.getInstance(null).
                            rechargeAcountByBindCard(BindCardRecharge.this.mContext,userAccount,pid,ksn,PIN,track2,track3,amount);
                }catch (Exception e){
                    e.printStackTrace();
                    res=new Response();
                    res.flag=0;
                    res.errorMsg=e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                response=res;
                payEnd();
            }
        };
        mTask.excute();
    }

    private void payEnd(){
        cancelProgress();
        // The current view is removed before the result view is added, so the password screen is
        // replaced rather than stacked.
        removeView();

        if(response.flag==0){
            BaseView view=getPayError(response.errorCode,response.errorMsg);
            addView(view);
        }else{
            // Any non-zero flag counts as success. The cast requires response.data to be a
            // JSONObject.
            order=new BindCardRechargeOrder((JSONObject)response.data);
            BaseView view=getPaySucess(order);
            addView(view);
            ((TextView)((View)getContentView().getParent()).
                    findViewWithTag("tvHeaderCenter")).
                    setText("付款成功");
        }
    }

    /**
     * Does the same transition as MyCountTimer.onFinish but uses the ksn and cardNumber already
     * set. currentView must be the SwipeCard for the casts to succeed.
     */
    private void swipeSucess(){
        ((SwipeCard)currentView).setSwipeMessge("刷卡成功");
        ((SwipeCard)currentView).putSucess(cardNumber,ksn);
        removeView();
        BaseView view=getInputPasswd();
        addView(view);
    }

    /**
     * Only stores the PIN; doRecharge reads it whenever it runs.
     */
    private void onInputpasswdEnd(String PIN){
        this.PIN=PIN;
    }

    /**
     * 定时器
     */
    private class MyCountTimer extends CountDownTimer {
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Sets fixed ksn, track2 and card number values, marks the swipe view successful and
         * replaces it with password entry. currentView must still be the SwipeCard when the timer
         * ends.
         */
        @Override
        public void onFinish() {
            ksn="1111111111";
            track2="1111111111";
            cardNumber="6228*****4801";
            ((SwipeCard)currentView).setSwipeMessge("刷卡成功");
            ((SwipeCard)currentView).putSucess(cardNumber,ksn);
            removeView();
            BaseView view=getInputPasswd();
            addView(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
