/*
 * Runs five mall requests as background tasks and reports each result to a BeanListener: a product
 * list, commodity types, city types, market home data and search hot words. Each public method
 * copies its arguments into fields, builds its task the first time, and executes it. The task's
 * doInBack reads those fields and calls the shared MallApi. Its onPosExcute sends success data to
 * onCompelete under a key for that request, or sends the error code and message to onError. The
 * fields are shared across requests, so a task reads whatever the latest call stored when its
 * doInBack runs.
 */
package com.teltalio.bean.union.shopping.bean;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.mall.ProductAll;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;
import com.teltalio.util.LogUtil;

import org.json.JSONObject;

public class ShoppingMainBean extends BeanBase {
	/**
	 * Used as the log tag and as the first argument of onError for every failure except the
	 * city-type request.
	 */
	String tag = "NearbyBean";
	private CustomerAsyncTask mGetProductsTask;
	private CustomerAsyncTask CommodityTypeTask;
	private CustomerAsyncTask getcityTypeTask;
	private CustomerAsyncTask MarketHomeTask;
	private CustomerAsyncTask HotKeyTask;
	private MallApi api = null;
	private DBManager dm;
	private String mArea;
	/**
	 * mKeyWordType starts as "0", but getList always overwrites it with the caller's value, even
	 * null.
	 */
	private String mCustomerID, mKeyWord, mKeyWordType = "0", mProductType, mProv, mCity, mSortType, mPage, mCount;
	private String mAccountId, MemberId, BusinessAreaID, mParentID, mLevel, mLatitude, mLongitude, mSearchType;
	private String mScreeningConditions;
	private String mStreet;
	public ShoppingMainBean(Context c, BeanListener listener, String userAccount, String url) {
		super(c, listener, userAccount, url);
		dm = DBManager.getInstance(c);
	}

	/**
	 * onStart fires before the fields are assigned. Success arrives as onCompelete with an empty
	 * key and a parsed ProductAll.
	 */
	public void getList(boolean isRefush, String UserAccount, String MemberId, String BusinessAreaID,
			String CustomerID, String KeyWord, String KeyWordType, String ProductType, String Prov, String City,
			String SortType, String Page, String Count) {
		onStart("");
		mCustomerID = CustomerID;
		mKeyWord = KeyWord;
		mKeyWordType = KeyWordType;
		mProductType = ProductType;
		mProv = Prov;
		mCity = City;
		mSortType = SortType;
		mPage = Page;
		mCount = Count;
		this.BusinessAreaID = BusinessAreaID;
		this.MemberId = MemberId;
		// The task is created only on the first call. Later calls reuse the same object and only
		// refresh the fields it reads.
		initTask();
		mGetProductsTask.excute();
	}

