/*
 * Describes one store category and its subcategories, parsed from JSON. onPare reads a top-level
 * object, stores its titleIconPath in a static field and hands the "List" array to getList.
 * getList builds one instance per entry through the JSON constructor, which passes the "Subs"
 * array to Subs.onParse. Because titleIconPath is static, every instance reports the value from
 * the latest onPare or setTitleIconPath call.
 */
package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerType {
    private String typeID;//TypeID 类型ID
    private String typeName;//TypeName 类型名称
    private String bound;//bound
    private int Count;//Count
    private List<Subs> subs;//Subs

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<Subs> getSubs() {
        return subs;
    }

    public void setSubs(List<Subs> subs) {
        this.subs = subs;
    }

    /**
     * Static, so all instances share one value; the instance getter and setter below read and
     * write that single field.
     */
    private static String titleIconPath;//titleIconPath 图标地址

    public CustomerType() {

    }

    /**
     * A null object leaves all fields null and Count at 0. For a present object, missing keys give
     * empty strings and a Count of 0.
     */
    public CustomerType(JSONObject json) {

        if (json != null) {
            typeID = json.optString("TypeID");
            typeName = json.optString("TypeName");
            bound = json.optString("bound");
            Count = json.optInt("Count");
            subs = Subs.onParse(json.optJSONArray("Subs"));
        }
    }

    public CustomerType(String ID, String Name) {
        this.typeID = ID;
        this.typeName = Name;
    }

    /**
     * Returns null for a null object without touching titleIconPath. Otherwise the path is
     * overwritten first, with an empty string if the key is missing, and then the list is built.
     */
    public static List<CustomerType> onPare(JSONObject json) {
        if (json == null) {
            return null;
        }
        titleIconPath = json.optString("titleIconPath");
        return getList(json.optJSONArray("List"));
    }

    /**
     * Returns null for a null or empty array. An entry that is not a JSON object still adds an
     * instance, one whose fields stay unset.
     */
    public static List<CustomerType> getList(JSONArray jsonArray) {
        List<CustomerType> list = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            list = new ArrayList<CustomerType>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                list.add(new CustomerType(json));
            }
        }
        return list;
    }


    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returns the type name, so an instance becomes its name wherever it is turned into text.
     */
    public String toString() {
        return typeName;
    }

    public String getTitleIconPath() {
        return titleIconPath;
    }

    public void setTitleIconPath(String titleIconPath) {
        CustomerType.titleIconPath = titleIconPath;
    }

    public String getBound() {
        return bound;
    }

    public void setBound(String bound) {
        this.bound = bound;
    }
}
