/*
 * Sends an application for an advertised activity through MallApi and leaves the handling of the
 * response to the inherited onResponCustomerapplyad. Each call stores the ad key, customer ID and
 * PID, stops any running work, and signals the start through the inherited onStart. It then runs
 * the single reused task.
 */
package com.teltalio.bean.customer.shopping;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

/**
 * 发送申请参与活动广告信息Bean
 */
public class SendCustomerapplyad extends BeanBase {
    String tag = "SendCustomerapplyad";
    private MallApi api = null;
    private CustomerAsyncTask mSendApplyTask;
    private String mAdKey;
    private String mCustomerID;
    private String mPID;

    public SendCustomerapplyad(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
    }

    public void sendCustomerapplyad(String AdKey, String CustomerID, String PID) {
        this.mAdKey = AdKey;
        this.mCustomerID = CustomerID;
        this.mPID = PID;
        // stop runs first and cancels the client of an earlier request before the same task is
        // started again with the new values.
        stop();
        onStart(tag);
        initTask();
        mSendApplyTask.excute();
    }

    private void initTask() {
        if (mSendApplyTask == null) {
            mSendApplyTask = new CustomerAsyncTask(mContext) {
                Response res = null;

                @Override
                public void doInBack() {
                    // The fields are read here when the task runs, so they hold the arguments of
                    // the latest sendCustomerapplyad call.
                    res = getApi().sendCustomerapplyad(mAdKey, mCustomerID, mPID);
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // The raw response is passed on together with this bean's tag without its flag
                    // being checked here.
                    onResponCustomerapplyad(tag, res);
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
