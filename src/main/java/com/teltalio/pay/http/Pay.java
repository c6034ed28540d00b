/*
 * Wraps the calls a payment client app makes to a single server endpoint. Each package-private
 * method checks its inputs, fills a parameter map that names the operation under "action", posts
 * it through Http, and hands the JSON text to one of several parsers, which return a Response with
 * flag, errorMsg, errorCode and a reshaped data object. doRequest passes every map through
 * addParams, which writes flowId, MAC, Version and any saved last-deal data into that same map, so
 * callers can read the sent flowId back afterwards. Sign-in data is kept per customer in
 * FileServer: init, sign, login and the 9001 handling in the parsers refresh it, and onEncrptData
 * takes its RSA key from it. Card recharges keep reverseFlowID and two attempt counters on the
 * instance, and use them to follow a timeout (status 506) with querydealresult or reverse. With
 * DEBUG set, many methods skip the network and parse a canned reply, while uploads and
 * regsitAgreement run asynchronously and report through listeners.
 */
package com.teltalio.pay.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.teltalio.bean.BeanListener;
import com.teltalio.lshq.file.upload.FileUploadControler;
import com.teltalio.model.CustomerSignInfo;
import com.teltalio.model.response.AdvertisementResponse;
import com.teltalio.model.response.PayResponse;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关接口请求
 */
class Pay {
	private static final String TAG = "Pay";
	/**
	 * Static, so one switch for every Pay instance. When true, each method that has a DEBUG branch
	 * builds canned JSON and makes no network call. createResponse marks that JSON with msgCode
	 * 1001, which parseResponse reads as success. Methods without a DEBUG branch, such as sign,
	 * loginBigPos, micropay and the yuebao calls, still contact the server.
	 */
	protected static boolean DEBUG = false;
	/**
	 * 20 * 1000 = 20000 milliseconds. It is used only as the initial timeout of the Volley retry
	 * policy built in getRequest; the synchronous Http path has its own timeout, set through
	 * setTimeOut.
	 */
	private static final int TIMEOUT = 20 * 1000;
	/**
	 * Static holder of the last time-based flow id that generateFlowID built. It is shared by all
	 * instances and overwritten on each generation; callers get the returned value, not this
	 * field.
	 */
	private static String FLOWID = "";
	/**
	 * The caller's listener for the current upload. uploadPhoto, UploadFile, UploadFacePhotoFile
	 * and UploadimgPhotoFile each replace it, so when uploads overlap, the events of all of them
	 * reach whichever caller registered last.
	 */
	private PayFileUpLoadListener mPayFileUpLoadListener;
	/**
	 * Needed for FileServer, the network check, Volley and the upload controller. When it is null,
	 * doRequest skips its connectivity check and lastDealParam adds nothing.
	 */
	protected Context context;
	/**
	 * The account that most calls act on. init, sign(Context, String), login and noPwdLogin set
	 * it, and many methods throw a PayException up front while it is empty.
	 */
	protected String customerId = "";
	/**
	 * Counts attempts inside reverse(). It is compared with 3 before each attempt and set back to
	 * 0 once reverse() has parsed a reply, so a reply-less timeout chain stops at the fourth
	 * entry.
	 */
	private int reverseCount = 0;
	/**
	 * Counts querydealresult attempts across its recursive retries. The fourth entry throws and
	 * resets the count, and a reply whose msgCode is 1001 also resets it. Any other outcome leaves
	 * the count raised for the next call on this instance.
	 */
	private int querydealCount = 0;
	/**
	 * The flowId sent with the last card recharge, read back from the parameter map after
	 * doRequest. querydealresult sends it as DealFlowID and reverse() sends it as oldflowid, so
	 * those calls only make sense after a recharge on the same instance.
	 */
	private String reverseFlowID = "";

	/**
	 * The endpoint file that doRequest and doRequestNoADD append when the URL does not already
	 * contain "ashx".
	 */
	protected String ashx = "Deal.ashx";
	protected String baseUrl = "";
	/**
	 * A flow id fixed by the caller through setFlowId. While it is non-empty, generateFlowID
	 * returns it for every request. reverse() clears it so that each reversal gets a fresh
	 * time-based id.
	 */
	private String flowid = "";

	/**
	 * The adapter handed to FileUploadControler by uploadPhoto and UploadFile. Start, progress and
	 * error events pass straight through to mPayFileUpLoadListener, while completion text is first
	 * turned into a Response. Every event is dropped when no caller listener is set.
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
				try {
					// parseUploadPhotoResponse goes through parseResponse, so a 9001 reply starts
					// a new sign-in and arrives here as a PayException.
					res = parseUploadPhotoResponse(result);
				} catch (PayException e) {
					e.printStackTrace();
					// A parse failure still ends in onCompelete, not onError. The caller receives
					// a Response with flag 0 and the exception message, so each finished transfer
					// reports completion exactly once.
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
				mPayFileUpLoadListener.onCompelete(url, res);
			}
		}
	};

	/**
	 * Used by UploadFacePhotoFile. It forwards events the same way as uploadListener, but
	 * completion text goes through parsefaceUploadPhotoResponse, which reads flag and errorMessage
	 * instead of msgCode and keeps data as a JSON object.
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
					// flag and errorMessage are read with getString, so a reply missing either one
					// becomes a PayException and then the flag-0 Response below.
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
	 * Used by UploadimgPhotoFile. parseIcoImagUploadPhotoResponse keeps the reply's data as a
	 * plain string, and a reply without flag or errorMessage is turned into a flag-0 Response
	 * here.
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

	/**
	 * Only micropay writes here: it stores its raw reply text in this field before parsing it.
	 */
	String res = null;
	/**
	 * Created lazily by doPostCard on its first use and reused for every later Volley request from
	 * this instance.
	 */
	private RequestQueue mRequestQueue = null;
	private final String RequestTag;
	/**
	 * Built on the first getRequest call and then shared by all later Volley requests, so every
	 * request gets the same timeout and no retries.
	 */
	private RetryPolicy mRetryPolicy;

	/**
	 * Every other constructor chains here, so http always exists before any request method runs.
	 * customerId stays empty until init, sign, login or noPwdLogin sets it.
	 */
	private Pay(String baseUrl) {
		RequestTag = "Request";
		mRetryPolicy = null;
		this.baseUrl = baseUrl;
		http = new Http();

	}

	/**
	 * Leaves customerId empty, so every method that checks it throws until login, noPwdLogin or
	 * sign sets an account.
	 */
	Pay(Context context, String baseUrl) {
		this(baseUrl);
		this.context = context;
	}

	/**
	 * Returns this for chaining. generateFlowID uses the value for every later request until
	 * another call replaces it; an empty string switches back to time-based ids.
	 */
	Pay setFlowId(String flowId) {
		flowid = flowId;
		return this;
	}

	/**
	 * With a non-empty customerId this may contact the server through init, and it throws
	 * PayException when that sign-in fails. An empty id gives the same object as the two-argument
	 * constructor.
	 */
	Pay(Context context, String baseUrl, String customerId) throws PayException {
		this(context, baseUrl);
		if (!StringUtil.isEmpty(customerId)) {
			init(context, customerId);
		}
	}

	/**
	 * Performs every synchronous POST and can be closed through cancel(). The Volley path in
	 * doPostCard does not use it.
	 */
	private Http http;

	/**
	 * Passes the value to Http, so it changes the synchronous doRequest calls but not the 20000 ms
	 * Volley timeout used by regsitAgreement.
	 */
	public void setTimeOut(int TimeOut) {
		if (http != null) {
			http.setTimeOut(TimeOut);
		}
	}

	/**
	 * Signs in at most once per calendar day per customer. A saved CustomerSignInfo whose update
	 * time is today is reused, and otherwise sign() fetches and saves a new one. Example: info
	 * saved the day before makes isToday false, so sign runs and can throw.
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
	 * Reads only the sign-in data saved on the device. It returns null for a customer who never
	 * signed in here and never contacts the server.
	 */
	public static String getCustomerProductVersion(Context context,
			String CustomerID) {
		CustomerSignInfo info = FileServer.getInstance(context)
				.getCustomerSignInfo(CustomerID);
		return info != null ? info.getProductVer() : null;
	}

