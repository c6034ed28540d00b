/*
 * Holds seven flag and status values from JSON as strings, with a setter and a getter for each and
 * a toString that prints all seven. The single-object parser writes the fields directly. The array
 * parser maps it over each element and drops elements that are not objects.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MianXiQia_Register_InFO implements Serializable {
    /**
     * All seven values stay raw strings. Nothing here converts them to booleans or checks their
     * contents, so callers compare the strings themselves.
     */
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

    /**
     * realNamePayFlag is read by the parser and printed by toString like the other six fields.
     */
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
     * Null input gives null. Each value comes from optString, so a missing key becomes "" and no
     * field of the result is null.
     */
    public static MianXiQia_Register_InFO onParseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MianXiQia_Register_InFO info = new MianXiQia_Register_InFO();
        info.promotionRelationFlag = json.optString("promotionRelationFlag");
        info.authFlag = json.optString("authFlag");
        info.authStatus = json.optString("authStatus");
        info.bindBankCardFlag = json.optString("bindBankCardFlag");
        info.setPasswordFlag = json.optString("setPasswordFlag");
        info.openAccountFlag = json.optString("openAccountFlag");
        info.openAccountFlag = json.optString("openAccountFlag");
        info.realNamePayFlag = json.optString("realNamePayFlag");
        return info;
    }

    /**
     * Returns null for null or empty input instead of an empty list. For [{...}, "x"],
     * optJSONObject gives null for the string, the single parser returns null and the element is
     * dropped, leaving one item.
     */
    public static List<MianXiQia_Register_InFO> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<MianXiQia_Register_InFO> infos = new ArrayList<MianXiQia_Register_InFO>();
        for (int i = 0; i < jsonArray.length(); i++) {
            MianXiQia_Register_InFO info = onParseResponse(jsonArray.optJSONObject(i));
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }
}
