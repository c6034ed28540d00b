package com.teltalio.model.response;

/**
 * 相应的响应代码以及异常状态码
 *
 */
public class ResponseCode {
	
	/**
	 * 正确响应
	 * 
	 */
	public static String OK = "OK"; //正确响应

	/**
	 * 网关未激活
	 */
	public static String NETWORK_NOTALIVE = "9000";
}
