package com.teltalio.pay.http;
import com.teltalio.model.response.PayResponse;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw server response strings into Response objects whose data field holds a JSON shape
 * chosen here. Each parser only reshapes data when the flag marks success. Any JSONException
 * becomes a PayException whose message carries the whole raw response.
 */
class Pay {
	/** 手机商品 */
	private com.teltalio.model.response.Response parsePhoneProductsResponse(String response) throws PayException {
		// This path uses PayResponse.onParse instead of parseResponse and compares against the
		// FLAG.SUCCESS constant, not 1.
		com.teltalio.model.response.Response res = new PayResponse();
		res.onParse(response);
		if (res.flag.equals(com.teltalio.model.response.Response.FLAG.SUCCESS)) {
			try {
				//处理data 节点
				JSONArray jsonArray = ((JSONObject)res.data).optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				// A missing retLt gives an empty list rather than an error.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					// Entries that are not objects are skipped, so the output can be shorter than
					// the server list.
					if (j != null) {
						dataJSON.put("pid", j.optString("PID"));
						dataJSON.put("pName", j.optString("paName"));
						dataJSON.put("ApplyID", j.optString("ApplyID"));
						// optDouble yields NaN when Price is missing or not numeric. org.json
						// refuses to put NaN and throws JSONException, so one bad price fails the
						// whole list.
						dataJSON.put("price", j.optDouble("Price"));
						dataJSON.put("code", j.optString("Code"));
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			} catch (JSONException e) {
				e.printStackTrace();
				// The log and the exception both embed the full raw response for diagnosis.
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 购买商品
	 * 
	 * @param response
	 * @return
	 * @throws PayException
	 */
	private Response parseBuyProductResponse(String response) throws PayException {
		Response res = parseResponse(response);
		// Only flag 1 is reshaped. Other flags return the Response exactly as parseResponse built
		// it.
		if (res.flag == 1) {
			try {
				// The raw string is parsed again because these fields sit at the top level of the
				// response, not under a data node.
				JSONObject json = new JSONObject(response);
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("customerID", json.optString("customerID"));
				dataJSON.put("customerName", json.optString("customerName"));
				dataJSON.put("dealType", json.optString("consumeType"));
				dataJSON.put("flowId", json.optString("orderNum"));
				dataJSON.put("createTime", json.optString("date"));
				dataJSON.put("money", json.optString("realMoney"));
				dataJSON.put("target", json.optString("target"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 账户余额
	 * 
	 * @param response
	 * @return
	 * @throws PayException
	 */
	private Response parseAccountBalance(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				dataJSON.put("balance", json.optString("money"));
				dataJSON.put("BusinessAreaMoney", json.optString("BusinessAreaMoney"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 结算卡
	 * 
	 * @param response
	 * @return
	 * @throws PayException
	 */
	private Response parseCardInfo(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				dataJSON.put("accountBanlance", json.optString("AccountBanlance"));
				dataJSON.put("bankCardNumber", json.optString("BankCardNumber"));
				dataJSON.put("depositAbleMoney", json.optString("DepositAbleMoney"));
				dataJSON.put("settleTime", json.optString("SettleTime"));
				dataJSON.put("MinFree", json.optString("MinFree"));
				// Unlike the optString fields above, RateInfo is mandatory. A missing or
				// non-object value throws JSONException, which ends up as a PayException.
				dataJSON.put("RateInfo", json.getJSONObject("RateInfo"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parseCardBalance(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				// The key is always present but empty, so consumers can read cardNumber without a
				// null check.
				dataJSON.put("cardNumber", "");
				dataJSON.put("cardBalance", json.optString("money"));
				dataJSON.put("backICData", json.optString("BackICData"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parseDepositResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("customerID", json.optString("customerID"));
				dataJSON.put("customerName", json.optString("customerName"));
				dataJSON.put("dealType", json.optString("consumeType"));
				dataJSON.put("flowId", json.optString("orderNums"));
				dataJSON.put("createTime", json.optString("date"));
				dataJSON.put("money", json.optString("realMoney"));
				dataJSON.put("free", json.optString("ShouXu"));
				dataJSON.put("cardNumber", json.optString("ToCardNumber"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 订单列表
	 * 
	 * @param response
	 * @return
	 */
	private Response parseOrderListResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject jsondata = new JSONObject();
				// A missing or non-numeric total becomes 0.
				int jsonTotal = json.optInt("total");
				JSONArray jsonArray = json.optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						dataJSON.put("customerID", j.optString("customerId"));
						dataJSON.put("customerName", j.optString("customerName"));
						dataJSON.put("orderId", j.optString("orderNum"));
						dataJSON.put("statusName", j.optString("statusName"));
						dataJSON.put("status", j.optString("State"));
						dataJSON.put("cardNumber", j.optString("ToCardNumber"));
						dataJSON.put("target", j.optString("Target"));
						dataJSON.put("code", j.optString("pCode"));
						dataJSON.put("orderName", j.optString("paName"));
						dataJSON.put("money", j.optString("money"));
						dataJSON.put("orderTime", j.optString("orderTime"));
						dataJSON.put("signUrl", j.optString("signUrl"));
						dataJSONArray.put(dataJSON);
					}
				}

				// total comes from the server, not from the list length, so it can differ from the
				// number of entries returned.
				jsondata.put("total", jsonTotal);
				jsondata.put("list", dataJSONArray);
				res.data = jsondata;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/** 充值银行卡 */
	private Response parseDepositBankcard(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject dataJSON = new JSONObject();
				// bankName is likewise always an empty string here.
				dataJSON.put("bankName", "");
				dataJSON.put("cardNumber", json.optString("bankcard1"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 流水列表
	 * 
	 * @param response
	 * @return
	 * @throws PayException
	 */
	private Response parseFlowResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONArray jsonArray = json.optJSONArray("retLt");

				JSONObject jsondata = new JSONObject();
				int jsonTotal = json.optInt("total");
				JSONArray dataJSONArray = new JSONArray();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						dataJSON.put("flowId", j.optString("OrderID"));
						dataJSON.put("flowName", j.optString("paName"));
						String receiveStr = j.optString("receive"); 
						String dueStr = j.optString("due"); 
						double receive = 0;
						double due = 0;
						if(!StringUtil.isEmpty(receiveStr)){
							try {
								receive = Double.parseDouble(receiveStr);
							} catch(Exception e) {
							}
						}
						if(!StringUtil.isEmpty(dueStr)){
							try {
								due = Double.parseDouble(dueStr);
							} catch(Exception e) {
							}
						}
						// The amount is the received value when it is positive, otherwise the due
						// value. The type is "1" only when received is positive. Blank or
						// non-numeric strings count as 0. For example, receive "12.5" and due "3"
						// give money "12.5" and type "1". Receive "" and due "3" give money "3.0"
						// and type "0". Both blank give "0.0" and "0".
						double money = (receive > 0 ? receive : due);
						// Concatenation uses Double.toString, so whole amounts gain a ".0", as in
						// 3 to "3.0".
						dataJSON.put("money", money + "");
						dataJSON.put("type", (receive > 0 ? "1" : "0") + "");
						dataJSON.put("orderTime", j.optString("orderTime"));
						dataJSONArray.put(dataJSON);
					}
				}
				jsondata.put("total", jsonTotal);
				jsondata.put("list", dataJSONArray);
				res.data = jsondata;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 获取预付费数据信息
	 * 
	 * @param response
	 * @return
	 */
	private Response parsePrepaymentCardCompany(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONArray jsonArray = json.optJSONArray("list");
				JSONObject dataJson = new JSONObject();
				JSONArray dataJSONArray = new JSONArray();

				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						dataJSON.put("Name", j.optString("Name"));
						dataJSON.put("Code", j.optString("Code"));
						dataJSONArray.put(dataJSON);
					}
				}
				dataJson.put("list", dataJSONArray);
				res.data = dataJson;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 消息列表
	 * 
	 * @param response
	 * @return
	 */
	private Response parseMessageResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONArray jsonArray = json.optJSONArray("retLt");
				JSONObject dataJson = new JSONObject();
				JSONArray dataJSONArray = new JSONArray();

				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						dataJSON.put("title", j.optString("title"));
						dataJSON.put("content", j.optString("content"));
						dataJSON.put("createDate", j.optString("releaseTime"));
						dataJSONArray.put(dataJSON);
					}
				}
				// opt returns null when total is absent, and putting null removes the key. In that
				// case the result has no total entry at all, unlike the order and flow lists,
				// which fall back to 0.
				dataJson.put("total", json.opt("total"));
				dataJson.put("list", dataJSONArray);
				res.data = dataJson;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 协议内容
	 * 
	 * @param response
	 * @return
	 */
	private Response AgreementResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				// Here data is a plain String, empty when content is missing, not a JSONObject
				// like the other parsers.
				res.data = json.optString("content");
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 订单详情
	 * 
	 * @param response
	 * @return
	 * @throws PayException
	 */
	private Response parseOrderDetailResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("orderName", json.optString("paName"));
				dataJSON.put("orderId", json.optString("orderNum"));
				dataJSON.put("orderTime", json.optString("orderTime"));
				dataJSON.put("InputMoney", json.optString("InputMoney"));
				dataJSON.put("money", json.optString("Money"));
				dataJSON.put("cardNumber", json.optString("ToCardNumber"));
				dataJSON.put("target", json.optString("Target"));
				dataJSON.put("status", json.optString("State"));
				dataJSON.put("state", json.optString("orderState"));
				dataJSON.put("statusName", json.optString("statusName"));
				dataJSON.put("fee", json.optString("fee"));
				dataJSON.put("credit", json.optString("credit"));
				dataJSON.put("signUrl", json.optString("signUrl"));
				dataJSON.put("JOINMemberID", json.optString("JOINMemberID"));
				dataJSON.put("SoloCredit", json.optString("SoloCredit"));
				// optString returns "" for a missing pCode. The equals checks below therefore
				// never see null, and none of the branches run.
				String code = json.optString("pCode");
				dataJSON.put("code", code);
				// Codes are matched as exact strings. A value such as "015" or " 15" falls through
				// to no extra fields.
				if(code.equals("15")){
					// The helper writes into the same dataJSON, adding to the common order fields
					// or overwriting them.
					ParseTrainTicketOrderDetail(dataJSON, json);
				}else if(code.equals("14")){
					ParseFlightTicketOrderDetail(dataJSON, json);
				}else if(code.equals("13")){
					dataJSON.put("credit", json.optString("credit"));
					dataJSON.put("SoloCredit", json.optString("SoloCredit"));
				}else if(code.equals("2147483647")){
					dataJSON.put("orderType", json.optString("orderType"));
					dataJSON.put("description", json.optString("description"));
				}
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}
	
	/** 订单详情 */
	private Response hisenceParseOrderDetailResponse(String response) throws PayException {
		// Same pCode branching as parseOrderDetailResponse, but the common fields keep the
		// server's own key names instead of being renamed.
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("OrderName", json.optString("OrderName"));
				dataJSON.put("OrderID", json.optString("OrderID"));
				dataJSON.put("PayTime", json.optString("PayTime"));
				dataJSON.put("Money", json.optString("Money"));
				dataJSON.put("BankNumber", json.optString("BankNumber"));
				dataJSON.put("SettlementTime", json.optString("SettlementTime"));
				dataJSON.put("FinancelStatus", json.optString("FinancelStatus"));
				dataJSON.put("CustomerName", json.optString("CustomerName"));
				dataJSON.put("CustomerID", json.optString("CustomerID"));
				dataJSON.put("flowid", json.optString("flowid"));
				dataJSON.put("TerminalFlowID", json.optString("TerminalFlowID"));
				dataJSON.put("PosSerial", json.optString("PosSerial"));
				dataJSON.put("PosType", json.optString("PosType"));
				dataJSON.put("Code", json.optString("Code"));
				String code = json.optString("pCode");
				dataJSON.put("code", code);
				if(code.equals("15")){
					ParseTrainTicketOrderDetail(dataJSON, json);
				}else if(code.equals("14")){
					ParseFlightTicketOrderDetail(dataJSON, json);
				}else if(code.equals("13")){
					dataJSON.put("credit", json.optString("credit"));
					dataJSON.put("SoloCredit", json.optString("SoloCredit"));
				}else if(code.equals("2147483647")){
					dataJSON.put("orderType", json.optString("orderType"));
					dataJSON.put("description", json.optString("description"));
				}
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * 获取微信支付参数
	 * 
	 * @param response
	 * @return
	 * @throws PayException
	 */
	private Response getWeiXinBindResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("APPID", json.optString("APPID"));
				dataJSON.put("APPKey", json.optString("APPKey"));
				dataJSON.put("MID", json.optString("MID"));
				dataJSON.put("MKEY", json.optString("MKEY"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * Copies flight fields into dstJson in place. Missing string fields become "".
	 */
	private void ParseFlightTicketOrderDetail(JSONObject dstJson, JSONObject sourceJson) throws JSONException{
		dstJson.put("flightNo", sourceJson.optString("flightNo"));
		dstJson.put("companyNameBref", sourceJson.optString("companyNameBref"));
		dstJson.put("planeType", sourceJson.optString("planeType"));
		dstJson.put("flightNo", sourceJson.optString("flightNo"));
		dstJson.put("dptTime", sourceJson.optString("dptTime"));
		dstJson.put("arrTime", sourceJson.optString("arrTime"));
		dstJson.put("ticketStatus", sourceJson.optString("ticketStatus"));
		dstJson.put("contactMobile", sourceJson.optString("contactMobile"));
		// optJSONArray returns null when passengers is missing or not an array. Putting null then
		// removes the key, so passengers is absent rather than empty.
		JSONArray passengersJSONArray = sourceJson.optJSONArray("passengers");
		dstJson.put("passengers", passengersJSONArray);
	}
	
	/**
	 * Copies train fields into dstJson in place, with the same empty-string and absent-passengers
	 * rules as the flight helper.
	 */
	private void ParseTrainTicketOrderDetail(JSONObject dstJson, JSONObject sourceJson) throws JSONException{
		dstJson.put("trainCode", sourceJson.optString("trainCode"));
		dstJson.put("date", sourceJson.optString("date"));
		dstJson.put("seatType", sourceJson.optString("seatType"));
		dstJson.put("dptStation", sourceJson.optString("dptStation"));
		dstJson.put("arrStation", sourceJson.optString("arrStation"));
		dstJson.put("dptTime", sourceJson.optString("dptTime"));
		dstJson.put("arrTime", sourceJson.optString("arrTime"));
		dstJson.put("ticketStatus", sourceJson.optString("ticketStatus"));
		dstJson.put("contactMobile", sourceJson.optString("contactMobile"));
		JSONArray passengersJSONArray = sourceJson.optJSONArray("passengers");
		dstJson.put("passengers", passengersJSONArray);
	}
	
	private Response parseFlightsResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				// msgCode 必须存在，缺失时按格式错误处理
				json.getString("msgCode");
				// A missing retLt leaves flights out of dataJSON, because putting null removes the
				// key. The array itself is passed through unchanged.
				JSONArray jsonArray = json.optJSONArray("retLt");//查询到的航班数组
				
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("flights", jsonArray);
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}
}
