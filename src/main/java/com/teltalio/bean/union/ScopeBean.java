/*
 * Requests the product area for a province and city from MallApi and passes the response to the
 * bean listener. getList stores both values, builds its task on first use, sets the tag and runs
 * it. doInBack reads the stored values, and onPosExcute forwards the result to onResponse.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class ScopeBean extends BeanBase{
	private CustomerAsyncTask getListTask;
	private String prov;
	private String city;
	
	public ScopeBean(Context context, BeanListener listener) {
		super(context, listener);
	}

	public ScopeBean(Context context, BeanListener listener,
			String userAccount) {
		super(context, listener, userAccount);
	}

	public ScopeBean(Context context, BeanListener listener, String userAccount,
			String url) {
		super(context, listener, userAccount, url);
	}
	
	public void getList(String tag, String prov , String city){
		// The parameters shadow the fields, so the assignments need this.
		this.prov = prov;
		this.city = city;
		if(getListTask == null){
			getListTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					// Qualified with ScopeBean.this so that the task reads the bean's fields as
					// set by the latest getList call.
					res = getMallApi().getProductArea(mContext,userAccount, ScopeBean.this.prov, ScopeBean.this.city);
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		getListTask.setTag(tag);
		getListTask.excute();
	}
	
	private MallApi getMallApi() {
		return new MallApi(mContext, url);
	}
}
