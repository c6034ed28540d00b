/*
 * Transparent full-screen screen that receives WeChat pay and message callbacks for WeiXinManager
 * alone and finishes after each one. It closes at once if WeiXinManager.getInstance() is still
 * null, since that appid is needed to build the IWXAPI that dispatches the intent to onResp.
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.teltalio.thirdplat.weixin.WeiXinManager.Result;
import com.teltalio.util.LogUtil;

/***
 * 
* <b>功能描述：</b>微信支付回调Aty <br>
* <b>使用方法：</b><br>
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private WeiXinManager mWeiXinManager;
	
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiXinManager = WeiXinManager.getInstance();
		if(mWeiXinManager == null) finish();
		else
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			api = WXAPIFactory.createWXAPI(this, mWeiXinManager.appid);
			api.handleIntent(getIntent(), this);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() on the latest callback when the activity is reused.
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
		// Message and pay responses share one path: errCode 0 gives OK, ERR_USER_CANCEL gives
		// Cancel, and any other code gives Error with that code. All three carry errStr.
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
		case ConstantsAPI.COMMAND_PAY_BY_WX://***********支付回调**********
			LogUtil.log("WeiXinManager", "------------------WXPayEntryActivity COMMAND_PAY_BY_WX");
			if(resp.errCode == 0)//成功
				mWeiXinManager.notifyAll(Result.OK, resp.errCode, resp.errStr);
			else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
				mWeiXinManager.notifyAll(Result.Cancel, resp.errCode, resp.errStr);
			else
				mWeiXinManager.notifyAll(Result.Error, resp.errCode, resp.errStr);
		break;
		default:
			break;
		}
		// Closes for every response type, including ones the switch ignores.
		finish();
	}
}
