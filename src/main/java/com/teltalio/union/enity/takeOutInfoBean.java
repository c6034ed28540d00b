/*
 * Parses withdrawal-quota data from a nested takeOutInfoBean object and keeps every value as a
 * display string. Amounts are formatted with two decimals, and the take-out rate becomes a whole
 * percentage. Each field is read as text, converted to double and then formatted.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class takeOutInfoBean implements Serializable {

    /**
     * Filled from the cashAccountTakeOutQuota key, not from a key of its own name.
     */
    private String canTakeOutQuota ; //可提现金额
    private String depositAmount; //冻结金额
    private String totalCreditQuota;  //总额度
    private String creditQuotaTakeOutRate;  //提现比例
    /**
     * Filled from the rounded creditAccountTakeOutQuota key; the cashAccountTakeOutQuota key feeds
     * canTakeOutQuota instead.
     */
    private String cashAccountTakeOutQuota;  //目标提现金额

    @Override
    public String toString() {
        return "takeOutInfoBean{" +
                "canTakeOutQuota='" + canTakeOutQuota + '\'' +
                ", depositAmount='" + depositAmount + '\'' +
                ", totalCreditQuota='" + totalCreditQuota + '\'' +
                ", creditQuotaTakeOutRate='" + creditQuotaTakeOutRate + '\'' +
                ", cashAccountTakeOutQuota='" + cashAccountTakeOutQuota + '\'' +
                '}';
    }

    public void setCashAccountTakeOutQuota(String cashAccountTakeOutQuota) {
        this.cashAccountTakeOutQuota = cashAccountTakeOutQuota;
    }
    public String getCashAccountTakeOutQuota() {
        return cashAccountTakeOutQuota;
    }
    public void setCanTakeOutQuota(String canTakeOutQuota) {
        this.canTakeOutQuota = canTakeOutQuota;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public void setTotalCreditQuota(String totalCreditQuota) {
        this.totalCreditQuota = totalCreditQuota;
    }

    public void setCreditQuotaTakeOutRate(String creditQuotaTakeOutRate) {
        this.creditQuotaTakeOutRate = creditQuotaTakeOutRate;
    }

    public String getCanTakeOutQuota() {
        return canTakeOutQuota;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public String getTotalCreditQuota() {
        return totalCreditQuota;
    }

    public String getCreditQuotaTakeOutRate() {
        return creditQuotaTakeOutRate;
    }

    public static takeOutInfoBean onParseResponse(JSONObject data) throws JSONException {
        if (data == null)
            return null;
        takeOutInfoBean card = new takeOutInfoBean();
        // getJSONObject throws JSONException if the nested object is missing. A missing or
        // non-numeric field makes Double.valueOf throw NumberFormatException, and neither
        // exception is caught here.
        JSONObject infoObject = data.getJSONObject("takeOutInfoBean");
        double creditAccountTakeOutQuota = Double.valueOf(infoObject.optString("creditAccountTakeOutQuota"));

        // The credit amount is rounded half-up to two decimals, so 3.456 becomes 3.46, before
        // doubleToString formats it again.
        BigDecimal bg3 = new BigDecimal(creditAccountTakeOutQuota);
        double f3 = bg3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //保留2位小数
        double cashAccountTakeOutQuota = Double.valueOf(infoObject.optString("cashAccountTakeOutQuota"));

        double depositAmount = Double.valueOf(infoObject.optString("depositAmount"));
        double totalCreditQuota = Double.valueOf(infoObject.optString("totalCreditQuota"));
        double creditQuotaTakeOutRate = Double.valueOf(infoObject.optString("creditQuotaTakeOutRate"));
        // The rate arrives as a fraction and is shifted two places into an integer percentage.
        // intValue truncates, so 0.25 gives 25 and 0.125 gives 12.
        int creditQuotaTakeOutRate_bv = BigDecimal.valueOf(creditQuotaTakeOutRate).movePointRight(2).intValue();

        card.cashAccountTakeOutQuota = doubleToString(f3);
        // DecimalFormat uses the default locale's symbols, so the decimal separator is not always
        // a dot.
        card.canTakeOutQuota = doubleToString(cashAccountTakeOutQuota);
        card.depositAmount = doubleToString(depositAmount);
        card.totalCreditQuota = doubleToString(totalCreditQuota);
        card.creditQuotaTakeOutRate = creditQuotaTakeOutRate_bv + "" ;

        return card;
    }

    /**
     * 把double转化为保留两位小数的String型数据
     *
     * @param num
     * @return
     */
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    public static List<takeOutInfoBean> onParseResponse(JSONArray data) {
        // A null or empty array returns null.
        if (data == null || data.length() <= 0) {
            return null;
        }
        List<takeOutInfoBean> blockbean = new ArrayList<>();

        return blockbean;
    }
}
