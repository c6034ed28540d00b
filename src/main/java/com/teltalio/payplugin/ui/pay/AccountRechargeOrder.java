/*
 * Turns the JSON data of a successful recharge reply into public string fields that the receipt
 * and auto-deposit code read. Each field uses optString, so a missing key gives an empty string
 * rather than an error. The card number is masked, and the printed merchant name falls back to
 * customerName.
 */
package com.teltalio.payplugin.ui.pay;

import com.teltalio.payplugin.ui.Order;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class AccountRechargeOrder extends Order {

    public String customerID;
    public String customerName;
    public String customerNumber;
    public String terminalNumber;
    public String cardNumber;
    public String dealType;
    public String singleInstitution;
    public String issueCardInstitution;
    public String createTime;
    public String flowId;
    public String money;
    public String batchNumber;
    public String grantNumber;
    public String referenceNumber;
    public String BackICData;

    public String PrintName;
    public String DepositPID;
    public String DepositMoney;
    public String totalMoney;
    public String memberId;
    public String useCash;
    public String gainCash;
    public String useShop;
    public String gainShop;
    public AccountRechargeOrder(JSONObject json) {
        super(json);
        String cardNumbers = json.optString("cardNumber");
        customerID = json.optString("customerID");
        customerName = json.optString("customerName");
        customerNumber = json.optString("customerNumber");
        terminalNumber = json.optString("terminalNumber");
        try {
            // Keeps the first six and the last four characters, so 6222021234567890 becomes
            // 622202******7890. A value shorter than six characters makes substring throw, and the
            // value is then kept as received.
            cardNumber = cardNumbers.substring(0, 6)+"******"+cardNumbers.substring(cardNumbers.length()-4, cardNumbers.length())
;
        } catch (Exception e) {
            cardNumber = cardNumbers;
        }

        dealType = json.optString("dealType");
        singleInstitution = json.optString("singleInstitution");
        issueCardInstitution = json.optString("issueCardInstitution");
        createTime = json.optString("createTime");
        flowId = json.optString("flowId");
        money = json.optString("money");
        batchNumber = json.optString("batchNumber");
        grantNumber = json.optString("grantNumber");
        referenceNumber = json.optString("referenceNumber");
        BackICData = json.optString("backICData");
        PrintName = json.optString("PrintName");
        // An empty PrintName falls back to customerName, which may itself be empty.
        if (StringUtil.isEmpty(PrintName)) {
            PrintName = customerName;
        }
        DepositPID =json.optString("DepositPID");
        DepositMoney = json.optString("DepositMoney");
        totalMoney = json.optString("TotalMoney");

        // An empty value here makes getPrintContent leave out the credit lines.
        memberId = json.optString("JoinMemberID");
        //现金积分
        useCash = json.optString("UCashCredit");
        gainCash = json.optString("RCashCredit");
        //购物积分
        useShop = json.optString("USoloCredit");
        gainShop = json.optString("RSoloCredit");
    }
}
