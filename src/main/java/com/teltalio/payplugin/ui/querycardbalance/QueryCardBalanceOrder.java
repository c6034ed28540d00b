/*
 * Balance-query result built from the server JSON. The base Order reads its part first, then the
 * card number, balance and returned IC data are read with optString, which gives an empty string
 * for a missing key.
 */
package com.teltalio.payplugin.ui.querycardbalance;

import com.teltalio.payplugin.ui.Order;

import org.json.JSONObject;

/**
 * @see Order
 *
 */
public class QueryCardBalanceOrder extends Order{
	String cardBalance;
	String cardNumber;
	String backICData;

	public QueryCardBalanceOrder(JSONObject jsonObject) {
		super(jsonObject);
		cardNumber = jsonObject.optString("cardNumber");
		cardBalance = jsonObject.optString("cardBalance");
		backICData = jsonObject.optString("backICData");
	}
}
