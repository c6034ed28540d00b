/*
 * Reads the newest and total profit from a nested profitInfoBean object and stores both as strings
 * with two decimal places. The getters therefore return display text rather than numbers.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class profitInfoBean implements Serializable {

    private String newestProfit;
    private String totalProfit;

    @Override
    public String toString() {
        return "profitInfoBean{" +
                "newestProfit='" + newestProfit + '\'' +
                ", totalProfit='" + totalProfit + '\'' +
                '}';
    }

    public void setNewestProfit(String newestProfit) {
        this.newestProfit = newestProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public String getNewestProfit() {
        return newestProfit;
    }

    public String getTotalProfit() {
        return totalProfit;
    }


    public static profitInfoBean onParseResponse(JSONObject data) throws JSONException {
        if (data == null)
            return null;
        profitInfoBean profitBean = new profitInfoBean();
        // getJSONObject throws JSONException when the nested object is absent, and that exception
        // passes to the caller.
        JSONObject infoObject = data.getJSONObject("profitInfoBean");
        // optString yields an empty string for a missing key, which makes Double.valueOf throw
        // NumberFormatException; nothing here catches it.
        double newestprofit = Double.valueOf(infoObject.optString("newestProfit"));
        double totalProfit = Double.valueOf(infoObject.optString("totalProfit"));

        // For example, a newestProfit of "12.5" is stored as "12.50" and "3" as "3.00".
        profitBean.newestProfit = doubleToString(newestprofit);
        profitBean.totalProfit = doubleToString(totalProfit);

        return profitBean;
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

    public static List<profitInfoBean> onParseResponse(JSONArray data) {
        // A null or empty array returns null.
        if (data == null || data.length() <= 0) {
            return null;
        }
        List<profitInfoBean> blockbean = new ArrayList<>();

        return blockbean;
    }

}
