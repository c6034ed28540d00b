/*
 * Holds an airport's name and two spellings read from JSON, each converted to upper case, and
 * keeps the full JSON text as well.
 */
package com.teltalio.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Airport implements Serializable {
    private String name;
    private String pinYin;
    private String py;

    public Airport(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Upper-casing means "abc" is stored as "ABC". A null object leaves all fields null.
            name = jsonObject.optString("Name").toUpperCase();
            pinYin = jsonObject.optString("PinYin").toUpperCase();
            py = jsonObject.optString("PY").toUpperCase();
            jsonString = jsonObject.toString();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Lists and adapters that call toString show the name, which is null if the object was built
     * from null.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public String getPy() {
        return py;
    }

    private String jsonString;

}
