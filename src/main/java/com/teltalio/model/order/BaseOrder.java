package com.teltalio.model.order;

import org.json.JSONObject;

/**
 * Fields common to every order; a null object leaves them null.
 */
public class BaseOrder {

	private String OrderID;
	private String Money;

	/**
	 * Money stays as the text sent; a missing key gives an empty string.
	 */
	public BaseOrder(JSONObject jsonObject) {
		if (jsonObject != null) {
			OrderID = jsonObject.optString("OrderID");
			Money = jsonObject.optString("Money");
		}
	}

	public String getOrderId() {
		return OrderID;
	}

	public String getMoney() {
		return Money;
	}
}
