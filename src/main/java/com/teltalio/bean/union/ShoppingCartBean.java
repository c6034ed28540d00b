/*
 * Manages the shopping cart through MallApi: listing it, adding items, removing them and updating
 * quantities, with each server response passed to the bean listener. Each method stores its
 * arguments in fields, calls onStart with the tag, builds its task on first use, sets the tag and
 * runs it. doInBack reads the fields and onPosExcute forwards the result. add and update share
 * number, and remove and update share ids, so a task sends the values of the latest call that
 * wrote them.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

/**
 * 购物车
 */
public class ShoppingCartBean extends BeanBase {
	/**
	 * 获取列表任务
	 */
	private CustomerAsyncTask getListTask;
	/**
	 * 加入任务
	 */
	private CustomerAsyncTask addTask;
	/**
	 * 加入时详单详单号
	 */
	private String detailPid;
	/**
	 * 详单数
	 */
	private String number;
	/**
	 * 移除任务
	 */
	private CustomerAsyncTask removeeTask;
	/**
	 * The remove and update tasks both read this cart item id.
	 */
	private String ids;
	/**
	 * 更新任务
	 */
	private CustomerAsyncTask updateTask;

	public ShoppingCartBean(Context context, BeanListener listener) {
		super(context, listener);
	}

	public ShoppingCartBean(Context context, BeanListener listener,
			String userAccount) {
		super(context, listener, userAccount);
	}

	public ShoppingCartBean(Context context, BeanListener listener, String userAccount,
			String url) {
		super(context, listener, userAccount, url);
	}

	/**
	 * 获取购物车列表
	 */
	public void getCarList(String tag) {
		onStart(tag);
		if (getListTask == null) {
			getListTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// Listing needs no stored fields, only the bean's context and userAccount.
					res = getMallApi().getshopcart(mContext,userAccount);
				}

				@Override
				public void onPosExcute() {
					onResponse(getTag(), res);
				}
			};
		}
		// Setting the tag on each call lets the reused task report the current caller's tag.
		getListTask.setTag(tag);
		getListTask.excute();
	}

	/**
	 * 加入购物车
	 */

	public void add(String tag, String dpid, String num) {
		this.detailPid = dpid;
		this.number = num;
		onStart(tag);
		if (addTask == null) {
			addTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = getMallApi().addToShoppingCart(mContext,userAccount, detailPid, number);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		addTask.setTag(tag);
		addTask.excute();
	}

	/**
	 * 移除购物车
	 */

	public void remove(String tag, String id) {
		this.ids = id;
		onStart(tag);
		if (removeeTask == null) {
			removeeTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					res = getMallApi().removeshopcart(mContext,userAccount, ids);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		removeeTask.setTag(tag);
		removeeTask.excute();
	}
	/**
	 * 修改购物车
	 */
	
	public void update(String tag, String id,String num) {
		// This overwrites ids and number, which remove and add also use.
		this.ids = id;
		this.number = num;
		onStart(tag);
		if (updateTask == null) {
			updateTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				
				@Override
				public void doInBack() {
					res = getMallApi().updateProductNumberFromShoppingCart(mContext,userAccount, ids,number);
				}
				
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		updateTask.setTag(tag);
		updateTask.excute();
	}
	/**
	 * Returns a new MallApi on each call, built from the bean's context and url.
	 */
	private MallApi getMallApi() {
		return new MallApi(mContext, url);
	}
}
