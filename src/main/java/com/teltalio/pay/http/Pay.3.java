package com.teltalio.pay.http;

import android.os.Bundle;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值接口
 */
class Pay {

	protected static boolean DEBUG = false;//是否进行测试
	
	protected String customerId = "";

	private int querydealCount = 0;

	private String reverseFlowID = "";
	
	protected String baseUrl = "";
	
	/**
	 * Only msgCode "1001" or "33" changes anything. "1001" resets querydealCount to 0, "33"
	 * queries the deal again, and any other code returns the response as given.
	 */
	private Response querydealResponse(Response response, String pid,
			String passwd, String amount, Bundle bundle) throws PayException {

		LogUtil.log("Pay", "response:" + response);
		
		// Assumes response.data is a JSONObject. opt gives null when the key is absent.
		String msgCode = (String) ((JSONObject)response.data).opt("msgCode");
		LogUtil.log("Pay", "msgCode:" + msgCode);
		if (msgCode.equals("1001")) {
			querydealCount = 0;
		} else if (msgCode.equals("33")) {
			// 再次调用、、、
			LogUtil.log("Pay", "再次进入querydealresult:" + pid + "," +
					amount + "," + bundle + "," + reverseFlowID);
			
			// The new response from querydealresult replaces the one passed in.
			response = querydealresult(pid, passwd, amount, bundle);
		}

		return response;
	}

