/*
 * Turns JSON reply text into lists of Card_Bag records, which are serializable holders of card and
 * bank details kept as strings. The three static parsers share one field mapping and differ only
 * in where the array sits: under "MemberData", as the whole text, or under "BankCardData". Each
 * parser fills its list while walking the array. On a JSONException it prints the trace and
 * returns the cards already added, so a caller can get a partial list but never null.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card_Bag implements Serializable {
	private String CardCount;
	private String CardType;
	private String IsAuth;
	private String ID;
	private String CardNumber;
	private String BankName;
	private String BankCardType;

	public void setCardCount(String cardCount) {
		CardCount = cardCount;
	}

	public void setCardType(String cardType) {
		CardType = cardType;
	}

	public void setIsAuth(String isAuth) {
		IsAuth = isAuth;
	}

	public String getCardCount() {
		return CardCount;
	}

	public String getCardType() {
		return CardType;
	}

	public String getIsAuth() {
		return IsAuth;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public void setBankCardType(String bankCardType) {
		BankCardType = bankCardType;
	}

	public String getID() {
		return ID;
	}

	public String getCardNumber() {
		return CardNumber;
	}

	public String getBankName() {
		return BankName;
	}

	public String getBankCardType() {
		return BankCardType;
	}

	/**
	 * A missing or non-array "MemberData" leaves reply null, so the loop guard skips the loop and
	 * an empty list comes back; absent keys inside an element become "" through optString.
	 */
	public static List<Card_Bag> getCardReply_MemberData(String jsonStr) {
		List<Card_Bag> list = new ArrayList<Card_Bag>();
		try {

			JSONObject jsonObject1 = new JSONObject(jsonStr);
			JSONArray reply = jsonObject1.optJSONArray("MemberData"); // 返回值
			for (int i = 0; reply != null && i < reply.length(); i++) {
				// getJSONObject throws when element i is not an object, which ends the loop; with
				// three elements and a bad second one, the result holds only the first card.
				JSONObject jsonObject = reply.getJSONObject(i);
				Card_Bag card = new Card_Bag();
				card.setID(jsonObject.optString("ID"));
				card.setCardCount(jsonObject
						.optString("CardCount"));
				card.setCardNumber(jsonObject
						.optString("CardNumber"));
				card.setBankName(jsonObject
						.optString("BankName"));
				card.setBankCardType(jsonObject
						.optString("BankCardType"));
				card.setCardType(jsonObject
						.optString("CardType"));
				card.setIsAuth(jsonObject.optString("IsAuth"));
				list.add(card);

			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * Expects the text itself to be a JSON array, so "[{...},{...}]" gives two cards; text that is
	 * an object fails in the JSONArray constructor and yields an empty list.
	 */
	public static List<Card_Bag> getCardReply_MemberData_List(String jsonStr) {
		List<Card_Bag> list = new ArrayList<Card_Bag>();
		try {

			JSONArray reply = new JSONArray(jsonStr);
			for (int i = 0; i < reply.length(); i++) {
				JSONObject jsonObject = reply.getJSONObject(i);
				Card_Bag card = new Card_Bag();
				card.setID(jsonObject.optString("ID"));
				card.setCardCount(jsonObject
						.optString("CardCount"));
				card.setCardNumber(jsonObject
						.optString("CardNumber"));
				card.setBankName(jsonObject
						.optString("BankName"));
				card.setBankCardType(jsonObject
						.optString("BankCardType"));
				card.setCardType(jsonObject
						.optString("CardType"));
				card.setIsAuth(jsonObject.optString("IsAuth"));
				list.add(card);

			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}

	/**
	 * Uses the same mapping as the member parser but reads the "BankCardData" array, so a reply
	 * holding only "MemberData" gives an empty list here.
	 */
	public static List<Card_Bag> getCardReply_BankCardData(String jsonStr) {
		List<Card_Bag> list = new ArrayList<Card_Bag>();
		try {

			JSONObject jsonObject1 = new JSONObject(jsonStr);
			JSONArray reply = jsonObject1.optJSONArray("BankCardData"); // 返回值
			for (int i = 0; reply != null && i < reply.length(); i++) {
				JSONObject jsonObject = reply.getJSONObject(i);
				Card_Bag card = new Card_Bag();
				card.setID(jsonObject.optString("ID"));
				card.setCardCount(jsonObject
						.optString("CardCount"));
				card.setCardNumber(jsonObject
						.optString("CardNumber"));
				card.setBankName(jsonObject
						.optString("BankName"));
				card.setBankCardType(jsonObject
						.optString("BankCardType"));
				card.setCardType(jsonObject
						.optString("CardType"));
				card.setIsAuth(jsonObject.optString("IsAuth"));
				list.add(card);

			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}
}
