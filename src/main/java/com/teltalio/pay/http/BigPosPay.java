/*
 * Pay variant whose sign-in posts action signin with SourceType 2 and the customer id to baseUrl.
 * It records customerId only when the parsed reply has flag 1, and throws PayException otherwise.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BigPosPay extends Pay {
	private static final String TAG = "BigPosPay";

	BigPosPay(Context context, String baseUrl) {
		super(context, baseUrl);
	}

	BigPosPay(Context context, String baseUrl, String userAccount)
			throws PayException {
		super(context, baseUrl, userAccount);
	}

	BigPosPay(Context context, String baseUrl, String userAccount,
			boolean sign) throws PayException {
		super(context, baseUrl, userAccount);
	}
	
	
	/**
	 * Returns this, so the call can be chained after construction.
	 */
	BigPosPay setFlowId(String flow){
		super.setFlowId(flow);
		return this;
	}
	@Override
	void sign(Context context, String userAccount) throws PayException {
		// An empty account throws before any request is sent.
		if(StringUtil.isEmpty(userAccount)){
			String errorMsg="签到时,用户名不能为空";
			log(errorMsg+userAccount);
			throw new PayException(errorMsg);
		}
		 String url=baseUrl;
		 Map<String, Object>params=new HashMap<>();
		 params.put("action", "signin");
		 params.put("SourceType", "2");
		 params.put("CustomerID", userAccount);
		 String res=doRequest(url,params);
		 Response response=parseSignResponse(res, userAccount);
		// A null reply or any flag other than 1 throws, and customerId stays unchanged.
		if(response!=null&&response.flag==1){
			this.customerId=userAccount;
		}else{
			throw new PayException("签到失败");
		}
	}
	
	
	protected static void log(String msg){
		LogUtil.log(TAG, msg);
	}
}
