/*
 * Runs the card-balance query inside the swipe flow that SwipeBaseUI provides. Once password entry
 * completes, doQuery sends the request on a background task, then passes the IC data from the
 * reply to doDealResponse. When onDealCompelete is called, the progress indicator is dismissed,
 * the current view is removed, and either a result screen or an error screen is added. The
 * response field is the state these steps share: it is set to null before each request and read
 * after it.
 */
package com.teltalio.payplugin.ui.querycardbalance;

import android.content.Context;
import android.view.ViewGroup;

import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.payplugin.task.CustomerAsyncTask;
import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.BaseViewSubListener;
import com.teltalio.payplugin.ui.SwipeBaseUI;
import com.teltalio.payplugin.ui.pay.PayError;

import org.json.JSONObject;

/**
 * <h1><strong>【刷卡】查询卡余额</strong></h1>
 */
public class QueryCardBalance extends SwipeBaseUI {

    private final String TAG = "QueryCardBalanceActivity";
    private String pName;
    private String pid;

    /**
     * Holds the latest query result across the background task, onPosExcute and onDealCompelete. A
     * PayException is turned into a Response with flag 0, so a failed call does not leave this
     * field null.
     */
    private Response response = null;

    public QueryCardBalance(Context context, ViewGroup contentView, BaseUiListener baseUiListener) {
        super(context, contentView, baseUiListener);
    }

    public QueryCardBalance(Context context, String url,
                            ViewGroup contentView, BaseUiListener baseUiListener, String userAccount, String amount,
            String customerName, String deviceModel, String ksn, String dealName, String flowId) {
        super(context, url,contentView, baseUiListener, userAccount, amount, customerName,
                deviceModel, ksn, dealName, flowId);
    }

    /**
     * 构造参数，带url
     *
     * @param context      上下文
     * @param url          url连接
     * @param contentView  父布局
     * @param userAccount  用户账号
     * @param customerName 客户名称
     * @param pName        pName
     * @param pid          pid
     * @param deviceModel  设备型号
     * @param ksn          设备编号
     * @param dealName     交易名称
     * @param flowId       流水号
     * @param baseUiListener 用户操作监听
     */
    public QueryCardBalance(Context context, String url, ViewGroup contentView, String userAccount,
                            String customerName, String pName, String pid, String deviceModel, String ksn, String dealName,
                            String flowId, BaseUiListener baseUiListener) {
        // Delegates with an empty amount, then stores pid and pName; doQuery sends pid with the
        // request.
        this(context, url, contentView, baseUiListener, userAccount, "", customerName, deviceModel, ksn, dealName, flowId);
        this.pid = pid;
        this.pName = pName;
    }

    /**
     * 查询结果界面
     *
     * @param order 流水对象
     */
    private BaseView getQuerySucess(QueryCardBalanceOrder order) {
        final QueryCardSucess mQueryCardSucess = new QueryCardSucess(mContext);
        // On the result screen, both complete and cancel call doBack, and errors go to
        // showErrorMsg.
        mQueryCardSucess.setBaseViewListener(new BaseViewListener() {

            @Override
            public void onError(Object obj) {
                showErrorMsg(obj.toString());
            }

            @Override
            public void onCompelete(Object obj) {
                doBack();
            }

            @Override
            public void onCancel(Object obj) {
                doBack();
            }
        });

        // The order must be set before init, because init reads it.
        mQueryCardSucess.setOrder(order);
        mQueryCardSucess.init();

        return mQueryCardSucess;
    }

    /**
     * 错误提示界面
     */
    private BaseView getQueryError(String errorCode, String errorMsg) {
        final PayError mPayError = new PayError(mContext);
        // Complete and cancel both call doBack, the same as on the result screen.
        mPayError.setBaseViewListener(new BaseViewListener() {

            @Override
            public void onError(Object obj) {
                showErrorMsg(obj.toString());
            }

            @Override
            public void onCompelete(Object obj) {
                doBack();
            }

            @Override
            public void onCancel(Object obj) {
                doBack();
            }
        });

        mPayError.setBaseViewSubListener(new BaseViewSubListener() {

            @Override
            public void onReDo() {//重新进行刷卡
                // Redo starts the card swipe again through onReSwipCard instead of leaving the
                // flow.
                onReSwipCard();
            }
        });
        // Joins the code and the message with a line break; for example, code "05" and message
        // "timeout" show as the code label with 05, then the message label with timeout on the
        // next line.
        mPayError.setErrorMsg("错误码:" + errorCode + ",\n错误消息:" + errorMsg);
        mPayError.init();

        return mPayError;
    }

    /**
     * 请求数据
     */
    private void doQuery() {
        showProgress("正在查询，请稍等...");
        // Cleared so that the callbacks see only this run's result.
        response = null;
        CustomerAsyncTask mPayTask = new CustomerAsyncTask(mContext) {

            @Override
            public void doInBack() {//得到查询余额的response对象
                try {
                    // url, userAccount, passwd, flowId and params are not declared in this class
                    // and are read from SwipeBaseUI state.
                    response = PayManager.getInstance(url).getCardBalance(mContext, userAccount, pid,
                            passwd, flowId, params);
                } catch (PayException e) {
                    e.printStackTrace();
                    // A PayException becomes a failure response with flag 0 that carries the
                    // exception message.
                    response = new Response();
                    response.flag = 0;
                    response.errorMsg = e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();

                // Flag 0 marks a failure: progress is cancelled here, and doDealResponse receives
                // false with no IC data.
                if (response.flag == 0) {//请求结果异常
                    cancelProgress();
                    doDealResponse(false, "");
                } else {//请求结果正常
                    // Any other flag parses response.data as a JSONObject into the order, and its
                    // backICData goes to doDealResponse. Progress stays visible until
                    // onDealCompelete.
                    order = new QueryCardBalanceOrder((JSONObject) response.data);
                    doDealResponse(true, ((QueryCardBalanceOrder) order).backICData);
                }

            }
        };

        mPayTask.excute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInputPasswdCompelete() {
        // Completing password entry is what starts the query.
        doQuery();
    }

    @Override
    protected void onDealCompelete(boolean isSucess) {
        // The screen is chosen from response.flag, not from isSucess.
        if (response.flag == 0) {//请求结果异常
            cancelProgress();
            removeView();
            BaseView view = getQueryError(response.errorCode,response.errorMsg);
            addView(view);
        } else {
            ((QueryCardBalanceOrder) order).cardNumber = cardNumber;
            cancelProgress();
            removeView();
            BaseView view = getQuerySucess((QueryCardBalanceOrder) order);
            addView(view);
        }
    }


}
