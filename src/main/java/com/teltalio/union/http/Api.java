/*
 * Builds form-encoded requests for a member, payment and card back end, sends them through one
 * Volley queue and reports back through ApiListener callbacks. Each public method fills a fresh
 * parameter map, often seeded by addParams or addParamsCard, then hands it to doPost or
 * doPostCard. doPost has getRequest parse the reply into an ApiResponse with onParseResponse;
 * doPostCard has getRequestCard pass the raw reply text on, which onParseResponseCard can parse
 * later. Both senders stamp version "4.4", read the static network flag that getInstance
 * refreshes, and report straight to the listener when offline. Payment passwords and bank data are
 * hashed and RSA-encoded with a key that signIn saved for the account through FileServer, so that
 * sign-in has to come first; getSystemConfig is the one call that blocks, posting through Http and
 * parsing the reply itself.
 */
package com.teltalio.union.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.teltalio.model.MemberSignInfo;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.pay.InputPayPasswd;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared object holds the queue, the retry policy and the sign-in settings. The AccountID
 * field and the network flag are overwritten on every getInstance call, so any method that reads
 * them sees the values from the latest caller.
 */
public class Api {
	/**
	 * Created lazily by the first getInstance call and then reused, so its Context and request
	 * queue come from that first call.
	 */
	private static Api instance;
	private static final String TAG = "Api";
	/**
	 * Socket timeout in milliseconds given to the retry policy: 20000 ms, so a request with no
	 * reply within 20 seconds goes to its error listener.
	 */
	private final static int TIMEOUT = 20000;
	private RequestQueue mRequestQueue = null;
	private Context mContext;
	/**
	 * Built with zero retries, so the 1.0 backoff multiplier has no effect and each request is
	 * tried exactly once; getRequest and getRequestCard give this same object to every request
	 * they build.
	 */
	private RetryPolicy mRetryPolicy = null;
	/**
	 * Tag set on each request that doPost and doPostCard add to the queue.
	 */
	private final String RequestTag = "Request";
	/**
	 * List of requests that cancel() stops and then empties.
	 */
	private List<Request> mRequestCache = null;

	/**
	 * When true, doPost may send a sign-in request first for calls carrying a userAccount field;
	 * it only has an effect together with needUpdateWorkingKey.
	 */
	private boolean checkSignIn = false;

	/**
	 * When true, getBank, getCustomerTypeList and getBrandTypeList answer at once with 100
	 * generated entries instead of contacting the server.
	 */
	private boolean DEBUG = false;
	/**
	 * Account whose stored key is used by the one-argument onEncrptPayPassword and by
	 * updateLocalSignInfo; getInstance replaces it on every call.
	 */
	protected String AccountID;
	/**
	 * Static, and refreshed only inside getInstance, so a change in connectivity is seen only
	 * after the next getInstance call. doPost, doPostCard and getSystemConfig decide from it
	 * whether to send anything.
	 */
	private static boolean netWorkisAlive = false;
	/**
	 * When non-empty, generateFlowID returns this value unchanged instead of making a new
	 * time-based one.
	 */
	private String flowid="";
	/**
	 * Last time-based flow ID made by generateFlowID; being static, it is shared across the
	 * process.
	 */
	private static String FLOWID="";

	/**
	 * Private so that getInstance is the only way in; the request queue is bound to the Context
	 * given here.
	 */
	private Api(Context context) {
		mContext = context;
		mRequestQueue = Volley.newRequestQueue(context);
		mRetryPolicy = new DefaultRetryPolicy(TIMEOUT, 0, 1.0f);
		mRequestCache = new ArrayList<Request>();
	}

	/**
	 * Returns the single Api and creates it on first use. On every call it sets AccountID and
	 * rereads network state from UnionApplication; after the first call the Context is used only
	 * for that network check.
	 */
	public static Api getInstance(Context context, String AccountID) {
		if (instance == null) {
			instance = new Api(context);
		}
		instance.AccountID = AccountID;
		netWorkisAlive = UnionApplication.NetWorkIsAlive(context);
		return instance;
	}


	/**
	 * Turns the pre-request sign-in check in doPost on or off; doPostCard does not read this flag.
	 */
	public void setCheckSignIn(boolean checkSignIn) {
		this.checkSignIn = checkSignIn;
	}

	/**
	 * Adds BusinessAreaID, MemberID, AccountID and version "4.4" to the caller's map and leaves
	 * any action key already there untouched. The fields reach the request only through the map
	 * object the caller holds, so callers pass the map they will later send.
	 */
	public void addParams(Map<String, String> params, String MemberID,
			String AccountID, String bussinessID) {
		if (params == null)
			params = new HashMap<String, String>();
		params.put("BusinessAreaID", bussinessID);
		params.put("MemberID", MemberID);
		params.put("AccountID", AccountID);
		params.put("version", "4.4");
	}

	/**
	 * Seeds the card-service fields: userId, upUserId and a requestId made by appending userId to
	 * generateFlowID. For example, flow ID "123456" with userId "U1" gives requestId "123456U1";
	 * version is set to "4.4".
	 */
	public void addParamsCard(Map<String, String> params, String userId,
			String upUserId, String requestId) {
		if (params == null)
			params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("upUserId", upUserId);
		params.put("requestId", generateFlowID()+userId);
		params.put("version", "4.4");
	}
	/**
	 * Returns flowid when it is set. Otherwise it takes the current time in milliseconds as a
	 * decimal string, stores it in FLOWID and returns it, so two calls in the same millisecond
	 * give the same value.
	 */
	private String generateFlowID() {
		String tempFlowid = "";
		if (!StringUtil.isEmpty(flowid)) {
			tempFlowid = flowid;
		} else {
			Date date = new Date();
			FLOWID = date.getTime() + "";
			tempFlowid = FLOWID;
		}
		return tempFlowid;
	}

	/**
	 * 获取系统参数
	 * @param context
	 * @return
	 * @throws PayException
	 */
	public ApiResponse getSystemConfig(Context context) throws PayException {
		// Runs on the calling thread through Http.doRequest instead of the Volley queue, so the
		// caller blocks until the reply or the failure arrives.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetSystemConfig");
		// Only logs the fields when UnionApplication.DEBUG is set; the same map comes back.
		params = dealPostParams(params);

		// Stays empty when offline or when the request throws. Parsing "" then fails, so the
		// caller gets flag 0 and the generic bad-data message rather than an exception.
		String response = "";
		if (netWorkisAlive) {
			try {
				response = Http.doRequest("POST", UnionApplication.baseUrl, params, context);
			} catch (PayException e) {
				e.printStackTrace();
			}
		}
		return onParseResponse(response);
	}


