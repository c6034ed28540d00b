/*
 * Holds the customer id, payment password and amount for moving money into or out of a balance
 * account. It runs a background task that reports its Response to the listener under the caller's
 * tag. Both public entry points cancel any cached MallApi through stop(), notify onStart, then run
 * one shared CustomerAsyncTask.
 */
package com.teltalio.bean.redstripe;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class AccessIntoAndOutOfBalance  extends BeanBase{
    private CustomerAsyncTask mTransferTask;
    String tag="AccessIntoAndOutOfBalance";
    private String mTag;
    private MallApi api = null;
    private String CustomerID;//客户Id
    private String Pwd;//支付密码
    private String Money;  //金额
    private String Page;  //页数
    private DBManager dm;
    public AccessIntoAndOutOfBalance(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
        dm=DBManager.getInstance(context);
    }
	/**
	 * 转入转出余额宝
	 * @param tag
	 * @param CustomerID 客户Id
	 * @param Pwd 支付密码
	 * @param Money 金额
	 */
	public void yuebaoaccountin(String tag,String CustomerID,
			String Pwd,String Money){
		this.CustomerID=CustomerID;
		this.Pwd=Pwd;
		this.Money=Money;
		// stop() comes before onStart so that a cached MallApi from an earlier request is
		// cancelled before this one is announced.
		stop();
		onStart(tag);
		mTag=tag;
		initTask();
		mTransferTask.excute();
	}
	/**
	 * initTask and initTask2 test the same mTransferTask field, so whichever runs first builds the
	 * task that both transfer methods then reuse.
	 */
	private void initTask() {
		if (mTransferTask == null) {
			mTransferTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				public void doInBack() {
				}

				public void onPosExcute() {
					super.onPosExcute();
					// Reports with mTag, which holds the tag of the latest call, rather than a tag
					// stored on the task.
					onResponse(mTag, res);
				}
			};
		}
	}
	
	public void yuebaoaccountout(String tag,String CustomerID,
			String Pwd,String Money){
		this.CustomerID=CustomerID;
		this.Pwd=Pwd;
		this.Money=Money;
		stop();
		onStart(tag);
		mTag=tag;
		initTask2();
		mTransferTask.excute();
	}
	private void initTask2() {
		if (mTransferTask == null) {
			mTransferTask = new CustomerAsyncTask(mContext) {
				Response res = null;
				public void doInBack() {
				}

				public void onPosExcute() {
					super.onPosExcute();
					onResponse(mTag, res);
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
    private MallApi getApi() {
        if (api == null) {
            api = new MallApi(mContext, url);
        }
        return api;
    }
}
