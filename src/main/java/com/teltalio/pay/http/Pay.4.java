package com.teltalio.pay.http;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Pay {

	/**
	 * 是否调试模式，调试模式下，方法都会以假数据返回，不会进行接口调用
	 */
	protected static boolean DEBUG = false;

	/**
	 * 客户ID
	 */
	protected String customerId = "";

	/**
	 * Pay的baseurl
	 */
	protected String baseUrl = "";

	/**
	 * 查询机票
	 * 
	 * @param pid
	 *            产品ID
	 * @param fromCity
	 *            出发机场
	 * @param toCity
	 *            到达机场
	 * @param date
	 *            出发日期
	 * @param cabinType
	 *            舱位类型
	 * @return
	 * @throws PayException
	 */
	Response getFlights(String pid, String fromCity, String toCity, String date, String cabinType)
			throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(fromCity)) {
			String errorMsg = "出发机场不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(toCity)) {
			String errorMsg = "到达机场不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(date)) {
			String errorMsg = "出发日期不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(pid)) {
			String errorMsg = "产品ID不能为空！";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		// An empty cabin type is only logged; the request still goes out with that value.
		if (StringUtil.isEmpty(cabinType)) {
			// 舱位类型为空时只记录日志，不中断请求
			String errorMsg = "舱位类型不能为空!";
			LogUtil.log("Pay", errorMsg);
		}
		String res = null;
		// In debug mode the fixed sample data is passed through the same parse method as a real
		// reply, so parser changes affect both paths.
		if (DEBUG) {
			// 生成返回数据
			try {
				JSONObject json = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				// Ten identical flights, each with three cabins, are generated so list screens
				// have rows to show.
				for (int i = 0; i < 10; i++) {
					JSONObject dataJSON = new JSONObject();
					dataJSON.put("ArrTerm", "T2");
					dataJSON.put("DptTerm", "T3");
					dataJSON.put("YPrice", "1130.00");
					dataJSON.put("Mileage", "");
					dataJSON.put("Oil", "120.00");
					dataJSON.put("PlanType", "320");
					dataJSON.put("Meal", "");
					dataJSON.put("Aircraft", "");
					dataJSON.put("direct", "");
					dataJSON.put("AirportFee", "50.00");
					dataJSON.put("ArrTime", "0905");
					dataJSON.put("DptTime", "0650");
					dataJSON.put("DptAirport", "PEKS");
					dataJSON.put("ArrAirport", "SHA");
					dataJSON.put("Carrier", "HO");
					dataJSON.put("Code", "HO1252");
					JSONArray ja = new JSONArray();
					JSONObject jo = new JSONObject();
					jo.put("Code", "F");
					jo.put("Status", "5");
					jo.put("Price", "3050.00");
					ja.put(jo);
					JSONObject jo1 = new JSONObject();
					jo1.put("Code", "A");
					jo1.put("Status", "A");
					jo1.put("Price", "1020.00");
					ja.put(jo1);
					JSONObject jo2 = new JSONObject();
					jo2.put("Code", "B");
					jo2.put("Status", "9");
					jo2.put("Price", "960.00");
					ja.put(jo2);
					dataJSON.put("Cabins", ja);
					jsonArray.put(dataJSON);
				}
				// The sample list sits under retLt, the same key the flight parser reads.
				json.put("retLt", jsonArray);

				// 生成Response
				res = createResponse(json);
			} catch (Exception e) {
			}
		} else {
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			// The action value selects the server operation; all requests go to the same baseUrl.
			params.put("action", "queryticketflights");
			params.put("CustomerID", customerId);
			params.put("pid", pid); // 要设置
			params.put("ArrAirport", toCity);
			params.put("DptAirport", fromCity);
			params.put("time", date);
			params.put("cabintype", cabinType);

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
		// If the debug sample fails to build, res stays null and is handed to the parser as is.
		return parseFlightsResponse(res);
	}

	/**
	 * 创建机票订单
	 * 
	 * @param pid
	 *            服务ID
	 * @param flightNo
	 *            航班号
	 * @param cabin
	 *            舱位编码
	 * @param arrAipPort
	 *            降落机场
	 * @param arrTerm
	 *            降落候机楼
	 * @param arrTime
	 *            降落时间
	 * @param dptAirport
	 *            起飞机场
	 * @param dptTerm
	 *            起飞候机楼
	 * @param dptTime
	 *            起飞时间
	 * @param date
	 *            出发日期
	 * @param oilFee
	 *            燃油费
	 * @param osiMobile
	 *            联系电话
	 * @param policyContent
	 *            政策内容
	 * @param airportFee
	 *            机场费
	 * @param routes
	 *            航程信息
	 * @param passengers
	 *            旅客信息
	 * @param officeId
	 *            出票编号
	 * @param policyId
	 *            政策ID
	 * @param price
	 *            购票的价格
	 * @param isChild
	 *            是否儿童票
	 * @param yprice
	 *            原始价格
	 * @param companycode
	 *            公司代码
	 * @param companynamebref
	 *            公司简称
	 * @param mileage
	 *            里程
	 * @param discount
	 *            折扣
	 * @param planetype
	 *            飞机类型
	 * @param planetypename
	 *            飞机描述
	 * @param dptcode
	 *            出发地三字代码
	 * @param arrcode
	 *            目的地三字代码
	 * @param isneedrt
	 *            是否往返
	 * @param proxyfee
	 *            代理费
	 * @param pricesource
	 *            价格来源
	 * @param deliverprice
	 *            配送费
	 * @param policytext
	 *            政策文字
	 * @return
	 * @throws PayException
	 */
	Response fligtTicketMakeOrder(String pid, String flightNo, String cabin, String arrAipPort, String arrTerm,
			Date arrTime, String dptAirport, String dptTerm, Date dptTime, Date date, String oilFee, String osiMobile,
			String policyContent, String airportFee, String routes, String passengers, String officeId, String policyId,
			String price, String isChild, String yprice, String companycode, String companynamebref, String mileage,
			String discount, String planetype, String planetypename, String dptcode, String arrcode, String isneedrt,
			String proxyfee, String pricesource, String deliverprice, String policytext) throws PayException {
		// Only the account and product ID are validated; every other order field is sent as given,
		// including nulls.
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(pid)) {
			String errorMsg = "产品ID不能为空！";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("orderNum", "F0000001");
				dataJSON.put("money", "2800.00");
				dataJSON.put("orderTime", "2014-07-04 11:25:00");
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			// dptTime, arrTime and date are formatted without a null check, so all three must be
			// non-null in the non-debug path.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "ticketmakeorder");
			params.put("CustomerID", customerId);
			// time and dpttime both carry the departure timestamp in yyyy-MM-dd HH:mm form, for
			// example 2014-07-04 06:50, while date carries only the day.
			params.put("time", timeFormat.format(dptTime));
			params.put("pid", pid);
			params.put("flightno", flightNo);
			params.put("cabincode", cabin);
			params.put("arrairport", arrAipPort);
			params.put("arrterm", arrTerm);
			params.put("arrtime", timeFormat.format(arrTime));
			params.put("dptairport", dptAirport);
			params.put("dptterm", dptTerm);
			params.put("dpttime", timeFormat.format(dptTime));
			params.put("date", dateFormat.format(date));
			params.put("oilfee", oilFee);
			params.put("osimobile", osiMobile);
			params.put("policycontent", policyContent);
			params.put("airportfee", airportFee);
			params.put("routes", routes);
			params.put("passengers", passengers);
			params.put("officeid", officeId);
			params.put("policyid", policyId);
			params.put("price", price);
			params.put("ischild", isChild);
			params.put("yprice", yprice);
			params.put("companycode", companycode);
			params.put("companynamebref", companynamebref);
			params.put("mileage", mileage);
			params.put("discount", discount);
			params.put("planetype", planetype);
			params.put("planetypename", planetypename);
			params.put("dptcode", dptcode);
			params.put("arrcode", arrcode);
			params.put("isneedrt", isneedrt);
			params.put("proxyfee", proxyfee);
			params.put("pricesource", pricesource);
			params.put("deliverprice", deliverprice);
			params.put("policytext", policytext);

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseFlightTicketMakeOrderResponse(res);
	}

	/**
	 * 支付订单
	 * 
	 * @param pid
	 *            服务ID
	 * @param orderId
	 *            订单ID
	 * @param payPasswd
	 *            支付密码
	 * @return
	 * @throws PayException
	 */
	Response fligtTicketPayOrder(String pid, String orderId, String payPasswd) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(pid)) {
			String errorMsg = "产品ID不能为空！";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(orderId)) {
			String errorMsg = "订单ID不能为空！";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		// The payment password is required and is sent as a plain request parameter.
		if (StringUtil.isEmpty(payPasswd)) {
			String errorMsg = "支付密码不能为空！";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		String res = null;
		if (DEBUG) {
			// 生成返回数据
			try {
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("orderNum", "F0000001");
				dataJSON.put("money", "2800.00");
				dataJSON.put("orderTime", "2014-07-04 11:25:00");
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "ticketpayorder");
			params.put("CustomerID", customerId);
			// pid is validated above but is not part of the payment request.
			params.put("orderId", orderId);
			params.put("payPasswd", payPasswd);

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
		// Payment results use the generic parser, so no order fields are extracted.
		return parseResponse(res);
	}

	/**
	 * 查询车票列表
	 * 
	 * @param pid
	 *            服务ID
	 * @param fromStation
	 *            出发车站
	 * @param toStation
	 *            到达车站
	 * @param date
	 *            出发日期
	 * @return
	 * @throws PayException
	 */
	Response getTrainTickets(String pid, String fromStation, String toStation, Date date) throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(fromStation)) {
			String errorMsg = "出发车站不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(toStation)) {
			String errorMsg = "到达车站不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		// The date is a Date here rather than a string, so the null check stands in for the empty
		// check.
		if (date == null) {
			String errorMsg = "出发日期不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(pid)) {
			String errorMsg = "产品ID不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		String res = null;
		if (DEBUG) {
			try {
				JSONObject json = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < 10; i++) {
					JSONObject dataJSON = new JSONObject();
					dataJSON.put("TrainCode", "T8");
					dataJSON.put("StartStation", "成都");
					dataJSON.put("StartTime", "07:00");
					dataJSON.put("EndStation", "北京西");
					dataJSON.put("EndTime", "15:00");
					dataJSON.put("DstStation", "成都");
					dataJSON.put("DstTime", "07:00");
					dataJSON.put("ArriveStation", "北京西");
					dataJSON.put("ArriveTime", "15:00");
					dataJSON.put("CostTime", "160");

					JSONArray ja = new JSONArray();
					// Each sample train carries three seat entries numbered 1 to 3, with remaining
					// ticket counts 0 to 2.
					for (int j = 0; j < 3; j++) {
						JSONObject jo = new JSONObject();
						jo.put("SeatType", "" + (j + 1));
						jo.put("Prices", "" + (j + 1));
						jo.put("MoreTicket", j);
						ja.put(jo);
					}
					dataJSON.put("Seats", ja);
					jsonArray.put(dataJSON);
				}
				json.put("retLt", jsonArray);

				// 生成Response
				res = createResponse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "querytrainnums");
			params.put("CustomerID", customerId);
			params.put("DptStation", fromStation);
			params.put("ArrStation", toStation);
			// Only the day is sent, formatted as yyyy-MM-dd, for example 2014-07-04.
			params.put("time", dateFormat.format(date));
			// Train requests use the key PID in upper case, unlike the flight requests, which use
			// pid.
			params.put("PID", pid); // 要设置

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseTrainTicketsResponse(res);
	}

	/**
	 * 查询指定车次的车票
	 * 
	 * @param pid
	 * @param fromStation
	 * @param toStation
	 * @param date
	 * @param trainCode
	 * @return
	 * @throws PayException
	 */
	Response getTrainTicket(String pid, String fromStation, String toStation, Date date, String trainCode)
			throws PayException {
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(fromStation)) {
			String errorMsg = "出发车站不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(toStation)) {
			String errorMsg = "到达车站不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (date == null) {
			String errorMsg = "出发日期不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(pid)) {
			String errorMsg = "产品ID不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(trainCode)) {
			String errorMsg = "车次不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("TrainCode", "T8");
				dataJSON.put("StartStation", "成都");
				dataJSON.put("StartTime", "07:00");
				dataJSON.put("EndStation", "北京西");
				dataJSON.put("EndTime", "15:00");
				dataJSON.put("FromStation", "成都");
				dataJSON.put("FromTime", "07:00");
				dataJSON.put("CostTime", "160");
				dataJSON.put("ArriveStation", "北京西");
				dataJSON.put("ArriveTime", "15:00");
				JSONArray ja = new JSONArray();
				// In this single-train reply seats use the keys Type and Price, where the list
				// reply uses SeatType and Prices.
				for (int j = 0; j < 3; j++) {
					JSONObject jo = new JSONObject();
					jo.put("Type", "" + (j + 1));
					jo.put("Price", "" + (j + 1));
					jo.put("MoreTicket", j);
					ja.put(jo);
				}
				dataJSON.put("Seats", ja);

				{
					JSONArray stationsJsonArray = new JSONArray();
					// Twenty sample stops are generated, numbered 0 to 19 in No.
					for (int j = 0; j < 20; j++) {
						JSONObject stationJsonObject = new JSONObject();
						stationJsonObject.put("Arrtime", "08:00");
						stationJsonObject.put("CostTime", "当日");
						stationJsonObject.put("Name", "绵阳");
						stationJsonObject.put("Distance", "200");
						stationJsonObject.put("Interval", "5");
						stationJsonObject.put("No", "" + j);
						stationJsonObject.put("StartTime", "08:05");
						stationsJsonArray.put(stationJsonObject);
					}
					dataJSON.put("Stations", stationsJsonArray);
				}

				// 生成Response
				res = createResponse(dataJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "querytrainnum");
			params.put("CustomerID", customerId);
			params.put("DptStation", fromStation);
			params.put("ArrStation", toStation);
			params.put("time", dateFormat.format(date));
			params.put("PID", pid); // 要设置
			params.put("TrainCode", trainCode);

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
		// The single-train reply has its own parser because its fields differ from the list reply.
		return parseTrainTicketResponse(res);
	}

	/**
	 * 创建车票订单
	 * 
	 * @param pid
	 *            服务ID
	 * @param fromStation
	 *            出发车站
	 * @param fromTime
	 *            出发时间
	 * @param toStation
	 *            到达车站
	 * @param toTime
	 *            到达时间
	 * @param date
	 *            出发日期
	 * @param trainCode
	 *            车次代码
	 * @param passengers
	 *            旅客信息
	 * @param contactName
	 *            联系姓名
	 * @param contactMobile
	 *            联系电话
	 * @param contactAddress
	 *            联系地址
	 * @param contactMail
	 *            联系邮箱
	 * @param seatType
	 *            座位类型
	 * @param ticketPrice
	 *            火车票价格
	 * @param money
	 *            金额
	 * @return
	 * @throws PayException
	 */
	Response trainTicketMakeOrder(String pid, String fromStation, Date fromTime, String toStation, Date toTime,
			Date date, String trainCode, String passengers, String contactName, String contactMobile,
			String contactAddress, String contactMail, String seatType, String ticketPrice, String money)
			throws PayException {
		// The checks run in a fixed order and stop at the first failure, so with several empty
		// inputs only the account error is reported.
		if (StringUtil.isEmpty(customerId)) {
			String errorMsg = "账户不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(fromStation)) {
			String errorMsg = "出发车站不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(toStation)) {
			String errorMsg = "到达车站不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (date == null) {
			String errorMsg = "出发日期不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(pid)) {
			String errorMsg = "产品ID不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		if (StringUtil.isEmpty(trainCode)) {
			String errorMsg = "车次不能为空!";
			LogUtil.log("Pay", errorMsg);
			throw new PayException(errorMsg);
		}
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("orderNum", "F0000001");
				dataJSON.put("money", "2800.00");
				dataJSON.put("orderTime", "2014-07-04 11:25:00");
				res = createResponse(dataJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Both SimpleDateFormat instances are created per call, which keeps them confined to
			// this thread.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "trainticketmakeorder");
			params.put("CustomerID", customerId);
			params.put("StartStation", fromStation);
			// fromTime and toTime are not checked above, so both must be non-null here; only the
			// hour and minute are sent, for example 07:00, with the day carried separately in
			// time.
			params.put("StartTime", timeFormat.format(fromTime));
			params.put("ArriveStation", toStation);
			params.put("ArriveTime", timeFormat.format(toTime));
			params.put("time", dateFormat.format(date));
			params.put("PID", pid);
			params.put("TrainCode", trainCode);
			// Passengers is URL-encoded before doRequest, and ContactAddress is too when present,
			// while name, mail and mobile go unencoded; changing this changes what the server
			// receives.
			params.put("Passengers", URLEncoder.encode(passengers));
			// Empty or null contact fields are sent as an empty string so the key is always
			// present in the request.
			params.put("ContactAddress", StringUtil.isEmpty(contactAddress) ? "" : URLEncoder.encode(contactAddress));
			params.put("ContactMail", StringUtil.isEmpty(contactMail) ? "" : contactMail);
			params.put("ContactName", StringUtil.isEmpty(contactName) ? "" : contactName);
			params.put("ContactMobile", StringUtil.isEmpty(contactMobile) ? "" : contactMobile);
			params.put("SeatType", seatType);
			params.put("Money", money);
			params.put("TicketPrice", ticketPrice);

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseTrainTicketMakeOrderResponse(res);
	}

	/**
	 * 解析创建火车票结果
	 * 
	 * @param response
	 * @return
	 * @throws PayException
	 */
	private Response parseTrainTicketMakeOrderResponse(String response) throws PayException {
		// The raw response string is parsed twice, once by parseResponse for the flag and once
		// here for the order fields, so a body that passes parseResponse but is not a JSON object
		// surfaces as a PayException here.
		Response res = parseResponse(response);
		// Order fields are extracted only when flag is 1; any other flag returns the generic
		// result without data.
		if (res.flag == 1) {
			// 成功
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				// optString yields an empty string for absent keys, so a successful reply missing
				// a field still produces a complete data object.
				dataJSON.put("customerName", json.optString("customerName"));
				dataJSON.put("customerID", json.optString("customerID"));
				dataJSON.put("orderTime", json.optString("orderTime"));
				// The server key orderNum is exposed to callers as orderId; callers read orderId,
				// not orderNum.
				dataJSON.put("orderId", json.optString("orderNum"));
				dataJSON.put("orderName", json.optString("orderName"));
				dataJSON.put("money", json.optString("money"));
				dataJSON.put("fee", json.optString("fee"));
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
