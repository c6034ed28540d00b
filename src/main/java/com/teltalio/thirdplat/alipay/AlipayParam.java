package com.teltalio.thirdplat.alipay;

/**
 * 支付宝参数
 * 
 */
public class AlipayParam {
	/**
	 * 代表支付宝参数串 用于直接调用pay,或者auth接口
	 */
	public String payString;
}
