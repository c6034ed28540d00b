package com.teltalio.bean;

import android.content.Context;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;

import org.json.JSONObject;

/**
 * Fetches the address of an agreement page (action getprotocol; getpayList asks for the 商城交易条款)
 * and hands it to the listener's onCompelete as a String.
 */
public class AgreementBean extends BeanBase {

	private CustomerAsyncTask mTask;
	private UnionApi api = null;
	private String promotionId;
	private String businessAreaID;

	public AgreementBean(Context context, BeanListener listener, String userAccount, String url) {
		super(context, listener, userAccount, url);
	}

	/**
	 * 支付协议
	 */
	public void getList(boolean isRefush, String promotionId, String businessAreaID) {
		request("getList", promotionId, businessAreaID);
	}

	/**
	 * 商城交易条款
	 */
	public void getpayList(boolean isRefush, String promotionId, String businessAreaID) {
		request("getpayList", promotionId, businessAreaID);
	}

	/**
	 * The task reads the ids from these fields when it runs, so they are set before it starts.
	 */
	private void request(String tag, String promotionId, String businessAreaID) {
		this.promotionId = promotionId;
		this.businessAreaID = businessAreaID;
		onStart(tag);
		initTask();
		mTask.setTag(tag);
		mTask.excute();
	}

	/**
	 * One task is created on the first request and reused after that; each request changes only
	 * its tag.
	 */
	private void initTask() {
		if (mTask == null) {
			mTask = new CustomerAsyncTask(mContext) {
				Response res = null;

				@Override
				public void doInBack() {
					// The tag picks the call: "getpayList" asks for the pay agreement, any other
					// tag for the agreement.
					res = "getpayList".equals(getTag()) ? getApi().getPayAgreement(businessAreaID, promotionId)
							: getApi().getAgreement(businessAreaID, promotionId);
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// The page address is data.content, or data itself when the server sends a
					// plain string.
					if (Response.FLAG.SUCCESS.equals(res.flag) && res.data instanceof JSONObject) {
						res.data = ((JSONObject) res.data).optString("content");
					}
					onResponse(getTag(), res);
				}
			};
		}
	}

	/**
	 * Also cancels the UnionApi request, but only if an api was ever created.
	 */
	@Override
	public void stop() {
		super.stop();
		if (api != null) {
			api.cancel();
		}
	}

	/**
	 * Created on first use, so stop() finds nothing to cancel before the first request.
	 */
	private UnionApi getApi() {
		if (api == null) {
			api = new UnionApi(mContext, url);
		}
		return api;
	}
}
