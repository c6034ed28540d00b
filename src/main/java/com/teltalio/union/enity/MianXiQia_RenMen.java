/*
 * Holds a record of 24 string fields: names, location parts, coordinates, distance, type, photos,
 * discount and credit values, and a phone number. Each field has a plain setter and getter, and
 * toString prints all of them. The class has no JSON parser, so instances are filled only through
 * the setters. It does not implement Serializable, so ObjectOutputStream rejects it with
 * NotSerializableException.
 */
package com.teltalio.union.enity;

public class MianXiQia_RenMen {
    /**
     * Every field is a String, including numeric-looking ones such as ReturnCredit, Discount and
     * SoloCreditPercent. No conversion or format check happens here, so callers parse them before
     * any arithmetic.
     */
    private String ReturnCredit;
    private String Street;
    private String Logo;
    /**
     * Stored exactly as given. This class fixes no unit or numeric form for the distance.
     */
    private String Distance;
    private String Area;
    private String TypeName;
    private String ShowType;
    private String CustomerName;
    private String TypeID;
    private String PhotoPath;
    private String City;
    private String Provice;
    private String FacePhoto;
    private String Detail;
    private String CommercialTime;
    private String CustomerID;
    private String Coupon;
    /**
     * Coordinates are kept as text. Converting them, for example Double.parseDouble("31.2"), is
     * left to callers, and that call throws NumberFormatException on "" or non-numeric text.
     */
    private String Latitude;
    private String SoloCreditPercent;
    private String Discount;
    private String Longitude;
    private String Intro;
    private String Addr;
    /**
     * toString includes this value, so logging the object writes the phone number out with
     * everything else.
     */
    private String MobilePhone;

    /**
     * Builds a single line of all 24 fields in declaration order. String concatenation prints
     * unset fields as "null", not "".
     */
    @Override
    public String toString() {
        return "MianXiQia_RenMen{" +
                "ReturnCredit='" + ReturnCredit + '\'' +
                ", Street='" + Street + '\'' +
                ", Logo='" + Logo + '\'' +
                ", Distance='" + Distance + '\'' +
                ", Area='" + Area + '\'' +
                ", TypeName='" + TypeName + '\'' +
                ", ShowType='" + ShowType + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", TypeID='" + TypeID + '\'' +
                ", PhotoPath='" + PhotoPath + '\'' +
                ", City='" + City + '\'' +
                ", Provice='" + Provice + '\'' +
                ", FacePhoto='" + FacePhoto + '\'' +
                ", Detail='" + Detail + '\'' +
                ", CommercialTime='" + CommercialTime + '\'' +
                ", CustomerID='" + CustomerID + '\'' +
                ", Coupon='" + Coupon + '\'' +
                ", Latitude='" + Latitude + '\'' +
                ", SoloCreditPercent='" + SoloCreditPercent + '\'' +
                ", Discount='" + Discount + '\'' +
                ", Longitude='" + Longitude + '\'' +
                ", Intro='" + Intro + '\'' +
                ", Addr='" + Addr + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                '}';
    }

    /**
     * The assignment needs no "this." because the lowercase parameter does not hide the
     * capitalized field. If a parameter were renamed to match its field exactly, the line would
     * assign the parameter to itself and the field would stay unchanged. The same rule applies to
     * every setter below.
     */
    public void setReturnCredit(String returnCredit) {
        ReturnCredit = returnCredit;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public void setArea(String area) {
        Area = area;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public void setShowType(String showType) {
        ShowType = showType;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setProvice(String provice) {
        Provice = provice;
    }

    public void setFacePhoto(String facePhoto) {
        FacePhoto = facePhoto;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public void setCommercialTime(String commercialTime) {
        CommercialTime = commercialTime;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCoupon(String coupon) {
        Coupon = coupon;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setSoloCreditPercent(String soloCreditPercent) {
        SoloCreditPercent = soloCreditPercent;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    /**
     * The getters return the stored strings unchanged. Fields never set return null, since nothing
     * here gives defaults.
     */
    public String getReturnCredit() {
        return ReturnCredit;
    }

    public String getStreet() {
        return Street;
    }

    public String getLogo() {
        return Logo;
    }

    public String getDistance() {
        return Distance;
    }

    public String getArea() {
        return Area;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getShowType() {
        return ShowType;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getTypeID() {
        return TypeID;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getCity() {
        return City;
    }

    public String getProvice() {
        return Provice;
    }

    public String getFacePhoto() {
        return FacePhoto;
    }

    public String getDetail() {
        return Detail;
    }

    public String getCommercialTime() {
        return CommercialTime;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCoupon() {
        return Coupon;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getSoloCreditPercent() {
        return SoloCreditPercent;
    }

    public String getDiscount() {
        return Discount;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getIntro() {
        return Intro;
    }

    public String getAddr() {
        return Addr;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }
}
