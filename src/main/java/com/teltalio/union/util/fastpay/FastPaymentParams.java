/*
 * Holds the parameters of one fast-payment channel response, copied once from a JSONObject and
 * then read or overwritten through plain getters and setters. The fields cover the channel, the
 * agency ID, name and key, and the notify URL. They also hold the verify string, the order
 * serials, and the URL and POST data for the second submission of the cloud web page.
 */
package com.teltalio.union.util.fastpay;

import org.json.JSONObject;

public class FastPaymentParams {

	private String tag;// 通道
	private String angencyId;// 渠道号
	private String angencyName;// 渠道名
	private String angencyKey;// 渠道key
	private String backUrl;// 后台通知URL
	private String verify;// 返回验证串
	private String backOrderID;// 后台流水
	private String platID;// 闪电付生成流水
	
	/** 云网页待二次提交内容 */
	private String PostUrl;// 二次跳转提交URL
	private String PostData;// 二次跳转提交数据POST

	/**
	 * With a null json every field stays null. Otherwise optString yields an empty string for any
	 * missing key, so absent keys read as "" rather than null.
	 */
	public FastPaymentParams(JSONObject json) {
		if (json != null) {
			tag = json.optString("ChannelName");
			angencyId = json.optString("AngencyID");
			angencyName = json.optString("AngencyName");
			angencyKey = json.optString("AngencyKey");
			backUrl = json.optString("BackUrl");
			verify = json.optString("Verify");
			backOrderID = json.optString("BackOrderID");
			platID = json.optString("PlatID");
			
			// Second-submission content read from the same JSON object. Empty strings mean there
			// is no second submission to make.
			PostUrl = json.optString("PostUrl");
			PostData = json.optString("PostData");
		}
	}
	
	public String getPostUrl() {
		return PostUrl;
	}

	public void setPostUrl(String postUrl) {
		PostUrl = postUrl;
	}

	
	public String getPostData() {
		return PostData;
	}

	public void setPostData(String postData) {
		PostData = postData;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getAngencyId() {
		return angencyId;
	}

	public void setAngencyId(String angencyId) {
		this.angencyId = angencyId;
	}

	public String getAngencyName() {
		return angencyName;
	}

	public void setAngencyName(String angencyName) {
		this.angencyName = angencyName;
	}

	public String getAngencyKey() {
		return angencyKey;
	}

	public void setAngencyKey(String angencyKey) {
		this.angencyKey = angencyKey;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getBackOrderID() {
		return backOrderID;
	}

	public void setBackOrderID(String backOrderID) {
		this.backOrderID = backOrderID;
	}

	public String getPlatID() {
		return platID;
	}

	public void setPlatID(String platID) {
		this.platID = platID;
	}

}
