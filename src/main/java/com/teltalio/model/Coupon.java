/*
 * Represents a coupon whose fields are all kept as the raw strings from JSON. The single-object
 * onParseResponse reads one JSON object, and the array overload calls it on each element. userId,
 * isUSe and isSelected are never filled from JSON; they are set later through setters or the
 * public fields.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coupon implements Serializable {

    /**
     * isUSe is public and also has accessors, so direct writes and setUSe change the same flag. It
     * starts false.
     */
    public boolean isUSe() {
        return isUSe;
    }

    public void setUSe(boolean isUSe) {
        this.isUSe = isUSe;
    }

    private String Code;
    private String ID;
    private String CouponID;
    private String CouponName;
    private String CustomerID;
    private String CustomerName;
    private String Distance;
    private String EntryTime;
    private String FaceMoney;
    private String Price;
    private String ReleaseTime;
    private String Status;
    private String CustomerLogo;
    private String userId;
    public boolean isUSe;
    /**
     * Public like isUSe. Writing the field directly and calling setSelected affect the same state.
     */
    public boolean isSelected = false;

    /**
     * Returns null for a null object. Numeric-looking values such as FaceMoney, Price and Distance
     * stay as text, and a missing key gives empty text.
     */
    public static Coupon onParseResponse(JSONObject jsonObject) {
        Coupon coupon = null;
        if (jsonObject != null) {
            coupon = new Coupon();
            coupon.Code = jsonObject.optString("Code");
            coupon.ID = jsonObject.optString("ID");
            coupon.CouponID = jsonObject.optString("CouponID");
            coupon.CouponName = jsonObject.optString("CouponName");
            coupon.CustomerID = jsonObject.optString("CustomerID");
            coupon.CustomerName = jsonObject.optString("CustomerName");
            coupon.Distance = jsonObject.optString("Distance");
            coupon.EntryTime = jsonObject.optString("EntryTime");
            coupon.FaceMoney = jsonObject.optString("FaceMoney");
            coupon.Price = jsonObject.optString("Price");
            coupon.ReleaseTime = jsonObject.optString("ReleaseTime");
            coupon.Status = jsonObject.optString("Status");
            coupon.CustomerLogo = jsonObject.optString("CustomerLogo");
        }
        return coupon;
    }

    /**
     * Returns null for a null or zero-length array. Elements that are not objects make the
     * single-object parser return null and are skipped, e.g. an array of a number and two objects
     * gives a list of two coupons, and an array holding only non-objects gives an empty list.
     */
    public static List<Coupon> onParseResponse(JSONArray jsonArray) {
        List<Coupon> coupons = null;
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                coupons = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    Coupon coupon = onParseResponse(jsonArray.optJSONObject(i));
                    if (coupon != null) {
                        coupons.add(coupon);
                    }
                }
            }
        }
        return coupons;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }

    public String getFaceMoney() {
        return FaceMoney;
    }

    public void setFaceMoney(String faceMoney) {
        FaceMoney = faceMoney;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        ReleaseTime = releaseTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCustomerLogo() {
        return CustomerLogo;
    }

    public void setCustomerLogo(String customerLogo) {
        CustomerLogo = customerLogo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
