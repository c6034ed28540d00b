/*
 * Models a recommended store parsed from JSON and formats its distance for display.
 * getList(JSONObject) saves the object's LogoAndFacePhotoPath into a static field and then parses
 * its "list" array. getList(JSONArray) builds one instance per entry, and getListAll parses the
 * same "list" array but leaves the static path alone. The path is static, so all instances share
 * one value, and it changes each time getList(JSONObject) or setLogoAndFacePhotoPath runs.
 */
package com.teltalio.model;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeRecommendStore implements Serializable {
    private String CustomerID;//CustomerID 店铺ID
    private String CustomerName;//CustomerName 店铺名称
    private String TypeName;//消费分类
    private String Discount;//Discount /优惠信息
    private String Coupon;//Coupon /首笔优惠
    private String ReturnCredit;//ReturnCredit /返积分比率
    private String SoloCreditPercent;//SoloCreditPercent
    private String Distance;//Distance
    private String Intro;//Intro /店铺简介
    private String Logo;//Logo /logo图片地址
    private String FacePhoto;//FacePhoto
    private List<String> listPhoto;
    /**
     * One value for every instance, replaced on each getList(JSONObject) call, so stores parsed
     * earlier also report the latest path.
     */
    private static String LogoAndFacePhotoPath;
    private String PhotoPath;
    private String Detail;//详细介绍
    private String IsMPC;//是否是逗会 1 是 其他 否
    /**
     * Gives the unknown marker for text with a non-digit and no dot, and returns an empty string
     * unchanged after logging it. Otherwise it divides by 1000 and formats with two decimals plus
     * "km"; for example, "2500" gives 2.5, printed as "2.50km".
     */
    public String getDistance() {
        String toString = "";
        if (!isNumeric(Distance)) {
            return "未知";
        }
        if (Distance == null || "".equals(Distance)) {
            LogUtil.log("abs", Distance + "   ");
            return Distance;
        } else {
            DecimalFormat fnum = new DecimalFormat("###.00");
            double temp = Double.parseDouble(Distance) / 1000;
            // ###.00 prints no integer digit below one, so "800" gives 0.8, formatted as ".80",
            // and a zero is prefixed to make "0.80km".
            if (temp < 1) {
                toString = "0" + fnum.format(temp) + "km";
            } else {
                toString = fnum.format(temp) + "km";
            }
        }
        return toString;
    }

    /**
     * Same rule as in Customer: text of digits only, including the empty string, or any text
     * containing a dot counts as numeric.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches() || str.contains(".")) {
            return true;
        }

        return false;
    }

    public void setDistance(String distance) {
        this.Distance = distance;
    }

    public String getIsMPC() {
        return IsMPC;
    }

    public void setIsMPC(String isMPC) {
        IsMPC = isMPC;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getFacePhoto() {
        return FacePhoto;
    }

    public void setFacePhoto(String facePhoto) {
        FacePhoto = facePhoto;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    /**
     * A null object leaves all fields null. listPhoto is set only when Photoes is an array and
     * otherwise stays null.
     */
    public HomeRecommendStore(JSONObject json) {
        if (json != null) {
            TypeName = json.optString("TypeName");
            Discount = json.optString("Discount");
            Coupon = json.optString("Coupon");
            ReturnCredit = json.optString("ReturnCredit");
            SoloCreditPercent = json.optString("SoloCreditPercent");
            Logo = json.optString("Logo");
            Intro = json.optString("Intro");
            CustomerName = json.optString("CustomerName");
            Distance = json.optString("Distance");
            CustomerID = json.optString("CustomerID");
            FacePhoto = json.optString("FacePhoto");
            PhotoPath = json.optString("PhotoPath");
            IsMPC = json.optString("IsMPC");
            // When StringUtil.isEmpty reports IsMPC empty, it is stored as "0", so getIsMPC then
            // gives "0" rather than an empty string.
            if (StringUtil.isEmpty(IsMPC)) {
                IsMPC = "0";
            }
            JSONArray photoes = json.optJSONArray("Photoes");
            if (photoes != null) {
                List<String> photos = new ArrayList<String>();
                for (int i = 0; i < photoes.length(); i++) {
                    photos.add(photoes.optString(i));
                }
                setListPhoto(photos);
            }
        }
    }

    /**
     * Sets the shared LogoAndFacePhotoPath before parsing "list". Callers that need the path must
     * use this overload. A null object gives null and leaves the path as it was.
     */
    public static List<HomeRecommendStore> getList(JSONObject data) {
        if (data == null) {
            return null;
        }
        LogoAndFacePhotoPath = data.optString("LogoAndFacePhotoPath");
        return getList(data.optJSONArray("list"));
    }

    /**
     * Returns null for a null or empty array, and neither reads nor changes the shared path.
     */
    public static List<HomeRecommendStore> getList(JSONArray jsonArray) {
        List<HomeRecommendStore> list = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            list = new ArrayList<HomeRecommendStore>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                list.add(new HomeRecommendStore(json));
            }
        }
        return list;
    }

    /**
     * Leaves the shared path untouched. A missing "list" key makes get throw JSONException, which
     * is printed, and the preset empty list is returned. An empty array instead yields null from
     * getList, so callers get an empty list in one case and null in the other.
     */
    public static List<HomeRecommendStore> getListAll(JSONObject data) {
        if (data == null) {
            return null;
        }
        List<HomeRecommendStore> list = new ArrayList<HomeRecommendStore>();
        try {
            JSONArray jsonArray = (JSONArray) data.get("list");
            list = getList(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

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
        this.Coupon = coupon;
    }

    public String getReturnCredit() {
        return ReturnCredit;
    }

    public void setReturnCredit(String returnCredit) {
        this.ReturnCredit = returnCredit;
    }

    public String getSoloCreditPercent() {
        return SoloCreditPercent;
    }

    public void setSoloCreditPercent(String soloCreditPercent) {
        SoloCreditPercent = soloCreditPercent;
    }

    public List<String> getListPhoto() {
        return listPhoto;
    }

    public void setListPhoto(List<String> listPhoto) {
        this.listPhoto = listPhoto;
    }

    public String getLogoAndFacePhotoPath() {
        return LogoAndFacePhotoPath;
    }

    /**
     * Writes the static field, so the new path applies to every instance at once.
     */
    public void setLogoAndFacePhotoPath(String logoAndFacePhotoPath) {
        LogoAndFacePhotoPath = logoAndFacePhotoPath;
    }
}
