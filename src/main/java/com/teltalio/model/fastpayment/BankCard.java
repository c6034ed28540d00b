/*
 * BankCard models a saved card read from JSON: id, card number, bank name and card type, plus a
 * public selected flag. getList builds one card per array element in order, and equals treats two
 * cards as the same when their ids match, ignoring every other field.
 */
package com.teltalio.model.fastpayment;

import com.teltalio.systemdefine.Define;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCard implements Serializable {

    private String id;

    private String cardNumber;

    private String bankName;

    private Define.BankCardType type;

    public boolean selected = false;

    /**
     * Unlike Bank, the id, cardNumber and bankName keys are camel case while Type is capitalised;
     * type stays null when Type is absent or empty, because the lookup runs only for non-empty
     * text.
     */
    public BankCard(JSONObject json) {
        id = json.optString("id");
        cardNumber = json.optString("cardNumber");
        String typeString = json.optString("Type");
        if (!StringUtil.isEmpty(typeString)) {
            type = Define.getBankCardType(typeString);
        }
        bankName = json.optString("bankName");
    }

    /**
     * Yields null for a null or empty array instead of an empty list.
     */
    public static List<BankCard> getList(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<BankCard> banks = new ArrayList<BankCard>();
                for (int i = 0; i < len; i++)
                    banks.add(new BankCard(jsonArray.optJSONObject(i)));
                return banks;
            } else
                return null;
        } else
            return null;
    }

    public boolean equals(BankCard bank) {
        return id.equals(bank.id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public Define.BankCardType getType() {
        return type;
    }

    public void setType(Define.BankCardType type) {
        this.type = type;
    }
}
