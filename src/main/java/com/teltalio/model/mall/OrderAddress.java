/*
 * Holds the delivery details of one mall order: consignee name, phone, area, street, address and
 * postal code, plus express number, express company and a description. The static onpase copies
 * each of these nine values out of a JSONObject by key, and the getters and setters then read or
 * replace them one at a time. Every key is read with optString, so a key missing from the JSON
 * gives an empty string rather than null.
 */
package com.teltalio.model.mall;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderAddress implements Serializable {
    private String ExpressNo;
    private String ExpressCompany;
    private String Description;
    private String ConsigneePhone;
    private String ConsigneeName;
    private String ConsigneeAddress;
    private String PostalCode;

    /**
     * jo must not be null, because every field is read from it directly. A key absent from jo
     * leaves its field as an empty string, so an empty JSONObject yields an address whose nine
     * fields are all empty strings.
     */
    public static OrderAddress onpase(JSONObject jo){
        OrderAddress bean = new OrderAddress();
        bean.ConsigneePhone = jo.optString("ConsigneePhone");
        bean.ConsigneeName = jo.optString("ConsigneeName");
        bean.ConsigneeArea = jo.optString("ConsigneeArea");
        bean.ConsigneeStreet = jo.optString("ConsigneeStreet");
        bean.ConsigneeAddress = jo.optString("ConsigneeAddress");
        bean.PostalCode = jo.optString("PostalCode");
        bean.ExpressNo = jo.optString("ExpressNo");
        bean.ExpressCompany = jo.optString("ExpressCompany");
        bean.Description = jo.optString("Description");
        return bean;
    }

    public String getConsigneePhone() {
        return ConsigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        ConsigneePhone = consigneePhone;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName;
    }

    public String getConsigneeAddress() {
        return ConsigneeAddress;
    }

    /**
     * These two are package-private, unlike the private fields above, so classes in
     * com.teltalio.model.mall can read or set the area and street directly as well as through the
     * accessors below.
     */
    String ConsigneeArea;
    String ConsigneeStreet;

    public String getConsigneeArea() {
        return ConsigneeArea;
    }

    public void setConsigneeArea(String consigneeArea) {
        ConsigneeArea = consigneeArea;
    }

    public String getConsigneeStreet() {
        return ConsigneeStreet;
    }

    public void setConsigneeStreet(String consigneeStreet) {
        ConsigneeStreet = consigneeStreet;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        ConsigneeAddress = consigneeAddress;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public String getExpressCompany() {
        return ExpressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        ExpressCompany = expressCompany;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

}
