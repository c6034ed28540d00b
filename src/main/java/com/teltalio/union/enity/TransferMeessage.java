/*
 * Holds a transfer message built from a JSON object: a credit amount, an order and member details,
 * each read from its own key.
 */
package com.teltalio.union.enity;

import com.teltalio.model.Order;

import java.io.Serializable;

import org.json.JSONObject;

public class TransferMeessage implements Serializable {
    private Order order;
    private double Credit;
    private  TranserMemberInfo memberInfo;

    public TransferMeessage(JSONObject json){
        // With a null object every field keeps its default, so Credit is 0 and order and
        // memberInfo stay null.
        if(json != null) {
            Credit = json.optDouble("Credit", 0);
            order = Order.onParse(json.optJSONObject("Order"));
            memberInfo = new TranserMemberInfo(json.optJSONObject("Member"));
        }
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public TranserMemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(TranserMemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public double getCredit() {
        return Credit;
    }
}
