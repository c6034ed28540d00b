package com.teltalio.model.mall;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The merchant of a mall order ("CustomerInfo" of ShoppingMyOrderBean); a null object leaves the
 * fields null.
 */
public class CustomerInfo implements Serializable {

	private String CustomerID;
	private String CustomerName;

	/**
	 * optString gives "" for a missing key, while a null json leaves the fields null, so callers
	 * can see either.
	 */
	public CustomerInfo(JSONObject json) {
		if (json != null) {
			CustomerID = json.optString("CustomerID");
			CustomerName = json.optString("CustomerName");
		}
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public String getCustomerName() {
		return CustomerName;
	}
}
