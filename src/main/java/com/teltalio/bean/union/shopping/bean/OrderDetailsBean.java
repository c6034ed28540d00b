/*
 * Fetches one order's details through a lazily created MallApi and passes the Response to
 * BeanBase.onResponse. getOrder stores the order and account IDs, cancels any running request,
 * calls onStart and runs a task that is built once and reused, which reads the IDs when it runs.
 */
package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class OrderDetailsBean extends BeanBase {
	String tag = "OrderDetailsBean";

	private String mOrderID;
	private String mAccountId;
	private CustomerAsyncTask mGetOrderDetailsTask;
	private MallApi api = null;
	private DBManager dm;

	public OrderDetailsBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
		dm = DBManager.getInstance(context);
	}
	public void getOrder(String tag,String OrderID, String AccountId){
		this.mOrderID = OrderID;
		this.mAccountId = AccountId;
		

		// stop cancels the shared MallApi first, so a new getOrder ends the request of the
		// previous one.
		stop();
		onStart(tag);
		
		initTask();
		mGetOrderDetailsTask.excute();
	}
	
	private void initTask() {
	
		// Built only once; later getOrder calls rerun it with the updated fields.
		if (mGetOrderDetailsTask == null) {
			mGetOrderDetailsTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = getApi().onOrderDetails(mOrderID, mAccountId);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					OrderDetailsBean.this.onResponse(this.getTag(), res);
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

	private MallApi getApi() {
		if (api == null) {
			api = new MallApi(mContext, url);
		}
		return api;
	}

}
