package com.teltalio.thirdplat.weixin;

/**
 * The fields of a WeChat app payment request, as the server returns them; WeiXinManager.pay reads
 * the public fields.
 */
public class WeiXinParam {
	public String appId;
	public String nonceStr;
	/**
	 * Holds the request's "package" field; "package" is a Java keyword and cannot be a field name.
	 */
	public String packageValue;
	public String partnerId;
	public String prepayId;
	/**
	 * Kept as a String, exactly as the server sends it, so the signed value is not reformatted.
	 */
	public String timeStamp;
	public String sign;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
