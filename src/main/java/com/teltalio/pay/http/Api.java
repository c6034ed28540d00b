/*
 * Base class for clients that POST form parameters to a server handler and wrap the reply in a
 * Response. A subclass sets baseUrl, ashx and http and overrides onParseResponse and
 * getFailResponse, whose base versions return null. doPost runs the optional checkSignIn hook,
 * passes the params through dealPostParams, appends the handler name to baseUrl, sends the request
 * through http, and parses the raw text. A PayException thrown during the request becomes the
 * subclass's failure response.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.model.response.Response;
import com.teltalio.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class Api {
    protected static final String TAG = "Api";
	protected Context mContext;
	protected boolean DEBUG=false;
	/** 基础url */
    protected String baseUrl;
    protected String userAccount;
    protected String AccountID;
    
    
    /** 为true时，请求前先调用checkSignIn() */
    protected boolean checkSignIn=false;
    protected String ashx="";
    /** 签到检查，返回FAIL时中止请求 */
    protected  Response checkSignIn(){
    	return null;
    }
    
    
	protected Http http;
	
	/**
	 * 取消网络请求
	 */
	public void cancel() {
		if (http != null) {
			http.close();
		}
	}
	
	/**
	 * 发起http请求
	 * @param params 请求参数
	 * @return result
	 */
	protected Response doPost(Map<String,Object>params){
		// The request stops only when checkSignIn returns a non-null FAIL response; the base hook
		// returns null, so it never stops the request.
		if(checkSignIn){
			Response r=checkSignIn();
			if(r!=null&&r.flag==Response.FLAG.FAIL) return r;
		}
		String res;
		Response response;
		try {
			params=dealPostParams(params);
			if(!baseUrl.contains("ashx")){
				baseUrl=baseUrl+"/"+ashx+"?";
			}
			res = http.doRequest("POST", baseUrl, params);
			 response = onParseResponse(res);
		} catch (PayException e) {
			e.printStackTrace();
			return getFailResponse(e.getMessage());
		}
		return response;
	}
	protected Response onParseResponse(String res){
		return null;
	}
	protected  Response getFailResponse(String errormsg){
		return null;
	}
	protected Map<String, Object> dealPostParams(Map<String,Object> params){
		if(DEBUG){
			// The debug log joins the pairs as "a=1&b=2", in the map's iteration order.
			StringBuilder sb = new StringBuilder();
			if (!params.isEmpty()) {
				Set<String> set = params.keySet();
				int index = 0;
				for (String key : set) {
					if (index == 0) {
						sb.append(key + "=" + params.get(key));
					} else {
						sb.append("&" + key + "=" + params.get(key));
					}
					index++;
				}
			}
			LogUtil.log(TAG, sb.toString());
		}
		if(params==null) params=new HashMap<>();
		return params;
	}
	/**
	 * 处理请求参数
	 */
	private String dealGetParams(Map<String,String> params){
		StringBuilder sb = new StringBuilder();
		if (!params.isEmpty()) {
			Set<String> set = params.keySet();
			int index = 0;
			for (String key : set) {
				if (index == 0) {
					sb.append(key + "=" + params.get(key));
				} else {
					sb.append("&" + key + "=" + params.get(key));
				}
				index++;
			}
		}
		LogUtil.log(TAG, sb.toString());
		return sb.toString();
	}
	
}
