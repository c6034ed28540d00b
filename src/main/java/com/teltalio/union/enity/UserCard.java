/*
 * Maps bank card JSON to UserCard objects and builds ordered card lists. The array parser runs
 * each element through the single-object parser and can filter the results. It then applies two
 * stable sorts in turn, first by authorization flag and then by bank type, so bank type 4 cards
 * come first and the authorization order is kept within each group.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCard implements Serializable {

	// 信用类型
	public static final int PAY_TYPE = 1;
	/**
	 * ALL_TYPE keeps every parsed card; any other cardType value makes the list parser apply its
	 * bank-type-4 filter.
	 */
	public static final int ALL_TYPE = 0;
	public static final String BANKCARD = "1";

	private String BankName;
	private String BankNum;
	private int CardType;
	private int BankType;// 是否支持第三方支付
	private String BankID;
	private int IsAuth;

	public static UserCard onParseResponse(JSONObject data) {
		if (data == null)
			return null;
		UserCard userCard = new UserCard();
		userCard.BankName = data.optString("BankName");
		// JSON keys differ from the field names: BankNum comes from CardNumber, BankType from
		// BankCardType and BankID from ID. A missing key gives an empty string or 0.
		userCard.BankNum = data.optString("CardNumber");
		userCard.CardType = data.optInt("CardType");
		userCard.BankType = data.optInt("BankCardType");
		userCard.BankID = data.optString("ID");
		userCard.IsAuth = data.optInt("IsAuth");
		return userCard;
	}

	public static List<UserCard> onParseResponse(JSONArray data, int cardType) {
		// A null or empty array returns null, not an empty list.
		if (data == null || data.length() <= 0) {
			return null;
		}
		List<UserCard> BankCardList = new ArrayList<UserCard>();
		for (int i = 0; i < data.length(); i++) {
			UserCard userCard = onParseResponse(data.optJSONObject(i));
			if (userCard != null) {
				if (ALL_TYPE == cardType) {
					BankCardList.add(userCard);
				} else {
					// In filter mode a card is kept only when its bank type is 4 and its IsAuth is
					// not -1.
					if (4 == userCard.getBankType()) {
						if (-1 == userCard.getIsAuth()) {
						} else {
							BankCardList.add(userCard);
						}
					}
				}
			}
		}
		return sortIsAuthList(BankCardList);
	}

	/**
	 * The comparator puts bank type 4 cards before the others; the sort is stable, so the existing
	 * order within each group is kept.
	 */
	public static List<UserCard> sortList(List<UserCard> list) {
		Collections.sort(list, new Comparator<UserCard>() {
			@Override
			public int compare(UserCard lhs, UserCard rhs) {
				int result = 0;
				result = (lhs.getBankType() == 4 ? 0 : 1) - (rhs.getBankType() == 4 ? 0 : 1);
				return result;
			}
		});
		return list;

	}

	public static List<UserCard> sortIsAuthList(List<UserCard> list) {
		Collections.sort(list, new Comparator<UserCard>() {
			@Override
			public int compare(UserCard lhs, UserCard rhs) {
				int result = 0;
				// A card whose IsAuth is not 1 maps to 0 and sorts ahead of one with IsAuth 1. For
				// example, A(type 4, auth 1), B(type 2, auth 0), C(type 4, auth 0) become B, C, A
				// here, then C, A, B after sortList.
				result = (lhs.getIsAuth() != 1 ? 0 : 1) - (rhs.getIsAuth() != 1 ? 0 : 1);
				return result;
			}
		});
		return sortList(list);

	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getBankNum() {
		return BankNum;
	}

	public void setBankNum(String bankNum) {
		BankNum = bankNum;
	}

	public int getBankType() {
		return BankType;
	}

	public void setBankType(int bankType) {
		BankType = bankType;
	}

	public int getIsAuth() {
		return IsAuth;
	}

	public void setIsAuth(int isAuth) {
		IsAuth = isAuth;
	}

	public String getBankID() {
		return BankID;
	}

	public void setBankID(String bankID) {
		BankID = bankID;
	}

	public int getCardType() {
		return CardType;
	}

	public void setCardType(int cardType) {
		CardType = cardType;
	}



}
