/*
 * Holds eight string values read from JSON, plus three typed lists, each with a setter and a
 * getter. The JSONObject parser fills the eight strings, and the three lists are set only through
 * their setters. toString prints all eleven fields. The array parser returns null for null or
 * empty input.
 */
package com.teltalio.union.enity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MianXiQia_Info implements Serializable {
    private String userName;
    private String cardNo;
    private String creditScore;
    private String myPromotionNum;
    private String supportMineNum;
    /**
     * These list fields are named exactly like their element types. Java resolves a bare name in
     * an expression to the field before the type, so the setters and getters below refer to the
     * fields.
     */
    private List<profitInfoBean> ProfitInfoBean;
    private String supportFlag;
    private String cardLevel;
    private String cardStatus;

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setSupportFlag(String supportFlag) {
        this.supportFlag = supportFlag;
    }

    public String getSupportFlag() {
        return supportFlag;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes to that
     * list show through the getter.
     */
    public void setProfitInfoBean(List<profitInfoBean> profitInfoBean) {
        ProfitInfoBean = profitInfoBean;
    }

    /**
     * Assigns to the field CreditQuotaBean, not the type of the same name, because a variable name
     * takes precedence over a type name in an expression.
     */
    public void setCreditQuotaBean(List<CreditQuotaBean> creditQuotaBean) {
        CreditQuotaBean = creditQuotaBean;
    }

    /**
     * Same rule as the other list setters: the capitalized name refers to the field, and the list
     * is stored by reference.
     */
    public void setTakeOutInfoBean(List<takeOutInfoBean> takeOutInfoBean) {
        TakeOutInfoBean = takeOutInfoBean;
    }

    private List<CreditQuotaBean> CreditQuotaBean;
    private List<takeOutInfoBean> TakeOutInfoBean;

    public List<CreditQuotaBean> getCreditQuotaBean() {
        return CreditQuotaBean;
    }

    public List<takeOutInfoBean> getTakeOutInfoBean() {
        return TakeOutInfoBean;
    }

    public List<profitInfoBean> getProfitInfoBean() {
        return ProfitInfoBean;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    /**
     * String concatenation prints each null list or field as "null", so this works on a freshly
     * parsed object whose lists are unset.
     */
    @Override
    public String toString() {
        return "MianXiQia_Info{" +
                "userName='" + userName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", creditScore='" + creditScore + '\'' +
                ", myPromotionNum='" + myPromotionNum + '\'' +
                ", supportMineNum='" + supportMineNum + '\'' +
                ", ProfitInfoBean=" + ProfitInfoBean +
                ", supportFlag='" + supportFlag + '\'' +
                ", cardLevel='" + cardLevel + '\'' +
                ", cardStatus='" + cardStatus + '\'' +
                ", CreditQuotaBean=" + CreditQuotaBean +
                ", TakeOutInfoBean=" + TakeOutInfoBean +
                '}';
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCreditScore(String creditScore) {
        this.creditScore = creditScore;
    }

    public void setMyPromotionNum(String myPromotionNum) {
        this.myPromotionNum = myPromotionNum;
    }

    public void setSupportMineNum(String supportMineNum) {
        this.supportMineNum = supportMineNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCreditScore() {
        return creditScore;
    }

    public String getMyPromotionNum() {
        return myPromotionNum;
    }

    public String getSupportMineNum() {
        return supportMineNum;
    }

    /**
     * Fields are read straight into the object, so the setter calls below only store the same
     * values again. The three lists stay null. Every call writes a short note to the log,
     * without any field values.
     */
    public static MianXiQia_Info onParseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MianXiQia_Info info = new MianXiQia_Info();
        // optString returns "" for a missing key, so all eight string fields are non-null after
        // parsing, even for {}.
        info.userName = json.optString("userName");
        info.cardStatus = json.optString("cardStatus");
        info.cardNo = json.optString("cardNo");
        info.creditScore = json.optString("creditScore");
        info.myPromotionNum = json.optString("myPromotionNum");
        info.supportMineNum = json.optString("supportMineNum");
        info.supportFlag = json.optString("supportFlag");
        info.cardLevel = json.optString("cardLevel");

        info.setSupportFlag(info.supportFlag);
        info.setUserName(info.userName);
        info.setCardNo(info.cardNo);
        info.setCreditScore(info.creditScore);
        info.setMyPromotionNum(info.myPromotionNum);
        info.setSupportMineNum(info.supportMineNum);
        Log.i("assd", "ba parsed");
        return info;
    }

    /**
     * A null or empty array gives null, so callers must check for null before iterating.
     */
    public static List<MianXiQia_Info> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<MianXiQia_Info> infos = new ArrayList<MianXiQia_Info>();
        return infos;
    }


}
