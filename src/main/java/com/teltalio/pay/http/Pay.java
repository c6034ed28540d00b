package com.teltalio.pay.http;

import android.content.Context;
import android.text.format.DateUtils;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.teltalio.bean.BeanListener;
import com.teltalio.lshq.file.upload.FileUploadControler;
import com.teltalio.model.CustomerSignInfo;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 支付相关接口请求
 */
class Pay {
	private static final String TAG = "Pay";
	protected static boolean DEBUG = false;
	private static final int TIMEOUT = 20 * 1000;
	private static String FLOWID = "";
	private PayFileUpLoadListener mPayFileUpLoadListener;
	protected Context context;
	protected String customerId = "";
	private int reverseCount = 0;
	private int querydealCount = 0;
	private String reverseFlowID = "";

	protected String ashx = "Deal.ashx";
	protected String baseUrl = "";
	private String flowid = "";

	/**
	 * Shared callback for photo uploads. Every event goes to mPayFileUpLoadListener, and all
	 * events are dropped while that listener is null.
	 */
	private FileUploadControler.UploadListener uploadListener = new FileUploadControler.UploadListener() {
		@Override
		public void onTransferred(String url, long length) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onTransferred(url, length);
			}
		}

		@Override
		public void onStart(String url, long fileSize) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onStart(url, fileSize);
			}
		}

		@Override
		public void onError(String url, String errorMessage) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onError(url, errorMessage);
			}
		}

		@Override
		public void onCompelete(String url, String result) {
			if (mPayFileUpLoadListener != null) {
				Response res;
				// If parsing fails, a Response with flag 0 and the exception message is built
				// instead. This means onCompelete always fires, even for an unreadable result.
				try {
					res = parseUploadPhotoResponse(result);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
				mPayFileUpLoadListener.onCompelete(url, res);
			}
		}
	};

	/**
	 * Same forwarding as uploadListener, but the completion result goes through
	 * parsefaceUploadPhotoResponse.
	 */
	private FileUploadControler.UploadListener faceUploadListener = new FileUploadControler.UploadListener() {
		@Override
		public void onTransferred(String url, long length) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onTransferred(url, length);
			}
		}

		@Override
		public void onStart(String url, long fileSize) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onStart(url, fileSize);
			}
		}

		@Override
		public void onError(String url, String errorMessage) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onError(url, errorMessage);
			}
		}

		@Override
		public void onCompelete(String url, String result) {
			if (mPayFileUpLoadListener != null) {
				Response res;
				try {
					res = parsefaceUploadPhotoResponse(result);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
				mPayFileUpLoadListener.onCompelete(url, res);
			}
		}
	};

	/**
	 * Same forwarding as uploadListener, but the completion result goes through
	 * parseIcoImagUploadPhotoResponse.
	 */
	private FileUploadControler.UploadListener IcoImgUploadListener = new FileUploadControler.UploadListener() {
		@Override
		public void onTransferred(String url, long length) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onTransferred(url, length);
			}
		}

		@Override
		public void onStart(String url, long fileSize) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onStart(url, fileSize);
			}
		}

		@Override
		public void onError(String url, String errorMessage) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onError(url, errorMessage);
			}
		}

		@Override
		public void onCompelete(String url, String result) {
			if (mPayFileUpLoadListener != null) {
				Response res;
				try {
					res = parseIcoImagUploadPhotoResponse(result);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
				mPayFileUpLoadListener.onCompelete(url, res);
			}
		}
	};

	String res = null;
	private RequestQueue mRequestQueue = null;
	private final String RequestTag;
	private RetryPolicy mRetryPolicy;

	/**
	 * Every public constructor goes through here, so http is never null after construction.
	 */
	private Pay(String baseUrl) {
		RequestTag = "Request";
		mRetryPolicy = null;
		this.baseUrl = baseUrl;
		http = new Http();

	}

	/**
	 * This constructor never calls init, so customerId stays "" and no signing is attempted.
	 */
	Pay(Context context, String baseUrl) {
		this(baseUrl);
		this.context = context;
	}

	/**
	 * Returns this so the call can be chained right after construction.
	 */
	Pay setFlowId(String flowId) {
		flowid = flowId;
		return this;
	}

	/**
	 * An empty or null customerId skips init entirely. A non-empty one may trigger sign(), and any
	 * PayException from it is thrown out of this constructor.
	 */
	Pay(Context context, String baseUrl, String customerId) throws PayException {
		this(context, baseUrl);
		if (!StringUtil.isEmpty(customerId)) {
			init(context, customerId);
		}
	}

	private Http http;

	/**
	 * The null check never trips after construction, because every constructor assigns http.
	 */
	public void setTimeOut(int TimeOut) {
		if (http != null) {
			http.setTimeOut(TimeOut);
		}
	}

	/**
	 * Signs again only when there is no cached CustomerSignInfo for this customer or when its
	 * update time is not today. A record written earlier in the day is reused without contacting
	 * the server.
	 */
	private void init(Context context, String customerId) throws PayException {
		this.customerId = customerId;
		this.context = context;
		LogUtil.log("PAY", "customerId init....");
		CustomerSignInfo mCustomerSignInfo = FileServer.getInstance(context)
				.getCustomerSignInfo(customerId);
		if (mCustomerSignInfo == null
				|| !DateUtils.isToday(mCustomerSignInfo.getUpdateTime())) {
			sign(context);
		}
	}

	/**
	 * Reads only the locally cached sign info. It returns null when this customer has never been
	 * signed on this device.
	 */
	public static String getCustomerProductVersion(Context context,
			String CustomerID) {
		CustomerSignInfo info = FileServer.getInstance(context)
				.getCustomerSignInfo(CustomerID);
		return info != null ? info.getProductVer() : null;
	}

	/**
	 * In DEBUG mode the canned response is built and then discarded, so the listener is not
	 * called. Otherwise the request goes through doPostCard with tcType 1020, not through
	 * doRequest.
	 */
	void regsitAgreement(BeanListener listener) {
		// Pattern used by every request method below: in DEBUG mode a canned response is built
		// from an empty JSONObject. Any exception from that is swallowed, leaving res null for the
		// parser.
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("tcType", "1020");
			String url = baseUrl;
			doPostCard(url, params, listener);
		}
	}

	/**
	 * The parameter spelling "ThiredType" and the key "ThiredType" are sent exactly as written.
	 * Renaming either changes what the server receives.
	 */
	Response querySingleThirdParty(String ThiredUserID, String ThiredType)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();

				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "QuerySingleThirdParty");
			params.put("ThirdUserID", ThiredUserID);
			params.put("ThiredType", ThiredType);
			// roleType is sent here as the integer 1. queryRelation sends it as the string "1".
			params.put("RoleType", 1);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		// This request and the other relation or qcode requests use parseUppercaseResponse. Keep
		// each action paired with the same parser it uses now.
		return parseUppercaseResponse(res);
	}
	
	
	Response relationSendSmscode(String CustomerID, String phone)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "RelationSendSmscode");
			params.put("roleID", CustomerID);
			params.put("phone", phone);
			params.put("roleType", 1);

			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}

	/**
	 * 解绑
	 * @param CustomerID
	 * @param source
	 * @param ThirdUserID
	 * @return
	 * @throws PayException
	 */
	Response unRelation(String CustomerID, String source, String ThirdUserID)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "UnRelation");
			params.put("roleID", CustomerID);
			params.put("source", source);
			params.put("ThirdUserID", ThirdUserID);
			params.put("roleType", 1);

			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}

	/**
	 * 绑定微信Alipay
	 * @param appid
	 * @param source
	 * @param Authcode
	 * @param CustomerID
	 * @param phone
	 * @param phonecode
	 * @param promotionID
	 * @return
	 * @throws PayException
	 */
	Response bindRelation(String appid, String source, String Authcode, String CustomerID,String phone,String phonecode,String promotionID)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "BindRelation");
			params.put("appid", appid);
			params.put("roleID", CustomerID);
			params.put("source", source);
			params.put("Authcode", Authcode);
			params.put("roleType", 1);
			params.put("phone", phone);
			params.put("phonecode", phonecode);
			params.put("promotionID", promotionID);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}

	
	
	/**
	 * 查询配置信息
	 * @param CustomerID
	 * @param source
	 * @return
	 * @throws PayException
	 */
	Response getAuthConfig(String CustomerID, String source)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "authcodeconfig");
			params.put("CustomerID", CustomerID);
			params.put("source", source);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}

	/**
	 * 查询是否绑定微信Alipay
	 * @param CustomerID customer
	 * @param source
	 * @return
	 * @throws PayException
	 */
	Response queryRelation(String CustomerID, String source)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "Queryrelation");
			params.put("roleID", CustomerID);
			// Sent as the string "1", unlike the integer 1 used by the other relation requests.
			params.put("roleType", "1");
			params.put("source", source);

			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}

	/**
	 *  发送手机验证码
	 * @param CustomerID
	 * @param Phone
	 * @return
	 * @throws PayException
	 */
	Response qcodepaysendsms(String CustomerID, String Phone)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "qcodepaysendsms");
			params.put("CustomerID", CustomerID);
			params.put("Phone", Phone);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}

	/**
	 * 查询主扫配置信息
	 * @param CustomerID
	 *            商户编号
	 * @param Pid
	 *            消费ID
	 * @return
	 * @throws PayException
	 */
	Response getMainScanConfig(String CustomerID, String Pid)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "qcodeconfig");
			params.put("CustomerID", CustomerID);
			params.put("Pid", Pid);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}

	/**
	 * 校验验证码
	 * @param Phone
	 * @param Amount
	 * @param CustomerID
	 * @param PromotionID
	 * @param code
	 * @param Pid
	 * @return
	 * @throws PayException
	 */
	Response verifyqcodepaycode(String Phone, String Amount,
			String CustomerID, String PromotionID,String code, String Pid) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "verifyqcodepaycode");
			params.put("PromotionID",PromotionID);
			params.put("Amount", Amount);
			params.put("Phone", Phone);
			params.put("CustomerID", CustomerID);
			params.put("Pid", Pid);
			params.put("code", code);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}
	
	/**
	 * 调用会员虚拟支付
	 * @param Phone
	 * @param Amount
	 * @param CustomerID
	 * @param Pid
	 * @return
	 * @throws PayException
	 */
	Response memberpay(String Phone, String Amount,
			String CustomerID, String Pid) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "memberpay");
			params.put("Amount", Amount);
			params.put("Phone", Phone);
			params.put("CustomerID", CustomerID);
			params.put("Pid", Pid);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}

	Response getPromotionReport(String PromotionID, String Date)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getPromotionReport");
			params.put("PromotionID", PromotionID);
			params.put("Date", Date);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		// The report requests use parseResponse. getPromotionProfitReport uses
		// parseResponsePromotion instead.
		return parseResponse(res);
	}

	Response getPromotionMemberReport(String PromotionID, String Date)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getPromotionMemberReport");
			params.put("PromotionID", PromotionID);
			params.put("Date", Date);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	Response getPromotionProfitReport(String PromotionID, String Date)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getPromotionProfitReport");
			params.put("PromotionID", PromotionID);
			params.put("Date", Date);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponsePromotion(res);
	}

	Response getPrmotionMember(String PromotionID, String Date, int Page, int Size)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getPromotionMember");
			params.put("PromotionID", PromotionID);
			params.put("Date", Date);
			// Page and Size go out as ints here. getPrmotionProfit sends them as strings built
			// with "" + value.
			params.put("Page", Page);
			params.put("Size", Size);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	Response getPrmotionProfit(String PromotionID, String Date, int Page, int Size)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getPromotionProfit");
			params.put("PromotionID", PromotionID);
			params.put("Date", Date);
			// String form, for example Page 2 becomes "2". getPrmotionMember passes the raw int.
			params.put("Page", "" + Page);
			params.put("Size", "" + Size);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	Response getsettledetail(String CustomerID, String SettleDate)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();

				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getsettledetail");
			params.put("CustomerID", CustomerID);
			params.put("SettleDate", SettleDate);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/**
	 * This is the only request here that calls doRequestNoADD. It adds its own flowId, MAC and
	 * Version "3.0" to the parameters.
	 */
	Response GetReport(String CustomerID, String Month)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();

				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "GetReport");
			params.put("CustomerID", CustomerID);
			params.put("Month", Month);
			// generateFlowID runs once per call, so each GetReport request carries a new flow id.
			params.put("flowId", generateFlowID());
			params.put("MAC", getMac());
			params.put("Version", "3.0");
			String url = baseUrl;
			// Goes through doRequestNoADD rather than doRequest. The flowId, MAC and Version
			// fields above are built here in the method body instead.
			res = doRequestNoADD(url, params);
		}
		// The order, account, month total and ticket requests all parse with parseMallResponse.
		return parseMallResponse(res);
	}

