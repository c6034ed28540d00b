/*
 * Builds the client's requests to one server endpoint and posts them. Most public methods fill a
 * HashMap with an "action" name and that request's fields, then add the member, account and
 * business-area IDs and a version through addParams or dealParams, and pass the map to the
 * inherited doPost. Secrets are encrypted with a key that signIn fetches and stores per account
 * through FileServer; onEncrptPayPassword and onEncrptData read that key back, and checkSignIn
 * runs signIn again when the stored key is missing or was not updated today. Image and card-data
 * uploads skip doPost: they go through the shared FileUploadControler, whose callbacks
 * IcoImgUploadListener parses and forwards to the listener held in mPayFileUpLoadListener.
 */
package com.teltalio.pay.http;

import android.content.Context;
import android.text.format.DateUtils;

import com.teltalio.lshq.file.upload.FileUploadControler;
import com.teltalio.model.MemberSignInfo;
import com.teltalio.model.response.UnionResponse;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Api and reuses its mContext, baseUrl, ashx, http, userAccount, AccountID and checkSignIn
 * fields. It overrides checkSignIn, onParseResponse and getFailResponse, so the inherited request
 * path returns UnionResponse objects.
 */
public class UnionApi extends Api {
	/**
	 * Static, so it is shared by all instances. generateFlowID overwrites it each time it creates
	 * a new ID, which leaves it holding the most recent ID.
	 */
	private static String FLOWID = "";
	/**
	 * generateFlowID returns this value whenever it is non-empty. It starts empty, so each call
	 * builds a fresh timestamp ID unless a value is set.
	 */
	private String flowid = "";

	/**
	 * The caller's upload listener. It is replaced on every upload call, so callbacks from the
	 * shared controller reach whichever listener was stored last.
	 */
	private PayFileUpLoadListener mPayFileUpLoadListener;

	/**
	 * JoinCustomer.ashx is appended to baseUrl only by getCustomerInfo. The other calls leave URL
	 * building to the inherited doPost.
	 */
	public UnionApi(Context context, String baseUrl) {
		this.mContext = context;
		this.baseUrl = baseUrl;
		this.ashx = "JoinCustomer.ashx";
		this.http = new Http();
	}

	/**
	 * Stores userAccount and AccountID for instance-level use. checkSignIn uses AccountID to
	 * decide whether to sign in, and getHomeadvertisingList and modifyPayPasswd send userAccount.
	 */
	public UnionApi(Context context, String baseUrl, String userAccount,
			String accountID) {
		this(context, baseUrl);
		this.userAccount = userAccount;
		AccountID = accountID;
	}

	/**
	 * checkSignIn itself also clears this flag just before it calls signIn.
	 */
	public void setCheckSignIn(boolean checkSignIn) {
		this.checkSignIn = checkSignIn;
	}

