/*
 * Device requests for sign-in, MK, IC card data and POS init parameters. Each method builds a map
 * with an action and the device id, passes it through dealParams unchanged, and posts it with
 * doPost to device.ashx. Replies and request failures both come back as UnionResponse.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.model.response.Response;
import com.teltalio.model.response.UnionResponse;

import java.util.HashMap;
import java.util.Map;

public class ApiDevice extends Api {
	
	public ApiDevice(Context context,String baseUrl){
		super.mContext= context;
		super.baseUrl=baseUrl;
		super.http=new Http();
		// Sets the inherited field directly, because this class does not declare its own ashx.
		this.ashx="device.ashx";
	}
	
	
	public Response sign(String deviceId){
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("action", "SIGNIN");
		params.put("did", deviceId);
		
		return doPost(dealParams(params));
	}
	
	
	public Response mk(String deviceId){
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("action", "MK");
		params.put("did", deviceId);
		
		return doPost(dealParams(params));
	}
	/**
	 * Sends the same action as getICConfig, but without requestType, dataType or content.
	 */
	public Response downICData(String deviceId){
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("action", "iccarddatadownload");
		params.put("did", deviceId);
		
		return doPost(dealParams(params));
	}
	
	
	public Response getPosDeviceInitParam( String did) {
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("action", "posinitparam");
		params.put("did", did);
		
		return doPost(dealParams(params));
	}
	/**
	 * Package-private, so only classes in this package can call it.
	 */
	Response getICConfig(String requestType, String dataType, String content,String did) {
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("action", "iccarddatadownload");
		params.put("did", did);
		params.put("requestType", requestType);
		params.put("dataType", dataType);
		params.put("content", content);
		return doPost(dealParams(params));
	}
	
	
	
	private Map<String,Object> dealParams(Map<String,Object> params){
		return params;
	}
	
	
	
	
	
	
	/**
	 * Every raw reply body, whatever the action, is parsed into a new UnionResponse.
	 */
	protected Response onParseResponse(String res){
		Response response=null;
		response = new UnionResponse();
		response.onParse(res);
		return response;
	}
	
	@Override
	protected Response getFailResponse(String errormsg) {
		Response r = new UnionResponse();
		r.flag = Response.FLAG.FAIL;
		r.errorMessage = errormsg;
		return r;
	}
	

}
