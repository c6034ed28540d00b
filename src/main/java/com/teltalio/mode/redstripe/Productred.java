/*
 * Holds one plan entry (id, money, entry time, day, status) as strings read from a JSON object,
 * plus a selection flag that JSON never sets. getList maps a JSON array to a list of entries.
 */
package com.teltalio.mode.redstripe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Productred implements Serializable {

    String PlanID;
    String Money;
    String EntryTime;
    String Day;
    String Status;

    /**
     * Starts false and changes only through setSelected, so entries rebuilt from JSON lose any
     * earlier selection.
     */
    boolean isSelected;

    public Productred(JSONObject json) {
        if (json != null) {
            PlanID = json.optString("PlanID");
            Money = json.optString("Money");
            EntryTime = json.optString("EntryTime");
            Day = json.optString("Day");
            Status = json.optString("Status");
        }
    }

    /**
     * A null or empty array yields null rather than an empty list. Elements that are not objects
     * become entries with all fields null.
     */
    public static List<Productred> getList(JSONArray jsonArray) {
        List<Productred> types = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            types = new ArrayList<Productred>();
            for (int i = 0; i < jsonArray.length(); i++) {
                types.add(new Productred(jsonArray.optJSONObject(i)));
            }
        }
        return types;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPlanID() {
        return PlanID;
    }

    public void setPlanID(String planID) {
        PlanID = planID;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
