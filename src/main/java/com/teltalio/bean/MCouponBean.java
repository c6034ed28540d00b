/*
 * Requests a coupon list through UnionApi and passes the parsed coupons, or an error, to the
 * BeanListener. getList copies the paging, location and ID arguments into fields, builds the task
 * once, and runs it. The task reads those fields during doInBack, so each call's values must be
 * stored before excute. stop cancels the shared UnionApi.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.db.DBManager;
import com.teltalio.model.Coupon;
import com.teltalio.model.Province;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class MCouponBean extends BeanBase {

	private CustomerAsyncTask mGetCouponsTask;
	/**
	 * Request parameters read by the task at run time. mBusinessAreaID receives the BusinessAreaID
	 * argument.
	 */
	private String CustomerID,Page,Count,AccountID,MemberID,Province,City,Longitude,Latitude,mBusinessAreaID;
	String tag="Opencity";
	private UnionApi api=null;
	private DBManager dm;
	public MCouponBean(Context context, BeanListener listener,String userAccount,String url){
		super(context, listener,userAccount,url);
		this.dm = DBManager.getInstance(context);
	}
	/**
	 * 获取优惠券列表
	 * @param isRefresh 为true时直接请求网络
	 */
	public void getList(boolean isRefresh,String userAccount,String CustomerID,String Page,String Count,String Province,String City,String Longitude,String Latitude,String BusinessAreaID,String MemberID,String AccountID) {
		// Stored on the inherited field; getCouponList does not take userAccount as an argument.
		this.userAccount=userAccount;
		this.CustomerID=CustomerID;
		this.Page=Page;
		this.Count=Count;
		this.Province=Province;
		this.mBusinessAreaID=BusinessAreaID;
		this.MemberID=MemberID;
		this.AccountID=AccountID;
		this.City=City;
		this.Longitude=Longitude;
		this.Latitude=Latitude;
		initTask();
	
		if (isRefresh) {
			mGetCouponsTask.excute();
		} else {
			List<Province> ps = null;
			if (ps != null && ps.size() > 0) {
				if (listener != null) {
					LogUtil.log(tag, "onCompelete:");
					listener.onCompelete("", ps);
				}
			}else{
				mGetCouponsTask.excute();
			}
		}
	}

	private void initTask() {
		LogUtil.log(tag, "initTask()");
		// Built only on the first call and reused after that, so parameter changes take effect
		// only through the fields.
		if (mGetCouponsTask == null) {
			mGetCouponsTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					res = getApi().getCouponList(CustomerID, Page, Count, Province, City, Longitude, Latitude, mBusinessAreaID, MemberID, AccountID);
					LogUtil.log(tag, "res: " + res);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							LogUtil.log(tag, res.data.toString());
							if (listener != null) {
								// The payload is a JSONObject whose "list" array goes to
								// Coupon.onParseResponse. optJSONArray returns null when the key
								// is absent or is not an array.
								listener.onCompelete("", Coupon.onParseResponse(((JSONObject) res.data).optJSONArray("list")));
							}
						} else {
							LogUtil.log(tag, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
							if (listener != null) {
								LogUtil.log(tag,"\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd"+"  res.errorCode"+ res.errorCode +"   res.errorMessage:"+res.errorMessage);
								listener.onError(tag, res.errorCode,res.errorMessage);
							}
						}
					} catch (Exception e) {
						// A failure while handling the response is only logged, and no listener
						// callback is made.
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
