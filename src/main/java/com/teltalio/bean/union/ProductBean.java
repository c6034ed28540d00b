/*
 * Loads a product's info, parameters and detail list from MallApi and passes each response to the
 * bean listener. The product id comes from the five-argument constructor or from
 * getDetailProducts(tag, pid). Each request method builds its task once, sets the caller's tag and
 * runs it. The task's doInBack reads the current pid, and onPosExcute forwards the result to
 * onResponse. These methods do not call onStart.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class ProductBean extends BeanBase {

	/**
	 * 商品Id
	 */
	private String pid;
	/**
	 * 商品信息任务
	 */
	private CustomerAsyncTask getInfoTask = null;
	/**
	 * 商品参数任务
	 */
	private CustomerAsyncTask getParamsTask = null;
	/**
	 * Both getDetailProducts overloads share this task. Whichever overload runs first creates it,
	 * and later calls of either overload reuse it.
	 */
	private CustomerAsyncTask getDetailProductTask = null;
	public ProductBean(Context context, BeanListener listener) {
		super(context, listener);
	}

	public ProductBean(Context context, BeanListener listener,
			String userAccount) {
		super(context, listener, userAccount);
	}

	public ProductBean(Context context, BeanListener listener,
			String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	public ProductBean(Context context, BeanListener listener,
			String userAccount, String url, String pid) {
		this(context, listener, userAccount, url);
		// Other constructors leave pid unset. In that case getInfo, getParams and the one-argument
		// getDetailProducts send whatever pid holds when their task runs.
		this.pid = pid;
	}
	
	public void getInfo(String tag){
		if(getInfoTask == null){
			getInfoTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res = getMallApi().getProductInfo(mContext,userAccount, pid);		
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		getInfoTask.setTag(tag);
		getInfoTask.excute();
	}

	public void getParams(String tag){
		if(getParamsTask == null){
			getParamsTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res = getMallApi().getProductParams(mContext, userAccount, pid);		
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		getParamsTask.setTag(tag);
		getParamsTask.excute();
	}

	public void getDetailProducts(String tag){
		if(getDetailProductTask == null){
			getDetailProductTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res = getMallApi().getDetailProducts(mContext, userAccount, pid);		
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		getDetailProductTask.setTag(tag);
		getDetailProductTask.excute();
	}
	public void getDetailProducts(String tag,String pid){
		// This updates the shared pid, so later getInfo and getParams calls also use this product
		// id.
		this.pid = pid;
		if(getDetailProductTask == null){
			getDetailProductTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res = getMallApi().getDetailProducts(mContext, userAccount, ProductBean.this.pid);		
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		getDetailProductTask.setTag(tag);
		getDetailProductTask.excute();
	}
	/**
	 * Returns a new MallApi on each call, built from the bean's context and url.
	 */
	private MallApi getMallApi() {
		return new MallApi(mContext, url);
	}
}