	public void login(String userAccount, String passwd,
			String BusinessAreaID, ApiListener listener) {
		// The login request carries its own version and a RequestFlow; doPost rewrites version to
		// "4.4" anyway.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "login");
		params.put("userAccount", userAccount);
		// Only the MD5 digest made by EncrptUtil is sent, never the plain password.
		params.put("Passwd", EncrptUtil.getMd5String(passwd));
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("version", "4.4");
		// RequestFlow comes from generateFlowID, which gives a millisecond timestamp unless flowid
		// is set.
		params.put("RequestFlow", generateFlowID());
		doPost(UnionApplication.baseUrl, params, listener);
	}
	public void loginduamxin(String userAccount, String passwd,
			String BusinessAreaID, ApiListener listener) {
		// The second argument is sent unhashed under VerfyCode instead of as a password. The "3.0"
		// version put here is replaced with "4.4" by doPost before sending.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "login");
		params.put("userAccount", userAccount);
		params.put("VerfyCode", passwd);
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("version", "3.0");
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void regist(String userAccount, String passwd, String code,
			String promotionUserAccount, ApiListener listener, String BusinessAreaID) {
		// The password is MD5-hashed as in login, while the SMS code and the promoter account are
		// sent as given. No version is put here because doPost adds it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "regist");
		params.put("userAccount", userAccount);
		params.put("verfyCode", code);
		params.put("Passwd", EncrptUtil.getMd5String(passwd));
		params.put("PromotionID", promotionUserAccount);
		params.put("BusinessAreaID", BusinessAreaID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getCode(String userAccount, String PromotionID, String SmsType,
			ApiListener listener,String BusinessAreaID) {
		// Requests an SMS code for userAccount; SmsType is passed through as text for the server
		// to interpret.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getVerifCode");
		params.put("userAccount", userAccount);
		params.put("PromotionID", PromotionID);
		params.put("SmsType", SmsType);
		params.put("BusinessAreaID", BusinessAreaID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void signIn(final String AccountID) {
		// Fetches the member's signing data and stores it on the device. The onStart and onError
		// callbacks do nothing, so a failed request leaves any key already stored for the account
		// unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "signin");
		params.put("AccountID", AccountID);
		params.put("AccountID", AccountID);
		doPost(UnionApplication.baseUrl, params, new ApiListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(Object o) {
			}

			@Override
			public void onCompelete(Object o) {
				// The parsed reply's data is cast to JSONObject, which matches replies whose
				// "data" key holds an object.
				ApiResponse response = (ApiResponse) o;
				MemberSignInfo wk = new MemberSignInfo(
						(JSONObject) response.data);
				// The saved MemberSignInfo is what onEncrptBankInfo and the onEncrptPayPassword
				// helpers read back. Without it they throw, and the request that called them is
				// never sent.
				FileServer.getInstance(mContext).saveMemberSignInfo(AccountID, wk);
			}
		});
	}

	/**
	 * Saves under the AccountID field from the latest getInstance call, not under an argument.
	 */
	private void updateLocalSignInfo(MemberSignInfo wk) {
		FileServer.getInstance(mContext).saveMemberSignInfo(AccountID, wk);
	}

	public void signIn(String AccountID, ApiListener listener) {
		// Sends action "SignIn" and leaves parsing and storage to the caller's listener; unlike
		// the one-argument overload it saves nothing on the device.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "SignIn");
		params.put("AccountID", AccountID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	/**
	 * 获取验证码
	 * @param userAccount
	 * @param listener
	 */
	public void getVerifCode(String userAccount, ApiListener listener) {
		// Uses the capitalised key UserAccount, which doPost's sign-in check does not read.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getdealverfycode");
		params.put("UserAccount", userAccount);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getProduct(String userAccount, String code, ApiListener listener) {
		// Sends the account and a code so the server can select a product; both go out as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "selectProduct");
		params.put("userAccount", userAccount);
		params.put("code", code);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	/**
	 * 获取充值卡的发卡机构
	 * @param BusinessAreaID
	 * @param listener
	 */
	public void getPrepaymentCardCompany(String BusinessAreaID, ApiListener listener) {
		// Asks for the issuers of prepaid cards in one business area; doPost replaces the "3.0"
		// version with "4.4".
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetPrepaymentCardCompany");
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("version", "3.0");
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getRechargeOrder(String BusinessAreaID, String MemberID, String AccountID, String Money,
			String PayType, String cardNumber, String passwd,ApiListener listener) {
		// Builds a member recharge order from amount, pay type and card number; the password field
		// is optional.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "memberrecharge");
		params.put("Money", Money);
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("MemberID", MemberID);
		params.put("AccountID", AccountID);
		params.put("PayType", PayType);
		params.put("CardNo", cardNumber);
		// pwd is added only when a password is given; an empty or null password sends the order
		// without it.
		if (!StringUtil.isEmpty(passwd)) {
			try {
				// MD5 then RSA with the key stored for AccountID. If no key is stored, the
				// listener gets the exception's message and nothing is posted.
				passwd = onEncrptPayPassword(passwd, AccountID);
			} catch (Exception e) {
				if (listener != null) {
					listener.onError(e.getMessage());
				}
				return;
			}
			params.put("pwd", passwd);
		}
		doPost(UnionApplication.baseUrl, params, listener);
	}
	public void fastPaymentOrder(String userAccount,String customerID, String money,ApiListener listener) throws PayException {
		// The fields are sent as given, with no encryption step.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "fastpaymentrecharge");
		params.put("UserAccount", userAccount);
		params.put("customerID", customerID);
		params.put("money", money);
		doPost(UnionApplication.baseUrl, params, listener);
	}
	public void getWithdraw(String MemberID,String AccountID,
			String bussinessID ,String RequestParam ,ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// addParams runs first, so the action put next sits beside the member fields.
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "Withdrawals");
		try {
			// RequestParam is RSA-encoded with the key signIn saved for this account. On failure
			// the listener is told and the method returns before posting.
			RequestParam = onEncrptBankInfo(RequestParam, AccountID);
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
			return;
		}
		params.put("RequestParam", RequestParam);

		Log.i(TAG,""+UnionApplication.baseUrl);
		doPost(UnionApplication.baseUrl, params, listener);

	}

	public void getConfiguration_Sharing(String MemberID,String AccountID,
			String bussinessID ,String PromotionID ,ApiListener listener) {
		// Posts to newAdvertisementUrl rather than baseUrl, with ThirdType fixed at "0". The ""+
		// prefix turns a null PromotionID into the text "null".
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "getpromotioninfo");
		params.put("PromotionID", ""+PromotionID);
		params.put("ThirdType","0");

		Log.i("aasdaa",""+ UnionApplication.newAdvertisementUrl);
		doPost(UnionApplication.newAdvertisementUrl, params, listener);

	}

	public void getMBank(String MemberID,String AccountID,
			String bussinessID ,ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Asks which bank cards the member has bound; the reply is parsed into an ApiResponse.
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "Querybankcard");
		doPost(UnionApplication.baseUrl, params, listener);
	}
	public void getAuthCodeConfig(String MemberID,String AccountID,
			String bussinessID ,String source,ApiListener listener) {
		// Goes through doPostCard even though it targets baseUrl with an action field, so its
		// listener gets the raw reply text instead of an ApiResponse.
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "AuthCodeConfig");
		params.put("source", ""+source);
		doPostCard(UnionApplication.baseUrl, params, listener);
	}
	public void getIcinRecharge(String MemberID, String AccountID,
			String bussinessID, String PWD, String Fee,Context context,
			ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "IcoinRecharge");
		try {
			// Uses the Context-taking encryption overload, so the key is looked up through the
			// given context rather than the one held by this object.
			PWD = onEncrptPayPassword(context, AccountID, PWD);
			params.put("PWD", ""+PWD);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e.getMessage());
			}
			return;
		}

		// Fee is added only after PWD is encrypted; when encryption fails, neither field is sent.
		params.put("Fee", ""+Fee);
		doPost(UnionApplication.baseUrl, params, listener);
	}
	public void getUserInformation(String MemberID,String AccountID,
			String bussinessID ,String roleID,String roleType,String source ,ApiListener listener) {
		// Sent through doPostCard, so the listener gets raw text; each value is joined to ""
		// first, so a null becomes "null".
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "Queryrelation");
		params.put("roleID", ""+roleID);
		params.put("roleType", ""+roleType);
		params.put("source", ""+source);
		doPostCard(UnionApplication.baseUrl, params, listener);
	}

	public void getJudgment_withdrawal(String MemberID,String AccountID,
			String bussinessID ,String roleID,String roleType,String source ,ApiListener listener) {
		// Posts getdepositproductinfo with only the addParams fields through doPostCard, so the
		// reply arrives as raw text.
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "getdepositproductinfo");
		doPostCard(UnionApplication.baseUrl, params, listener);
	}