	/**
	 * Writes four keys into the caller's map, including version "4.4", the same value dealParams
	 * sets. So a map built with addParams carries a version even when it is posted without
	 * dealParams. Note that MemberID comes before AccountID here, while most callers take
	 * AccountID first.
	 */
	public void addParams(Map<String, Object> params, String MemberID,
			String AccountID, String bussinessID) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put("BusinessAreaID", bussinessID);
		params.put("MemberID", MemberID);
		params.put("AccountID", AccountID);
		params.put("version", "4.4");
	}

	/**
	 * Sets only the three card-service keys, with no action or version. Card methods that use it
	 * send just these keys plus their own fields.
	 */
	public void addParamsCard(Map<String, Object> params, String userId,
			String upUserId, String requestId) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put("userId", userId);
		params.put("upUserId", upUserId);
		params.put("requestId", requestId);
	}

	// 会员查询接口
	public com.teltalio.model.response.Response queryMember(String AccountID, String MemberID,
			String BusinessAreaID, String MobilePhone) {
		// Each of these methods builds a fresh map, so keys from one request never leak into the
		// next.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "QueryMember");
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("MobilePhone", MobilePhone);
		// dealParams overwrites "version" with the same "4.4" that addParams already stored.
		return doPost(dealParams(params));
	}

	// 会员转账接口
	public com.teltalio.model.response.Response memberTransfer(String AccountID, String MemberID,
			String BusinessAreaID, String PWD, String InAccountID, String Money) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "Transfer");
		addParams(params, MemberID, AccountID, BusinessAreaID);
		// The transfer details go as one JSON string, RSA-encrypted with the account's stored key.
		// FlowID is a millisecond timestamp, unless the flowid field is set.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PWD", PWD);
			jsonObject.put("InAccountID", InAccountID);
			jsonObject.put("Money", Money);
			jsonObject.put("FlowID", generateFlowID());
			String data = onEncrptData(mContext, jsonObject.toString(),
					AccountID);
			// Param holds the ciphertext, not readable fields. The server sees PWD, InAccountID
			// and Money only inside it.
			params.put("Param", data);
		} catch (PayException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doPost(dealParams(params));
	}

	// 转账信息接口
	public com.teltalio.model.response.Response getTransferInfo(String AccountID, String MemberID,
			String BusinessAreaID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "GetTransferInfo");
		addParams(params, MemberID, AccountID, BusinessAreaID);
		return doPost(dealParams(params));
	}

	// 发送信用卡签约短信
	public com.teltalio.model.response.Response sendSignCardSMS(String AccountID, String MemberID,
			String BusinessAreaID, String CardNo, String Phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "SendSignCardSMS");
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("CardNo", CardNo);
		params.put("mobilePhone", Phone);
		return doPost(dealParams(params));
	}

	// 还款信用卡签约
	public com.teltalio.model.response.Response signCard(String AccountID, String MemberID,
			String BusinessAreaID, String CardNo, String Phone,
			String CardHolder, String VerfyCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "SignCard");
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("CardNo", CardNo);
		params.put("mobilePhone", Phone);
		params.put("VerfyCode", VerfyCode);
		params.put("Holder", CardHolder);
		return doPost(dealParams(params));

	}

	// 还款信用卡卡解约
	public com.teltalio.model.response.Response UnSignCard(String AccountID, String MemberID,
			String BusinessAreaID, String AuthID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "UnSignCard");
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("CardNo", AuthID);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response getHomeViewShowData(String AccountID, String MemberID,
			String BusinessAreaID, String Province, String City,
			String Latitude, String Longitude, String Page) throws PayException {
		// The location and page values go as given strings; none of them is checked or converted
		// here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "gethomeviewshowdata");
		addParams(params, MemberID, AccountID, BusinessAreaID);

		params.put("Province", Province);
		params.put("City", City);
		params.put("Latitude", Latitude);
		params.put("Longitude", Longitude);
		params.put("Page", Page);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response getCustomerOfficialAccounts(String CustomerID)
			throws PayException {
		// Sends only the customer ID and version, with no member or account identifiers.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getCustomerOfficialAccounts");
		params.put("CustomerID", CustomerID);
		return doPost(dealParams(params));
	}

	/**
	 * 支付密码
	 * 
	 * @param BusinessAreaID
	 * @param MemberID
	 * @param AccountID
	 * @param Pwd
	 * @return
	 * @throws Exception
	 */
	public com.teltalio.model.response.Response getVerify_Payment_Password(String BusinessAreaID,
			String MemberID, String AccountID, String Pwd) throws Exception {
		// Unlike getFixPayment, this lets an encryption failure escape as an Exception to the
		// caller, instead of turning it into a FAIL response.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "CHECKPWD");
		params.put("PwdType", "1");
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("MemberID", MemberID);
		params.put("AccountID", AccountID);
		// The password is MD5-hashed and then RSA-encrypted with the key that signIn stored for
		// this AccountID. It throws when no sign-in info is stored.
		params.put("Pwd", onEncrptPayPassword(mContext, Pwd, AccountID));
		return doPost(dealParams(params));
	}

	// uploadimgPhotoFile参数
	public Response UploadimgPhotoFile(byte[] data, String tag,
			PayFileUpLoadListener Listener, String MemberID,
			String AccountID, String bussinessID) throws PayException {
		// getInstance returns a controller tied to the context. Setting the listener replaces any
		// earlier one, and from then on all its callbacks go to IcoImgUploadListener.
		FileUploadControler fc = FileUploadControler.getInstance(mContext);
		fc.setUploadListener(IcoImgUploadListener);
		// The controller's callbacks forward to this field, so a second upload started before the
		// first finishes sends both uploads' events to the newer listener.
		mPayFileUpLoadListener = Listener;
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "updateuserheadphoto");
		// The raw bytes go into the same map as the identifiers; FileUploadControler decides how
		// they are encoded.
		params.put("data", data);
		// The upload goes to the current baseUrl as is. If getCustomerInfo has already run, that
		// URL includes the appended JoinCustomer.ashx path.
		final String url = baseUrl;
		fc.uploadFile(url, tag, params);
		// Always returns null. The result reaches the caller only through the listener's
		// onCompelete.
		return null;
	}

	/**
	 * APP 免密免密支付
	 * 
	 * @param data
	 * @param tag
	 * @param Listener
	 * @param MemberID
	 * @param AccountID
	 * @param bussinessID
	 * @return
	 * @throws PayException
	 */
	public Response MianXiKaUploadimgPhotoFile(String data, String tag,
			PayFileUpLoadListener Listener, String MemberID, String AccountID,
			String bussinessID) throws PayException {
		// Shares the controller, listener field and callback path with UploadimgPhotoFile, but
		// sends string data with card-service keys instead of member keys.
		FileUploadControler fc = FileUploadControler.getInstance(mContext);
		fc.setUploadListener(IcoImgUploadListener);
		mPayFileUpLoadListener = Listener;
		Map<String, Object> params = new HashMap<String, Object>();
		// The arguments map by position: MemberID becomes userId, AccountID becomes upUserId and
		// bussinessID becomes requestId. No action key is added.
		addParamsCard(params, MemberID, AccountID, bussinessID);
		params.put("data", data);
		final String url = baseUrl;
		fc.uploadFile(url, tag, params);
		return null;
	}

	/**
	 * 上传图像上传回调
	 */
	private FileUploadControler.UploadListener IcoImgUploadListener = new FileUploadControler.UploadListener() {

		@Override
		public void onTransferred(String tag, long transferedBytes) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onTransferred(tag, transferedBytes);
			}
		}

		@Override
		public void onStart(String tag, long totalBytes) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onStart(tag, totalBytes);
			}
		}

		@Override
		public void onError(String tag, String msg) {
			if (mPayFileUpLoadListener != null) {
				mPayFileUpLoadListener.onError(tag, msg);
			}
		}

		@Override
		public void onCompelete(String tag, String data) {
			// onCompelete is the only callback that transforms its data; the other three pass
			// their arguments through unchanged.
			if (mPayFileUpLoadListener != null) {
				Response res;
				// On a parse failure, a Response with flag 0 and the exception's message is built
				// instead, so the listener always receives a Response and never an exception.
				try {
					res = parseIcoImagUploadPhotoResponse(data);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
				mPayFileUpLoadListener.onCompelete(tag, res);
			}
		}
	};

	/**
	 * Reads the upload reply into the unqualified Response type, which uses an int flag and
	 * errorMsg, not the FLAG enum and errorMessage of the request responses.
	 */
	Response parseIcoImagUploadPhotoResponse(String data) throws PayException {
		Response res = new Response();
		try {
			JSONObject resultJson = new JSONObject(data);
			// Flag is 1 only for the exact string "0000"; any other value gives 0. For example,
			// {"flag":"0000","errorMessage":"","data":"x"} yields flag 1 and data "x".
			res.flag = ("0000".equals(resultJson.getString("flag")) ? 1 : 0);
			// getString throws when errorMessage is absent, so a reply without it fails as a whole
			// with PayException, even when flag is "0000".
			res.errorMsg = resultJson.getString("errorMessage");
			// optString returns an empty string when data is absent, so a reply like
			// {"flag":"1","errorMessage":"bad"} yields flag 0 and data "".
			res.data = resultJson.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.log("Api", "返回数据格式有误!" + data);
			throw new PayException("返回数据格式有误!" + data);
		}
		return res;
	}

	/**
	 * 打开Businessarea
	 * 
	 * @param BusinessAreaID
	 * @param MemberID
	 * @return
	 */
	public com.teltalio.model.response.Response openBusinessArea(String BusinessAreaID, String MemberID)
			throws PayException {
		// Sends only BusinessAreaID and MemberID plus the version; no AccountID is needed.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "openBusinessArea");
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("MemberID", MemberID);
		return doPost(dealParams(params));
	}

	// 获取用户业务信息
	public com.teltalio.model.response.Response getMemberBusinessInfo(String BusinessAreaID,
			String MemberID, String Source) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "GetMemberBusinessInfo");
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("MemberID", MemberID);
		params.put("Source", Source);
		return doPost(dealParams(params));
	}

	// 获取BusinessAreaList
	public com.teltalio.model.response.Response getUserBusinessAreaList(String UserAccount)
			throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getUserBusinessAreaList");
		params.put("UserAccount", UserAccount);
		return doPost(dealParams(params));
	}

	// 获取预付卡的种类
	public com.teltalio.model.response.Response getPrepaymentCardCompany(String BusinessAreaID,
			String MemberID, String AccountID, String bussinessID)
			throws PayException {
		// Posted without dealParams. The version still comes from addParams, and BusinessAreaID is
		// written twice with the same value.
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "GetPrepaymentCardCompany");
		params.put("BusinessAreaID", BusinessAreaID);
		return doPost(params);
	}

	public com.teltalio.model.response.Response getSystemConfig() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "GetSystemConfig");
		return doPost(dealParams(params));
	}

	/**
	 * count, minID, maxID and date are passed through as strings; their format is up to the
	 * caller.
	 */
	public com.teltalio.model.response.Response getOrders(String userAccount, String count, String minID,
			String maxID, String date, String MemberID, String AccountID,
			String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getorders");
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("userAccount", userAccount);
		params.put("count", count);
		params.put("minID", minID);
		params.put("maxID", maxID);
		params.put("date", date);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response getFlows(String count, String page, String flowType,
			String MemberID, String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Paging here uses count plus page, unlike getOrders, which uses minID and maxID bounds.
		params.put("action", "getOrderFlowList");
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("count", count);
		params.put("page", page);
		params.put("flowType", flowType);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response login(String userAccount, String passwd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "login");
		params.put("userAccount", userAccount);
		// Login hashes the password with MD5 only. It reads no stored key, so it works before any
		// signIn has stored one.
		params.put("Passwd", EncrptUtil.getMd5String(passwd));
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response regist(String userAccount, String passwd, String code,
			String promotionUserAccount, String BusinessAreaID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "regist");
		params.put("userAccount", userAccount);
		params.put("verfyCode", code);
		// Registration uses the same MD5-only hashing as login, so the two produce matching values
		// for the same password.
		params.put("Passwd", EncrptUtil.getMd5String(passwd));
		params.put("PromotionID", promotionUserAccount);
		params.put("BusinessAreaID", BusinessAreaID);
		return doPost(dealParams(params));
	}

	/**
	 * 获取流水分享注册协议接口
	 * 
	 * @return
	 */
	public com.teltalio.model.response.Response getAgreement(String BusinessAreaID, String promotionId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getprotocol");
		params.put("promotionId", promotionId);
		params.put("BusinessAreaID", BusinessAreaID);
		return doPost(dealParams(params));
	}

	/** 商城交易条款: getprotocol names the agreement by promotiontype, as P2PNetwork asks for "manproto". */
	public com.teltalio.model.response.Response getPayAgreement(String BusinessAreaID, String promotionId) {
		// Differs from getAgreement only by the added promotiontype key.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getprotocol");
		params.put("promotiontype", "payproto");
		params.put("promotionId", promotionId);
		params.put("BusinessAreaID", BusinessAreaID);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response getCode(String UserAccount, String BusinessAreaID,
			String SmsType) {
		Map<String, Object> params = new HashMap<String, Object>();
		// SmsType is passed straight through; the values it takes are defined by the server.
		params.put("action", "getVerifCode");
		params.put("SmsType", SmsType);
		params.put("UserAccount", UserAccount);
		params.put("BusinessAreaID", BusinessAreaID);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response signIn(String AccountID) {
		// A null AccountID returns null at once, without any request, so callers must handle a
		// null result.
		if (AccountID == null) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "signin");
		params.put("AccountID", AccountID);
		// The reply data is cast to JSONObject, so UnionResponse parsing is expected to leave data
		// as a JSON object.
		com.teltalio.model.response.Response res = doPost(dealParams(params));
		// Sign-in info is saved only when the reply has data. A reply without data leaves any
		// previously stored key and update time in place.
		if (res.data != null) {
			MemberSignInfo signInfo = new MemberSignInfo((JSONObject) res.data);
			updateLocalSignInfo(AccountID, signInfo);
		}
		return res;
	}

	private void updateLocalSignInfo(String AccountID, MemberSignInfo signInfo) {
		// Keyed by AccountID. This is the record that onEncrptPayPassword, onEncrptData and
		// needUpdateWorkingKey read back.
		FileServer.getInstance(mContext).saveMemberSignInfo(AccountID,
				signInfo);
	}

	public com.teltalio.model.response.Response getVerifCode(String BusinessAreaID, String MemberID,
			String AccountID, String SmsType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getdealverfycode");
		// Posted without dealParams; the version comes from addParams.
		params.put("SmsType", "2");
		addParams(params, MemberID, AccountID, BusinessAreaID);
		return doPost(params);
	}

	public com.teltalio.model.response.Response getProduct(String userAccount, String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "selectProduct");
		params.put("userAccount", userAccount);
		params.put("code", code);
		return doPost(dealParams(params));
	}

	/**
	 * Posted as built; Money and PayType go as the caller's strings.
	 */
	public com.teltalio.model.response.Response getRechargeOrder(String money, String PayType,
			String MemberID, String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "Memberrecharge");
		params.put("Money", money);
		params.put("PayType", PayType);
		return doPost(params);
	}

	/**
	 * 快捷支付接口调用
	 * 
	 * @param userAccount
	 * @param customerID
	 * @param money
	 * @param MemberID
	 * @param AccountID
	 * @param bussinessID
	 * @return
	 */
	public com.teltalio.model.response.Response fastPaymentOrder(String userAccount, String customerID,
			String money, String MemberID, String AccountID, String bussinessID)
			throws PayException {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		// The money key here is lower case, unlike Money in getRechargeOrder and memberTransfer.
		params.put("action", "fastpaymentrecharge");
		params.put("UserAccount", userAccount);
		params.put("customerID", customerID);
		params.put("money", money);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response addBank(String bankNum, String bankName, String MemberID,
			String AccountID, String bussinessID, String CardType, String Code,
			String VerCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		// The card number and verification fields are sent in plain form, not through
		// onEncrptData.
		params.put("action", "BindCard");
		params.put("CardNumber", bankNum);
		params.put("BankName", bankName);
		params.put("CardType", CardType);
		params.put("Code", Code);
		params.put("VerCode", VerCode);
		return doPost(params);
	}

	public com.teltalio.model.response.Response getBank(String userAccount, String MemberID,
			String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Sends userAccount alongside the member identifiers.
		params.put("action", "getbanks");
		params.put("userAccount", userAccount);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response delBankCard(String cardID, String MemberID,
			String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "UnBindCard");
		// ID is the card's ID as returned by the server, not the card number.
		params.put("ID", cardID);
		return doPost(params);
	}

	public com.teltalio.model.response.Response getCouponList(String CustomerID, String Page, String Count,
			String Province, String City, String Longitude, String Latitude,
			String BusinessAreaID, String MemberID, String AccountID) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Location and paging values are passed through unchanged.
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("action", "Getcoupons");
		params.put("CustomerID", CustomerID);
		params.put("Page", Page);
		params.put("Count", Count);
		params.put("Province", Province);
		params.put("City", City);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		return doPost(params);

	}

	public com.teltalio.model.response.Response buyCoupon(String CouponID, String password, String PayType,
			String MemberID, String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "buycoupon");
		// Builds a query-string payload: PayType=1 with CouponID=7 gives
		// "PayType=1&CouponID=7&PayPassword=" followed by the password's MD5 hex. The whole string
		// is then encrypted.
		String s = "PayType=" + PayType + "&CouponID=" + CouponID
				+ "&PayPassword=" + EncrptUtil.getMd5String(password);
		// On encryption failure, the stack trace is printed and the request is still posted,
		// without requestParam.
		try {
			params.put("requestParam", onEncrptData(mContext, s, AccountID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doPost(params);
	}

	// 获取用户优惠券列表
	public com.teltalio.model.response.Response getMCoupons(String CustomerID, String Page, String Count,
			String Status, String MemberID, String AccountID,
			String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Filters the member's coupons by the Status string.
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "GetMemberCoupons");
		params.put("Page", Page);
		params.put("CustomerID", CustomerID);
		params.put("Count", Count);
		params.put("Status", Status);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response delMCoupon(String couponNum, String userAccount,
			String status, String MemberID, String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "delMemberCoupons");
		// The coupon is named by its coupon number, along with the user account and status.
		params.put("CouponNumber", couponNum);
		params.put("UserAccount", userAccount);
		params.put("Status", status);
		return doPost(dealParams(params));
	}

	// 获取已经开通的城市
	public com.teltalio.model.response.Response getOpenedCities(String BusinessAreaID, String MemberID,
			String AccountID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("action", "getOpenedCities");
		// addParams has already stored the same BusinessAreaID under this key.
		params.put("BusinessAreaID", BusinessAreaID);
		return doPost(dealParams(params));
	}

	// 搜索城市列表数据
	public com.teltalio.model.response.Response getCityCustomers(String provice, String city,
			String longitude, String latitude, String page, String count,
			String MemberID, String AccountID, String BusinessAreaID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, BusinessAreaID);
		// The key is spelled provice, matching the argument name.
		params.put("action", "getCityCustomers");
		params.put("provice", provice);
		params.put("city", city);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("page", page);
		params.put("count", count);
		return doPost(params);
	}

	public com.teltalio.model.response.Response getNearbyCustomers(String CustomerID, String longitude,
			String latitude, String radius, String PTypeID, String typeID,
			String page, String count, String MemberID, String AccountID,
			String BusinessAreaID) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Posted without dealParams; all location and filter fields go as the caller's strings.
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("action", "getNearByCustomers");
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("typeID", typeID);
		params.put("PTypeID", PTypeID);
		params.put("radius", radius);
		params.put("Page", page);
		params.put("CustomerID", CustomerID);
		params.put("Count", count);
		return doPost(params);
	}

	public com.teltalio.model.response.Response getCustomerTypeList(String MemberID, String AccountID,
			String BusinessAreaID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getcustomertypes");
		addParams(params, MemberID, AccountID, BusinessAreaID);
		// Sends only the action and the identifiers.
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response getHomeRecommendStoreList(String Latitude,
			String Longitude, String province, String city, String MemberID,
			String AccountID, String BusinessAreaID) {
		// action=getpromotioncustomer
		Map<String, Object> params = new HashMap<String, Object>();
		// Recommended stores are chosen by the given position and region.
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("action", "getpromotioncustomer");
		params.put("Latitude", Latitude);
		params.put("Province", province);
		params.put("City", city);
		params.put("Longitude", Longitude);
		return doPost(params);
	}

	// 获取商家活动广告
	public com.teltalio.model.response.Response getHomeadvertisingList(String BusinessAreaID,
			String MemberID, String AccountID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("action", "getactivity");
		// count is the Integer 4, not a string. userAccount is the instance field set by the
		// four-argument constructor, not a method argument.
		params.put("count", 4);
		params.put("UserAccount", userAccount);
		return doPost(params);
	}

	/**
	 * 首页分享接口
	 * 
	 * @param MemberID
	 * @param AccountID
	 * @param bussinessID
	 * @param PromotionID
	 * @return
	 */
	public com.teltalio.model.response.Response getConfiguration_Sharing(String MemberID,
			String AccountID, String bussinessID, String PromotionID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);

		params.put("action", "getpromotioninfo");
		// Concatenating with "" turns a null PromotionID into the four-character string "null".
		params.put("PromotionID", PromotionID + "");
		params.put("ThirdType", "0");
		// RequestFlow is a timestamp ID from generateFlowID.
		params.put("RequestFlow", generateFlowID());
		return doPost(params);
	}

	public com.teltalio.model.response.Response getCustomerPhotoes(String customerID, String MemberID,
			String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Sends the customer ID with the standard identifiers.
		params.put("action", "GetCustomerPhotoes");
		params.put("CustomerID", customerID);
		return doPost(dealParams(params));

	}

	/**
	 * Unlike the other calls, this returns the raw reply string, or null after a PayException, and
	 * skips doPost and its parsing. No AccountID is sent.
	 */
	public String getCustomerInfo(String customerID, String longitude,
			String latitude, String MemberID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The action value holds two names joined by a comma, sent as one string.
		params.put("action", "GetCustomerInfo,getcustomerindex");
		params.put("CustomerID", customerID);
		params.put("BusinessAreaID", bussinessID);
		params.put("MemberID", MemberID);
		params.put("Longitude", longitude);
		params.put("latitude", latitude);
		params.put("RequestFlow", generateFlowID());
		params.put("version", "3.0");
		String res = null;
		try {
			// dealParams sets "version" to "4.4", replacing the "3.0" stored just above.
			params = dealParams(params);
			// This changes the baseUrl field itself, not a copy. A base without "ashx" gets
			// "/JoinCustomer.ashx?" appended once, later calls see "ashx" and skip it, and the
			// upload methods post to the longer URL too.
			if (!baseUrl.contains("ashx")) {
				baseUrl += "/" + ashx + "?";
			}
			res = http.doRequest("POST", baseUrl, params);
		} catch (PayException e) {
			e.printStackTrace();
			LogUtil.log("Api", "接口 ");
		}
		return res;
	}

	/**
	 * 获取所有品牌列表
	 * 
	 * @param PTypeID
	 *            品牌类型ID
	 * @param typeID
	 *            品牌ID
	 * @param page
	 *            分页
	 * @param count
	 * @param MemberID
	 * @param AccountID
	 * @param BusinessAreaID
	 * @return
	 */
	public com.teltalio.model.response.Response getBrands(String PTypeID, String typeID, String page,
			String count, String MemberID, String AccountID,
			String BusinessAreaID) {
		// Paging and the two type filters go as strings; TypeID here is capitalised, unlike typeID
		// in getNearbyCustomers.
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, BusinessAreaID);
		params.put("action", "GetBrands");
		params.put("PTypeID", PTypeID);
		params.put("TypeID", typeID);
		params.put("Page", page);
		params.put("Count", count);
		return doPost(params);
	}

	public com.teltalio.model.response.Response updateUserInfo(String name, String email, String IDs,
			String sex, String birth, String MemberID, String AccountID,
			String bussinessID) {
		// Profile fields are sent as given; Birthday takes the birth argument unchanged.
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "updateuserinfo");
		params.put("Name", name);
		params.put("Email", email);
		params.put("IDs", IDs);
		params.put("Sex", sex);
		params.put("Birthday", birth);
		return doPost(params);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param BusinessAreaID
	 * @param MemberID
	 * @param Source
	 * @param ThirdUserID
	 * @return
	 */
	public com.teltalio.model.response.Response getUserInfo(String BusinessAreaID, String MemberID,
			String Source, String ThirdUserID) {

		// Uses Source and ThirdUserID in place of AccountID.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getMemberInfo");
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("MemberID", MemberID);
		params.put("Source", Source);
		params.put("ThirdUserID", ThirdUserID);
		return doPost(dealParams(params));
	}

	/**
	 * 获取控制开启提现接口
	 * 
	 * @param MemberID
	 * @param AccountID
	 * @param bussinessID
	 * @return
	 */
	public com.teltalio.model.response.Response getJudgment_withdrawal(String MemberID, String AccountID,
			String bussinessID) {
		// Builds the identifiers by hand instead of through addParams, so dealParams supplies the
		// version.
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("action", "getdepositproductinfo");
		params.put("MemberID", MemberID);
		params.put("AccountID", AccountID);
		params.put("BusinessAreaID", bussinessID);
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response getCards(String MemberID, String AccountID,
			String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the action and the identifiers are sent.
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "getCards");
		return doPost(params);
	}

	public com.teltalio.model.response.Response getCommentes(String customerID, int page, int Count,
			String MemberID, String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "GetCommentes");
		params.put("CustomerID", customerID);
		// page and Count are ints and go into the map as boxed Integers.
		params.put("Page", page);
		params.put("Count", Count);
		params.put("RequestFlow", generateFlowID());
		return doPost(params);
	}

	// 查询手机银开户用户信息接口
	public com.teltalio.model.response.Response getCard_Query(String userId, String upUserId,
			String requestId) {
		// Sends only userId, upUserId and requestId, with no action, so the card service must tell
		// requests apart by other means.
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		return doPost(params);
	}

	// 手机银身份证照片上传接口
	public com.teltalio.model.response.Response getIdentity_Card_Image_Uploaded(String userId,
			String upUserId, String requestId, String idCardPic) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		params.put("idCardPic", idCardPic);
		return doPost(params);
	}

	// 手机银开户升级（实名认证升级接口）接口
	public com.teltalio.model.response.Response getGeneralization(String userId, String upUserId,
			String requestId, String upUserIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		// HashMap.put replaces the upUserId that addParamsCard stored, so upUserIds is the value
		// sent. With upUserId "a" and upUserIds "b", the request carries "b".
		params.put("upUserId", upUserIds);
		return doPost(params);
	}

	// 实名认证接口
	public com.teltalio.model.response.Response getAuthentication_With_Real_Name(String userId,
			String upUserId, String requestId, String mobilePhone,
			String idCardName, String idCardNo, String bankCardNo,
			String idCardPicIndex1, String idCardPicIndex2,
			String idCardPicIndex3) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		params.put("mobilePhone", mobilePhone);
		params.put("idCardName", idCardName);
		params.put("idCardNo", idCardNo);
		params.put("bankCardNo", bankCardNo);
		params.put("idCardPicIndex1", idCardPicIndex1);
		params.put("idCardPicIndex2", idCardPicIndex2);
		params.put("idCardPicIndex3", idCardPicIndex3);
		return doPost(params);
	}

	// 关联银行卡
	public com.teltalio.model.response.Response getRelated_Bank_Cards(String userId, String upUserId,
			String requestId, String LBindBankCardBean) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		// The bank list goes as a single string built by the caller.
		params.put("bindBankList", LBindBankCardBean);
		return doPost(params);
	}

	// 设置支付密码
	public com.teltalio.model.response.Response getgetPayment_Password(String userId, String upUserId,
			String requestId, String ffcbPayPassword) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		// The password is sent exactly as passed; no MD5 or RSA step is applied here, unlike
		// onEncrptPayPassword.
		params.put("ffcbPayPassword", ffcbPayPassword);
		return doPost(params);
	}

	// 开通免密账户
	public com.teltalio.model.response.Response getOpen_An_Account(String userId, String upUserId,
			String requestId) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		// Identical to getMianXiQia: both send only the three card keys.
		return doPost(params);
	}

	// 开通免密账户
	public com.teltalio.model.response.Response getMianXiQia(String userId, String upUserId,
			String requestId) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		return doPost(params);
	}

	// 分润查询
	public com.teltalio.model.response.Response getResuitls_Page(String userId, String upUserId,
			String requestId, String queryYear, String queryMonth,
			String profitType, String pageable, String pagesize, String destpage) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		params.put("queryYear", queryYear);
		params.put("queryMonth", queryMonth);
		params.put("profitType", profitType);
		params.put("pageable", pageable);
		params.put("pagesize", pagesize);
		params.put("destpage", destpage);
		return doPost(params);
	}

	public com.teltalio.model.response.Response getBravo(String userId, String upUserId, String requestId) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		// param is always sent as an empty string.
		params.put("param", "");
		return doPost(params);
	}

	// 赞赏分润支付
	public com.teltalio.model.response.Response getBpraise_For_The_Payment(String userId, String upUserId,
			String requestId, String supportAmount, String payType,
			String payChannel, String orgId) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		// All payment values are strings passed through unchanged.
		params.put("supportAmount", supportAmount);
		params.put("payType", payType);
		params.put("payChannel", payChannel);
		params.put("orgId", orgId);
		return doPost(params);
	}

	// 提现
	public com.teltalio.model.response.Response getCash_Withdrawals(String userId, String upUserId,
			String requestId, String takeOutAmount, String password,
			String orgId) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		params.put("takeOutAmount", takeOutAmount);
		// The withdrawal password goes as given, with no hashing or encryption in this method.
		params.put("password", password);
		params.put("orgId", orgId);
		return doPost(params);
	}

	// 手机银推广
	public com.teltalio.model.response.Response getGeneraLizaTion(String userId, String upUserId,
			String requestIdr) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the three card keys are sent.
		addParamsCard(params, userId, upUserId, requestIdr);
		return doPost(params);
	}

	// 交易支付密码
	public com.teltalio.model.response.Response getjiaoyanzhifumima(String userId, String upUserId,
			String requestId, String ffcbPayPassword) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		// Same request shape as getxiugaifumima and getgetPayment_Password; the three differ only
		// in their method names.
		params.put("ffcbPayPassword", ffcbPayPassword);
		return doPost(params);
	}

	// 免密免签修改支付密码
	public com.teltalio.model.response.Response getxiugaifumima(String userId, String upUserId,
			String requestId, String ffcbPayPassword) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		params.put("ffcbPayPassword", ffcbPayPassword);
		return doPost(params);
	}

	// 免密免密 消费记录上传接口
	public com.teltalio.model.response.Response getMianXiQiaConsumption(String userId, String upUserId,
			String requestId, String orgId, String consumeAmount,
			String payOrderno, String payStatus) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParamsCard(params, userId, upUserId, requestId);
		// Reports a consumption record: organisation, amount, order number and status, all as the
		// caller's strings.
		params.put("orgId", orgId);
		params.put("consumeAmount", consumeAmount);
		params.put("payOrderno", payOrderno);
		params.put("payStatus", payStatus);
		return doPost(params);
	}

	public com.teltalio.model.response.Response sendComment(String customerID, String content,
			String MemberID, String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Sends the comment text in plain form with the customer ID.
		params.put("action", "SendComment");
		params.put("CustomerID", customerID);
		params.put("Content", content);
		return doPost(params);
	}

	public com.teltalio.model.response.Response delComment(String customerID, String MemberID,
			String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Names the comment only by customer ID and the member identifiers.
		params.put("action", "DelComment");
		params.put("CustomerID", customerID);
		return doPost(params);
	}

	// 获取积分，优惠买单，话费流水
	public com.teltalio.model.response.Response getCreditRecorders(String lastestFlowID, String minDate,
			String maxDate, String sortType, String size, String moneyFlowType,
			String MemberID, String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "getcreditrecorders");
		// The arguments are renamed for the server: sortType goes as Type, minDate as StartDate,
		// maxDate as EndDate and size as Size.
		params.put("LastestFlowID", lastestFlowID);
		params.put("Type", sortType);
		params.put("StartDate", minDate);
		params.put("EndDate", maxDate);
		params.put("Size", size);
		params.put("MoneyFlowType", moneyFlowType);
		return doPost(params);
	}

	public com.teltalio.model.response.Response getActivities(String page, String count, String MemberID,
			String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		// Page and Count are strings here, unlike getCommentes.
		params.put("action", "getActivities");
		params.put("Page", page);
		params.put("Count", count);
		return doPost(params);
	}
	
	public com.teltalio.model.response.Response getAds() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends only the action and version, so it needs no identifiers.
		params.put("action", "getads");
		return doPost(dealParams(params));
	}

	// 生成订单
	public com.teltalio.model.response.Response getFixPayOrder(String orderId, String MemberID,
			String AccountID, String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "getOrder");
		// The key is orderId in lower case here, but OrderId in getFixPayment.
		params.put("orderId", orderId);
		return doPost(params);
	}

	// 确认支付
	public com.teltalio.model.response.Response getFixPayment(String orderId, String payPassword,
			String CouponIDs, String MemberID, String AccountID,
			String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "payOrder");
		params.put("OrderId", orderId);
		com.teltalio.model.response.Response res;
		// If the stored key is missing or encryption throws, nothing is posted. An exception from
		// doPost is caught too, and either way the caller gets a FAIL UnionResponse carrying the
		// exception's message.
		try {
			params.put("payPassword",
					onEncrptPayPassword(mContext, payPassword, AccountID));
			params.put("CouponIDs", CouponIDs);
			res = doPost(params);
		} catch (Exception e) {
			res = new UnionResponse();
			res.flag = com.teltalio.model.response.Response.FLAG.FAIL;
			res.errorMessage = e.getMessage();
		}
		return res;

	}

	public com.teltalio.model.response.Response getBrandTypeList(String MemberID, String AccountID,
			String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "getbrandtypes");
		// Only the action and the identifiers are sent.
		return doPost(dealParams(params));
	}

	/**
	 * 加密支付密码
	 * 
	 * @param mContext
	 * @param payPassword
	 * @param accountID
	 * @return
	 * @throws Exception
	 */
	public static String onEncrptPayPassword(Context mContext,
			String payPassword, String accountID) throws Exception {
		// 用MD5加密
		payPassword = EncrptUtil.getMd5String(payPassword);

		MemberSignInfo mif = FileServer.getInstance(mContext).getMemberSignInfos(accountID);
		// No stored sign-in info means no key, so this throws an Exception whose message asks the
		// user to sign in again.
		if (mif == null) {
			throw new Exception("用户当前的密钥不正确，请重新签到");
		}
		payPassword = EncrptUtil.RSAEncode(payPassword, mif.getKey());

		return payPassword;
	}

	// 修改支付密码
	public com.teltalio.model.response.Response modifyPayPasswd(Context context, String pwdOld,
			String pwdNew, String MemberID, String AccountID,
			String bussinessID) {
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "modifypaypasswd");
		params.put("UserAccount", userAccount);
		com.teltalio.model.response.Response res;
		try {

			// Both passwords use the same stored key. If either encryption fails, neither is sent
			// and a FAIL response is returned.
			String oldEncrypted = onEncrptPayPassword(mContext, pwdOld, AccountID);
			String newEncrypted = onEncrptPayPassword(mContext, pwdNew, AccountID);
			params.put("oldPasswd", oldEncrypted);
			params.put("newPasswd", newEncrypted);
			res = doPost(dealParams(params));
		} catch (Exception e) {
			res = new UnionResponse();
			res.flag = com.teltalio.model.response.Response.FLAG.FAIL;
			res.errorMessage = e.getMessage();
		}

		return res;
	}

	// 修改登录密码
	public com.teltalio.model.response.Response modifyLoginPasswd(Context context, String pwdOld,
			String pwdNew, String MemberID, String AccountID,
			String bussinessID) {
		// Login passwords here are only MD5-hashed, matching login and regist; no stored key is
		// involved.
		Map<String, Object> params = new HashMap<String, Object>();
		addParams(params, MemberID, AccountID, bussinessID);
		params.put("action", "modifyloginpasswd");

		params.put("oldPasswd", EncrptUtil.getMd5String(pwdOld));
		params.put("newPasswd", EncrptUtil.getMd5String(pwdNew));

		return doPost(params);
	}

	public com.teltalio.model.response.Response getallcustomertypes() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getallcustomertypes");
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response getBusinessAreaSetting(String BusinessAreaID) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the area ID alone, with no member identifiers.
		params.put("BusinessAreaID", BusinessAreaID);
		params.put("action", "GetBusinessAreaSetting");
		return doPost(dealParams(params));
	}

	public com.teltalio.model.response.Response resetPayPasswd(Context context, String BusinessAreaID,
			String VerfyCode, String NewPassword, String MemberID,
			String AccountID) {
		// Encryption happens inside the try, so a missing key yields a FAIL UnionResponse and no
		// request is sent.
		com.teltalio.model.response.Response res;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			addParams(params, MemberID, AccountID, BusinessAreaID);
			params.put("VerfyCode", VerfyCode);
			params.put("NewPassword", onEncrptPayPassword(context, NewPassword,
					AccountID));
			params.put("action", "resetpaypassword");
			res = doPost(params);
		} catch (Exception e) {
			res = new UnionResponse();
			res.flag = com.teltalio.model.response.Response.FLAG.FAIL;
			res.errorMessage = e.getMessage();
		}
		return res;

	}

	// 重置登录密码
	public com.teltalio.model.response.Response resetloginpassword(Context context, String BusinessAreaID,
			String VerfyCode, String NewPassword, String MemberID,
			String AccountID) {
		com.teltalio.model.response.Response res;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			addParams(params, MemberID, AccountID, BusinessAreaID);

			params.put("VerfyCode", VerfyCode);
			// The new login password goes through onEncrptPayPassword, MD5 then RSA, so this reset
			// also needs a stored key. modifyLoginPasswd, by contrast, sends plain MD5.
			params.put("NewPassword", onEncrptPayPassword(context, NewPassword,
					AccountID));
			params.put("action", "resetloginpassword");
			res = doPost(params);
		} catch (Exception e) {
			res = new UnionResponse();
			res.flag = com.teltalio.model.response.Response.FLAG.FAIL;
			res.errorMessage = e.getMessage();
		}
		return res;

	}

	public com.teltalio.model.response.Response checkvercode(String BusinessAreaID, String VerfyCode,
			String SmsType, String MemberID, String AccountID) {
		com.teltalio.model.response.Response res;
		// Nothing here encrypts, but any exception from doPost still becomes a FAIL UnionResponse.
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			
			addParams(params, MemberID, AccountID, BusinessAreaID);
			
			params.put("VerfyCode", VerfyCode);
			params.put("SmsType", SmsType);

			params.put("action", "checkvercode");
			res = doPost(params);
		} catch (Exception e) {
			res = new UnionResponse();
			res.flag = com.teltalio.model.response.Response.FLAG.FAIL;
			res.errorMessage = e.getMessage();
		}
		return res;

	}

	// 处理参数
	private Map<String, Object> dealParams(Map<String, Object> params) {
		if (params == null) {
			params = new HashMap<String, Object>();
		} else {
			params.put("version", "4.4");
		}
		return params;
	}

	/**
	 * Returns true when no sign-in info is stored, or when its update time is not today by
	 * DateUtils.isToday in the device's time zone. For example, a key saved yesterday gives true,
	 * and one saved an hour ago today gives false.
	 */
	private boolean needUpdateWorkingKey(Context context, String AccountID) {
		MemberSignInfo info = FileServer.getInstance(context).getMemberSignInfos(
				AccountID);
		boolean result = true;
		if (info != null) {
			if (!DateUtils.isToday(info.getUpdateTime())) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	protected com.teltalio.model.response.Response checkSignIn() {
		if (!StringUtil.isEmpty(this.AccountID)) {
			if (needUpdateWorkingKey(mContext, this.AccountID)) {
				// Cleared before signIn, which sends its own request through doPost.
				this.checkSignIn = false;
				// sign in
				com.teltalio.model.response.Response response = this.signIn(this.AccountID);
				// Only an explicit FAIL stops the request; any other flag lets it continue with
				// the newly stored key.
				if (response.flag == com.teltalio.model.response.Response.FLAG.FAIL) {
					return response;
				}

			}

		}
		return null;
	}

	@Override
	protected com.teltalio.model.response.Response onParseResponse(String res) {
		com.teltalio.model.response.Response response = new UnionResponse();
		response.onParse(res);
		return response;
	}

	@Override
	protected com.teltalio.model.response.Response getFailResponse(String errormsg) {
		com.teltalio.model.response.Response r = new UnionResponse();
		r.flag = com.teltalio.model.response.Response.FLAG.FAIL;
		r.errorMessage = errormsg;
		return r;
	}

	/**
	 * Parses a card-service reply into the int-flag Response type; flag becomes 1 only when
	 * msgCode is exactly "1001".
	 */
	private Response parseResponse(String response) throws PayException {
		Response res = new Response();
		try {
			JSONObject resultJson = new JSONObject(response);
			if (resultJson.has("msgCode")) {
				res.flag = ("1001".equals(resultJson
						.getString("msgCode")) ? 1 : 0);
			}
			if (resultJson.has("failInfo")) {
				res.errorMsg = resultJson.getString("failInfo");
			}
			// When flag is not 1, msgCode is read again with getString. If it is absent, a
			// JSONException is thrown and the whole parse fails as PayException; if it is empty,
			// the code becomes "9000".
			if (res.flag != 1) {
				res.errorCode = resultJson.getString("msgCode");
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
			// data keeps the whole JSON object, not just a data field.
			res.data = resultJson;
		} catch (JSONException e) {
			LogUtil.log("Api", "返回数据格式有误!" + response);
			throw new PayException("返回数据格式有误!" + response);
		}
		// Error code "9001" is turned into a PayException telling the user to repeat the action
		// after sign-in, even though the JSON parsed.
		if ("9001".equals(res.errorCode)) {
			throw new PayException("签到完成请重新操作");
		}
		return res;
	}

	/**
	 * Static helper shared by memberTransfer and buyCoupon. Empty data is returned unchanged;
	 * otherwise the data is RSA-encrypted with the account's stored key.
	 */
	static String onEncrptData(Context context, String data, String accountID)
			throws PayException {
		if (!StringUtil.isEmpty(data)) {
			try {
				MemberSignInfo info = FileServer.getInstance(context)
						.getMemberSignInfos(accountID);
				if (info == null) {
					throw new PayException("请先签到");
				}
				String dataKey = info.getKey();
				if (StringUtil.isEmpty(dataKey)) {
					// An empty key clears the stored configuration through FileServer before the
					// exception is thrown.
					FileServer.getInstance(context).clearConfig();
					throw new PayException("请重新签到");
				}
				String dst = EncrptUtil.RSAEncode(data, dataKey);
				data = dst;
			} catch (Exception e) {
				throw new PayException("数据加密失败");
			}
		}

		return data;
	}

	/**
	 * With flowid empty, the ID is the current epoch milliseconds as a decimal string: a Date
	 * whose getTime() is 1234567890123 gives "1234567890123". The result is also stored in the
	 * static FLOWID.
	 */
	private String generateFlowID() {
		if (!StringUtil.isEmpty(flowid)) {
			return flowid;
		} else {
			Date date = new Date();
			FLOWID = date.getTime() + "";
			return FLOWID;
		}

	}

}
