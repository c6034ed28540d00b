/*
 * Buys a coupon through the union API on a background task and reports the Response to the
 * listener under the fixed tag "BuyCouponBean". BuyCoupon stores the coupon id, payment password,
 * pay type and the member, account and business ids. It then cancels any cached UnionApi, notifies
 * onStart and runs one reused task that reads those fields.
 */
package com.teltalio.bean.union;

import android.content.Context;

import com.teltalio.bean.BeanBase;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

/**
 * 购买优惠券
 *
 */
public class BuyCouponBean extends BeanBase {
    private CustomerAsyncTask mBuyCouponTask;
    private String mBussinessID;
    private String mMemberID;
    private String mAccountID;
    String tag="BuyCouponBean";
    private UnionApi api = null;
    String CouponID;
    String password;
    String PayType;//支付方式
    public BuyCouponBean(Context context, BeanListener listener, String userAccount, String url) {
        super(context, listener, userAccount, url);
    }
	/**
	 * 购买优惠券
	 * @param CouponID 优惠券Id
	 * @param password 支付密码
	 */
	public void BuyCoupon(String CouponID,String password,String PayType,
			String MemberID,String AccountID,String BussinessID){
		this.CouponID=CouponID;
		this.password=password;
		this.mMemberID=MemberID;
		this.mAccountID=AccountID;
		this.mBussinessID=BussinessID;
		this.PayType=PayType;
		// Calling stop() first cancels the UnionApi of an earlier purchase, if one was created,
		// before the new purchase starts.
		stop();
		onStart(tag);
		initTask();
		mBuyCouponTask.excute();
	}
	private void initTask() {
		if (mBuyCouponTask == null) {
			mBuyCouponTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				public void doInBack() {
					res = getApi().buyCoupon(CouponID,password,PayType,mMemberID,mAccountID,mBussinessID);
				}

				public void onPosExcute() {
					super.onPosExcute();
					onResponse(BuyCouponBean.this.tag, res);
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
     * Keeps one UnionApi so that stop() can reach the instance a running purchase uses.
     */
    private UnionApi getApi() {
        if (api == null) {
            api = new UnionApi(mContext, url);
        }
        return api;
    }
}
