/*
 * Requests nearby customers through UnionApi and passes the raw response to the inherited
 * onResponse under the caller's tag. getList stores the location, radius, type, paging and ID
 * arguments in fields, calls onStart, and builds the task once. It then tags the task and runs it,
 * and the task reads the fields when doInBack runs. stop cancels the shared UnionApi.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.db.DBManager;
import com.teltalio.model.Customer;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.List;

public class NearbyBean extends BeanBase {

	private CustomerAsyncTask mGetNearbyCustomersTask;
	private boolean isSsecondaryALL;
	/**
	 * Page and page size are kept as ints and turned into strings only when the request is built.
	 */
	private int page;
	private int count;
	private String BusinessAreaID;
	private String AccountID;
	private String MemberID;
	private String CustomerID;
	String longitude, latitude, typeID, PTypeID;
	String radius;
	String tag = "NearbyBean";
	private UnionApi api = null;
	private DBManager dm;

	public NearbyBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
		this.dm = DBManager.getInstance(context);
	}

	/**
	 * 获取附近商家列表
	 * 
	 * @param isRefush
	 *            为true时直接请求网络
	 */
	public void getList(String tag, boolean isRefush, String CustomerID, String longitude, String latitude,
			String radius, String PTypeID, String typeID, int p, int c, String BusinessAreaID, String MemberID,
			String AccountID) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
		this.typeID = typeID;
		this.PTypeID = PTypeID;
		page = p;
		count = c;
		this.BusinessAreaID = BusinessAreaID;
		this.MemberID = MemberID;
		this.AccountID = AccountID;
		this.CustomerID = CustomerID;
		this.isSsecondaryALL = isSsecondaryALL;
		// Runs after the fields are stored and before the task is created or started.
		onStart(tag);
		initTask();
		// The reused task is given this call's tag, which onPosExcute reads back with getTag().
		mGetNearbyCustomersTask.setTag(tag);
		if (isRefush) {
			mGetNearbyCustomersTask.excute();
		} else {
			List<Customer> ps = null;
			if (ps != null && ps.size() > 0) {
				if (listener != null) {
					LogUtil.log(tag, "onCompelete:");
					listener.onCompelete(tag, ps);
				}
			} else {
				mGetNearbyCustomersTask.excute();
			}
		}
	}

	private void initTask() {
		if (mGetNearbyCustomersTask == null) {
			mGetNearbyCustomersTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// Example: page 2 and count 20 are sent as "2" and "20" through string
					// concatenation.
					res = getApi().getNearbyCustomers(CustomerID, longitude, latitude, radius, PTypeID, typeID, page + "", count + "", MemberID, AccountID, BusinessAreaID);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// No parsing is done here; the response object goes to onResponse as it came
					// back.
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

	private UnionApi getApi() {
		if (api == null) {
			api = new UnionApi(mContext, url);
		}
		return api;
	}

}
