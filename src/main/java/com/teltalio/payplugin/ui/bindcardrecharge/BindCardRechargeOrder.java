/*
 * Holds the details of a completed bind-card recharge, copied by key from the server's JSON
 * response. optString turns a missing key into an empty string rather than null, so the fields can
 * be shown without null checks.
 */
package com.teltalio.payplugin.ui.bindcardrecharge;

import org.json.JSONObject;

public class BindCardRechargeOrder {
    public String customerID;
    public String customerName;
    public String customerNumber;
    public String terminalNumber;
    public String cardNumber;
    public String dealType;
    public String flowId;
    public String singleInstitution;
    public String issueCardInstitution;
    public String createTime;
    public String money;
    public String batchNumber;
    public String grantNumber;
    public String referenceNumber;

    /**
     * data must not be null. Each JSON key has the same name as the field it fills.
     */
    public BindCardRechargeOrder(JSONObject data){
        customerID=data.optString("customerID");
        customerName=data.optString("customerName");
        customerNumber=data.optString("customerNumber");
        terminalNumber=data.optString("terminalNumber");
        cardNumber=data.optString("cardNumber");
        dealType=data.optString("dealType");
        flowId=data.optString("flowId");
        singleInstitution=data.optString("singleInstitution");
        issueCardInstitution=data.optString("issueCardInstitution");
        createTime=data.optString("createTime");
        money=data.optString("money");
        batchNumber=data.optString("batchNumber");
        grantNumber=data.optString("grantNumber");
        referenceNumber=data.optString("referenceNumber");
    }

}
