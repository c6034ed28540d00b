/*
 * Serializable holder for a fixed-payment order whose values all stay strings, filled from one
 * JSON object by onParseResponse.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class FixpayOrder implements Serializable {
    private String OrderID;// 订单编号
    /**
     * The money amounts are kept as text, with no parsing or formatting.
     */
    private String DueMoney;// 应付款
    private String PaidMoney;// 已付款
    private String OrderTime;// 订单时间
    /**
     * Filled from the JSON key "Status", not from a key matching its own name.
     */
    private String OrderStatue;

    public String getOrderStatue() {
        return OrderStatue;
    }

    public void setOrderStatue(String orderStatue) {
        OrderStatue = orderStatue;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    private String CustomerID;
    private String customerName;

    /**
     * Returns null for null input; each missing key becomes "" through optString, so a bean built
     * here has no null fields.
     */
    public static FixpayOrder onParseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }

        FixpayOrder fixpayOrder = new FixpayOrder();

        fixpayOrder.setOrderID(json.optString("OrderID"));
        fixpayOrder.setDueMoney(json.optString("DueMoney"));
        fixpayOrder.setPaidMoney(json.optString("PaidMoney"));
        fixpayOrder.setOrderTime(json.optString("OrderTime"));
        fixpayOrder.setOrderStatue(json.optString("Status"));

        // The name is read from the key "CustommerName" exactly as written here; a reply carrying
        // only "CustomerName" leaves this field "".
        fixpayOrder.setCustomerName(json.optString("CustommerName"));
        fixpayOrder.setCustomerID(json.optString("CustomerID"));
        return fixpayOrder;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDueMoney() {
        return DueMoney;
    }

    public void setDueMoney(String dueMoney) {
        DueMoney = dueMoney;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getPaidMoney() {
        return PaidMoney;
    }

    public void setPaidMoney(String paidMoney) {
        PaidMoney = paidMoney;
    }
}