	public void getUnRelation(String MemberID,String AccountID,String bussinessID,String roleID,String roleType,String source,String ThirdUserID,ApiListener listener){
		// Like getUserInformation, it adds ThirdUserID and sends through doPostCard to baseUrl.
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "UnRelation");
		params.put("roleID", ""+roleID);
		params.put("roleType", ""+roleType);
		params.put("source", ""+source);
		params.put("ThirdUserID", ""+ThirdUserID);
		doPostCard(UnionApplication.baseUrl, params, listener);

	}
	
	public void getBindRelation(String MemberID,String AccountID,String bussinessID,String appid,String source,String Authcode,String roleID,String roleType,String promotionID,String phone,String phonecode,ApiListener listener){
		// All eight extra fields are joined to "" before being stored, so any null argument is
		// sent as the text "null".
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "BindRelation");
		params.put("appid", ""+appid);
		params.put("source", ""+source);
		params.put("Authcode", ""+Authcode);
		params.put("roleID", ""+roleID);
		params.put("roleType", ""+roleType);
		params.put("promotionID", ""+promotionID);
		params.put("phone", ""+phone);
		params.put("phonecode", ""+phonecode);
		doPostCard(UnionApplication.baseUrl, params, listener);

	}

	public void getRelationSendSmscode(String MemberID,String AccountID,String bussinessID,String phone,String roleType,String roleID,ApiListener listener){
		// Requests a relation SMS code for phone; the reply arrives through doPostCard as raw
		// text.
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "RelationSendSmscode");
		params.put("phone", ""+phone);
		params.put("roleID", ""+roleID);
		params.put("roleType", ""+roleType);
		doPostCard(UnionApplication.baseUrl, params, listener);
	}

	//-------------------------绵绣卡参数
	//绵绣卡查询
	public void getCard_Query(String userId,String upUserId,String requestId,
			ApiListener listener){
		// Sends only the addParamsCard fields. Like the other card calls below, the endpoint comes
		// from its own UnionApplication URL rather than an action field, and the listener gets the
		// raw reply text.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		doPostCard(UnionApplication.baseUrlCard, params, listener);
	}
	/**
	 * tcType is joined to "", so a null becomes "null".
	 */
	public void treatyconfig_query(String userId, String upUserId,
			String requestId, String tcType, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("tcType", ""+tcType);
		doPostCard(UnionApplication.baseUrlCard_treatyconfig_query, params, listener);
	}

	//绵绣卡图片上传
	public void getIdentity_Card_Image_Uploaded(String userId,String upUserId,String requestId,
			String idCardPic,ApiListener listener){
		// idCardPic is put as given. sendbyteCard is the separate path that uploads image data to
		// the same URL through PayInterface.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("idCardPic", idCardPic);
		doPostCard(UnionApplication.baseUrlCard_Identity_Card_Image_Uploaded, params, listener);
	}

	//绵绣卡认证推广
	public void getGeneralization(String userId,String upUserId,String requestId,
			String upUserIds,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// Replaces the upUserId that addParamsCard wrote, so upUserIds is the value the server
		// gets.
		params.put("upUserId", upUserIds);
		doPostCard(UnionApplication.baseUrlCard_Authentication_Generalization, params, listener);
	}
	//绵绣卡实名认证
	public void getAuthentication_With_Real_Name(String userId,
			String upUserId, String requestId, String mobilePhone,
			String idCardName, String idCardNo, String bankCardNo,
			String idCardPicIndex1, String idCardPicIndex2, String idCardPicIndex3,
			ApiListener listener){
		// Identity, phone and card fields are added as given beside the addParamsCard fields and
		// posted to the real-name URL.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("mobilePhone", mobilePhone);
		params.put("idCardName", idCardName);
		params.put("idCardNo", idCardNo);
		params.put("bankCardNo", bankCardNo);
		params.put("idCardPicIndex1", idCardPicIndex1);
		params.put("idCardPicIndex2", idCardPicIndex2);
		params.put("idCardPicIndex3", idCardPicIndex3);
		doPostCard(UnionApplication.baseUrlCard_Authentication_With_Real_Name, params, listener);
	}
	//绵绣卡绑定银行卡
	public void getRelated_Bank_Cards(String userId, String upUserId,
			String requestId, String LBindBankCardBean, String verificationCode,
			ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// bindBankList carries whatever string the caller built from its bank-card list.
		params.put("bindBankList", LBindBankCardBean);
		params.put("verificationCode", verificationCode);
		doPostCard(UnionApplication.baseUrlCard_Related_Bank_Cards, params, listener);
	}
	//绵绣卡设置支付密码
	public void getgetPayment_Password(String userId, String upUserId,
			String requestId,String ffcbPayPassword, ApiListener listener){
		// The payment password is sent exactly as supplied; the MD5-and-RSA helpers of this class
		// are not applied on this path.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("ffcbPayPassword", ffcbPayPassword);
		doPostCard(UnionApplication.baseUrlCard_Payment_Password, params, listener);
	}
	//绵绣卡存管开户
	public void getOpen_An_Account(String userId, String upUserId,
			String requestId, ApiListener listener){
		// Sends only the common card fields to the account-opening URL.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		doPostCard(UnionApplication.baseUrlCard_Open_An_Account, params, listener);
	}

	//实名认证费用查询
	public void getqueryRealnameFee(String userId,String upUserId,
			String requestId,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// item is fixed at "08" for this fee query.
		params.put("item", "08");
		doPostCard(UnionApplication.baseUrlCard_queryRealnameFee, params, listener);
	}
	//绵绣卡信息
	public void getMianXiQia(String userId,String upUserId,String requestId
			,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		doPostCard(UnionApplication.baseUrlCard_MianXiQia, params, listener);
	}
	//分润明细
	public void getResuitls_Page(String userId, String upUserId,
			String requestId, String queryYear, String queryMonth,
			String profitType, String pageable, String pagesize,
			String destpage,ApiListener listener){
		// Paging fields pass through as strings; unlike getorder_for_goods, the caller picks
		// pageable and pagesize.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("queryYear", queryYear);
		params.put("queryMonth", queryMonth);
		params.put("profitType", profitType);
		params.put("pageable", pageable);
		params.put("pagesize", pagesize);
		params.put("destpage", destpage);
		doPostCard(UnionApplication.baseUrlCard_Resuitls_Page, params, listener);
	}
	public void getBravo(String userId, String upUserId,
			String requestId,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// param is sent as an empty string so the key is present in the body.
		params.put("param", "");
		doPostCard(UnionApplication.baseUrlCard_Bravo, params, listener);
	}
	//数字货币查询
	public void getqueryuserinfo(String userId,String upUserId,
			String requestId,String ubMobile,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// ubMobile is joined to "", so a null number is sent as "null".
		params.put("ubMobile", ""+ubMobile);
		doPostCard(UnionApplication.baseUrlCard_shuzihuobi, params, listener);
	}
	//数字货币兑换比率查询
	public void getquerypage(String userId,String upUserId,
			String requestId,String pagesize,String destpage,String dccKey,
			ApiListener listener){
		// The page size, the target page and dccKey are each joined to "" before sending.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("pagesize", ""+pagesize);
		params.put("destpage", ""+destpage);
		params.put("dccKey", ""+dccKey);
		doPostCard(UnionApplication.baseUrlCard_shuzihuobi_bili, params, listener);
	}
	//绵绣卡授信缴费
	public void getBpraise_For_The_Payment(String userId, String upUserId,
			String requestId, String supportAmount, String payType,
			String payChannel, String orgId, String pwd, String param,
			ApiListener listener){
		// Amount, pay type, channel, organisation, password and extra param all go out as
		// supplied.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("supportAmount", supportAmount);
		params.put("payType", payType);
		params.put("payChannel", payChannel);
		params.put("orgId", orgId);
		params.put("pwd", pwd);
		params.put("param", param);
		doPostCard(UnionApplication.baseUrlCard_Bpraise_For_The_Payment, params, listener);
	}

	//绵绣卡提现
	public void getCash_Withdrawals(String userId, String upUserId,
			String requestId, String takeOutAmount, String password, String orgId,
			ApiListener listener){
		// The withdrawal amount and password are sent as supplied to the card withdrawal URL.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("takeOutAmount", takeOutAmount);
		params.put("password", password);
		params.put("orgId", orgId);
		doPostCard(UnionApplication.baseUrlCard_Cash_Withdrawals, params, listener);
	}
	//体验金
	public void getGeneraLizaTion(String userId, String upUserId,
			String requestId,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		doPostCard(UnionApplication.baseUrlCard_Cash_GeneraLizaTion, params, listener);
	}
	//校验支付密码
	public void getjiaoyanzhifumima(String userId, String upUserId,
			String requestId, String ffcbPayPassword,ApiListener listener){
		// Checks a payment password against the card service; the password is sent as supplied.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("ffcbPayPassword", ffcbPayPassword);
		doPostCard(UnionApplication.baseUrlCard_Cash_jiaoyanzhifumima, params, listener);
	}
	//修改支付密码
	public void getxiugaifumima(String userId, String upUserId,
			String requestId, String ffcbPayPassword,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("ffcbPayPassword", ffcbPayPassword);
		doPostCard(UnionApplication.baseUrlCard_Cash_xiugaifumima, params, listener);
	}
	//免消卡消费
	public void getMianXiQiaConsumption(String userId, String upUserId,
			String requestId, String orgId, String consumeAmount,
			String payOrderno, String payStatus, ApiListener listener){
		// Logs the target URL, then posts the consumption fields unchanged.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("orgId", orgId);
		params.put("consumeAmount", consumeAmount);
		params.put("payOrderno", payOrderno);
		params.put("payStatus", payStatus);
		Log.i("api","UnionApplication.baseUrlCard_Cash_MianXiQiaConsumption="+UnionApplication.baseUrlCard_Cash_MianXiQiaConsumption);
		doPostCard(UnionApplication.baseUrlCard_Cash_MianXiQiaConsumption, params, listener);
	}
	//实名认证费用支付
	public void getReal_Name_Certification_Fee(String userId, String upUserId,
			String requestId, String realNamePayAmount, String payType,
			String payChannel, String orgId, String pwd, String param,
			ApiListener listener){
		// Same field layout as getBpraise_For_The_Payment, but the amount goes under
		// realNamePayAmount.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("realNamePayAmount", realNamePayAmount);
		params.put("payType", payType);
		params.put("payChannel", payChannel);
		params.put("orgId", orgId);
		params.put("pwd", pwd);
		params.put("param", param);
		doPostCard(UnionApplication.baseUrlCard_Real_Name_Certification_Fee, params, listener);
	}
	public void makeMallsOrder(String userId, String upUserId,
			String requestId,String realPayAmount,
			String payType,String payChannel,String orgId,
			String ordersOrderNoList,String useIntegralFlag,
			String pwd,String param,String bussinessId,String clientType,ApiListener listener){
		// Builds a mall order payment from the order list, the amount and the pay fields.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("ordersOrderNoList", ordersOrderNoList);
		params.put("realPayAmount",realPayAmount);
		// This first bussinessId entry holds orgId and is replaced by the later put, since a map
		// keeps one value per key; the bussinessId argument is what gets sent.
		params.put("bussinessId", orgId);
		params.put("useIntegralFlag",useIntegralFlag);
		params.put("payType", payType);
		params.put("payChannel", payChannel);
		params.put("orgId", orgId);
		params.put("pwd", pwd);
		params.put("param", param);
		params.put("bussinessId", bussinessId);
		params.put("clientType", clientType);
		doPostCard(UnionApplication.baseUrlCard_Real_Name_makeMallsOrder, params, listener);
	}
	//获取短信验证码
	public void getGet_SMS_Verifier(String userId, String upUserId,
			String requestId,String mobilePhone,ApiListener listener){
		// Asks the card service to text a code to mobilePhone.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("mobilePhone", mobilePhone);
		doPostCard(UnionApplication.baseUrlCard_getGet_SMS_Verifier, params, listener);
	}
	//重置支付密码
	public void getGetresetpassword(String userId, String upUserId,
			String requestId,String verificationCode,String mobilePhone,
			String ffcbPayPassword,ApiListener listener){
		// Resets the payment password using an SMS code and phone; all three values go out as
		// supplied.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("verificationCode", verificationCode);
		params.put("mobilePhone", mobilePhone);
		params.put("ffcbPayPassword", ffcbPayPassword);
		doPostCard(UnionApplication.baseUrlCard_getGet_tresetpassword, params, listener);
	}
	//校验短信验证码
	public void getVerify_SMS_Verifier(String userId, String upUserId,
			String requestId,String verificationCode,String mobilePhone,
			ApiListener listener){
		// Posts to baseUrlgetVerify_SMS_Verifier, whose name has no Card segment unlike its
		// neighbours.
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("verificationCode", verificationCode);
		params.put("mobilePhone", mobilePhone);
		doPostCard(UnionApplication.baseUrlgetVerify_SMS_Verifier, params, listener);
	}
	//商品订单查询
	public void getorder_for_goods(String userId, String upUserId,
			String requestId,String orderStatus,String destpage,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("orderStatus", orderStatus);
		// Paging is fixed at 10 rows per page; only orderStatus and destpage vary.
		params.put("pageable","true" );
		params.put("destpage", destpage);
		params.put("pagesize", "10");
		doPostCard(UnionApplication.baseUrlCard_getorder_for_goods, params, listener);
	}
	//查询未清算订单
	public void getqueryunsettledbill(String userId, String upUserId,
			String requestId,String destpage,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// Same fixed paging as getorder_for_goods, without an order-status filter.
		params.put("pageable","true" );
		params.put("destpage", destpage);
		params.put("pagesize", "10");
		doPostCard(UnionApplication.baseUrlCard_getqueryunsettledbill, params, listener);
	}
	//订单详情
	public void getorder_for_goods_info(String userId, String upUserId,
			String requestId,String ordersOrderNo,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// One order is named by ordersOrderNo; the three calls that follow send the same field to
		// other URLs.
		params.put("ordersOrderNo", ordersOrderNo);
		doPostCard(UnionApplication.baseUrlCard_getorder_for_goods_info, params, listener);
	}
	//确认收货
	public void confirmMallsReceiptOrder(String userId, String upUserId,
			String requestId,String ordersOrderNo,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("ordersOrderNo", ordersOrderNo);
		doPostCard(UnionApplication.baseUrlCard_confirmMallsReceiptOrder, params, listener);
	}
	//取消订单
	public void cancelOrdersOrder(String userId, String upUserId,
			String requestId,String ordersOrderNo,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("ordersOrderNo", ordersOrderNo);
		doPostCard(UnionApplication.baseUrlCard_cancelOrdersOrder, params, listener);
	}
	//物流详情
	public void getorder_for_baseUrlCard_LogisticsMsgDetail(String userId, String upUserId,
			String requestId,String ordersOrderNo,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("ordersOrderNo", ordersOrderNo);
		doPostCard(UnionApplication.baseUrlCard_LogisticsMsgDetail, params, listener);
	}
	//查询收货地址信息
	public void Query_receiving_address_list(String userId, String upUserId,
			String requestId,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// Paging is switched off with "false", while page 1 and size 10 are still sent.
		params.put("pageable","false" );
		params.put("pagesize", "10");
		params.put("destpage", "1");
		doPostCard(UnionApplication.baseUrlCard_Query_receiving_address_list, params, listener);
	}
	//删除收货地址
	public void delMallsAddrList(String userId, String upUserId,
			String requestId,String addressId,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// addressId is joined to "", so a null is sent as "null".
		params.put("addressId",""+addressId);
		doPostCard(UnionApplication.baseUrlCard_delMallsAddrLis, params, listener);
	}
	//查询收货地址详情
	public void queryMallsAddrDetail(String userId, String upUserId,
			String requestId,String addressId,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		params.put("addressId",""+addressId);
		doPostCard(UnionApplication.baseUrlCard_queryMallsAddrDetail, params, listener);
	}
	public void Query_Area(String userId, String upUserId,
			String requestId, String parentId,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// parentId picks whose child areas are listed; a null is sent as "null".
		params.put("parentId",""+parentId);
		doPostCard(UnionApplication.baseUrlCard_Query_Area, params, listener);
	}
	//新增收货地址
	public void addMallsAddrList(String userId, String upUserId,
			String requestId, String provinceId, String cityId,
			String countyId, String detailAddress, String username,
			String mobilePhone, String isDefault,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// Every address field is joined to "", so a null becomes "null"; isDefault goes out as
		// text.
		params.put("provinceId",""+provinceId);
		params.put("cityId",""+cityId);
		params.put("countyId",""+countyId);
		params.put("detailAddress",""+detailAddress);
		params.put("username",""+username);
		params.put("mobilePhone",""+mobilePhone);
		params.put("isDefault",""+isDefault);
		doPostCard(UnionApplication.baseUrlCard_addMallsAddrList, params, listener);
	}
	//修改收货地址
	public void updateMallsAddrList(String userId, String upUserId,
			String requestId, String addressId, String provinceId, String cityId,
			String countyId, String detailAddress, String username,
			String mobilePhone, String isDefault,ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		addParamsCard(params,userId,upUserId,requestId);
		// Same fields as addMallsAddrList plus addressId, which names the address to change.
		params.put("addressId",""+addressId);
		params.put("provinceId",""+provinceId);
		params.put("cityId",""+cityId);
		params.put("countyId",""+countyId);
		params.put("detailAddress",""+detailAddress);
		params.put("username",""+username);
		params.put("mobilePhone",""+mobilePhone);
		params.put("isDefault",""+isDefault);
		doPostCard(UnionApplication.baseUrlCard_updateMallsAddrList, params, listener);
	}


	/**
	 * Posts getdepositproductinfo with only the addParams fields through doPostCard, so the
	 * listener gets raw text.
	 */
	public void getJudgment_withdrawal(String MemberID,String AccountID,
			String bussinessID ,ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "getdepositproductinfo");
		doPostCard(UnionApplication.baseUrl, params, listener);
	}

	public void bindBank(String MemberID, String AccountID,
			String bussinessID, String RequestParam, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// The action is put before addParams, which leaves it in place.
		params.put("action", "Bindbankcard");
		addParams(params, MemberID, AccountID, bussinessID);
		try {
			// Encrypted with the stored key for AccountID; without a stored key the listener is
			// told and no request is made.
			RequestParam = onEncrptBankInfo(RequestParam, AccountID);
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
			return;
		}
		// Logs the RequestParam after encryption, not the plain bank data.
		Log.i("aasd","RequestParam="+RequestParam);
		params.put("RequestParam", RequestParam);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void bindBank_new(String MemberID, String AccountID,
			String bussinessID, String RequestParam, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Same flow as bindBank, with the lowercase action "bindbankcard" and no logging of
		// RequestParam.
		params.put("action", "bindbankcard");
		addParams(params, MemberID, AccountID, bussinessID);
		try {
			RequestParam = onEncrptBankInfo(RequestParam, AccountID);
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
			return;
		}
		params.put("RequestParam", RequestParam);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void bankcardauthenticationsmscode(String MemberID,
			String AccountID, String bussinessID, String CardNumber, String MobilePhone,
            ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "bankcardauthenticationsmscode");
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("CardNumber", CardNumber);
		params.put("Phone", MobilePhone);
		// Sent through doPostCard to baseUrl, so the reply arrives as raw text; the phone goes
		// under the key "Phone".
		doPostCard(UnionApplication.baseUrl, params, listener);
	}

	public void bindBank_setcardbuss(String MemberID, String AccountID, String bussinessID,
			String BussinessType, String CardType, String IsAdd,String CardNumber,ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "setcardbuss");
		addParams(params, MemberID, AccountID, bussinessID);
		// BussinessType is sent under the plural key "BussinessTypes".
		params.put("BussinessTypes", BussinessType);
		params.put("CardType", CardType);
		params.put("IsAdd", IsAdd);
		params.put("CardNumber", CardNumber);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void querybanklinenumber(String MemberID, String AccountID, String bussinessID,
			String BankName, String BankCode, String Province, String City, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "querybanklinenumber");
		params.put("BankName", BankName);
		params.put("BankCode", BankCode);
		params.put("Province", Province);
		params.put("City", City);
		// Posts to dealUrl through doPostCard and tags the query with a FlowID from
		// generateFlowID.
		params.put("FlowID", generateFlowID());
		doPostCard(UnionApplication.dealUrl, params, listener);
	}

	public void querybindcard(String MemberID,String AccountID,String bussinessID,
							  ApiListener listener){
		Map<String, String> params = new HashMap<String, String>();
		// addParamsCard fills userId with MemberID and upUserId with AccountID and adds a
		// requestId; AccountID, FlowID and action are then added on top.
		addParamsCard(params, MemberID, AccountID, bussinessID);
		params.put("AccountID", AccountID);
		params.put("FlowID", generateFlowID());
		params.put("action", "querybindcard");
		doPostCard(UnionApplication.dealUrl, params, listener);
	}

	public void changeBank(String MemberID, String AccountID,
			String bussinessID, String RequestParam, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Same encryption flow as bindBank, under action "Updatebankcard", and logs the action
		// name first.
		params.put("action", "Updatebankcard");
		addParams(params, MemberID, AccountID, bussinessID);
		Log.i("api","action=Updatebankcard");
		try {
			RequestParam = onEncrptBankInfo(RequestParam, AccountID);
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
			return;
		}
		params.put("RequestParam", RequestParam);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getOrders(String MemberID, String AccountID,
			String bussinessID, String CustomerID, String count, String minID, String maxID,
			String date, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		// The page window is given by count together with minID and maxID, all passed as supplied.
		params.put("action", "Getorders");
		params.put("count", count);
		params.put("minID", minID);
		params.put("maxID", maxID);
		params.put("date", date);
		params.put("CustomerID", CustomerID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void addBank(String MemberID, String AccountID, String bussinessID,
			String bankNum, String bankName, String CardType, String Code, String VerCode, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Binds a card through action BindCard with its number, bank, type and two codes, sent
		// without encryption.
		params.put("action", "BindCard");
		params.put("CardNumber", bankNum);
		params.put("BankName", bankName);
		params.put("CardType", CardType);
		params.put("Code", Code);
		params.put("VerCode", VerCode);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getBank(String userAccount, ApiListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getbanks");
        params.put("userAccount", userAccount);
        // In DEBUG mode it builds 100 objects, Name "中国银行0" to "中国银行99" and CODE "ZGBK0" to
        // "ZGBK99", and calls onCompelete on the calling thread. onStart is never called and
        // nothing is sent.
        if (DEBUG) {
			ApiResponse res = new ApiResponse();
			res.flag = 1;
			res.data = new JSONArray();
			for (int i = 0; i < 100; i++) {
				JSONObject json = new JSONObject();
				try {
					json.put("Name", "中国银行" + i);
					json.put("CODE", "ZGBK" + i);
				} catch (Exception e) {

				}
				((JSONArray) res.data).put(json);
			}
			listener.onCompelete(res);
		} else {
			doPost(UnionApplication.baseUrl, params, listener);
		}
    }

	public void delBankCard(String MemberID, String AccountID,
			String bussinessID, String cardID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// The card to unbind is named by the ID field, not by card number as in removebankcard.
		params.put("action", "UnBindCard");
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("ID", cardID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void removebankcard(String MemberID, String AccountID,
			String bussinessID, String CardNumber, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// The card to remove is named by CardNumber.
		params.put("action", "removebankcard");
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("CardNumber", CardNumber);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getCouponList(String MemberID, String AccountID,String bussinessID,
			String  CustomerID, String Page, String Count, String Province,
			String  City, String Longitude, String Latitude, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Location and paging fields are added after the addParams fields and sent as given.
		params.put("action", "Getcoupons");
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("CustomerID", CustomerID);
		params.put("Page", Page);
		params.put("Count", Count);
		params.put("Province", Province);
		params.put("City", City);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getMCoupons(String MemberID, String AccountID,
			String bussinessID, String CustomerID, String Page, String Count, String Status,ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Status filters which of the member's coupons are listed; paging uses Page and Count.
		params.put("action", "GetMemberCoupons");
		params.put("Page", Page);
		params.put("CustomerID", CustomerID);
		params.put("Count", Count);
		params.put("Status", Status);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void delMCoupon(String couponNum, String userAccount,String status,
			ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// No addParams fields here; the coupon is named by number, account and status.
		params.put("action", "delMemberCoupons");
		params.put("CouponNumber", couponNum);
		params.put("UserAccount", userAccount);
		params.put("Status", status);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getOpenedCities(ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends only the action and the version that doPost adds.
		params.put("action", "getOpenedCities");
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getNearbyCustomers(String userAccount, String longitude,
			String latitude, String radius, String typeID, ApiListener listener,String BusinessAreaID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getNearByCustomers");
		params.put("UserAccount", userAccount);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("typeID", typeID);
		params.put("BusinessAreaID", BusinessAreaID);
		// An empty radius is left out. A radius with any character other than a digit, such as
		// "5.5" or "-1", makes the method return without posting and without calling the listener.
		if (!TextUtils.isEmpty(radius)) {
			if (!TextUtils.isDigitsOnly(radius)) {
				return;
			}
			params.put("radius", radius);
		}
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getCustomerTypeList(ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getcustomertypes");
		// UserAccount is empty when no one is logged in, and otherwise holds the current user's
		// account.
		params.put("UserAccount", UnionApplication.isLogin() ? UnionApplication.getCurrentUser().getUserAccount() : "");
		// Same DEBUG shortcut as getBank, with typeName "餐饮0" to "餐饮99" and typeID made by
		// appending the index to a fixed prefix.
		if (DEBUG) {
			ApiResponse res = new ApiResponse();
			res.flag = 1;
			res.data = new JSONArray();
			for (int i = 0; i < 100; i++) {
				JSONObject json = new JSONObject();
				try {
					json.put("typeName", "餐饮" + i);
					json.put("typeID", "CT0114120400001" + i);
				} catch (Exception e) {

				}
				((JSONArray) res.data).put(json);
			}
			listener.onCompelete(res);
		} else {
			doPost(UnionApplication.baseUrl, params, listener);
		}
	}

	public void getCustomerPhotoes(String customerID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Needs only the merchant's CustomerID.
		params.put("action", "GetCustomerPhotos");
		params.put("CustomerID", customerID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getCustomerInfo(String MemberID, String bussinessID ,String customerID, String longitude,
			String latitude, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("action", "GetCustomerInfo");
        // Sends lowercase "latitude" beside "Longitude"; doPost replaces the "3.0" version with
        // "4.4".
        params.put("MemberID", MemberID);
        params.put("BusinessAreaID", bussinessID);
        params.put("CustomerID", customerID);
        params.put("Longitude", longitude);
     	params.put("latitude", latitude);
     	params.put("version", "3.0");
        doPost(UnionApplication.baseUrl, params, listener);
    }

	public void cancelMemberRechargeOrder(String MemberID, String AccountID,String bussinessID,
			String OrderID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		// The order to cancel is named by OrderID.
		params.put("action", "CancelMemberRechargeOrder");
		params.put("OrderID", OrderID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void cancelpayorder(String MemberID, String AccountID, String bussinessID,
			String OrderID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Posts to mallUrl, naming the order OfflineOrderID and adding a RequestFlow from
		// generateFlowID.
		params.put("action", "cancelpayorder");
		params.put("OfflineOrderID", OrderID);
		params.put("RequestFlow", generateFlowID());
		doPost(UnionApplication.mallUrl, params, listener);
	}

	public void getBrands(String userAccount, String typeID,
			ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Lists brands of one type, keyed by TypeID.
		params.put("action", "GetBrands");
		params.put("UserAccount", userAccount);
		params.put("TypeID", typeID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void updateUserInfo(String MemberID, String AccountID, String bussinessID,
			String name, String email, String IDs, String sex,
			String birth, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// The profile fields are put under capitalised keys such as Name, Email and Birthday.
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "Updateuserinfo");
		params.put("Name", name);
		params.put("Email", email);
		params.put("IDs", IDs);
		params.put("Sex", sex);
		params.put("Birthday", birth);
		doPost(UnionApplication.baseUrl, params, listener);
	}
	public void sendbyte(String businessAreaID,byte[] data, String tag, PayFileUpLoadListener mUploadListener) {
		try {
			// Uploads the bytes through PayInterface to baseUrl with member and account IDs from
			// UnionApplication. A PayException is only printed here and is not passed to
			// mUploadListener.
			PayInterface.UploadImg(mContext, UnionApplication.baseUrl, data, tag,mUploadListener,UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),businessAreaID);
		} catch (com.teltalio.pay.http.PayException e) {
			e.printStackTrace();
		}
	}

	public void sendbyteCard(String businessAreaID,String data, String tag, PayFileUpLoadListener mUploadListener) {
		try {
			// Same as sendbyte but with string data posted to the card image-upload URL.
			PayInterface.MianXiKa_UploadImg(mContext, UnionApplication.baseUrlCard_Identity_Card_Image_Uploaded, data, tag,mUploadListener,UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),businessAreaID);
		} catch (com.teltalio.pay.http.PayException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取用户详情
	 * @param MemberID
	 * @param ThirdUserID
	 * @param Source
	 * @param BusinessAreaID
	 * @param listener
	 */
	public void getUserInfo(String MemberID, String ThirdUserID,
			String Source, String BusinessAreaID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// No addParams here; the member is named by MemberID or by Source together with
		// ThirdUserID, and doPost replaces the "3.0" version.
		params.put("action", "getMemberInfo");
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("MemberID", MemberID);
		params.put("Source", Source);
		params.put("ThirdUserID", ThirdUserID);
		params.put("version", "3.0");
		doPost(UnionApplication.baseUrl, params, listener);
	}

	/**
	 * 查询指定用户所持有的会员卡和银行卡列表
	 * @param MemberID
	 * @param AccountID
	 * @param bussinessID
	 * @param listener
	 */
	public void getCards(String MemberID, String AccountID, String bussinessID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		// getCards, getCards_MerCard and getCards_allBankCard differ only in their action value.
		params.put("action", "getCards");
		doPost(UnionApplication.baseUrl, params, listener);
	}
	public void getCards_MerCard(String MemberID, String AccountID, String bussinessID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "allMerCard");
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getCards_allBankCard(String MemberID, String AccountID, String bussinessID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "allBankCard");
		doPost(UnionApplication.baseUrl, params, listener);
	}
	/**
	 * 获取指定商户的评论
	 * @param MemberID
	 * @param AccountID
	 * @param bussinessID
	 * @param customerID
	 * @param page
	 * @param Count
	 * @param listener
	 */
	public void getCommentes(String MemberID, String AccountID, String bussinessID, String customerID,
			String page, String Count, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Comments are paged with Page and Count for one CustomerID.
		params.put("action", "GetCommentes");
		params.put("CustomerID", customerID);
		params.put("Page", page);
		params.put("Count", Count);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	/**
	 * 发表评论
	 * @param MemberID
	 * @param AccountID
	 * @param bussinessID
	 * @param customerID
	 * @param content
	 * @param listener
	 */
	public void sendComment(String MemberID, String AccountID,String bussinessID,
			String customerID, String content, ApiListener listener) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			addParams(params, MemberID, AccountID, bussinessID);
			params.put("action", "SendComment");
			params.put("CustomerID", customerID);
			// The content is URL-encoded as UTF-8 before it is put in the map; the catch below
			// handles only an unsupported charset name.
			params.put("Content", URLEncoder.encode(content, "utf8"));
			doPost(UnionApplication.baseUrl, params, listener);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			listener.onError("发送失败!" + e.getMessage());
		}
	}
	public void delComment(String MemberID, String AccountID, String bussinessID,
			String CustomerID, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Deletes the member's comment for one CustomerID.
		params.put("action", "DelComment");
		params.put("CustomerID", CustomerID);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getCreditRecorders(String MemberID, String AccountID, String bussinessID,
			String lastestFlowID, String minDate, String maxDate, String sortType, String size,
			String moneyFlowType, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "Getcreditrecorders");
		params.put("LastestFlowID", lastestFlowID);
		// The sort type goes under "Type" and the date range under StartDate and EndDate.
		params.put("Type", sortType);
		params.put("StartDate", minDate);
		params.put("EndDate", maxDate);
		params.put("Size", size);
		params.put("MoneyFlowType", moneyFlowType);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getActivities(String MemberID, String AccountID,String bussinessID,
			String page, String count, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// The action is put before addParams, which leaves it in place.
		params.put("action", "getActivities");
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("Page", page);
		params.put("Count", count);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getAds(ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getads");
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getFixPayOrder(String userAccount, String orderId,
			ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Fetches a fixed-pay order by orderId for userAccount.
		params.put("action", "getOrder");
		params.put("userAccount", userAccount);
		params.put("orderId", orderId);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getFixPayment(String userAccount, String orderId,
			String payPassword, String CouponIDs, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "payOrder");
		params.put("orderId", orderId);
		params.put("userAccount", userAccount);
		try {
			// Uses the one-argument overload, so the key is the one stored for the AccountID field
			// from the latest getInstance call, not for an argument.
			payPassword = onEncrptPayPassword(payPassword);
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
			return;
		}
		params.put("payPassword", payPassword);
		// CouponIDs is added only when encryption succeeds.
		params.put("CouponIDs", CouponIDs);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void getBrandTypeList(ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "getbrandtypes");
		params.put("UserAccount", UnionApplication.isLogin() ? UnionApplication.getCurrentUser().getUserAccount() : "");
		// Same DEBUG shortcut as getCustomerTypeList, with the same generated types.
		if (DEBUG) {
			ApiResponse res = new ApiResponse();
			res.flag = 1;
			res.data = new JSONArray();
			for (int i = 0; i < 100; i++) {
				JSONObject json = new JSONObject();
				try {
					json.put("typeName", "餐饮" + i);
					json.put("typeID", "CT0114120400001" + i);
				} catch (Exception e) {

				}
				((JSONArray) res.data).put(json);
			}
			listener.onCompelete(res);
		} else {
			doPost(UnionApplication.baseUrl, params, listener);
		}
	}

	private String onEncrptBankInfo(String RequestParam, String AccountID) throws Exception {
		// Reads the MemberSignInfo stored for the given account and RSA-encodes RequestParam with
		// its key. It throws, with a message asking the user to sign in again, when nothing is
		// stored.
		MemberSignInfo wk = FileServer.getInstance(mContext).getMemberSignInfos(AccountID);
		if (wk == null) {
			throw new Exception("用户当前的密钥不正确，请重新签到");
		}
		Log.i("Api"," wk.getData()="+wk.getKey());
		return EncrptUtil.RSAEncode(RequestParam, wk.getKey());
	}

	private String onEncrptPayPassword(String payPassword) throws Exception {
		// MD5 first, then RSA with the key stored for the AccountID field, read through mContext.
		payPassword = EncrptUtil.getMd5String(payPassword);
		MemberSignInfo wk = FileServer.getInstance(mContext).getMemberSignInfos(AccountID);
		if (wk == null) {
			throw new Exception("用户当前的密钥不正确，请重新签到");
		}
		return EncrptUtil.RSAEncode(payPassword, wk.getKey());
	}
	private String onEncrptPayPassword(Context context, String AccountID, String payPassword) throws Exception {
		// Same MD5-then-RSA steps, with the key read through the given context for the given
		// account.
		payPassword = EncrptUtil.getMd5String(payPassword);
		MemberSignInfo wk = FileServer.getInstance(context).getMemberSignInfos(AccountID);
		if (wk == null) {
			throw new Exception("用户当前的密钥不正确，请重新签到");
		}
		return EncrptUtil.RSAEncode(payPassword, wk.getKey());
	}

	private String onEncrptPayPassword(String payPassword, String AccountID) throws Exception {
		// Same MD5-then-RSA steps, with the key read through mContext for the given account.
		payPassword = EncrptUtil.getMd5String(payPassword);
		MemberSignInfo wk = FileServer.getInstance(mContext).getMemberSignInfos(AccountID);
		if (wk == null) {
			throw new Exception("用户当前的密钥不正确，请重新签到");
		}
		return EncrptUtil.RSAEncode(payPassword, wk.getKey());
	}

	public void modifyPayPasswd(Context context, String MemberID, String AccountID, String bussinessID,
			String pwdOld, String pwdNew, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "modifypaypasswd");
		try {
			// Both passwords go through the same MD5-then-RSA path; if the old one fails, the new
			// one is not tried and nothing is sent.
			pwdOld = onEncrptPayPassword(pwdOld, AccountID);
			pwdNew = onEncrptPayPassword(pwdNew, AccountID);
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
			return;
		}
		params.put("oldPasswd", pwdOld);
		params.put("newPasswd", pwdNew);
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void modifyLoginPasswd(Context context, String MemberID, String AccountID, String bussinessID,
			String pwdOld, String pwdNew, ApiListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "modifyloginpasswd");
		// Login passwords are only MD5-hashed, as in login, so this call needs no stored sign-in
		// key.
		params.put("oldPasswd", EncrptUtil.getMd5String(pwdOld));
		params.put("newPasswd", EncrptUtil.getMd5String(pwdNew));
		doPost(UnionApplication.baseUrl, params, listener);
	}

	public void cancel() {
		// Cancels each request in mRequestCache, then empties the list so a second call does
		// nothing.
		for (Request mRequest : mRequestCache) {
			mRequest.cancel();
		}
		mRequestCache.clear();
	}

	private void doGet(String url, Map<String, String> params, ApiListener listener) {
		// Calls onStart before adding the request to the queue; this request gets no tag.
		Request<String> mRequest = getRequest(Request.Method.GET, url, params, listener);
		listener.onStart();
		mRequestQueue.add(mRequest);
		LogUtil.log("Api", mRequest.toString());
	}

	private void doPost(String url, final Map<String, String> params, final ApiListener listener) {
		// Overwrites any version the caller set, so every request through here goes out as "4.4".
		params.put("version", "4.4");
		// When offline, the listener gets a "no network, check settings" message and no request is
		// made.
		if (netWorkisAlive) {
			if (listener != null) {
				listener.onStart();
			}
			// Only calls that put the lowercase key userAccount can reach the sign-in branch.
			String userAccount = params.get("userAccount");
			// needUpdateWorkingKey always returns false, so this branch is skipped and the else
			// branch queues the caller's own request.
			if (checkSignIn && !StringUtil.isEmpty(userAccount)
					&& needUpdateWorkingKey(mContext)) {
				Map<String, String> signInparams = new HashMap<String, String>();
				signInparams.put("action", "signin");
				signInparams.put("userAccount", userAccount);
				// In this branch only the sign-in request is queued; its success callback does
				// nothing with the reply, while errors go to the caller's listener.
				Request<String> mRequest = getRequest(Request.Method.POST,
						url, signInparams, new ApiListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onError(Object o) {
								if (listener != null) {
									listener.onError(o);
								}
							}

							@Override
							public void onCompelete(Object o) {
								ApiResponse response = (ApiResponse) o;
							}
						});
				mRequest.setTag(RequestTag);
				mRequestQueue.add(mRequest);
			} else {
				// Normal path: getRequest parses the reply into an ApiResponse before the listener
				// sees it.
				Request<String> mRequest = getRequest(Request.Method.POST, url,
						params, listener);
				mRequest.setTag(RequestTag);
				mRequestQueue.add(mRequest);
			}
		} else {
			listener.onError("当前无网络，请检查网络设置!");
		}
	}
	/*绵绣*/
	private void doPostCard(String url, final Map<String, String> params, final ApiListener listener) {
		Log.i("aasd","url="+url);
		// Overwrites any version already in the map, as doPost does.
		params.put("version", "4.4");

		if (netWorkisAlive) {
			if (listener != null) {
				listener.onStart();
			}
			// Unlike doPost, this check ignores checkSignIn and userAccount; it still always gets
			// false, so the raw-text path below is taken.
			if (needUpdateWorkingKey(mContext)) {
				Map<String, String> signInparams = new HashMap<String, String>();
				// The sign-in request here carries an empty map and goes to the same url.
				Request<String> mRequest = getRequest(Request.Method.POST, url, signInparams, new ApiListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onError(Object o) {
								if (listener != null) {
									listener.onError(o);
								}
							}

							@Override
							public void onCompelete(Object o) {
								Log.i("aasd","o="+o);
								ApiResponse response = (ApiResponse) o;
							}
						});
				mRequest.setTag(RequestTag);
				mRequestQueue.add(mRequest);
			} else {
				// getRequestCard hands the listener the reply text itself; a caller that wants an
				// ApiResponse can pass it to onParseResponseCard.
				Request<String> mRequest = getRequestCard(Request.Method.POST, url,
						params, listener);
				mRequest.setTag(RequestTag);
				mRequestQueue.add(mRequest);
			}
		} else {
			listener.onError("当前无网络，请检查网络设置!");
		}
	}

	/**
	 * Turns a base-URL JSON reply into an ApiResponse: flag comes from "flag" (0 when missing),
	 * the message from "errorMessage", and data from "data" as an object when that key exists,
	 * otherwise from "list" as an array. Example: {"flag":1,"list":[{"a":1}]} gives flag 1, an
	 * empty message and a one-element JSONArray.
	 */
	private static ApiResponse onParseResponse(String response) {
		ApiResponse mResponse = new ApiResponse();
		try {
			JSONObject jsonObject = new JSONObject(response);
			mResponse.flag = jsonObject.optInt("flag");
			mResponse.errorMessage = jsonObject.optString("errorMessage");
			if(jsonObject.has("data")){
				// optJSONObject gives null when "data" exists but is not an object, and "list" is
				// then not read.
				mResponse.data=jsonObject.optJSONObject("data");
			}else{
				mResponse.data = jsonObject.optJSONArray("list");
			}
		} catch (Exception ex) {
			// Any parse failure, including an empty or non-JSON body, gives flag 0 and a fixed
			// "server returned bad data" message.
			mResponse.flag = 0;
			LogUtil.log(TAG, ex + "");
			mResponse.errorMessage = "服务器返回的数据错误!";
		}
		return mResponse;
	}
	/*绵绣*/
	public static ApiResponse onParseResponseCard(String response) {
		// Maps a card-service reply the other way round: retcode "000000" gives flag 0 and any
		// other retcode gives 1, while a reply with no retcode keeps ApiResponse's default flag.
		// retmsg becomes errorMessage, and data is a new object holding only whichever of paydata,
		// orderid, status and flowid are present. Example:
		// {"retcode":"000000","retmsg":"ok","orderid":"A1"} gives flag 0, message "ok" and data
		// {"orderid":"A1"}.
		ApiResponse mResponse = new ApiResponse();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject json = new JSONObject();
			mResponse.errorMessage = jsonObject.optString("retmsg");
			if(jsonObject.has("retcode")){
				String retcode=jsonObject.optString("retcode");
				if (!StringUtil.isEmpty(retcode)&&retcode.equals("000000")){
					mResponse.flag = 0;
				}else{
					mResponse.flag = 1;
				}
			}
			if(jsonObject.has("paydata")){
				json.put("paydata", jsonObject.optString("paydata"));
			}
			if(jsonObject.has("orderid")){
				json.put("orderid", jsonObject.optString("orderid"));
			}
			if(jsonObject.has("status")){
				// status is read with optInt, so a value that cannot be read as a number becomes
				// 0.
				json.put("status", jsonObject.optInt("status"));
			}
			if(jsonObject.has("flowid")){
				json.put("flowid", jsonObject.optString("flowid"));
			}
			mResponse.data =json;
		} catch (Exception ex) {
			// A parse failure gives flag 1 here, the value this format uses for anything but
			// "000000", while onParseResponse uses 0.
			mResponse.flag = 1;
			LogUtil.log(TAG, ex + "");
			mResponse.errorMessage = "服务器返回的数据错误!";
		}
		return mResponse;
	}

	/**
	 * When UnionApplication.DEBUG is set, logs the map as key=value pairs joined by "&"; for
	 * example {a=1, b=2} logs "a=1&b=2" in HashMap order. Returns the same map, or a new empty one
	 * for null.
	 */
	private static Map<String, String> dealPostParams(Map<String, String> params) {
		if (UnionApplication.DEBUG) {
			StringBuilder sb = new StringBuilder();
			if (!params.isEmpty()) {
				Set<String> keys = params.keySet();
				Iterator<String> localIterator = keys.iterator();
				for (int i = 0; localIterator.hasNext(); i++) {
					String key = localIterator.next();
					if (i == 0) {
						sb.append(key + "=" + params.get(key));
					} else {
						sb.append("&" + key + "=" + params.get(key));
					}
				}
			}
			LogUtil.log(TAG, sb.toString());
		}
		return params == null ? new HashMap<String, String>() : params;
	}

	/**
	 * Builds the same key=value&... text with no URL-encoding and no leading "?". getRequest and
	 * getRequestCard append it straight to the url, so the url must already end with "?" to form a
	 * query.
	 */
	private static String dealGetParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (!params.isEmpty()) {
			Set<String> keys = params.keySet();
			Iterator<String> localIterator = keys.iterator();
			for (int i = 0; localIterator.hasNext(); i++) {
				String key = localIterator.next();
				if (i == 0) {
					sb.append(key + "=" + params.get(key));
				} else {
					sb.append("&" + key + "=" + params.get(key));
				}
			}
		}
		LogUtil.log(TAG, sb.toString());
		return sb.toString();
	}

	/**
	 * For POST, the params go as form fields through getParams with a client_tag header of "4";
	 * for GET they are appended to the url. Both parse replies with onParseResponse and pass
	 * Volley errors through dealErrorMsg.
	 */
	private Request<String> getRequest(int method, String url, final Map<String, String> params, final ApiListener listener) {
		Request<String> request = null;
		if (method == Request.Method.POST) {
				request = new StringRequest(Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtil.log(TAG, response.toString());
								LogUtil.log(TAG, "aasd"+response.toString());
								ApiResponse res = onParseResponse(response);
								if (listener != null) {
									listener.onCompelete(res);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								String err = dealErrorMsg(error.getMessage());
								if (listener != null) {
									listener.onError(err);
								}
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Volley calls getParams when it builds the body, so the map is read at
						// send time and changes made to it after queueing still reach the server.
						return dealPostParams(params);
					}

					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						Map<String, String> headers = new HashMap<>();
						// Every POST carries client_tag "4"; getRequestCard sends the same header.
						headers.put("client_tag", "4");
						return headers;
					}
				};
		} else {
			// GET callbacks call the listener without a null check, unlike the POST branch.
			String s = url + dealGetParams(params);
			request = new StringRequest(Request.Method.GET, s,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.log(TAG, response.toString());
							ApiResponse res = onParseResponse(response);
							listener.onCompelete(res);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String err = dealErrorMsg(error.getMessage());
							listener.onError(err);
						}
					});
		}
		// Gives every request the shared single-attempt, 20-second policy.
		request.setRetryPolicy(mRetryPolicy);
		return request;
	}
	/*绵绣*/
	private Request<String> getRequestCard(int method, String url, final Map<String, String> params, final ApiListener listener) {
		// Mirrors getRequest, but both success paths hand the listener the unparsed reply text
		// instead of an ApiResponse.
		Request<String> request = null;
		if (method == Request.Method.POST) {
			request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.log(TAG, response.toString());
							LogUtil.log(TAG, "aasd"+response.toString());
							if (listener != null) {
								listener.onCompelete(response.toString());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String err = dealErrorMsg(error.getMessage());
							if (listener != null) {
								listener.onError(err);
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
					Map<String, String> headers = new HashMap<>();
					headers.put("client_tag", "4");
					return headers;
				}
			};
		} else {
			String s = url + dealGetParams(params);
			request = new StringRequest(Request.Method.GET, s,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.log(TAG, response.toString());
							listener.onCompelete(response.toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String err = dealErrorMsg(error.getMessage());
							listener.onError(err);
						}
					});
		}
		request.setRetryPolicy(mRetryPolicy);
		return request;
	}

	private String dealErrorMsg(String error) {
		LogUtil.log(TAG, error);
		// An empty or null message, or one containing "SocketException", becomes a generic
		// "network hiccup, please reload" text; any other message, such as "timeout", is returned
		// unchanged.
		return TextUtils.isEmpty(error) ||error.contains("SocketException") ? "网络开小差，请重新加载!" :error ;
	}

	private boolean needUpdateWorkingKey(Context context) {
		// Always returns false, so neither doPost nor doPostCard queues its sign-in request.
		return false;
	}

	public BaseView getInputPayPasswd(Context context, BaseViewListener listener) {
		// Creates the pay-password input view, attaches the listener before init() runs, and
		// returns the view for the caller to show.
		InputPayPasswd mBaseView = new InputPayPasswd(context);
		mBaseView.setBaseViewListener(listener);
		mBaseView.init();
		return mBaseView;
	}

}
