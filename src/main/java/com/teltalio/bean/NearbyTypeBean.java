/*
 * Loads the customer type list, serving it from the local database through CustomerTypes when rows
 * exist and otherwise from UnionApi. A successful network reply is cleaned, inserted into the
 * database, and then read back, so the listener always gets the stored rows. The IDs come from the
 * constructor and stay fixed for the life of the instance. stop cancels the shared UnionApi.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.dao.CustomerTypes;
import com.teltalio.db.DBManager;
import com.teltalio.model.CustomerType;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class NearbyTypeBean extends BeanBase {

	private CustomerAsyncTask mGetCustomerTypesTask;
	String tag = "NearbyTypeBean";
	private UnionApi api = null;
	private String BusinessAreaID, MemberID, AccountID;
	private DBManager dm;

	public NearbyTypeBean(Context context, BeanListener listener, String BusinessAreaID,String MemberID,String AccountID, String url) {
		// BusinessAreaID is passed up as the inherited userAccount argument.
		super(context, listener, BusinessAreaID, url);
		this.BusinessAreaID = BusinessAreaID;
		this.MemberID = MemberID;
		this.AccountID = AccountID;
		this.dm = DBManager.getInstance(context);
	}

	/**
	 * 获取商家类型列表
	 * 
	 * @param isRefush
	 *            为true时直接请求网络，否则优先读取数据库
	 */
	public void getList(boolean isRefush) {

		initTask();

		if (isRefush) {
			mGetCustomerTypesTask.excute();
		} else {
			// Reads the cached types. A non-empty result goes straight to the listener with no
			// request, and a null or empty result falls through to the network task.
			List<CustomerType> ps = CustomerTypes.getType(dm);
			if (ps != null && ps.size() > 0) {
				if (listener != null) {
					LogUtil.log(tag, "onCompelete:");
					listener.onCompelete("", ps);
				}
			} else {
				mGetCustomerTypesTask.excute();
			}
		}
	}

	private void initTask() {
		LogUtil.log(tag, "initTask()");
		// Built once; because the IDs never change after construction, every run sends the same
		// request.
		if (mGetCustomerTypesTask == null) {
			mGetCustomerTypesTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					res = getApi().getCustomerTypeList(MemberID, AccountID, BusinessAreaID);
					LogUtil.log(tag, "res: " + res);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							List<CustomerType> temp = CustomerType.onPare((JSONObject) res.data);
							// Each parsed type is first passed to CustomerTypes.clean with a
							// DBManager from getInstance(mContext), then the whole list is
							// inserted.
							for (int i = 0; i < temp.size(); i++) {
								CustomerTypes.clean(temp.get(i), DBManager.getInstance(mContext));

							}
							LogUtil.log(tag, "temp size:  " + temp.size());
							CustomerTypes.insertType(temp, dm);
							LogUtil.log(tag, res.data.toString());
							if (listener != null) {
								// Reads back from the database instead of passing temp, so the
								// listener gets what getType returns after the insert.
								listener.onCompelete("", CustomerTypes.getType(dm));
							}
						} else {
							LogUtil.log(tag, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
							if (listener != null) {
								LogUtil.log(tag, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd" + "  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
								listener.onError(tag, res.errorCode, res.errorMessage);
							}
						}
					} catch (Exception e) {
						// Exceptions during parsing or database work are only logged, and the
						// listener is not called.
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

	private UnionApi getApi() {
		if (api == null) {
			api = new UnionApi(mContext, url);
		}
		return api;
	}

}
