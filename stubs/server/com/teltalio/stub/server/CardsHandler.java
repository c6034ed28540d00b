/*
 * Stand-in for the part of the app's backend server that serves bank cards, quick pay, QR pay, the pay plugin:
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The card wallet, quick pay and the withdrawal card.
 * <p>
 * Data (seed.json): banks (Name, Code: the banks getbanks lists and BankCode names),
 * prepaymentCardCompanies (Name, Code, BusinessAreaID), memberCards (the wallet's cards per
 * MemberID: ID, CardNumber, BankName, Code, CardType "0" bank / "2" prepaid, BankCardType, IsAuth
 * 0 quick pay not open / 1 open, Holder and Phone of the quick-pay signing), bankBranches (Bank,
 * BankName of the branch, TogetherLineNumber, Province, City), cardAuths (the bank cards a member
 * authorised for the 汇通卡: MemberID, bankCardNo, businessType, idCardName, idCardNo,
 * mobilePhone). Writes the credit part's bankCards (the withdrawal card: Bindbankcard,
 * Updatebankcard; a new or changed card waits for review, Status "1001") and the flags
 * bindBankCardFlag / setPasswordFlag of its creditCards, and members' CardPayPasswd.
 * <p>
 * SMS codes are issued per phone number (Store.issueCode; /stub/smscode?account=phone reads the
 * last one). Bank data comes RSA-encrypted with the signin key.
 */
public class CardsHandler extends PartHandler {
	static final String BANK_CARD = "0";
	static final String PREPAID_CARD = "2";

