/*
 * Holds an order id and name; when built from JSON, missing keys become empty strings.
 */
package com.teltalio.payplugin.ui;

import org.json.JSONObject;

public class Order {
	public Order(){
	}
	public Order(JSONObject json){
		this.orderId=json.optString("orderId");
		this.orderName=json.optString("orderName");
	}
	public String orderId;
	public String orderName;
}
