/*
 * Runs two mall requests for an order on background tasks: confirming receipt of goods for an
 * account and order, and fetching delivery data for an order. Each public method writes its
 * arguments into fields, creates its task the first time, and executes it. The task reads those
 * fields when it runs, calls the shared, lazily created MallApi, and reports to the listener in
 * its post-execute step. Both tasks read mOrderID, so each public call overwrites the value the
 * other task would use. stop() cancels the shared MallApi.
 */
package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.mall.ConfirmGoods;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.util.LogUtil;

import org.json.JSONObject;

public class ConfirmGoodsBean extends BeanBase {

	private CustomerAsyncTask Confirm_goodsTask = null;
	String tag = "ConfirmGoodsBean";
	private MallApi api = null;
	private DBManager dm;
	private CustomerAsyncTask mGetDeliveryTask;
	private String mOrderID;
	private String mAccountID;
	private String mAccountId;
	private String mReceiveID;
	private String mPrice;
	private String mCouponCodes;
	private String msoloCredit;
	private String mpids;
	private String mpcounts;
	private String mExpressMoney;

	public ConfirmGoodsBean(Context context, BeanListener listener,
			String userAccount, String url) {
		super(context, listener, userAccount, url);
		dm = DBManager.getInstance(context);
	}

	/**
	 * 确认收货
	 * 
	 * @param OrderID
	 */
	public void Confirm_goods(String AccountID, String OrderID) {

		this.mOrderID = OrderID;
		this.mAccountID = AccountID;

		initTask();
		Confirm_goodsTask.excute();
	}

	private void initTask() {

		LogUtil.log(tag, "initTask()");

		// The task is built once and kept, so a later call executes the same object with the
		// fields' new values.
		if (Confirm_goodsTask == null) {
			Confirm_goodsTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					res = getApi().onConfirm_goods(mAccountID, mOrderID);
					LogUtil.log(tag, "res: " + res);
				}

				@Override
				public void onPosExcute() {

					super.onPosExcute();
					try {

						LogUtil.log(tag, "res.flag " + res.flag);

						// Success reports the "confirmorder" key with an empty value. Any other
						// flag sends the server's error code and message to onError, and only when
						// listener is set.
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							LogUtil.log(tag, "确认收货成功 ");
							if (listener != null) {
								listener.onCompelete("confirmorder", "");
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
						// An exception here, including one from a null res, is only logged, and no
						// listener callback fires.
						LogUtil.log(tag, e.getMessage());
					}
				}
			};
		}
	}

	/**
	 * 查询物流信息
	 */
	public void getWuLiu(String OrderID) {

		this.mOrderID = OrderID;

		initTasksWL();
		mGetDeliveryTask.excute();

	}

	private void initTasksWL() {

		LogUtil.log(tag, "initTask()");

		if (mGetDeliveryTask == null) {
			mGetDeliveryTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					// This is the one-argument onConfirm_goods overload, taking only the order ID,
					// unlike the two-argument call used for confirming receipt.
					res = getApi().onConfirm_goods(mOrderID);

					LogUtil.log(tag, "res: " + res);

				}

				@Override
				public void onPosExcute() {

					super.onPosExcute();
					try {

						LogUtil.log(tag, "res.flag " + res.flag);

						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							// res.data is cast to JSONObject and built into a ConfirmGoods by
							// onpuse. A failed cast or parse throws into the catch below, and no
							// callback is made.
							ConfirmGoods confirmGoods = ConfirmGoods
									.onpuse((JSONObject) res.data);

							if (listener != null) {
								// The parsed ConfirmGoods object, not a string, is handed to the
								// listener under the "getorderdelivery" key.
								listener.onCompelete("getorderdelivery",
										confirmGoods);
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
		if (api != null) {
			api.cancel();
		}
	}

	/**
	 * Created on first use and then reused by both tasks. It stays non-null after stop() cancels
	 * it.
	 */
	private MallApi getApi() {
		if (api == null) {
			api = new MallApi(mContext, url);
		}
		return api;
	}
}
