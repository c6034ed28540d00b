/*
 * Models one order parsed from a JSON object: id, status, amount, card number, card date and entry
 * time. The static getList turns a JSON array into a list of these orders by running the
 * constructor on each element. Parsing failures never throw; they fall back to defaults instead.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveOrder implements Serializable {
	/**
	 * Each order keeps its own formatter. EntryTime text must match this exact dotted pattern to
	 * be parsed.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	private String OrderID;
	private int Status;
	private float Money;
	/**
	 * Keeps the raw "Money" text alongside the parsed Money value, which is 0 when the text does
	 * not parse.
	 */
	private String activeMoneyString;
	private Date EntryTime;
	private String BankCardNumber;
	private String CardDate;

	public ActiveOrder(JSONObject jo) {
		if (jo != null) {
			Status = jo.optInt("Status");
			OrderID = jo.optString("OrderID");
			activeMoneyString = jo.optString("Money");
			try {
				Money = Float.parseFloat(activeMoneyString);
			} catch (Exception e) {
				Money = 0;
			}
			BankCardNumber = jo.optString("BankCardNumber");
			CardDate = jo.optString("CardDate");
			// A missing or mismatched EntryTime is replaced by the current time. So after
			// construction from a non-null object, EntryTime is never null.
			String EntryTimeString = jo.optString("EntryTime");
			try {

				EntryTime = sf.parse(EntryTimeString);

			} catch (Exception e) {
				EntryTime = new Date();
			}
		}
	}

	/**
	 * Returns null for a null or empty array. Any element that is not an object still yields an
	 * order with default fields, because the constructor accepts null.
	 */
	public static List<ActiveOrder> getList(JSONArray jsonArray) {
		List<ActiveOrder> types = null;
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				types = new ArrayList<>();
				for (int i = 0; i < len; i++) {
					types.add(new ActiveOrder(jsonArray.optJSONObject(i)));
				}
			}
		}
		return types;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	/**
	 * Returns the last four characters, e.g. "12345678" gives "5678". This needs a non-null number
	 * at least four characters long.
	 */
	public String getBankCardNumber4() {

		return BankCardNumber.substring(BankCardNumber.length() - 4,
				BankCardNumber.length());
	}

	public String getBankCardNumber() {
		return BankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		BankCardNumber = bankCardNumber;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public float getMoney() {
		return Money;
	}

	public void setMoney(float money) {
		Money = money;
	}

	public void setActiveMoneyString(String activeMoneyString) {
		this.activeMoneyString = activeMoneyString;
	}

	public String getActiveMoneyString() {
		return activeMoneyString;
	}

	public Date getEntryTime() {
		return EntryTime;
	}

	public void setEntryTime(Date entryTime) {
		EntryTime = entryTime;
	}

	public String getCardDate() {
		return CardDate;
	}

	public void setCardDate(String cardDate) {
		CardDate = cardDate;
	}

}
