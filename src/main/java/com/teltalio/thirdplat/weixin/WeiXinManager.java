/*
 * Wraps WeChat pay, login and web-page sharing for one appid held by a process-wide instance,
 * created by the first getInstance(appid) call. Each request builds an IWXAPI, registers the appid
 * and sends the request. The outcome arrives later in WXEntryActivity or WXPayEntryActivity, which
 * call notifyAll to reach the registered WeiXinListener objects.
 */
package com.teltalio.thirdplat.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 
* <b>功能描述：</b>微信管理类 <br>
* <b>使用方法：</b><br>
 */
public class WeiXinManager {
	public static enum Result
	{
		OK,Cancel,Error
	}
	public static enum ShareModel
	{
		WeChat,Timeline//微信好友，朋友圈
	}
	private static final String TAG = "WeiXinManager";
	private static final String SNSAPI_USERINFO= "snsapi_userinfo";
	//************** 定义一个实例变量 *************
	private static WeiXinManager instance;
	//******** 定义一个监听器（列表） *********
	public List<WeiXinListener> listeners = new ArrayList<WeiXinListener>();
	public String appid;
	private WeiXinManager(String appid){
		this.appid = appid;
	}
	public static synchronized WeiXinManager getInstance()
	{
		return instance;
	}
	/**
	 * The appid of the first call is kept; later calls ignore their argument and return that
	 * instance, while getInstance() returns null until then.
	 */
	public static synchronized WeiXinManager getInstance(String appid)
	{
		if(instance == null)
			instance = new WeiXinManager(appid);
		return instance;
	}
	
	public void unRegistCallBack(WeiXinListener listener)
	{
		if(listeners.contains(listener))
			listeners.remove(listener);
	}
	public WeiXinManager registCallBack(WeiXinListener listener)
	{
		if(!listeners.contains(listener))
			listeners.add(listener);
		return this;
	}
	/**
	 * For OK, msg is whatever the callback screen passes: the auth code for a login, or errStr for
	 * a pay or share. Listeners must not register or unregister inside a callback, since changing
	 * the ArrayList during the for-each loop throws ConcurrentModificationException.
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
		// Copies the WeiXinParam fields into a PayReq under this manager's appid. sendReq returns
		// at once, and the outcome reaches listeners later through an entry activity's onResp.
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
		  // The bundle serves only the log line below; sendReq takes the PayReq itself.
		  mPayReq.toBundle(bundle);
		  LogUtil.log(TAG, "PayParam:"+bundle.toString()); 
		  mIWXAPI.sendReq(mPayReq);
	}
	
	//***************** 第一步：调用登陆API，返回结果 ***********************
	/***
	 * 
	* <b>功能描述：</b>微信登录 <br>
	* <b>使用方法：</b><br>
	 * @param mContext
	 */
	public void auth(Context mContext) {
		//*************** 通过WXAPIFactory工厂，获得IWXAPI的实例  ********************
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
		//******************** 将该app注册到微信*****************
		api.registerApp(appid);
		// Requests login with the snsapi_userinfo scope; on success WXEntryActivity passes the
		// returned authorisation code to onCompelete.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = SNSAPI_USERINFO;
		req.state = "wechat_sdk_sample_app_auth";
		api.sendReq(req);
	}
	
	// ********************* 分享     **********************
	public void share(Context mContext,ShareModel mShareModel,String title,String content,String shareText,String pinUrl,Bitmap bm) {
		// pinUrl becomes the shared page's link and shareText its description. bm must be
		// non-null, since createScaledBitmap rejects null, and it is scaled to a 150 by 150
		// thumbnail for either scene.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = pinUrl;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = shareText;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Timeline shares use a transaction of "webpage" plus the current milliseconds. Any other
		// ShareModel goes to a chat session with the milliseconds alone as the transaction.
		if(mShareModel.equals(ShareModel.Timeline))
		{
			LogUtil.log("-----------------------share", "----------------------------朋友圈");
			LogUtil.log("-----------------------share:",pinUrl);
			message.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bm,150,150,true), true);
			req.transaction="webpage"+System.currentTimeMillis();
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		else
		{
			LogUtil.log("-----------------------share", "----------------------------好友");
			message.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bm,150,150,true), true);
			req.transaction=String.valueOf(System.currentTimeMillis());
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		
		req.message = message;
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, appid,false);
		mIWXAPI.registerApp(appid);
		mIWXAPI.sendReq(req);
	}
}
