/*
 * Models one account flow record parsed from JSON, and getFlows turns a JSON array into a list of
 * them. Each record also carries the total passed in by the caller, the same value for every
 * record built in one getFlows call, which getTotal returns.
 */
package com.teltalio.model.order;

import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Flow implements Serializable {

    protected String flowId;
    protected String orderId;
    protected String flowName;
    protected String flowTime;
    protected int flowType;
    protected String money;
    protected int MoneyType;
    public final static int MONEY_TYPE_YUE = 2;
    public final static int MONEY_TYPE_SCORE = 4;
    private int total;


    public final static int TYPE_IN = 1;

    public final static int TYPE_OUT = 3;
    public final static int TYPE_ALL = 0;

    public Flow() {
    }

    public Flow(JSONObject jsonObject,int total){
        this.total = total;
        if(jsonObject != null){
            flowId = jsonObject.optString("flowId");
            orderId = jsonObject.optString("orderId");
            flowName = jsonObject.optString("flowName");
            flowTime = jsonObject.optString("flowtime");
            // Drops the last three characters when the string is longer than three, e.g.
            // "12:30:45" becomes "12:30"; strings of three or fewer characters are kept as they
            // are.
            if(!StringUtil.isEmpty(flowTime) && flowTime.length() > 3){
                flowTime = flowTime.substring(0,flowTime.length() - 3);
            }
            MoneyType = jsonObject.optInt("MoneyType");
            // optInt gives 0 for a missing or non-numeric value; for flowType that is the same
            // value as TYPE_ALL.
            flowType = jsonObject.optInt("flowType");
            money = jsonObject.optString("money");
        }
    }

    public static List<Flow> getFlows(JSONArray jsonArray,int total){
        if(jsonArray != null){
            int length = jsonArray.length();
            if(length > 0){
                List<Flow> flows = new ArrayList<Flow>();
                for(int i = 0; i < length; i++){
                    // optJSONObject returns null for an element that is not an object; the
                    // constructor then leaves every field at its default, so the list still gets
                    // an entry for that index.
                    Flow flow = new Flow(jsonArray.optJSONObject(i),total);
                    flows.add(flow);
                }
                return flows;
            }
        }
        // Callers get null, not an empty list, for both a null array and an empty one.
        return null;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getFlowName() {
        return flowName;
    }

    public String getFlowTime() {
        return flowTime;
    }

    public int getFlowType() {
        return flowType;
    }

    public String getMoney() {
        return money;
    }

    public int getMoneyType() {
        return MoneyType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public void setFlowTime(String flowTime) {
        this.flowTime = flowTime;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneyType(int moneyType) {
        MoneyType = moneyType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public int getTotal(){
        return total;
    }
}
