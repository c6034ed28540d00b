/*
 * Sends two order requests to the mall server on background tasks: cancelling an order by its
 * offline order ID, and deleting an order by the ID kept in mproductID. Each public method stores
 * its argument in a field, builds its task on first use and executes it. The task's background
 * step reads that field and calls a lazily created MallApi. Its post-execute step then reports
 * success, or the server's error code and message, to the listener. Both tasks share the one
 * MallApi, which stop() cancels.
 */
package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.util.LogUtil;

public class CancalOrderBean extends BeanBase {
	String tag = "CancalOrderBean";
	private MallApi api = null;
	private DBManager dm;
	private String mOfflineOrderID;
	private String mCustomerID;
	private String mAccountId;
	private String mMinID;
	private String mMaxID;
	private String mproductID;
	private String mcount;
	private CustomerAsyncTask mCancelOrderTask;
	private CustomerAsyncTask mDeleteOrderTask;

	public CancalOrderBean(Context context, BeanListener listener,
			String userAccount, String url) {
		super(context, listener, userAccount, url);

		dm = DBManager.getInstance(context);
	}

	/**
	 * 取消订单
	 */
	public void getList(boolean isRefush, String OfflineOrderID) {

		// The ID goes into a field because the task reads it only when it runs, so each run sends
		// the ID from the most recent call.
		this.mOfflineOrderID = OfflineOrderID;

		initTask();
		mCancelOrderTask.excute();

	}

	/**
	 * onStart runs on every call, but the task object is created only once; later calls execute
	 * the same object again.
	 */
	private void initTask() {

		LogUtil.log(tag, "initTask()");
		onStart(tag);

		if (mCancelOrderTask == null) {
			mCancelOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					res = getApi().cancel_Order(mOfflineOrderID);

					LogUtil.log(tag, "res: " + res);

				}

				@Override
				public void onPosExcute() {

					super.onPosExcute();
					try {

						LogUtil.log(tag, "res.flag " + res.flag);

						// A success flag yields onCompelete with an empty key and "成功". Any other
						// flag passes the error code and message to onError under this bean's tag.
						// No callback is made when listener is null.
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							if (listener != null) {
								listener.onCompelete("", "成功");
							}

						} else {
							LogUtil.log(tag, "访问失败");
							if (listener != null) {
								LogUtil.log(tag, "访问失败  res.errorCode"
										+ res.errorCode + "   res.errorMessage:"
										+ res.errorMessage);

								listener.onError(tag, res.errorCode,
										res.errorMessage);
							}
						}

					} catch (Exception e) {
						// An exception in this block, including one from a null res, is only
						// logged, and the listener gets no callback.
						LogUtil.log(tag, e.getMessage());
					}
				}
			};
		}
	}

	/**
	 * 删除订单
	 */
	public void delmallproduct(boolean isRefush, String productID) {

		this.mproductID = productID;

		initTasks();
		mDeleteOrderTask.excute();

	}

	private void initTasks() {

		LogUtil.log(tag, "delorder()");
		onStart(tag);

		if (mDeleteOrderTask == null) {
			mDeleteOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					res = getApi().delorder_Order(mproductID);

					LogUtil.log(tag, "res: " + res);

				}

				@Override
				public void onPosExcute() {

					super.onPosExcute();
					try {

						LogUtil.log(tag, "res.flag " + res.flag);

						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							if (listener != null) {
								// Success is reported under the "delorder" key, while the cancel
								// task uses an empty key, so a listener can tell the two apart.
								listener.onCompelete("delorder", "成功");
							}

						} else {
							LogUtil.log(tag, "访问失败");
							if (listener != null) {
								LogUtil.log(tag, "访问失败  res.errorCode"
										+ res.errorCode + "   res.errorMessage:"
										+ res.errorMessage);

								listener.onError(tag, res.errorCode,
										res.errorMessage);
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
		// The check is needed because the MallApi exists only after the first getApi call.
		if (api != null) {
			api.cancel();
		}
	}

	/**
	 * Creates the MallApi on first use and returns that same instance afterwards, including after
	 * stop() has cancelled it.
	 */
	private MallApi getApi() {
		if (api == null) {
			api = new MallApi(mContext, url);
		}
		return api;
	}

}
