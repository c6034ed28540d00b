package com.teltalio.pay.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import com.teltalio.model.response.PayResponse;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Pay{

    protected static boolean DEBUG = false;
    private static String FLOWID = "";
    protected Context context;
    //用户账号
    protected String customerId = "";


    /* ************************************************火车票******************************************************************** */


    /**
     * 订单支付
     * @param orderId 订单ID
     * @param payPasswd 支付密码
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data JSONObject类型
     */
   Response trainTicketPayOrder(String orderId,String payPasswd) throws PayException{
        if(StringUtil.isEmpty(customerId)) {
            String errorMsg = "账户不能为空!";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(orderId)) {
            String errorMsg = "订单ID不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(payPasswd)) {
            String errorMsg = "支付密码不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }

        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("orderNum", "F0000001");
                dataJSON.put("money", "2800.00");
                dataJSON.put("orderTime", "2014-07-04 11:25:00");
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "trainticketpayorder");
            params.put("CustomerID",customerId);
            params.put("orderId",orderId);
            params.put("payPasswd",payPasswd);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseResponse(res);
    }

    /**
     * 订单退款
     * @param orderId 订单ID
     * @param payPasswd 支付密码
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data JSONObject类型
     */
   Response refundOrder(String orderId,String payPasswd) throws PayException{
        if (StringUtil.isEmpty(customerId)) {
            String errorMsg = "账户不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(orderId)) {
            String errorMsg = "订单ID不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(payPasswd)) {
            String errorMsg = "支付密码不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("orderNum", "F0000001");
                dataJSON.put("money", "2800.00");
                dataJSON.put("orderTime", "2014-07-04 11:25:00");
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "refundorder");
            params.put("CustomerID",customerId);
            params.put("orderId",orderId);
            params.put("payPasswd",payPasswd);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseResponse(res);
    }

    /**
     * 查询省列表
     * @param pid 产品ID
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 省列表，JSONObject类型
     */
   Response getProvinces(String pid) throws PayException{
        if (StringUtil.isEmpty(pid)) {
            String errorMsg = "产品ID不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }


        String res = null;
        if(DEBUG){
            JSONObject dataJSONObject = new JSONObject();
            JSONArray dataJSONArray = new JSONArray();
            for(int i=0;i<10;i++){
                try {
                    JSONObject json = new JSONObject();
                    json.put("pid", "0");
                    dataJSONArray.put(json);
                    dataJSONObject.put("companys", dataJSONArray);
                    res = createResponse(dataJSONObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }

        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "publicservicequerycitys");
            params.put("CustomerID",customerId);
            params.put("pid",pid);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseProvincesResponse(res);
    }

    /**
     * 查询缴费单位
     * @param pid 产品ID
     * @param province 省
     * @param city 市
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 缴费单位列表数据，JSONObject类型
     */
   Response getLifeCompanys(String pid, String province, String city) throws PayException {
        if (StringUtil.isEmpty(pid)) {
            String errorMsg = "产品ID不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(province)) {
            String errorMsg = " 省 不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(city)) {
            String errorMsg = "城市名不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }


        String res = null;
        if(DEBUG){
            JSONObject dataJSONObject = new JSONObject();
            JSONArray dataJSONArray = new JSONArray();
            for(int i=0;i<10;i++){
                try {
                    JSONObject json = new JSONObject();
                    json.put("CustomerID", this.customerId);
                    json.put("province", "北京");
                    json.put("city", "北京");
                    dataJSONArray.put(json);
                    dataJSONObject.put("companys", dataJSONArray);
                    res = createResponse(dataJSONObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }

        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "publicservicequerycompanys");
            params.put("CustomerID",this.customerId);
            params.put("province",URLEncoder.encode(province));
            params.put("city", URLEncoder.encode(city));
            params.put("pid",pid);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseLifeCompanysResponse(res);
    }

    /**
     * 查询账单
     * @param pid 产品ID
     * @param companyCode 缴费单位代码
     * @param target 客户编号
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 账单数据，JSONObject类型
     */
   Response getLifeQueryBills(String pid, String companyCode,String target) throws PayException {
        if (StringUtil.isEmpty(pid)) {
            String errorMsg = "产品ID不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(companyCode)) {
            String errorMsg = " 缴费单位不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(target)) {
            String errorMsg = "客户编号不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }


        String res = null;
        if(DEBUG){
            JSONObject dataJSONObject = new JSONObject();
            JSONArray dataJSONArray = new JSONArray();
            for(int i=0;i<10;i++){
                try {
                    JSONObject json = new JSONObject();
                    json.put("companyCode", "0000001");
                    json.put("target", "AD00001");
                    dataJSONArray.put(json);
                    dataJSONObject.put("companys", dataJSONArray);
                    res = createResponse(dataJSONObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "publicservicequerybills");
            params.put("companyCode", companyCode);
            params.put("target", URLEncoder.encode(target));
            params.put("CustomerID", customerId);
            params.put("pid",pid);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseQueryBillsResponse(res);
    }

    /**
     * 生活缴费支付
     * @param pid 产品ID
     * @param orderId 订单编号
     * @param payPasswd 支付密码
     * @param money 支付金额
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data JSONObject类型
     */
   Response getLifePayOrder(String pid, String orderId,String payPasswd,String money) throws PayException {
        if (StringUtil.isEmpty(pid)) {
            String errorMsg = "产品ID不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(orderId)) {
            String errorMsg = "订单编号不能为空!";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(payPasswd)) {
            String errorMsg = " 缴费密码不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(money)) {
            String errorMsg = "缴费金额不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }

        String res = null;
        if(DEBUG){
            JSONObject dataJSONObject = new JSONObject();
            JSONArray dataJSONArray = new JSONArray();
            for(int i=0;i<10;i++){
                try {
                    JSONObject json = new JSONObject();
                    json.put("companyCode", "0000001");
                    json.put("target", "AD00001");
                    dataJSONArray.put(json);
                    dataJSONObject.put("companys", dataJSONArray);
                    res = createResponse(dataJSONObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "publicservicepayorder");
            params.put("CustomerID",customerId);
            params.put("pid",pid);
            params.put("orderId",orderId);
            params.put("payPasswd",payPasswd);
            params.put("money",money);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseResponse(res);
    }

    /**
     * 上传签名图片
     * @param orderId 订单ID
     * @param datas 签名图片
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 返回的订单JSONObject类型
     */
    com.teltalio.model.response.Response uploadSignData(String orderId,byte[] datas) throws PayException {
        if(StringUtil.isEmpty(orderId)) {
            String errorMsg = "订单ID不能为空!";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if(datas == null) {
            String errorMsg = "签名数据不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }

        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "uploadsigndata");
            params.put("CustomerID",customerId);
            params.put("orderId",orderId);
            params.put("data",datas);
            String url = baseUrl;
            res = doRequest(url,params);
        }

        PayResponse response = new PayResponse();
        response.onParse(res);
        return response;
    }

    /**
     * 获取系统配置
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 系统配置数据
     */
    Response getSystemConfig() throws PayException {
        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "getSystemConfig");
            params.put("CustomerID","useraccount");

            String url = baseUrl;
            res = doRequest(url,params);
        }

        return parseSystemConfigResponse(res);
    }
    /**
     * 快e付下单
     * @param pid
     * @param money
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     */
    Response fastPaymentMakeOrder(String pid,String money) throws PayException {
        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "fastpaymentrecharge");
            params.put("CustomerID",customerId);
            params.put("pid",pid);
            params.put("money", money);
            String url = baseUrl;
            res = doRequest(url,params);
        }

        return parseFastPaymentRechargeResponse(res);
    }

    private int reverseCount = 0;
    private String reverseFlowID = "";
    protected String baseUrl = "";
    private String flowid = "";

    /**
     * POS冲正
     * @param reverseFlowID
     * @return
     * @throws PayException
     */
    Response reverse(String reverseFlowID) throws PayException {
        this.reverseFlowID = reverseFlowID;
        return reverse();
    }

    /**
     * POS冲正
     * @return
     * @throws PayException
     */
    Response reverse() throws PayException {
        String res = null;
        setFlowId("");
        if(reverseCount == 3) throw new PayException("冲正失败,请联系运营商!");
        reverseCount ++;

        if(DEBUG){
            try {
                res = createResponse(new JSONObject());
            }catch ( Exception ex ){

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "reverse");
            params.put("CustomerID",customerId);
            params.put("oldflowid",reverseFlowID);
            String url = baseUrl ;
            LogUtil.log("Pay", "请求reverse。。。");
            try{
                res = doRequest(url,params);
            }catch (PayException e){
                if(e != null && e.getStatus() == 506)
                reverse();
            }
        }
        Response response = parseResponse(res);
        if(response.flag == 0){
            response.errorMsg = "交易失败,冲正失败!" +response.errorMsg;
        }else{
            response.errorMsg = "交易失败,冲正成功!";
        }
        response.flag = 0;
        reverseCount = 0;
        return response;
    }

    private String getMac(){
        return "ceshimac";
    }

    private String generateFlowID(){
        if(!StringUtil.isEmpty(flowid)){
            return flowid;
        }else{
            Date date = new Date();
            FLOWID = date.getTime()+"";
            return FLOWID;
        }
    }

    private Map<String,Object> addParams(Map<String,Object>params){
        if(params == null)
            params = new HashMap<String, Object>();
        params.put("flowId", generateFlowID());
        params.put("MAC",getMac());
        params.put("Version","4.4");
        lastDealParam(params);
        return params;
    }

    private Map<String,Object> dealCardParams(Map<String,Object>params,Bundle bundle){
        if(params == null)
            params = new HashMap<String, Object>();
        String T1 = bundle.getString("Track1");
        if(T1 == null)T1 = "";
        String T2 = bundle.getString("Track2");
        if(T2 == null)T2 = "";
        String T3 = bundle.getString("Track3");
        if(T3 == null)T3 = "";
        String Track = bundle.getString("Track");
        if(Track == null)Track = "";
        String KSN = bundle.getString("SN");
        boolean isIscard = bundle.getBoolean("IsICCard");
        String ICCardSerial =  bundle.getString("ICCardSerial");
        String Random = bundle.getString("Random");
        params.put("T1",T1);
        params.put("T2",T2);
        params.put("T3",T3);
        params.put("ICData",Track);
        params.put("ISIC", isIscard ? "1":"0");
        params.put("POSSerial",KSN);
        params.put("ICCardSerial",ICCardSerial);
        params.put("Random",Random);
        return params;
    }

    private void lastDealParam(Map<String, Object> params){
        if(context != null){
            String lasDealData = FileServer.getInstance(context).usedLastDealData();
            if(!TextUtils.isEmpty(lasDealData))
                params.put("LastTimeDeal",lasDealData);
        }
    }

    /**
     * 登录返回解析
     * @param response
     * @param customerID
     * @return
     * @throws PayException
     */
   Response parseSignResponse(String response,String customerID) throws PayException{
        Response res = parseResponse(response);
        if(res.flag == 1){
            try {
                res.data = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.log("Pay","返回数据格式有误!"+response);
                throw new PayException("返回数据格式有误!"+response);
            }
        }
        return res;
    }

    /**
     * 登录返回解析
     * @param response
     * @return
     * @throws PayException
     */
    private Response parseLoginResponse(String response) throws PayException{
        Response res = parseResponse(response);
        if(res.flag == 1){
            try {
                JSONObject dataJSON = new JSONObject();
                JSONObject json = new JSONObject(response);
                dataJSON.put("DeviceModel",json.optString("DeviceModel"));
                dataJSON.put("Email",json.optString("Email"));
                dataJSON.put("IsPromotion",json.optString("IsPromotion"));
                dataJSON.put("P2PAccountID",json.optString("P2PAccountID"));
                dataJSON.put("PromotionID",json.optString("PromotionID"));
                dataJSON.put("SNID",json.optString("SNID"));
                dataJSON.put("Type",json.optString("Type"));
                dataJSON.put("balance",json.optString("money"));
                dataJSON.put("customerID",json.optString("userId"));
                dataJSON.put("customerName",json.optString("userName"));
                dataJSON.put("mobilePhone",json.optString("userNum"));
                dataJSON.put("status",json.optInt("userStatus") + "");
                dataJSON.put("IsOpenMall", json.optString("IsOpenMall") + "");
                dataJSON.put("BusinessAreaID", json.optString("BusinessAreaID")+"");
                dataJSON.put("AccountID", json.optString("AccountID"));
                dataJSON.put("PosType", json.optString("PosType"));
                dataJSON.put("CanBindWX", json.optString("CanBindWX"));
                dataJSON.put("ActiveStatus", json.optString("ActiveStatu"));
                dataJSON.put("ResginTime",json.optString("ResginTime"));
                dataJSON.put("ShortName",json.optString("ShortName"));
                dataJSON.put("PromotionInfo",json.optJSONObject("PromotionInfo"));
                res.data = dataJSON;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.log("Pay","返回数据格式有误!"+response);
                throw new PayException("返回数据格式有误!"+response);
            }
        }
        return res;
    }

    /**
     * 查询产品返回
     * @param response
     * @return
     */
    private Response parseProductsResponse(String response) throws PayException{
        Response res = parseResponse(response);
        if(res.flag == 1){
            try {
                JSONArray jsonArray = new JSONObject(response).optJSONArray("retLt");
                JSONArray dataJSONArray = new JSONArray();
                for(int i=0;jsonArray != null && i<jsonArray.length();i++){
                    JSONObject dataJSON = new JSONObject();
                    JSONObject j = jsonArray.optJSONObject(i);
                    if(j != null){
                        dataJSON.put("pid",j.optString("PID"));
                        dataJSON.put("pName",j.optString("paName"));
                        dataJSONArray.put(dataJSON);
                    }
                }
                res.data = dataJSONArray;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.log("Pay","返回数据格式有误!"+response);
                throw new PayException("返回数据格式有误!"+response);
            }
        }
        return res;
    }

    /**
     * 银行卡充值返回解析
     * @param response
     * @return
     * @throws PayException
     */
    private Response parserRechargeAcountByBankCardResponse(String response) throws PayException{
        Response res = parseResponse(response);
        if(res.flag == 1){
            try {
                JSONObject json = new JSONObject(response);
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("customerID",json.optString("internalCustomerID"));
                dataJSON.put("customerName",json.optString("customerName"));
                dataJSON.put("customerNumber",json.optString("customerID"));
                dataJSON.put("terminalNumber",json.optString("terminalID"));
                dataJSON.put("cardNumber",json.optString("cardNo"));
                dataJSON.put("dealType",json.optString("productContent"));
                dataJSON.put("flowId",json.optString("orderNum"));
                dataJSON.put("orderId",json.optString("orderId"));
                dataJSON.put("singleInstitution",json.optString("acquirer"));
                dataJSON.put("issueCardInstitution",json.optString("cardIssuers"));
                dataJSON.put("createTime",json.optString("date"));
                dataJSON.put("money",json.optString("money"));
                dataJSON.put("batchNumber",json.optString("banNo"));
                dataJSON.put("grantNumber",json.optString("assignNo"));
                dataJSON.put("referenceNumber",json.optString("refNo"));
                dataJSON.put("backICData",json.optString("BackICData"));
                dataJSON.put("CardDate",json.optString("CardDate"));
                dataJSON.put("DepositPID",json.optString("DepositPID"));
                dataJSON.put("DepositMoney",json.optString("DepositMoney"));
                dataJSON.put("JoinMemberID",json.optString("JoinMemberID"));
                dataJSON.put("TotalMoney",json.optString("TotalMoney"));
                dataJSON.put("UCashCredit",json.optString("UCashCredit"));
                dataJSON.put("USoloCredit",json.optString("USoloCredit"));
                dataJSON.put("RCashCredit",json.optString("RCashCredit"));
                dataJSON.put("RSoloCredit",json.optString("RSoloCredit"));
                res.data = dataJSON;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.log("Pay","返回数据格式有误!"+response);
                throw new PayException("返回数据格式有误!"+response);
            }
        }
        return res;
    }

}
