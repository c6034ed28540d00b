/*
 * Requests a page of platform products for a business area from the mall API on a background task
 * and sends the Response to the listener. getPplatformproductlist saves the page, count, area id
 * and tag in fields, cancels any cached MallApi and notifies onStart. It then runs one reused task
 * that reads those fields when it runs.
 */
package com.teltalio.bean.redstripe;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.db.DBManager;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.MallApi;

public class PolatformproductList  extends BeanBase{
    private CustomerAsyncTask mGetPlatformProductsTask;
    String tag="PolatformproductList";
    private MallApi api = null;
    private String mAccountId;
    private String Page;
    private String Count;
    private String BusinessAreaID;
    private String mOrderID;//订单号
    private DBManager dm;
    public PolatformproductList(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
        dm=DBManager.getInstance(context);
    }
	/**
	 * 获取平台产品列表
	 * @param BusinessAreaID 商圈ID
	 * @param Page 页数
	 * @param Count 查询条数
	 */
	public void getPplatformproductlist(String tag,String Page, String Count,
			String BusinessAreaID){
		this.Page=Page;
		this.Count=Count;
		this.BusinessAreaID=BusinessAreaID;
		// Overwrites the default tag, so onResponse reports under the tag of the latest call.
		this.tag=tag;
		stop();
		onStart(tag);
		initTask();
		mGetPlatformProductsTask.excute();
	}
	private void initTask() {
		if (mGetPlatformProductsTask == null) {
			mGetPlatformProductsTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				public void doInBack() {
					res = getApi().getPplatformproductlist(Page,Count,BusinessAreaID);
				}

				public void onPosExcute() {
					super.onPosExcute();
					onResponse(PolatformproductList.this.tag, res);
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
    /**
     * Caches the MallApi so that stop() can cancel the instance a running request is using.
     */
    private MallApi getApi() {
        if (api == null) {
            api = new MallApi(mContext, url);
        }
        return api;
    }
}