	void regsitAgreement(BeanListener listener) {
		// Unlike the other calls, this one posts through Volley and reports to the listener
		// through doPostCard, with the reply parsed by parseNoActionResponse. In DEBUG a canned
		// reply is built but never reaches the listener.
		if (DEBUG) {
			try {
				JSONObject dataJSON = new JSONObject();
				createResponse(dataJSON);
			} catch (Exception e) {
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// Only tcType is sent. This path bypasses addParams, so no flowId, MAC, Version or
			// LastTimeDeal is added, and the call goes to baseUrl without the Deal.ashx suffix.
			params.put("tcType", "1020");
			String url = baseUrl;
			doPostCard(url, params, listener);
		}
	}

	Response querySingleThirdParty(String ThiredUserID, String ThiredType)
			throws PayException {
		// Looks up one third-party binding. The reply is read by parseUppercaseResponse, which
		// takes its status from the capitalised keys MsgCode and FailInfo instead of the
		// lower-case ones that parseResponse reads.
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
			params.put("RoleType", 1);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseUppercaseResponse(res);
	}
	
	
	Response relationSendSmscode(String CustomerID, String phone)
			throws PayException {
		// Sends roleID, phone and roleType 1. No argument is checked, so nulls go to Http as they
		// are, and the whole reply JSON comes back as data.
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
		// Removes the binding named by source and ThirdUserID for role type 1. As with the other
		// relation calls, flag comes from MsgCode or from a flag key, and data is the raw reply
		// object.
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
		// The authorisation code, phone, phone verification code and promotion id all go in one
		// request, with no local checks. roleType is the integer 1.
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
		// Sends CustomerID instead of the roleID and roleType pair that the other relation calls
		// use, but shares their uppercase-key parser.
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
		// roleType is put as the string "1" here, while the other relation calls put the integer
		// 1.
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
		// Sends CustomerID and Phone under action qcodepaysendsms. The result is read by
		// parseUppercaseResponse, so a 9001 MsgCode re-signs and throws instead of returning.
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
		// Fetches configuration for one consumption id (Pid) of a customer. There is no local
		// validation, and the reply is returned whole as data.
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
		// Sends the phone, amount, promotion id and received code together with CustomerID and
		// Pid. Amount travels as the caller's string, unchanged.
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
		// Same fields as verifyqcodepaycode except code and PromotionID, under action memberpay.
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
		// Date is passed through as given. The reply is read by the lower-case parseResponse, so
		// success means msgCode 1001 or flag 0000.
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
		return parseResponse(res);
	}

	Response getPromotionMemberReport(String PromotionID, String Date)
			throws PayException {
		// Same request shape as getPromotionReport under a different action. Data is the whole
		// reply JSON.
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
		// The only report call parsed by parseResponsePromotion, which reads success only from
		// flag (0000) and the message from errorMessage instead of failInfo.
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
		// Page and Size are put as Integer objects, while getPrmotionProfit sends the same values
		// as strings.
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
			params.put("Page", Page);
			params.put("Size", Size);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	Response getPrmotionProfit(String PromotionID, String Date, int Page, int Size)
			throws PayException {
		// Page and Size are converted to decimal strings, e.g. Page 2 becomes "2", before they are
		// put in the map.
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
			params.put("Page", "" + Page);
			params.put("Size", "" + Size);
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	Response getsettledetail(String CustomerID, String SettleDate)
			throws PayException {
		// Queries one settlement date for a customer. The date string is sent unchanged and the
		// raw reply becomes data.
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

	Response GetReport(String CustomerID, String Month)
			throws PayException {
		// Uses doRequestNoADD, so addParams does not run. The method supplies its own flowId and
		// MAC and sends Version 3.0 instead of 4.4, with no LastTimeDeal. parseMallResponse counts
		// only flag 0000 as success.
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
			params.put("flowId", generateFlowID());
			params.put("MAC", getMac());
			params.put("Version", "3.0");
			String url = baseUrl;
			res = doRequestNoADD(url, params);
		}
		return parseMallResponse(res);
	}

//查询交易订单信息
	Response Trading_Order(String CustomerID, String Page,String Count, String ConsumeType,String Code, String Date)
			throws PayException {
		// All six filters are sent as strings, exactly as given. The result is read by
		// parseMallResponse, so flag 0000 is success and errorMessage is the message.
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
		// Sends only CustomerID. The whole reply becomes data under the flag/errorMessage rules of
		// parseMallResponse.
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
		// Parsed by the generic parseResponse rather than parseQRCodeQuery, so data is the
		// untouched reply JSON.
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
		// Only SecKey is transformed, through PayInterface.onEncryptData, before sending. APPID,
		// APPKey, MID and MKEY go out as given, and version is fixed at "2".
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
			
			params.put("version", "2");
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

//查询微信支付信息
	Response getWeiXinBind(String CustomerID, String SecKey) throws PayException {
		// Sends the same transformed SecKey as setWeiXinBind. getWeiXinBindResponse then reduces
		// the reply to the four fields APPID, APPKey, MID and MKEY, each defaulting to "" when
		// missing.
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
			params.put("SecKey", PayInterface
					.onEncryptData(context,CustomerID,SecKey));
			
			params.put("version", "2");
			String url = baseUrl;
			res = doRequest(url, params);
		}
		return getWeiXinBindResponse(res);
	}

	/**
	 * 统计付款金额
	 */
	Response totalPayMentMoney(String CustomerID) throws PayException {
		// Sends only CustomerID under action getmonthpaymoney. Success follows parseMallResponse,
		// so it depends on flag being 0000.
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

	Response hisenceQueryOrder(String CustomerID, String TerminalFlowID,
			String DealTime) throws PayException {
		// Finds an order by the terminal's own flow id and deal time.
		// hisenceParseOrderDetailResponse keeps the server's field names and adds ticket or credit
		// fields according to pCode.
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
		// Sends no CustomerID: the order is identified only by UserAccount and OrderID.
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
		// Sends the stored customerId with the ticket id under the key MemberTicketID, and parses
		// with parseMallResponse.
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

/**
 * 支付服务的HTTP请求
 */

	Response getreleaseticketlist(String CustomerID, String pageIndex, String pageSize, String ticketType) throws PayException {
		// The page arguments are strings and are sent unchanged. ticketType goes out under the key
		// TicketType.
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
		// The caller's MobilePhone is sent under the key MemberMobilePhone.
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
		// Shares the orderquery action with getOrderList but sends only CustomerID and dealTime.
		// The DEBUG reply holds an empty retLt, so it parses to an empty list with total 0.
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
		// Replaces the stored customerId before signing, so the new id stays even when the sign-in
		// then fails.
		this.customerId = CID;
		sign(context);
	}

	void sign(Context context) throws PayException {
		// Requires customerId. On success the reply is stored through FileServer, which is where
		// init, getCustomerProductVersion and onEncrptData later read it from. There is no DEBUG
		// branch, so this always contacts the server.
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
		// A reply that cannot be parsed has already thrown inside parseSignResponse. A reply that
		// parses with a flag other than 1 ends here, and nothing is saved.
		if (response == null || response.flag != 1) {
			throw new PayException("签到失败");
		}
		// The whole reply object becomes the saved sign-in record, including the key that
		// onEncrptData uses for RSA.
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
		// Requires both fields. On success the same reply also serves as the sign-in result and is
		// saved, so the caller does not need a separate signin request.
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
				// Only the MD5 digest of the password is sent. Both fields travel inside one JSON
				// string under the key Param.
				param.put("Pwd", EncrptUtil.getMd5String(password));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("Param", param.toString());
			res = doRequest(url, params);
		}
		// The reply is parsed twice: first as login data, then, if that succeeded, as a sign
		// response whose full JSON is saved. A login that succeeds but then fails the sign step
		// throws instead of returning.
		Response response = parseLoginResponse(res);
		if (response != null && response.flag == 1) {
			Response signRes = parseSignResponse(res, customerId);
			if (signRes == null || signRes.flag != 1) {
				throw new PayException("签到失败");
			}
			// customerId changes only after both steps succeed, so a failed login leaves the
			// previous account in place.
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
		// Same flow as login but with no password check. The IsNoPassword flag goes out as a plain
		// top-level field instead of the JSON Param wrapper.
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
		// No DEBUG branch and no customerId check: the device is identified only by PosSer. It
		// returns parsed login data but, unlike login, saves no sign-in record and leaves
		// customerId unchanged.
		String url = baseUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "loginbyposser");
		params.put("PosSer", posSer);
		String res = doRequest(url, addParams(params));
		return parseLoginResponse(res);
	}

	/**
	 * Adds failInfo "" and msgCode 1001 to the given object, which it modifies, and serialises the
	 * result. parseResponse reads such text as flag 1 with an empty errorMsg, whatever other
	 * fields the object holds.
	 */
	private String createResponse(JSONObject json) throws JSONException {
		json.put("failInfo", "");
		json.put("msgCode", "1001");
		return json.toString();
	}

	/**
	 * Writes the same two fields as createResponse; only getAgreement's DEBUG branch calls it.
	 */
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
		// Requires a current account and both passwords. Both are MD5-hashed before sending, the
		// same way login hashes Pwd.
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
		// Same checks and the same oldLoginPassword and loginPassword field names as
		// modifyLoginPasswd, but under action changepaypwd.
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
		// The DEBUG reply's numeric money passes through optString, so data carries balance as
		// text, e.g. "920.2".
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
		// The reply is parsed with the generic parseResponse, so data is the raw reply object
		// rather than the field set that parseCardInfo builds.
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
		// An empty PID throws before any request. The card track fields come from the bundle
		// through dealCardParams, which reads it without a null check. Data ends up as
		// cardBalance, backICData and an always-empty cardNumber.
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
		// Returns the model-layer Response built by PayResponse. Each retLt entry is reduced to
		// pid, pName, ApplyID, price and code, and the DEBUG branch produces five products priced
		// 10 to 50.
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

		// Uses the same publicservicepayorder action and fields as getLifePayOrder; only the order
		// of local checks and the messages differ.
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
			// The loop rebuilds and re-serialises the reply on every pass, so only the last pass
			// counts: ten identical entries under companys.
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
		// The int amount is sent as its decimal string, e.g. 3 becomes "3". In the parsed data,
		// consumeType becomes dealType, orderNum becomes flowId and realMoney becomes money.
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
		return parseBuyProductResponse(res);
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
		// The count check comes first, so each entry, including recursive retries, uses up one
		// attempt. Counts 0, 1 and 2 go ahead and raise it to 1, 2 and 3; the fourth entry finds
		// 3, resets it to 0 and throws.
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
			// reverseFlowID names the earlier recharge to look up, so this call has to follow a
			// recharge on the same instance.
			params.put("DealFlowID", reverseFlowID);
			dealCardParams(params, bundle);
			String url = baseUrl;
			try {
				res = doRequest(url, params);
			} catch (PayException ex) {
				// Status 506 re-enters this method. The count check at its top ends the chain
				// after three attempts; any other failure is rethrown at once.
				if (ex != null && ex.getStatus() == 506) {
					LogUtil.log("Pay", "querydealresult超时第" + querydealCount + "次");
					return querydealresult(pid, passwd, amount, bundle);
				}
				throw ex;
			}
		}
		// After parseResponse has handled flag and the 9001 case, querydealResponse decides from
		// msgCode whether to stop or to query again.
		return querydealResponse(parseResponse(res), pid, passwd, amount, bundle);
	}

/**
 * 充值接口
 */

	private Response querydealResponse(Response response, String pid,
			String passwd, String amount, Bundle bundle) throws PayException {

		// The response must come from parseResponse, whose data is the full reply object; its
		// msgCode decides the next step.
		LogUtil.log("Pay", "response:" + response);
		
		String msgCode = (String) ((JSONObject)response.data).opt("msgCode");
		LogUtil.log("Pay", "msgCode:" + msgCode);
		// Code 1001 means the deal result is known, so the attempt counter is cleared for the next
		// recharge.
		if (msgCode.equals("1001")) {
			querydealCount = 0;
		} else if (msgCode.equals("33")) {
			// 再次调用、、、
			LogUtil.log("Pay", "再次进入querydealresult:" + pid + "," +
					amount + "," + bundle + "," + reverseFlowID);
			
			// Code 33 asks again through querydealresult, which counts this as another attempt, so
			// at most three queries are made. Any other code is returned unchanged with the
			// counter left as it was.
			response = querydealresult(pid, passwd, amount, bundle);
		}

		return response;
	}

	/**
	 * Sends card track data from the bundle together with PID and amount, and remembers the
	 * flowId. On a 506 timeout it asks for the deal result instead of reporting failure; other
	 * errors are rethrown.
	 */
	Response rechargeAccountByBankCard(String pid, String passwd,
			String amount, Bundle bundle) throws PayException {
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
			
			// Adds T1 to T3, ICData, ISIC, POSSerial, ICCardSerial and Random from the bundle. The
			// bundle must not be null.
			dealCardParams(params, bundle);

			String url = baseUrl;
			try {
				res = doRequest(url, params);
				
				// doRequest passes this same map through addParams, which writes flowId into it,
				// so the id that was actually sent can be read back here.
				if (params.containsKey("flowId")) {
					reverseFlowID = params.get("flowId").toString();
				}
			} catch (PayException ex) {
				
				// Also recorded on failure, because the follow-up query needs it. It is missing
				// only when doRequest threw before addParams ran, for example on the no-network
				// check with code 9000.
				if (params.containsKey("flowId")) {
					reverseFlowID = params.get("flowId").toString();
				}
				if (ex != null) {
					// Only status 506 leads to a deal query, and its Response is returned without
					// going through parserRechargeAcountByBankCardResponse. On any other status
					// the exception is thrown on to the caller.
					if (ex.getStatus() == 506) {
						return querydealresult(pid, passwd, amount, bundle);
					}
				}
				throw ex;
			}
		}
		
		// Card-related fields are renamed for the caller, e.g. internalCustomerID becomes
		// customerID and the reply's customerID becomes customerNumber.
		return parserRechargeAcountByBankCardResponse(res);
	}
	
	
	Response activecustomer( String passwd, String amount, Bundle bundle)  throws PayException 
	{
		// Same flow as rechargeAccountByBankCard under action activecustomer, without PID, and
		// with log lines around the request.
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
				
				// Read back from the map after addParams has run inside doRequest, so it is the
				// flowId the server received.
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
						return querydealresult(null, passwd, amount, bundle);
					}
				}
				throw ex;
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
		
