package com.teltalio.fastpayment;

import android.os.Build;

import java.util.Date;

/**
 * Everything a fast-payment handler needs for one order: the channel data the server returned
 * (tag, agency, post url and data..., read by the util FastPaymentParams this extends) and the
 * order itself (id, money, time, goods).
 */
public class FastPaymentParams extends com.teltalio.union.util.fastpay.FastPaymentParams {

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

	/**
	 * The base constructor gets null; this class sets only the order fields.
	 */
	public FastPaymentParams() {
		super(null);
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

	/**
	 * The transaction service for this order, kept apart from the channel data of the base class.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Kept as text, not as a number, so nothing here rounds the amount.
	 */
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
		// Read from Build.MODEL on every call, not stored with the order.
		return Build.MODEL;
	}
}
