/*
 * Holds one order as returned by the server, and parses lists of orders. getShoppingMyOrderBeanAll
 * walks the "list" array and passes each object to onParseResponse. onParseResponse copies the
 * order's string fields and derives the order state and its display text from Status through
 * MallDefine. It also copies every PayType entry into a map that getCoupons reads later. Spec
 * values, items and customer info are parsed into their own model types. Scalar fields are kept as
 * the strings optString returns.
 */
package com.teltalio.model.mall;

import com.teltalio.systemdefine.MallDefine;
import com.teltalio.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingMyOrderBean implements Serializable {
    /**
     * Status is the raw value from the response; StatusText is not read from JSON but derived from
     * state during parsing.
     */
    private String Status, StatusText;
    /**
     * Kept as strings, so callers must parse them before doing any arithmetic.
     */
    String Price,PayedSoloCredit;
    private String SoloCredit;

    public String getSoloCredit() {
        return SoloCredit;
    }

    public void setSoloCredit(String soloCredit) {
        SoloCredit = soloCredit;
    }

    public String getPayedSoloCredit() {
        return PayedSoloCredit;
    }

    public void setPayedSoloCredit(String payedSoloCredit) {
        PayedSoloCredit = payedSoloCredit;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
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

    String ExpressMoney, ConsigneeName,Address,PostalCode,BuyersMessage;

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }


    public String getExpressMoney() {
        return ExpressMoney;
    }

    public void setExpressMoney(String expressMoney) {
        ExpressMoney = expressMoney;
    }


    /**
     * Items of the order, parsed from the "Items" array by Product.onParse.
     */
    private ArrayList<Product> list;
    private ArrayList<SpecValues> specValues;
    /**
     * Derived from Status during parsing rather than read from the response directly.
     */
    private MallDefine.OrderStatus  state;
    /**
     * real_pay and logistics are not set by onParseResponse; they hold values only after their
     * setters are called.
     */
    private String real_pay;
    private String logistics;

    public String getReal_pay() {
        return real_pay;
    }

    public void setReal_pay(String real_pay) {
        this.real_pay = real_pay;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    //收件人手机号码
    public String getConsigneePhone() {
        return ConsigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        ConsigneePhone = consigneePhone;
    }

    /**
     * Amount is a string here, unlike the int amount in Shopping.
     */
    private String ConsigneePhone,ExpressCompany,ExpressNo,OrderID,CustomerName,EntryTime,Amount,Description;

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

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getBuyersMessage() {
        return BuyersMessage;
    }

    public void setBuyersMessage(String buyersMessage) {
        BuyersMessage = buyersMessage;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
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



    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public ArrayList<Product> getList() {
        return list;
    }

    public void setList(ArrayList<Product> list) {
        this.list = list;
    }

    public ArrayList<SpecValues> getSpecValues() {
        return specValues;
    }

    public void setSpecValues(ArrayList<SpecValues> specValues) {
        this.specValues = specValues;
    }




    public MallDefine.OrderStatus getState() {
        return state;
    }

    public void setState(MallDefine.OrderStatus state) {
        this.state = state;
    }


    /**
     * Returns null for a null object. Otherwise every string field gets optString's result, so a
     * missing key gives an empty string rather than null.
     */
    public static ShoppingMyOrderBean onParseResponse(JSONObject json){
        if(json == null){
            return null;
        } else {
            ShoppingMyOrderBean bean = new ShoppingMyOrderBean();
            bean.OrderID=json.optString("OrderID");
            bean.BuyersMessage=json.optString("BuyersMessage");
            bean.Price=json.optString("Price");
            bean.ExpressMoney=json.optString("ExpressMoney");
            bean.CustomerName=json.optString("CustomerName");
            //订单状态
            bean.Status=json.optString("Status");
            // Status must be assigned before these two lines, because state is computed from
            // Status and StatusText from state; reordering would derive both from an unset value.
            bean.state = MallDefine.getOrderStatus(bean.Status);
            bean.StatusText = MallDefine.getOrderStatusText(bean.state);
            bean.EntryTime=json.optString("EntryTime");
            bean.Amount=json.optString("Amount");
            bean.Address=json.optString("Address");
            bean.ConsigneePhone=json.optString("ConsigneePhone");
            bean.ConsigneeName= json.optString("ConsigneeName");
            bean.PostalCode=json.optString("PostalCode");

            bean.ExpressCompany=json.optString("ExpressCompany");
            bean.ExpressNo=json.optString("ExpressNo");
            bean.Description=json.optString("Description");
            
            bean.SoloCredit=json.optString("SoloCredit");
            bean.PlatDes=json.optString("PlatDes");
            bean.PayedSoloCredit=json.optString("PayedSoloCredit");


            // Every key/value in "PayType" is copied into payTypeMap so getCoupons can look them
            // up by pay type. A response without "PayType" leaves payTypeMap empty.
            JSONObject j=json.optJSONObject("PayType");
            // Replacing a missing object with an empty one means j.keys() is never called on null.
            if (j == null) {
                j = new JSONObject();
            }

            Iterator it = j.keys();
            // A new map is created for each bean. Values are stored as strings even when the JSON
            // holds numbers, because optString converts them.
            bean.payTypeMap=new HashMap<>();
            while (it.hasNext())
            {
                // 获得key
                String key = it.next().toString();
                String val=j.optString(key);
                bean.payTypeMap.put(key,val);
                // Each pay type pair is also written to the log under the "debugTest" tag.
                LogUtil.log("debugTest",key+" -- "+val);
            }
            int leg = j.length();

            String v=j.optString("0");
            // SpecValues.onParses returns null for a missing or empty "SpecValues" array, so
            // specValues may be null.
            bean.specValues= (ArrayList<SpecValues>) SpecValues.onParses(json.optJSONArray("SpecValues"));

            // Items come from the "Items" array, with null passed as the second argument to
            // Product.onParse.
            bean.list=(ArrayList<Product>) Product.onParse(json.optJSONArray("Items"),null);

            // CustomerInfo is constructed even when "CustomerInfo" is absent; in that case its
            // constructor receives null.
            bean.customerInfo = new CustomerInfo(json.optJSONObject("CustomerInfo"));
            return bean;
        }
    }

    /**
     * Filled only by onParseResponse; its keys are the PayType keys from the response.
     */
    private HashMap<String,String> payTypeMap;

    /**
     * Returns the value stored for payType, or "-1" when the key is absent. For example, a PayType
     * of {"1":"20"} gives "20" for "1" and "-1" for "2".
     */
    public String getCoupons(String payType) {
      if(!payTypeMap.containsKey(payType))
          return "-1";
      return payTypeMap.get(payType);
    }
    /**
     * Parsed from the "CustomerInfo" object of the response.
     */
    private CustomerInfo customerInfo;

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    /**
     * Read from "PlatDes" during parsing.
     */
    String PlatDes;

    public String getPlatDes() {
        return PlatDes;
    }

    public void setPlatDes(String platDes) {
        PlatDes = platDes;
    }

    /**
     * Returns null for a null or empty object; otherwise it returns a non-null list, which is
     * empty when "list" is missing or empty.
     */
    public static List<ShoppingMyOrderBean> getShoppingMyOrderBeanAll(JSONObject jsonObject){
        if (jsonObject == null || jsonObject.length() <= 0){
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        List<ShoppingMyOrderBean> list = null;
        list=new ArrayList<ShoppingMyOrderBean>();
        if (jsonArray != null && jsonArray.length() > 0){
            for (int i = 0; i < jsonArray.length(); i++){
                // optJSONObject gives null for an entry that is not an object; onParseResponse
                // then returns null, and that entry is skipped instead of added.
                JSONObject jo = jsonArray.optJSONObject(i);
                ShoppingMyOrderBean o=onParseResponse(jo);
                if(o!=null){
                    list.add(o);
                }
            }
        }
        return list;
    }
    
 }
