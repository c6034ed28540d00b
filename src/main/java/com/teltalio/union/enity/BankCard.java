/*
 * Holds a bound bank card's holder, contact, identity, location, branch and account details as
 * strings read from server JSON. The array parser passes each element to the object parser and
 * keeps the non-null results. After parsing, the fields are reached only through getters and
 * setters that store and return values without checks. Every field is a String, so default Java
 * serialization covers the whole object when it is passed as Serializable.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡实体
 */
public class BankCard implements Serializable {
    private String id;    //	Id
    private String cardHolder;    //	持卡人
    private String mobilePhone;    //	移动电话
    private String IDs;    //	证件号
    private String province;    //	省份
    private String city;    //	城市
    private String zhiHang;    //	支行行号
    private String fenHang;    //	分行行号
    private String bankName;    //	所属银行名称
    private String bankCard;    //	银行卡号
    private String bankCode;    //	银行编码
    private String accountType;    //	账户类型
    private String status;//审核状态
    private String NetSite;//所属银行网点
    private String togetherLineNumber;//所属地区联行号
    public void setTogetherLineNumber(String togetherLineNumber) {
        this.togetherLineNumber = togetherLineNumber;
    }

    public String getTogetherLineNumber() {
        return togetherLineNumber;
    }

    /**
     * Joins each field name with its current value in one line; a null field prints as the text
     * null.
     */
    @Override
    public String toString() {
        return "BankCard{" +
                "id='" + id + '\'' +
                ", cardHolder='" + cardHolder + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", IDs='" + IDs + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", zhiHang='" + zhiHang + '\'' +
                ", fenHang='" + fenHang + '\'' +
                ", bankName='" + bankName + '\'' +
                ", NetSite='" + NetSite + '\'' +
                ", bankCard='" + bankCard + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", accountType='" + accountType + '\'' +
                ", status='" + status + '\'' +
                '}';
    }


    public void setNetSite(String netSite) {
        NetSite = netSite;
    }

    public String getNetSite() {
        return NetSite;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Reads each field from the key of the same name, for example "bankCard" into bankCard and
     * "NetSite" into NetSite, so a renamed field must keep its JSON key in step. A missing key
     * becomes "" rather than null, so a parsed card never holds null fields; a null object returns
     * null.
     */
    public static BankCard onParseResponse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        BankCard bankCard = new BankCard();
        bankCard.id = jsonObject.optString("id");
        bankCard.cardHolder = jsonObject.optString("cardHolder");
        bankCard.mobilePhone = jsonObject.optString("mobilePhone");
        bankCard.IDs = jsonObject.optString("IDs");
        bankCard.province = jsonObject.optString("province");
        bankCard.city = jsonObject.optString("city");
        bankCard.zhiHang = jsonObject.optString("zhiHang");
        bankCard.fenHang = jsonObject.optString("fenHang");
        bankCard.bankName = jsonObject.optString("bankName");
        bankCard.bankCard = jsonObject.optString("bankCard");
        bankCard.bankCode = jsonObject.optString("bankCode");
        bankCard.accountType = jsonObject.optString("accountType");
        // The review state is stored exactly as the server sends it; no mapping to a fixed set of
        // values is done here.
        bankCard.status = jsonObject.optString("status");
        bankCard.NetSite = jsonObject.optString("NetSite");
        bankCard.togetherLineNumber = jsonObject.optString("togetherLineNumber");

        return bankCard;
    }

    /**
     * Returns null, not an empty list, for a null or zero-length array. Elements that are not
     * objects come back null from optJSONObject and are dropped, so the result can be shorter than
     * the array: three elements with one number among them give a list of two.
     */
    public static List<BankCard> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;
        List<BankCard> bankCards = new ArrayList<BankCard>();
        BankCard bankCard;
        for (int i = 0; i < jsonArray.length(); i++) {
            bankCard = onParseResponse(jsonArray.optJSONObject(i));
            if (bankCard != null)
                bankCards.add(bankCard);
        }
        return bankCards;
    }

    /**
     * Id
     */
    public String getId() {
        return id;
    }

    /**
     * Id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 持卡人
     */
    public String getCardHolder() {
        return cardHolder;
    }

    /**
     * 持卡人
     */
    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    /**
     * 移动电话
     */
    public String getMobilePhone() {
        return mobilePhone;
    }

    /**
     * 移动电话
     */
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * 证件号
     */
    public String getIDs() {
        return IDs;
    }

    /**
     * 证件号
     */
    public void setIDs(String iDs) {
        // The parameter iDs is stored into the field IDs; no this qualifier is needed because the
        // two names differ in case.
        IDs = iDs;
    }

    /**
     * 省份
     */
    public String getProvince() {
        return province;
    }

    /**
     * 省份
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 城市
     */
    public String getCity() {
        return city;
    }

    /**
     * 城市
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 支行行号
     */
    public String getZhiHang() {
        return zhiHang;
    }

    /**
     * 支行行号
     */
    public void setZhiHang(String zhiHang) {
        this.zhiHang = zhiHang;
    }

    /**
     * 分行行号
     */
    public String getFenHang() {
        return fenHang;
    }

    /**
     * 分行行号
     */
    public void setFenHang(String fenHang) {
        this.fenHang = fenHang;
    }

    /**
     * 所属银行名称
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * 所属银行名称
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * 银行卡号
     */
    public String getBankCard() {
        return bankCard;
    }

    /**
     * 银行卡号
     */
    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    /**
     * 银行编码
     */
    public String getBankCode() {
        return bankCode;
    }

    /**
     * 银行编码
     */
    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * 账户类型
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * 账户类型
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
