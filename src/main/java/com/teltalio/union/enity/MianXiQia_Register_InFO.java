package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registration state flags, each kept as the raw string from the response.
 */
public class MianXiQia_Register_InFO implements Serializable {
    private String promotionRelationFlag;
    private String authFlag;
    private String authStatus;
    private String bindBankCardFlag;
    private String setPasswordFlag;
    private String openAccountFlag;
    private String realNamePayFlag;

    @Override
    public String toString() {
        return "MianXiQia_Register_InFO{" +
                "promotionRelationFlag='" + promotionRelationFlag + '\'' +
                ", authFlag='" + authFlag + '\'' +
                ", authStatus='" + authStatus + '\'' +
                ", bindBankCardFlag='" + bindBankCardFlag + '\'' +
                ", setPasswordFlag='" + setPasswordFlag + '\'' +
                ", openAccountFlag='" + openAccountFlag + '\'' +
                ", realNamePayFlag='" + realNamePayFlag + '\'' +
                '}';
    }

    public void setRealNamePayFlag(String realNamePayFlag) {
        this.realNamePayFlag = realNamePayFlag;
    }

    public String getRealNamePayFlag() {
        return realNamePayFlag;
    }

    public void setPromotionRelationFlag(String promotionRelationFlag) {
        this.promotionRelationFlag = promotionRelationFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setBindBankCardFlag(String bindBankCardFlag) {
        this.bindBankCardFlag = bindBankCardFlag;
    }

    public void setSetPasswordFlag(String setPasswordFlag) {
        this.setPasswordFlag = setPasswordFlag;
    }

    public void setOpenAccountFlag(String openAccountFlag) {
        this.openAccountFlag = openAccountFlag;
    }

    public String getPromotionRelationFlag() {
        return promotionRelationFlag;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getBindBankCardFlag() {
        return bindBankCardFlag;
    }

    public String getSetPasswordFlag() {
        return setPasswordFlag;
    }

    public String getOpenAccountFlag() {
        return openAccountFlag;
    }

    /**
     * A missing key becomes "" through optString, so callers comparing flags should expect "" as
     * well as a real value.
     */
    public static MianXiQia_Register_InFO onParseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MianXiQia_Register_InFO bankCard = new MianXiQia_Register_InFO();
        bankCard.promotionRelationFlag = json.optString("promotionRelationFlag");
        bankCard.authFlag = json.optString("authFlag");
        bankCard.authStatus = json.optString("authStatus");
        bankCard.bindBankCardFlag = json.optString("bindBankCardFlag");
        bankCard.setPasswordFlag = json.optString("setPasswordFlag");
        bankCard.openAccountFlag = json.optString("openAccountFlag");
        // Reads openAccountFlag a second time; the result is the same as the line above.
        bankCard.openAccountFlag = json.optString("openAccountFlag");
        bankCard.realNamePayFlag = json.optString("realNamePayFlag");
        return bankCard;
    }

    /**
     * Returns null for a null or empty array; non-object entries are dropped.
     */
    public static List<MianXiQia_Register_InFO> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<MianXiQia_Register_InFO> bankCardList = new ArrayList<MianXiQia_Register_InFO>();
        for (int i = 0; i < jsonArray.length(); i++) {
            MianXiQia_Register_InFO bankCard = onParseResponse(jsonArray.optJSONObject(i));
            if (bankCard != null) {
                bankCardList.add(bankCard);
            }
        }
        return bankCardList;
    }
}
