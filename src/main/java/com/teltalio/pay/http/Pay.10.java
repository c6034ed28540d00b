package com.teltalio.pay.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.teltalio.bean.BeanListener;
import com.teltalio.model.response.PayResponse;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付平台接口
 * 
 */
class Pay {

	protected static boolean DEBUG = false;
	private RequestQueue mRequestQueue = null;
	protected String customerId = "";// 用户id
	protected String ashx = "Deal.ashx";
	protected String baseUrl = "";
	private RetryPolicy mRetryPolicy;// 默认请求策略
	protected Context context;

	private Http http;
	String res = null;
	

	/**
	 * Uses getString, so a body missing "flag" or "errorMessage" throws JSONException and surfaces
	 * as PayException, while a missing "data" only leaves data null.
	 */
	Response parsefaceUploadPhotoResponse(String response) throws PayException {
		Response res = new Response();
		JSONObject resultJson;
		try {
			resultJson = new JSONObject(response);
			res.flag = "0000".equals(resultJson.getString("flag")) ? 1 : 0;
			res.errorMsg = resultJson.getString("errorMessage");
			res.data = resultJson.optJSONObject("data");
			return res;
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.log("Pay", "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}

	}

	//更新客户信息
	//顾客地址信息
	Response updateCustomerAddress(String prove, String city, String area,String street, String customerAddress, String Longitude,String Latitude) throws PayException{
		String res = null;
		// With DEBUG on, no request is made and the reply is built locally by createResponse; if
		// that throws, res stays null and parseMallResponse fails on it.
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "updatecustomerinfo");
			params.put("CustomerID", customerId);
			// UpdateType "5" matches the customerAddress case in getKeyStr; this method sends the
			// address parts together in one call.
			params.put("UpdateType", "5");
			params.put("customerAddress", customerAddress);
			params.put("prove", prove);
			params.put("city", city);
			params.put("area", area);
			params.put("street", street);

			params.put("Longitude", Longitude);
			params.put("Latitude", Latitude);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}
	
	
	

	//商户营业时间
	Response UpdateBusinessHourCustomerID(String StartTime, String EndTime)throws PayException{
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "updatecustomerinfo");
			params.put("CustomerID", customerId);
			// UpdateType "4" has no single field name in getKeyStr, so business hours are sent
			// here as two separate fields.
			params.put("UpdateType", "4");
			params.put("CommercialStartTime", StartTime);
			params.put("CommercialEndTime", EndTime);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}
	
	
	//更新客户信息
		Response updatecustomerinfo(int key, String content) throws PayException {
			String res = null;
			if (DEBUG) {
				try {
					JSONObject dataJSON = new JSONObject();
					res = createResponse(dataJSON);
				} catch (Exception e) {
				}
			} else {
				// For keys 4, 6 and any value outside 1 to 7 getKeyStr returns "", so the content
				// is sent under an empty parameter name.
				final String keyStr = getKeyStr(key);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("action", "updatecustomerinfo");
				params.put("CustomerID", customerId);
				// UpdateType carries the raw key number, which the server uses to pick the field,
				// so it must match the getKeyStr mapping.
				params.put("UpdateType", key + "");
				params.put(keyStr, content);
				String url = baseUrl;
				res = doRequest(url, params);
			}
			return parseMallResponse(res);
		}
		
		/**
		 * 更新客户信息里面的类型
		 * @param key
		 * @return
		 */
		private String getKeyStr(int key){
		 String str="";
		switch (key) {
		case 1://商户名称
			str="CustomerName";
			break;
		case 2://客户类型
			str="CustomerType";
			
			break;
		case 3://手机号码
			str="MobilePhone";
			break;
		case 4://营业时间
			str="";
			break;
		case 5://顾客地址信息
			str="customerAddress";
			break;
		case 6:
			str="";
			break;
		case 7:
			str="ReturnAddress";
			break;		
		default:
			break;
		}
			return str;
		}
		
		
		/**
		 * Unlike parseResponse, this keeps the whole JSON object as data, not just a "data" field,
		 * and uses optString, so missing keys give "" instead of throwing.
		 */
		private Response parseMallResponse(String res) throws PayException {
			Response response = new Response(); 
			JSONObject json;
			try {
				json = new JSONObject(res);
				response.errorCode = json.optString("flag");
				// Only the exact string "0000" counts as success; any other flag, including an
				// empty one, sets flag to 0.
				if ("0000".equals(response.errorCode)) {
					response.flag = 1;
				} else {
					response.flag = 0;
					// A failure with no "flag" at all gets "9000", so callers can tell a missing
					// code from a real one; an unparseable body throws PayException instead.
					if(StringUtil.isEmpty(response.errorCode)){
						response.errorCode="9000";
					}
				}
				response.errorMsg = json.optString("errorMessage");
				response.data = json;
				return response;
			} catch (JSONException e) {
				LogUtil.log("Pay", "返回数据格式有误!" + res);
				throw new PayException("返回数据格式有误!" + res);
			}
		}
		


