/*
 * Transparent full-screen screen that receives WeChat SDK callbacks and closes after each one.
 * handleIntent, called from onCreate or onNewIntent, calls back onResp. onResp turns errCode into
 * a Result: 0 is OK, ERR_USER_CANCEL is Cancel, and any other code is Error with that code. Login
 * results reach WeiXinManager alone and carry the SendAuth code on success.
 */
package com.teltalio.thirdplat.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.teltalio.thirdplat.weixin.WeiXinManager.Result;
import com.teltalio.util.LogUtil;

/***
 * 
* <b>功能描述：</b>微信登陆分享Aty <br>
* <b>使用方法：</b><br>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private WeiXinManager mWeiXinManager;
	/** The image-share manager (the QR screens share through it); its listeners get share results too. */
	private WeiXinManagerWXImageObject mImageManager;
	
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen depends on WeiXinManager or WeiXinManagerWXImageObject having been created
		// with an appid beforehand. If neither has, the activity closes at once.
		mWeiXinManager = WeiXinManager.getInstance();
		mImageManager = WeiXinManagerWXImageObject.getInstance();
		if(mWeiXinManager == null && mImageManager == null) finish();
		else
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			// The WeiXinManager appid is used whenever that manager exists; the image manager's
			// appid is used only when it does not.
			api = WXAPIFactory.createWXAPI(this, mWeiXinManager != null ? mWeiXinManager.appid : mImageManager.appid);
			api.handleIntent(getIntent(), this);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() returning the latest callback intent when the activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		int type = resp.getType();
		LogUtil.log("WeiXinManager", "------------------resp getType"+type);
		switch (type) {
		case ConstantsAPI.COMMAND_SENDAUTH://**********认证回调***********
			// An auth callback with no WeiXinManager is dropped, since only that manager sends
			// auth requests.
			if(mWeiXinManager == null)
				break;
			if(resp.errCode == 0)//成功
				mWeiXinManager.notifyAll(Result.OK, resp.errCode, ((SendAuth.Resp) resp).code);
			else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
				mWeiXinManager.notifyAll(Result.Cancel, resp.errCode, resp.errStr);
			else
				mWeiXinManager.notifyAll(Result.Error, resp.errCode, resp.errStr);
		break;
		
		// No break here: a pay callback falls through and is reported exactly like a share
		// callback.
		case ConstantsAPI.COMMAND_PAY_BY_WX://***********支付回调**********
			
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://***分享回调*******
			if(resp.errCode == 0)//成功
				notifyManagers(Result.OK, resp.errCode, resp.errStr);
			else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
				notifyManagers(Result.Cancel, resp.errCode, resp.errStr);
			else
				notifyManagers(Result.Error, resp.errCode, resp.errStr);
		break;
		default:
			break;
		}
		// Runs for every response type, including ones the switch ignores, so the screen never
		// stays open after a callback.
		finish();
	}

	/** A share or pay result goes to the listeners of both managers that exist. */
	private void notifyManagers(Result result, int code, String msg) {
		if (mWeiXinManager != null)
			mWeiXinManager.notifyAll(result, code, msg);
		// The two enums share the names OK, Cancel and Error, so valueOf(result.name()) maps one
		// to the other; a name present in only one would throw IllegalArgumentException.
		if (mImageManager != null)
			mImageManager.notifyAll(WeiXinManagerWXImageObject.Result.valueOf(result.name()), code, msg);
	}
}
