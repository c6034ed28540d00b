/*
 * Cancels one shop order by its ID through MallApi on a background task and reports the outcome to
 * the listener. Cancel_order stores the ID, and initTask signals onStart and builds the task once.
 * The reused task reads orderID when it runs. A success flag yields onCompelete with a fixed
 * message, and any other flag yields onError with the server's code and message.
 */
package com.teltalio.bean.customer.shopping;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.util.LogUtil;

public class Cancel_orderBean extends BeanBase {
    String tag = "ShoppingManager";

    private MallApi api = null;
    private CustomerAsyncTask mCancelOrderTask;

    private String orderID;

    public Cancel_orderBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
    }

    public void Cancel_order(String orderID) {
        this.orderID = orderID;
        initTask();
        mCancelOrderTask.excute();
    }

    private void initTask() {
        // This sits outside the null check, so onStart is sent on every cancel request, not only
        // when the task is first built.
        listener.onStart("");
        if (mCancelOrderTask == null) {
            mCancelOrderTask = new CustomerAsyncTask(mContext) {
                Response res = null;

                @Override
                public void doInBack() {
                    res = getApi().Cancel_order(orderID);
                }

                @Override
                public void onPosExcute() {
                    // Only the flag decides the outcome; no data from the response is passed to
                    // onCompelete.
                    super.onPosExcute();
                    try {
                        LogUtil.log(tag, "res.flag " + res.flag);
                        if (res.flag.equals(Response.FLAG.SUCCESS)) {
                            if (listener != null) {
                                listener.onCompelete("", "成功");
                            }
                        } else {
                            LogUtil.log(tag, "访问失败");
                            if (listener != null) {

                                listener.onError(tag, res.errorCode, res.errorMessage);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.log(tag, e.getMessage());
                    }
                }
            };
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (api != null)
            api.cancel();
    }

    private MallApi getApi() {
        if (api == null)
            api = new MallApi(mContext, url);
        return api;
    }
}