	/**
	 * 验证资质码
	 * 
	 * @param phoneNumber
	 * @param dCode
	 * @throws PayException
	 */
	Response CheckActCode(String phoneNumber, String dCode) throws PayException {
		// Only the phone number is checked here; an empty dCode is still sent.
		if (StringUtil.isEmpty(phoneNumber)) {
			String errorMsg = "手机号不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "CheckActCode");
		params.put("PhoneNumber", phoneNumber);
		params.put("DCode", dCode);
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		return parseResponse(res);

	}

	/**
	 * 获取拒绝原因
	 * 
	 * @param customerID
	 * @throws PayException
	 */
	Response GetRejectReas(String customerID) throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "GetRejectReas");
		params.put("CustomerID", customerID);
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		return parseResponse(res);
	}

	
	
	//付款码支付接口
	Response micropay(String customerID,String pid,String money,String authcode,String Phone) throws PayException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "micropay");
		params.put("CustomerID", customerID);
		params.put("pid", pid);
		params.put("money", money);
		params.put("authcode", authcode);
		params.put("Phone", Phone);
		String url = baseUrl;
		// Writes the shared field res rather than a local, so concurrent calls on one instance can
		// overwrite each other's reply.
		res = doRequest(url, params);
		return parseResponse(res);
	}
			
			//付款码支付查询
			Response queryMicropay(String customerID,String orderid) throws PayException{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("action", "querymicropay");
				params.put("CustomerID", customerID);
				params.put("orderid", orderid);
			String res = null;
			String url = baseUrl;
			res = doRequest(url, params);
			return parseResponse(res);
			}



	
	
	

	
	
	
	/**
	 * Asynchronous path, separate from doRequest: the listener hears onStart first, then exactly
	 * one of onCompelete or onError from Volley; without network it gets onError and no request is
	 * queued.
	 */
	private void doPostCard(String url, final Map<String, String> params,
			final BeanListener listener) {
		if (ApplicationUtil.NetWorkIsAlive(context)) {
			if (listener != null) {
				listener.onStart("");
			}
			Request<String> mRequest = getRequest(Request.Method.POST, url,
					params, listener);
			// All requests share the tag "Request", so cancelling by that tag cancels every
			// pending request from this queue.
			mRequest.setTag("Request");
			// The queue is created lazily on first use and reused afterwards, so all requests from
			// this instance share one queue.
			if (mRequestQueue == null)
				mRequestQueue = Volley.newRequestQueue(context);
			mRequestQueue.add(mRequest);

		} else if (listener != null) {
			listener.onError("", "", "当前无网络，请检查网络设置!");
		}
	}

	/**
	 * Create a request.
	 * @param method Request method, only POST is handled.
	 * @param url Request url.
	 * @param params Request params.
	 * @param listener
	 */
	private Request<String> getRequest(int method, final String url,
			final Map<String, String> params, final BeanListener listener) {
		Request<String> request = null;
		if (method == Request.Method.POST) {

			request = new StringRequest(Request.Method.POST, url,
					new com.android.volley.Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtil.log("Pay", response.toString());
							Response resdata = null;
							try {
								// A parse failure is only printed, so the listener still gets
								// onCompelete with null data rather than onError.
								resdata=parseNoActionResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (listener != null) {
								listener.onCompelete("", resdata);
							}
						}
					}, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if (listener != null) {
								listener.onError("", volleyError.getMessage(),
										volleyError.getMessage());
							}
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return dealPostParams(params);
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					// This header map is new per call and shadows the outer params; it does not
					// include the POST parameters.
					Map<String, String> params = new HashMap<String, String>();
					params.put("client_tag", "4");
					return params;
				}
			};
		}
		if (mRetryPolicy == null)
			mRetryPolicy = new DefaultRetryPolicy(20000, 0, 1.0f);
		request.setRetryPolicy(mRetryPolicy);
		return request;
	}

	/**
	 * Builds a "k1=v1&k2=v2" string only for logging; the map itself is returned unchanged as the
	 * form body.
	 */
	private static Map<String, String> dealPostParams(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (!map.isEmpty()) {
			Set<String> keys = map.keySet();
			int i = 0;
			for (String key : keys) {
				if (i == 0) {
					sb.append(key + "=" + map.get(key));
				} else {
					sb.append("&" + key + "=" + map.get(key));
				}
				i++;
			}
		}
		LogUtil.log("Pay", sb.toString());
		
		// This check comes after map.isEmpty() has already been called, so a null map throws
		// before reaching it.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		return map;
	}

	
	
	protected String doRequest(String url, Map<String, Object> params)
			throws PayException {
		// With a null context the network check is skipped and the request is attempted anyway;
		// with a context and no network it fails fast with code 9000.
		if (context != null && !ApplicationUtil.NetWorkIsAlive(context)) {
			throw new PayException(9000);
		}
		String s = url;
		if (!url.contains("ashx")) {
			s = url + "/" + ashx + "?";
		}
		// Unlike doRequestNoADD, the params pass through addParams first, so every caller's map is
		// extended before sending.
		return http.doRequest("POST", s, addParams(params));
	}

	protected String doRequestNoADD(String url, Map<String, Object> params)
			throws PayException {
		if (context != null && !ApplicationUtil.NetWorkIsAlive(context)) {
			throw new PayException(9000);
		}
		String s = url;
		if (!url.contains("ashx")) {
			s = url + "/" + ashx + "?";
		}
		// Sends params exactly as given, without the extra fields addParams would add.
		return http.doRequest("POST", s, params);
	}

	// 余额宝充值
	com.teltalio.model.response.Response yuebaoaccountin(String CustomerID,
			String Pwd, String Money) throws PayException {
		// The three checks run in order, so the first missing value decides which message is
		// thrown.
		if (StringUtil.isEmpty(CustomerID)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(Pwd)) {
			String errorMsg = "支付密码不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(Money)) {
			String errorMsg = "金额不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("CustomerID", CustomerID);
		params.put("Pwd", Pwd);
		params.put("Money", Money);
		params.put("action", "yuebaoaccountin");
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}

	// 余额宝提现
	com.teltalio.model.response.Response yuebaoaccountout(String CustomerID,
			String Pwd, String Money) throws PayException {
		if (StringUtil.isEmpty(CustomerID)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(Pwd)) {
			String errorMsg = "支付密码不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(Money)) {
			String errorMsg = "金额不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("CustomerID", CustomerID);
		params.put("Pwd", Pwd);
		params.put("Money", Money);
		params.put("action", "yuebaoaccountout");
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}

	// 获取余额宝交易明细
	com.teltalio.model.response.Response getyuebaoaccountdetails(String CustomerID,
			String Count, String type,String Day,String HistoryDay) throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("CustomerID", CustomerID);
		params.put("Count", Count);
		params.put("type", type);
		params.put("Day", Day);
		params.put("HistoryDay", HistoryDay);
		params.put("action", "getyuebaoaccountdetails");
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}

	// 获取余额宝收益率历史
	com.teltalio.model.response.Response getyuebaoratehistory(String customerID,
			String Day) throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("CustomerID", customerID);
		params.put("Day", Day);
		params.put("action", "getyuebaoratehistory");
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}

	// 获取余额宝账户信息
	com.teltalio.model.response.Response yuebaoaccountinfo(String customerID)
			throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("CustomerID", customerID);
		params.put("action", "yuebaoaccountinfo");
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}

	// 获取客户激活资料审核信息
	com.teltalio.model.response.Response getcustomeractiveinfo(String customerID)
			throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("CustomerID", customerID);
		params.put("action", "getcustomeractiveinfo");
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}

	// 客户激活
	com.teltalio.model.response.Response getactivecustomercheck(String customerID,
			String CVV2, String MobilePhone, String OrderID, String VerfyCode,
			String BankCardFontPhoto, String BankCardBackPhoto,
			String BankCardNumber, String CardDate) throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("CVV2", CVV2);
		params.put("VerfyCode", VerfyCode);
		params.put("MobilePhone", MobilePhone);
		params.put("OrderID", OrderID);
		params.put("CustomerID", customerID);
		params.put("BankCardFontPhoto", BankCardFontPhoto);
		params.put("BankCardBackPhoto", BankCardBackPhoto);
		params.put("BankCardNumber", BankCardNumber);
		params.put("CardDate", CardDate);
		params.put("action", "activecustomercheck");
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}
	/**
     * <p>
     * 银行卡认证
     * </p>
     *
	 * @param customerID   用户账号
     * @param CVV2         CVV2
     * @param MobilePhone  电话号码
     * @param OrderID      OrderID
     * @param UserName     用户名
     * @param UserIDs      身份证号码
     * @param BankCardNumber 卡号
     * @param CardDate     截止日期
     * @param VerfyCode    验证码
     * @param BankCardFontPhoto 卡正面照片
     * @param BankCardBackPhoto 卡反面照片
     */
    com.teltalio.model.response.Response getbankcardauthentication(String customerID,
                                                               String CVV2,String MobilePhone,
                                                               String OrderID, String UserName, String UserIDs,
                                                               String BankCardNumber,String CardDate,String VerfyCode,
                                                               String BankCardFontPhoto, String BankCardBackPhoto)throws PayException{
        Map<String, Object> params =new HashMap<String, Object>();
        params.put("MAC", getMac());
        params.put("CVV2", CVV2);
        params.put("MobilePhone", MobilePhone );
        params.put("OrderID", OrderID);
        params.put("CustomerID", customerID);
        params.put("UserName", UserName);
        params.put("UserIDs", UserIDs);
        params.put("BankCardNumber", BankCardNumber);
        params.put("CardDate", CardDate);
        params.put("VerfyCode", VerfyCode);
        params.put("BankCardFontPhoto", BankCardFontPhoto);
        params.put("BankCardBackPhoto", BankCardBackPhoto);
        params.put("action", "bankcardauthentication");
        String res = null;
        String url = baseUrl;
        res = doRequest(url, params);
        PayResponse response = new PayResponse();
        response.onParse(res);
        return response;
    }
	/**
	 * <p>
	 * 查询银行卡信息列表
	 * </p>
	 * @throws PayException
	 */
	Response getBankcardAuthenticationList(String customerID, String pageIndex,
			String pageCount) throws PayException {

		String res = null;
		// In DEBUG mode the network is skipped and a local empty-data reply is parsed instead.
		if (DEBUG) {
			try {

				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			}

			catch (Exception e) {
			}

		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getauthenticatedbankcards");
			params.put("CustomerID", customerID);
			params.put("Page", pageIndex);
			params.put("Count", pageCount);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/**
	 * 获取验证码
	 * @param customerID
	 * @param MobilePhone
	 * @throws PayException
	 */
	com.teltalio.model.response.Response getverfycode(String customerID,
			String MobilePhone) throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("MobilePhone", MobilePhone);
		params.put("CustomerID", customerID);
		// SMSType "3" selects the kind of verification message the server sends.
		params.put("SMSType", "3");
		params.put("action", "getverfycode");
		String res = null;
		String url = baseUrl;
		res = doRequest(url, params);
		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}

	// 提交处理流程
	com.teltalio.model.response.Response requestProcess(String customerID,
			String pid, String processString) throws PayException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CustomerID", customerID);
		params.put("pid", pid);
		params.put("Process", processString);
		// No "action" is set here, so the request relies on whatever addParams adds or on the
		// server default.
		String res = doRequest(baseUrl, params);

		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}
	
}