	public CardsHandler(Store store) {
		super(store);
		// ---- the card wallet (JoinCustomer.ashx)
		on(StubServer.JOIN, "getCards", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return cards(p, null);
			}
		});
		on(StubServer.JOIN, "allMerCard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return cards(p, PREPAID_CARD);
			}
		});
		on(StubServer.JOIN, "allBankCard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return cards(p, BANK_CARD);
			}
		});
		on(StubServer.JOIN, "getbanks", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return Replies.okList(Store.copies(store.list("banks")));
			}
		});
		on(StubServer.JOIN, "GetPrepaymentCardCompany", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return companies(p);
			}
		});
		on(StubServer.JOIN, "BindCard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return bindCard(p);
			}
		});
		on(StubServer.JOIN, "UnBindCard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return unbind(p, "ID", s(p, "ID"));
			}
		});
		on(StubServer.JOIN, "removebankcard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return unbind(p, "CardNumber", s(p, "CardNumber"));
			}
		});
		// ---- quick pay on a wallet card (pay.http.UnionApi)
		on(StubServer.JOIN, "SendSignCardSMS", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return sendSignCardSms(p);
			}
		});
		on(StubServer.JOIN, "SignCard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return signCard(p);
			}
		});
		on(StubServer.JOIN, "UnSignCard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return unSignCard(p);
			}
		});
		// ---- the withdrawal card
		on(StubServer.JOIN, "Bindbankcard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return bindBankCard(p, false);
			}
		});
		on(StubServer.JOIN, "Updatebankcard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return bindBankCard(p, true);
			}
		});
		on(StubServer.JOIN, "bankcardauthenticationsmscode", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return bankCardSms(p);
			}
		});
		on(StubServer.DEAL, "querybanklinenumber", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return branches(p);
			}
		});
		// ---- the card server: the 汇通卡's bank cards and pay password
		on(StubServer.CARD, "Related_Bank_Cards", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return relateBankCards(p);
			}
		});
		on(StubServer.CARD, "Payment_Password", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return setPaymentPassword(p);
			}
		});
		on(StubServer.CARD, "getVerify_SMS_Verifier", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return verifySmsCode(p);
			}
		});
	}

	// ---- the card wallet

	/** The member's cards (all, or of one CardType), each with CardCount = the cards of its type. */
	private Object cards(Map<String, String> p, String type) {
		JSONObject member = member(p);
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		List<JSONObject> mine = store.findAll("memberCards", "MemberID", member.optString("MemberID"));
		JSONArray list = new JSONArray();
		for (JSONObject card : mine) {
			if (type == null || type.equals(card.optString("CardType"))) {
				list.put(cardOut(card, count(mine, card.optString("CardType"))));
			}
		}
		return Replies.okList(list);
	}

	private Object companies(Map<String, String> p) {
		String areaId = s(p, "BusinessAreaID");
		JSONArray list = new JSONArray();
		for (JSONObject c : store.list("prepaymentCardCompanies")) {
			if (empty(areaId) || !c.has("BusinessAreaID") || areaId.equals(c.optString("BusinessAreaID"))) {
				JSONObject item = new JSONObject();
				Replies.put(item, "Name", c.optString("Name"));
				Replies.put(item, "Code", c.optString("Code"));
				list.put(item);
			}
		}
		return Replies.okList(list);
	}

	/**
	 * Binds a bank card (CardType 0: 12 to 19 digits, a bank of the list) or a prepaid card
	 * (CardType 2: a company of the list) to the member's wallet; answers the new card, quick pay
	 * not yet open.
	 */
	private Object bindCard(Map<String, String> p) {
		JSONObject member = member(p);
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		String type = s(p, "CardType");
		String number = s(p, "CardNumber");
		String name = s(p, "BankName");
		String code = s(p, "Code");
		JSONObject issuer;
		if (BANK_CARD.equals(type)) {
			if (!isBankCardNumber(number)) {
				return Replies.fail("请输入正确的银行卡号");
			}
			issuer = issuer("banks", code, name);
			if (issuer == null) {
				return Replies.fail("请选择开户行");
			}
		} else if (PREPAID_CARD.equals(type)) {
			if (empty(number)) {
				return Replies.fail("请输入会员卡号");
			}
			issuer = issuer("prepaymentCardCompanies", code, name);
			if (issuer == null) {
				return Replies.fail("请选择会员卡公司");
			}
		} else {
			return Replies.fail("卡类型错误");
		}
		String memberId = member.optString("MemberID");
		if (store.find("memberCards", "MemberID", memberId, "CardNumber", number) != null) {
			return Replies.fail("该卡已绑定");
		}
		JSONObject card = new JSONObject();
		Replies.put(card, "ID", store.nextId("C"));
		Replies.put(card, "MemberID", memberId);
		Replies.put(card, "CardNumber", number);
		Replies.put(card, "BankName", issuer.optString("Name"));
		Replies.put(card, "Code", issuer.optString("Code"));
		Replies.put(card, "CardType", type);
		Replies.put(card, "BankCardType", "1");
		Replies.put(card, "IsAuth", 0);
		Replies.put(card, "Holder", "");
		Replies.put(card, "Phone", "");
		store.add("memberCards", card);
		List<JSONObject> mine = store.findAll("memberCards", "MemberID", memberId);
		return Replies.ok(cardOut(card, count(mine, type)));
	}

	/** Removes the member's card whose key (ID or CardNumber) is value, with its authorisations. */
	private Object unbind(Map<String, String> p, String key, String value) {
		JSONObject member = member(p);
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		String memberId = member.optString("MemberID");
		JSONObject card = store.find("memberCards", "MemberID", memberId, key, value);
		if (empty(value) || card == null) {
			return Replies.fail("银行卡不存在");
		}
		store.remove("memberCards", card);
		for (JSONObject auth : store.findAll("cardAuths", "MemberID", memberId)) {
			if (auth.optString("bankCardNo").equals(card.optString("CardNumber"))) {
				store.remove("cardAuths", auth);
			}
		}
		return Replies.ok();
	}

	// ---- quick pay

	/** Sends the signing code for a card whose quick pay is not open to mobilePhone. */
	private Object sendSignCardSms(Map<String, String> p) {
		JSONObject card = memberCard(p, s(p, "CardNo"));
		if (card == null) {
			return Replies.fail("银行卡不存在");
		}
		if (card.optInt("IsAuth") == 1) {
			return Replies.fail("该卡已开通快捷支付");
		}
		String phone = s(p, "mobilePhone");
		if (!isPhone(phone)) {
			return Replies.fail("请输入正确的手机号");
		}
		store.issueCode(phone);
		return Replies.ok();
	}

	/** Opens quick pay on the card: the holder and the code sent to mobilePhone. */
	private Object signCard(Map<String, String> p) {
		JSONObject card = memberCard(p, s(p, "CardNo"));
		if (card == null) {
			return Replies.fail("银行卡不存在");
		}
		if (card.optInt("IsAuth") == 1) {
			return Replies.fail("该卡已开通快捷支付");
		}
		String phone = s(p, "mobilePhone");
		if (empty(s(p, "Holder"))) {
			return Replies.fail("请输入持卡人姓名");
		}
		if (!store.takeCode(phone, s(p, "VerfyCode"))) {
			return Replies.fail("验证码错误或已失效");
		}
		Replies.put(card, "IsAuth", 1);
		Replies.put(card, "Holder", s(p, "Holder"));
		Replies.put(card, "Phone", phone);
		return Replies.ok();
	}

	private Object unSignCard(Map<String, String> p) {
		JSONObject card = memberCard(p, s(p, "CardNo"));
		if (card == null) {
			return Replies.fail("银行卡不存在");
		}
		if (card.optInt("IsAuth") != 1) {
			return Replies.fail("该卡未开通快捷支付");
		}
		Replies.put(card, "IsAuth", 0);
		return Replies.ok();
	}

	// ---- the withdrawal card

	/**
	 * RequestParam: "Key=Value" pairs joined by "&amp;" (or "&amp; "), RSA-encrypted with the signin
	 * key. A bind needs no card on file (one on file: flag 36), a change needs the card's ID; a
	 * given Code must be the one sent to MobilePhone.
	 */
	private Object bindBankCard(Map<String, String> p, boolean change) {
		JSONObject member = member(p);
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		Map<String, String> f;
		try {
			f = bankFields(store.decrypt(s(p, "RequestParam")));
		} catch (Exception e) {
			return Replies.fail("用户当前的密钥不正确，请重新签到");
		}
		String memberId = member.optString("MemberID");
		JSONObject card = store.find("bankCards", "MemberID", memberId);
		if (!change && card != null) {
			JSONObject o = Replies.fail("您已绑定银行卡，请修改绑定卡");
			Replies.put(o, "flag", 36);
			return o;
		}
		if (change && (card == null || !card.optString("id").equals(f.get("ID")))) {
			return Replies.fail("银行卡不存在");
		}
		String number = f.get("CardNumber");
		String phone = f.get("MobilePhone");
		JSONObject bank = issuer("banks", f.get("BankCode"), "");
		if (!isBankCardNumber(number)) {
			return Replies.fail("请输入正确的银行卡号");
		} else if (bank == null) {
			return Replies.fail("请选择开户行");
		} else if (empty(f.get("CardHolder"))) {
			return Replies.fail("请输入持卡人姓名");
		} else if (!isPhone(phone)) {
			return Replies.fail("请输入正确的手机号");
		} else if (!f.get("IDs").matches("\\d{15}|\\d{17}[\\dXx]")) {
			return Replies.fail("请输入正确的身份证号");
		} else if (empty(f.get("Province")) || empty(f.get("City"))) {
			return Replies.fail("请选择开户地区");
		} else if (!empty(f.get("Code")) && !f.get("Code").equals(store.smsCode(phone))) {
			return Replies.fail("验证码错误或已失效");
		}
		if (card == null) {
			card = new JSONObject();
			Replies.put(card, "MemberID", memberId);
			Replies.put(card, "id", store.nextId("B"));
			Replies.put(card, "BussinessTypes", "");
			store.add("bankCards", card);
		}
		String netSite = f.containsKey("NetSite") ? f.get("NetSite") : f.get("FenHang") + f.get("ZhiHang");
		Replies.put(card, "cardHolder", f.get("CardHolder"));
		Replies.put(card, "mobilePhone", phone);
		Replies.put(card, "IDs", f.get("IDs").toUpperCase());
		Replies.put(card, "province", f.get("Province"));
		Replies.put(card, "city", f.get("City"));
		Replies.put(card, "fenHang", f.containsKey("NetSite") ? netSite : f.get("FenHang"));
		Replies.put(card, "zhiHang", f.containsKey("NetSite") ? "" : f.get("ZhiHang"));
		Replies.put(card, "bankName", bank.optString("Name"));
		Replies.put(card, "bankCard", number);
		Replies.put(card, "bankCode", bank.optString("Code"));
		Replies.put(card, "accountType", f.get("AccountType"));
		Replies.put(card, "status", "1");
		Replies.put(card, "NetSite", netSite);
		Replies.put(card, "togetherLineNumber", f.get("TogetherLineNumber"));
		Replies.put(card, "Status", "1001");
		Replies.put(card, "FailInfo", "");
		return Replies.ok();
	}

	/** The bank-card check's code to Phone (raw MsgCode reply). */
	private Object bankCardSms(Map<String, String> p) {
		if (member(p) == null) {
			return Replies.msgFail("会员不存在");
		}
		if (!isBankCardNumber(s(p, "CardNumber"))) {
			return Replies.msgFail("请输入正确的银行卡号");
		}
		String phone = s(p, "Phone");
		if (!isPhone(phone)) {
			return Replies.msgFail("请输入正确的手机号");
		}
		store.issueCode(phone);
		return Replies.msgOk(null);
	}

	/** The branches (BankName, TogetherLineNumber) of the bank in the province and city. */
	private Object branches(Map<String, String> p) {
		String bank = s(p, "BankName");
		JSONArray list = new JSONArray();
		for (JSONObject b : store.list("bankBranches")) {
			if (b.optString("Bank").equals(bank) && samePlace(b.optString("Province"), s(p, "Province"))
					&& samePlace(b.optString("City"), s(p, "City"))) {
				JSONObject item = new JSONObject();
				Replies.put(item, "BankName", b.optString("BankName"));
				Replies.put(item, "TogetherLineNumber", b.optString("TogetherLineNumber"));
				list.put(item);
			}
		}
		JSONObject o = Replies.msgOk(null);
		Replies.put(o, "List", list);
		return o;
	}

	// ---- the card server

	/**
	 * bindBankList: [{idCardName, idCardNo, mobilePhone, bankCardNo, businessType}]. Each card must
	 * be the member's (the withdrawal card or a wallet bank card) and its holder's data must match
	 * what the card holds (else retcode 010002); a given verificationCode must be the one sent to
	 * the entry's phone.
	 */
	private Object relateBankCards(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "userId"));
		if (member == null) {
			return Replies.cardFail("用户不存在");
		}
		String memberId = member.optString("MemberID");
		JSONArray list;
		try {
			list = new JSONArray(s(p, "bindBankList"));
		} catch (Exception e) {
			return Replies.cardFail("银行卡信息有误");
		}
		if (list.length() == 0) {
			return Replies.cardFail("请选择银行卡");
		}
		String code = s(p, "verificationCode");
		List<JSONObject> auths = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject e = list.optJSONObject(i);
			String number = e == null ? "" : e.optString("bankCardNo");
			JSONObject withdraw = store.find("bankCards", "MemberID", memberId, "bankCard", number);
			JSONObject wallet = store.find("memberCards", "MemberID", memberId, "CardNumber", number);
			if (withdraw == null && (wallet == null || !BANK_CARD.equals(wallet.optString("CardType")))) {
				return Replies.cardFail("银行卡未绑定");
			}
			boolean match;
			if (withdraw != null) {
				match = withdraw.optString("cardHolder").equals(e.optString("idCardName"))
						&& withdraw.optString("IDs").equalsIgnoreCase(e.optString("idCardNo"))
						&& withdraw.optString("mobilePhone").equals(e.optString("mobilePhone"));
			} else {
				match = empty(wallet.optString("Holder")) || wallet.optString("Holder").equals(e.optString("idCardName"));
			}
			if (!match) {
				return Replies.cardFail("010002", "持卡人信息与银行预留信息不一致，授权失败");
			}
			if (!empty(code) && !code.equals(store.smsCode(e.optString("mobilePhone")))) {
				return Replies.cardFail("验证码错误或已失效");
			}
			JSONObject auth = new JSONObject();
			Replies.put(auth, "MemberID", memberId);
			Replies.put(auth, "bankCardNo", number);
			Replies.put(auth, "businessType", e.optString("businessType", "01"));
			Replies.put(auth, "idCardName", e.optString("idCardName"));
			Replies.put(auth, "idCardNo", e.optString("idCardNo"));
			Replies.put(auth, "mobilePhone", e.optString("mobilePhone"));
			auths.add(auth);
		}
		for (JSONObject auth : auths) {
			for (JSONObject old : store.findAll("cardAuths", "MemberID", memberId)) {
				if (old.optString("bankCardNo").equals(auth.optString("bankCardNo"))
						&& old.optString("businessType").equals(auth.optString("businessType"))) {
					store.remove("cardAuths", old);
				}
			}
			store.add("cardAuths", auth);
		}
		setCreditFlag(memberId, "bindBankCardFlag");
		return Replies.cardOk(null);
	}

	/** Sets the 汇通卡 pay password: ffcbPayPassword, the MD5 of the 6 digits. */
	private Object setPaymentPassword(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "userId"));
		if (member == null) {
			return Replies.cardFail("用户不存在");
		}
		String passwd = s(p, "ffcbPayPassword");
		if (!passwd.matches("[0-9A-Fa-f]{32}")) {
			return Replies.cardFail("支付密码格式错误");
		}
		Replies.put(member, "CardPayPasswd", passwd.toUpperCase());
		setCreditFlag(member.optString("MemberID"), "setPasswordFlag");
		return Replies.cardOk(null);
	}

	/** Checks verificationCode against the last code sent to mobilePhone. */
	private Object verifySmsCode(Map<String, String> p) {
		String issued = store.smsCode(s(p, "mobilePhone"));
		if (empty(s(p, "verificationCode")) || !s(p, "verificationCode").equals(issued)) {
			return Replies.cardFail("验证码错误或已失效");
		}
		return Replies.cardOk(null);
	}

	// ---- shared pieces

	private JSONObject memberCard(Map<String, String> p, String number) {
		JSONObject member = member(p);
		return member == null || empty(number) ? null
				: store.find("memberCards", "MemberID", member.optString("MemberID"), "CardNumber", number);
	}

	/** The card as the clients read it (MemberCard, Card_Bag, the bank-card lists). */
	private JSONObject cardOut(JSONObject card, int count) {
		JSONObject o = new JSONObject();
		Replies.put(o, "ID", card.optString("ID"));
		Replies.put(o, "CardNumber", card.optString("CardNumber"));
		Replies.put(o, "BankNumber", card.optString("CardNumber"));
		Replies.put(o, "BankName", card.optString("BankName"));
		Replies.put(o, "CardType", card.optString("CardType"));
		Replies.put(o, "BankCardType", card.optString("BankCardType"));
		Replies.put(o, "IsAuth", card.optInt("IsAuth"));
		Replies.put(o, "CardCount", String.valueOf(count));
		JSONArray functions = new JSONArray();
		for (JSONObject auth : store.findAll("cardAuths", "MemberID", card.optString("MemberID"))) {
			if (auth.optString("bankCardNo").equals(card.optString("CardNumber"))) {
				functions.put(auth.optString("businessType"));
			}
		}
		Replies.put(o, "Function", functions);
		return o;
	}

	private static int count(List<JSONObject> cards, String type) {
		int n = 0;
		for (JSONObject c : cards) {
			if (c.optString("CardType").equals(type)) {
				n++;
			}
		}
		return n;
	}

	/** The bank or company of the list with that Code (or, without a code, that Name). */
	private JSONObject issuer(String list, String code, String name) {
		for (JSONObject o : store.list(list)) {
			if (!empty(code) ? o.optString("Code").equals(code) : !empty(name) && o.optString("Name").equals(name)) {
				return o;
			}
		}
		return null;
	}

	private void setCreditFlag(String memberId, String flag) {
		JSONObject credit = store.find("creditCards", "MemberID", memberId);
		if (credit != null) {
			Replies.put(credit, flag, "1");
		}
	}

	/** The bank card fields of "A=1&amp; B=2"; missing or "null" values read "". */
	private static Map<String, String> bankFields(String text) {
		Map<String, String> map = pairs(text);
		for (Map.Entry<String, String> e : map.entrySet()) {
			if ("null".equals(e.getValue())) {
				e.setValue("");
			}
		}
		for (String key : new String[] {"CardNumber", "CardHolder", "IDs", "MobilePhone", "Province", "City", "FenHang",
				"ZhiHang", "AccountType", "BankCode", "ID", "Code", "TogetherLineNumber"}) {
			if (!map.containsKey(key)) {
				map.put(key, "");
			}
		}
		return map;
	}

	private static boolean samePlace(String a, String b) {
		return !empty(a) && !empty(b) && (a.startsWith(b) || b.startsWith(a));
	}

	private static boolean isBankCardNumber(String s) {
		return s != null && s.matches("\\d{12,19}");
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}
}
