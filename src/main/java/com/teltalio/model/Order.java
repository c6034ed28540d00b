/*
 * Holds one order as strings and builds it from JSON in one of two key spellings: onParse reads
 * keys such as OID, OName, EntryTime and Status, while onParseResponse reads orderID, orderName,
 * orderTime and state. The list overload maps each array element through onParseResponse. Both
 * single-object parsers read the optional keys the same way, so a change to one of them usually
 * needs the same change in the other. Parsers fill the fields directly, and the setters are for
 * later edits.
 */
package com.teltalio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order implements Serializable {
    private String OrderID;
    /**
     * ReturnTime is not read from the top level but from the nested BuyPlan object, and it stays
     * null when BuyPlan is absent.
     */
    private String OrderName,ReturnTime;
    private String Money;

    public String getReturnTime() {
        return ReturnTime;
    }

    public void setReturnTime(String returnTime) {
        ReturnTime = returnTime;
    }

    private String Fee;
    private String OrderTime;
    private String MaxID;
    private String State;
    private String Code;
    private String codeStr;
    private String stateStr;
    /**
     * Stays null when the parsed JSON has no Credit key. Most other fields differ: the parsers set
     * them to the empty string that optString returns for a missing key.
     */
    private String Credit;

    public String getInputMoney() {
        return InputMoney;
    }

    public void setInputMoney(String inputMoney) {
        InputMoney = inputMoney;
    }

    /**
     * Never null after parsing, because a missing InputMoney key gives the string "0".
     */
    private String InputMoney;

    private String ReturnCashCredit;
    private String ReturnSoloCreadit;

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }


    public String getCodeStr() {
        return codeStr;
    }

    public void setCodeStr(String codeStr) {
        this.codeStr = codeStr;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getCode() {

        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getMaxID() {
        return MaxID;
    }

    public void setMaxID(String maxID) {
        MaxID = maxID;
    }
    public String getOrderName() {
        return OrderName;
    }

    public void setOrderName(String orderName) {
        OrderName = orderName;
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

    public String getFee() {
        return Fee;
    }

    public void setFee(String fee) {
        Fee = fee;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    /**
     * Returns null for null input. Each plain field comes from optString, so a missing key gives
     * an empty string; for example an object holding only OID 5 yields OrderID "5", Money "",
     * Credit null and InputMoney "0".
     */
    public static Order onParse(JSONObject jsonObject) {
        Order order = null;
        if (jsonObject != null) {
            order = new Order();
            order.OrderID = jsonObject.optString("OID");
            order.OrderName = jsonObject.optString("OName");
            order.Money = jsonObject.optString("Money");
            order.Fee = jsonObject.optString("fee");
            order.OrderTime = jsonObject.optString("EntryTime");
            order.MaxID = jsonObject.optString("maxID");
            order.State = jsonObject.optString("Status");
            order.Code = jsonObject.optString("Code");
            order.codeStr = jsonObject.optString("codeStr");
            order.stateStr = jsonObject.optString("stateStr");
            // The has checks leave these fields null when the key is absent instead of empty, so
            // callers can tell a missing value from an empty one.
            if(jsonObject.has("Credit")){
                order.Credit = jsonObject.optString("Credit");
            }
            if(jsonObject.has("ReturnCashCredit")){
                order.ReturnCashCredit = jsonObject.optString("ReturnCashCredit");
            }
            if(jsonObject.has("ReturnSoloCreadit")){
                order.ReturnSoloCreadit = jsonObject.optString("ReturnSoloCreadit");
            }
            if(jsonObject.has("InputMoney")){
                order.InputMoney = jsonObject.optString("InputMoney");
            }else{
                order.InputMoney = "0";
            }
            // optJSONObject returns null when BuyPlan is missing or is not an object, and that
            // leaves ReturnTime unset.
            JSONObject jsonBuy = jsonObject.optJSONObject("BuyPlan");
            if(jsonBuy != null){
                order.setReturnTime(jsonBuy.optString("ReturnTime"));
            }
        }
        return order;
    }

    /**
     * Follows the same rules as onParse, but the core keys are lower camel case (orderID,
     * orderName, money, orderTime, state, code). The keys fee, maxID, codeStr and stateStr and the
     * optional keys are spelled as in onParse.
     */
    public static Order onParseResponse(JSONObject jsonObject) {
        Order order = null;
        if (jsonObject != null) {
            order = new Order();
            order.OrderID = jsonObject.optString("orderID");
            order.OrderName = jsonObject.optString("orderName");
            order.Money = jsonObject.optString("money");
            order.Fee = jsonObject.optString("fee");
            order.OrderTime = jsonObject.optString("orderTime");
            order.MaxID = jsonObject.optString("maxID");
            order.State = jsonObject.optString("state");
            order.Code = jsonObject.optString("code");
            order.codeStr = jsonObject.optString("codeStr");
            order.stateStr = jsonObject.optString("stateStr");
            if(jsonObject.has("Credit")){
                order.Credit = jsonObject.optString("Credit");
            }
            if(jsonObject.has("ReturnCashCredit")){
                order.ReturnCashCredit = jsonObject.optString("ReturnCashCredit");
            }
            if(jsonObject.has("ReturnSoloCreadit")){
                order.ReturnSoloCreadit = jsonObject.optString("ReturnSoloCreadit");
            }
            if(jsonObject.has("InputMoney")){
                order.InputMoney = jsonObject.optString("InputMoney");
            }else{
                order.InputMoney = "0";
            }
            JSONObject jsonBuy = jsonObject.optJSONObject("BuyPlan");
            if(jsonBuy != null){
                order.setReturnTime(jsonBuy.optString("ReturnTime"));
            }
        }
        return order;
    }

    /**
     * 根据订单结果解析数据
     * @param jsonArray
     * @return
     */
    public static List<Order> onParseResponse(JSONArray jsonArray) {
        // Returns null, not an empty list, for a null or empty array, so callers must null-check.
        // An element that is not a JSON object comes back as null from optJSONObject, parses to
        // null and is skipped, so an array of three items with one number gives two orders.
        if (jsonArray != null) {
            int len = jsonArray.length();
            if (len > 0) {
                List<Order> list = new ArrayList<>(len);
                Order order = null;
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
}