	/**
	 * In DEBUG mode no request is sent and a fixed JSON reply is parsed. If that JSON fails to
	 * parse, res stays null and null reaches the parser.
	 */
	Response rechargeAccountByBankCard(String pid, String passwd,
			String amount, Bundle bundle) throws PayException {
		// Checks run in order: customer, then pid, then amount. The first empty one throws, so
		// only one error message is ever reported.
		if (StringUtil.isEmpty(customerId)) {
			// 用户未登陆

			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		if (StringUtil.isEmpty(pid)) {
			String errorMsg = "当前账户不支持该功能";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		if (StringUtil.isEmpty(amount)) {
			String errorMsg = "充值金额不能为空";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		String res = null;
		if (DEBUG) {
			try {
				String str = "{\"flowid\":\"1411642382197\",\"failInfo\":\"\""
						+ ",\"msgCode\":\"1001\",\"BackICData\":\"910A782E0D954091F7C230309F36020121\""
						+ ",\"orderId\":\"080A21200006\",\"orderNum\":\"000036\""
						+ ",\"customerID\":\"826100048140002\",\"terminalID\":\"91000083\""
						+ ",\"cardNo\":\"6212260200009085230\",\"consumeType\":\"000000\""
						+ ",\"date\":\"2014/9/25 18:52:05\",\"money\":\"53.0\""
						+ ",\"assignNo\":\"411569\",\"banNo\":\"000001\""
						+ ",\"customerName\":\"测试商户(刷卡器)\",\"productContent\":\"消费\""
						+ ",\"acquirer\":\"00000000000\",\"cardIssuers\":\"00000000000\""
						+ ",\"refNo\":\"979818      \",\"internalCustomerID\":\"C041408260000D\"}";
				JSONObject json = new JSONObject(str);

				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "recharge");
			params.put("MAC", getMac());
			params.put("CustomerID", customerId);
			params.put("password", passwd);
			params.put("PID", pid);
			params.put("rechargeSum", amount);
			
			dealCardParams(params, bundle);

			String url = baseUrl;
			try {
				// flowId is read from params after the call, so any "flowId" entry in the map at
				// that point becomes reverseFlowID.
				res = doRequest(url, params);
				
				if (params.containsKey("flowId")) {
					reverseFlowID = params.get("flowId").toString();
				}
			} catch (PayException ex) {
				
				// flowId is captured on failure too, so querydealresult below sees the current
				// reverseFlowID.
				if (params.containsKey("flowId")) {
					reverseFlowID = params.get("flowId").toString();
				}
				if (ex != null) {
					// Only status 506 leads to a deal query, and its Response is returned without
					// going through parserRechargeAcountByBankCardResponse. On any other status
					// the exception is dropped, res stays null, and null is parsed below.
					if (ex.getStatus() == 506) {
						return querydealresult(pid, passwd, amount, bundle);
					}
				}
			}
		}
		
		return parserRechargeAcountByBankCardResponse(res);
	}
	
	
	/**
	 * Same flow as rechargeAccountByBankCard but with action "activecustomer" and no PID. There is
	 * no pid check, so only customerId and amount must be non-empty.
	 */
	Response activecustomer( String passwd, String amount, Bundle bundle)  throws PayException 
	{
		if (StringUtil.isEmpty(customerId)) {
			// 用户未登陆

			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		if (StringUtil.isEmpty(amount)) {
			String errorMsg = "充值金额不能为空";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		String res = null;
		if (DEBUG) {
			try {
				String str = "{\"flowid\":\"1411642382197\",\"failInfo\":\"\""
						+ ",\"msgCode\":\"1001\",\"BackICData\":\"910A782E0D954091F7C230309F36020121\""
						+ ",\"orderId\":\"080A21200006\",\"orderNum\":\"000036\""
						+ ",\"customerID\":\"826100048140002\",\"terminalID\":\"91000083\""
						+ ",\"cardNo\":\"6212260200009085230\",\"consumeType\":\"000000\""
						+ ",\"date\":\"2014/9/25 18:52:05\",\"money\":\"53.0\""
						+ ",\"assignNo\":\"411569\",\"banNo\":\"000001\""
						+ ",\"customerName\":\"测试商户(刷卡器)\",\"productContent\":\"消费\""
						+ ",\"acquirer\":\"00000000000\",\"cardIssuers\":\"00000000000\""
						+ ",\"refNo\":\"979818      \",\"internalCustomerID\":\"C041408260000D\"}";
				JSONObject json = new JSONObject(str);

				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "activecustomer");
			params.put("MAC", getMac());
			params.put("CustomerID", customerId);
			params.put("password", passwd);
			params.put("rechargeSum", amount);
			
			dealCardParams(params, bundle);

			String url = baseUrl;
			LogUtil.log("Pay", "请求activecustomer。。。");
			try {
				res = doRequest(url, params);
				
				if (params.containsKey("flowId")) {
					reverseFlowID = params.get("flowId").toString();
				}
				
				LogUtil.log("Pay", "响应 activecustomer。。。");
			} catch (PayException ex) {
				LogUtil.log("Pay", "响应   " + ex.getMessage());

				if (params.containsKey("flowId")) {
					reverseFlowID = params.get("flowId").toString();
				}
				if (ex != null){
					if (ex.getStatus() == 506) {
						// pid is null here because this action sends no PID.
						return querydealresult(null, passwd, amount, bundle);
					}
				}
			}
		}
		
		return parserRechargeAcountByBankCardResponse(res);
	}
	
	/**
	 * 账户提现
	 * @param pid 提现渠道,
	 * @param payPasswd  支付密码
	 * @param amount  提现金额
	 * @param thirdUserID  清算银行卡
	 * @param withdrawalType  提现类型
	 * @throws PayException
	 */
	Response deposit( String pid, String payPasswd,  String amount, String thirdUserID, String withdrawalType) throws PayException {
		
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		if (StringUtil.isEmpty(payPasswd)) {
			String errorMsg = "支付密码不能为空";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		if (StringUtil.isEmpty(amount)) {
			// This message is what an empty amount produces here.
			String errorMsg = "当前账户不支持该功能";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				json.put("customerID", "22222222222");
				json.put("customerName", "tester");
				json.put("cardNumber", "6228480010713509619");
				json.put("consumeType", "消费");
				json.put("orderNum", "0000002");
				json.put("date", "2013/1/6 16:38:00");
				json.put("realMoney", "2599.00");
				
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "deposit");
			params.put("MAC", getMac());
			params.put("CustomerID", customerId);
			params.put("password", payPasswd);
			params.put("PID", pid);
			params.put("money", amount);
			params.put("thirdUserID", thirdUserID);
			// roleType is put as the Integer 1, while the other values in this map are Strings.
			params.put("roleType", 1);
			params.put("withdrawalType", withdrawalType);

			String url = baseUrl;
			// Unlike the recharge calls, a PayException from doRequest is not caught here and
			// reaches the caller.
			res = doRequest(url, params);
		}

		return parseDepositResponse(res);
	}
	
	/*自动提现*/
	Response AutoDeposit( String pid, String amount) throws PayException {

		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);

			throw new PayException(errorMsg);
		}

		if (StringUtil.isEmpty(amount)) {
			String errorMsg = "当前账户不支持该功能";
			LogUtil.log("Pay", errorMsg);

			throw new PayException(errorMsg);
		}

		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				json.put("customerID", "22222222222");
				json.put("customerName", "tester");
				json.put("cardNumber", "6228480010713509619");
				json.put("consumeType", "消费");
				json.put("orderNum", "0000002");
				json.put("date", "2013/1/6 16:38:00");
				json.put("realMoney", "2599.00");

				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "AutoDeposit");
			params.put("MAC", getMac());
			params.put("CustomerID", customerId);
			params.put("PID", pid);
			params.put("money", amount);

			String url = baseUrl;
			res = doRequest(url, params);
		}

		return parseDepositResponse(res);
	}
	
	
	/**
	 * 查询账户订单信息
	 * @param type	交易状态
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @param page	查询页数(分页查询)
	 * @param pageCount	每页订单数量
	 * @throws PayException
	 */
	Response getOrderList(String type, String startTime, String endTime, int page, int pageCount, String CosumeType) throws PayException {

		// page counts from 1: 0 or below throws before any request.
		if (page <= 0) {
			String errorMsg = "订单查询,需要查询页数";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		// A pageCount of 0 also throws, so each page asks for at least one order.
		if (pageCount <= 0) {
			String errorMsg = "订单查询,每页订单数不能小于0";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < pageCount; i++) {
					JSONObject json = new JSONObject();
					json.put("orderNum", "22222222222" + i);
					json.put("orderState", "1");
					json.put("statusName", "处理成功");
					json.put("State", "0");
					json.put("ToCardNumber", "62284800107135096191");
					json.put("pCode", "P10000011");
					json.put("paName", "手机充值1");
					json.put("money", "20.00");
					json.put("orderTime", "2014-03-06 11:25:00");
					jsonArray.put(json);
				}
				
				dataJSON.put("retLt", jsonArray);
				// The fake total is always larger than one page. For pageCount 10 the list holds
				// 10 orders and total is 21.
				dataJSON.put("total", (pageCount*2+1));

				res = createResponse(dataJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {

			Map<String, Object> params = new HashMap<String, Object>();
	
			params.put("action", "orderquery");
			params.put("CustomerID", customerId);
			params.put("oType", type);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("CosumeType", CosumeType);
			// page and pageCount go out as Strings, for example page 2 becomes "2".
			params.put("orderPage", "" + page);
			params.put("pageCount", "" + pageCount);
			
			String url = baseUrl;
			res = doRequest(url, params);
		}
		
		return parseOrderListResponse(res);
	}
	
	/**
	 * 查询账户订单信息
	 * @param type	交易状态
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @param page	查询页数(分页查询)
	 * @param pageCount	每页订单数量
	 * @throws PayException
	 */
	Response getOrderRecordList(String type, String startTime, String endTime, int page, int pageCount, String CosumeType, String code) throws PayException {

		if (page <= 0) {
			String errorMsg = "订单查询,需要查询页数";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		if (pageCount <= 0) {
			String errorMsg = "订单查询,每页订单数不能小于0";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < pageCount; i++) {
					JSONObject json = new JSONObject();
					json.put("orderNum", "22222222222" + i);
					json.put("orderState", "1");
					json.put("statusName", "处理成功");
					json.put("State", "0");
					json.put("ToCardNumber", "62284800107135096191");
					json.put("pCode", "P10000011");
					json.put("paName", "手机充值1");
					json.put("money", "20.00");
					json.put("orderTime", "2014-03-06 11:25:00");
					jsonArray.put(json);
				}
				
				dataJSON.put("retLt", jsonArray);
				dataJSON.put("total", (pageCount*2+1));

				res = createResponse(dataJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {

			Map<String, Object> params = new HashMap<String, Object>();
	
			params.put("action", "orderquery");
			params.put("CustomerID", customerId);
			params.put("oType", type);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("code", code);
			params.put("CosumeType", CosumeType);
			params.put("orderPage", "" + page);
			params.put("pageCount", "" + pageCount);
			
			String url = baseUrl;
			res = doRequest(url, params);
		}
		
		return parseOrderListResponse(res);
	}
	
	
	/**
	 * 查询账户订单信息
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @throws PayException
	 */
	Response getTicketOrderList(String code, String startTime, String endTime, int page, int pageCount) throws PayException {

		if (page <= 0) {
			String errorMsg = "订单查询,需要查询页数";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		if (pageCount <= 0) {
			String errorMsg = "订单查询,每页订单数不能小于0";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < pageCount; i++) {
					JSONObject json = new JSONObject();
					json.put("orderNum", "22222222222" + i);
					json.put("orderState", "1");
					json.put("statusName", "处理成功");
					json.put("State", "0");
					json.put("ToCardNumber", "62284800107135096191");
					json.put("pCode", "P10000011");
					json.put("paName", "手机充值1");
					json.put("money", "20.00");
					json.put("orderTime", "2014-03-06 11:25:00");
					jsonArray.put(json);
				}
				
				dataJSON.put("retLt", jsonArray);
				dataJSON.put("total", (pageCount*2+1));

				res = createResponse(dataJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {

			Map<String, Object> params = new HashMap<String, Object>();
	
			params.put("action", "orderquery");
			params.put("CustomerID", customerId);
			params.put("code", code);
			params.put("oType", "1");
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("orderPage", "" + page);
			params.put("pageCount", "" + pageCount);
			
			String url = baseUrl;
			res = doRequest(url, params);
		}
		
		return parseOrderListResponse(res);
	}
	
	/**
	 * 账户收支流水记录查询
	 * @param type	交易种类
	 * @param page	查询页数(分页查询)
	 * @param pageCount	每页订单数量
	 * @throws PayException
	 */
	Response getAccountFlowList(String type, int page, int pageCount) throws PayException {

		if (page <= 0) {
			String errorMsg = "账户收支明细查询,需要查询页数";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		if (pageCount <= 0) {
			String errorMsg = "账户收支明细查询,每页订单数不能小于0";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < pageCount; i++) {
					JSONObject json = new JSONObject();
					json.put("OrderID", "22222222222" + i);
					json.put("paName", "手机充值");
					// Even rows get "due" (支出) and odd rows get "receive" (收入), so the fake list
					// alternates between the two.
					if (i % 2 == 0) {
						json.put("due", "20.00");	// 支出
					} else {
						json.put("receive", "20.00");	// 收入
					}
					json.put("orderTime", "2014-03-06 11:25:00");
					jsonArray.put(json);
				}
				
				dataJSON.put("retLt", jsonArray);
				dataJSON.put("total", (pageCount*2+1));

				res = createResponse(dataJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {

			Map<String, Object> params = new HashMap<String, Object>();
	
			params.put("action", "tradeDetail");
			params.put("CustomerID", customerId);
			params.put("oType", type);
			params.put("orderPage", "" + page);
			params.put("pageCount", "" + pageCount);
			
			String url = baseUrl;
			res = doRequest(url, params);
		}
		
		return parseFlowResponse(res);	
	}
	
	/**
	 * 账户提现银行卡信息
	 * @throws PayException
	 */
	Response getDepositBankcard() throws PayException {
		
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				json.put("bankName", "中国农业银行");
				json.put("bankcard1", "6228******9619");
				
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
	
			params.put("action", "bankcard");
			params.put("CustomerID", customerId);
	
			String url = baseUrl;
			res = doRequest(url, params);
		}
		
		return parseDepositBankcard(res);
	}

	
	/**
	 * page and count are not range-checked here, unlike the order queries.
	 */
	Response getMessage(String type, String lastestTime, int page, int count) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				// The fake list always has 10 items, whatever page or count is passed.
				for (int i = 0; i < 10; i ++) {
					JSONObject dataJSON = new JSONObject();
					dataJSON.put("title", "忘记密码,肿么办？");
					dataJSON.put("content", "凉拌吧,放点醋,放点辣椒,味道倍儿棒");
					dataJSON.put("releaseTime", "2014-03-08 17:32:00");
					jsonArray.put(dataJSON);
				}
				
				json.put("retLt", jsonArray);
				
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
	
			params.put("action", "messagequery"); 
			params.put("CustomerID", customerId);
			params.put("lastMessageTime", lastestTime);
			params.put("orderPage", "" + page);
			params.put("pageCount", "" + count);
			params.put("pType", type);
			// cType is always "1"; only pType varies, taken from type.
			params.put("cType", "1");
	
			String url = baseUrl;
			res = doRequest(url, params);
		}
		
		return parseMessageResponse(res);
	}
	
	Response getOrderDetail(String orderId) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}

		if (StringUtil.isEmpty(orderId)) {
			String errorMsg = "订单号不能为空!";
			LogUtil.log("Pay", errorMsg);
			
			throw new PayException(errorMsg);
		}
		
		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				json.put("paName", "消费");
				json.put("orderNum", orderId);
				json.put("orderTime", "2013/1/6 16:38:00");
				json.put("money", "2599.00");
				json.put("target", "13800000000");
				json.put("statusName", "处理成功");
				json.put("ToCardNumber", "22222******2222");
				
				// Any exception in this fake reply is swallowed, leaving res null.
				res = createResponse(json);
			} catch (Exception e) {
			}	
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
	
			params.put("action", "orderstatequery");
			params.put("orderId", orderId);
			params.put("CustomerID", customerId);
	
			String url = baseUrl;
			res = doRequest(url, params);
		}
		
		return parseOrderDetailResponse(res);
	}
}
