/*
 * Requests the home advertising list through UnionApi and passes parsed HomeAdvertising items, or
 * an error, to the BeanListener. getList stores the three IDs in fields, builds the single task
 * through initTask, then runs it, and the task reads those IDs when doInBack runs. This path sets
 * no tag and calls no onStart. stop cancels the shared UnionApi.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.db.DBManager;
import com.teltalio.model.HomeAdvertising;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.List;

import org.json.JSONArray;

public class HomeadvertisingBean extends BeanBase {

	private CustomerAsyncTask mGetAdvertisingTask;

	/**
	 * Written by every getList call and read by the task, so a reused task always sends the latest
	 * IDs.
	 */
	private String AccountID,MemberID,BusinessAreaID;
	String tag="HomeadvertisingBean";
	private UnionApi api=null;
	private DBManager dm;
	public HomeadvertisingBean(Context context, BeanListener listener,String userAccount,String url){
		super(context, listener,userAccount,url);
		this.dm = DBManager.getInstance(context);
	}
	/**
	 * 获取首页广告列表
	 * @param isRefush 为true时直接请求网络
	 */
	public void getList( boolean isRefush,String BusinessAreaID,String MemberID,String AccountID) {
		this.BusinessAreaID=BusinessAreaID;
		this.MemberID=MemberID;
		this.AccountID=AccountID;
		initTask();
		if (isRefush) {
			mGetAdvertisingTask.excute();
		} else {
			List<HomeAdvertising> ps = null;
			if (ps != null && ps.size() > 0) {
				if (listener != null) {
					LogUtil.log(tag, "onCompelete:");
					listener.onCompelete("", ps);
				}
			}else{
				mGetAdvertisingTask.excute();
			}
		}
	}

	private void initTask() {
		LogUtil.log(tag, "initTask()");
		// Builds the task once; later calls run the same instance with the newly stored IDs.
		if (mGetAdvertisingTask == null) {
			mGetAdvertisingTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask() ");
					res = getApi().getHomeadvertisingList(BusinessAreaID, MemberID, AccountID);
					LogUtil.log(tag, "res: " + res);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							LogUtil.log(tag, res.data.toString());
							// The payload must be a JSONArray. A cast or parse failure goes to the
							// catch block.
							List<HomeAdvertising> temp = HomeAdvertising.getList((JSONArray) res.data);
							listener.onCompelete("", temp);
						} else {
							LogUtil.log(tag, "访问失败");
							if (listener != null) {
								LogUtil.log(tag,"访问失败"+"  res.errorCode"+ res.errorCode +"   res.errorMessage:"+res.errorMessage);
								listener.onError(tag, res.errorCode,res.errorMessage);
							}
						}
					} catch (Exception e) {
						// Exceptions are only logged here, so the listener receives neither
						// onCompelete nor onError for that request.
						LogUtil.log(tag, e.getMessage());
					}
				}

			};
		}
	}
	@Override
	public void stop() {
		super.stop();
		if(api!=null){
			api.cancel();
		}
	}

	private UnionApi getApi(){
		if (api == null) {
			api = new UnionApi(mContext,url);
		}
		return api;
	}
	
}