	private void initTask() {
		LogUtil.log(tag, "initTask()");
		if (mGetProductsTask == null) {
			mGetProductsTask = new CustomerAsyncTask(mContext) {
				// Stays null if doInBack throws before assignment. The res.flag read in
				// onPosExcute then fails inside the try and is reported to the listener as an
				// error.
				Response res = null;

				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					res = getApi().getShoppingMain(userAccount, MemberId, BusinessAreaID, mCustomerID, mKeyWord,
							mKeyWordType, mProductType, mProv, mCity, mSortType, mPage, mCount);
					LogUtil.log(tag, "res: " + res);
				}

				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							// res.data must be a JSONObject. Any other type throws inside the try
							// and is reported through the catch below.
							ProductAll productAll = ProductAll.onpuse((JSONObject) res.data);
							if (listener != null) {
								listener.onCompelete("", productAll);
							}
						} else {
							LogUtil.log(tag, "访问失败");
							if (listener != null) {
								LogUtil.log(tag, "访问失败  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
								listener.onError(tag, res.errorCode, res.errorMessage);
							}
						}
					} catch (Exception e) {
						LogUtil.log(tag, e.getMessage());
						if (listener != null) {
							// res is null when doInBack failed before assigning it, so errorCode
							// is read only when res exists.
							listener.onError(tag, res != null ? res.errorCode : null, e.getMessage());
						}
					}
				}
			};
		}
	}

	public void getCommodityType(String AccountId) {
		mAccountId = AccountId;
		initCommodityTypeTask();
		CommodityTypeTask.excute();
	}

	/**
	 * Builds the commodity-type task once. Its success key is "CommodityType".
	 */
	private void initCommodityTypeTask() {
		LogUtil.log(tag, "initTask()");
		if (CommodityTypeTask == null) {
			CommodityTypeTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					// Only the context and account id vary. The six remaining arguments are always
					// empty strings.
					res = getApi().getCommodity_type(mContext, mAccountId, "", "", "", "", "", "");
				}

				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							if (listener != null) {
								listener.onCompelete("CommodityType", res.data);
							}
						} else {
							LogUtil.log(tag, "访问失败");
							if (listener != null) {
								LogUtil.log(tag, "访问失败  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
								listener.onError(tag, res.errorCode, res.errorMessage);
							}
						}
					} catch (Exception e) {
						// Exceptions here, including a null res, are only logged, so the listener
						// gets neither onCompelete nor onError. The same holds for the city,
						// market and hot-key tasks.
						LogUtil.log(tag, e.getMessage());
					}
				}
			};
		}
	}

	/**
	 * Sets the four fields read by the city-type task, then runs it. The result arrives under the
	 * key "getcityType".
	 */
	public void getgetcityType(String AccountId, String ParentID, String Level, String SearchType) {
		mParentID = ParentID;
		mLevel = Level;
		mAccountId = AccountId;
		mSearchType = SearchType;
		initCityTypeTask();
		getcityTypeTask.excute();
	}

	private void initCityTypeTask() {
		LogUtil.log(tag, "initTask()");
		if (getcityTypeTask == null) {
			getcityTypeTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				public void doInBack() {
					LogUtil.log(tag, "initTask()");
					res = getApi().getcityType(mAccountId, mParentID, mLevel, mSearchType);
				}

				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							if (listener != null) {
								listener.onCompelete("getcityType", res.data);
							}
						} else {
							// Failures of this request log under, and pass to onError, the key
							// "getcityType" rather than tag. This lets the listener tell city
							// errors apart from the other requests.
							LogUtil.log("getcityType", "访问失败");
							if (listener != null) {
								LogUtil.log("getcityType", "访问失败  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
								listener.onError("getcityType", res.errorCode, res.errorMessage);
							}
						}
					} catch (Exception e) {
						LogUtil.log(tag, e.getMessage());
					}
				}
			};
		}
	}

	/**
	 * Overwrites mProv, mCity and mPage. getList reads the same fields, so a list request issued
	 * after this call without fresh values would use these.
	 */
	public void getMarketData(String AccountId, String MemberId, String BusinessAreaID, String Province, String City,
			String Latitude, String Longitude, String Page) {
		mAccountId = AccountId;
		this.MemberId = MemberId;
		this.BusinessAreaID = BusinessAreaID;
		mProv = Province;
		mCity = City;
		mLatitude = Latitude;
		mLongitude = Longitude;
		mPage = Page;
		initMarketHomeTask();
		MarketHomeTask.excute();
	}

	private void initMarketHomeTask() {
		LogUtil.log(tag, "initMarketHomeTask()");
		if (MarketHomeTask == null) {
			MarketHomeTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				public void doInBack() {
					LogUtil.log(tag, "initMarketHomeTask():doInBack");
					res = getApi().getMarketHomeData(mAccountId, MemberId, BusinessAreaID, mProv, mCity, mLatitude,
							mLongitude, mPage);
				}

				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							if (listener != null) {
								// Market home results are delivered under "getShoppingHomeData".
								listener.onCompelete("getShoppingHomeData", res.data);
							}
						} else {
							LogUtil.log(tag, "访问失败");
							if (listener != null) {
								LogUtil.log(tag, "访问失败  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
								listener.onError(tag, res.errorCode, res.errorMessage);
							}
						}
					} catch (Exception e) {
						LogUtil.log(tag, e.getMessage());
					}
				}
			};
		}
	}

	/**
	 * Needs only the account, member and business-area ids. The result arrives under the key
	 * "GetShoppingHotWords".
	 */
	public void getSearchHotKey(String AccountId, String MemberId, String BusinessAreaID) {
		mAccountId = AccountId;
		this.MemberId = MemberId;
		this.BusinessAreaID = BusinessAreaID;
		initHotKeyTask();
		HotKeyTask.excute();
	}

	private void initHotKeyTask() {
		LogUtil.log(tag, "initHotKeyTask()");
		if (HotKeyTask == null) {
			HotKeyTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				public void doInBack() {
					LogUtil.log(tag, "initHotKeyTask():doInBack");
					res = getApi().getSearchHotKey(mAccountId, MemberId, BusinessAreaID);
				}

				public void onPosExcute() {
					super.onPosExcute();
					try {
						LogUtil.log(tag, "res.flag " + res.flag);
						if (res.flag.equals(Response.FLAG.SUCCESS)) {
							if (listener != null) {
								listener.onCompelete("GetShoppingHotWords", res.data);
							}
						} else {
							LogUtil.log(tag, "访问失败");
							if (listener != null) {
								LogUtil.log(tag, "访问失败  res.errorCode" + res.errorCode + "   res.errorMessage:" + res.errorMessage);
								listener.onError(tag, res.errorCode, res.errorMessage);
							}
						}
					} catch (Exception e) {
						LogUtil.log(tag, e.getMessage());
					}
				}
			};
		}
	}


	/**
	 * Stops the base task handling, then cancels the single MallApi that all five tasks share.
	 * This affects whichever request is using it.
	 */
	@Override
	public void stop() {
		super.stop();
		if (api != null) {
			api.cancel();
		}
	}

	/**
	 * Creates the API on first use with the base url. The timeout is applied again on every call,
	 * so REQUEST_TIME_OUT holds even for an API created earlier.
	 */
	private MallApi getApi() {
		if (api == null) {
			api = new MallApi(mContext, this.url);
		}
		api.setTimeOut(REQUEST_TIME_OUT);
		return api;
	}


}
