package com.teltalio.pay.http;

import android.content.Context;
import com.teltalio.lshq.file.upload.FileUploadControler;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Pay {
	protected static boolean DEBUG = false;
	protected Context context;
	protected String customerId = "";

	private String reverseFlowID = "";
	protected String baseUrl = "";

	private PayFileUpLoadListener mPayFileUpLoadListener;

	/**
	 * The reply's orderNum is exposed as orderId. Missing keys become empty strings through
	 * optString, never null.
	 */
	private Response parseFlightTicketMakeOrderResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				dataJSON.put("customerName", json.optString("customerName"));
				dataJSON.put("customerID", json.optString("customerID"));
				dataJSON.put("orderTime", json.optString("orderTime"));
				dataJSON.put("orderId", json.optString("orderNum"));
				dataJSON.put("orderName", json.optString("orderName"));
				dataJSON.put("money", json.optString("money"));
				dataJSON.put("FanRun", json.optString("FanRun"));

				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parseTrainTicketsResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {

				// Train list entries come from "retLt". Entries that are not JSON objects are
				// skipped, so the output can be shorter than the reply list.
				JSONArray jsonArray = new JSONObject(response)
						.optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						dataJSON.put("Code", j.optString("TrainCode"));
						dataJSON.put("StartStation", j.optString("StartStation"));
						dataJSON.put("EndStation", j.optString("EndStation"));
						dataJSON.put("StartTime", j.optString("StartTime"));
						dataJSON.put("EndTime", j.optString("EndTime"));

						// The reply's DstStation/DstTime are exposed as FromStation/FromTime.
						// Callers read the renamed keys.
						dataJSON.put("FromStation", j.optString("DstStation"));
						dataJSON.put("FromTime", j.optString("DstTime"));

						dataJSON.put("ArriveStation", j.optString("ArriveStation"));
						dataJSON.put("ArriveTime", j.optString("ArriveTime"));
						dataJSON.put("CostTime", j.optString("CostTime"));
						JSONArray seatJSONArray = new JSONArray();
						JSONArray cj = j.optJSONArray("Seats");
						// A missing Seats array yields an empty Seats list rather than leaving the
						// key out. Each seat keeps Prices with whatever JSON type the reply gave.
						if (cj != null && cj.length() >= 0) {
							for (int m = 0; m < cj.length(); m++) {
								JSONObject jo = cj.optJSONObject(m);
								JSONObject c = new JSONObject();
								c.put("Type", jo.optString("SeatType"));
								c.put("More", jo.optString("MoreTicket"));
								c.put("Prices", jo.opt("Prices"));
								seatJSONArray.put(c);
							}
						}
						dataJSON.put("Seats", seatJSONArray);
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * Single-train variant: the same field mapping as one list entry, plus a Stations list.
	 * Missing Seats or Stations still produce empty arrays.
	 */
	private Response parseTrainTicketResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject j = new JSONObject(response);

				JSONObject dataJSON = new JSONObject();
				dataJSON.put("Code", j.optString("TrainCode"));
				dataJSON.put("StartStation", j.optString("StartStation"));
				dataJSON.put("EndStation", j.optString("EndStation"));
				dataJSON.put("StartTime", j.optString("StartTime"));
				dataJSON.put("EndTime", j.optString("EndTime"));

				dataJSON.put("FromStation", j.optString("DstStation"));
				dataJSON.put("FromTime", j.optString("DstTime"));

				dataJSON.put("ArriveStation", j.optString("ArriveStation"));
				dataJSON.put("ArriveTime", j.optString("ArriveTime"));
				dataJSON.put("CostTime", j.optString("CostTime"));

				JSONArray seatJSONArray = new JSONArray();
				JSONArray cj = j.optJSONArray("Seats");
				if (cj != null && cj.length() >= 0) {
					for (int m = 0; m < cj.length(); m++) {
						JSONObject jo = cj.optJSONObject(m);
						JSONObject c = new JSONObject();
						c.put("Type", jo.optString("SeatType"));
						c.put("More", jo.optString("MoreTicket"));
						c.put("Prices", jo.opt("Prices"));
						seatJSONArray.put(c);
					}
				}
				dataJSON.put("Seats", seatJSONArray);

				JSONArray stationJSONArray = new JSONArray();
				JSONArray station = j.optJSONArray("Stations");
				if (station != null && station.length() >= 0) {
					for (int m = 0; m < station.length(); m++) {
						JSONObject jo = station.optJSONObject(m);
						JSONObject c = new JSONObject();
						c.put("Arrtime", jo.optString("Arrtime"));
						c.put("CostTime", jo.optString("CostTime"));
						c.put("Name", jo.optString("Name"));
						c.put("Distance", jo.optString("Distance"));
						c.put("Interval", jo.optString("Interval"));
						c.put("No", jo.optString("No"));
						c.put("StartTime", jo.optString("StartTime"));
						stationJSONArray.put(c);
					}
				}
				dataJSON.put("Stations", stationJSONArray);

				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parseProvincesResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {

				// Province data comes from "reLt", not "retLt" as in the train list. "cities" is
				// copied as returned without being reshaped.
				JSONArray jsonArray = new JSONObject(response)
						.optJSONArray("reLt");
				JSONArray dataJSONArray = new JSONArray();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						JSONObject jo = new JSONObject();
						jo.put("name", j.optString("name"));
						jo.put("cities", j.opt("cities"));
						dataJSONArray.put(jo);
					}
				}
				res.data = dataJSONArray;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parseLifeCompanysResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {

				JSONArray jsonArray = new JSONObject(response)
						.optJSONArray("reLt");
				JSONArray dataJSONArray = new JSONArray();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						dataJSON.put("code", j.optString("code"));
						dataJSON.put("name", j.optString("name"));
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parseQueryBillsResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				// Bill query and payOrder map the same four fields the same way. A reply missing
				// any of them yields "" for that key.
				dataJSON.put("orderId", json.optString("orderId"));
				dataJSON.put("RechargeTargetName",
						json.optString("RechargeTargetName"));
				dataJSON.put("BillDate", json.optString("BillDate"));
				dataJSON.put("BillMoney", json.optString("BillMoney"));

				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parsePayOrderResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				dataJSON.put("orderId", json.optString("orderId"));
				dataJSON.put("RechargeTargetName",
						json.optString("RechargeTargetName"));
				dataJSON.put("BillDate", json.optString("BillDate"));
				dataJSON.put("BillMoney", json.optString("BillMoney"));

				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parseSystemConfigResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				// Every config value is copied as a string through optString, so a numeric or
				// nested value arrives as its string form, and a missing one as "".
				dataJSON.put("Name", json.optString("Name"));
				dataJSON.put("About", json.optString("About"));
				dataJSON.put("Android", json.optString("Android"));
				dataJSON.put("IOS", json.optString("IOS"));
				dataJSON.put("YuEBao", json.optString("YuEBao"));
				dataJSON.put("OPCURL", json.optString("OPCURL"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	private Response parseFastPaymentRechargeResponse(String response)
			throws PayException {
		// Builds on parseOrderDetailResponse and adds keys to that same data object, which is cast
		// to JSONObject. Any change to what the order-detail parser puts in data must keep it a
		// JSONObject.
		Response res = parseOrderDetailResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = (JSONObject) res.data;
				JSONObject json = new JSONObject(response);
				// Outgoing names differ from the reply keys, e.g. channelName becomes Tag and
				// verify becomes Verfify. Callers read these exact spellings, so keep them.
				dataJSON.put("Tag", json.optString("channelName"));
				dataJSON.put("AngencyID", json.optString("angencyId"));
				dataJSON.put("AngencyName", json.optString("angencyName"));
				dataJSON.put("AngencyKey", json.optString("angencyKey"));
				dataJSON.put("BackUrl", json.optString("backUrl"));
				dataJSON.put("Verfify", json.optString("verify"));
				dataJSON.put("BackOrderID", json.optString("backOrderId"));
				dataJSON.put("PlatID", json.optString("platId"));
				dataJSON.put("PostUrl", json.optString("PostUrl"));
				dataJSON.put("PostData", json.optString("PostData"));
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log("Pay", "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * Reads "retcode" and "retmsg" instead of msgCode/flag. Here "000000" gives flag 0 and every
	 * other retcode gives 1, the reverse of the other parsers. Without a retcode key, flag keeps
	 * the default of a new Response.
	 */
	private Response parseNoActionResponse(String response)
			throws PayException {
		Response res = new Response();
		JSONObject resultJson = null;
		try {
			resultJson = new JSONObject(response);
			if (resultJson.has("retcode")) {
				res.flag = "000000".equals(resultJson.optString("retcode")) ? 0 : 1;
			}
			if (resultJson.has("retmsg")) {
				res.errorMsg = resultJson.optString("retmsg");
			}
			res.data = resultJson;
		} catch (JSONException e1) {
			LogUtil.log("Pay", "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}
		if ("9001".equals(res.errorCode)) {
			sign(context);
			throw new PayException("签到完成请重新操作");
		}
		return res;
	}

	/**
	 * Same rules as parseResponse but with capitalised keys (MsgCode, FailInfo, FlowID). As there,
	 * "flag" is read after MsgCode and wins.
	 */
	private Response parseUppercaseResponse(String response)
			throws PayException {
		Response res = new Response();
		JSONObject resultJson = null;
		try {
			resultJson = new JSONObject(response);
			if (resultJson.has("MsgCode")) {
				res.flag = "1001".equals(resultJson.optString("MsgCode")) ? 1 : 0;
			}
			if (resultJson.has("flag")) {
				res.flag = "0000".equals(resultJson.optString("flag")) ? 1 : 0;
			}
			if (resultJson.has("FailInfo")) {
				res.errorMsg = resultJson.optString("FailInfo");
			}
			if (res.flag != 1) {
				res.errorCode = resultJson.optString("MsgCode");
				if (res.errorCode == null || res.errorCode.length() == 0) {
					res.errorCode = "9000";
				}
			}
			if (resultJson.has("FlowID")) {
				res.flowId = resultJson.optString("FlowID");
			}
			if (resultJson.has("ProductVersion")) {
				res.productVersion = resultJson.optString("ProductVersion");
			}
			res.data = resultJson;
		} catch (JSONException e1) {
			LogUtil.log("Pay", "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}
		if ("9001".equals(res.errorCode)) {
			sign(context);
			throw new PayException("签到完成请重新操作");
		}
		return res;
	}


	/**
	 * Shared parser for lowercase-keyed replies. A "flag" key overrides "msgCode" because it is
	 * read second, so a reply holding both succeeds only if flag is "0000". Any JSON that parses
	 * comes back with data set to the whole reply object; unparseable text becomes a PayException
	 * carrying the raw reply.
	 */
	private Response parseResponse(String response) throws PayException {
		Response res = new Response();
		JSONObject resultJson = null;
		try {
			resultJson = new JSONObject(response);
			if (resultJson.has("msgCode")) {
				res.flag = "1001".equals(resultJson.optString("msgCode")) ? 1
						: 0;
			}
			if (resultJson.has("flag")) {
				res.flag = "0000".equals(resultJson.optString("flag")) ? 1 : 0;
			}
			if (resultJson.has("failInfo")) {
				res.errorMsg = resultJson.optString("failInfo");
			}
			// On any non-success, errorCode is never left empty: a missing or blank msgCode
			// becomes "9000", so callers can always switch on errorCode.
			if (res.flag != 1) {
				res.errorCode = resultJson.optString("msgCode");
				if (res.errorCode == null || res.errorCode.length() == 0) {
					res.errorCode = "9000";
				}
			}
			if (resultJson.has("flowid")) {
				res.flowId = resultJson.optString("flowid");
			}
			if (resultJson.has("ProductVersion")) {
				res.productVersion = resultJson.optString("ProductVersion");
			}
			res.data = resultJson;
		} catch (JSONException e1) {
			LogUtil.log("Pay", "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}
		// Code "9001" runs sign(context) and then always throws, even after signing succeeds. The
		// caller has to repeat the whole operation; this reply is never returned.
		if ("9001".equals(res.errorCode)) {
			sign(context);
			throw new PayException("签到完成请重新操作");
		}
		return res;
	}

	/**
	 * Only the "flag" key decides success, and the message comes from "errorMessage". A reply with
	 * msgCode but no flag never counts as success here.
	 */
	private Response parseResponsePromotion(String response)
			throws PayException {
		Response res = new Response();
		JSONObject resultJson = null;
		try {
			resultJson = new JSONObject(response);
			if (resultJson.has("flag")) {
				res.flag = "0000".equals(resultJson.optString("flag")) ? 1 : 0;
			}
			if (res.flag != 1) {
				res.errorCode = resultJson.optString("msgCode");
				if (res.errorCode == null || res.errorCode.length() == 0) {
					res.errorCode = "9000";
				}
			}
			if (resultJson.has("errorMessage")) {
				res.errorMsg = resultJson.optString("errorMessage");
			}
			res.data = resultJson;
		} catch (JSONException e1) {
			LogUtil.log("Pay", "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}
		if ("9001".equals(res.errorCode)) {
			sign(context);
			throw new PayException("签到完成请重新操作");
		}
		return res;
	}

	Response rechargeAccountByBindCard(String pid, String KSN, String track2,
			String track3, String passwd, String amount) throws PayException {
		// Checked in this order: account, track 2, pid, amount. Only the first missing one is
		// reported. track3, KSN and passwd are not checked.
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(track2)) {
			String errorMsg = "刷卡错误";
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
		// With DEBUG on, no request is sent. A fixed sample order is wrapped by createResponse and
		// parsed like a real reply.
		if (DEBUG) {
			JSONObject json = new JSONObject();
			try {
				json.put("internalCustomerID", "C0000001");
				json.put("customerName", "testuser");
				json.put("customerID", "22222222222");
				json.put("terminalID", "222222222");
				json.put("cardNo", "6200000000000000000");
				json.put("productContent", "消费");
				json.put("orderNum", "0000002");
				json.put("acquirer", "0000002");
				json.put("cardIssuers", "0000002");
				json.put("banNo", "0000002");
				json.put("assignNo", "0000002");
				json.put("refNo", "0000002");
				json.put("date", "2013/1/6 16:38:00");
				json.put("money", "2599.00");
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
			params.put("T2", track2);
			params.put("T3", track3);
			params.put("POSSerial", KSN);
			String url = baseUrl;
			try {
				res = doRequest(url, params);
				// reverseFlowID is updated only when params holds a "flowId" after the request, on
				// success and on PayException alike. Otherwise the value from an earlier call
				// stays.
				if (params.containsKey("flowId")) {
					reverseFlowID = params.get("flowId").toString();
				}
			} catch (PayException ex) {
				if (ex != null) {
					if (params.containsKey("flowId")) {
						reverseFlowID = params.get("flowId").toString();
					}
					// outcome unknown: ask the server for the deal's result
					if (ex.getStatus() == 506) {
						return querydealresult(pid, passwd, amount, null);
					}
				}
			}
		}
		return parserRechargeAcountByBankCardResponse(res);
	}

	/**
	 * The upload runs through FileUploadControler and always returns null. The outcome reaches the
	 * caller only through the listener, which is kept in a field. A second upload replaces the
	 * listener of the first.
	 */
	Response uploadPhoto(String type, byte[] data, String tag,
			PayFileUpLoadListener Listener) throws PayException {
		// A null or zero-length payload is rejected before anything is queued.
		if (data == null || data.length <= 0) {
			String errorMsg = "不能上传空数据";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			FileUploadControler fc = FileUploadControler.getInstance(context);
			// The internal uploadListener is registered on the shared controller instance, and the
			// caller's listener is kept for it to forward to. Both are set before uploadFile so
			// that callbacks find them.
			fc.setUploadListener(uploadListener);
			mPayFileUpLoadListener = Listener;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "uploadphoto");
			params.put("CustomerID", "1111");
			params.put("type", type);
			params.put("data", data);
			String url = baseUrl;
			// The params pass through addParams before upload, like other requests that go through
			// the shared parameter step.
			fc.uploadFile(url, tag, addParams(params));
		}
		return null;
	}

	Response parseUploadPhotoResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				// Only "name" is kept from a successful upload reply. Other reply fields are
				// dropped from data.
				dataJSON.put("name", new JSONObject(response).optString("name"));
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
