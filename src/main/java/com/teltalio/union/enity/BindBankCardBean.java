/*
 * Wraps a bank card number and a business type for card binding, parsed from the "bankCardNo" and
 * "businessType" keys. The array parser reuses the object parser on each element and keeps the
 * non-null results, and toString prints both fields.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定银行卡实体
 */
public class BindBankCardBean implements Serializable {
    private String bankCardNo;
    private String businessType;

    @Override
    public String toString() {
        return "BindBankCardBean{" +
                "bankCardNo='" + bankCardNo + '\'' +
                ", businessType='" + businessType + '\'' +
                '}';
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Returns null for a null object; absent keys give "" from optString, so a parsed bean never
     * holds null fields.
     */
    public static BindBankCardBean onParseResponse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        BindBankCardBean bankCard = new BindBankCardBean();
        bankCard.bankCardNo = jsonObject.optString("bankCardNo");
        bankCard.businessType = jsonObject.optString("businessType");
        return bankCard;
    }

    /**
     * A null or empty array yields null rather than an empty list, and elements that are not
     * objects are skipped.
     */
    public static List<BindBankCardBean> onParseResponse(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;
        List<BindBankCardBean> bankCards = new ArrayList<BindBankCardBean>();
        BindBankCardBean bankCard;
        for (int i = 0; i < jsonArray.length(); i++) {
            bankCard = onParseResponse(jsonArray.optJSONObject(i));
            if (bankCard != null)
                bankCards.add(bankCard);
        }
        return bankCards;
    }

}
