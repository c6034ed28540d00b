/*
 * Parses brand or store listings from a response whose "list" array holds the entries and whose
 * "LogoAndFacePhotoPath" is one path shared by all of them. onParse reads both values, and the
 * list parser sets that path on each parsed brand, so the path comes from the enclosing response
 * rather than from each entry. getDistance turns the raw distance string into whole kilometres for
 * display and uses isNumeric as a guard.
 */
package com.teltalio.union.enity;

import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌
 */
public class Brands implements Serializable {
    private String TypeName;    //	类型名称
    private String Discount;    //	折扣
    private String Coupon;    //	代金券
    private String ReturnCredit;
    private String SoloCreditPercent;    //	单独抵扣
    private String CustomerID;    //	品牌Id
    private String Logo;    //	品牌图标
    private String CustomerName;    //	品牌名称
    private String Type;    //	类型Id
    private String Intro;    //	介绍
    private String Distance;    //	与商户距离
    private String BrandName;    //	门店名称
    /**
     * The object parser does not read this field; only the list parser or the setter fill it.
     */
    private String logoAndFacePhotoPath;//logo等的地址

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getCoupon() {
        return Coupon;
    }

    public void setCoupon(String coupon) {
        Coupon = coupon;
    }

    public String getReturnCredit() {
        return ReturnCredit;
    }

    public void setReturnCredit(String returnCredit) {
        ReturnCredit = returnCredit;
    }

    public String getSoloCreditPercent() {
        return SoloCreditPercent;
    }

    public void setSoloCreditPercent(String soloCreditPercent) {
        SoloCreditPercent = soloCreditPercent;
    }

    /**
     * Copies twelve keys into the fields of the same name; missing keys become "", and
     * logoAndFacePhotoPath stays null until the list parser sets it.
     */
    public static Brands onParseResponse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        Brands brand = new Brands();
        brand.TypeName = jsonObject.optString("TypeName");
        brand.Discount = jsonObject.optString("Discount");
        brand.Coupon = jsonObject.optString("Coupon");
        brand.ReturnCredit = jsonObject.optString("ReturnCredit");
        brand.SoloCreditPercent = jsonObject.optString("SoloCreditPercent");
        brand.CustomerID = jsonObject.optString("CustomerID");
        brand.Logo = jsonObject.optString("Logo");
        brand.CustomerName = jsonObject.optString("CustomerName");
        brand.Type = jsonObject.optString("Type");
        brand.Intro = jsonObject.optString("Intro");
        brand.Distance = jsonObject.optString("Distance");
        brand.BrandName = jsonObject.optString("BrandName");
        return brand;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    // 距离以千米整数返回
    public String getDistance() {
        // Divides Distance by 1000 and truncates the result to an integer. For example, "2500"
        // gives 2.5, then 2, returned as "2"; "800" gives 0, returned as the text "小于1"; a
        // non-numeric value such as "abc" returns "未知".
        String dis ="";
        if (!isNumeric(Distance)){
            dis="未知";
            return dis;
        }
        if (Distance!=null&&!"".equals(Distance)){
            int km=(int)(Double.parseDouble(Distance)/1000);
            if (km<1){
                dis="小于1";
            }else {
                dis=km+"";
            }
            return dis;
        }else {
            // An empty Distance passes isNumeric because the pattern allows zero digits, so it
            // ends up here: it is logged and then returned as the empty string.
            LogUtil.log("abs", Distance+"   ");
        }
        return Distance;
    }
    /**
     * Accepts a string made only of digits, including the empty string, or any string that
     * contains a dot; this lets decimal distances such as "1.5" through to parseDouble.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches()||str.contains(".");
    }

    /**
     * The object must not be null; entries are taken from "list" and all of them receive the same
     * path.
     */
    public static List<Brands> onParse(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        String path = jsonObject.optString("LogoAndFacePhotoPath");
        return onParseResponse(jsonArray,path);
    }

    /**
     * Always returns a list, empty when the array is null or empty, and sets the shared path on
     * each non-null parsed brand before adding it.
     */
    public static List<Brands> onParseResponse(JSONArray jsonArray,String path) {
        List<Brands> brands = new ArrayList<Brands>();
        if (jsonArray != null && jsonArray.length() > 0) {
            Brands brand;
            for (int i = 0; i < jsonArray.length(); i++) {
                brand = onParseResponse(jsonArray.optJSONObject(i));
                if (brand != null) {
                    brand.setLogoAndFacePhotoPath(path);
                    brands.add(brand);
                }
            }
        }
        return brands;
    }

    /**
     * 介绍
     */
    public String getIntro() {
        return Intro;
    }

    /**
     * 介绍
     */
    public void setIntro(String intro) {
        Intro = intro;
    }

    /**
     * 品牌Id
     */
    public String getCustomerID() {
        return CustomerID;
    }

    /**
     * 品牌Id
     */
    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    /**
     * 品牌名称
     */
    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * 品牌名称
     */
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * 类型Id
     */
    public String getType() {
        return Type;
    }

    /**
     * 类型Id
     */
    public void setType(String type) {
        Type = type;
    }

    /**
     * 品牌图标
     */
    public String getLogo() {
        return Logo;
    }

    /**
     * 品牌图标
     */
    public void setLogo(String logo) {
        Logo = logo;
    }

    /**
     * 类型名称
     */
    public String getTypeName() {
        return TypeName;
    }

    /**
     * 类型名称
     */
    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getLogoAndFacePhotoPath() {
        return logoAndFacePhotoPath;
    }

    public void setLogoAndFacePhotoPath(String logoAndFacePhotoPath) {
        this.logoAndFacePhotoPath = logoAndFacePhotoPath;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }
}
