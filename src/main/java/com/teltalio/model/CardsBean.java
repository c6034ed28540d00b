/*
 * Represents a bank card by bank name, card number and id. onParseResponse builds a list of cards
 * from a JSON array by calling the constructor on each element.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡实体类
 */
public class CardsBean implements Serializable {
	private String BankName;
	private String CardNumber;
	private String ID;

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getCardNumber() {
		return CardNumber;
	}

	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * ID is read from the "ID" key of the JSON object.
	 */
	public CardsBean(JSONObject jsonObject) {
		// A null object, such as a non-object array element, yields a card whose fields are all
		// null.
		if (jsonObject != null) {
			BankName = jsonObject.optString("BankName");
			CardNumber = jsonObject.optString("CardNumber");
			ID = jsonObject.optString("ID");
		}
	}

	/**
	 * Returns null rather than an empty list for a null or zero-length array. Non-object elements
	 * are kept as cards with null fields, so the list length always equals the array length.
	 */
	public static List<CardsBean> onParseResponse(JSONArray jsonArray) {
		List<CardsBean> cards = null;
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				cards = new ArrayList<>();
				for (int i = 0; i < len; i++) {
					cards.add(new CardsBean(jsonArray.optJSONObject(i)));
				}
			}
		}
		return cards;
	}
}
