/*
 * Runs a bank-card account recharge on top of the swipe flow inherited from SwipeBaseUI. After the
 * PIN is entered it sends the recharge request in the background, passes the reply to the
 * inherited doDealResponse, and then prints a receipt, shows an error view or starts a reversal.
 * The fields response and isReverse carry state between these steps: doRecharge clears both,
 * payEnd and onDealCompelete read response, and reverse sets isReverse. A successful reply becomes
 * an AccountRechargeOrder in the inherited order field, which getPrintContent and AutoDeposit
 * read.
 */
package com.teltalio.payplugin.ui.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.deviceservice.model.print.PrintItem;
import com.teltalio.deviceservice.model.print.PrintItemType;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.payplugin.task.CustomerAsyncTask;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.BaseViewSubListener;
import com.teltalio.payplugin.ui.SwipeBaseUI;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountRecharge extends SwipeBaseUI {

    private final String TAG = "AccountRechargeActivity";
    protected Response response;
    private String pid;
    private String pName;
    /**
     * Set once a reversal starts. reverse checks it so that a second call does nothing, and payEnd
     * checks it so that a recharge reply arriving after a reversal is ignored. doRecharge clears
     * it for each new attempt.
     */
    private boolean isReverse = false;
    private String PIN;
    /**
     * Built by getPrintContent on its first call and returned unchanged on every later call.
     */
    private PrintTask mPrintTask = null;
    /**
     * Delegates to the shorter full constructor, then stores pid, which doRecharge sends with the
     * request, and pName.
     */
    public AccountRecharge(Context context, String url, ViewGroup contentView, String userAccount, String customerName,
                           String pName, String pid, String amount, String deviceModel, String ksn, String DealName, String flowId,
                           BaseUiListener baseUiListener) {
        this(context, url, contentView, baseUiListener, userAccount, amount, customerName, deviceModel, ksn, DealName, flowId);
        this.pid = pid;
        this.pName = pName;
    }

    public AccountRecharge(Context context, ViewGroup contentView, BaseUiListener baseUiListener) {
        super(context, contentView, baseUiListener);
    }

    public AccountRecharge(Context context,String url, ViewGroup contentView, BaseUiListener baseUiListener, String userAccount, String amount, String customerName, String deviceModel, String ksn, String DealName,String flowId) {
        super(context,url, contentView, baseUiListener, userAccount, amount, customerName, deviceModel, ksn, DealName,flowId);
    }

    /**
     * 支付成功的视图
     */
    private BaseView getPaySucess(final AccountRechargeOrder order) {
        // Both complete and cancel leave the screen through doBack, and errors reported by the
        // view go to showErrorMsg.
        BaseView mPaySucess = new PaySucess(mContext);
        mPaySucess.setBaseViewListener(new BaseViewListener() {

            @Override
            public void onError(Object msg) {
                showErrorMsg(msg.toString());
            }

            @Override
            public void onCompelete(Object data) {
                doBack();
            }

            @Override
            public void onCancel(Object data) {
                doBack();
            }
        });
        // The header title is outside this content view, so it is looked up by the tag
        // tvHeaderCenter on the content view's parent and set to "payment succeeded".
        TextView tv = (TextView)((View) getContentView().getParent()).findViewWithTag("tvHeaderCenter");
        tv.setText("付款成功");
        ((PaySucess) mPaySucess).setOrder(order);
        mPaySucess.init();
        return mPaySucess;
    }

    /**
     * 支付失败的视图
     */
    private BaseView getPayError(String errCode, String msg) {
        // Complete and cancel return through doBack, while the retry action calls onReSwipCard to
        // start the card swipe again.
        BaseView mPayError = new PayError(mContext);
        mPayError.setBaseViewListener(new BaseViewListener() {

            @Override
            public void onError(Object msg) {
                showErrorMsg(msg.toString());
            }

            @Override
            public void onCompelete(Object data) {
                doBack();
            }

            @Override
            public void onCancel(Object data) {
                doBack();
            }
        });
        ((PayError) mPayError).setBaseViewSubListener(new BaseViewSubListener() {

            @Override
            public void onReDo() {
                onReSwipCard();
            }
        });
        ((PayError) mPayError).setErrorMsg("错误码:" + errCode + ",\n失败消息:" + msg);
        mPayError.init();
        return mPayError;
    }

    /**
     * Sends the recharge with the entered PIN (passwd) and the inherited params on a background
     * task, then hands the reply to payEnd.
     */
    private void doRecharge() {
        showProgress("正在交易,请勿拔掉设备和卡片...");
        // Clearing both fields first gives a retry a clean state, so payEnd does not treat the
        // retry as reversed.
        response = null;
        isReverse = false;
        CustomerAsyncTask mTask = new CustomerAsyncTask(mContext) {

            Response res = null;

            @Override
            public void doInBack() {
                try {
                    res = PayManager.getInstance(url).rechargeAcountByBankCard(mContext, userAccount, pid, passwd, amount,
                                                                               flowId, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception becomes a failed Response with flag 0 and the exception
                    // message, so payEnd never sees a null reply and takes its failure branch.
                    // errorCode is not set here.
                    res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                response = res;
                payEnd();
            }
        };
        mTask.excute();
    }

    /**
     * Does nothing once a reversal has begun. Flag 0 closes the progress dialog and reports
     * failure with no card data. Any other flag parses response.data into an AccountRechargeOrder,
     * stored as both result and order, and passes its BackICData on.
     */
    protected void payEnd() {
        if (!isReverse) {
            if (response.flag == 0) {
                cancelProgress();
                doDealResponse(false, null);
            } else {
                result = order = new AccountRechargeOrder((JSONObject) response.data);
                doDealResponse(true, ((AccountRechargeOrder)order).BackICData);
            }
        }
    }

    @Override
    protected void onInputPasswdCompelete() {
        // Closes any open progress dialog before doRecharge shows its own.
        cancelProgress();
        //当输入密码完全后，开始交易
        doRecharge();
    }

    @Override
    protected void onDealCompelete(boolean flag) {
        cancelProgress();
        // A server failure (flag 0) always shows the error view, whatever flag says. Otherwise a
        // true flag prints through onPrintUseDefault. A false flag with a null response does
        // nothing.
        if (response != null && response.flag == 0) {
            removeView();
            BaseView view = getPayError(response.errorCode, response.errorMsg);
            addView(view);
        } else {
            if (flag) {
                onPrintUseDefault();
            } else {
                //判断状态，交易成功但后续处理失败时冲正
                if (response != null && response.flag == 1) {
                    reverse();
                }
            }
        }
    }

    /**
     * 支付失败后，需要进行冲正<br>
     * 1.界面提示冲正中...请等待　<br>
     * 2.调用冲正接口<br>
     * 3.显示冲正后的错误信息
     *<br><br>
     */
    private void reverse() {
        // The isReverse guard turns repeated calls into no-ops until doRecharge clears it.
        if (!isReverse) {
            isReverse = true;
            showProgress("交易失败,正在冲正...");
            new CustomerAsyncTask(mContext) {

                Response res = null;

                @Override
                public void doInBack() {
                    try {
                        // The reversal is keyed by the flowId of the current response, so response
                        // must still hold the recharge reply. Only a PayException is turned into a
                        // flag 0 Response.
                        res = PayManager.getInstance(url).reverse(mContext, userAccount,
                                response.flowId);
                    } catch (PayException e) {
                        e.printStackTrace();
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }
                }

                @Override
                public void onPosExcute() {
                    // The reversal reply replaces response, and its code and message are shown in
                    // the error view whether or not the reversal itself succeeded.
                    response = res;
                    cancelProgress();
                    removeView();
                    BaseView view = getPayError(res.errorCode, res.errorMsg);
                    addView(view);
                }
            }.excute();
        }
    }

    @Override
    protected void upladTicketSucess() {
        super.upladTicketSucess();
    }

    /**
     * Transfers the order's DepositMoney using its DepositPID. order must already hold an
     * AccountRechargeOrder from payEnd's success branch, or the cast fails.
     */
    private void AutoDeposit(){
        CustomerAsyncTask mTask=new CustomerAsyncTask(mContext) {

            Response res=null;

            @Override
            public void onPrepare() {
                setMessage("自动提现到用户绑定银行卡中");
                super.onPrepare();
            }
            @Override
            public void doInBack() {
                try {
                    res = PayManager.getInstance(url).AutoDeposit(mContext, userAccount, ((AccountRechargeOrder)order).DepositPID, ((AccountRechargeOrder)order).DepositMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                }
          }
            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // Flag 0, including a caught exception, tells the user that the automatic transfer
                // failed and the money stays in the system account for manual withdrawal. Any
                // other flag says the amount went to the bound card.
                if (res.flag==0){
                    showErrorMsg("自动D0转账失败，交易金额已划入系统账户。请手动提现。");
                }else{
                    showErrorMsg("该次交易的金额已经自动转入到绑定的银行卡中，请注意查询银行卡余额");
                }

            }

        };
        mTask.excute();
    }

    @Override
    protected PrintTask getPrintContent() {
        AccountRechargeOrder ao = ((AccountRechargeOrder) order);
        if(mPrintTask==null){
            PrintTask pt = new PrintTask();

            List<PrintItem> items = new ArrayList<PrintItem>();
            pt.setPrintItems(items);

            // Two slips are added back to back, each closed by an END item. The cardholder copy
            // comes first and the merchant copy second, and they differ only in the stub footer,
            // so an edit to one should be copied to the other.
            items.add(new PrintItem(PrintItemType.TITLE, "银联签购单"));
            items.add(new PrintItem("商户名称", ao.PrintName));
            items.add(new PrintItem("商户编号", ao.customerNumber));
            items.add(new PrintItem("终端编号", ao.terminalNumber));
            items.add(new PrintItem("会员号", ao.customerID));
            items.add(new PrintItem(PrintItemType.LINE));
            // The number passes through formatBankCardNumber4End after the masking already done in
            // AccountRechargeOrder.
            items.add(new PrintItem("银行卡号", StringUtil.formatBankCardNumber4End(ao.cardNumber)));
            items.add(new PrintItem("交易类型", ao.dealType));
            items.add(new PrintItem("流水号", ao.flowId));
            items.add(new PrintItem("收单机号", ao.singleInstitution));
            items.add(new PrintItem("发卡机号", ao.issueCardInstitution));
            items.add(new PrintItem("交易时间", ao.createTime));
            // The four credit lines appear only when the order carries a JoinMemberID.
            if (!TextUtils.isEmpty(ao.memberId)) {
                items.add(new PrintItem("使用现金积分", ao.useCash));
                items.add(new PrintItem("获得现金积分", ao.gainCash));
                items.add(new PrintItem("使用购物积分", ao.useShop));
                items.add(new PrintItem("获得购物积分", ao.gainShop));
            }
            items.add(new PrintItem("交易金额", ao.money));
            items.add(new PrintItem("批次号", ao.batchNumber));
            items.add(new PrintItem("授权号", ao.grantNumber));
            items.add(new PrintItem("参考号", ao.referenceNumber));
            items.add(new PrintItem(PrintItemType.TIP, "持卡人签名"));
            items.add(new PrintItem(PrintItemType.LINE));
            items.add(new PrintItem(PrintItemType.SIGNAREA));
            items.add(new PrintItem(PrintItemType.LINE));
            items.add(new PrintItem(PrintItemType.TIP, "本人确认以上交易, 同意将其计入本卡账户。"));
            items.add(new PrintItem(PrintItemType.TIP, "本人同意对商家账户进行充值, 用于支付本终端服务内容。"));
            items.add(new PrintItem(PrintItemType.TIP, "-------------用户存根-----------"));
            items.add(new PrintItem(PrintItemType.END));

            items.add(new PrintItem(PrintItemType.TITLE, "银联签购单"));
            items.add(new PrintItem("商户名称", ao.PrintName));
            items.add(new PrintItem("商户编号", ao.customerNumber));
            items.add(new PrintItem("终端编号", ao.terminalNumber));
            items.add(new PrintItem("会员号", ao.customerID));
            items.add(new PrintItem(PrintItemType.LINE));
            items.add(new PrintItem("银行卡号", StringUtil.formatBankCardNumber4End(ao.cardNumber)));
            items.add(new PrintItem("交易类型", ao.dealType));
            items.add(new PrintItem("流水号", ao.flowId));
            items.add(new PrintItem("收单机号", ao.singleInstitution));
            items.add(new PrintItem("发卡机号", ao.issueCardInstitution));
            items.add(new PrintItem("交易时间", ao.createTime));
            if (!TextUtils.isEmpty(ao.memberId)) {
                items.add(new PrintItem("使用现金积分", ao.useCash));
                items.add(new PrintItem("获得现金积分", ao.gainCash));
                items.add(new PrintItem("使用购物积分", ao.useShop));
                items.add(new PrintItem("获得购物积分", ao.gainShop));
            }
            items.add(new PrintItem("交易金额", ao.money));
            items.add(new PrintItem("批次号", ao.batchNumber));
            items.add(new PrintItem("授权号", ao.grantNumber));
            items.add(new PrintItem("参考号", ao.referenceNumber));
            items.add(new PrintItem(PrintItemType.TIP, "持卡人签名"));
            items.add(new PrintItem(PrintItemType.LINE));
            items.add(new PrintItem(PrintItemType.SIGNAREA));
            items.add(new PrintItem(PrintItemType.LINE));
            items.add(new PrintItem(PrintItemType.TIP, "本人确认以上交易, 同意将其计入本卡账户。"));
            items.add(new PrintItem(PrintItemType.TIP, "本人同意对商家账户进行充值, 用于支付本终端服务内容。"));
            items.add(new PrintItem(PrintItemType.TIP, "-------------商户存根-----------"));
            items.add(new PrintItem(PrintItemType.END));
            mPrintTask = pt;
        }
        return mPrintTask;
    }

}
