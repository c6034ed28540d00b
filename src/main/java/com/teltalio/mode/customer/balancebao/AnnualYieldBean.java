/*
 * Holds one yield record (rate, profit per ten thousand, date) as strings read from a JSON object,
 * and getList turns a JSON array into a list of them.
 */
package com.teltalio.mode.customer.balancebao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnualYieldBean implements Serializable {

    String Rate;                //收益率
    String WProfit;             //万元收益
    String EntryTime;           //日期

    /**
     * A null object leaves every field null. A missing key gives an empty string, because
     * optString defaults to one.
     */
    public AnnualYieldBean(JSONObject json) {
        if (json != null) {
            Rate = json.optString("Rate");
            WProfit = json.optString("WProfit");
            EntryTime = json.optString("EntryTime");

        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array. An element that is not an object
     * becomes a bean with null fields, since optJSONObject yields null for it.
     */
    public static List<AnnualYieldBean> getList(JSONArray jsonArray) {
        List<AnnualYieldBean> types = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            types = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                types.add(new AnnualYieldBean(jsonArray.optJSONObject(i)));
            }
        }
        return types;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getWProfit() {
        return WProfit;
    }

    public void setWProfit(String WProfit) {
        this.WProfit = WProfit;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }
}
