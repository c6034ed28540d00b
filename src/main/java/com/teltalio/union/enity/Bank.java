/*
 * Maps server bank entries to Bank objects with a name and a code, read from the "Name" and "Code"
 * keys. The array overload calls the object overload on each element and collects the non-null
 * results.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行实体
 */
public class Bank implements Serializable {
    private String name;    //	名称
    private String code;    //	代码
    public static Bank onParseResponse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        Bank bank = new Bank();
        bank.name = jsonObject.optString("Name");
        bank.code = jsonObject.optString("Code");
        return bank;
    }

    /**
     * Returns null for a null or empty array. An element that is not a JSON object gives null from
     * optJSONObject, the object parser returns null for it, and the element is skipped.
     */
    public static List<Bank> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;
        List<Bank> banks = new ArrayList<Bank>();
        Bank b;
        for (int i = 0; i < jsonArray.length(); i++) {
            b = onParseResponse(jsonArray.optJSONObject(i));
            if (b != null)
                banks.add(b);
        }
        return banks;
    }

    /**
     * 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 代码
     */
    public String getCode() {
        return code;
    }

    /**
     * 代码
     */
    public void setCode(String code) {
        this.code = code;
    }
}
