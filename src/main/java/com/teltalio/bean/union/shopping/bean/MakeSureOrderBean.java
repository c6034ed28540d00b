/*
 * Submits an order confirmation to the mall server on a background task. getList stores its nine
 * string arguments in fields, builds the task once, and executes it. The background step passes
 * them to MallApi.onMakeSureOrder. On success the listener receives the response data as a string
 * under the "payorder" key; otherwise it receives the server's error code and message. stop()
 * cancels the lazily created MallApi.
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

public class MakeSureOrderBean extends BeanBase {
	String tag = "MakeSureOrderBean";
	private MallApi api = null;
	private DBManager dm;
	private String mAccountId;
	private CustomerAsyncTask mMakeSureOrderTask;
	private String mOrderID;
	private String mReceiveID;
	private String mPrice;
	private String mCouponCodes;
	private String msoloCredit;
	private String mpids;
	private String mpcounts;
	private String mExpressMoney;

	public MakeSureOrderBean(Context context, BeanListener listener,
			String userAccount, String url) {
		super(context, listener, userAccount, url);

		dm = DBManager.getInstance(context);
	}

	/**
	 * 确认订单
	 */
	public void getList(String AccountId, String OrderID, String soloCredit,
			String CouponCodes, String ReceiveID, String pids, String pcounts,
			String Price, String ExpressMoney) {

		// The fields are read only when the task runs, so the values from the latest getList call
		// are the ones sent.
		this.mAccountId = AccountId;
		this.mOrderID = OrderID;
		this.msoloCredit = soloCredit;
		this.mCouponCodes = CouponCodes;
		this.mReceiveID = ReceiveID;
		this.mpids = pids;
		this.mpcounts = pcounts;
		this.mPrice = Price;
		this.mExpressMoney = ExpressMoney;

		initTask();
		mMakeSureOrderTask.excute();

	}

	private void initTask() {

		LogUtil.log(tag, "initTask()");

		// The task is created once; later calls execute the same object with the updated fields.
		if (mMakeSureOrderTask == null) {
			mMakeSureOrderTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					// The arguments follow getList's parameter order, with soloCredit before
					// CouponCodes and ReceiveID, not the order in which the fields are declared.
					res = getApi().onMakeSureOrder(mAccountId, mOrderID,
							msoloCredit, mCouponCodes, mReceiveID, mpids,
							mpcounts, mPrice, mExpressMoney);

					LogUtil.log(tag, "res: " + res);

				}

				@Override
				public void onPosExcute() {

					super.onPosExcute();
					try {

						LogUtil.log(tag, "res.flag " + res.flag);

						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							if (listener != null) {
								// The data is turned into a string with toString(). A null res or
								// null data throws into the catch, so no callback reaches the
								// listener.
								listener.onCompelete("payorder",
										res.data.toString());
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
						// Exceptions are only logged. The listener is not told of them.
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
	 * Builds the MallApi on first use and returns the same instance on later calls.
	 */
	private MallApi getApi() {
		if (api == null) {
			api = new MallApi(mContext, url);
		}
		return api;
	}

}
