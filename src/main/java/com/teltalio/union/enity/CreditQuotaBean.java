/*
 * Reads credit quota figures from a JSON reply into a serializable bean whose amounts are stored
 * as strings with two decimals. The object parser pulls the nested "creditQuotaBean" object,
 * converts each amount to a double, and formats it back through doubleToString before storing it.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditQuotaBean implements Serializable {

    private String leaveCreditQuota;
    private String payBackCreditQuota;
    private String usedCreditQuota;
    private String totalCreditQuota;
    private String thirdCreditQuota;

    /**
     * Copied as the raw JSON string and never reformatted, unlike the amounts.
     */
    private String quotaRatio;

    public void setQuotaRatio(String quotaRatio) {
        this.quotaRatio = quotaRatio;
    }

    public String getQuotaRatio() {
        return quotaRatio;
    }

    public void setThirdCreditQuota(String thirdCreditQuota) {
        this.thirdCreditQuota = thirdCreditQuota;
    }

    public String getThirdCreditQuota() {
        return thirdCreditQuota;
    }

    public void setLeaveCreditQuota(String leaveCreditQuota) {
        this.leaveCreditQuota = leaveCreditQuota;
    }

    public void setPayBackCreditQuota(String payBackCreditQuota) {
        this.payBackCreditQuota = payBackCreditQuota;
    }

    public void setUsedCreditQuota(String usedCreditQuota) {
        this.usedCreditQuota = usedCreditQuota;
    }

    public void setTotalCreditQuota(String totalCreditQuota) {
        this.totalCreditQuota = totalCreditQuota;
    }

    public String getLeaveCreditQuota() {
        return leaveCreditQuota;
    }

    public String getPayBackCreditQuota() {
        return payBackCreditQuota;
    }

    public String getUsedCreditQuota() {
        return usedCreditQuota;
    }

    public String getTotalCreditQuota() {
        return totalCreditQuota;
    }

    /**
     * quotaRatio is left out of this text form.
     */
    @Override
    public String toString() {
        return "CreditQuotaBean{" + "leaveCreditQuota='" + leaveCreditQuota
                + '\'' + ", payBackCreditQuota='" + payBackCreditQuota + '\''
                + ", usedCreditQuota='" + usedCreditQuota + '\''
                + ", totalCreditQuota='" + totalCreditQuota + '\''
                + ", thirdCreditQuota='" + thirdCreditQuota + '\'' + '}';
    }

    /**
     * Returns null for null input, but a missing "creditQuotaBean" key makes getJSONObject throw
     * JSONException to the caller.
     */
    public static CreditQuotaBean onParseResponse(JSONObject json)
            throws JSONException {
        if (json == null)
            return null;

        JSONObject quotaInfo = null;

        quotaInfo = json.getJSONObject("creditQuotaBean");
        CreditQuotaBean quota = new CreditQuotaBean();

        double leaveCreditQuota = 0.0;
        double payBackCreditQuota = 0;
        double usedCreditQuota = 0.0;
        double totalCreditQuota = 0.0;
        double thirdCreditQuota = 0.0;
        // These four amounts are required: an absent key yields "" from optString, and
        // Double.valueOf then throws NumberFormatException, which is not caught here.
        leaveCreditQuota = Double.valueOf((quotaInfo
                .optString("leaveCreditQuota")));
        payBackCreditQuota = Double.valueOf(quotaInfo
                .optString("payBackCreditQuota"));
        usedCreditQuota = Double.valueOf(quotaInfo
                .optString("usedCreditQuota"));
        totalCreditQuota = Double.valueOf(quotaInfo
                .optString("totalCreditQuota"));
        // Unlike the others, a missing or unparsable third amount is ignored and keeps its 0.0
        // default, so it is stored as "0.00".
        try {
            thirdCreditQuota = Double.valueOf((quotaInfo
                    .optString("thirdCreditQuota")));
        } catch (Exception e) {
        }
        String quotaRatio = quotaInfo.optString("quotaRatio");
        // Each amount passes through a double, so a JSON value such as "100" is stored as
        // "100.00".
        quota.setLeaveCreditQuota(doubleToString(leaveCreditQuota));
        quota.setPayBackCreditQuota(doubleToString(payBackCreditQuota));
        quota.setUsedCreditQuota(doubleToString(usedCreditQuota));
        quota.setTotalCreditQuota(doubleToString(totalCreditQuota));
        quota.setThirdCreditQuota(doubleToString(thirdCreditQuota));
        quota.setQuotaRatio(quotaRatio);

        return quota;
    }

    /**
     * The "0.00" pattern always shows two decimals: 1234.5 becomes "1234.50", 0.456 becomes "0.46"
     * and 7 becomes "7.00". The decimal separator follows the default locale.
     */
    public static String doubleToString(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(num);
    }

    /**
     * Null or empty input returns null.
     */
    public static List<CreditQuotaBean> onParseResponse(JSONArray jsonArray) {
        List<CreditQuotaBean> creditQuotaBeen = null;

        if (null == jsonArray || jsonArray.length() <= 0) {
            return null;
        }

        creditQuotaBeen = new ArrayList<CreditQuotaBean>();

        return creditQuotaBeen;
    }
}
