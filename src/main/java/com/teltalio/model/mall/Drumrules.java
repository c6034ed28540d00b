/*
 * Drumrules pairs a DetailPID and PID with a list of SpecValues read from the same JSON object.
 * onParsesDrumrules builds one instance per element of a JSON array, and each constructor call
 * parses its own SpecValues array through onParses. The drumrules list field is not filled during
 * parsing; it is only read and written through its getter and setter.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Drumrules implements Serializable {

    String DetailPID;
    String PID;
    List<SpecValues> specValues;


    /**
     * specValues is null when the SpecValues key is missing or its array is empty.
     */
    public Drumrules(JSONObject jsonObject) {
        DetailPID = jsonObject.optString("DetailPID");
        PID = jsonObject.optString("PID");
        specValues = onParses(jsonObject.optJSONArray("SpecValues"));
    }

    /**
     * Returns null, not an empty list, for a null or zero-length array; order follows the array.
     */
    public static List<Drumrules> onParsesDrumrules(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<Drumrules> lists = new ArrayList<Drumrules>();
                for (int i = 0; i < len; i++) {
                    Drumrules p = new Drumrules(jsonArray.optJSONObject(i));
                    lists.add(p);
                }
                return lists;
            } else
                return null;
        } else
            return null;
    }

    /**
     * Instance method called from the constructor; each element goes to the SpecValues constructor
     * in order, and null comes back for a null or empty array.
     */
    public List<SpecValues> onParses(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<SpecValues> lists = new ArrayList<SpecValues>();
                for (int i = 0; i < len; i++) {
                    SpecValues p = new SpecValues(jsonArray.optJSONObject(i));
                    lists.add(p);
                }
                return lists;
            } else
                return null;
        } else
            return null;
    }




    public String getDetailPID() {
        return DetailPID;
    }

    public void setDetailPID(String detailPID) {
        DetailPID = detailPID;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public List<SpecValues> getSpecValues() {
        return specValues;
    }

    public void setSpecValues(List<SpecValues> specValues) {
        this.specValues = specValues;
    }

    List<Drumrules> drumrules;


    public List<Drumrules> getDrumrules() {
        return drumrules;
    }

    public void setDrumrules(List<Drumrules> drumrules) {
        this.drumrules = drumrules;
    }
}
