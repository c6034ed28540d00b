/*
 * Holds a product id and name parsed from JSON, and builds a list of them from an array. toString
 * returns the name, so list widgets that call it show the name directly.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product implements Serializable {
    protected String PID;
    protected String pName;

    public Product(){}

    /**
     * A null object leaves both fields null. The keys read are lower-case "pid" and "pName".
     */
    public Product(JSONObject json){
        if (json != null) {
            PID = json.optString("pid");
            pName = json.optString("pName");
        }
    }

    /**
     * Returns null for a null or empty array. Elements that are not objects are not skipped; each
     * one produces a Product whose fields stay null.
     */
    public static List<Product> getProducts(JSONArray jsonArray) {
        if (jsonArray != null) {
            int length = jsonArray.length();
            if (length > 0) {
                List<Product> products = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    Product mProduct = new Product(json);
                    products.add(mProduct);
                }
                return products;
            }
        }
        return null;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    @Override
    public String toString() {
        return this.pName;
    }

}
