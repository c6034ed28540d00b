/*
 * Fetches home-screen data through UnionApi and MallApi and reports it to the BeanListener given
 * to the constructor. Each public method copies its arguments into fields and then runs a lazily
 * built CustomerAsyncTask. That task reads the fields in doInBack, so they must be set before
 * excute. getIndexDatas uses its own task, which joins the store list and the ad list into one
 * two-slot response. stop cancels the single UnionApi that getApi keeps, while getMallApi builds a
 * new MallApi on each call.
 */
package com.teltalio.bean;

import android.content.Context;

import com.teltalio.db.DBManager;
import com.teltalio.model.HomeRecommendStore;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.UnionResponse;
import com.teltalio.pay.http.MallApi;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.LogUtil;

import java.util.List;

import org.json.JSONArray;

/**
 * Keeps one reusable task per kind of request, created on first use. getList and getHomeListall
 * share the field mGetStoresTask; initTask and initTaskAll replace it when it holds the
 * other kind of request.
 */
public class HomeRecommendStoreBean extends BeanBase {

	private CustomerAsyncTask mGetStoresTask;
	private CustomerAsyncTask mGetHomeDataTask;
	/**
	 * True while mGetStoresTask holds the getCityCustomers task built by initTaskAll, and false
	 * while it holds the store-list task from initTask; a new instance starts as false.
	 */
	private boolean mStoresTaskIsAll;
	/**
	 * Request parameters read by the tasks at run time. They keep their values between calls, so a
	 * request reuses any value the latest caller did not overwrite.
	 */
	private String latitude,longitude,page,count,AccountID,MemberID,BusinessAreaID,provice;
	String province,city;
	String tag="HomeRecommendStoreBean";
	/**
	 * Created by the first getApi call and reused after that, so stop can cancel the connection in
	 * use.
	 */
	private UnionApi api=null;
	private DBManager dm;
	public HomeRecommendStoreBean(Context context, BeanListener listener,String userAccount,String url){
		super(context, listener,userAccount,url);
		this.dm = DBManager.getInstance(context);
	}
	/**
	 * 获取商家列表
	 * @param isRefush 为true时直接请求网络
	 */
	public void getList(String tag, boolean isRefush, String province,
			String city, String longitude, String latitude,String BusinessAreaID,String MemberID ,String AccountID) {
		onStart(tag);
		this.city=city;
		this.longitude=longitude;
		this.latitude=latitude;
		this.BusinessAreaID=BusinessAreaID;
		this.MemberID=MemberID;
		this.AccountID=AccountID;
		this.province=province;
		this.BusinessAreaID=BusinessAreaID;

		initTask();
		// The tag is set on the shared task on every call, so a reused task takes the tag of the
		// most recent request.
		mGetStoresTask.setTag(tag);
		if (isRefush) {
			mGetStoresTask.excute();
		} else {
			List<HomeRecommendStore> ps = null;
			if (ps != null && ps.size() > 0) {
				if (listener != null) {
					LogUtil.log(tag, "onCompelete:");
					listener.onCompelete("", ps);
				}
			}else{
				mGetStoresTask.excute();
			}
		}
	}
	/**
	 * Unlike getList, this does not call onStart and does not set latitude, longitude, MemberID or
	 * AccountID, so the stores request sends whatever earlier calls left in them (null on a fresh
	 * instance).
	 */
	public void getIndexDatas(String tag, boolean isRefush, String province,
			String city, String userAccount,String BusinessAreaID){

		// Writes the inherited userAccount field, which getAdlist receives as its third argument.
		this.userAccount=userAccount;
		this.BusinessAreaID=BusinessAreaID;
		this.province=province;
		this.city=city;
		CustomerAsyncTask task= getHomeDataTask();
		task.setTag(tag);
		if (isRefush) {
			task.excute();
		} else {
			List<HomeRecommendStore> ps = null;
			if (ps != null && ps.size() > 0) {
				if (listener != null) {
					LogUtil.log(tag, "onCompelete:");
					listener.onCompelete("", ps);
				}
			}else{
				task.excute();
			}
		}
	}
	/**
	 * Builds the task only once; every later call returns the same instance, which reads the
	 * current field values when it runs.
	 */
	private CustomerAsyncTask getHomeDataTask() {
		if (mGetHomeDataTask==null) {
			mGetHomeDataTask= new CustomerAsyncTask(mContext) {
				Response storesRes;
				Response adsRes;
				@Override
				public void doInBack() {
					// The two requests run one after the other in the background, stores first and
					// then ads.
					storesRes = getApi().getHomeRecommendStoreList(latitude, longitude, province, city, MemberID,AccountID,BusinessAreaID);
					adsRes = getMallApi().getAdlist(BusinessAreaID, "", userAccount);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					Response res = new UnionResponse();

					// data[0]: recommended stores, data[1]: ads; success if either request succeeded
					if (storesRes.flag == Response.FLAG.SUCCESS || adsRes.flag == Response.FLAG.SUCCESS) {
						res.flag = Response.FLAG.SUCCESS;
						res.errorCode = "0";
						res.data = new Object[2];
						// Example: stores succeed and ads fail, so data becomes {storesData, null}
						// with errorCode "0"; the caller must check each slot for null.
						if (storesRes.flag ==Response.FLAG.SUCCESS) {
							((Object[])res.data)[0] = storesRes.data;
						}
						if (adsRes.flag ==Response.FLAG.SUCCESS) {
							((Object[])res.data)[1] = adsRes.data;
						}
					} else {
						// Only when both requests fail; the ad request's error code and message
						// are dropped.
						res.flag = Response.FLAG.FAIL;
						res.errorCode = storesRes.errorCode;
						res.errorMessage = storesRes.errorMessage;
					}
					// getTag() returns the tag that getIndexDatas set before excute.
					onResponse(getTag(), res);
				}


			};
		}
		return mGetHomeDataTask;
	}
	/**
	 * Only creates the task when the field is null or holds the task created by initTaskAll.
	 */
	private void initTask() {
		LogUtil.log(tag, "initTask()");
		if (mGetStoresTask == null || mStoresTaskIsAll) {
			// Clearing the flag makes the next initTaskAll call rebuild the task, so alternating
			// getList and getHomeListall calls create a new task each time.
			mStoresTaskIsAll = false;
			mGetStoresTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					LogUtil.log(tag, "initTask()" + " userAccount:"+userAccount
					                +" province: "+ province+"  city:"+city);
					res = getApi().getHomeRecommendStoreList(latitude, longitude, province, city, MemberID,AccountID,BusinessAreaID);
					LogUtil.log(tag, "res: " + res);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							// The success payload must be a JSONArray; if the cast or the parse
							// throws, the catch block reports onError with the response's own
							// error fields.
							List<HomeRecommendStore> temp = HomeRecommendStore.getList((JSONArray) res.data);
							LogUtil.log(tag, res.data.toString());
							if (listener != null) {
									listener.onCompelete("", temp);
							}
						} else {
							LogUtil.log(tag, "访问失败");
							if (listener != null) {
								LogUtil.log(tag,"访问失败"+"  res.errorCode"+ res.errorCode +"   res.errorMessage:"+res.errorMessage);
								listener.onError(tag, res.errorCode,res.errorMessage);
							}
						}
					} catch (Exception e) {
						LogUtil.log(tag, e.getMessage());
						// As in the else branch, listener is null-checked here.
						if (listener != null) {
							listener.onError(tag, res.errorCode,res.errorMessage);
						}
					}
				}

			};
		}
	}


	/**
	 * 获取商家列表
	 */
	public void getHomeListall(String tag, boolean isRefush, String province,
			String city, String longitude, String latitude,String page,String count,String BusinessAreaID,String MemberID ,String AccountID) {
		// Always goes to the network, with no cached branch, and is the only path that sets page
		// and count.
		onStart(tag);
		this.city=city;
		this.longitude=longitude;
		this.latitude=latitude;
		this.page=page;
		this.BusinessAreaID=BusinessAreaID;
		this.MemberID=MemberID;
		this.AccountID=AccountID;
		this.count=count;
		this.province=province;

		// Must come after the fields are assigned and before setTag, because it may replace the
		// object that setTag and excute act on.
		initTaskAll();
		mGetStoresTask.setTag(tag);
		mGetStoresTask.excute();
	}
	/**
	 * Same guard as initTask: creates the shared task when it is null or holds the task
	 * created by initTask.
	 */
	private void initTaskAll() {
		LogUtil.log(tag, "initTaskAll()");
		if (mGetStoresTask == null || !mStoresTaskIsAll) {
			mStoresTaskIsAll = true;
			mGetStoresTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res = getApi().getCityCustomers(province, city, longitude, latitude, page, count, MemberID, AccountID, BusinessAreaID);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Hands the raw response to the inherited onResponse without parsing it,
					// unlike the store-list task in initTask.
					onResponse(getTag(), res);
				}

			};
		}
	}


	@Override
	public void stop() {
		// Only the kept UnionApi is cancelled; getMallApi does not keep the MallApi instances it
		// creates, so stop cannot reach them.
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
	private MallApi getMallApi() {
		return new MallApi(mContext, url);
	}
}
