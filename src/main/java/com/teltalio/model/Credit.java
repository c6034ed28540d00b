/*
 * Represents one credit record, with every value kept as a string. The single-object
 * onParseResponse copies eight keys from a JSON object, and the array overload applies it to each
 * element, dropping elements that yield null.
 */
package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Credit {

    /**
     * Amounts and times, including credit and entryTime, are stored as text and not parsed.
     */
    private String flowID;
    private String credit;
    private String type;
    private String typeName;
    private String status;
    private String entryTime;
    private String moneyType;
    private String tradeType;

    /**
     * Returns null for a null object. Missing keys give empty text.
     */
    public static Credit onParseResponse(JSONObject jsonObject) {
        Credit credit = null;
        if (jsonObject != null) {
            credit = new Credit();
            credit.flowID = jsonObject.optString("FlowID");
            credit.credit = jsonObject.optString("Credit");
            credit.type = jsonObject.optString("Type");
            credit.typeName = jsonObject.optString("TypeName");
            credit.status = jsonObject.optString("Status");
            credit.entryTime = jsonObject.optString("EntryTime");
            credit.moneyType = jsonObject.optString("MoneyType");
            // Unlike the other keys, this one starts with a lower-case letter. Since JSON keys are
            // case-sensitive, only a key spelled exactly "tradeType" is read.
            credit.tradeType = jsonObject.optString("tradeType");
        }
        return credit;
    }

    /**
     * Returns null for a null or zero-length array. Non-object elements give null from the
     * single-object parser and are left out, so the list can be shorter than the array or even
     * empty.
     */
    public static List<Credit> onParseResponse(JSONArray jsonArray) {
        List<Credit> credits = null;
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                credits = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    Credit credit = onParseResponse(jsonArray.optJSONObject(i));
                    if (credit != null) {
                        credits.add(credit);
                    }
                }
            }
        }
        return credits;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getFlowID() {
        return flowID;
    }

    public void setFlowID(String flowID) {
        this.flowID = flowID;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

}
