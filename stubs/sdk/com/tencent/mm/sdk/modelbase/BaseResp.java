/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: the WeChat app's answer,
 * handed to IWXAPIEventHandler.onResp (errCode 0 = success).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		/**
		 * Only ERR_USER_CANCEL is defined here; the WeChat SDK's ErrCode also has ERR_OK (0),
		 * ERR_AUTH_DENIED (-4) and others.
		 */
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
