/*
 * Bank holds one bank entry read from a JSON object: its code, name and card type, plus a public
 * selected flag for choice state. getList turns a JSON array into banks in element order, and
 * equals matches two banks by code together with card type.
 */
package com.teltalio.model.fastpayment;

import com.teltalio.systemdefine.Define;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bank implements Serializable {

    /**
     * 银行代码
     */
    private String code;

    /**
     * 银行名称
     */
    private String name;

    /**
     * 银行卡类型
     */
    private Define.BankCardType type;

    public boolean selected = false;

    /**
     * Missing Code or Name keys become empty strings, since optString defaults to ""; the Type
     * text is handed to Define.getBankCardType even when it is empty.
     */
    public Bank(JSONObject json) {
        code = json.optString("Code");
        name = json.optString("Name");

        String typeString = json.optString("Type");
        type = Define.getBankCardType(typeString);
    }

    /**
     * Returns null, not an empty list, for a null or zero-length array, so callers must check for
     * null.
     */
    public static List<Bank> getList(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<Bank> banks = new ArrayList<Bank>();
                for (int i = 0; i < len; i++)
                    banks.add(new Bank(jsonArray.optJSONObject(i)));
                return banks;
            } else
                return null;
        } else
            return null;
    }

    public String getCode() {
        return code;
    }

    public Define.BankCardType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Bank bank) {
        return code.equals(bank.code) && type.equals(bank.type);
    }
}
