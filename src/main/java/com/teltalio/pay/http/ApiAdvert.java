/*
 * Advertisement client that posts to advertisementHandle.ashx and parses replies, including
 * failures, as UnionResponse.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.model.response.Response;
import com.teltalio.model.response.UnionResponse;

import java.util.Map;

public class ApiAdvert extends Api{
	/**
	 * This field hides Api.ashx; the constructor copies it into super.ashx so that doPost uses
	 * this handler.
	 */
	protected String ashx="advertisementHandle.ashx";

	public ApiAdvert(Context context,String baseUrl){
		super.mContext= context;
		super.baseUrl=baseUrl;
		super.http=new Http();
		super.ashx=ashx;
	}
	

	private Map<String,Object> dealParams(Map<String,Object> params){
		//如果什么都不做，那么就将params直接返回吧
		return params;
	}
	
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
