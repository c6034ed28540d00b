/*
 * Turns a JSON array of product objects into Product instances, copying each object's "pid" and
 * "pName" strings.
 */
package com.teltalio.union.recharge;

import com.teltalio.union.enity.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseRechargeProduct {
    private static final String JSON_FLAG_PAY_PID = "pid";
    private static final String JSON_FLAG_PAY_PNAME = "pName";

    public static List<Product> getPayProducts(JSONArray jsonArray) {
        // Stays null, not an empty list, when the array is null or empty. Elements that are not
        // JSON objects are skipped, and optString turns missing keys into empty strings.
        List<Product> mPayProducts = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            mPayProducts = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsProduct = jsonArray.optJSONObject(i);
                if (jsProduct != null) {
                    Product product = new Product();
                    product.setPID(jsProduct.optString(JSON_FLAG_PAY_PID));
                    product.setpName(jsProduct.optString(JSON_FLAG_PAY_PNAME));
                    mPayProducts.add(product);
                }
            }
        }
        return mPayProducts;
    }
}
