/*
 * Holds one store's details parsed from a JSON response and formats its distance for display.
 * onResponse walks the "list" array of an envelope object and builds each entry with
 * onParseResponse. It then stamps every entry with the envelope's LogoAndFacePhotoPath, so all
 * stores from one response carry the same path. Keys missing from the payload become empty strings
 * through optString, and a missing ShowType becomes 0. getDistance relies on isNumeric to choose
 * between an unknown marker, the raw empty value and a kilometre string.
 */
package com.teltalio.model;

import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Customer implements Serializable {
    private String customerId;//CustomerID 店铺ID
    private String customerName;//CustomerName/DisplayName 店铺名称
    private int showType;//ShowType 显示类型
    private String provice;//Provice 省份
    private String city;//City 城市
    private String addr;//Addr 地址
    private String distance;//Distance 距离
    private String latitude;//Latitude 纬度
    private String longitude;//Longitude 经度
    private String coupon;//Coupon 首笔优惠
    private String returnCredit;//ReturnCredit 全额返积分率
    private String email;//Email
    private String mobilePhone;//MobilePhone 手机
    private String tel;//Tel 电话
    private String commercialTime;//CommercialTime 经营时间
    private String facePhoto;//FacePhoto
    private String logo;
    private String typeId;//TypeID 类型
    private String intro;//Intro 简介
    private String detail;//Detail 详细介绍
    private String userId;
    private String Area;
    private String SoloCreditPercent;
    private String TypeName;//消费分类
    private String Discount;
    private String PhotoPath;//logo图片保存路径
    /**
     * onParseResponse fills this per item, and onResponse then overwrites it with the value from
     * the enclosing object.
     */
    private String LogoAndFacePhotoPath;//贵宾,门头、logo图存放的路径
    private String LogoAndFacePath;
    /**
     * After onParseResponse this is the same list object as photoes, so a change made through
     * either getter shows in both. Both are null when the payload has no Photoes array.
     */
    private List<String> listPhoto;

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public List<String> getListPhoto() {
        return listPhoto;
    }

    public void setListPhoto(List<String> listPhoto) {
        this.listPhoto = listPhoto;
    }

    private List<String> photoes;

    public Customer() {
    }

    /**
     * Returns null for a null object. Otherwise each field comes from its key, with DisplayName
     * preferred over CustomerName and CashCreditPercent used when ReturnCredit is absent. has()
     * only checks that a key is present, so a DisplayName holding an empty string still wins over
     * CustomerName.
     */
    public static Customer onParseResponse(JSONObject data) {
        if (data == null) {
            return null;
        }
        Customer item = new Customer();
        item.addr = data.optString("Addr");
        item.city = data.optString("City");
        item.Area = data.optString("Area");
        item.commercialTime = data.optString("CommercialTime");
        item.coupon = data.optString("Coupon");
        item.customerId = data.optString("CustomerID");
        if (data.has("DisplayName")) {
            item.customerName = data.optString("DisplayName");
        } else {
            item.customerName = data.optString("CustomerName");
        }
        item.detail = data.optString("Detail");
        item.distance = data.optString("Distance");
        item.email = data.optString("Email");
        item.facePhoto = data.optString("FacePhoto");
        item.intro = data.optString("Intro");
        item.logo = data.optString("Logo");
        item.typeId = data.optString("TypeID");
        item.latitude = data.optString("Latitude");
        item.longitude = data.optString("Longitude");
        item.provice = data.optString("Provice");
        item.showType = data.optInt("ShowType");
        item.mobilePhone = data.optString("MobilePhone");
        if (data.has("ReturnCredit")) {
            item.returnCredit = data.optString("ReturnCredit");
        } else {
            item.returnCredit = data.optString("CashCreditPercent");
        }
        if (data.has("SoloCreditPercent")) {
            item.SoloCreditPercent = data.optString("SoloCreditPercent");
        } else {
            item.SoloCreditPercent = data.optString("SoloCreditPercent");
        }
        item.tel = data.optString("Tel");
        item.TypeName = data.optString("TypeName");
        item.Discount = data.optString("Discount");
        item.PhotoPath = data.optString("PhotoPath");
        // The item was just created, so this field is still null here and the value is read from
        // data; onResponse may replace it afterwards.
        if (item.LogoAndFacePhotoPath != null && item.LogoAndFacePhotoPath.length() >0) {
            ;
        } else {
            item.LogoAndFacePhotoPath = data.optString("LogoAndFacePhotoPath");
        }
        // When Photoes is absent or not an array, photoes stays null rather than becoming an empty
        // list.
        JSONArray photoes = data.optJSONArray("Photoes");
        if (photoes != null) {
            item.photoes = new ArrayList<String>();
            for (int i = 0; i < photoes.length(); i++) {
                String photo = photoes.optString(i);
                item.photoes.add(photo);
            }
        }
        item.setListPhoto(item.photoes);
        return item;
    }

    /**
     * Forwards unchanged to onResponse and returns its result.
     */
    public static List<Customer> onParse(JSONObject data) {
        return onResponse(data);
    }


    /**
     * Expects a non-null envelope, since its first step calls optJSONArray on it. Returns null,
     * not an empty list, when "list" is absent or empty. Entries that are not JSON objects are
     * skipped, because onParseResponse returns null for them.
     */
    public static List<Customer> onResponse(JSONObject data) {
        List<Customer> customers = null;
        JSONArray list = data.optJSONArray("list");
        if (list != null && list.length() > 0) {
            customers = new ArrayList<Customer>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                Customer item = onParseResponse(json);
                if (item != null) {
                    // The envelope's path replaces whatever the entry itself carried. If the
                    // envelope lacks the key, this writes an empty string.
                    item.LogoAndFacePhotoPath = data.optString("LogoAndFacePhotoPath");
                    customers.add(item);
                }
            }
        }
        return customers;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getSoloCreditPercent() {
        return SoloCreditPercent;
    }

    public void setSoloCreditPercent(String soloCreditPercent) {
        SoloCreditPercent = soloCreditPercent;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhotoes(List<String> photoes) {
        this.photoes = photoes;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Gives the unknown marker for text containing a non-digit and no dot. An empty string passes
     * isNumeric and is logged and returned as is. Anything else is divided by 1000 and formatted
     * with two decimals plus "km". For example, "1500" gives 1.5, which prints as "1.50km".
     */
    public String getDistance() {
        String toString = "";
        if (!isNumeric(distance)) {
            return "未知";
        }
        if (distance == null || "".equals(distance)) {
            LogUtil.log("abs", distance + "   ");
            return distance;
        } else {
            DecimalFormat fnum = new DecimalFormat("###.00");
            double temp = Double.parseDouble(distance) / 1000;
            // The pattern ###.00 prints no integer digit below one: "350" gives 0.35, formatted as
            // ".35", so a zero is prefixed to make "0.35km".
            if (temp < 1) {
                toString = "0" + fnum.format(temp) + "km";
            } else {
                toString = fnum.format(temp) + "km";
            }
        }
        return toString;
    }

    /**
     * Accepts text made only of digits, including the empty string because the pattern allows zero
     * digits, and any text containing a dot, such as "12.5". "-3" is rejected, since it has a
     * minus sign and no dot.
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
        this.distance = distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getReturnCredit() {
        return returnCredit;
    }

    public void setReturnCredit(String returnCredit) {
        this.returnCredit = returnCredit;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCommercialTime() {
        return commercialTime;
    }

    public void setCommercialTime(String commercialTime) {
        this.commercialTime = commercialTime;
    }

    public String getFacePhoto() {
        return facePhoto;
    }

    public void setFacePhoto(String facePhoto) {
        this.facePhoto = facePhoto;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<String> getPhotoes() {
        return photoes;
    }

    public String getLogoAndFacePhotoPath() {
        return LogoAndFacePhotoPath;
    }

    public void setLogoAndFacePhotoPath(String logoAndFacePhotoPath) {
        LogoAndFacePhotoPath = logoAndFacePhotoPath;
    }

    public String getLogoAndFacePath() {
        return LogoAndFacePath;
    }

    public void setLogoAndFacePath(String logoAndFacePath) {
        LogoAndFacePath = logoAndFacePath;
    }
}
