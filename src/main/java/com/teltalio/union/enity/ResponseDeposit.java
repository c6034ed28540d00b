/*
 * Parses records holding an amount, card number, fee, payment date, order id, type and name from
 * JSON, either one object or a whole array. The array parser applies the single-object parser to
 * each element. flag is never filled by parsing, only through setFlag. toString prints every
 * field.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseDeposit implements Serializable{
    private String money;
    private String cardNumber;
    private String fee;
    private String paymentDate;
    private String orderID;
    private String flag;
    private String withdrawalType;
    private String Name;

    @Override
    public String toString() {
        // Prints flag along with the parsed fields, so it shows flag as null unless setFlag was
        // called.
        return "ResponseDeposit{" +
                "money='" + money + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", fee='" + fee + '\'' +
                ", paymentDate='" + paymentDate + '\'' +
                ", orderID='" + orderID + '\'' +
                ", flag='" + flag + '\'' +
                ", withdrawalType='" + withdrawalType + '\'' +
                ", Name='" + Name + '\'' +
                '}';
    }

    public void setWithdrawalType(String withdrawalType) {
        this.withdrawalType = withdrawalType;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getWithdrawalType() {
        return withdrawalType;
    }

    public String getName() {
        return Name;
    }

    /**
     * Null input returns null. Missing keys give empty strings, and flag is not read here, so it
     * stays null.
     */
    public static ResponseDeposit onParseResponse(JSONObject jsonObject){
        ResponseDeposit responseDeposit = null;
        if(jsonObject == null)
            return null;
        responseDeposit = new ResponseDeposit();
        responseDeposit.money = jsonObject.optString("money");
        responseDeposit.cardNumber = jsonObject.optString("cardNumber");
        responseDeposit.fee = jsonObject.optString("fee");
        responseDeposit.paymentDate = jsonObject.optString("paymentDate");
        responseDeposit.orderID = jsonObject.optString("orderID");
        responseDeposit.withdrawalType = jsonObject.optString("withdrawalType");
        responseDeposit.Name = jsonObject.optString("Name");
        return  responseDeposit;
    }
    public static List<ResponseDeposit> onParseResponse(JSONArray  jsonArray){
        List<ResponseDeposit> responseDeposits = null;
        // A null or empty array returns null rather than an empty list.
        if(jsonArray == null || jsonArray.length() <= 0)
            return responseDeposits;
        responseDeposits = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            // Elements that are not objects come back from optJSONObject as null and are skipped,
            // so an array of one object and one string yields one record.
            ResponseDeposit responseDeposit = onParseResponse(jsonArray.optJSONObject(i));
            if(responseDeposit != null)
                responseDeposits.add(responseDeposit);
        }
        return responseDeposits;
    }
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
