/*
 * Holds a count and a profit figure read from a JSON object.
 */
package com.teltalio.union.enity;

import org.json.JSONObject;

public class PromotionInfo {

     private int Total;
     private double Profit;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public double getProfit() {
        return Profit;
    }

    public void setProfit(double profit) {
        Profit = profit;
    }

    public static PromotionInfo onParseResponse(JSONObject jsonObject){
        // Always returns a new object, even for null input, in which case Total stays 0 and Profit
        // 0.0. A missing Profit key gives NaN from optDouble.
        PromotionInfo promotionInfo = new PromotionInfo();
        if(jsonObject != null){

            promotionInfo.setTotal(jsonObject.optInt("Total"));
            promotionInfo.setProfit(jsonObject.optDouble("Profit"));
       }
        return promotionInfo;
    }
}
