/*
 * Turns a JSON string into a transfer snapshot holding an available amount, rate details and a
 * list of risk rules. onParseResponse handles the raw text, and the constructor maps the fields of
 * an already parsed object.
 */
package com.teltalio.union.enity;

import com.teltalio.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class TransferInfo {

    private Double AbleMoney;
    private RateInfo rateInfo;
    private List<RiskRule> riskRules;

    public static TransferInfo onParseResponse(String str){
        // Null or empty input returns null without trying to parse.
        if(StringUtil.isEmpty(str)){
            return null;
        }
        try {
            JSONObject json = new JSONObject(str);
            if(json == null){
                return null;
            }
            return new TransferInfo(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public TransferInfo(JSONObject json){
        // A missing AbleMoney key gives 0 rather than null.
        AbleMoney = json.optDouble("AbleMoney", 0);
        rateInfo = new RateInfo(json.optJSONObject("RateInfo"));
        riskRules = RiskRule.onParse(json.optJSONObject("RiskRule"));
    }

    public Double getAbleMoney() {
        return AbleMoney;
    }

    public void setAbleMoney(Double ableMoney) {
        AbleMoney = ableMoney;
    }

    public List<RiskRule> getRiskRule() {
        return riskRules;
    }

    public RateInfo getRateInfo() {
        return rateInfo;
    }

    public void setRateInfo(RateInfo rateInfo) {
        this.rateInfo = rateInfo;
    }

}
