/*
 * Sends scan-code payment queries as HTTP POSTs and turns the JSON replies into Response objects.
 * QRCodeQuery builds the action parameters and hands them to doRequest. doRequest checks the
 * network and appends the handler path to baseUrl. addParams then adds terminal fields, flow IDs
 * and last-deal data before Http posts the request. parseResponse splits the reply into flag,
 * error, flow id and data, and parseQRCodeQuery re-puts the order fields of a successful reply as
 * strings. Instance state set earlier, such as flowid or a rewritten baseUrl, carries into every
 * later request.
 */
package com.teltalio.pay.http;

import android.content.Context;

import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 扫码工具类
 */
class ScanCodePay {

	private static final String TAG = "Pay";
	/**
	 * When true, QRCodeQuery skips the network and parses a reply built locally by createResponse.
	 */
	protected static boolean DEBUG = false;
	/**
	 * Static, so the last timestamp-based id is shared by all instances.
	 */
	private static String FLOWID = "";
	protected Context context;
	protected String userAccount = "";
	private PayFileUpLoadListener mPayFileUpLoadListener;

	private int reverseCount = 0;
	private int querydealCount = 0;
	private String reverseFlowID = "";
	/**
	 * Handler path that doRequest appends to baseUrl when baseUrl does not already contain "ashx".
	 */
	protected String ashx = "ScanCodePayHandle.ashx";

	protected String baseUrl = "";
	/**
	 * When non-empty, used for both flowId and RequestFlow of every request instead of a
	 * timestamp.
	 */
	private String flowid = "";

	private Http http;

	private ScanCodePay(String baseUrl) {
		this.baseUrl = baseUrl;
		http = new Http();
	}

	ScanCodePay(Context context, String baseUrl) {
		this(baseUrl);
		this.context = context;
	}

	ScanCodePay setFlowId(String flowId) {
		this.flowid = flowId;
		return this;
	}

	ScanCodePay(Context context, String baseUrl, String userAccount, boolean sign) throws PayException {
		this(context, baseUrl);
		// An empty account leaves userAccount as "".
		if (!StringUtil.isEmpty(userAccount)) {
			this.userAccount = userAccount;
			this.context = context;

		}
	}

	/*
	 * 设置超时时间
	 */
	public void setTimeOut(int TimeOut) {
		if (http != null) {
			http.setTimeOut(TimeOut);
		}
	}

	/*
	 * 扫码根据CustomerID和AuthCode查询支付订单
	 */
	Response QRCodeQuery(String CustomerID, String AuthCode) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "QueryOrderByAuCode");
			params.put("AuthCode", AuthCode);
			params.put("CustomerID", CustomerID);

			String url = baseUrl;
			// Passing baseUrl itself lets doRequest switch url to the completed address when it
			// rewrites baseUrl.
			res = doRequest(url, params);

		}
		return parseQRCodeQuery(res);
	}

	private String createResponse(JSONObject json) throws JSONException {
		json.put("failInfo", "");
		json.put("msgCode", "1001");
		return json.toString();
	}

	protected String doRequest(String url, Map<String, Object> params) throws PayException {
		// Fails with code 9000 when the network is down; with a null context the check is skipped.
		if (context != null && !ApplicationUtil.NetWorkIsAlive(context)) {
			throw new PayException(9000);
		}
		// 基础地址未带处理程序时补上
		if (!baseUrl.contains("ashx")) {
			String bareUrl = baseUrl;
			baseUrl = baseUrl + "/" + ashx + "?";
			if (bareUrl.equals(url)) {
				url = baseUrl;
			}
		}
		return http.doRequest("POST", url, addParams(params));
	}

	private Map<String, Object> addParams(Map<String, Object> params) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		// Puts fixed fields into the caller's own map, creating one only when params is null.
		params.put("PosType", "4");
		// Each call reads the clock separately, so without a set flow id the two values may differ
		// by a millisecond.
		params.put("flowId", generateFlowID());
		params.put("RequestFlow", generateFlowID());
		params.put("MAC", getMac());

		params.put("Version", "3.0");
		lastDealParam(params);
		return params;
	}

	private String generateFlowID() {
		// 如果有指定流水号就用指定的流水号
		String flowid = "";
		if (!StringUtil.isEmpty(this.flowid)) {
			flowid = this.flowid;
		} else {
			Date date = new Date();
			// Milliseconds since the epoch, written as a decimal string.
			FLOWID = date.getTime() + "";
			flowid = FLOWID;
		}
		return flowid;
	}

	private String getMac() {
		return "ceshimac";
	}

	private void lastDealParam(Map<String, Object> params) {
		if (context != null) {
			// Added only when a context exists, since FileServer needs one.
			params.put("LastTimeDeal", FileServer.getInstance(context).usedLastDealData());
		}
	}

	/*
	 * 解析二维码查询的相应Json
	 */
	Response parseQRCodeQuery(String response) throws PayException {
		Response res = parseResponse(response);
		// Re-putting each field through optString turns absent keys into "" and stores non-string
		// values as strings.
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject(response).optJSONObject("data");
				dataJSON.put("State", dataJSON.optString("State"));
				dataJSON.put("RechTarget", dataJSON.optString("RechTarget"));
				dataJSON.put("customerId", dataJSON.optString("customerId"));
				dataJSON.put("customerName", dataJSON.optString("customerName"));
				dataJSON.put("OrderID", dataJSON.optString("OrderID"));
				dataJSON.put("paName", dataJSON.optString("paName"));
				dataJSON.put("ShouXu", dataJSON.optString("ShouXu"));
				dataJSON.put("Money", dataJSON.optString("Money"));
				dataJSON.put("orderTime", dataJSON.optString("orderTime"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log(TAG, "返回数据格式有误!" + response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/*
	 * 解析相应的Json格式，把数据分开
	 */
	private Response parseResponse(String response) throws PayException {
		Response res = new Response();
		try {
			JSONObject resultJson = new JSONObject(response);
			if (resultJson.has("flag")) {
				// A flag of "0000" maps to 1 and any other value to 0; without a flag the default
				// stays.
				res.flag = "0000".equals(resultJson.getString("flag")) ? 1 : 0;
			}
			LogUtil.log(TAG, resultJson.getString("flag"));
			if (resultJson.has("errorMessage")) {

				res.errorMsg = resultJson.getString("errorMessage");

			}
			// getString throws when a key is absent, so a reply without flag or data
			// ends in the format PayException below, not just a missing field.
			LogUtil.log(TAG, resultJson.optString("errorMessage"));
			if (res.flag != 1) {
				// On failure the raw flag is the error code, and an empty flag falls back to
				// "9000".
				res.errorCode = resultJson.getString("flag");
				if (res.errorCode == null || res.errorCode.length() == 0) {
					res.errorCode = "9000";
				}
			}
			if (resultJson.has("flowid")) {
				res.flowId = resultJson.getString("flowid");
			}
			if (resultJson.has("ProductVersion")) {
				res.productVersion = resultJson.getString("ProductVersion");
			}
			res.data = resultJson.getJSONObject("data");
			LogUtil.log(TAG, resultJson.getJSONObject("data").toString());
		} catch (JSONException e) {
			LogUtil.log(TAG, "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}
		// Checked after parsing, so code 9001 always surfaces as an exception telling the user to
		// repeat the operation.
		if ("9001".equals(res.errorCode)) {
			throw new PayException("签到完成请重新操作");
		}
		return res;
	}

}
