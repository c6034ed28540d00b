/*
 * Maps the JSON of one ordered item, or an array of items, to OrderProduct beans. Each bean holds
 * price, amount, name, size, color, product ids, express cost and amount, photo and stock count as
 * Strings, plus its own list of SpecValues. getOrderProductAll walks a JSONArray and calls onpase
 * for each element. onpase then passes the element's "SpecValues" array to onParses, which wraps
 * each entry in a SpecValues object. Both list builders return null rather than an empty list when
 * the array is missing or empty.
 */
package com.teltalio.model.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderProduct implements Serializable {
    String Price;
    String Amount;
    String PName;
    String Size;
    String Color;
    String PID;
    String ExpressCost;
    String ExpressAmount;
    String FacePhoto;
    String DetailPID;
    String StorageCount;

    /**
     * jo must not be null, because each field is read from it directly. Missing keys give empty
     * strings, while specValues is set to null when "SpecValues" is missing or empty.
     */
    public static OrderProduct onpase(JSONObject jo){
        OrderProduct bean = new OrderProduct();
        bean.Price = jo.optString("Price");
        bean.Amount = jo.optString("Amount");
        bean.PName = jo.optString("PName");
        bean.Size = jo.optString("Size");
        bean.Color = jo.optString("Color");
        bean.PID = jo.optString("PID");
        bean.FacePhoto = jo.optString("FacePhoto");
        bean.ExpressCost = jo.optString("ExpressCost");
        bean.ExpressAmount = jo.optString("ExpressAmount");
        bean.StorageCount = jo.optString("StorageCount");
        bean.DetailPID = jo.optString("DetailPID");
        bean.StorageCount = jo.optString("StorageCount");
        bean.specValues  = OrderProduct.onParses(jo.optJSONArray("SpecValues"));
        return bean;
    }
    /**
     * Example: a three-object array gives three beans in array order, while a null or empty array
     * gives null. OrderDetails stores that null as its orderProduct.
     */
    public static List<OrderProduct> getOrderProductAll(JSONArray jsonArray){
          List<OrderProduct> data = null;
        if(jsonArray!=null&&jsonArray.length()>0){
            data  = new ArrayList<>();
        for(int i =0;i<jsonArray.length();i++){
            OrderProduct bean = onpase(jsonArray.optJSONObject(i));
            if(bean!=null) {
                data.add(bean);
            }
        }
        }
        return data;
    }

    public List<SpecValues> getSpecValues() {
        return specValues;
    }

    public void setSpecValues(List<SpecValues> specValues) {
        this.specValues = specValues;
    }

    List<SpecValues>  specValues;
    /**
     * Keeps one SpecValues per index, with len read once before the loop. optJSONObject(i) returns
     * null for an element that is not an object, and that null is passed to the SpecValues
     * constructor unchanged.
     */
    public static List<SpecValues> onParses(JSONArray jsonArray){
        List<SpecValues> specValues = null;
        if(jsonArray!=null){
            int len = jsonArray.length();
            if(len>0) {
                specValues = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    SpecValues bean = new SpecValues(jsonArray.optJSONObject(i));
                    specValues.add(bean);
                }
            }
            }
        return specValues;
        }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPName() {
        return PName;
    }

    public void setPName(String PName) {
        this.PName = PName;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getExpressCost() {
        return ExpressCost;
    }

    public void setExpressCost(String expressCost) {
        ExpressCost = expressCost;
    }

    public String getExpressAmount() {
        return ExpressAmount;
    }

    public void setExpressAmount(String expressAmount) {
        ExpressAmount = expressAmount;
    }

    public String getFacePhoto() {
        return FacePhoto;
    }

    public void setFacePhoto(String facePhoto) {
        FacePhoto = facePhoto;
    }

    public String getDetailPID() {
        return DetailPID;
    }

    public void setDetailPID(String detailPID) {
        DetailPID = detailPID;
    }

    public String getStorageCount() {
        return StorageCount;
    }

    public void setStorageCount(String storageCount) {
        StorageCount = storageCount;
    }
}
