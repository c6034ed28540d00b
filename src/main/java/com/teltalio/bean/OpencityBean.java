/*
 * Fetches the list of opened cities, either from the local database or from the server through
 * UnionApi, and hands a List<Province> to the listener. getList stores the three IDs in fields and
 * builds a single background task on first use. That task's doInBack reads those fields, so the
 * IDs from the latest call are the ones sent. On success the task replaces the stored cities with
 * the server data and reads them back from the database for the listener; on any other flag it
 * forwards the response's error code and message, and stop cancels the API client if one was
 * created.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.dao.OpenedCities;
import com.teltalio.db.DBManager;
import com.teltalio.model.Province;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.List;

public class OpencityBean extends BeanBase {
    String tag = "Opencity";
    private UnionApi api = null;
    private CustomerAsyncTask mGetCitiesTask;
    private DBManager dm;

    public OpencityBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
        dm = DBManager.getInstance(context);
    }

    private String MemberID, AccountID, BusinessAreaID;

    /**
     * With isRefush false, a non-empty stored list is returned at once and no request is made; a
     * null or empty list falls through to the same request a refresh would make.
     */
    public void getList(boolean isRefush, String BusinessAreaID, String MemberID, String AccountID) {
        this.BusinessAreaID = BusinessAreaID;
        this.MemberID = MemberID;
        this.AccountID = AccountID;
        initTask();
        if (isRefush) {
            mGetCitiesTask.excute();
        } else {
            List<Province> ps = OpenedCities.getCities(dm);
            if (ps != null && ps.size() > 0) {
                if (listener != null) {
                    LogUtil.log(tag, "onCompelete:");
                    listener.onCompelete("", ps);
                }
            } else {
                mGetCitiesTask.excute();
            }
        }
    }

    /**
     * The task is built only once and later calls reuse the same instance, so the fields set in
     * getList must be assigned before excute is called.
     */
    private void initTask() {
        LogUtil.log(tag, "initTask()");
        if (mGetCitiesTask == null) {
            mGetCitiesTask = new CustomerAsyncTask(mContext) {
                Response res = null;

                @Override
                public void doInBack() {
                    LogUtil.log(tag, "initTask()");
                    res = getApi().getOpenedCities(BusinessAreaID, MemberID, AccountID);
                    LogUtil.log(tag, "res: " + res);
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    try {
                        LogUtil.log(tag, "res.flag " + res.flag);
                        // clean runs before insertCities so the rows from an earlier fetch are
                        // dropped before the new server data is written, and the listener then
                        // reads back only that new data.
                        if (res.flag.equals(Response.FLAG.SUCCESS)) {
                            OpenedCities.clean(DBManager.getInstance(mContext));
                            OpenedCities.insertCities(res.data.toString(), dm);
                            LogUtil.log(tag, res.data.toString());
                            if (listener != null)
                                listener.onCompelete("", OpenedCities.getCities(dm));
                        } else {
                            LogUtil.log(tag, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
                            if (listener != null) {
                                LogUtil.log(tag, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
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

    /**
     * The client is created on first use and kept, which is why stop checks it for null before
     * cancelling.
     */
    private UnionApi getApi() {
        if (api == null)
            api = new UnionApi(mContext, url);
        return api;
    }
}
