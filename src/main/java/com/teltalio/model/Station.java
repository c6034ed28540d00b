/*
 * Holds a station name with its short and full pinyin forms, all upper-cased from JSON, and keeps
 * the source JSON text.
 */
package com.teltalio.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Station implements Serializable {
    private String name;
    private String py;
    private String jsonString;
    private String pinYin;
    public Station(JSONObject jsonObject){
        // A null object leaves every field null, and a missing key gives an empty string.
        if(jsonObject != null){
            this.name = jsonObject.optString("name").toUpperCase();
            this.py = jsonObject.optString("py").toUpperCase();
            this.pinYin = jsonObject.optString("pinYin").toUpperCase();
            this.jsonString = jsonObject.toString();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns the upper-cased name alone, or null when the station was built from null.
        return name;
    }




    public String getPy() {
        return py;
    }

    public String getPinYin() {
        return pinYin;
    }
}
