/*
 * Loads an advertising list for a business area, customer and user account on a background task.
 * The raw Response goes to the inherited onResponse under getTag(). Each load first stops the
 * bean, then reuses a task built once, and one lazily created MallApi.
 */
package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class HomeAdlistBean extends BeanBase {

	private CustomerAsyncTask mGetAdvertisingTask;

	String tag = "HomeAdlistBean";
	private MallApi api = null;
	private DBManager dm;
	private String mBusinessAreaID;
	private String mCustomerID;
	private String mUserAccount;

	public HomeAdlistBean(Context context, BeanListener listener,
			String userAccount, String url) {
		super(context, listener, userAccount, url);
		dm = DBManager.getInstance(context);
	}

	public void getadlist(String BusinessAreaID, String CustomerID,
			String UserAccount) {

		this.mBusinessAreaID = BusinessAreaID;
		this.mCustomerID = CustomerID;
		this.mUserAccount = UserAccount;

		// stop() comes first. It also cancels the MallApi if one exists, so a new load cancels any
		// request still running before onStart and the task execute.
		stop();
		onStart(tag);
		initTask();
		mGetAdvertisingTask.excute();

	}

	private void initTask() {

		if (mGetAdvertisingTask == null) {
			mGetAdvertisingTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {

					res = getApi().getAdlist(mBusinessAreaID, mCustomerID,
							mUserAccount);

				}

				@Override
				public void onPosExcute() {

					super.onPosExcute();
					// This bean does no flag checking itself and passes res, even a null one, to
					// onResponse.
					onResponse(getTag(), res);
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
	 * Created on first use and then kept. stop() cancels it but does not discard it.
	 */
	private MallApi getApi() {
		if (api == null) {
			api = new MallApi(mContext, url);
		}
		return api;
	}

}
