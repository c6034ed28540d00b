/*
 * Loads the coupon list for an account, province and city, either from the local cache or from the
 * server. getList stores every request parameter in fields and then either answers from the cache
 * or runs one lazily created background task. That task reads those fields on its worker thread.
 * On the main thread it parses "total" and "list", stores the parsed coupons (clearing first on
 * refresh), and reports the cached rows to the listener. getApi creates one UnionApi on first use,
 * and stop cancels it.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.dao.Coupons;
import com.teltalio.db.DBManager;
import com.teltalio.model.Coupon;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponsBean extends BeanBase {

	private  String mBusinessAreaID;
	private  String CustomerID;
	private  String Page = null;
	private  String Count = null;
	private  String MemberID;
	private  String AccountID;
	private String Province;
	private  String City;
	private  String Longitude;
	private  String Latitude;
	String tag = CouponsBean.class.getSimpleName() ;
	private DBManager dm;
	private CustomerAsyncTask mGetCouponsTask;
	private UnionApi api = null;
	/**
	 * Starts at 10, so a cache hit before any server response reports "10"; each parsed response
	 * overwrites it.
	 */
	private int total = 10;
	/**
	 * Kept in a field because the task's onPosExcute runs later on the main thread and decides
	 * from it whether to clear the cache.
	 */
	private boolean isRefursh = false;

	public CouponsBean(Context context, BeanListener l, String userAccount, String url) {
		super(context, l, userAccount, url);
		dm = DBManager.getInstance(context);

	}

	public void getList(boolean isRefush, String CustomerID, String Page, String Count
			, String Province, String City, String Longitude, String Latitude
			, String BusinessAreaID, String MemberID, String AccountID){
		this.CustomerID = CustomerID;
		this.mBusinessAreaID = BusinessAreaID;
		this.MemberID = MemberID;
		this.AccountID = AccountID;
		this.Page = Page;
		this.Count = Count;
		this.Province = Province;
		this.City = City;
		this.Longitude = Longitude;
		this.Latitude =  Latitude;
		isRefursh = isRefush;
		// First page without refresh: serve cached coupons if any
		if(!isRefush && Page.equals("1")){
			LogUtil.log(tag, "1");
			List<Coupon> ps =  Coupons.getCoupons(userAccount, Province, City, dm);
			if(ps != null && ps.size() > 0){
				LogUtil.log(tag,"ps size:"+ps.size());
				listener.onCompelete(total+"", ps);
				return;
			}
		}
		LogUtil.log(tag,"ps 3");
		// The same task object serves every call, and doInBack reads the fields when it runs, so
		// the arguments of the latest getList call are the ones sent.
		initTask();
		mGetCouponsTask.excute();
	}
	private void initTask(){
		LogUtil.log(tag, "initTask()");
		// Created only once, so the anonymous subclass's captured state (such as res) is shared
		// across requests.
		if(mGetCouponsTask == null){
			mGetCouponsTask = new CustomerAsyncTask(mContext){
				Response res = null;
				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					// Runs on the worker thread; the fields it reads can be overwritten by a new
					// getList call while this request is in flight.
					res = getApi().getCouponList(CustomerID,Page,Count,Province,City,Longitude,Latitude,mBusinessAreaID,MemberID,AccountID);
					LogUtil.log(tag, "res: "+res);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag "+res.flag);
						List<Coupon> list = new ArrayList<Coupon>();
						JSONObject jsonObject = (JSONObject) res.data;
						// The total and the list are parsed before the flag is checked. Any parse
						// failure, including a missing or non-numeric "total", is caught below,
						// and reported to the listener through onError.
						total = Integer.parseInt(jsonObject.optString("total"));
						List<Coupon> temp = Coupon.onParseResponse(jsonObject.optJSONArray("list"));
						if(temp != null && temp.size() > 0 ){
							list.addAll(temp);
						}
						// With any other flag and parseable data, the listener receives neither
						// onCompelete nor onError.
						if(res.flag.equals(Response.FLAG.SUCCESS)){
							LogUtil.log(tag,"  data:"+res.data.toString());
							if(isRefursh){
								// Clearing before the insert makes a refresh replace the cached
								// coupons for this account, province and city instead of appending
								// to them.
								Coupons.clean(userAccount,Province,City,dm);
							}
							Coupons.insertCoupons(userAccount,Province, City, list , dm);
							if(listener != null){
								// Reports the rows read back from the database rather than just
								// this page, so it includes rows kept from earlier inserts.
								listener.onCompelete(total+"",Coupons.getCoupons(userAccount,Province, City ,dm));
							}
						}
					} catch (Exception e) {
						LogUtil.log(tag, e.getMessage());
						if(listener != null){
							// The first argument carries the message, as the total does in onCompelete.
							String msg = res == null ? null : res.errorMessage;
							listener.onError(msg, res == null ? null : res.errorCode, msg);
						}
					}
				}
			};
		}
	}
	
	@Override
	public void stop() {
		super.stop();
		if(api != null){
			api.cancel();
		}
	}
	
	private UnionApi getApi(){
		if(api == null){
			api = new UnionApi(mContext, url);
		}
		return api;
	}


}
