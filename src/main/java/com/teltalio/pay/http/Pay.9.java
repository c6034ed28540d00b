package com.teltalio.pay.http;

import android.content.Context;
import com.teltalio.lshq.file.upload.FileUploadControler;
import com.teltalio.model.response.AdvertisementResponse;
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
 * Builds form parameters for each server action, posts them to baseUrl and turns the reply into a
 * Response. When DEBUG is set, each call skips the network and parses a locally built reply
 * instead.
 */
class Pay {

	/**
	 * Static, so switching it affects every instance at once.
	 */
	protected static boolean DEBUG = false;

	protected String baseUrl = "";

	protected Context context;

	protected String customerId = "";

	private PayFileUpLoadListener mPayFileUpLoadListener;

	private Http http;

	/**
	 * Rebuilds the bank-card list only when the parsed flag is 1; otherwise the result of
	 * parseResponse is returned unchanged, with whatever data it set. Server keys BankName,
	 * CardNumber and ID are renamed to bankName, cardNumber and id, so callers should read the
	 * lowercase names.
	 */
	private Response parseGetFastPayMentUserBindBankCards(String response)
			throws PayException {
		Response res = parseResponse(response);
		JSONObject json = null;
		if (res.flag == 1) {
			// 进行数据分析，组装data
			try {
				json = new JSONObject(response);
				// A missing or non-array "retLt" gives null, so the loop guard yields an empty
				// array rather than failing. Entries that are not JSON objects are skipped, so the
				// output can be shorter than the input.
				JSONArray jsonArray = json.optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						dataJSON.put("bankName", j.optString("BankName"));
						dataJSON.put("cardNumber", j.optString("CardNumber"));
						dataJSON.put("id", j.optString("ID"));
						dataJSONArray.put(dataJSON);
					}
				}
				res.data = dataJSONArray;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log(Pay.class.getSimpleName(), "返回数据格式有误!"
						+ response);
				// The raw response text is part of both the log line and the exception message, so
				// it reaches whoever shows or records the error.
				throw new PayException("返回数据格式有误!" + response);
			}
		}

		return res;
	}

	/* 快捷支付充值，预支付订单 */
	Response fastPayMentRechargPrePayOrder(String AccountID, String OrderID,
			String bindId, String bankCode, String cardNumber,
			String cardHolder, String cvv2, String validate, String ids,
			String accountType, String cardType, String mobile)
			throws PayException {

		String res = null;
		// In DEBUG mode no request is sent. Any exception from createResponse is swallowed,
		// leaving res null, and that null is what gets parsed. The other DEBUG branches in this
		// class follow the same pattern.
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			// The card fields are first serialised on their own and then encrypted as one
			// RequestParam value. Only action, AccountID, OrderID and that ciphertext are sent in
			// clear.
			Map<String, Object> params = new HashMap<String, Object>();
			// 处理需要加密的数据
			params.put("BankCode", bankCode);
			params.put("CardNumber", cardNumber);
			params.put("CardHolder", cardHolder);
			params.put("BindID", bindId);
			params.put("AccountType", accountType);
			params.put("CardType", cardType);
			params.put("Mobile", mobile);
			params.put("IDs", ids);
			params.put("Cvv2", cvv2);
			params.put("Validate", validate);

			// This must run before params.clear(), because the same map is reused for the outer
			// request. Clearing first would encrypt an empty parameter string.
			String requestParam = Http.dealParams(params);
			params.clear();
			// 组装最终需要请求的数据
			params.put("action", "fastpaymentchannelmakeorder");
			params.put("AccountID", AccountID);
			params.put("OrderID", OrderID);
			// The RSA key comes from the sign info stored for customerId. If customerId has no
			// stored sign info, encryption fails and a PayException is thrown before any request
			// is made.
			params.put("RequestParam", onEncrptData(context, requestParam,
					customerId));

			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/* 快捷支付，充值提交订单 */
	Response fastPayMentRechargPayOrder(String AccountID, String OrderID,
			String bindId, String bankCode, String cardNumber,
			String cardHolder, String cvv2, String validate, String ids,
			String accountType, String cardType, String mobile,
			String verifyCode) throws PayException {
		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			// Same two-stage layout as the pre-pay call, plus VerifyCode inside the encrypted
			// block. The reply is parsed as an order detail, not a plain response.
			Map<String, Object> params = new HashMap<String, Object>();
			// 处理需要加密的数据
			params.put("BankCode", bankCode);
			params.put("CardNumber", cardNumber);
			params.put("CardHolder", cardHolder);
			params.put("BindID", bindId);
			params.put("AccountType", accountType);
			params.put("CardType", cardType);
			params.put("Mobile", mobile);
			params.put("IDs", ids);
			params.put("Cvv2", cvv2);
			params.put("VerifyCode", verifyCode);
			params.put("Validate", validate);

			String requestParam = Http.dealParams(params);
			params.clear();
			// 组装最终需要请求的数据
			params.put("action", "fastPaymentpayorder");
			params.put("AccountID", AccountID);
			params.put("OrderID", OrderID);
			params.put("RequestParam", onEncrptData(context, requestParam,
					customerId));

			String url = baseUrl;

			res = doRequest(url, params);
		}
		// Query and submit replies are parsed as order details, while pre-pay and SMS replies use
		// the plain parser.
		return parseOrderDetailResponse(res);
	}

	/* 快捷支付，发送短信验证码 */
	Response fastPaymentSendSms(String AccountID, String OrderID)
			throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "fastpaymentsendsms");
			params.put("AccountID", AccountID);
			params.put("OrderID", OrderID);

			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/* 快捷支付解绑银行卡 */
	Response fastPaymentUnBindBankCard(String AccountID, String orderId,
			String bindId) throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "fastpaymentunbindbankcard");
			params.put("AccountID", AccountID);
			params.put("OrderID", orderId);
			// The key is lowercase "bindId" here, while the payment calls use "BindID". The server
			// sees these as different parameter names.
			params.put("bindId", bindId);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/* 快捷支付查询订单 */
	Response fastPaymentQueryOrder(String AccountID, String orderId)
			throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "fastpaymentqueryorder");
			params.put("AccountID", AccountID);
			params.put("OrderID", orderId);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseOrderDetailResponse(res);
	}

	Response getAgreement() throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = agreement(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getprotocol");
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return AgreementResponse(res);
	}

	/**
	 * Always returns null whatever the input, so callers receive no encrypted value from this
	 * method.
	 */
	static String EncriptPayPasswd(Context context, String passwd,
			String customerID) throws PayException {

		return null;
	}

	/**
	 * Always returns null whatever the input, in the same way as EncriptPayPasswd.
	 */
	static String EncriptBankPasswd(Context context, String passwd,
			String customerID) throws PayException {
		
		return null;
	}

	/**
	 * Empty or null data is returned as is, without encryption. Any failure while fetching the key
	 * or encoding becomes a PayException with a fixed message, and the original cause is not
	 * attached.
	 */
	static String onEncrptData(Context context, String data, String customerID)
			throws PayException {
		String dst = data;
		if (!StringUtil.isEmpty(data)) {
			try {
				dst = EncrptUtil
						.RSAEncode(
								data,
								FileServer.getInstance(context)
										.getCustomerSignInfo(customerID)
										.getKey());
			} catch (Exception e) {
				throw new PayException("数据加密失败");

			}
		}
		return dst;
	}

	/**
	 * This does nothing when no Http instance has been set, so it is harmless to call more than
	 * once.
	 */
	public void cancel() {
		if (http != null) {
			http.close();
		}
	}

	/**
	 * The reply is parsed by AdvertisementResponse rather than parseResponse, so no PayException
	 * is thrown from parsing here.
	 */
	com.teltalio.model.response.Response getAds(String type, String businessAreaId) throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "GetADList");
			params.put("CustomerID", customerId);
			params.put("AdType", type);
			params.put("BusinessAreaID", businessAreaId);

			String url = baseUrl;
			res = doRequest(url, params);
		}
		com.teltalio.model.response.Response response = new AdvertisementResponse();
		response.onParse(res);
		return response;
	}

	/**
	 * Reads "paName" from the top level of the reply and exposes it as data.orderName. This
	 * happens only when the flag is 1.
	 */
	private Response Agreement(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject dataJSON = new JSONObject();
				dataJSON.put("orderName", json.optString("paName"));
				res.data = dataJSON;
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.log(Pay.class.getSimpleName(), "返回数据格式有误!"
						+ response);
				throw new PayException("返回数据格式有误!" + response);
			}
		}
		return res;
	}

	/**
	 * Sends the same action as getallcustomertypes, but this call adds the CustomerID passed in,
	 * not the field.
	 */
	Response getalljoincustomertype(String CustomerID) throws PayException {

		String res = null;
		if (DEBUG) {
			try {
				res = createResponse(new JSONObject());

			} catch (Exception e) {

			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getallcustomertypes");
			params.put("CustomerID", CustomerID);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	Response mallRegist(String shopsName, String typeID, String prov,
			String city, String area, String street, String detailedAddress,
			String Longitude, String Latitude, byte[] data) throws PayException {

		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "openmall");
			params.put("customerID", customerId);
			params.put("name", shopsName);
			params.put("typeID", typeID);
			params.put("prov", prov);
			params.put("city", city);
			params.put("area", area);
			params.put("street", street);
			params.put("Longitude", Longitude);
			params.put("DetailedAddress", detailedAddress);
			params.put("Latitude", Latitude);

			// The image is put into the map as raw bytes next to the string fields, so it depends
			// on how doRequest encodes byte arrays.
			params.put("data", data);

			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response addmallproduct(String productName, String pType, String Price,
			String StorageCount, String ShowPhotoesNames,
			String IntroPhotoesNames, String FacePhoto, String Description,
			String Details, String param, String publish, String pAddr)
			throws PayException {

		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "addmallproduct");
			params.put("CustomerID", customerId);
			params.put("PName", productName);
			params.put("PType", pType);
			params.put("Price", Price);
			params.put("StorageCount", StorageCount);
			params.put("ShowPhotoesNames", ShowPhotoesNames);
			params.put("IntroPhotoesNames", IntroPhotoesNames);
			params.put("FacePhoto", FacePhoto);
			params.put("Description", Description);
			params.put("Details", Details);
			params.put("params", param);
			params.put("Publish", publish);
			params.put("ProductAddress", pAddr);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response Updatemallproduct(String productName, String pType,
			String ExpressCost, String ExpressAmount, String Price, String Unit,
			String StorageCount, String ShowPhotoesNames,
			String IntroPhotoesNames, String FacePhoto, String Description)
			throws PayException {

		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "Updatemallproduct");
			params.put("customerID", customerId);
			params.put("PName", productName);
			params.put("PTypeID", pType);
			params.put("Price", Price);
			params.put("ExpressCost", ExpressCost);
			params.put("ExpressAmount", ExpressAmount);
			params.put("Unit", Unit);
			params.put("StorageCount", StorageCount);
			params.put("ShowPhotoesNames", ShowPhotoesNames);
			params.put("IntroPhotoesNames", IntroPhotoesNames);
			params.put("FacePhoto", FacePhoto);
			params.put("Description", Description);

			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response sentreview(String productID) throws PayException {
		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "sentreview");
			params.put("CustomerID", customerId);
			params.put("PID", productID);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response productshelves(String productID) throws PayException {
		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "productshelves");
			params.put("CustomerID", customerId);
			params.put("PID", productID);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response producttakeshelves(String productID) throws PayException {
		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "producttakeshelves");
			params.put("CustomerID", customerId);
			params.put("PID", productID);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response productdetial2customer(String productID) throws PayException {
		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "productdetial2customer");
			params.put("CustomerID", customerId);
			params.put("PID", productID);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response addproductstorage(String productID, String DetailPID,
			String Count, String Status) throws PayException {
		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "addproductstorage");
			params.put("CustomerID", customerId);
			params.put("PID", productID);
			params.put("DetailPID", DetailPID);
			params.put("Count", Count);
			params.put("Status", Status);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response getProductClassity() throws PayException {
		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			// The action value "pt" is sent as written. It is the only parameter in this request.
			params.put("action", "pt");

			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response getcustomerspectemplate() throws PayException {
		String res = null;

		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "getcustomerspectemplate");
			params.put("CustomerID", customerId);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response updatespectemplate(String TemplateID, String TemplateName,
			String Speces) throws PayException {

		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);

			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("action", "updatespectemplate");
			params.put("CustomerID", customerId);
			params.put("TemplateID", TemplateID);
			params.put("TemplateName", TemplateName);
			params.put("Speces", Speces);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response addspectemplate(String TemplateName, String Speces)
			throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "addspectemplate");
			params.put("CustomerID", customerId);
			params.put("TemplateName", TemplateName);
			params.put("Speces", Speces);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response updatecustomerpostage(String money, String amount)
			throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "updatecustomerpostage");
			params.put("CustomerID", customerId);
			params.put("ExpressMoney", money);
			params.put("ExpressAmount", amount);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response getallcustomertypes() throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getallcustomertypes");
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response getcustomerinfo() throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getcustomerinfo");
			params.put("CustomerID", customerId);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response cproductlist(String status, String PageSize, String PageIndex,
			String SortType) throws PayException {
		String res = null;
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			// 组装最终需要请求的数据
			params.put("action", "cproductlist");
			params.put("CustomerID", customerId);
			params.put("status", status);
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			params.put("SortType", SortType);

			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response UploadFile(byte[] data, String tag,
			PayFileUpLoadListener Listener) throws PayException {
		// Null or zero-length data is rejected before any mode check, so this throws even in DEBUG
		// mode. The two photo uploads below have no such check.
		if (data == null || data.length <= 0) {
			String errorMsg = "不能上传空数据";
			LogUtil.log(Pay.class.getSimpleName(), errorMsg);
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
			// The controller comes from a shared instance, and the listener field is overwritten
			// on every call. If uploads overlap, the most recent caller's listener receives the
			// result.
			FileUploadControler fc = FileUploadControler.getInstance(context);
			fc.setUploadListener(uploadListener);
			mPayFileUpLoadListener = Listener;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "uploadphoto");
			params.put("CustomerID", customerId);
			params.put("Type", "OfflineProduct");
			params.put("data", data);
			String url = baseUrl;
			// The upload runs through the controller, and its outcome is delivered to the
			// listener. This method always returns null, so callers must not read the return
			// value.
			fc.uploadFile(url, tag, addParams(params));
		}
		return null;

	}

	Response UploadFacePhotoFile(byte[] data, String tag,
			PayFileUpLoadListener Listener) throws PayException {
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			FileUploadControler fc = FileUploadControler.getInstance(context);
			fc.setUploadListener(faceUploadListener);
			mPayFileUpLoadListener = Listener;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "updatecustomerfacephoto");
			params.put("CustomerID", customerId);
			params.put("data", data);
			String url = baseUrl;
			fc.uploadFile(url, tag, addParams(params));
		}
		return null;

	}

	Response UploadimgPhotoFile(byte[] data, String tag,
			PayFileUpLoadListener Listener) throws PayException {
		if (DEBUG) {
			JSONObject dataJSON;
			try {
				dataJSON = new JSONObject();
				createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			FileUploadControler fc = FileUploadControler.getInstance(context);
			fc.setUploadListener(IcoImgUploadListener);
			mPayFileUpLoadListener = Listener;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "updateuserheadphoto");
			// The head-photo endpoint takes the customerId field under the key "UserAccount".
			params.put("UserAccount", customerId);
			params.put("data", data);
			String url = baseUrl;
			fc.uploadFile(url, tag, addParams(params));
		}
		return null;

	}

	/**
	 * Unlike parseResponse, success here means the string flag is exactly "0000". Any other value
	 * maps to 0.
	 */
	Response parseIcoImagUploadPhotoResponse(String response)
			throws PayException {
		Response res = new Response();
		try {
			JSONObject resultJson = new JSONObject(response);
			res.flag = resultJson.getString("flag").equals("0000") ? 1 : 0;
			// getString throws when "flag" or "errorMessage" is missing, and that is reported as a
			// format error. "data" is optional and becomes an empty string when absent.
			res.errorMsg = resultJson.getString("errorMessage");
			res.data = resultJson.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.log(Pay.class.getSimpleName(), "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}
		return res;
	}

}
