/*
 * Holds a fast-payment order. The constructor copies seven string fields out of a JSON object
 * after BaseOrder reads its own fields, and getters and setters expose them. angencyKey is not
 * read from the JSON, so it stays null until setAngencyKey is called.
 */
package com.teltalio.model.order;

import org.json.JSONObject;

public class FastPaymentOrder extends BaseOrder {

	private String Tag;
	private String AngencyID;
	private String AngencyName;
	private String BackUrl;
	private String Verfify;

	private String BackOrderID;
	private String PlatID;
    private String angencyKey;

	/**
	 * optString yields an empty string for absent keys, so with a JSON object the fields are empty
	 * rather than null; a null object leaves all of them null.
	 */
	public FastPaymentOrder(JSONObject jsonObject) {
		super(jsonObject);
		if( jsonObject != null ){
			Tag = jsonObject.optString("Tag");
			AngencyID = jsonObject.optString("AngencyID");
			AngencyName = jsonObject.optString("AngencyName");
			BackUrl = jsonObject.optString("BackUrl");
			Verfify = jsonObject.optString("Verfify");
			BackOrderID = jsonObject.optString("BackOrderID");
			PlatID = jsonObject.optString("PlatID");
		}
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getAngencyId() {
		return AngencyID;
	}

	public void setAngencyId(String angencyID) {
		AngencyID = angencyID;
	}

	public String getAngencyName() {
		return AngencyName;
	}

	public void setAngencyName(String angencyName) {
		AngencyName = angencyName;
	}

	public String getAngencyKey() {
		return angencyKey;
	}

	public void setAngencyKey(String angencyKey) {
		this.angencyKey = angencyKey;
	}

	public String getBackUrl() {
		return BackUrl;
	}

	public void setBackUrl(String backUrl) {
		BackUrl = backUrl;
	}

	public String getVerfify() {
		return Verfify;
	}

	public void setVerfify(String verfify) {
		Verfify = verfify;
	}

	public String getBackOrderId() {
		return BackOrderID;
	}

	public void setBackOrderId(String backOrderID) {
		BackOrderID = backOrderID;
	}

	public String getPlatId() {
		return PlatID;
	}

	public void setPlatId(String platID) {
		PlatID = platID;
	}
	
}