		// The parsed data takes flowId from orderNums and the fee from ShouXu.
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
			// roleType is put as the integer 1. thirdUserID and withdrawalType go out unchecked
			// and can be null.
			params.put("roleType", 1);
			params.put("withdrawalType", withdrawalType);

			String url = baseUrl;
			res = doRequest(url, params);
		}

		return parseDepositResponse(res);
	}
	
	/*自动提现*/
	Response AutoDeposit( String pid, String amount) throws PayException {

		// Unlike deposit, no password is sent and pid is not checked; amount must be non-empty.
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

		// page must be 1 or more and pageCount more than 0. Both are sent as strings under
		// orderPage and pageCount.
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
				// The DEBUG page holds pageCount items and reports total as 2 * pageCount + 1,
				// e.g. 21 for a page size of 10.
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
	 * @param type	交易状态
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @param page	查询页数(分页查询)
	 * @param pageCount	每页订单数量
	 * @throws PayException
	 */
	Response getOrderRecordList(String type, String startTime, String endTime, int page, int pageCount, String CosumeType, String code) throws PayException {

		// Same as getOrderList plus a code filter; it shares action orderquery and the parser that
		// yields total and list.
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

		// oType is fixed to "1" and no CosumeType is sent; otherwise the same paging rules as
		// getOrderList apply.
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

		// Same paging checks as the order lists. Each parsed entry carries money plus a type of
		// "1" for income or "0" for expense, derived by parseFlowResponse.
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
					// The canned entries alternate, with even indexes filling due and odd ones
					// filling receive, to exercise both branches of parseFlowResponse.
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
		
		// The parsed data has cardNumber from bankcard1, and bankName is always an empty string.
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

	
	Response getMessage(String type, String lastestTime, int page, int count) throws PayException {
		// page and count are sent as strings, cType is fixed to "1" and type goes out as pType.
		// Parsed entries rename releaseTime to createDate.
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
			params.put("cType", "1");
	
			String url = baseUrl;
			res = doRequest(url, params);
		}
		
		return parseMessageResponse(res);
	}
	
	Response getOrderDetail(String orderId) throws PayException {
		// Both the account and orderId must be non-empty. parseOrderDetailResponse adds train,
		// flight or credit fields depending on pCode.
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

	/**
	 * 是否调试模式，调试模式下，方法都会以假数据返回，不会进行接口调用
	 */

	/**
	 * 客户ID
	 */

	/**
	 * Pay的baseurl
	 */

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
		// Airports, date, pid and the account are required; a missing cabin type is only logged.
		// Data holds the raw retLt array under flights.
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
		if (StringUtil.isEmpty(cabinType)) {
			// 舱位类型为空时只记录日志，不中断请求
			String errorMsg = "舱位类型不能为空!";
			LogUtil.log("Pay", errorMsg);
		}
		String res = null;
		if (DEBUG) {
			// 生成返回数据
			try {
				JSONObject json = new JSONObject();
				JSONArray jsonArray = new JSONArray();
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
				json.put("retLt", jsonArray);

				// 生成Response
				res = createResponse(json);
			} catch (Exception e) {
			}
		} else {
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "queryticketflights");
			params.put("CustomerID", customerId);
			params.put("pid", pid); // 要设置
			params.put("ArrAirport", toCity);
			params.put("DptAirport", fromCity);
			// date is a caller string sent as time, unlike the ticket-ordering methods, which take
			// Date objects and format them.
			params.put("time", date);
			params.put("cabintype", cabinType);

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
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
		// Only the account and pid are checked. arrTime, dptTime and date are passed to
		// SimpleDateFormat.format without a null check, so they must be set.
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
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "ticketmakeorder");
			params.put("CustomerID", customerId);
			// dptTime is sent twice, as time and as dpttime, in the same yyyy-MM-dd HH:mm form;
			// arrtime uses that form too, and date uses yyyy-MM-dd.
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
		// Four checks, then orderId and payPasswd are posted under ticketpayorder. Data is the raw
		// reply object.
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
			params.put("orderId", orderId);
			params.put("payPasswd", payPasswd);

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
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
		// All of the station, date, pid and account arguments are checked; the date is formatted
		// as yyyy-MM-dd and sent as time.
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
			params.put("time", dateFormat.format(date));
			params.put("PID", pid); // 要设置

			// 地址
			String url = baseUrl;

			res = doRequest(url, params);
		}
		// parseTrainTicketsResponse renames TrainCode to Code and DstStation/DstTime to
		// FromStation/FromTime, and reshapes each seat entry.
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
		// The same checks as getTrainTickets plus trainCode. The result is a single train object
		// that also carries its station list.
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
		// fromTime and toTime are formatted as HH:mm without a null check, so they must be set
		// even though only date is checked.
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
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			// 构建参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "trainticketmakeorder");
			params.put("CustomerID", customerId);
			params.put("StartStation", fromStation);
			params.put("StartTime", timeFormat.format(fromTime));
			params.put("ArriveStation", toStation);
			params.put("ArriveTime", timeFormat.format(toTime));
			params.put("time", dateFormat.format(date));
			params.put("PID", pid);
			params.put("TrainCode", trainCode);
			// passengers must be non-null because it is URL-encoded without a check.
			// URLEncoder.encode(String) uses the platform default charset. Empty contact fields
			// are sent as empty strings.
			params.put("Passengers", URLEncoder.encode(passengers));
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
		// On success, data is rebuilt from the reply with orderNum renamed to orderId; a body that
		// is not JSON throws PayException.
		Response res = parseResponse(response);
		if (res.flag == 1) {
			// 成功
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
				dataJSON.put("customerName", json.optString("customerName"));
				dataJSON.put("customerID", json.optString("customerID"));
				dataJSON.put("orderTime", json.optString("orderTime"));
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

    //用户账号

    /* ************************************************火车票******************************************************************** */


    /**
     * 订单支付
     * @param orderId 订单ID
     * @param payPasswd 支付密码
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data JSONObject类型
     */
   Response trainTicketPayOrder(String orderId,String payPasswd) throws PayException{
        // The account, orderId and payPasswd are required; the data is the raw reply object.
        if(StringUtil.isEmpty(customerId)) {
            String errorMsg = "账户不能为空!";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(orderId)) {
            String errorMsg = "订单ID不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(payPasswd)) {
            String errorMsg = "支付密码不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }

        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("orderNum", "F0000001");
                dataJSON.put("money", "2800.00");
                dataJSON.put("orderTime", "2014-07-04 11:25:00");
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "trainticketpayorder");
            params.put("CustomerID",customerId);
            params.put("orderId",orderId);
            params.put("payPasswd",payPasswd);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseResponse(res);
    }

    /**
     * 订单退款
     * @param orderId 订单ID
     * @param payPasswd 支付密码
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data JSONObject类型
     */
   Response refundOrder(String orderId,String payPasswd) throws PayException{
        // Same checks and fields as trainTicketPayOrder under action refundorder.
        if (StringUtil.isEmpty(customerId)) {
            String errorMsg = "账户不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(orderId)) {
            String errorMsg = "订单ID不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(payPasswd)) {
            String errorMsg = "支付密码不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("orderNum", "F0000001");
                dataJSON.put("money", "2800.00");
                dataJSON.put("orderTime", "2014-07-04 11:25:00");
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "refundorder");
            params.put("CustomerID",customerId);
            params.put("orderId",orderId);
            params.put("payPasswd",payPasswd);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseResponse(res);
    }

    /**
     * 查询省列表
     * @param pid 产品ID
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 省列表，JSONObject类型
     */
   Response getProvinces(String pid) throws PayException{
        // Only pid is required; customerId goes out as stored, even when empty.
        if (StringUtil.isEmpty(pid)) {
            String errorMsg = "产品ID不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }


        String res = null;
        if(DEBUG){
            JSONObject dataJSONObject = new JSONObject();
            JSONArray dataJSONArray = new JSONArray();
            for(int i=0;i<10;i++){
                try {
                    JSONObject json = new JSONObject();
                    json.put("pid", "0");
                    dataJSONArray.put(json);
                    dataJSONObject.put("companys", dataJSONArray);
                    res = createResponse(dataJSONObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }

        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "publicservicequerycitys");
            params.put("CustomerID",customerId);
            params.put("pid",pid);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        // parseProvincesResponse reads the array under reLt, not retLt, and keeps each entry's
        // name and raw cities value.
        return parseProvincesResponse(res);
    }

    /**
     * 查询缴费单位
     * @param pid 产品ID
     * @param province 省
     * @param city 市
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 缴费单位列表数据，JSONObject类型
     */
   Response getLifeCompanys(String pid, String province, String city) throws PayException {
        // province and city are URL-encoded before sending; pid is sent unencoded.
        if (StringUtil.isEmpty(pid)) {
            String errorMsg = "产品ID不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(province)) {
            String errorMsg = " 省 不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(city)) {
            String errorMsg = "城市名不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }


        String res = null;
        if(DEBUG){
            JSONObject dataJSONObject = new JSONObject();
            JSONArray dataJSONArray = new JSONArray();
            for(int i=0;i<10;i++){
                try {
                    JSONObject json = new JSONObject();
                    json.put("CustomerID", this.customerId);
                    json.put("province", "北京");
                    json.put("city", "北京");
                    dataJSONArray.put(json);
                    dataJSONObject.put("companys", dataJSONArray);
                    res = createResponse(dataJSONObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }

        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "publicservicequerycompanys");
            params.put("CustomerID",this.customerId);
            params.put("province",URLEncoder.encode(province));
            params.put("city", URLEncoder.encode(city));
            params.put("pid",pid);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseLifeCompanysResponse(res);
    }

    /**
     * 查询账单
     * @param pid 产品ID
     * @param companyCode 缴费单位代码
     * @param target 客户编号
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 账单数据，JSONObject类型
     */
   Response getLifeQueryBills(String pid, String companyCode,String target) throws PayException {
        // The target is URL-encoded; the parsed data holds orderId, RechargeTargetName, BillDate
        // and BillMoney.
        if (StringUtil.isEmpty(pid)) {
            String errorMsg = "产品ID不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(companyCode)) {
            String errorMsg = " 缴费单位不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if (StringUtil.isEmpty(target)) {
            String errorMsg = "客户编号不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }


        String res = null;
        if(DEBUG){
            JSONObject dataJSONObject = new JSONObject();
            JSONArray dataJSONArray = new JSONArray();
            for(int i=0;i<10;i++){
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
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "publicservicequerybills");
            params.put("companyCode", companyCode);
            params.put("target", URLEncoder.encode(target));
            params.put("CustomerID", customerId);
            params.put("pid",pid);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseQueryBillsResponse(res);
    }

    /**
     * 生活缴费支付
     * @param pid 产品ID
     * @param orderId 订单编号
     * @param payPasswd 支付密码
     * @param money 支付金额
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data JSONObject类型
     */
   Response getLifePayOrder(String pid, String orderId,String payPasswd,String money) throws PayException {
        // Posts the same publicservicepayorder request as GamePayOrder, after checks in a
        // different order.
        if (StringUtil.isEmpty(pid)) {
            String errorMsg = "产品ID不能为空!";
            LogUtil.log("Pay", errorMsg);
            throw new PayException(errorMsg);
        }
        if(StringUtil.isEmpty(orderId)) {
            String errorMsg = "订单编号不能为空!";
            LogUtil.log("Pay",errorMsg);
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
        if(DEBUG){
            JSONObject dataJSONObject = new JSONObject();
            JSONArray dataJSONArray = new JSONArray();
            for(int i=0;i<10;i++){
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
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "publicservicepayorder");
            params.put("CustomerID",customerId);
            params.put("pid",pid);
            params.put("orderId",orderId);
            params.put("payPasswd",payPasswd);
            params.put("money",money);
            String url = baseUrl;
            res = doRequest(url,params);
        }
        return parseResponse(res);
    }

    /**
     * 上传签名图片
     * @param orderId 订单ID
     * @param datas 签名图片
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 返回的订单JSONObject类型
     */
    com.teltalio.model.response.Response uploadSignData(String orderId,byte[] datas) throws PayException {
        // The byte array is put into the map as it is, and Http decides how to send it. The
        // model-layer PayResponse parses the reply.
        if(StringUtil.isEmpty(orderId)) {
            String errorMsg = "订单ID不能为空!";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }
        if(datas == null) {
            String errorMsg = "签名数据不能为空！";
            LogUtil.log("Pay",errorMsg);
            throw new PayException(errorMsg);
        }

        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "uploadsigndata");
            params.put("CustomerID",customerId);
            params.put("orderId",orderId);
            params.put("data",datas);
            String url = baseUrl;
            res = doRequest(url,params);
        }

        PayResponse response = new PayResponse();
        response.onParse(res);
        return response;
    }

    /**
     * 获取系统配置
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     * data 系统配置数据
     */
    Response getSystemConfig() throws PayException {
        // Sends the fixed CustomerID value "useraccount" rather than the stored customerId. Data
        // holds six configuration fields, defaulting to "".
        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "getSystemConfig");
            params.put("CustomerID","useraccount");

            String url = baseUrl;
            res = doRequest(url,params);
        }

        return parseSystemConfigResponse(res);
    }
    /**
     * 快e付下单
     * @param pid
     * @param money
     * @return Response
     * flag 标记状态，0为失败，1为成功
     * errorMsg 错误信息
     */
    Response fastPaymentMakeOrder(String pid,String money) throws PayException {
        // Parsing starts with parseOrderDetailResponse, and parseFastPaymentRechargeResponse then
        // adds the payment-channel fields to the same data object.
        String res = null;
        if(DEBUG){
            try {
                JSONObject dataJSON = new JSONObject();
                res = createResponse(dataJSON);
            } catch (Exception ex) {

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "fastpaymentrecharge");
            params.put("CustomerID",customerId);
            params.put("pid",pid);
            params.put("money", money);
            String url = baseUrl;
            res = doRequest(url,params);
        }

        return parseFastPaymentRechargeResponse(res);
    }

    /**
     * POS冲正
     * @param reverseFlowID
     * @return
     * @throws PayException
     */
    Response reverse(String reverseFlowID) throws PayException {
        // Stores the given id first so that the retries inside reverse() keep sending it.
        this.reverseFlowID = reverseFlowID;
        return reverse();
    }

    /**
     * POS冲正
     * @return
     * @throws PayException
     */
    Response reverse() throws PayException {
        String res = null;
        // Clearing flowid makes generateFlowID build a new time-based id for this request instead
        // of reusing one fixed by the caller.
        setFlowId("");
        if(reverseCount == 3) throw new PayException("冲正失败,请联系运营商!");
        reverseCount ++;

        if(DEBUG){
            try {
                res = createResponse(new JSONObject());
            }catch ( Exception ex ){

            }
        }else{
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("action", "reverse");
            params.put("CustomerID",customerId);
            params.put("oldflowid",reverseFlowID);
            String url = baseUrl ;
            LogUtil.log("Pay", "请求reverse。。。");
            try{
                res = doRequest(url,params);
            }catch (PayException e){
                // A 506 status tries again through reverse(), which counts the attempt against the
                // limit of three.
                if(e != null && e.getStatus() == 506)
                return reverse();
            }
        }
        // The result always comes back with flag 0, because the reversal follows a failed
        // transaction. Example: a parsed flag of 1 gives errorMsg 交易失败,冲正成功!, and a flag of 0 puts
        // 交易失败,冲正失败! before the server's message.
        Response response = parseResponse(res);
        if(response.flag == 0){
            response.errorMsg = "交易失败,冲正失败!" +response.errorMsg;
        }else{
            response.errorMsg = "交易失败,冲正成功!";
        }
        response.flag = 0;
        reverseCount = 0;
        return response;
    }

    /**
     * Returns the same fixed string on every call; every caller sends it as the MAC parameter.
     */
    private String getMac(){
        return "ceshimac";
    }

    /**
     * A flowid set through setFlowId wins. Otherwise the current time in milliseconds is written
     * as a decimal string and also stored in the static FLOWID, so two calls within the same
     * millisecond return equal ids.
     */
    private String generateFlowID(){
        if(!StringUtil.isEmpty(flowid)){
            return flowid;
        }else{
            Date date = new Date();
            FLOWID = date.getTime()+"";
            return FLOWID;
        }
    }

    /**
     * Changes and returns the map it receives, so callers that keep the map can later read the
     * flowId it added. A null map is replaced by a new one.
     */
    private Map<String,Object> addParams(Map<String,Object>params){
        if(params == null)
            params = new HashMap<String, Object>();
        params.put("flowId", generateFlowID());
        params.put("MAC",getMac());
        params.put("Version","4.4");
        lastDealParam(params);
        return params;
    }

    /**
     * The bundle must not be null because it is read without a check. Missing Track1 to Track3 and
     * Track become empty strings, while SN, ICCardSerial and Random stay null. Example: an IC-card
     * bundle with only Track2 and IsICCard true sends T1 "", T2 set and ISIC "1".
     */
    private Map<String,Object> dealCardParams(Map<String,Object>params,Bundle bundle){
        if(params == null)
            params = new HashMap<String, Object>();
        String T1 = bundle.getString("Track1");
        if(T1 == null)T1 = "";
        String T2 = bundle.getString("Track2");
        if(T2 == null)T2 = "";
        String T3 = bundle.getString("Track3");
        if(T3 == null)T3 = "";
        String Track = bundle.getString("Track");
        if(Track == null)Track = "";
        String KSN = bundle.getString("SN");
        boolean isIscard = bundle.getBoolean("IsICCard");
        String ICCardSerial =  bundle.getString("ICCardSerial");
        String Random = bundle.getString("Random");
        params.put("T1",T1);
        params.put("T2",T2);
        params.put("T3",T3);
        params.put("ICData",Track);
        params.put("ISIC", isIscard ? "1":"0");
        params.put("POSSerial",KSN);
        params.put("ICCardSerial",ICCardSerial);
        params.put("Random",Random);
        return params;
    }

    /**
     * Adds LastTimeDeal only when a context exists and FileServer returns non-empty data.
     */
    private void lastDealParam(Map<String, Object> params){
        if(context != null){
            String lasDealData = FileServer.getInstance(context).usedLastDealData();
            if(!TextUtils.isEmpty(lasDealData))
                params.put("LastTimeDeal",lasDealData);
        }
    }

    /**
     * 登录返回解析
     * @param response
     * @param customerID
     * @return
     * @throws PayException
     */
   Response parseSignResponse(String response,String customerID) throws PayException{
        // On flag 1 the whole reply object becomes data, which sign and login save as the sign-in
        // record.
        Response res = parseResponse(response);
        if(res.flag == 1){
            try {
                res.data = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.log("Pay","返回数据格式有误!"+response);
                throw new PayException("返回数据格式有误!"+response);
            }
        }
        return res;
    }

    /**
     * 登录返回解析
     * @param response
     * @return
     * @throws PayException
     */
    private Response parseLoginResponse(String response) throws PayException{
        // Renames the server's login fields: money becomes balance, userId becomes customerID,
        // userName becomes customerName, userNum becomes mobilePhone, and the int userStatus
        // becomes a string, e.g. 3 becomes "3". Missing string fields become "".
        Response res = parseResponse(response);
        if(res.flag == 1){
            try {
                JSONObject dataJSON = new JSONObject();
                JSONObject json = new JSONObject(response);
                dataJSON.put("DeviceModel",json.optString("DeviceModel"));
                dataJSON.put("Email",json.optString("Email"));
                dataJSON.put("IsPromotion",json.optString("IsPromotion"));
                dataJSON.put("P2PAccountID",json.optString("P2PAccountID"));
                dataJSON.put("PromotionID",json.optString("PromotionID"));
                dataJSON.put("SNID",json.optString("SNID"));
                dataJSON.put("Type",json.optString("Type"));
                dataJSON.put("balance",json.optString("money"));
                dataJSON.put("customerID",json.optString("userId"));
                dataJSON.put("customerName",json.optString("userName"));
                dataJSON.put("mobilePhone",json.optString("userNum"));
                dataJSON.put("status",json.optInt("userStatus") + "");
                dataJSON.put("IsOpenMall", json.optString("IsOpenMall") + "");
                dataJSON.put("BusinessAreaID", json.optString("BusinessAreaID")+"");
                dataJSON.put("AccountID", json.optString("AccountID"));
                dataJSON.put("PosType", json.optString("PosType"));
                dataJSON.put("CanBindWX", json.optString("CanBindWX"));
                // The source key is ActiveStatu and the key given to the caller is ActiveStatus.
                dataJSON.put("ActiveStatus", json.optString("ActiveStatu"));
                dataJSON.put("ResginTime",json.optString("ResginTime"));
                dataJSON.put("ShortName",json.optString("ShortName"));
                // optJSONObject gives null when PromotionInfo is missing or not an object, and
                // org.json's put with a null value removes the key, so in that case the data has
                // no PromotionInfo.
                dataJSON.put("PromotionInfo",json.optJSONObject("PromotionInfo"));
                res.data = dataJSON;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.log("Pay","返回数据格式有误!"+response);
                throw new PayException("返回数据格式有误!"+response);
            }
        }
        return res;
    }

    /**
     * 查询产品返回
     * @param response
     * @return
     */
    private Response parseProductsResponse(String response) throws PayException{
        // Keeps only PID and paName from each retLt entry, as pid and pName, and skips entries
        // that are not objects. An absent retLt gives an empty array.
        Response res = parseResponse(response);
        if(res.flag == 1){
            try {
                JSONArray jsonArray = new JSONObject(response).optJSONArray("retLt");
                JSONArray dataJSONArray = new JSONArray();
                for(int i=0;jsonArray != null && i<jsonArray.length();i++){
                    JSONObject dataJSON = new JSONObject();
                    JSONObject j = jsonArray.optJSONObject(i);
                    if(j != null){
                        dataJSON.put("pid",j.optString("PID"));
                        dataJSON.put("pName",j.optString("paName"));
                        dataJSONArray.put(dataJSON);
                    }
                }
                res.data = dataJSONArray;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.log("Pay","返回数据格式有误!"+response);
                throw new PayException("返回数据格式有误!"+response);
            }
        }
        return res;
    }

    /**
     * 银行卡充值返回解析
     * @param response
     * @return
     * @throws PayException
     */
    private Response parserRechargeAcountByBankCardResponse(String response) throws PayException{
        // Only when flag is 1 is the reply reshaped into the receipt fields the caller reads.
        // Otherwise data stays the raw reply object that parseResponse set.
        Response res = parseResponse(response);
        if(res.flag == 1){
            try {
                JSONObject json = new JSONObject(response);
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("customerID",json.optString("internalCustomerID"));
                dataJSON.put("customerName",json.optString("customerName"));
                dataJSON.put("customerNumber",json.optString("customerID"));
                dataJSON.put("terminalNumber",json.optString("terminalID"));
                dataJSON.put("cardNumber",json.optString("cardNo"));
                dataJSON.put("dealType",json.optString("productContent"));
                dataJSON.put("flowId",json.optString("orderNum"));
                dataJSON.put("orderId",json.optString("orderId"));
                dataJSON.put("singleInstitution",json.optString("acquirer"));
                dataJSON.put("issueCardInstitution",json.optString("cardIssuers"));
                dataJSON.put("createTime",json.optString("date"));
                dataJSON.put("money",json.optString("money"));
                dataJSON.put("batchNumber",json.optString("banNo"));
                dataJSON.put("grantNumber",json.optString("assignNo"));
                dataJSON.put("referenceNumber",json.optString("refNo"));
                dataJSON.put("backICData",json.optString("BackICData"));
                dataJSON.put("CardDate",json.optString("CardDate"));
                dataJSON.put("DepositPID",json.optString("DepositPID"));
                dataJSON.put("DepositMoney",json.optString("DepositMoney"));
                dataJSON.put("JoinMemberID",json.optString("JoinMemberID"));
                dataJSON.put("TotalMoney",json.optString("TotalMoney"));
                dataJSON.put("UCashCredit",json.optString("UCashCredit"));
                dataJSON.put("USoloCredit",json.optString("USoloCredit"));
                dataJSON.put("RCashCredit",json.optString("RCashCredit"));
                dataJSON.put("RSoloCredit",json.optString("RSoloCredit"));
                res.data = dataJSON;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.log("Pay","返回数据格式有误!"+response);
                throw new PayException("返回数据格式有误!"+response);
            }
        }
        return res;
    }

	/** 手机商品 */
	private com.teltalio.model.response.Response parsePhoneProductsResponse(String response) throws PayException {
		// Uses the model-layer PayResponse, whose flag is compared with FLAG.SUCCESS instead of 1,
		// and whose data is assumed to be the reply object holding retLt.
		com.teltalio.model.response.Response res = new PayResponse();
		res.onParse(response);
		if (res.flag.equals(com.teltalio.model.response.Response.FLAG.SUCCESS)) {
			try {
				//处理data 节点
				JSONArray jsonArray = ((JSONObject)res.data).optJSONArray("retLt");
				JSONArray dataJSONArray = new JSONArray();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject dataJSON = new JSONObject();
					JSONObject j = jsonArray.optJSONObject(i);
					if (j != null) {
						dataJSON.put("pid", j.optString("PID"));
						dataJSON.put("pName", j.optString("paName"));
						dataJSON.put("ApplyID", j.optString("ApplyID"));
						// optDouble gives NaN when Price is missing or not numeric.
						dataJSON.put("price", j.optDouble("Price"));
						dataJSON.put("code", j.optString("Code"));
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
	 * 购买商品
	 * 
	 * @param response
	 * @return
	 * @throws PayException
	 */
	private Response parseBuyProductResponse(String response) throws PayException {
		// On flag 1, data becomes customerID, customerName, dealType, flowId, createTime, money
		// and target.
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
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
		// Keeps only two fields: money as balance, and BusinessAreaMoney.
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
		// RateInfo is read with getJSONObject, so a successful reply without that object becomes a
		// PayException instead of a partial result.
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

	/**
	 * cardNumber is always empty; the balance comes from money and the IC reply data from
	 * BackICData.
	 */
	private Response parseCardBalance(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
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

	/**
	 * flowId is taken from orderNums, and free is taken from the fee field ShouXu.
	 */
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
		// Each order is reduced to the fields the lists use. total uses optInt, so a missing or
		// non-numeric total becomes 0 while list may still hold entries.
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject jsondata = new JSONObject();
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
		// bankName is always empty; only bankcard1 is taken over, as cardNumber.
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject dataJSON = new JSONObject();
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
		// Income and expense arrive as separate text fields; each is parsed as a double, with
		// empty or invalid text counted as 0.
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
						// Receive wins whenever it is above zero. Example: receive "20.00" with no
						// due gives money "20.0" and type "1"; receive "0" with due "3" gives
						// money "3.0" and type "0". Money is written as Java's double text.
						double money = (receive > 0 ? receive : due);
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
		// Reads the array under list and keeps Name and Code from each entry.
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
				// opt passes total through in its raw type; when it is missing, put with null
				// leaves no total key.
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
		// On success the data is just the content string, which is "" when it is missing.
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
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
		// Shared by several order queries. After the common fields, pCode picks the extras: 15
		// adds train fields, 14 flight fields, 13 credit fields, and 2147483647 orderType and
		// description. Any other value adds nothing.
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
	
	/** 订单详情 */
	private Response hisenceParseOrderDetailResponse(String response) throws PayException {
		// Copies the server's own field names unchanged and uses the same pCode branches as
		// parseOrderDetailResponse.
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
		// Keeps only the four settings; a missing one becomes "".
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
	 * Adds the flight fields to dstJson. passengers stays an array, and when it is absent, put
	 * with null leaves the key out.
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
		dstJson.put("passengers", sourceJson.optJSONArray("passengers"));
	}
	
	/**
	 * The train counterpart of ParseFlightTicketOrderDetail, with station, seat and date fields
	 * instead of flight fields.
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
		dstJson.put("passengers", sourceJson.optJSONArray("passengers"));
	}
	
	private Response parseFlightsResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject json = new JSONObject(response);
				// msgCode 必须存在，缺失时按格式错误处理
				json.getString("msgCode");
				// optJSONArray gives null when retLt is missing, and putting null leaves data
				// without a flights key.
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

	/**
	 * Renames orderNum to orderId and keeps FanRun with the order fields.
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

	/**
	 * A missing retLt, or entries that are not objects, give an empty array.
	 */
	private Response parseTrainTicketsResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {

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

						// The reply's DstStation and DstTime are handed on as FromStation and
						// FromTime, the names getTrainTicket also uses.
						dataJSON.put("FromStation", j.optString("DstStation"));
						dataJSON.put("FromTime", j.optString("DstTime"));

						dataJSON.put("ArriveStation", j.optString("ArriveStation"));
						dataJSON.put("ArriveTime", j.optString("ArriveTime"));
						dataJSON.put("CostTime", j.optString("CostTime"));
						JSONArray seatJSONArray = new JSONArray();
						JSONArray seats = j.optJSONArray("Seats");
						// Each seat keeps three fields: SeatType as Type, MoreTicket as More, and
						// Prices as its raw value.
						if (seats != null && seats.length() >= 0) {
							for (int m = 0; m < seats.length(); m++) {
								JSONObject jo = seats.optJSONObject(m);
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
	 * Reshapes a single train the same way as parseTrainTicketsResponse and also copies each entry
	 * of its station list.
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
				JSONArray seats = j.optJSONArray("Seats");
				if (seats != null && seats.length() >= 0) {
					for (int m = 0; m < seats.length(); m++) {
						JSONObject jo = seats.optJSONObject(m);
						JSONObject c = new JSONObject();
						c.put("Type", jo.optString("SeatType"));
						c.put("More", jo.optString("MoreTicket"));
						c.put("Prices", jo.opt("Prices"));
						seatJSONArray.put(c);
					}
				}
				dataJSON.put("Seats", seatJSONArray);

				JSONArray stationJSONArray = new JSONArray();
				JSONArray stations = j.optJSONArray("Stations");
				if (stations != null && stations.length() >= 0) {
					for (int m = 0; m < stations.length(); m++) {
						JSONObject jo = stations.optJSONObject(m);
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

				// The array key here is reLt; an absent array gives an empty province list.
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

	/**
	 * Reads the same reLt key as parseProvincesResponse and keeps code and name for each company.
	 */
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

	/**
	 * Keeps the bill's orderId, which getLifePayOrder later takes as its orderId, together with
	 * the target name, date and amount.
	 */
	private Response parseQueryBillsResponse(String response)
			throws PayException {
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

	/**
	 * Builds the same four fields as parseQueryBillsResponse.
	 */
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

	/**
	 * Keeps six configuration strings, each "" when missing.
	 */
	private Response parseSystemConfigResponse(String response)
			throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
				JSONObject json = new JSONObject(response);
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

	/**
	 * The cast gives the same object that parseOrderDetailResponse stored, so the channel fields
	 * are added to it in place.
	 */
	private Response parseFastPaymentRechargeResponse(String response)
			throws PayException {
		Response res = parseOrderDetailResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = (JSONObject) res.data;
				JSONObject json = new JSONObject(response);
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
	 * Used by the Volley path. Status and message come from retcode and retmsg, and data is the
	 * whole reply object.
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
	 * The same steps as parseResponse but with capitalised keys: MsgCode for status and error
	 * code, FailInfo for the message, FlowID for the flow id. A flag key of 0000 still overrides.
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
			// A failure with no MsgCode gets the error code 9000, so failures always carry a
			// non-empty code.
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
		// 9001 asks the client to sign in again: sign() runs with the stored customerId, and the
		// caller gets an exception telling it to repeat the operation.
		if ("9001".equals(res.errorCode)) {
			sign(context);
			throw new PayException("签到完成请重新操作");
		}
		return res;
	}


	/**
	 * The common parser. Example: {"msgCode":"1001"} gives flag 1;
	 * {"msgCode":"2000","flag":"0000"} also gives flag 1, because flag is checked second;
	 * {"msgCode":"9001"} starts a sign-in and throws. Text that is not JSON throws PayException.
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
			// Failures keep msgCode as errorCode, or 9000 when it is empty, so callers can branch
			// on a non-empty code.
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
		// With an empty customerId, sign() throws its own empty-user error here instead of the
		// re-sign message.
		if ("9001".equals(res.errorCode)) {
			sign(context);
			throw new PayException("签到完成请重新操作");
		}
		return res;
	}

	/**
	 * Reads only flag for success, and errorMessage for the message. The error code still comes
	 * from the lower-case msgCode, defaulting to 9000.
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

	/**
	 * For swiped cards given as separate values instead of a Bundle. On a 506 timeout the values
	 * are packed into a Bundle so that querydealresult can reuse dealCardParams.
	 */
	Response rechargeAccountByBindCard(String pid, String KSN, String track2,
			String track3, String passwd, String amount) throws PayException {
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
						// Only Track2, Track3 and SN are set, so dealCardParams sends empty T1 and
						// ICData and null IC serial and Random.
						Bundle bundle = new Bundle();
						bundle.putString("Track2", track2);
						bundle.putString("Track3", track3);
						bundle.putString("SN", KSN);
						return querydealresult(pid, passwd, amount, bundle);
					}
				}
				throw ex;
			}
		}
		return parserRechargeAcountByBankCardResponse(res);
	}

	/**
	 * Returns null in both modes; the upload runs through FileUploadControler and its outcome
	 * reaches the caller only through Listener. The request carries a fixed CustomerID value
	 * rather than customerId.
	 */
	Response uploadPhoto(String type, byte[] data, String tag,
			PayFileUpLoadListener Listener) throws PayException {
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
			// The forwarding listener is installed before the caller's listener and the upload
			// start, so that parsing uses parseUploadPhotoResponse for this kind of upload.
			fc.setUploadListener(uploadListener);
			mPayFileUpLoadListener = Listener;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "uploadphoto");
			params.put("CustomerID", "1111");
			params.put("type", type);
			params.put("data", data);
			String url = baseUrl;
			fc.uploadFile(url, tag, addParams(params));
		}
		return null;
	}

	/**
	 * On success, data holds only the uploaded file's name, "" when the reply has none.
	 */
	Response parseUploadPhotoResponse(String response) throws PayException {
		Response res = parseResponse(response);
		if (res.flag == 1) {
			try {
				JSONObject dataJSON = new JSONObject();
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

	/**
	 * 自助激活商户
	 */
	Response activeCustomer() throws PayException {
		// Sends customerId under action activiecustomer; the parsed data holds the customer's
		// identity and the three ID photo fields.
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
	
	/**
	 * Keeps eight customer fields, each "" when missing; the server's key names are kept
	 * unchanged.
	 */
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
		// The contact phone is sent twice, as userAccount and as contactPhone, and the login
		// password is MD5-hashed the same way login hashes it. salesmamPhoto is sent as
		// TogetherPhoto.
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
	
	
	
	/**
	 * Four card-holder fields are RSA-encrypted with the key saved for CustomerID, so that
	 * customer must have signed in on this device first, or onEncrptData throws.
	 */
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
	
	
	/**
	 * Parsed by parseCreditInfoResponse, which returns two objects instead of one.
	 */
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
	
	
	/**
	 * Data becomes a two-element array, Customer first and BankCard second. Either element is null
	 * when its key is missing or is not an object.
	 */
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
	
	/**
	 * Takes the same four encrypted card-holder fields as bindBankCard, so it needs the same saved
	 * sign-in key for CustomerID.
	 */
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
		// No customer fields are sent; the reply's retLt is reduced to Name and Code pairs.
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
	
	/**
	 * Checks success through parseOrderDetailResponse, then replaces its data with the Name and
	 * Code list from retLt.
	 */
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
		// Finds the customers linked to a phone number. Each parsed entry keeps CustomerID and
		// CustomerName.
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
	
	/**
	 * Same two-step parse as parsegetBanksResponse, keeping CustomerID and CustomerName.
	 */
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
		// The account and order ids are sent as given; the parsed list keeps Code, Name and Type
		// for each bank.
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
	
	/**
	 * Entries that are not objects are skipped, and a missing retLt gives an empty list.
	 */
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
		// In DEBUG three canned cards are produced with ids 0 to 2; the parsed data renames them
		// to bankName, cardNumber and id.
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
		// orderID is required; the parsed data holds OrderID, DueMoney, PaidMoney, Status and
		// EntryTime.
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
		// Sends the new Status with the order id and reads the same order fields back.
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
		// Sends a fixed CustomerID value, not the stored one. Each result keeps BankName and
		// renames TogetherLineNumber to UnionNumber.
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
	
	/**
	 * Reads the order array under data rather than retLt, after parseOrderDetailResponse has
	 * confirmed success.
	 */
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
	
	/**
	 * The parsed list keeps BankName and exposes TogetherLineNumber as UnionNumber.
	 */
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
		// money must be non-empty; it is sent with the stored customerId under
		// joinmemberconsumemakeorder.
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
	
	
	/**
	 * Success is decided by parseOrderDetailResponse, whose data is then replaced by the five
	 * order fields.
	 */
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



	/**
	 * Keeps bankName, cardNumber and id for each card; a missing retLt gives an empty list.
	 */
	private Response parseGetFastPayMentUserBindBankCards(String response)
			throws PayException {
		Response res = parseResponse(response);
		JSONObject json = null;
		if (res.flag == 1) {
			// 进行数据分析，组装data
			try {
				json = new JSONObject(response);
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

		// The card details are never sent as separate fields. They are joined into one string,
		// encrypted with customerId's saved key, and sent as RequestParam.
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

			// Http.dealParams flattens the card fields into one string before the map is reused.
			String requestParam = Http.dealParams(params);
			// Clearing the map keeps the card fields from being sent a second time next to their
			// encrypted copy.
			params.clear();
			// 组装最终需要请求的数据
			params.put("action", "fastpaymentchannelmakeorder");
			params.put("AccountID", AccountID);
			params.put("OrderID", OrderID);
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
		// Same packing and encryption as fastPayMentRechargPrePayOrder, with VerifyCode added to
		// the encrypted fields. The reply is read as an order detail.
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
		return parseOrderDetailResponse(res);
	}

	/* 快捷支付，发送短信验证码 */
	Response fastPaymentSendSms(String AccountID, String OrderID)
			throws PayException {
		// Sends AccountID and OrderID only; data is the raw reply object.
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
		// The bind id is sent as bindId, in lower camel case, unlike BindID inside the encrypted
		// payment fields.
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
			params.put("bindId", bindId);
			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseResponse(res);
	}

	/* 快捷支付查询订单 */
	Response fastPaymentQueryOrder(String AccountID, String orderId)
			throws PayException {
		// Reads the reply with parseOrderDetailResponse, so the pCode extras apply here too.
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

	/**
	 * The DEBUG reply comes from agreement(); AgreementResponse turns a success into the content
	 * string.
	 */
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

	static String EncriptPayPasswd(Context context, String passwd,
			String customerID) throws PayException {

		return null;
	}

	static String EncriptBankPasswd(Context context, String passwd,
			String customerID) throws PayException {
		
		return null;
	}

	/**
	 * Null or empty data is returned unchanged. Any exception during encryption becomes
	 * PayException 数据加密失败, including a missing saved sign-in record for customerID.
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
	 * Closes only the synchronous Http client; queued Volley requests and uploads are not touched.
	 */
	public void cancel() {
		if (http != null) {
			http.close();
		}
	}

	/**
	 * Parsed by AdvertisementResponse, so errors and data follow that model's rules instead of
	 * parseResponse.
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
	 * On success the data keeps only paName, as orderName.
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
	 * Sends the caller's CustomerID; getallcustomertypes sends none.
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

	/**
	 * The shop image bytes go into the same map as the address and coordinates, and Http decides
	 * how to encode them.
	 */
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

			params.put("data", data);

			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	/**
	 * Photo names are sent as the caller's strings, e.g. file names returned by earlier uploads
	 * through parseUploadPhotoResponse; param is sent under the key params.
	 */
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

	/**
	 * Sends customerID in lower camel case and the product type under PTypeID, unlike
	 * addmallproduct's CustomerID and PType.
	 */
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

	/**
	 * Posts the product id as PID with the stored customerId; success means flag 0000.
	 */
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

	/**
	 * Same request shape as sentreview under action productshelves.
	 */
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

	/**
	 * Same request shape as productshelves under action producttakeshelves.
	 */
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

	/**
	 * Same request shape under action productdetial2customer; data is the whole reply object.
	 */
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

	/**
	 * Sends the product, detail id, count and status strings unchanged for a stock change.
	 */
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

	/**
	 * Sends no customer field: the action name pt is the only field before addParams.
	 */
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

			params.put("action", "pt");

			String url = baseUrl;

			res = doRequest(url, params);
		}
		return parseMallResponse(res);
	}

	/**
	 * Asks for the current customer's specification templates; data is the raw reply.
	 */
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

	/**
	 * Replaces a template's name and Speces text, identified by TemplateID.
	 */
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

	/**
	 * Same fields as updatespectemplate without TemplateID.
	 */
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

	/**
	 * money and amount are sent as ExpressMoney and ExpressAmount.
	 */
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

	/**
	 * Sends no CustomerID, unlike getalljoincustomertype.
	 */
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

	/**
	 * Sends only the stored customerId; the parsed data is the raw reply.
	 */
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

	/**
	 * Paging and sort values are sent as the caller's strings, unchanged.
	 */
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

	/**
	 * Rejects null or empty data before starting. Type is fixed to OfflineProduct, and the result
	 * arrives only through Listener, since the method returns null.
	 */
	Response UploadFile(byte[] data, String tag,
			PayFileUpLoadListener Listener) throws PayException {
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
			FileUploadControler fc = FileUploadControler.getInstance(context);
			fc.setUploadListener(uploadListener);
			mPayFileUpLoadListener = Listener;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "uploadphoto");
			params.put("CustomerID", customerId);
			params.put("Type", "OfflineProduct");
			params.put("data", data);
			String url = baseUrl;
			fc.uploadFile(url, tag, addParams(params));
		}
		return null;

	}

	/**
	 * Unlike UploadFile, there is no empty-data check before the upload starts. The
	 * faceUploadListener is installed so that the reply is parsed with
	 * parsefaceUploadPhotoResponse.
	 */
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

	/**
	 * Sends customerId under the key UserAccount, and uses IcoImgUploadListener, whose parser
	 * keeps data as a string.
	 */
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
			params.put("UserAccount", customerId);
			params.put("data", data);
			String url = baseUrl;
			fc.uploadFile(url, tag, addParams(params));
		}
		return null;

	}

	/**
	 * Both flag and errorMessage are required keys; flag 0000 gives 1, and anything else gives 0.
	 */
	Response parseIcoImagUploadPhotoResponse(String response)
			throws PayException {
		Response res = new Response();
		try {
			JSONObject resultJson = new JSONObject(response);
			res.flag = resultJson.getString("flag").equals("0000") ? 1 : 0;
			res.errorMsg = resultJson.getString("errorMessage");
			res.data = resultJson.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.log(Pay.class.getSimpleName(), "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}
		return res;
	}

/**
 * 支付平台接口
 * 
 */

	Response parsefaceUploadPhotoResponse(String response) throws PayException {
		// Like parseIcoImagUploadPhotoResponse but keeps data as a JSON object, null when it is
		// not one. No 9001 re-sign happens here.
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
		// Sends UpdateType "5" with the address parts and coordinates; getKeyStr maps the same
		// type to customerAddress.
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
		// Sends UpdateType "4" with its own two time fields, since getKeyStr gives no field name
		// for type 4.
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
			// getKeyStr turns the type into a field name. Example: key 3 sends UpdateType "3" and
			// MobilePhone = content. For 4, 6 or unlisted values the field name is empty.
			String res = null;
			if (DEBUG) {
				try {
					JSONObject dataJSON = new JSONObject();
					res = createResponse(dataJSON);
				} catch (Exception e) {
				}
			} else {
				final String keyStr = getKeyStr(key);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("action", "updatecustomerinfo");
				params.put("CustomerID", customerId);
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
		 // Maps 1, 2, 3, 5 and 7 to field names. Every other value returns the empty string.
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
		 * Success is flag 0000 only, and errorCode holds the flag text, or 9000 when it is empty.
		 * There is no 9001 re-sign here, and text that is not JSON throws PayException.
		 */
		private Response parseMallResponse(String res) throws PayException {
			Response response = new Response(); 
			JSONObject json;
			try {
				json = new JSONObject(res);
				response.errorCode = json.optString("flag");
				if ("0000".equals(response.errorCode)) {
					response.flag = 1;
				} else {
					response.flag = 0;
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
		// No DEBUG branch. The phone number is required, while dCode may be empty.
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
		// Always contacts the server, even when DEBUG is set. The customer id is sent unchecked.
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
		// Always contacts the server; none of the five fields is checked locally.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "micropay");
		params.put("CustomerID", customerID);
		params.put("pid", pid);
		params.put("money", money);
		params.put("authcode", authcode);
		params.put("Phone", Phone);
		String url = baseUrl;
		res = doRequest(url, params);
		return parseResponse(res);
	}
			
			//付款码支付查询
			Response queryMicropay(String customerID,String orderid) throws PayException{
				// Looks up a payment by orderid for the given customer; no DEBUG branch.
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
	 * Reports the missing network through listener.onError without throwing. Otherwise the request
	 * is queued and the reply comes back on Volley's callback.
	 */
	private void doPostCard(String url, final Map<String, String> params,
			final BeanListener listener) {
		if (ApplicationUtil.NetWorkIsAlive(context)) {
			if (listener != null) {
				listener.onStart("");
			}
			Request<String> mRequest = getRequest(Request.Method.POST, url,
					params, listener);
			mRequest.setTag("Request");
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
		// Builds a POST only. The reply goes through parseNoActionResponse, and a parse failure
		// still calls onCompelete, with a null Response.
		Request<String> request = null;
		if (method == Request.Method.POST) {

			request = new StringRequest(Request.Method.POST, url,
					new com.android.volley.Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtil.log("Pay", response.toString());
							Response resdata = null;
							try {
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
					// Volley asks for the body parameters at send time, and dealPostParams only
					// logs them before returning the same map.
					return dealPostParams(params);
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// Every Volley request carries the header client_tag with the value 4.
					params.put("client_tag", "4");
					return params;
				}
			};
		}
		// DefaultRetryPolicy(20000, 0, 1.0f) allows one attempt with a 20-second timeout and no
		// retries.
		if (mRetryPolicy == null)
			mRetryPolicy = new DefaultRetryPolicy(TIMEOUT, 0, 1.0f);
		request.setRetryPolicy(mRetryPolicy);
		return request;
	}

	/**
	 * Builds a "key=value&key=value" string only for the log, e.g. {a=1, b=2} gives "a=1&b=2" in
	 * HashMap order, and returns the given map unchanged.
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
		
		if (map == null) {
			map = new HashMap<String, String>();
		}
		return map;
	}

	
	
	/**
	 * Without network, PayException(9000) is thrown before addParams runs, so no flowId reaches
	 * the map. Example: baseUrl "base" becomes "base/Deal.ashx?", while a URL already containing
	 * "ashx" is used as it is.
	 */
	protected String doRequest(String url, Map<String, Object> params)
			throws PayException {
		if (context != null && !ApplicationUtil.NetWorkIsAlive(context)) {
			throw new PayException(9000);
		}
		String s = url;
		if (!url.contains("ashx")) {
			s = url + "/" + ashx + "?";
		}
		return http.doRequest("POST", s, addParams(params));
	}

	/**
	 * Same URL handling and network check as doRequest, but the map is sent exactly as given, with
	 * no flowId, MAC, Version or LastTimeDeal added.
	 */
	protected String doRequestNoADD(String url, Map<String, Object> params)
			throws PayException {
		if (context != null && !ApplicationUtil.NetWorkIsAlive(context)) {
			throw new PayException(9000);
		}
		String s = url;
		if (!url.contains("ashx")) {
			s = url + "/" + ashx + "?";
		}
		return http.doRequest("POST", s, params);
	}

	// 余额宝充值
	com.teltalio.model.response.Response yuebaoaccountin(String CustomerID,
			String Pwd, String Money) throws PayException {
		// Requires the customer id, password and amount. The password is sent as given under Pwd,
		// and the model-layer PayResponse parses the reply.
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
		// Same checks and fields as yuebaoaccountin under action yuebaoaccountout.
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
		// No checks; every argument is sent as a string under its own name.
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
		// Sends only the customer and Day fields with the MAC.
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
		// Sends only the customer id and MAC; PayResponse parses the reply.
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
		// Same request shape as yuebaoaccountinfo under action getcustomeractiveinfo.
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
		// The card details, verification code and photo names are sent unencrypted as plain map
		// entries, with nothing checked locally.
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
        // Sends the card holder's name and ID number together with the card fields; the reply is
        // parsed by PayResponse.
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

		// Page and Count are the caller's strings. The reply goes through parseResponse, so data
		// is the raw reply object.
		String res = null;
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
		// SMSType is fixed to "3"; the other two fields are sent as given.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MAC", getMac());
		params.put("MobilePhone", MobilePhone);
		params.put("CustomerID", customerID);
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

		// Only the three fields and what addParams adds are sent; no action key is put here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CustomerID", customerID);
		params.put("pid", pid);
		params.put("Process", processString);
		String res = doRequest(baseUrl, params);

		PayResponse response = new PayResponse();
		response.onParse(res);
		return response;
	}

}
