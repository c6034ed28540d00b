/*
 * Stand-in for the accounts part of the app's backend server: system config, sign-in (password or
 * SMS code), registration, business areas and their settings, the signin RSA key, login and pay
 * passwords (changed, or reset by SMS code), member info, the captcha's SMS code, the launch
 * adverts, the update file's test hook, and the card server's agreement list and card pay password.
 * A part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data: members (MemberID, UserAccount, Passwd and PayPasswd as the client's MD5, CardPayPasswd as
 * the MD5 the card screens send, Name, MobilePhone, HeadPhoto, Sex, IDs, Birthday, PromotionID,
 * P2PAccountID), businessAreas (BusinessAreaID, BusinessAreaName), memberAreas (the member's
 * account in an area: MemberID, BusinessAreaID, AccountID, Credit (the balance), SoloCredit,
 * IsPromotion, ParentMemberID, IsShowWealth, NoPayPwd, WXName, HeadWxImg), promotionMembers (the
 * members a registration names as brought in by a promoter, with their join time), areaSettings
 * (one per BusinessAreaID), treatyConfigs, agreements (getprotocol's pages by promotiontype),
 * launchAdverts (BusinessAreaID, AdType, ADID, ImageName as a path on this server), and the objects
 * systemConfig and server.
 */
public class AccountsHandler extends PartHandler {
	private final SecureRandom random = new SecureRandom();

