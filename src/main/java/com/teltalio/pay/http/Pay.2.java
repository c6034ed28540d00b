package com.teltalio.pay.http;

import android.content.Context;
import android.os.Bundle;
import com.teltalio.model.CustomerSignInfo;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付服务的HTTP请求
 */
class Pay {

	protected String customerId = "";
	private int querydealCount = 0;
	private String reverseFlowID = "";

	protected static boolean DEBUG = false;
	protected String baseUrl = "";

	Response getreleaseticketlist(String CustomerID, String pageIndex, String pageSize, String ticketType) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {

			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getreleaseticketlist");
			params.put("CustomerID", CustomerID);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			params.put("TicketType", ticketType);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response getSvchis(String CustomerID, String pageIndex, String pageSize, String MobilePhone, String TimeType) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {

			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getSvchis");
			params.put("CustomerID", CustomerID);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			params.put("MemberMobilePhone", MobilePhone);
			params.put("TimeType", TimeType);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	/**
	 * 查询充值信息
	 */
	Response getHsRequestOrderInfo(String customerId, String dealTime) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				dataJSON.put("retLt", jsonArray);
				res = createResponse(dataJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "orderquery");
			params.put("CustomerID", customerId);
			params.put("dealTime", dealTime);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseOrderListResponse(res);
	}

	void sign(Context context, String CID) throws PayException {
		this.customerId = CID;
		sign(context);
	}

	void sign(Context context) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "签到时,用户名不能为空";
			LogUtil.log("Pay", errorMsg + this.customerId);
			throw new PayException(errorMsg);
		}
		String url = baseUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "signin");
		params.put("CustomerID", customerId);
		String res = doRequest(url, params);
		Response response = parseSignResponse(res, customerId);
		if (response == null || response.flag != 1) {
			throw new PayException("签到失败");
		}
		CustomerSignInfo cs = new CustomerSignInfo((JSONObject) response.data);
		FileServer.getInstance(context).saveCustomerSignInfo(customerId, cs);
	}

	/**
	 * 登录后还要要签到，返回值中有签到返回的信息
	 * 
	 * @param customerId
	 * @param password
	 * @return
	 * @throws PayException
	 */
	Response login(Context context, String customerId, String password) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "登录时,用户名不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(password)) {
			String errorMsg = "登录时,登录密码不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}

		String res;
		if (DEBUG) {
			res = "{\"failInfo\":\"\",\"msgCode\":\"1001\",\"userNum\":\"13800000000\",\"userName\":\"demo_user\",\"userId\":\"\",\"userStatus\":3,\"money\":\"112695.980\",\"Email\":\"demo@mail.example\",\"SNID\":\"0A13110410000001\"}";
		} else {
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "login");

			JSONObject param = new JSONObject();
			try {
				param.put("CustomerID", customerId);
				param.put("Pwd", EncrptUtil.getMd5String(password));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("Param", param.toString());
			res = doRequest(url, params);
		}
		Response response = parseLoginResponse(res);
		if (response != null && response.flag == 1) {
			Response signRes = parseSignResponse(res, customerId);
			if (signRes == null || signRes.flag != 1) {
				throw new PayException("签到失败");
			}
			this.customerId = customerId;
			CustomerSignInfo cs = new CustomerSignInfo((JSONObject) signRes.data);
			FileServer.getInstance(context).saveCustomerSignInfo(customerId, cs);
		}
		return response;
	}

	/**
	 * 免密登录
	 * 
	 * @param customerId
	 * @return
	 * @throws PayException
	 */
	Response noPwdLogin(Context context, String customerId, String password, String IsNoPassword) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "登录时,用户名不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}

		String res;
		if (DEBUG) {
			res = "{\"failInfo\":\"\",\"msgCode\":\"1001\",\"userNum\":\"13800000000\",\"userName\":\"demo_user\",\"userId\":\"\",\"userStatus\":3,\"money\":\"112695.980\",\"Email\":\"demo@mail.example\",\"SNID\":\"0A13110410000001\"}";
		} else {
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "login");
			params.put("CustomerID", customerId);
			params.put("IsNoPassword", IsNoPassword);
			res = doRequest(url, params);
		}
		Response response = parseLoginResponse(res);
		if (response != null && response.flag == 1) {
			Response signRes = parseSignResponse(res, customerId);
			if (signRes == null || signRes.flag != 1) {
				throw new PayException("签到失败");
			}
			this.customerId = customerId;
			CustomerSignInfo cs = new CustomerSignInfo((JSONObject) signRes.data);
			FileServer.getInstance(context).saveCustomerSignInfo(customerId, cs);
		}
		return response;
	}

	/**
	 * 大POS直接登录 种子号
	 * 
	 * @param posSer
	 * @return
	 * @throws PayException
	 */
	Response loginBigPos(String posSer) throws PayException {
		String url = baseUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "loginbyposser");
		params.put("PosSer", posSer);
		String res = doRequest(url, addParams(params));
		Response response = parseLoginResponse(res);
		return response;
	}

	private String createResponse(JSONObject json) throws JSONException {
		json.put("failInfo", "");
		json.put("msgCode", "1001");
		return json.toString();
	}

	private String agreement(JSONObject json) throws JSONException {
		json.put("failInfo", "");
		json.put("msgCode", "1001");
		return json.toString();
	}

	/**
	 * 更改登录密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 * @throws PayException
	 */
	Response modifyLoginPasswd(String oldPassword, String newPassword) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "修改密码,用户名不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(oldPassword)) {
			String errorMsg = "旧密码不正确!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(newPassword)) {
			String errorMsg = "新密码不正确!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}

		String res = null;
		if (DEBUG) {
			try {
				res = createResponse(new JSONObject());
			} catch (Exception e) {

			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("action", "changepwd");
			params.put("CustomerID", customerId);
			params.put("oldLoginPassword", EncrptUtil.getMd5String(oldPassword));
			params.put("loginPassword", EncrptUtil.getMd5String(newPassword));
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/**
	 * 更改支付密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 * @throws PayException
	 */
	Response modifyPayPasswd(String oldPassword, String newPassword) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "修改密码,用户名不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(oldPassword)) {
			String errorMsg = "旧密码不正确!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(newPassword)) {
			String errorMsg = "新密码不正确!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}

		String res = null;
		if (DEBUG) {
			try {
				res = createResponse(new JSONObject());
			} catch (Exception e) {

			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("action", "changepaypwd");
			params.put("CustomerID", customerId);
			params.put("oldLoginPassword", oldPassword);
			params.put("loginPassword", newPassword);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/**
	 * 账户余额查询
	 * 
	 * @return
	 * @throws PayException
	 */
	Response queryAccountBalance() throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "用户名不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}

		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				json.put("money", 920.20);
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("action", "validquery");
			params.put("CustomerID", customerId);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseAccountBalance(res);
	}

	/**
	 * 获得卡片信息
	 * 
	 * @return
	 * @throws PayException
	 */
	Response queryCardInfo(String pid) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "用户名不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}

		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				json.put("money", 920.20);
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getdepositproductinfo");
			params.put("CustomerID", customerId);
			params.put("PID", pid);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/**
	 * 银行卡余额查询
	 * 
	 * @param passwd
	 * @param bundle
	 * @return
	 * @throws PayException
	 */
	Response queryBankCardBalance(String passwd, String PID, Bundle bundle) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(PID)) {
			String errorMsg = "该功能未开放!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		String res = null;
		if (DEBUG) {
			JSONObject json = new JSONObject();
			try {
				json.put("money", 920.20);
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String url = baseUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "bankcardquery");
			params.put("CustomerID", customerId);
			params.put("PID", PID);
			params.put("password", passwd);

			dealCardParams(params, bundle);
			res = doRequest(url, params);
		}

		return parseCardBalance(res);
	}

	/**
	 * 根据产品类型获取对应的产品列表Code
	 * 
	 * @param productcode
	 * @param menuCode
	 * @return
	 * @throws PayException
	 */
	com.teltalio.model.response.Response getProductList(String productcode, String menuCode) throws PayException {
		if (StringUtil.isEmpty(this.customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		String res = null;
		if (DEBUG) {
			try {
				JSONObject o = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < 5; i++) {
					JSONObject json = new JSONObject();
					json.put("PID", "P00000" + i);
					json.put("paName", "产品充值" + ((i + 1) * 10));
					json.put("Price", (i + 1) * 10);
					jsonArray.put(json);
				}
				o.put("retLt", jsonArray);
				res = createResponse(o);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getproductdetail");
			params.put("PType", productcode);
			params.put("MenuCode", menuCode);
			params.put("CustomerID", this.customerId);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parsePhoneProductsResponse(res);
	}

	/**
	 * 游戏充值
	 * 
	 * @return
	 * @throws PayException
	 */
	Response GamePayOrder(String pid, String orderId, String payPasswd, String money) throws PayException {

		if (StringUtil.isEmpty(pid)) {
			String errorMsg = "产品ID不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(orderId)) {
			String errorMsg = "订单编号不能为空!";
			LogUtil.log("Pay", errorMsg);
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
		if (DEBUG) {
			JSONObject dataJSONObject = new JSONObject();
			JSONArray dataJSONArray = new JSONArray();
			for (int i = 0; i < 10; i++) {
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
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "publicservicepayorder");
			params.put("CustomerID", this.customerId);
			params.put("pid", pid);
			params.put("orderId", orderId);
			params.put("payPasswd", payPasswd);
			params.put("money", money);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/**
	 * 购买产品缴费
	 * 
	 * @param payPasswd
	 * @param target
	 * @param PID
	 * @param amount
	 * @return
	 * @throws PayException
	 */
	Response buyProduct(String payPasswd, String target, String PID, int amount) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(payPasswd)) {
			String errorMsg = "支付密码不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(PID)) {
			String errorMsg = "产品错误!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(target)) {
			String errorMsg = "充值号码不能为空";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				json.put("customerID", "C0000001");
				json.put("customerName", "tester");
				json.put("consumeType", "消费");
				json.put("orderNum", "0000002");
				json.put("date", "2013/1/6 16:38:00");
				json.put("realMoney", "2599.00");
				json.put("target", "13900000000");
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "productrecharge");
			params.put("MAC", getMac());
			params.put("CustomerID", customerId);
			params.put("payPassword", payPasswd);
			params.put("Target", target);
			params.put("PID", PID);
			params.put("amount", amount + "");
			String url = baseUrl;
			res = doRequest(url, params);
		}
		Response response = parseBuyProductResponse(res);
		return response;
	}

	/**
	 * 查询交易结果，请求超时时重新查询，连续查询三次后失败
	 * 
	 * @param pid
	 * @param passwd
	 * @param amount
	 *            充值金额
	 * @param bundle
	 * @return
	 * @throws PayException
	 */
	Response querydealresult(String pid, String passwd, String amount, Bundle bundle) throws PayException {
		if (querydealCount == 3) {
			querydealCount = 0;
			throw new PayException("冲正失败,请联系运营商!");
		} else {
			LogUtil.log("Pay", "querydealresult第" + querydealCount + "次");
			querydealCount++;
		}
		if (StringUtil.isEmpty(customerId)) {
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
				String str = "{\"flowid\":\"1411642382197\",\"failInfo\":\"\",\"msgCode\":\"1001\",\"BackICData\":\"910A782E0D954091F7C230309F36020121\",\"orderId\":\"080A21200006\",\"orderNum\":\"000036\",\"customerID\":\"826100048140002\",\"terminalID\":\"91000083\",\"cardNo\":\"6212260200009085230\",\"consumeType\":\"000000\",\"date\":\"2014/9/25 18:52:05\",\"money\":\"53.0\",\"assignNo\":\"411569\",\"banNo\":\"000001\",\"customerName\":\"测试商户(刷卡器)\",\"productContent\":\"消费\",\"acquirer\":\"00000000000\",\"cardIssuers\":\"00000000000\",\"refNo\":\"979818      \",\"internalCustomerID\":\"C041408260000D\"}";
				JSONObject json = new JSONObject(str);
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "querydealresult");
			params.put("MAC", getMac());
			params.put("CustomerID", customerId);
			params.put("password", passwd);
			params.put("PID", pid);
			params.put("rechargeSum", amount);
			params.put("DealFlowID", reverseFlowID);
			dealCardParams(params, bundle);
			String url = baseUrl;
			try {
				res = doRequest(url, params);
			} catch (PayException ex) {
				if (ex != null && ex.getStatus() == 506) {
					LogUtil.log("Pay", "querydealresult超时第" + querydealCount + "次");
					return querydealresult(pid, passwd, amount, bundle);
				}
			}
		}
		return querydealResponse(parseResponse(res), pid, passwd, amount, bundle);
	}

}