//查询交易订单信息
	Response Trading_Order(String CustomerID, String Page,String Count, String ConsumeType,String Code, String Date)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();

				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getorders");
			params.put("CustomerID", CustomerID);
			// Page and Count are passed through as the caller's strings, with no conversion.
			params.put("Page", Page);
			params.put("Count", Count);
			params.put("ConsumeType", ConsumeType);
			params.put("Code", Code);
			params.put("Date", Date);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

//查询商户账户信息 信息
	Response Merchant_Account_Information(String CustomerID)
			throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();

				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getselfinfo");
			params.put("CustomerID", CustomerID);

			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response QRCodeQuery(String CustomerID, String AuthCode)
			throws PayException {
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
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

/**
 * 设置微信支付信息
 */
	Response setWeiXinBind(String CustomerID, String SecKey,String APPID,String APPKey,String MID,String MKEY) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "SetWeiXinBind");
			params.put("SecKey", PayInterface
					.onEncryptData(context,CustomerID,SecKey));
			params.put("CustomerID", CustomerID);
			
			params.put("APPID", APPID);
			params.put("APPKey", APPKey);
			params.put("MID", MID);
			params.put("MKEY", MKEY);
			
			// Both WeiXin bind requests send version "2".
			params.put("version", "2");
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

//查询微信支付信息
	Response getWeiXinBind(String CustomerID, String SecKey) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "GetWeiXinBind");
			params.put("CustomerID", CustomerID);
			// Same encryption of SecKey as setWeiXinBind, keyed on the same CustomerID.
			params.put("SecKey", PayInterface
					.onEncryptData(context,CustomerID,SecKey));
			
			params.put("version", "2");
			String url = baseUrl;
			res = doRequest(url, params);
		}
		// Only this request is parsed by getWeiXinBindResponse.
		return getWeiXinBindResponse(res);
	}

	/**
	 * 统计付款金额
	 */
	Response totalPayMentMoney(String CustomerID) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "getmonthpaymoney");
			params.put("CustomerID", CustomerID);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	/**
	 * The order is looked up by the terminal flow id together with the deal time, and parsed with
	 * hisenceParseOrderDetailResponse.
	 */
	Response hisenceQueryOrder(String CustomerID, String TerminalFlowID,
			String DealTime) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "queryorderbyflowid");
			params.put("CustomerID", CustomerID);
			params.put("TerminalFlowID", TerminalFlowID);
			params.put("DealTime", DealTime);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return hisenceParseOrderDetailResponse(res);
	}

	Response cancelMemberRechargeOrder(String UserAccount,String OrderID) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "CancelMemberRechargeOrder");
			params.put("UserAccount", UserAccount);
			params.put("OrderID", OrderID);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	Response processMemberTicket(String CustomerID,String memberTicketID) throws PayException {
		String res = null;
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				res = createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "processmemberticket");
			params.put("CustomerID", CustomerID);
			params.put("MemberTicketID", memberTicketID);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}


}
