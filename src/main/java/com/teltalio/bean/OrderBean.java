/*
 * Requests a page of orders for one month from the server through UnionApi and passes the parsed
 * List<Order> to the listener. getList signals onStart, stores the month, page size and IDs in
 * fields, and runs a task that is created once and reused. Each run of that task reads the values
 * from the most recent call. The month is sent as a "yyyy-MM" string from sf, the same format that
 * keys the per-month map orderCaches. A non-success flag and an exception while handling the
 * response both reach the listener through onError with the response's code and message.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.db.DBManager;
import com.teltalio.model.Order;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OrderBean extends BeanBase {
    private String tag = "OrderBean";
    private UnionApi api = null;
    private CustomerAsyncTask mGetOrdersTask = null;
    private String minID;
    private Date date;
    private int count;
    private String maxID;
    private String MemberID, AccountID, bussinessID;
    /**
     * The same pattern keys orderCaches, so any two days in the same calendar month produce the
     * same key and share one cache entry.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
    private Map<String, List<Order>> orderCaches = new HashMap<String, List<Order>>();
    private boolean isRefursh = true;
    private DBManager dm;

    public OrderBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
        dm = DBManager.getInstance(context);
    }

    public void getList(boolean isRefush, Date date, int count, String MemberID, String AccountID, String bussinessID) {
        if (listener != null)
            listener.onStart("");
        this.date = date;
        this.count = count;
        this.isRefursh = isRefush;
        this.MemberID = MemberID;
        this.AccountID = AccountID;
        this.bussinessID = bussinessID;
        // Makes sure a list exists under this month's key; the returned list is not used here.
        getOrderCacheByDate(date);
        initTask();
        mGetOrdersTask.excute();
    }

    private void initTask() {
        LogUtil.log(tag, "initTask()");
        if (mGetOrdersTask == null) {
            mGetOrdersTask = new CustomerAsyncTask(mContext) {
                Response res = null;

                @Override
                public void doInBack() {
                    // count is sent as text, so a page size of 20 goes out as "20", and the date
                    // field is reduced to its year and month.
                    res = getApi().getOrders(userAccount, count + "", minID, maxID, sf.format(OrderBean.this.date), MemberID, AccountID, bussinessID);
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    LogUtil.log(tag, "res.flag : " + res.flag);
                    JSONArray jsonArray;
                    try {
                        if (res.flag.equals(Response.FLAG.SUCCESS)) {
                            List<Order> orders = new ArrayList<Order>();
                            // The cast expects a successful response to carry a JSONArray; any
                            // other type throws ClassCastException, which the catch below turns
                            // into onError.
                            jsonArray = (JSONArray) res.data;
                            // With an empty or null array orders stays an empty list, which is
                            // passed to onCompelete.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                orders = Order.onParseResponse(jsonArray);
                                LogUtil.log(tag, "jsonArray.length: " + jsonArray.length());
                            }
                            LogUtil.log(tag, "orders.size: " + orders.size());
                            if (listener != null) {
                                listener.onCompelete("", orders);
                            }
                        } else {
                            LogUtil.log(tag, "获取数据失败");
                            if (listener != null) {
                                listener.onError(tag, res.errorCode, res.errorMessage);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.log(tag, e.getMessage());
                        if (listener != null) {
                            listener.onError(tag, res.errorCode, res.errorMessage);
                        }
                    }

                }
            };
        }
    }

    /**
     * Looks up the list for the month of date and creates and stores an empty one on the first
     * lookup. Later lookups for that month return the same list object.
     */
    private List<Order> getOrderCacheByDate(Date date) {
        String d = sf.format(date);
        if (orderCaches.containsKey(d)) {
            return orderCaches.get(d);
        } else {
            List<Order> orders = new ArrayList<Order>();
            orderCaches.put(d, orders);
            return orders;
        }
    }

    /**
     * Replaces whatever list was already stored under that month's key.
     */
    private void putOrderToCacheByDate(Date date, List<Order> orders) {
        String d = sf.format(date);
        orderCaches.put(d, orders);
    }

    @Override
    public void stop() {
        super.stop();
        if (api != null)
            api.cancel();
    }

    private UnionApi getApi() {
        if (api == null)
            api = new UnionApi(mContext, url);
        return api;
    }

}
