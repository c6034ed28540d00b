/*
 * Holds one order as strings and parses it, or an array of them, from JSON whose keys match the
 * field names (OrderID, OrderName, Money, ReturnSoloCredit, ReturnCashCredit, OrderTime, Fee,
 * Status). Every field is read with optString, so after parsing none of them is null and a missing
 * key gives an empty string.
 */
package com.teltalio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnionFastParamOrder {
    private String OrderID;
    private String OrderName;
    private String Money;
    private String ReturnSoloCredit;
    private String OrderTime;
    private String Status;

    private String Fee;

    public String getReturnCashCredit() {
        return ReturnCashCredit;
    }

    public void setReturnCashCredit(String returnCashCredit) {
        ReturnCashCredit = returnCashCredit;
    }

    private String ReturnCashCredit;

    public String getFee() {
        return Fee;
    }

    public void setFee(String fee) {
        Fee = fee;
    }


    /**
     * Returns null for null input. A value sent as a number is stored in its string form, so Money
     * 12.5 becomes "12.5".
     */
    public static UnionFastParamOrder onParseResponse(JSONObject jsonObject) {
        UnionFastParamOrder order = null;
        if (jsonObject != null) {
            order = new UnionFastParamOrder();
            order.OrderID = jsonObject.optString("OrderID");
            order.OrderName = jsonObject.optString("OrderName");
            order.Money = jsonObject.optString("Money");
            order.setReturnSoloCredit(jsonObject.optString("ReturnSoloCredit"));
            order.ReturnCashCredit = jsonObject.optString("ReturnCashCredit");
            order.OrderTime = jsonObject.optString("OrderTime");
            order.Fee = jsonObject.optString("Fee");
            order.setStatus(jsonObject.optString("Status"));
        }
        return order;
    }

    /**
     * 根据订单结果解析数据
     * @param jsonArray
     * @return
     */
    public static List<UnionFastParamOrder> onParseResponse(JSONArray jsonArray) {
        // Returns null for a null or empty array rather than an empty list. Elements that are not
        // objects parse to null and are dropped, so an array of two objects and one string yields
        // a list of two.
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                // The capacity is the array length, which is an upper bound on the result size.
                List<UnionFastParamOrder> list = new ArrayList<UnionFastParamOrder>(len);
                UnionFastParamOrder order = null;
                for (int i = 0; i < len; i++) {
                    order = onParseResponse(jsonArray.optJSONObject(i));
                    if (order != null) {
                        list.add(order);
                    }
                }
                return list;
            }
        }
        return null;
    }
    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }


    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getOrderName() {
        return OrderName;
    }

    public void setOrderName(String orderName) {
        OrderName = orderName;
    }

    public String getReturnSoloCredit() {
        return ReturnSoloCredit;
    }

    public void setReturnSoloCredit(String returnSoloCredit) {
        ReturnSoloCredit = returnSoloCredit;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
