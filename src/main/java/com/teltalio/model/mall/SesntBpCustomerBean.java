/*
 * Holds a customer's name and mobile phone, read from a JSON object.
 */
package com.teltalio.model.mall;

import java.io.Serializable;

import org.json.JSONObject;

public class SesntBpCustomerBean implements Serializable {
	String CustomerName;
	String MobilePhone;
	/**
	 * A null jsonObject leaves both fields null; missing keys become "" through optString.
	 */
	public SesntBpCustomerBean(JSONObject jsonObject) {
		if(jsonObject != null){
			CustomerName = jsonObject.optString("CustomerName");
			MobilePhone = jsonObject.optString("MobilePhone");
		}
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	
}
