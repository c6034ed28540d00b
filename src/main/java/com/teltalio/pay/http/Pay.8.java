package com.teltalio.pay.http;

import android.content.Context;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Pay {
	
	protected Context context;
	protected String customerId = "";
	protected String baseUrl = ""; 
	

	protected static boolean DEBUG = false;
	
	
	/**
	 * 自助激活商户
	 */
	Response activeCustomer() throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "activiecustomer");
			params.put("CustomerID", customerId);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseCustomerInfoResponse(res);
		
	}
	
	private Response parseCustomerInfoResponse(String response) throws PayException {
		Response res = parseResponse(response);    
		if(res.flag == 1) {
			try{
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				dataJSON.put("CustomerID", json.optString("CustomerID"));
				dataJSON.put("CustomerName", json.optString("CustomerName"));
				dataJSON.put("MobilePhone", json.optString("MobilePhone"));
				dataJSON.put("IDs", json.optString("IDs"));
				dataJSON.put("Status", json.optString("Status"));
				dataJSON.put("HoldIDsPhoto", json.optString("HoldIDsPhoto"));
				dataJSON.put("IDsFontPhoto", json.optString("IDsFontPhoto"));
				dataJSON.put("IDsBackPhoto", json.optString("IDsBackPhoto"));
				res.data = dataJSON;
			}catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!"+response);
				throw new PayException("返回数据格式有误!"+response);
			}
		}
		return res;
	}
	
	/**
	 * 商户入驻会员请求
	 */
	Response regist(String POSSerial,String customerName,String loginPasswd,String contactPhone
			,String ids,String promotionMobilePhone,String holdCardPhoto,String idFontPhoto
			,String idBackPhoto,String salesmamPhoto,String legalName,String legalIDsStartDate
			,String legalIDsEndDate,String legalAdress,String checkCode,String dCode) throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "regist2");
			params.put("POSSerial", POSSerial);
			params.put("userAccount", contactPhone);
			params.put("customerName", customerName);
			params.put("loginPasswd", EncrptUtil.getMd5String(loginPasswd));
			params.put("contactPhone", contactPhone);
			params.put("ids", ids);
			params.put("promotionMobilePhone", promotionMobilePhone);
			params.put("holdCardPhoto", holdCardPhoto);
			params.put("idFontPhoto", idFontPhoto);
			params.put("idBackPhoto", idBackPhoto);
			params.put("TogetherPhoto", salesmamPhoto);
			params.put("legalName", legalName);
			params.put("LegalContactAddress", legalAdress);
			params.put("StartDate", legalIDsStartDate);
			params.put("EndDate", legalIDsEndDate);
			params.put("CheckCode", checkCode);
			params.put("DCode", dCode);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseCustomerInfoResponse(res);
		
	}
	
	
	
	Response bindBankCard(String CustomerID,String BankCardNumber,String CardHolderName
			,String HolderIDs,String AccountType,String CardHolderMobilePhone
			,String Province,String City,String BankName,String BankAllName
			,String FenHangName,String ZhiHangName,String TogetherLineNumber
			,String BankCardFontPhoto,String BankCardBackPhoto,String HoldBankPhoto) throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "bindbankcard");
			params.put("CustomerID", CustomerID);
			params.put("BankCardNumber", onEncrptData(context,BankCardNumber,CustomerID));
			params.put("CardHolderName", onEncrptData(context,CardHolderName,CustomerID));
			params.put("CardHolderIDs", onEncrptData(context,HolderIDs,CustomerID));
			params.put("CardHolderMobilePhone", onEncrptData(context,CardHolderMobilePhone,CustomerID));
			params.put("Province", Province);
			params.put("City", City);
			params.put("BankName", BankName);
			params.put("BankAllName", BankAllName);
			params.put("FenHangName", FenHangName);
			params.put("ZhiHangName", ZhiHangName);
			params.put("AccountType", AccountType);
			params.put("TogetherLineNumber", TogetherLineNumber);
			params.put("BankCardFontPhoto",BankCardFontPhoto);
			params.put("BankCardBackPhoto", BankCardBackPhoto);
			params.put("HoldBankCardPhoto",HoldBankPhoto);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseResponse(res);
		
	}
	
	
	Response getCreditInfo(String CustomerID) throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "getcreditinfo");
			params.put("CustomerID", customerId);
			params.put("CustomerID", CustomerID);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseCreditInfoResponse(res);
		
	}
	
	
	private Response parseCreditInfoResponse(String response) throws PayException {
		Response res = parseResponse(response);    
		if(res.flag == 1) {
			try{
				JSONObject dataCustomerJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				dataCustomerJSON = json.optJSONObject("Customer");
				
					JSONObject dataBankCardJSON = new JSONObject();
					dataBankCardJSON = json.optJSONObject("BankCard");
					
			
				res.data=new JSONObject[]{dataCustomerJSON,dataBankCardJSON};
			}catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!"+response);
				throw new PayException("返回数据格式有误!"+response);
			}
		}
		return res;
	}
	
	Response updateCreditInfo(String CustomerID,String customerName,String legalName,String contactPhone,String ids,
			String legalIDsStart,String legalIDsEnd,String legalAddress,
			String holdCardPhoto,String idFontPhoto,String idBackPhoto,String idSamlesmanPhoto,
			String BankCardNumber,String CardHolderName,String HolderIDs,
			String AccountType,String CardHolderMobilePhone,String Province,
			String City,String BankName,String BankAllName,String FenHangName,
			String ZhiHangName,String TogetherLineNumber,String BankCardFontPhoto,
			String BankCardBackPhoto,String BankCardHoldPhoto) throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "updatecreditinfo");
			params.put("CustomerID", contactPhone);
			params.put("CustomerID", CustomerID);
			params.put("customerName", customerName);
			params.put("contactPhone", contactPhone);
			params.put("ids", ids);
			
			params.put("holdCardPhoto", holdCardPhoto);
			params.put("idFontPhoto", idFontPhoto);
			params.put("idBackPhoto", idBackPhoto);
			
			
			params.put("BankCardNumber", onEncrptData(context,BankCardNumber,CustomerID));
			params.put("CardHolderName", onEncrptData(context,CardHolderName,CustomerID));
			params.put("CardHolderIDs", onEncrptData(context,HolderIDs,CustomerID));
			params.put("CardHolderMobilePhone", onEncrptData(context,CardHolderMobilePhone,CustomerID));
			params.put("Province", Province);
			params.put("City", City);
			params.put("BankName", BankName);
			params.put("BankAllName", BankAllName);
			params.put("FenHangName", FenHangName);
			params.put("ZhiHangName", ZhiHangName);
			params.put("AccountType", AccountType);
			params.put("TogetherLineNumber", TogetherLineNumber);
			
			params.put("BankCardFontPhoto",BankCardFontPhoto);
			params.put("BankCardBackPhoto", BankCardBackPhoto);
			params.put("togetherPhoto", idSamlesmanPhoto);
			params.put("LegalName", legalName);
			params.put("StartDate", legalIDsStart);
			params.put("EndDate", legalIDsEnd);
			params.put("LegalContactAddress", legalAddress);
			params.put("HoldBankCardPhoto",BankCardHoldPhoto);
			
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseResponse(res);
		
	}
	
	
	/**
	 * 获取银行信息
	 */
	
	Response getBanks() throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "getbanks");
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parsegetBanksResponse(res);
		
	}
	
	Response parsegetBanksResponse(String response) throws PayException {
		Response res = parseOrderDetailResponse(response);    
		if(res.flag == 1) {
			
			try{
				JSONArray jsonArray = (new JSONObject(response)).optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				for(int i=0; jsonArray != null &&  i< jsonArray.length(); i++){
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if(j != null) {
						dataJSON.put("Name", j.optString("Name"));
						dataJSON.put("Code", j.optString("Code"));
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			}catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!"+response);
				throw new PayException("返回数据格式有误!"+response);
			}
		}
		return res;
	}
	
	/**
	 * 获取商户信息
	 * 通过手机号来获得相关的商户，
	 * 返回商户信息集合
	 */
	
	Response getCustomers(String mobilePhone) throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "getcustomers");
			params.put("MobilePhone", mobilePhone);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseGetCustomersResponse(res);
		
	}
	
	Response parseGetCustomersResponse(String response) throws PayException {
		Response res = parseOrderDetailResponse(response);    
		if(res.flag == 1) {
			
			try{
				JSONArray jsonArray = (new JSONObject(response)).optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				for(int i=0; jsonArray != null &&  i< jsonArray.length(); i++){
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if(j != null) {
						dataJSON.put("CustomerID", j.optString("CustomerID"));
						dataJSON.put("CustomerName", j.optString("CustomerName"));
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			}catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!"+response);
				throw new PayException("返回数据格式有误!"+response);
			}
		}
		return res;
	}
	
	
	/**
	 * 快捷支付:查询支持的银行卡种类
	 */
	
	Response getFastPayMentSupportBanks(String AccountID,String OrderID) throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "fastpaymentquerysupportbanks");
			params.put("AccountID", AccountID);
			params.put("OrderID", OrderID);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseGetFastPayMentSupportBankResponse(res);
		
	}
	
	private Response parseGetFastPayMentSupportBankResponse(String response) throws PayException {
		Response res = parseResponse(response);    
		if(res.flag == 1) {
			try{
				JSONArray jsonArray = (new JSONObject(response)).optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				for(int i=0; jsonArray != null &&  i< jsonArray.length(); i++){
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if(j != null) {
						dataJSON.put("Code", j.optString("Code"));
						dataJSON.put("Name", j.optString("Name"));
						dataJSON.put("Type", j.optString("Type"));
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			}catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!"+response);
				throw new PayException("返回数据格式有误!"+response);
			}
		}
		return res;
	}
	
	
	/**
	 * 快捷支付:
	 * 查询用户已绑定的银行卡
	 */
	
	Response getFastPayMentUserBindBankCards(String AccountID,String OrderID) throws PayException {
		String res = null;
		if(DEBUG) {
			try{
				JSONObject o = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for(int i=0; i < 3; i++){
					JSONObject json = new JSONObject();
					json.put("ID", i);
					json.put("BankName", "中国银行");
					json.put("CardNumber", "622848******981" + i);
					jsonArray.put(json);
				}
				o.put("retLt", jsonArray);
				res = createResponse(o);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "fastpaymentqueryuserbindbanks");
			params.put("AccountID", AccountID);
			params.put("OrderID", OrderID);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseGetFastPayMentUserBindBankCards(res);
		
	}
	
	/**
	 * 查询订单状态
	 * @param orderID	订单编号
	 */
	Response queryMemberConsumeOrder(String orderID) throws PayException {
		String res = null;
		if(StringUtil.isEmpty(orderID)) { //判断参数是否为空
			String errorMsg = "订单编号不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "queryjoinmemberconsumeorder");
			params.put("CustomerID", customerId);
			params.put("OrderID", orderID);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseMemberConsumeMakeOrderResponse(res);
	}
	
	
	/**
	 * 更新交易订单信息
	 * @param orderID 交易订单号
	 */
	Response updateMemberConsumeOrderStatus(String orderID,String Status) throws PayException {
		String res = null;
		if(StringUtil.isEmpty(orderID)) { //判断参数是否为空
			String errorMsg = "订单编号不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "joinmemberconsumeupdatestatus");
			params.put("CustomerID", customerId);
			params.put("OrderID", orderID);
			params.put("Status", Status);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseMemberConsumeMakeOrderResponse(res);
	}
	
	
	/**
	 * 查询银行名称
	 * 通过关键字查找相近的银行名称。
	 * @param bankName 银行关键字
	 */
	Response queryBankName(String bankName) throws PayException {
		String res = null;
		if(StringUtil.isEmpty(bankName)) { //判断参数是否为空
			String errorMsg = "搜索关键字不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "searchbank");
			params.put("CustomerID", "1111");
			params.put("bankName", bankName);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseQueryBankNameResponse(res);
		
	}
	
	Response parseQRCodeQuery(String response) throws PayException {
		Response res = parseOrderDetailResponse(response);    
		if(res.flag == 1) {
			try{
				JSONArray jsonArray = (new JSONObject(response)).optJSONArray("data");
				JSONArray dataJSONArray = new JSONArray();
				for(int i=0; jsonArray != null &&  i< jsonArray.length(); i++){
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if(j != null) {
						dataJSON.put("State", j.optString("State"));
						dataJSON.put("RechTarget", j.optString("RechTarget"));
						dataJSON.put("customerId", j.optString("customerId"));
						dataJSON.put("customerName", j.optString("customerName"));
						dataJSON.put("OrderID", j.optString("OrderID"));
						dataJSON.put("paName", j.optString("paName"));
						dataJSON.put("ShouXu", j.optString("ShouXu"));
						dataJSON.put("Money", j.optString("Money"));
						dataJSON.put("orderTime", j.optString("orderTime"));
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			}catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!"+response);
				throw new PayException("返回数据格式有误!"+response);
			}
		}
		return res;
	}
	
	Response parseQueryBankNameResponse(String response) throws PayException {
		Response res = parseOrderDetailResponse(response);    
		if(res.flag == 1) {
			
			try{
				JSONArray jsonArray = (new JSONObject(response)).optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				for(int i=0; jsonArray != null &&  i< jsonArray.length(); i++){
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if(j != null) {
						dataJSON.put("BankName", j.optString("BankName"));
						dataJSON.put("UnionNumber", j.optString("TogetherLineNumber"));
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			}catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!"+response);
				throw new PayException("返回数据格式有误!"+response);
			}
		}
		return res;
	}
	
	
	
	
	/**
	 * 会员消费下单
	 * @param money				订单金额
	 */
	Response memberConsumeMakeOrder(String money) throws PayException {
		String res = null;
		if(StringUtil.isEmpty(money)) { //判断参数是否为空
			String errorMsg = "订单金额不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if(DEBUG) {
			try{
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}catch (Exception e) {
			}
		} else {
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("action", "joinmemberconsumemakeorder");
			params.put("CustomerID", customerId);
			params.put("money", money);
			String url = baseUrl;
			res=doRequest(url,params);
		}
		return parseMemberConsumeMakeOrderResponse(res);
	}
	
	
	Response parseMemberConsumeMakeOrderResponse(String response) throws PayException {
		Response res = parseOrderDetailResponse(response);    
		if(res.flag == 1) {
			try{
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				dataJSON.put("OrderID", json.optString("OrderID"));
				dataJSON.put("DueMoney", json.optString("DueMoney"));
				dataJSON.put("PaidMoney", json.optString("PaidMoney"));
				dataJSON.put("Status", json.optString("Status"));
				dataJSON.put("EntryTime", json.optString("EntryTime"));
				res.data = dataJSON;
			}catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!"+response);
				throw new PayException("返回数据格式有误!"+response);
			}
		}
		return res;
	}
	
}
