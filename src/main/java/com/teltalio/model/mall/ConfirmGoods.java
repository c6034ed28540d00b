/*
 * ConfirmGoods carries the shipping details of an order read from one JSON object: express company
 * and number, the Statu value with its display text, and OutTime, all kept as strings.
 */
package com.teltalio.model.mall;

import java.io.Serializable;

import org.json.JSONObject;

public class ConfirmGoods implements Serializable {

    String ExpressCompany;
    String ExpressNo;
    String Statu;
    String StatuText;
    String OutTime;

    /**
     * ExpressNo, ExpressCompany, StatuText, Statu, OutTime
     */
    public static ConfirmGoods onpuse(JSONObject object) {
        // Fills each field through its setter from the key of the same name; absent keys become
        // empty strings because optString defaults to "", so no field is null after parsing.
        ConfirmGoods confirmGoods = new ConfirmGoods();
        confirmGoods.setExpressNo(object.optString("ExpressNo"));
        confirmGoods.setExpressCompany(object.optString("ExpressCompany"));
        confirmGoods.setStatu(object.optString("Statu"));
        confirmGoods.setStatuText(object.optString("StatuText"));
        confirmGoods.setOutTime(object.optString("OutTime"));
        return confirmGoods;
    }

    public String getExpressCompany() {
        return ExpressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        ExpressCompany = expressCompany;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public String getStatu() {
        return Statu;
    }

    public void setStatu(String statu) {
        Statu = statu;
    }

    public String getStatuText() {
        return StatuText;
    }

    public void setStatuText(String statuText) {
        StatuText = statuText;
    }

    public String getOutTime() {
        return OutTime;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }
}
