/*
 * Converts bank card entries from a JSON response into PayBankCard objects, keeping only cards
 * whose bank type is 1 and ordering cards with IsAuth 1 toward the front. The array parser calls
 * the single-object parser for each element, filters the result against BANKCARD, and then passes
 * the list to sortIsAuthList. That method sorts the list in place and returns the same list.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayBankCard implements Serializable{
    private int IsAuth;
    private String BankName;
    private String BankNum;
    private int BankType;
    private int CardType;
    private String BankID;

    /**
     * The int bank type is joined with an empty string before this comparison, so a BankCardType
     * of 1 becomes "1" and matches.
     */
    public static final String BANKCARD = "1"    ;   //"1"代表是银行卡支持
    /**
     * Returns null for a null object. Otherwise a missing key leaves a string empty and an int 0.
     * The JSON key "CardNumber" fills BankNum, "BankCardType" fills BankType and "ID" fills
     * BankID.
     */
    public static PayBankCard onParseResponse(JSONObject jsonObject) {
        PayBankCard payBankCard = null;
        if (jsonObject != null) {
            payBankCard = new PayBankCard();
            payBankCard.BankName = jsonObject.optString("BankName");
            payBankCard.BankNum = jsonObject.optString("CardNumber");
            payBankCard.CardType = jsonObject.optInt("CardType");
            payBankCard.BankType = jsonObject.optInt("BankCardType");
            payBankCard.BankID = jsonObject.optString("ID");
            payBankCard.IsAuth = jsonObject.optInt("IsAuth");
        }
        return payBankCard;
    }

    /**
     * 解析并筛选银行类型 1代表银行卡
     * @param jsonArray
     * @return
     */
    public static List<PayBankCard> onParseResponse(JSONArray jsonArray) {
        // Stays null when the array is null or empty, so callers must handle null as well as an
        // empty list. An array whose entries all fail the filter gives an empty list.
        List<PayBankCard> payBankCards = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            payBankCards = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                PayBankCard payBankCard = onParseResponse(jsonArray.optJSONObject(i));
                // An element that is not an object gives a null card and is dropped here. A card
                // with BankCardType 2 becomes "2" and is dropped too.
                if(payBankCard!=null&&PayBankCard.BANKCARD.equals(payBankCard.getBankType()+""))
                    payBankCards.add(payBankCard);
            }
            payBankCards = sortIsAuthList(payBankCards);
        }
        return payBankCards;
    }
    public static List<PayBankCard> sortIsAuthList(List<PayBankCard> list) {
        // The comparator returns -1 whenever lhs has IsAuth 1 and 0 otherwise, without looking at
        // rhs. The list passed in is the one that gets reordered.
        Collections.sort(list, new Comparator<PayBankCard>() {
            @Override
            public int compare(PayBankCard lhs, PayBankCard rhs) {
                return lhs.getIsAuth() == 1 ? -1:0;
            }
        });
        return list;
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
