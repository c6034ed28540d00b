/*
 * Holds one settlement order and parses a list of them from the List array of a response object.
 * Ids, names and times are kept as strings and amounts as doubles.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlementOrder implements Serializable {

    private String OID;
    private String OName;
    private String EntryTime;

    private double Money;

    private double ReceiveableMoney;
    /**
     * onParse does not fill this field; only setTime assigns it.
     */
    private String Time;

    public static SettlementOrder onParse(JSONObject jsonObject){
        SettlementOrder order = null;
        if(jsonObject == null){
            return order;
        }
        order = new SettlementOrder();
        order.setOID(jsonObject.optString("OID"));
        order.setOName(jsonObject.optString("OName"));
        order.setEntryTime(jsonObject.optString("EntryTime"));
        // optDouble yields NaN when the key is missing or not numeric, so amounts need a
        // Double.isNaN check before they are summed.
        order.setMoney(jsonObject.optDouble("Money"));
        order.setReceiveableMoney(jsonObject.optDouble("ReceiveableMoney"));
        return order;
    }
    public static List<SettlementOrder> onParseResponse(JSONObject jsonObject){
        // Always returns a list, which is empty when the object or its List array is missing or
        // the array is empty. A non-object item makes onParse return null and that null is still
        // added, so one string and two objects give three entries, one of them null.
        List<SettlementOrder> models = new ArrayList<SettlementOrder>();
        if(jsonObject != null){
            JSONArray array = jsonObject.optJSONArray("List");
            if(array != null && array.length() > 0){
                for(int i = 0;i<array.length();i++){
                    JSONObject itemObject = array.optJSONObject(i);
                    SettlementOrder order = onParse(itemObject);
                    models.add(order);
                }
            }
        }
        return models;
    }
    public String getOID() {
        return OID;
    }

    public void setOID(String OID) {
        this.OID = OID;
    }

    public String getOName() {
        return OName;
    }

    public void setOName(String OName) {
        this.OName = OName;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setTime(String time){
        this.Time = time;
    }
    public String getTime() {
        return Time;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public double getReceiveableMoney() {
        return ReceiveableMoney;
    }

    public void setReceiveableMoney(double ReceiveableMoney) {
        this.ReceiveableMoney = ReceiveableMoney;
    }



}
