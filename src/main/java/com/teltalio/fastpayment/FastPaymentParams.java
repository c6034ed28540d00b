package com.teltalio.fastpayment;

import android.os.Build;

import java.util.Date;

/**
 * Everything a fast-payment handler needs for one order: the channel data the server returned
 * (tag, agency, post url and data...) and the order itself (id, money, time, goods).
 */
public class FastPaymentParams {

	/** 通道 (ChannelName): picks the payment handler */
	private String tag;
	/** 渠道号 */
	private String angencyId;
	/** 渠道key */
	private String angencyKey;
	/** 渠道名 */
	private String angencyName;
	/** 后台通知URL */
	private String backUrl;
	/** 返回验证串 */
	private String verify;
	/** 后台流水 */
	private String backOrderID;
	/** 快捷平台ID */
	private String platID;
	/** 二次跳转提交URL */
	private String postUrl;
	/** 二次跳转提交数据POST */
	private String postData;
	/** 订单号 */
	private String orderId;
	/** 交易服务地址 */
	private String url;
	/** 金额 */
	private String money;
	/** 商圈账户ID */
	private String accountId;
	/** 会员账号 */
	private String userAccountID;
	/** 商户名 */
	private String customerName;
	/** 商品名称 */
	private String goodsName;
	/** 商店名 */
	private String shopeName;
	/** 下单时间 */
	private Date orderTime;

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

	public void setAngencyKey(String angencyKey) {
		this.angencyKey = angencyKey;
	}

	public String getAngencyName() {
		return angencyName;
	}

	public void setAngencyName(String angencyName) {
		this.angencyName = angencyName;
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

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUserAccountID() {
		return userAccountID;
	}

	public void setUserAccountID(String userAccountID) {
		this.userAccountID = userAccountID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setShopeName(String shopeName) {
		this.shopeName = shopeName;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	/** Model of this phone, sent with the order. */
	public String getDeviceModel() {
		return Build.MODEL;
	}
}