	public AccountsHandler(Store store) {
		super(store);
		on(StubServer.JOIN, "GetSystemConfig", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return getSystemConfig();
			}
		});
		on(StubServer.JOIN, "login", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return login(p);
			}
		});
		on(StubServer.JOIN, "getUserBusinessAreaList", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return getUserBusinessAreaList(p);
			}
		});
		on(StubServer.JOIN, "GetBusinessAreaSetting", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return getBusinessAreaSetting(p);
			}
		});
		on(StubServer.JOIN, "signin", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return signin(p);
			}
		});
		on(StubServer.JOIN, "openBusinessArea", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return openBusinessArea(p);
			}
		});
		on(StubServer.JOIN, "GetMemberBusinessInfo", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return getMemberBusinessInfo(p);
			}
		});
		// getVerifCode (union.http.Api, UnionApi) and GETVERIFCODE (the captcha's second step) are
		// one name once case is folded.
		on(StubServer.JOIN, "getVerifCode", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return getVerifCode(p);
			}
		});
		on(StubServer.JOIN, "SECURECHECKINIT", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return secureCheckInit();
			}
		});
		on(StubServer.JOIN, "regist", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return regist(p);
			}
		});
		on(StubServer.JOIN, "getprotocol", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				// the agreement the request names by promotiontype; none names the share-registration one
				JSONObject agreement = store.find("agreements", "promotiontype", s(p, "promotiontype"));
				return agreement == null ? Replies.fail("协议不存在") : Replies.ok(store.url(agreement.optString("Url")));
			}
		});
		on(StubServer.JOIN, "modifyloginpasswd", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return modifyLoginPasswd(p);
			}
		});
		on(StubServer.JOIN, "modifypaypasswd", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return modifyPayPasswd(p);
			}
		});
		on(StubServer.JOIN, "getMemberInfo", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return getMemberInfo(p);
			}
		});
		on(StubServer.CARD, "treatyconfig_query", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return treatyConfigQuery(p);
			}
		});
		on(StubServer.CARD, "Cash_jiaoyanzhifumima", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return checkCardPayPasswd(p);
			}
		});
		on(StubServer.CARD, "Cash_xiugaifumima", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return setCardPayPasswd(p);
			}
		});
		on(StubServer.JOIN, "resetloginpassword", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return resetLoginPasswd(p);
			}
		});
		on(StubServer.JOIN, "resetpaypassword", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return resetPayPasswd(p);
			}
		});
		on(StubServer.CARD, "getGet_SMS_Verifier", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return cardSmsCode(p);
			}
		});
		on(StubServer.CARD, "getGet_tresetpassword", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return resetCardPayPasswd(p);
			}
		});
		// The launch adverts (pay.http.Pay getAds): AdType "4" is the union's own.
		on(StubServer.DEAL, "GetADList", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return getAdList(p);
			}
		});
		// Test hook: /stub/version?version=...&force=... → sets what /version.json offers.
		on(StubServer.STUB, "version", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject server = store.object("server");
				if (p.containsKey("version")) {
					Replies.put(server, "version", s(p, "version"));
				}
				if (p.containsKey("force")) {
					Replies.put(server, "force", Integer.parseInt(s(p, "force")));
				}
				return "ok";
			}
		});
		// Test hook: /stub/smscode?account=... → the last code issued for the account.
		on(StubServer.STUB, "smscode", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				String code = store.smsCode(s(p, "account"));
				return code == null ? "" : code;
			}
		});
	}

	// ---- JoinCustomer.ashx

	private Object getSystemConfig() {
		JSONObject config = Store.copy(store.object("systemConfig"));
		Replies.put(config, "Android", store.url(config.optString("Android")));
		if (config.optLong("UpdateTime") == 0) {
			Replies.put(config, "UpdateTime", System.currentTimeMillis());
		}
		return Replies.ok(config);
	}

	/** Password login (Passwd = MD5) or SMS login (VerfyCode); BusinessAreaID, when given, is joined. */
	private Object login(Map<String, String> p) {
		String account = s(p, "userAccount");
		JSONObject member = store.find("members", "UserAccount", account);
		if (member == null) {
			return Replies.fail("用户不存在");
		}
		if (p.containsKey("VerfyCode")) {
			if (!store.takeCode(account, s(p, "VerfyCode"))) {
				return Replies.fail("验证码错误或已失效");
			}
		} else if (!s(p, "Passwd").equalsIgnoreCase(member.optString("Passwd"))) {
			return Replies.fail("用户名或密码错误");
		}
		JSONObject link = null;
		String areaId = s(p, "BusinessAreaID");
		if (!empty(areaId)) {
			if (store.find("businessAreas", "BusinessAreaID", areaId) == null) {
				return Replies.fail("商圈不存在");
			}
			link = joinArea(member, areaId, "");
		}
		return Replies.ok(user(member, link, true));
	}

	/** Every area, with the member's account and isOpen "1" where the member has opened it. */
	private Object getUserBusinessAreaList(Map<String, String> p) {
		JSONObject member = store.find("members", "UserAccount", s(p, "UserAccount"));
		if (member == null) {
			return Replies.fail("用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject area : store.list("businessAreas")) {
			String areaId = area.optString("BusinessAreaID");
			JSONObject link = store.find("memberAreas", "MemberID", member.optString("MemberID"), "BusinessAreaID", areaId);
			JSONObject item = new JSONObject();
			Replies.put(item, "BusinessAreaID", areaId);
			Replies.put(item, "BusinessAreaName", area.optString("BusinessAreaName"));
			Replies.put(item, "AccountID", link == null ? "" : link.optString("AccountID"));
			Replies.put(item, "isOpen", link == null ? "0" : "1");
			list.put(item);
		}
		return Replies.okList(list);
	}

	private Object getBusinessAreaSetting(Map<String, String> p) {
		JSONObject setting = store.find("areaSettings", "BusinessAreaID", s(p, "BusinessAreaID"));
		if (setting == null) {
			return Replies.fail("商圈不存在");
		}
		return Replies.ok(Store.copy(setting));
	}

	/** data.DataKey: the RSA public key (XML) the client encrypts pay passwords and bank data with. */
	private Object signin(Map<String, String> p) {
		String accountId = s(p, "AccountID");
		if (empty(accountId)) {
			accountId = s(p, "userAccount");
		}
		// An area account, or a member's own account (union.http.Api signs in by userAccount;
		// FindPWDActivity, signed out, by the phone number).
		if (empty(accountId) || (store.find("memberAreas", "AccountID", accountId) == null
				&& store.find("members", "UserAccount", accountId) == null)) {
			return Replies.fail("账户不存在");
		}
		return Replies.ok(signKey(accountId));
	}

	private Object openBusinessArea(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "MemberID"));
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		String areaId = s(p, "BusinessAreaID");
		if (store.find("businessAreas", "BusinessAreaID", areaId) == null) {
			return Replies.fail("商圈不存在");
		}
		JSONObject link = joinArea(member, areaId, "");
		JSONObject data = new JSONObject();
		Replies.put(data, "BusinessAreaID", areaId);
		Replies.put(data, "AccountID", link.optString("AccountID"));
		return Replies.ok(data);
	}

	private Object getMemberBusinessInfo(Map<String, String> p) {
		JSONObject link = store.find("memberAreas", "MemberID", s(p, "MemberID"), "BusinessAreaID", s(p, "BusinessAreaID"));
		if (link == null) {
			return Replies.fail("未开通该商圈");
		}
		return Replies.ok(baInfo(link, true));
	}

	/**
	 * Issues a 6-digit code for the account (SmsType 1 = register; 5 = SMS login, 3 = reset the login
	 * password, 4 = reset the pay password: these three need a member).
	 */
	private Object getVerifCode(Map<String, String> p) {
		String account = s(p, "userAccount");
		if (!account.matches("1\\d{10}")) {
			return Replies.fail("请输入正确的手机号码");
		}
		String smsType = s(p, "SmsType");
		boolean known = store.find("members", "UserAccount", account) != null;
		if ("1".equals(smsType) && known) {
			return Replies.fail("该手机号已注册");
		}
		if (("5".equals(smsType) || "3".equals(smsType) || "4".equals(smsType)) && !known) {
			return Replies.fail("该手机号未注册");
		}
		store.issueCode(account);
		return Replies.ok();
	}

	/** The captcha's first step (LoginInterface reads data.success/new_captcha/gt/challenge/gt_server_status). */
	private Object secureCheckInit() {
		JSONObject data = new JSONObject();
		Replies.put(data, "success", "1");
		Replies.put(data, "new_captcha", "true");
		Replies.put(data, "gt", hex(16));
		Replies.put(data, "challenge", hex(16));
		Replies.put(data, "gt_server_status", "1");
		return Replies.ok(data);
	}

	/** New member: checks the code issued for the account, the promoter, and joins the area. */
	private Object regist(Map<String, String> p) {
		String account = s(p, "userAccount");
		if (!account.matches("1\\d{10}")) {
			return Replies.fail("请输入正确的手机号码");
		}
		if (store.find("members", "UserAccount", account) != null) {
			return Replies.fail("该手机号已注册");
		}
		String passwd = s(p, "Passwd");
		if (empty(passwd)) {
			return Replies.fail("密码不能为空");
		}
		String areaId = s(p, "BusinessAreaID");
		if (!empty(areaId) && store.find("businessAreas", "BusinessAreaID", areaId) == null) {
			return Replies.fail("商圈不存在");
		}
		String promotionId = s(p, "PromotionID");
		JSONObject setting = store.find("areaSettings", "BusinessAreaID", areaId);
		if (empty(promotionId) && setting != null && "1".equals(setting.optString("ForcePromotion"))) {
			return Replies.fail("推广人号不能为空");
		}
		JSONObject promoter = null;
		if (!empty(promotionId)) {
			promoter = store.find("members", "PromotionID", promotionId);
			if (promoter == null) {
				promoter = store.find("members", "UserAccount", promotionId);
			}
			if (promoter == null) {
				return Replies.fail("推广人不存在");
			}
		}
		if (!store.takeCode(account, s(p, "verfyCode"))) {
			return Replies.fail("验证码错误或已失效");
		}
		JSONObject member = new JSONObject();
		Replies.put(member, "MemberID", store.nextId("M"));
		Replies.put(member, "UserAccount", account);
		Replies.put(member, "MobilePhone", account);
		Replies.put(member, "Passwd", passwd.toUpperCase());
		Replies.put(member, "PayPasswd", "");
		Replies.put(member, "CardPayPasswd", "");
		Replies.put(member, "Name", "");
		Replies.put(member, "HeadPhoto", "");
		Replies.put(member, "Sex", "");
		Replies.put(member, "IDs", "");
		Replies.put(member, "Birthday", "");
		Replies.put(member, "PromotionID", account);
		Replies.put(member, "P2PAccountID", "");
		store.add("members", member);
		if (promoter != null) {
			JSONObject promoted = new JSONObject();
			Replies.put(promoted, "PromotionID", promoter.optString("PromotionID"));
			Replies.put(promoted, "EntryTime", now());
			Replies.put(promoted, "MobilePhone", account);
			Replies.put(promoted, "Name", "");
			store.add("promotionMembers", promoted);
		}
		JSONObject link = null;
		if (!empty(areaId)) {
			link = joinArea(member, areaId, promoter == null ? "" : promoter.optString("MemberID"));
		}
		JSONObject user = user(member, link, true);
		JSONObject ba = user.optJSONObject("BAInfo");
		if (ba != null) {
			// RegistActivity saves BAInfo.Key as the member's sign-in key.
			Replies.put(ba, "Key", signKey(link.optString("AccountID")));
		}
		return Replies.ok(user);
	}

	private Object modifyLoginPasswd(Map<String, String> p) {
		JSONObject member = memberOf(p);
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		if (!s(p, "oldPasswd").equalsIgnoreCase(member.optString("Passwd"))) {
			return Replies.fail("原登录密码错误");
		}
		String newPasswd = s(p, "newPasswd");
		if (empty(newPasswd)) {
			return Replies.fail("新密码不能为空");
		}
		Replies.put(member, "Passwd", newPasswd.toUpperCase());
		return Replies.ok();
	}

	/** oldPasswd/newPasswd: the MD5 of the pay password, RSA-encrypted with the signin key. */
	private Object modifyPayPasswd(Map<String, String> p) {
		JSONObject member = memberOf(p);
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		String oldPasswd;
		String newPasswd;
		try {
			oldPasswd = store.decrypt(s(p, "oldPasswd"));
			newPasswd = store.decrypt(s(p, "newPasswd"));
		} catch (Exception e) {
			return Replies.fail("用户当前的密钥不正确，请重新签到");
		}
		if (empty(member.optString("PayPasswd"))) {
			return Replies.fail("未设置支付密码");
		}
		if (!oldPasswd.equalsIgnoreCase(member.optString("PayPasswd"))) {
			return Replies.fail("原支付密码错误");
		}
		Replies.put(member, "PayPasswd", newPasswd.toUpperCase());
		return Replies.ok();
	}

	/**
	 * SMS reset of the login password (FindPWDActivity, signed out): the member is named by
	 * MemberID, an area AccountID or, signed out, the phone number in AccountID; VerfyCode is the
	 * code issued to the member; NewPassword the MD5 of the password, RSA-encrypted.
	 */
	private Object resetLoginPasswd(Map<String, String> p) {
		JSONObject member = memberOf(p);
		if (member == null) {
			member = store.find("members", "UserAccount", s(p, "AccountID"));
		}
		return member == null ? Replies.fail("用户不存在") : resetPasswd(member, "Passwd", p);
	}

	/** SMS reset of the area pay password: NewPassword as in modifypaypasswd. */
	private Object resetPayPasswd(Map<String, String> p) {
		JSONObject member = memberOf(p);
		return member == null ? Replies.fail("会员不存在") : resetPasswd(member, "PayPasswd", p);
	}

	/** Sets the member's password field to NewPassword (RSA-encrypted) when VerfyCode is the member's code. */
	private Object resetPasswd(JSONObject member, String field, Map<String, String> p) {
		String passwd;
		try {
			passwd = store.decrypt(s(p, "NewPassword"));
		} catch (Exception e) {
			return Replies.fail("用户当前的密钥不正确，请重新签到");
		}
		if (!store.takeCode(member.optString("UserAccount"), s(p, "VerfyCode"))) {
			return Replies.fail("验证码错误或已失效");
		}
		Replies.put(member, field, passwd.toUpperCase());
		return Replies.ok();
	}

	/** The launch adverts of an area: data {PhotoPath, list [{ADID, ImageName}]}, mall shape. */
	private Object getAdList(Map<String, String> p) {
		String type = s(p, "AdType");
		JSONArray list = new JSONArray();
		for (JSONObject ad : store.findAll("launchAdverts", "BusinessAreaID", s(p, "BusinessAreaID"))) {
			if (empty(type) || ad.optString("AdType").equals(type)) {
				list.put(Store.copy(ad));
			}
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "PhotoPath", StubServer.BASE_URL);
		Replies.put(data, "list", list);
		return Replies.mallOk(data);
	}

	private Object getMemberInfo(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "MemberID"));
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		JSONObject link = store.find("memberAreas", "MemberID", member.optString("MemberID"), "BusinessAreaID", s(p, "BusinessAreaID"));
		return Replies.ok(user(member, link, true));
	}

	// ---- card server (/card/<Op>): userId is the MemberID

	private Object treatyConfigQuery(Map<String, String> p) {
		String type = s(p, "tcType");
		JSONArray configs = new JSONArray();
		for (JSONObject c : store.list("treatyConfigs")) {
			if (empty(type) || !c.has("tcType") || c.optString("tcType").equals(type)) {
				JSONObject item = Store.copy(c);
				Replies.put(item, "tcUrl", store.url(c.optString("tcUrl")));
				configs.put(item);
			}
		}
		JSONObject more = new JSONObject();
		Replies.put(more, "treatyConfigs", configs);
		return Replies.cardOk(more);
	}

	/** ffcbPayPassword: the MD5 of the card pay password. */
	private Object checkCardPayPasswd(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "userId"));
		if (member == null) {
			return Replies.cardFail("用户不存在");
		}
		if (empty(member.optString("CardPayPasswd"))) {
			return Replies.cardFail("未设置支付密码");
		}
		if (!s(p, "ffcbPayPassword").equalsIgnoreCase(member.optString("CardPayPasswd"))) {
			return Replies.cardFail("支付密码错误");
		}
		return Replies.cardOk(null);
	}

	/** Sends a code to mobilePhone, which must be the member's (userId) phone. */
	private Object cardSmsCode(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "userId"));
		if (member == null) {
			return Replies.cardFail("用户不存在");
		}
		String phone = s(p, "mobilePhone");
		if (!phone.equals(member.optString("MobilePhone")) && !phone.equals(member.optString("UserAccount"))) {
			return Replies.cardFail("手机号与账户不符");
		}
		store.issueCode(phone);
		return Replies.cardOk(null);
	}

	/** Resets the card pay password (ffcbPayPassword, MD5) with the code sent to mobilePhone. */
	private Object resetCardPayPasswd(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "userId"));
		if (member == null) {
			return Replies.cardFail("用户不存在");
		}
		String passwd = s(p, "ffcbPayPassword");
		if (empty(passwd)) {
			return Replies.cardFail("支付密码不能为空");
		}
		if (!store.takeCode(s(p, "mobilePhone"), s(p, "verificationCode"))) {
			return Replies.cardFail("验证码错误或已失效");
		}
		Replies.put(member, "CardPayPasswd", passwd.toUpperCase());
		return Replies.cardOk(null);
	}

	private Object setCardPayPasswd(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "userId"));
		if (member == null) {
			return Replies.cardFail("用户不存在");
		}
		String passwd = s(p, "ffcbPayPassword");
		if (empty(passwd)) {
			return Replies.cardFail("支付密码不能为空");
		}
		Replies.put(member, "CardPayPasswd", passwd.toUpperCase());
		return Replies.cardOk(null);
	}

	// ---- shared pieces

	/** The member named by MemberID, else by the AccountID's area account, else by UserAccount. */
	private JSONObject memberOf(Map<String, String> p) {
		JSONObject member = member(p);
		return member != null ? member : store.find("members", "UserAccount", s(p, "UserAccount"));
	}

	/** The member's account in the area, opened now if the member has none. */
	private JSONObject joinArea(JSONObject member, String areaId, String parentMemberId) {
		String memberId = member.optString("MemberID");
		JSONObject link = store.find("memberAreas", "MemberID", memberId, "BusinessAreaID", areaId);
		if (link == null) {
			link = new JSONObject();
			Replies.put(link, "MemberID", memberId);
			Replies.put(link, "BusinessAreaID", areaId);
			Replies.put(link, "AccountID", store.nextId("A"));
			Replies.put(link, "Credit", "0.00");
			Replies.put(link, "SoloCredit", "0.00");
			Replies.put(link, "IsPromotion", "0");
			Replies.put(link, "ParentMemberID", parentMemberId);
			Replies.put(link, "IsShowWealth", "1");
			Replies.put(link, "NoPayPwd", "0");
			Replies.put(link, "WXName", "");
			Replies.put(link, "HeadWxImg", "");
			store.add("memberAreas", link);
		}
		return link;
	}

	/** {DataKey, UpdateTime} for a signin of the account. */
	private JSONObject signKey(String accountId) {
		long now = System.currentTimeMillis();
		store.signIns.put(accountId, now);
		JSONObject key = new JSONObject();
		Replies.put(key, "DataKey", store.crypto.publicKeyXml());
		Replies.put(key, "UpdateTime", now);
		return key;
	}

	/**
	 * The User object (union.enity.User): the member, with the area account's credit and BAInfo
	 * when link is given; SubUsers are the members this one promoted in that area.
	 */
	JSONObject user(JSONObject member, JSONObject link, boolean withSubs) {
		JSONObject u = new JSONObject();
		Replies.put(u, "MemberID", member.optString("MemberID"));
		Replies.put(u, "UserAccount", member.optString("UserAccount"));
		// the member's fixed area on a one-area server; members here pick areas (the area is in BAInfo)
		Replies.put(u, "BusinessAreaID", member.optString("BusinessAreaID"));
		Replies.put(u, "Name", member.optString("Name"));
		Replies.put(u, "MobilePhone", member.optString("MobilePhone"));
		Replies.put(u, "HeadPhoto", store.url(member.optString("HeadPhoto")));
		Replies.put(u, "Credit", link == null ? "0.00" : link.optString("Credit", "0.00"));
		Replies.put(u, "SoloCredit", link == null ? "0.00" : link.optString("SoloCredit", "0.00"));
		Replies.put(u, "Sex", member.optString("Sex"));
		Replies.put(u, "IDs", member.optString("IDs"));
		Replies.put(u, "Birthday", member.optString("Birthday"));
		Replies.put(u, "PromotionID", member.optString("PromotionID"));
		Replies.put(u, "IsPromotion", link == null ? "0" : link.optString("IsPromotion", "0"));
		Replies.put(u, "P2PAccountID", member.optString("P2PAccountID"));
		JSONArray subs = new JSONArray();
		if (link != null && withSubs) {
			for (JSONObject sub : subLinks(link)) {
				JSONObject subMember = store.find("members", "MemberID", sub.optString("MemberID"));
				if (subMember != null) {
					subs.put(user(subMember, sub, false));
				}
			}
		}
		Replies.put(u, "SubUsers", subs);
		if (link != null) {
			Replies.put(u, "BAInfo", baInfo(link, withSubs));
		}
		return u;
	}

	/** The MemberBusinessInfo object of an area account. */
	JSONObject baInfo(JSONObject link, boolean withSubs) {
		JSONObject member = store.find("members", "MemberID", link.optString("MemberID"));
		List<JSONObject> subLinks = subLinks(link);
		JSONObject b = new JSONObject();
		Replies.put(b, "BusinessAreaID", link.optString("BusinessAreaID"));
		Replies.put(b, "AccountID", link.optString("AccountID"));
		Replies.put(b, "MemberID", link.optString("MemberID"));
		Replies.put(b, "Credit", link.optString("Credit", "0.00"));
		Replies.put(b, "SoloCredit", link.optString("SoloCredit", "0.00"));
		Replies.put(b, "SelfPromotionID", member == null ? "" : member.optString("PromotionID"));
		Replies.put(b, "IsShowWealth", link.optString("IsShowWealth", "1"));
		Replies.put(b, "WXName", link.optString("WXName"));
		Replies.put(b, "ParentMemberID", link.optString("ParentMemberID"));
		Replies.put(b, "HeadWxImg", link.optString("HeadWxImg"));
		Replies.put(b, "IsPromotion", link.optString("IsPromotion", "0"));
		Replies.put(b, "NoPayPwd", link.optString("NoPayPwd", "0"));
		JSONObject promotion = new JSONObject();
		Replies.put(promotion, "Total", member == null ? 0 : promotionMembers(member).size());
		Replies.put(promotion, "Profit", promotionProfit(link.optString("MemberID")));
		Replies.put(b, "PromotionInfo", promotion);
		JSONArray subs = new JSONArray();
		if (withSubs) {
			for (JSONObject sub : subLinks) {
				subs.put(baInfo(sub, false));
			}
		}
		Replies.put(b, "Subs", subs);
		return b;
	}

	/** The area accounts whose parent is this account's member, in the same area. */
	private List<JSONObject> subLinks(JSONObject link) {
		List<JSONObject> subs = store.findAll("memberAreas", "ParentMemberID", link.optString("MemberID"));
		for (int i = subs.size() - 1; i >= 0; i--) {
			if (!subs.get(i).optString("BusinessAreaID").equals(link.optString("BusinessAreaID"))) {
				subs.remove(i);
			}
		}
		return subs;
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}
}
