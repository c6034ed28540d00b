/*
 * Turns one order's JSON into an OrderDetails bean holding prices, credits, status, times, the
 * buyer's message, a nested customer bean, the shipping address and the list of ordered products.
 * onpase reads the plain fields with optString and sends nested parts elsewhere: "SesntBpCustomer"
 * goes to the SesntBpCustomerBean constructor, "Address" to OrderAddress.onpase and "Items" to
 * OrderProduct.getOrderProductAll. ReturnTime is read from a nested "BuyPlan" object. All values
 * are kept as Strings, so any arithmetic on amounts is left to the caller.
 */
package com.teltalio.model.mall;

import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class OrderDetails implements Serializable {
    String Price;
    String ExpressMoney;
    String InMoneyCredit;
    String InSoloCredit;
    String OrderID;
    String SesntOrderID;
    String CustomerName;
    String Status;
    String StatusText;
    String EntryTime;

    public OrderAddress getAddress() {
        return address;
    }

    public void setAddress(OrderAddress address) {
        this.address = address;
    }

    /**
     * onpase fills this from OrderAddress.onpase, so a successfully parsed order has an address
     * object, possibly one with only empty fields.
     */
    OrderAddress address ;
    String PayedSoloCredit;
    /**
     * This stays null, not empty, when the order JSON has no "BuyPlan" object, because onpase
     * assigns it only inside that check.
     */
    String ReturnTime;

    public String getReturnTime() {
        return ReturnTime;
    }

    public void setReturnTime(String returnTime) {
        ReturnTime = returnTime;
    }

    public String getPayedSoloCredit() {
        return PayedSoloCredit;
    }

    public void setPayedSoloCredit(String payedSoloCredit) {
        PayedSoloCredit = payedSoloCredit;
    }

    public SesntBpCustomerBean getSesntBpCustomerBean() {
        return sesntBpCustomerBean;
    }

    public void setSesntBpCustomerBean(SesntBpCustomerBean sesntBpCustomerBean) {
        this.sesntBpCustomerBean = sesntBpCustomerBean;
    }

    String Amount;

    SesntBpCustomerBean sesntBpCustomerBean;
    /**
     * This is null, not an empty list, when "Items" is missing or has no elements, because
     * getOrderProductAll returns null in that case. Callers must check it before iterating.
     */
    ArrayList<OrderProduct> orderProduct;
    String payedMoney;
    /**
     * Returns null instead of throwing: any exception raised while the bean is built is caught,
     * its message is logged under the OrderDetails tag, and the partly filled bean is dropped. jo
     * itself must not be null, because jo.toString() in the log call runs before the try block.
     */
    public static OrderDetails onpase(JSONObject jo){
        OrderDetails bean = null;
        LogUtil.log("OrderDetails","json:"+jo.toString());
        try {
             bean = new OrderDetails();
           // Whatever optJSONObject returns is passed on unchanged. That includes null when
           // "SesntBpCustomer" is missing or is not an object.
           bean.sesntBpCustomerBean  = new SesntBpCustomerBean(jo.optJSONObject("SesntBpCustomer"));
             bean.OrderID = jo.optString("OrderID");
            bean.Price = jo.optString("Price");
            bean.ExpressMoney = jo.optString("ExpressMoney");
            bean.CustomerName = jo.optString("CustomerName");
            bean.CustomerName = jo.optString("CustomerName");
            bean.InMoneyCredit = jo.optString("InMoneyCredit");
            bean.InSoloCredit = jo.optString("InSoloCredit");
            bean.Status = jo.optString("Status");
            bean.StatusText  = jo.optString("StatusText");
            bean.EntryTime = jo.optString("EntryTime");
            bean.BuyersMessage = jo.optString("BuyersMessage");
            bean.Amount = jo.optString("Amount");
            // A missing "Address" object gives an empty address, and the rest of the order is kept.
            JSONObject addressJo = jo.optJSONObject("Address");
            if(addressJo==null){
                addressJo = new JSONObject();
            }
            bean.address = (OrderAddress)OrderAddress.onpase(addressJo);
            // The raw ArrayList cast matches the ArrayList that getOrderProductAll builds, and a
            // null result passes through the cast unchanged.
            bean.orderProduct =(ArrayList) OrderProduct.getOrderProductAll(jo.optJSONArray("Items"));
            bean.SesntOrderID = jo.optString("SesntOrderID");
            bean.payedMoney = jo.optString("PayedMoney");
            bean.PayedSoloCredit = jo.optString("PayedSoloCredit");
            // ReturnTime sits inside "BuyPlan" rather than at the top level, so it is read from
            // that object only when the object is present.
            JSONObject jsonObje = jo.optJSONObject("BuyPlan");
            if(jsonObje!=null){
                bean.ReturnTime  = jsonObje.optString("ReturnTime");
            }
        }catch (Exception e){
            LogUtil.log("OrderDetails", e.getMessage());
            bean = null;
        }
        return bean;
    }
    public String getOrderID() {
        return OrderID;
    }

    public String getSesntOrderID() {
        return SesntOrderID;
    }

    public void setSesntOrderID(String sesntOrderID) {
        SesntOrderID = sesntOrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getExpressMoney() {
        return ExpressMoney;
    }

    public void setExpressMoney(String expressMoney) {
        ExpressMoney = expressMoney;
    }

    public String getInMoneyCredit() {
        return InMoneyCredit;
    }

    public void setInMoneyCredit(String inMoneyCredit) {
        InMoneyCredit = inMoneyCredit;
    }

    public String getInSoloCredit() {
        return InSoloCredit;
    }

    public void setInSoloCredit(String inSoloCredit) {
        InSoloCredit = inSoloCredit;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        StatusText = statusText;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public ArrayList<OrderProduct> getOrderProduct() {
        return orderProduct;
    }

    public void setOrderProduct(ArrayList<OrderProduct> orderProduct) {
        this.orderProduct = orderProduct;
    }

    public String getPayedMoney() {
        return payedMoney;
    }

    public void setPayedMoney(String payedMoney) {
        this.payedMoney = payedMoney;
    }
String BuyersMessage;

    public String getBuyersMessage() {
        return BuyersMessage;
    }

    public void setBuyersMessage(String buyersMessage) {
        BuyersMessage = buyersMessage;
    }
}
