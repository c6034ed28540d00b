/*
 * Holds one product listing read from a JSON object: id, name, prices, express cost and amount,
 * photo, address, and payment and sales counts. Every field is kept as a string, with no numeric
 * parsing. getList builds a list of these from a JSON array, and getters and setters expose each
 * field.
 */
package com.teltalio.mode.redstripe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedStripeMain implements Serializable {
    String PID;
    String PName;
    /**
     * Both prices are kept as the text the JSON held, so any arithmetic needs parsing first.
     */
    String Price;
    String MemberPrice;
    String ExpressCost;
    String ExpressAmount;
    String FacePhoto;
    String ProductAddress;
    String PayCount;
    String SaledCount;

    /**
     * With a null object every field stays null. A present object gives an empty string for each
     * missing key and the text form of non-string values, so a numeric Price of 12.5 becomes
     * "12.5".
     */
    public RedStripeMain(JSONObject json) {
        if (json != null) {
            PID = json.optString("PID");
            PName = json.optString("PName");
            Price = json.optString("Price");
            MemberPrice = json.optString("MemberPrice");
            ExpressCost = json.optString("ExpressCost");
            ExpressAmount = json.optString("ExpressAmount");
            FacePhoto = json.optString("FacePhoto");
            ProductAddress = json.optString("ProductAddress");
            PayCount = json.optString("PayCount");
            SaledCount = json.optString("SaledCount");
        }
    }

    /**
     * Returns null, not an empty list, when the array is null or has no elements. Otherwise it
     * keeps array order, so an array of two objects gives a list of two beans in the same order,
     * and a non-object element becomes a bean with null fields.
     */
    public static List<RedStripeMain> getList(JSONArray jsonArray) {
        List<RedStripeMain> types = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            types = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                types.add(new RedStripeMain(jsonArray.optJSONObject(i)));
            }
        }
        return types;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getPName() {
        return PName;
    }

    public void setPName(String PName) {
        this.PName = PName;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMemberPrice() {
        return MemberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        MemberPrice = memberPrice;
    }

    public String getExpressCost() {
        return ExpressCost;
    }

    public void setExpressCost(String expressCost) {
        ExpressCost = expressCost;
    }

    public String getExpressAmount() {
        return ExpressAmount;
    }

    public void setExpressAmount(String expressAmount) {
        ExpressAmount = expressAmount;
    }

    public String getFacePhoto() {
        return FacePhoto;
    }

    public void setFacePhoto(String facePhoto) {
        FacePhoto = facePhoto;
    }

    public String getProductAddress() {
        return ProductAddress;
    }

    public void setProductAddress(String productAddress) {
        ProductAddress = productAddress;
    }

    public String getPayCount() {
        return PayCount;
    }

    public void setPayCount(String payCount) {
        PayCount = payCount;
    }

    public String getSaledCount() {
        return SaledCount;
    }

    public void setSaledCount(String saledCount) {
        SaledCount = saledCount;
    }
}
