/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI: the command types that
 * BaseReq/BaseResp.getType() return.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
