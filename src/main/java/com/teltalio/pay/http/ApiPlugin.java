/*
 * Plugin client for AndroidDeviceJar.ashx. config posts a device-model query through doPost.
 * download builds a request URL and queues it on a FileDownloaderControl. Both paths pass their
 * params through dealParams, which adds the manufacturer and CPU name.
 */
package com.teltalio.pay.http;

import android.content.Context;
import android.os.Build;

import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.UnionResponse;
import com.teltalio.util.ApplicationUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApiPlugin extends Api {
	
	public ApiPlugin(Context context,String baseUrl){
		super.mContext= context;
		super.baseUrl=baseUrl;
		super.http=new Http();
		this.ashx="AndroidDeviceJar.ashx";
	}
	/**
	 * Created lazily on the first download unless set beforehand; the same instance is reused
	 * after that.
	 */
	FileDownloaderControl fs=null;
	public void setFileDownloaderControl(FileDownloaderControl fs){
		this.fs=fs;
	}
	public Response config(String deviceModel) {
		Map<String,Object> params=new HashMap<>();
		params.put("action", "config");
		params.put("DeviceModel", deviceModel);
		return doPost(dealParams(params));
	}
	public void download(String deviceModel,File dir,String saveName,FileDownloaderControl.FileDownLoadListener callback){
		//如果没带了ashx.则添加
		if(!baseUrl.contains("ashx")){
			baseUrl=baseUrl+"/"+ashx+"?";
		}
		if(fs==null)
			fs=new FileDownloaderControl(mContext);
		// Each download call replaces the listener on the shared controller.
		fs.setListener(callback);
		Map<String,Object> params=new HashMap<>();
		params.put("action", "DOWNLOAD");
		params.put("DeviceModel", deviceModel);
		params=dealParams(params);
		// The query text from Http.dealParams goes straight after the trailing "?" in baseUrl.
		String url=baseUrl+Http.dealParams(params);
		fs.addFileToDownLoadQueue(url, dir, saveName, null);
	}

	/**
	 * Adds BuildName and CPU to every request, and replaces a null map with a new one first.
	 */
	private Map<String,Object> dealParams(Map<String,Object> params){
		if(params==null) params=new HashMap<>();
		params.put("BuildName", Build.MANUFACTURER);
		params.put("CPU", ApplicationUtil.getCpuName());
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
