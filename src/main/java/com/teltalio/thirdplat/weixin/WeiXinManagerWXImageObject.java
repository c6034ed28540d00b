/*
 * Shares a local image file to WeChat and, like WeiXinManager, sends pay requests, under one appid
 * held by a process-wide instance from the first getInstance(appid) call. Outcomes handled by
 * WXEntryActivity reach this class's listeners through notifyManagers, which maps the result onto
 * this Result enum by name.
 */
package com.teltalio.thirdplat.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.teltalio.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 
* <b>功能描述：</b>微信管理类 <br>
* <b>使用方法：</b><br>
 */
public class WeiXinManagerWXImageObject {
	/**
	 * Keep these constant names identical to WeiXinManager.Result, because WXEntryActivity
	 * converts between the two enums with valueOf.
	 */
	public static enum Result
	{
		OK,Cancel,Error
	}
	public static enum ShareModel
	{
		WeChat,Timeline//微信好友，朋友圈
	}
	private static final String TAG = "WeiXinManager";
	//**************** 分享缩略图尺寸 ******************
	private static final int THUMB_SIZE = 150;
	//************** 定义一个实例变量 *************
	private static WeiXinManagerWXImageObject instance;
	//******** 定义一个监听器（列表） *********
	public List<WeiXinListener> listeners = new ArrayList<WeiXinListener>();
	public String appid;
	private WeiXinManagerWXImageObject(String appid)
	{
		this.appid = appid;
	}
	public static synchronized WeiXinManagerWXImageObject getInstance()
	{
		return instance;
	}
	/**
	 * Only the first call's appid is kept, and getInstance() returns null until this has run.
	 */
	public static synchronized WeiXinManagerWXImageObject getInstance(String appid)
	{
		if(instance == null)
			instance = new WeiXinManagerWXImageObject(appid);
		return instance;
	}
	
	public void unRegistCallBack(WeiXinListener listener)
	{
		if(listeners.contains(listener))
			listeners.remove(listener);
	}
	public WeiXinManagerWXImageObject registCallBack(WeiXinListener listener)
	{
		if(!listeners.contains(listener))
			listeners.add(listener);
		return this;
	}
	/**
	 * Same rules as the listener list in WeiXinManager: callbacks run in registration order and
	 * must not change the list while it is being iterated.
	 */
	public void notifyAll(Result result,int code,String msg)
	{
		switch(result)
		{
			case OK:
				for(WeiXinListener listener:listeners)
					listener.onCompelete(msg);
				break;
			case Cancel:
				for(WeiXinListener listener:listeners)
					listener.onCancel();
				break;
			case Error:
				for(WeiXinListener listener:listeners)
					listener.onError(code,msg);
			break;
		}
	}
	
	//***************** do pay ***************************
	public void pay(Context mContext,WeiXinParam param) {
		// Builds the same PayReq as WeiXinManager.pay from WeiXinParam, logs its bundle form and
		// sends it; the call returns before the user pays.
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, appid);
		 PayReq mPayReq =new PayReq();
		  mPayReq.appId=appid; //appid,
		  mPayReq.nonceStr=param.nonceStr; //随机字符串
		  mPayReq.partnerId=param.partnerId; //微信商户号
		  mPayReq.prepayId=param.prepayId; //预支付交易会话ID
		  mPayReq.timeStamp=param.timeStamp; //时间戳
		  mPayReq.sign=param.sign; //签名
          mPayReq.packageValue = param.packageValue;
		  //将该app注册到微信
		  mIWXAPI.registerApp(appid);
		  //构造PayReq并发起请求
		  Bundle bundle = new Bundle();
		  mPayReq.toBundle(bundle);
		  LogUtil.log(TAG, "PayParam:"+bundle.toString()); 
		  mIWXAPI.sendReq(mPayReq);
	}
	
	// ********************* 分享     **********************
	public void share(Context mContext,ShareModel mShareModel,String imgurl,int sendtype) {
		// A missing file only shows a long "image not found" toast; nothing is sent and no
		// listener is notified.
		File file = new File(imgurl);
		if(!file.exists()) {
			Toast.makeText(mContext, "图片不存在", Toast.LENGTH_LONG).show();
			return;
		}
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(imgurl);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The full image is decoded only to make a THUMB_SIZE square thumbnail and is recycled
		// after that; the shared image itself goes by path through setImagePath.
		Bitmap bmp = BitmapFactory.decodeFile(imgurl);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		msg.setThumbImage(thumbBmp);
		bmp.recycle();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The scene comes from sendtype alone: 0 sends to a chat session, and any other value,
		// such as 1, sends to the timeline.
		req.scene = sendtype==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, appid,false);
		mIWXAPI.registerApp(appid);
		mIWXAPI.sendReq(req);
	}
}
