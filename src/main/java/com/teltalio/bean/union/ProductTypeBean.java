/*
 * Requests product type lists from MallApi and passes each response to the bean listener. getList
 * and getTypeList both write the same seven request fields and then run their own task, which is
 * built on first use. That task reads the fields in doInBack and hands the result to onResponse
 * under the caller's tag. The two methods differ only in the MallApi method they call. The account
 * id comes from the caller, not from the bean's userAccount.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class ProductTypeBean extends BeanBase{
	private CustomerAsyncTask getListTask;
	private CustomerAsyncTask getTypeListTask;
	/**
	 * getList or getTypeList overwrites these initial values before any task reads them, so the
	 * defaults are never sent.
	 */
	private String mAccountId="";
	private String mMemberId="";
	private String mCustomerID="";
	private String mParentId="";
	private String mPage="";
	private String mCount="";
	private String mBusinessAreaID;

	public ProductTypeBean(Context context, BeanListener listener) {
		super(context, listener);
	}

	public ProductTypeBean(Context context, BeanListener listener,
			String userAccount) {
		super(context, listener, userAccount);
	}

	public ProductTypeBean(Context context, BeanListener listener, String userAccount,
			String url) {
		super(context, listener, userAccount, url);
	}

	public void getList(String tag, String AccountId ,String MemberID,String BusinessAreaID, String parentId, String page, String count,String CustomerID){
		this.mAccountId = AccountId;
		this.mMemberId = MemberID;
		this.mBusinessAreaID = BusinessAreaID;
		this.mParentId = parentId;
		this.mPage = page;
		this.mCount = count;
		this.mCustomerID = CustomerID;
		// The task is built once; later calls reuse it with the new field values and tag.
		if(getListTask == null){
			getListTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res = getMallApi().getCommodity_type(mContext, mAccountId,mMemberId,mBusinessAreaID, mParentId, mPage,mCount,mCustomerID);		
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

	/**
	 * 一级商品类型接口 不用于全部商品的类型展示
	 */
	public void getTypeList(String tag, String AccountId, String MemberID, String BusinessAreaID, String parentId,
			String page, String count, String CustomerID) {
		// These fields are the same ones getList writes, so the values sent are those of whichever
		// method was called last.
		this.mAccountId = AccountId;
		this.mMemberId = MemberID;
		this.mBusinessAreaID = BusinessAreaID;
		this.mParentId = parentId;
		this.mPage = page;
		this.mCount = count;
		this.mCustomerID = CustomerID;
		if(getTypeListTask == null){
			getTypeListTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				@Override
				public void doInBack() {
					res = getMallApi().getCustomerCommodity_type(mContext, mAccountId,mMemberId,mBusinessAreaID, mParentId, mPage,mCount,mCustomerID);		
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					onResponse(getTag(), res);
				}
			};
		}
		getTypeListTask.setTag(tag);
		getTypeListTask.excute();
	}
	/**
	 * Returns a new MallApi on each call.
	 */
	private MallApi getMallApi() {
		return new MallApi(mContext, url);
	}
}
