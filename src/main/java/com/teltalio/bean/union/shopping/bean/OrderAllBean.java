/*
 * Sends mall order requests through one lazily created MallApi and reports each outcome to the
 * BeanListener held by BeanBase. Each public method copies its arguments into fields, calls
 * onStart with a tag, then runs a CustomerAsyncTask whose doInBack reads those fields to call the
 * API and whose onPosExcute hands the result back. The single-order actions rebuild the shared
 * delTask each time and forward the raw Response through onResponse. The two list queries reuse
 * tasks built once and parse the result themselves. stop cancels the shared MallApi, whichever
 * method started the request.
 */
package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.mall.ShoppingMyOrderBean;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class OrderAllBean extends BeanBase{
	/**
	 * Tag passed to onStart and set on the single-order tasks; the list methods take their own tag
	 * instead.
	 */
	String tag = "OrderAllBean";
	private String mAccountId;
	private String mCustomerID;
	private String mMaxID;
	private String mMinID;
	private String status;
	String type;
	private String mcount;
	private MallApi api = null;
	public CustomerAsyncTask delTask = null;
	private String mOredrID;
	private String mExpressNo;
	private String mExpressCompany;
	private String mReceivingMode;
	private String FacePhotoPath;
	String typeID;	
	
	public String getFacePhotoPath() {
		return FacePhotoPath;
	}
	public void setFacePhotoPath(String facePhotoPath) {
		FacePhotoPath = facePhotoPath;
	}
	private DBManager dm;

	public OrderAllBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
		dm = DBManager.getInstance(context);
	}

	private CustomerAsyncTask mCustomerOrderAllTask;
	private CustomerAsyncTask mOrderAllTask;
	
	public void getarticle(String OrderId){
		this.mOredrID = OrderId;
		onStart(tag);

		// delTask is rebuilt by each of getarticle, chageprice, getlogistic and getlogisticNull,
		// so it always runs the request of the method that was called.
		delTask = null;
		if(delTask == null){

			delTask = new CustomerAsyncTask(mContext){
				Response res = null;
				@Override
				public void doInBack() {

					// The order ID is read from mOredrID when the background step runs, not when
					// getarticle is called, so a later call that overwrites the field before then
					// changes what this task sends.
					res = getApi().getarticle(mContext, mOredrID);
					

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					LogUtil.log("ArticleList", res.toString());
					OrderAllBean.this.onResponse(this.getTag(), res);
				}
			};
		}
		delTask.setTag(tag);
		delTask.excute();
	}

	//改变订单
	public void chageprice(String OrderID, String CustomerID,String ExpressMoney,String Price,String ID){
		this.mOredrID = OrderID;
		this.mCustomerID = CustomerID;
		this.mExpressMoney = ExpressMoney;
		this.mPrice = Price;
		this.mOrderProductID= ID;

		// Cancels any request still running on the shared MallApi before the price change starts;
		// the other single-order methods don't do this.
		stop();
		
		onStart(tag);

		delTask = null;
		if(delTask == null){

			delTask = new CustomerAsyncTask(mContext){
				Response res = null;
				@Override
				public void doInBack() {

					res = getApi().changePrice(mOredrID, mCustomerID,mExpressMoney,mPrice,mOrderProductID);

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					LogUtil.log("changeprice", res.toString());
					OrderAllBean.this.onResponse(this.getTag(), res);
				}
			};
		}
		delTask.setTag(tag);
		delTask.excute();
	}
	
	public void getlogistic(String OrderID, String ExpressNo, String ExpressCompany, String ReceivingMode){
		this.mOredrID = OrderID;
		this.mExpressNo = ExpressNo;
		this.mExpressCompany = ExpressCompany;
		this.mReceivingMode = ReceivingMode;

		onStart(tag);

		delTask = null;
		if(delTask == null){

			delTask = new CustomerAsyncTask(mContext){
				Response res = null;
				@Override
				public void doInBack() {

					res = getApi().deliver(mContext,mOredrID,mExpressNo,mExpressCompany,mReceivingMode);

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					LogUtil.log("logistic", res.toString());
					OrderAllBean.this.onResponse(this.getTag(), res);
				}
			};
		}
		delTask.setTag(tag);
		delTask.excute();
	}
	/**
	 * Like getlogistic, but only the order ID and receiving mode are sent, through deliverNull,
	 * without the express number or company.
	 */
	public void getlogisticNull(String OrderID, String ReceivingMode){
		this.mOredrID = OrderID;
		this.mReceivingMode = ReceivingMode;

		onStart(tag);

		delTask = null;
		if(delTask == null){

			delTask = new CustomerAsyncTask(mContext){
				Response res = null;
				@Override
				public void doInBack() {
					// These checks only log which input is null; the request is still sent.
					if(mContext==null){
						LogUtil.log("ordernull", "c null");
					}
					if(mOredrID==null){
						LogUtil.log("ordernull", "mOredrID null");
					}
					if(mReceivingMode==null){
						LogUtil.log("ordernull", "mReceivingMode null");
					}
					res = getApi().deliverNull(mContext,mOredrID,mReceivingMode);

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					LogUtil.log("logistic", res.toString());
					OrderAllBean.this.onResponse(this.getTag(), res);
				}
			};
		}
		delTask.setTag(tag);
		delTask.excute();
	}
	private String mExpressMoney;
	private String mPrice;
	String mOrderProductID;


	String latitude;
	String longitude;
	String radius;

	/**
	 * Short form that passes type "0" to the full getList.
	 */
	public void getList(String tag,boolean isRefush ,String memberId,String customerId,String status, String MaxID, String MinID, String count){

		this.getList(tag, isRefush,memberId, customerId, status, MaxID, MinID, count,"0");
	}

	/**
	 * Stores the query parameters, with memberId as the account, for the task built by initTask
	 * and runs it; on success the listener receives the raw JSON object.
	 */
	public void getList(String tag,boolean isRefush,String memberId,String customerId, String status,String MaxID,String MinID, String count,String type){

		this.mAccountId = memberId;
		this.mCustomerID = customerId;
		this.mMaxID= MaxID;
		this.mMinID= MinID;
		this.mcount= count;
		this.status = status;
		this.type = type;
		
		
		onStart(tag);
		
		// initTask builds mOrderAllTask only on the first call; later calls rerun the same task,
		// which picks up the new field values in doInBack.
		initTask(tag);
		mOrderAllTask.setTag(tag);
		mOrderAllTask.excute();
	}
	/**
	 * Same kind of query as getList but through getCustomerOrderAll and without an account ID; on
	 * success the listener receives a parsed list of ShoppingMyOrderBean instead of JSON.
	 */
	public void getCustomerOrderAll(String tag,boolean isRefush ,String customerId,String status, String MaxID, String MinID, String count,String type){

		this.mCustomerID = customerId;
		this.mMaxID= MaxID;
		this.mMinID= MinID;
		this.mcount= count;
		this.status = status;
		this.type = type;
		
		onStart(tag);
		
		initCustomerTask(tag);
		mCustomerOrderAllTask.setTag(tag);
		mCustomerOrderAllTask.excute();
	}
	private void initCustomerTask(final String tag) {
		
		
		if (mCustomerOrderAllTask == null) {
			mCustomerOrderAllTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = getApi().getCustomerOrderAll( status,mCustomerID, mMaxID, mMinID,mcount,type);
					
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						// Only a SUCCESS flag is parsed; any other flag is passed on as an error
						// with the response's code and message.
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							List<ShoppingMyOrderBean> orders = ShoppingMyOrderBean.getShoppingMyOrderBeanAll((JSONObject) res.data);
							if (listener != null) {
								listener.onCompelete(this.getTag(), orders);
							}

						} else {

							if (listener != null) {

								listener.onError(this.getTag(), res.errorCode, res.errorMessage);
							}

						}
					} catch (Exception e) {

						// An exception while parsing or reporting also ends in onError with the
						// Response's own error fields.
						listener.onError(this.getTag(), res.errorCode, res.errorMessage);
					}
				}

			};
		}
	}
	
	private void initTask(final String tag) {
		
		
		if (mOrderAllTask == null) {
			mOrderAllTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = getApi().getOrderAll(mAccountId, status,mCustomerID, mMaxID, mMinID,mcount,type);
					
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							
							JSONObject jsonObject = (JSONObject) res.data;
							// Kept in the field, so getFacePhotoPath returns the value from the
							// last successful getList.
							FacePhotoPath = jsonObject.optString("FacePhotoPath");
							ShoppingMyOrderBean.getShoppingMyOrderBeanAll((JSONObject) res.data);
							if (listener != null) {
								listener.onCompelete(this.getTag(), (JSONObject) res.data);
							}

						} else {

							if (listener != null) {

								listener.onError(this.getTag(), res.errorCode, res.errorMessage);
							}

						}
					} catch (Exception e) {

						listener.onError(this.getTag(), res.errorCode, res.errorMessage);
					}
				}

			};
		}
	}

	/**
	 * Stops BeanBase's own work, then cancels the MallApi if one was created; no API object exists
	 * before the first request.
	 */
	@Override
	public void stop()
	{
		super.stop();
		if (api != null)
		{
			api.cancel();
		}
	}

	/**
	 * Creates the MallApi on first use with the context and url from BeanBase; every task in this
	 * class then shares it, which is what lets stop cancel their requests.
	 */
	private MallApi getApi()
	{
		if (api == null)
		{
			api = new MallApi(mContext, url);
		}
		return api;
	}
}
