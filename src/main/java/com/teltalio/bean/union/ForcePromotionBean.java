/*
 * Fetches a business area's setting through UnionApi and reports it to the bean listener.
 * getForcePromotion stores the area id and then calls initTask, which notifies the listener and
 * builds the task the first time. The task's doInBack reads the stored id, and onPosExcute passes
 * the result to onResponse. One UnionApi is kept so that stop can cancel it.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

public class ForcePromotionBean extends BeanBase {
	private CustomerAsyncTask mGetAreaSettingTask;
 /**
  * 强推接口
  */
	String tag = "ForcePromotionBean";
	/**
	 * doInBack reads this field when the task runs, so getForcePromotion must set it before
	 * calling excute.
	 */
	private String mBusinessAreaID;

 

	public ForcePromotionBean(Context context, BeanListener listener,
			String userAccount, String url) {
		super(context, listener, userAccount, url);
	}
	
	public void getForcePromotion(String BusinessAreaID) {
		this.mBusinessAreaID = BusinessAreaID;
		initTask();
		mGetAreaSettingTask.excute();	
	}

	private void initTask() {
		// The listener is notified with an empty tag on each call, before the task is built or
		// run.
		listener.onStart("");
		if(mGetAreaSettingTask == null) {
			mGetAreaSettingTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res =  getApi().getBusinessAreaSetting(mBusinessAreaID);
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						// res or res.flag may be null when the request fails; onResponse is still called.
						LogUtil.log(ForcePromotionBean.this.tag , "res.flag " + (res == null ? null : res.flag));
						onResponse(getTag(), res);
					} catch (Exception e) {
						LogUtil.log(ForcePromotionBean.this.tag ,  e.getMessage());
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

	private UnionApi api = null;

	/**
	 * The instance is created once and reused, so stop cancels the same UnionApi that doInBack
	 * called.
	 */
	private UnionApi getApi() {
		if (api == null) {
			api = new UnionApi(mContext, url);
		}
		return api;
	}
}
