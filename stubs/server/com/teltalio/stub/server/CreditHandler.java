/*
 * Stand-in for the part of the app's backend server that serves the interest-free card (汇通卡/免息卡): cash, withdrawal, real-name:
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The card server's operations (/card/&lt;Op&gt;, userId = MemberID, upUserId = AccountID) and the
 * action-server requests of the card, cash and withdrawal screens.
 * <p>
 * Data: creditCards (one per MemberID: the card's flags and quotas), creditBills (the
 * unsettled bills: credit spent in the mall and cash taken from credit), creditProfits (the profit
 * shares of a promoter, MemberID: its promotion profit in every view), creditPayments (fees and
 * orders paid through the card server: status "1" unpaid, "4" paid), creditIdImages (uploaded ID photos), bankCards (the member's withdrawal card and its review
 * Status 1000 passed / 1001 under review / 1002 rejected), payoutAccounts (linked WeChat "1" and
 * Alipay "3" accounts), withdrawals, and the object creditSettings. Balances are the area
 * accounts' Credit (memberAreas), the balance the app shows; passwords are members' PayPasswd (wallet) and CardPayPasswd
 * (card); a paid mall payment marks the orders part's selfOrders paid.
 * <p>
 * Billing stays unpaid: WeChat, Alipay, fast pay and QR answers are orders waiting for payment; only
 * the test hook /stub/credit?op=paid marks one paid. Audits wait too: a real-name check stays
 * "01" (submitted) until /stub/credit?op=card sets authStatus.
 */
public class CreditHandler extends PartHandler {
	private final Random random = new Random();

	public CreditHandler(Store store) {
		super(store);
		// ---- card server
		on(StubServer.CARD, "card", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return cardQuery(p);
			}
		});
		on(StubServer.CARD, "MianXiQia", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return mianXiQia(p);
			}
		});
		on(StubServer.CARD, "Authentication_Generalization", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return generalization(p);
			}
		});
		on(StubServer.CARD, "Resuitls_Page", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return profits(p);
			}
		});
		on(StubServer.CARD, "getqueryunsettledbill", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return unsettledBills(p);
			}
		});
		on(StubServer.CARD, "Cash_Withdrawals", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return takeCash(p);
			}
		});
		on(StubServer.CARD, "Bpraise_For_The_Payment", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return pay(p, "like", s(p, "supportAmount"), null);
			}
		});
		on(StubServer.CARD, "queryRealnameFee", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject more = new JSONObject();
				Replies.put(more, "item", s(p, "item"));
				Replies.put(more, "itemFee", settings().optString("realNameFee"));
				return Replies.cardOk(more);
			}
		});
		on(StubServer.CARD, "Real_Name_Certification_Fee", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				if (money(s(p, "realNamePayAmount")).compareTo(money(settings().optString("realNameFee"))) != 0) {
					return Replies.cardFail("支付金额与实名认证费用不符");
				}
				return pay(p, "realname", s(p, "realNamePayAmount"), null);
			}
		});
		on(StubServer.CARD, "Real_Name_makeMallsOrder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				List<JSONObject> orders = selfOrders(s(p, "userId"), s(p, "ordersOrderNoList"));
				if (orders == null) {
					return Replies.cardFail("订单不存在或已支付");
				}
				return pay(p, "mall", s(p, "realPayAmount"), s(p, "ordersOrderNoList"));
			}
		});
		on(StubServer.CARD, "Open_An_Account", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return openAccount(p);
			}
		});
		on(StubServer.CARD, "Identity_Card_Image_Uploaded", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return uploadIdImage(p);
			}
		});
		on(StubServer.CARD, "Authentication_With_Real_Name", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return realName(p);
			}
		});
		on(StubServer.CARD, "treatyconfig_query_info", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return agreementPage(p);
			}
		});
		// ---- action server
		on(StubServer.DEAL, "querybindcard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return queryBindCard(p);
			}
		});
		on(StubServer.JOIN, "Querybankcard", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject card = bankCard(p);
				return card == null ? Replies.fail("未绑定银行卡") : Replies.ok(bankCardReply(card));
			}
		});
		on(StubServer.JOIN, "setcardbuss", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return setCardBusiness(p);
			}
		});
		on(StubServer.JOIN, "getdepositproductinfo", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return depositInfo(p);
			}
		});
		on(StubServer.JOIN, "AuthCodeConfig", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject alipay = settings().optJSONObject("alipay");
				JSONObject data = new JSONObject();
				Replies.put(data, "appid", alipay == null ? "" : alipay.optString("appid"));
				Replies.put(data, "authInfo", alipay == null ? "" : alipay.optString("authInfo") + "&target_id=" + s(p, "MemberID"));
				return Replies.msgOk(data);
			}
		});
		on(StubServer.JOIN, "Queryrelation", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject data = new JSONObject();
				Replies.put(data, "WX", accounts(s(p, "MemberID"), "1"));
				Replies.put(data, "AliPay", accounts(s(p, "MemberID"), "3"));
				return Replies.msgOk(data);
			}
		});
		on(StubServer.JOIN, "UnRelation", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject account = store.find("payoutAccounts", "MemberID", s(p, "MemberID"), "ThirdUserID", s(p, "ThirdUserID"));
				if (account == null || !account.optString("Source").equals(s(p, "source"))) {
					return Replies.msgFail("未找到该关联账号");
				}
				store.remove("payoutAccounts", account);
				return Replies.msgOk(null);
			}
		});
		on(StubServer.JOIN, "RelationSendSmscode", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject member = store.find("members", "MemberID", s(p, "MemberID"));
				if (member == null || !member.optString("MobilePhone").equals(s(p, "phone"))) {
					return Replies.msgFail("手机号与会员手机号不一致");
				}
				store.issueCode(s(p, "phone"));
				return Replies.msgOk(null);
			}
		});
		on(StubServer.JOIN, "BindRelation", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return bindRelation(p);
			}
		});
		on(StubServer.JOIN, "Withdrawals", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return withdraw(p);
			}
		});
		// Test hook: /stub/credit?op=card|bank|paid&MemberID=...&field=value...
		on(StubServer.STUB, "credit", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return hook(p);
			}
		});
	}

	// ---- the member's card

	private JSONObject settings() {
		return store.object("creditSettings");
	}

	/** The member's card record, made unopened on first use; null for an unknown member. */
	JSONObject card(String memberId) {
		if (store.find("members", "MemberID", memberId) == null) {
			return null;
		}
		JSONObject card = store.find("creditCards", "MemberID", memberId);
		if (card == null) {
			card = newCard(memberId);
			store.add("creditCards", card);
		}
		return card;
	}

	private JSONObject newCard(String memberId) {
		JSONObject c = new JSONObject();
		Replies.put(c, "MemberID", memberId);
		String[][] fields = {{"cardNo", ""}, {"cardLevel", "1"}, {"cardStatus", "03"}, {"creditScore", "0"},
				{"promotionRelationFlag", "0"}, {"authFlag", "0"}, {"authStatus", "00"}, {"realNamePayFlag", "0"},
				{"bindBankCardFlag", "0"}, {"setPasswordFlag", "0"}, {"openAccountFlag", "0"}, {"supportFlag", "0"},
				{"totalCreditQuota", "0.00"}, {"usedCreditQuota", "0.00"},
				{"thirdCreditQuota", "0.00"}, {"cashAccountQuota", "0.00"}, {"creditTakenOut", "0.00"}, {"depositAmount", "0.00"}};
		for (String[] f : fields) {
			Replies.put(c, f[0], f[1]);
		}
		Replies.put(c, "quotaRatio", settings().optString("quotaRatio"));
		Replies.put(c, "creditQuotaTakeOutRate", settings().optString("creditQuotaTakeOutRate"));
		return c;
	}

	private Object cardQuery(Map<String, String> p) {
		JSONObject card = card(s(p, "userId"));
		if (card == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		JSONObject more = new JSONObject();
		for (String k : new String[] {"promotionRelationFlag", "authFlag", "authStatus", "openAccountFlag", "realNamePayFlag",
				"bindBankCardFlag", "setPasswordFlag"}) {
			Replies.put(more, k, card.optString(k));
		}
		return Replies.cardOk(more);
	}

	/**
	 * The card home: the card, the counters of the members the member brought in (customers, and
	 * likes among them) and the three blocks of figures (profit, credit, cash).
	 */
	private Object mianXiQia(Map<String, String> p) {
		JSONObject card = card(s(p, "userId"));
		if (card == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		JSONObject member = store.find("members", "MemberID", card.optString("MemberID"));
		JSONObject more = new JSONObject();
		Replies.put(more, "userName", member.optString("Name"));
		for (String k : new String[] {"cardNo", "cardLevel", "cardStatus", "creditScore", "supportFlag"}) {
			Replies.put(more, k, card.optString(k));
		}
		Replies.put(more, "supportMineNum", String.valueOf(likes(member)));
		Replies.put(more, "myPromotionNum", String.valueOf(promotionMembers(member).size()));
		JSONObject profit = new JSONObject();
		List<JSONObject> profits = sortedProfits(card.optString("MemberID"));
		Replies.put(profit, "newestProfit", text(profits.isEmpty() ? BigDecimal.ZERO : money(profits.get(0).optString("backProfitAmount"))));
		Replies.put(profit, "totalProfit", text(sum(profits, "backProfitAmount")));
		Replies.put(more, "profitInfoBean", profit);

		BigDecimal total = money(card.optString("totalCreditQuota"));
		JSONObject credit = new JSONObject();
		Replies.put(credit, "totalCreditQuota", text(total));
		Replies.put(credit, "usedCreditQuota", text(money(card.optString("usedCreditQuota"))));
		Replies.put(credit, "leaveCreditQuota", text(leaveCredit(card)));
		Replies.put(credit, "payBackCreditQuota", text(sum(bills(card.optString("MemberID")), "tbfTransAmount")));
		Replies.put(credit, "thirdCreditQuota", text(money(card.optString("thirdCreditQuota"))));
		Replies.put(credit, "quotaRatio", card.optString("quotaRatio"));
		Replies.put(more, "creditQuotaBean", credit);

		JSONObject takeOut = new JSONObject();
		Replies.put(takeOut, "creditAccountTakeOutQuota", text(creditTakeOut(card)));
		Replies.put(takeOut, "cashAccountTakeOutQuota", text(money(card.optString("cashAccountQuota"))));
		Replies.put(takeOut, "depositAmount", text(money(card.optString("depositAmount"))));
		Replies.put(takeOut, "totalCreditQuota", text(total));
		Replies.put(takeOut, "creditQuotaTakeOutRate", card.optString("creditQuotaTakeOutRate"));
		Replies.put(more, "takeOutInfoBean", takeOut);
		return Replies.cardOk(more);
	}

	static BigDecimal leaveCredit(JSONObject card) {
		BigDecimal leave = money(card.optString("totalCreditQuota")).subtract(money(card.optString("usedCreditQuota")));
		return leave.signum() < 0 ? BigDecimal.ZERO : leave;
	}

	/**
	 * The credit that may still be taken out as cash: total × rate, less what was taken out before
	 * (creditTakenOut), and never more than the unused credit.
	 */
	static BigDecimal creditTakeOut(JSONObject card) {
		BigDecimal rate = money4(card.optString("creditQuotaTakeOutRate"));
		BigDecimal quota = money(card.optString("totalCreditQuota")).multiply(rate).setScale(2, RoundingMode.DOWN)
				.subtract(money(card.optString("creditTakenOut")));
		quota = quota.min(leaveCredit(card));
		return quota.signum() < 0 ? BigDecimal.ZERO.setScale(2) : quota;
	}

	/** The member was brought in by upUserId (the parent), which its registration recorded: marks the card as linked. */
	private Object generalization(Map<String, String> p) {
		JSONObject card = card(s(p, "userId"));
		JSONObject parentCard = card(s(p, "upUserId"));
		if (card == null || parentCard == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		Replies.put(card, "promotionRelationFlag", "1");
		return Replies.cardOk(null);
	}

	// ---- profit and bills

	private List<JSONObject> sortedProfits(String memberId) {
		return newestFirst(store.findAll("creditProfits", "MemberID", memberId), "transTime");
	}

	/** One month's profit shares, newest first, a page at a time; the month's and the total income. */
	private Object profits(Map<String, String> p) {
		String memberId = s(p, "userId");
		if (card(memberId) == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		String month;
		try {
			month = String.format("%04d-%02d", Integer.parseInt(s(p, "queryYear")), Integer.parseInt(s(p, "queryMonth")));
		} catch (NumberFormatException e) {
			return Replies.cardFail("查询月份不正确");
		}
		List<JSONObject> all = sortedProfits(memberId);
		List<JSONObject> inMonth = new ArrayList<JSONObject>();
		String type = s(p, "profitType");
		for (JSONObject o : all) {
			if (o.optString("transTime").startsWith(month) && (empty(type) || type.equals(o.optString("profitType")))) {
				inMonth.add(o);
			}
		}
		JSONObject more = new JSONObject();
		Replies.put(more, "totalInCome", text(sum(all, "backProfitAmount")));
		Replies.put(more, "thisMonthInCome", text(sum(inMonth, "backProfitAmount")));
		Replies.put(more, "totalcount", inMonth.size());
		Replies.put(more, "datalist", page(inMonth, p));
		return Replies.cardOk(more);
	}

	private List<JSONObject> bills(String memberId) {
		return newestFirst(store.findAll("creditBills", "MemberID", memberId), "tbfTransTime");
	}

	private Object unsettledBills(Map<String, String> p) {
		String memberId = s(p, "userId");
		if (card(memberId) == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		List<JSONObject> bills = bills(memberId);
		JSONObject more = new JSONObject();
		Replies.put(more, "billTotal", text(sum(bills, "tbfTransAmount")));
		Replies.put(more, "billNum", String.valueOf(bills.size()));
		Replies.put(more, "billNoRecodeNum", "0");
		Replies.put(more, "totalcount", String.valueOf(bills.size()));
		Replies.put(more, "datalist", page(bills, p));
		return Replies.cardOk(more);
	}

	private JSONObject addBill(JSONObject card, BigDecimal amount, String scene, String payMode) {
		Date now = new Date();
		JSONObject bill = new JSONObject();
		Replies.put(bill, "tbfId", store.nextId("B"));
		Replies.put(bill, "MemberID", card.optString("MemberID"));
		Replies.put(bill, "tbfUserId", card.optString("MemberID"));
		Replies.put(bill, "tbfUpUserId", "");
		Replies.put(bill, "tbfOrgId", "");
		Replies.put(bill, "tbfTransTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now));
		Replies.put(bill, "tbfTransTimeString", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(now));
		Replies.put(bill, "tbfTransAmount", text(amount));
		Replies.put(bill, "tbfChannelFee", "0.00");
		Replies.put(bill, "tbfOrgFee", "0.00");
		Replies.put(bill, "tbfPayMode", payMode);
		Replies.put(bill, "tbfConsumeScene", scene);
		Replies.put(bill, "tbfPayChannel", "5");
		Replies.put(bill, "ffcbCardNo", card.optString("cardNo"));
		return store.add("creditBills", bill);
	}

	// ---- cash from the card's quota

	/**
	 * Takes cash: first from the card's own cash account, the rest from the credit take-out quota
	 * (that part is spent credit and becomes an unsettled bill). More than both together is refused.
	 */
	private Object takeCash(Map<String, String> p) {
		JSONObject card = card(s(p, "userId"));
		if (card == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		if (!"1".equals(card.optString("openAccountFlag"))) {
			return Replies.cardFail("010003", "汇通卡尚未开通");
		}
		if (!"1".equals(card.optString("bindBankCardFlag"))) {
			return Replies.cardFail("010004", "请先绑定银行卡");
		}
		String check = checkCardPassword(card, s(p, "password"));
		if (check != null) {
			return Replies.cardFail("010005", check);
		}
		BigDecimal amount = money(s(p, "takeOutAmount"));
		if (amount.signum() <= 0) {
			return Replies.cardFail("提现金额不正确");
		}
		BigDecimal cash = money(card.optString("cashAccountQuota"));
		BigDecimal fromCash = amount.min(cash);
		BigDecimal fromCredit = amount.subtract(fromCash);
		if (fromCredit.compareTo(creditTakeOut(card)) > 0) {
			return Replies.cardFail("010006", "超过可提现金额");
		}
		Replies.put(card, "cashAccountQuota", text(cash.subtract(fromCash)));
		if (fromCredit.signum() > 0) {
			Replies.put(card, "usedCreditQuota", text(money(card.optString("usedCreditQuota")).add(fromCredit)));
			Replies.put(card, "creditTakenOut", text(money(card.optString("creditTakenOut")).add(fromCredit)));
			addBill(card, fromCredit, "现金提取", "2");
		}
		JSONObject more = new JSONObject();
		Replies.put(more, "takeOutAmount", text(amount));
		return Replies.cardOk(more);
	}

	private String checkCardPassword(JSONObject card, String md5) {
		JSONObject member = store.find("members", "MemberID", card.optString("MemberID"));
		if (empty(member.optString("CardPayPasswd"))) {
			return "未设置支付密码";
		}
		return md5.equalsIgnoreCase(member.optString("CardPayPasswd")) ? null : "支付密码错误";
	}

	// ---- payments through the card server: like fee, real-name fee, mall orders

	/**
	 * payType 0 pays in the app, 3 by a QR code; payChannel 0 WeChat, 1 Alipay, 3 fast pay,
	 * 4 balance, 5 the card's credit (mall only). Balance and card credit are paid at once
	 * (payStatus "4"); every other channel answers an order waiting for payment (payStatus "1")
	 * with its pay data.
	 */
	private Object pay(Map<String, String> p, String kind, String amountText, String orders) {
		JSONObject card = card(s(p, "userId"));
		if (card == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		BigDecimal amount = money(amountText);
		if (amount.signum() <= 0) {
			return Replies.cardFail("支付金额不正确");
		}
		String channel = s(p, "payChannel");
		String type = s(p, "payType");
		JSONObject payment = new JSONObject();
		String orderId = store.nextId("P");
		Replies.put(payment, "orderid", orderId);
		Replies.put(payment, "MemberID", card.optString("MemberID"));
		Replies.put(payment, "AccountID", s(p, "upUserId"));
		Replies.put(payment, "kind", kind);
		Replies.put(payment, "amount", text(amount));
		Replies.put(payment, "payType", type);
		Replies.put(payment, "payChannel", channel);
		Replies.put(payment, "ordersOrderNoList", orders == null ? "" : orders);
		Replies.put(payment, "status", "1");
		JSONObject more = new JSONObject();
		Replies.put(more, "orderid", orderId);
		if ("0".equals(type) && "4".equals(channel)) {
			JSONObject link = store.find("memberAreas", "AccountID", s(p, "upUserId"));
			JSONObject member = store.find("members", "MemberID", card.optString("MemberID"));
			if (link == null || !link.optString("MemberID").equals(card.optString("MemberID"))) {
				return Replies.cardFail("账户不存在");
			}
			if (empty(member.optString("PayPasswd")) || !s(p, "pwd").equalsIgnoreCase(member.optString("PayPasswd"))) {
				return Replies.cardFail("010005", "支付密码错误");
			}
			BigDecimal balance = money(link.optString("Credit"));
			if (balance.compareTo(amount) < 0) {
				return Replies.cardFail("余额不足");
			}
			Replies.put(link, "Credit", text(balance.subtract(amount)));
			paid(payment);
		} else if ("0".equals(type) && "5".equals(channel) && "mall".equals(kind)) {
			if (!"1".equals(card.optString("openAccountFlag"))) {
				return Replies.cardFail("010003", "汇通卡尚未开通");
			}
			String check = checkCardPassword(card, s(p, "pwd"));
			if (check != null) {
				return Replies.cardFail("010005", check);
			}
			if (leaveCredit(card).compareTo(amount) < 0) {
				return Replies.cardFail("汇通卡可用额度不足");
			}
			Replies.put(card, "usedCreditQuota", text(money(card.optString("usedCreditQuota")).add(amount)));
			addBill(card, amount, "官方商城消费", "1");
			// Card spending in the official mall earns business-area/third-party credit at 1:quotaRatio.
			BigDecimal third = amount.multiply(money4(card.optString("quotaRatio"))).setScale(2, RoundingMode.DOWN);
			Replies.put(card, "thirdCreditQuota", text(money(card.optString("thirdCreditQuota")).add(third)));
			paid(payment);
		} else if ("3".equals(type) && ("0".equals(channel) || "1".equals(channel))) {
			Replies.put(more, "paydata", ("0".equals(channel) ? "weixin://wxpay/bizpayurl?pr=" : "https://qr.alipay.com/") + orderId);
			Replies.put(more, "expressTime", settings().optString("expressTime"));
		} else if ("0".equals(type) && "0".equals(channel)) {
			JSONObject wx = new JSONObject();
			Replies.put(wx, "appId", settings().optString("wxAppId"));
			Replies.put(wx, "partnerId", "stub");
			Replies.put(wx, "prepayId", orderId);
			Replies.put(wx, "nonceStr", Long.toHexString(random.nextLong()));
			Replies.put(wx, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			Replies.put(wx, "package", "Sign=WXPay");
			Replies.put(wx, "sign", Crypto.md5(orderId));
			Replies.put(more, "paydata", wx);
		} else if ("0".equals(type) && "1".equals(channel)) {
			Replies.put(more, "paydata", "out_trade_no=" + orderId + "&total_amount=" + text(amount));
		} else if ("0".equals(type) && "3".equals(channel)) {
			Replies.put(more, "paydata", bankPay(orderId, text(amount)));
		} else {
			return Replies.cardFail("不支持的支付方式");
		}
		store.add("creditPayments", payment);
		Replies.put(more, "payStatus", payment.optString("status"));
		return Replies.cardOk(more);
	}

	/** A payment is paid: the like marks the card as supported (a like of its promoter), the real-name fee unlocks the check. */
	private void paid(JSONObject payment) {
		Replies.put(payment, "status", "4");
		JSONObject card = card(payment.optString("MemberID"));
		if ("like".equals(payment.optString("kind"))) {
			Replies.put(card, "supportFlag", "1");
		} else if ("realname".equals(payment.optString("kind"))) {
			Replies.put(card, "realNamePayFlag", "1");
		} else if ("mall".equals(payment.optString("kind"))) {
			List<JSONObject> orders = selfOrders(payment.optString("MemberID"), payment.optString("ordersOrderNoList"));
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
			for (JSONObject o : orders == null ? new ArrayList<JSONObject>() : orders) {
				Replies.put(o, "payStatus", "01");
				Replies.put(o, "payAmount", o.optString("orderAmount"));
				Replies.put(o, "payTime", now);
				Replies.put(o, "payMode", payment.optString("payChannel"));
			}
		}
	}

	/**
	 * The member's unpaid self-run orders (selfOrders) named by the list literal "['SO1','SO2']";
	 * null when the list is empty or names an order that is not the member's or not waiting for
	 * payment.
	 */
	private List<JSONObject> selfOrders(String memberId, String listText) {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		try {
			JSONArray nos = new JSONArray(listText);
			for (int i = 0; i < nos.length(); i++) {
				JSONObject o = store.find("selfOrders", "ordersOrderNo", nos.optString(i), "userId", memberId);
				if (o == null || !"00".equals(o.optString("orderStatus")) || !"00".equals(o.optString("payStatus"))) {
					return null;
				}
				orders.add(o);
			}
		} catch (Exception e) {
			return null;
		}
		return orders.isEmpty() ? null : orders;
	}

	// ---- opening the card: real-name check and account

	private Object uploadIdImage(Map<String, String> p) {
		JSONObject card = card(s(p, "userId"));
		if (card == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(s(p, "idCardPic"));
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0) {
			return Replies.cardFail("图片格式不正确");
		}
		if (image.length > settings().optInt("maxImageBytes", 1024 * 1024)) {
			return Replies.cardFail("图片过大");
		}
		JSONObject o = new JSONObject();
		String index = store.nextId("IMG");
		Replies.put(o, "imgIndex", index);
		Replies.put(o, "MemberID", card.optString("MemberID"));
		Replies.put(o, "size", image.length);
		store.add("creditIdImages", o);
		JSONObject more = new JSONObject();
		Replies.put(more, "imgIndex", index);
		return Replies.cardOk(more);
	}

	/**
	 * Submits the real-name check: the fee must be paid, the name given, the ID number valid and the
	 * three photos the member's own. An ID number another member's card already uses fails the check
	 * ("03"); otherwise it waits for the audit ("01").
	 */
	private Object realName(Map<String, String> p) {
		JSONObject card = card(s(p, "userId"));
		if (card == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		if (!"1".equals(card.optString("realNamePayFlag"))) {
			return Replies.cardFail("请先支付实名认证费用");
		}
		if ("02".equals(card.optString("authStatus"))) {
			return Replies.cardFail("实名认证已通过");
		}
		String name = s(p, "idCardName");
		String id = s(p, "idCardNo").toUpperCase(Locale.ROOT);
		if (empty(name)) {
			return Replies.cardFail("请输入姓名");
		}
		if (!validId(id)) {
			return Replies.cardFail("身份证号不正确");
		}
		for (String key : new String[] {"idCardPicIndex1", "idCardPicIndex2", "idCardPicIndex3"}) {
			if (store.find("creditIdImages", "imgIndex", s(p, key), "MemberID", card.optString("MemberID")) == null) {
				return Replies.cardFail("请上传3张身份证图片");
			}
		}
		String status = "01";
		for (JSONObject other : store.findAll("creditCards", "idCardNo", id)) {
			if (!other.optString("MemberID").equals(card.optString("MemberID"))) {
				status = "03";
			}
		}
		Replies.put(card, "authFlag", "1");
		Replies.put(card, "authStatus", status);
		if ("01".equals(status)) {
			Replies.put(card, "idCardName", name);
			Replies.put(card, "idCardNo", id);
		}
		JSONObject more = new JSONObject();
		Replies.put(more, "auditStatus", status);
		return Replies.cardOk(more);
	}

	/** The 18-digit resident ID with its check digit (or the old 15-digit form). */
	static boolean validId(String id) {
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		String checks = "10X98765432";
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return checks.charAt(sum % 11) == id.charAt(17);
	}

	/**
	 * Opens the card once the real-name check is submitted or passed, a bank card is bound and the
	 * pay password is set: issues the card number and the opening credit.
	 */
	private Object openAccount(Map<String, String> p) {
		JSONObject card = card(s(p, "userId"));
		if (card == null) {
			return Replies.cardFail("010001", "用户不存在");
		}
		if ("1".equals(card.optString("openAccountFlag"))) {
			return Replies.cardOk(null);
		}
		String auth = card.optString("authStatus");
		if (!"01".equals(auth) && !"02".equals(auth)) {
			return Replies.cardFail("010007", "03".equals(auth) ? "实名认证未通过" : "请先提交实名认证");
		}
		if (!"1".equals(card.optString("bindBankCardFlag"))) {
			return Replies.cardFail("010004", "请先绑定银行卡");
		}
		if (!"1".equals(card.optString("setPasswordFlag"))) {
			return Replies.cardFail("请先设置支付密码");
		}
		StringBuilder no = new StringBuilder(settings().optString("cardBin"));
		while (no.length() < 16) {
			no.append(random.nextInt(10));
		}
		Replies.put(card, "cardNo", no.toString());
		Replies.put(card, "cardStatus", "01");
		Replies.put(card, "openAccountFlag", "1");
		Replies.put(card, "totalCreditQuota", text(money(settings().optString("openCreditQuota"))));
		return Replies.cardOk(null);
	}

	/** The agreement page a treatyconfig_query entry links to (tcUrl "?tcId=..."). */
	private Object agreementPage(Map<String, String> p) {
		JSONObject treaty = store.find("treatyConfigs", "tcId", s(p, "tcId"));
		if (treaty == null) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + treaty.optString("tcTitle") + "</title></head><body><h3>"
				+ treaty.optString("tcTitle") + "</h3><p>" + treaty.optString("tcText") + "</p></body></html>";
	}

	// ---- bank card for withdrawals

	/** The member's withdrawal card; the member is MemberID (union requests) or userId (querybindcard). */
	private JSONObject bankCard(Map<String, String> p) {
		return store.find("bankCards", "MemberID", empty(s(p, "MemberID")) ? s(p, "userId") : s(p, "MemberID"));
	}

	private JSONObject bankCardReply(JSONObject card) {
		JSONObject o = new JSONObject();
		for (String k : new String[] {"id", "cardHolder", "mobilePhone", "IDs", "province", "city", "zhiHang", "fenHang",
				"bankName", "bankCard", "bankCode", "accountType", "status", "NetSite", "togetherLineNumber"}) {
			Replies.put(o, k, card.optString(k));
		}
		return o;
	}

	/** Data.Status: 1000 passed, 1001 under review, 1002 rejected (FailInfo the reason), 9999 none. */
	private Object queryBindCard(Map<String, String> p) {
		JSONObject card = bankCard(p);
		JSONObject data = new JSONObject();
		Replies.put(data, "Status", card == null ? "9999" : card.optString("Status"));
		Replies.put(data, "FailInfo", card == null ? "未提交银行卡" : card.optString("FailInfo"));
		return Replies.msgOk(data);
	}

	/** BussinessTypes: "1" wallet withdrawals, "2" the card's business, or both. */
	private Object setCardBusiness(Map<String, String> p) {
		String types = s(p, "BussinessTypes");
		if (!types.matches("1|2|1,2")) {
			return Replies.fail("请选择银行卡用途");
		}
		JSONObject card = bankCard(p);
		if (card == null || (!empty(s(p, "CardNumber")) && !s(p, "CardNumber").equals(card.optString("bankCard")))) {
			return Replies.fail("请先添加银行卡");
		}
		Replies.put(card, "BussinessTypes", types);
		return Replies.ok();
	}

	// ---- withdrawals of the wallet balance

	private JSONArray accounts(String memberId, String source) {
		JSONArray list = new JSONArray();
		for (JSONObject a : store.findAll("payoutAccounts", "MemberID", memberId)) {
			if (a.optString("Source").equals(source)) {
				JSONObject item = Store.copy(a);
				Replies.put(item, "HeadImage", store.url(a.optString("HeadImage")));
				list.put(item);
			}
		}
		return list;
	}

	private JSONObject withdrawRule() {
		JSONObject rule = settings().optJSONObject("withdraw");
		return rule == null ? new JSONObject() : rule;
	}

	private Object depositInfo(Map<String, String> p) {
		JSONObject link = store.find("memberAreas", "AccountID", s(p, "AccountID"));
		if (link == null) {
			return Replies.msgFail("账户不存在");
		}
		JSONObject rule = withdrawRule();
		Calendar settle = Calendar.getInstance();
		settle.add(Calendar.DAY_OF_MONTH, rule.optInt("SettleDays", 1));
		JSONObject data = new JSONObject();
		Replies.put(data, "SettleTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(settle.getTime()));
		Replies.put(data, "MinFree", rule.optString("MinFree"));
		Replies.put(data, "DepositAbleMoney", text(money(link.optString("Credit"))));
		JSONObject rate = new JSONObject();
		for (String k : new String[] {"RT", "R", "C", "F", "I", "SCP", "CCP"}) {
			Replies.put(rate, k, rule.optString(k));
		}
		Replies.put(data, "RateInfo", rate);
		JSONObject channels = new JSONObject();
		Replies.put(channels, "0", accounts(link.optString("MemberID"), "1"));
		Replies.put(channels, "1", accounts(link.optString("MemberID"), "3"));
		JSONObject bank = store.find("bankCards", "MemberID", link.optString("MemberID"));
		if (bank != null && "1000".equals(bank.optString("Status"))) {
			JSONObject b = new JSONObject();
			Replies.put(b, "ID", bank.optString("id"));
			Replies.put(b, "BankName", bank.optString("bankName"));
			Replies.put(b, "BankUser", bank.optString("cardHolder"));
			Replies.put(b, "BankNumber", bank.optString("bankCard"));
			Replies.put(b, "Province", bank.optString("province"));
			Replies.put(b, "City", bank.optString("city"));
			Replies.put(b, "Status", bank.optString("Status"));
			Replies.put(channels, "7", b);
		}
		Replies.put(data, "Channels", channels);
		return Replies.msgOk(data);
	}

	/**
	 * The withdrawal fee by rate type: 1 the rate R of the amount, 2 the fixed fee F, 3 the rate capped
	 * at C. An amount of at least MinFree (when set) is free, as the screens tell the member.
	 */
	public static BigDecimal withdrawFee(JSONObject rule, BigDecimal amount) {
		BigDecimal minFree = money(rule.optString("MinFree"));
		if (minFree.signum() > 0 && amount.compareTo(minFree) >= 0) {
			return BigDecimal.ZERO.setScale(2);
		}
		BigDecimal rate = money4(rule.optString("R"));
		String type = rule.optString("RT");
		BigDecimal fee;
		if ("2".equals(type)) {
			fee = money(rule.optString("F"));
		} else if ("3".equals(type)) {
			fee = amount.multiply(rate).min(money(rule.optString("C")));
		} else {
			fee = amount.multiply(rate);
		}
		return fee.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * RequestParam (RSA with the signin key): Passwd (MD5 of the pay password), Money, ThirdUserID,
	 * WithdrawalType 1 bank card, 2 Alipay, 3 WeChat. The balance goes down by the amount and the fee.
	 */
	private Object withdraw(Map<String, String> p) {
		JSONObject link = store.find("memberAreas", "AccountID", s(p, "AccountID"));
		if (link == null) {
			return Replies.fail("账户不存在");
		}
		JSONObject member = store.find("members", "MemberID", link.optString("MemberID"));
		Map<String, String> req;
		try {
			req = pairs(store.decrypt(s(p, "RequestParam")));
		} catch (Exception e) {
			return Replies.fail("用户当前的密钥不正确，请重新签到");
		}
		if (empty(member.optString("PayPasswd")) || !member.optString("PayPasswd").equalsIgnoreCase(req.get("Passwd"))) {
			return Replies.fail("支付密码错误");
		}
		BigDecimal amount = money(req.get("Money"));
		if (amount.signum() <= 0) {
			return Replies.fail("提现金额不正确");
		}
		String type = req.get("WithdrawalType");
		String cardNumber = "";
		String name = "";
		if ("1".equals(type)) {
			JSONObject bank = store.find("bankCards", "MemberID", member.optString("MemberID"));
			if (bank == null || !"1000".equals(bank.optString("Status"))) {
				return Replies.fail("请先绑定审核通过的银行卡");
			}
			cardNumber = bank.optString("bankCard");
			name = bank.optString("cardHolder");
		} else if ("2".equals(type) || "3".equals(type)) {
			JSONObject account = store.find("payoutAccounts", "MemberID", member.optString("MemberID"), "ThirdUserID", req.get("ThirdUserID"));
			if (account == null || !account.optString("Source").equals("2".equals(type) ? "3" : "1")) {
				return Replies.fail("请先关联提现账号");
			}
			name = account.optString("Name");
		} else {
			return Replies.fail("提现方式不正确");
		}
		BigDecimal fee = withdrawFee(withdrawRule(), amount);
		BigDecimal balance = money(link.optString("Credit"));
		if (balance.compareTo(amount.add(fee)) < 0) {
			return Replies.fail("余额不足（含手续费" + text(fee) + "元）");
		}
		Replies.put(link, "Credit", text(balance.subtract(amount).subtract(fee)));
		JSONObject w = new JSONObject();
		Replies.put(w, "orderID", store.nextId("W"));
		Replies.put(w, "money", text(amount));
		Replies.put(w, "fee", text(fee));
		Replies.put(w, "cardNumber", cardNumber);
		Replies.put(w, "Name", name);
		Replies.put(w, "withdrawalType", type);
		Replies.put(w, "paymentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		JSONObject record = Store.copy(w);
		Replies.put(record, "AccountID", link.optString("AccountID"));
		store.add("withdrawals", record);
		JSONObject reply = Replies.ok(w);
		Replies.put(reply, "errorMessage", "提现申请已提交");
		return reply;
	}

	/** Links the account an Alipay/WeChat authorisation names, after the SMS code sent to the member. */
	private Object bindRelation(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "MemberID"));
		if (member == null) {
			return Replies.msgFail("会员不存在");
		}
		String code = store.smsCode(s(p, "phone"));
		if (code == null || !code.equals(s(p, "phonecode")) || !s(p, "phone").equals(member.optString("MobilePhone"))) {
			return Replies.msgFail("验证码错误或已失效");
		}
		String source = s(p, "source");
		String auth = s(p, "Authcode");
		if (!("1".equals(source) || "3".equals(source)) || empty(auth)) {
			return Replies.msgFail("授权信息不正确");
		}
		store.smsCodes.remove(s(p, "phone"));
		String thirdUserId = ("1".equals(source) ? "wx_" : "ali_") + Crypto.md5(auth).substring(0, 12).toLowerCase(Locale.ROOT);
		if (store.find("payoutAccounts", "MemberID", member.optString("MemberID"), "ThirdUserID", thirdUserId) != null) {
			return Replies.msgFail("该账号已关联");
		}
		JSONObject a = new JSONObject();
		Replies.put(a, "ID", store.nextId("R"));
		Replies.put(a, "MemberID", member.optString("MemberID"));
		Replies.put(a, "UserID", member.optString("MemberID"));
		Replies.put(a, "Source", source);
		Replies.put(a, "ThirdID", s(p, "appid"));
		Replies.put(a, "ThirdUserID", thirdUserId);
		Replies.put(a, "Name", ("1".equals(source) ? "微信用户" : "支付宝用户") + thirdUserId.substring(thirdUserId.length() - 4));
		Replies.put(a, "HeadImage", "");
		Replies.put(a, "State", "1");
		Replies.put(a, "EntryTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		store.add("payoutAccounts", a);
		return Replies.msgOk(null);
	}

	// ---- test hook

	/**
	 * op=card: sets the given fields of MemberID's card (reset=1 makes it unopened first);
	 * op=bank: sets fields of MemberID's bank card; op=paid: marks the payment orderid paid (or the
	 * newest unpaid one of MemberID) and answers its orderid.
	 */
	private Object hook(Map<String, String> p) {
		String op = s(p, "op");
		String memberId = s(p, "MemberID");
		JSONObject target;
		if ("paid".equals(op)) {
			JSONObject payment = null;
			for (JSONObject o : store.list("creditPayments")) {
				if ("1".equals(o.optString("status")) && (o.optString("orderid").equals(s(p, "orderid"))
						|| (empty(s(p, "orderid")) && o.optString("MemberID").equals(memberId)))) {
					payment = o;
				}
			}
			if (payment == null) {
				return "none";
			}
			paid(payment);
			return payment.optString("orderid");
		} else if ("card".equals(op)) {
			target = card(memberId);
			if (target != null && "1".equals(s(p, "reset"))) {
				store.remove("creditCards", target);
				target = card(memberId);
			}
		} else if ("bank".equals(op)) {
			target = store.find("bankCards", "MemberID", memberId);
		} else {
			return null;
		}
		if (target == null) {
			return "none";
		}
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equalsIgnoreCase("op") && !e.getKey().equalsIgnoreCase("reset") && !e.getKey().equalsIgnoreCase("MemberID")) {
				Replies.put(target, e.getKey(), e.getValue());
			}
		}
		return "ok";
	}

	// ---- small helpers

	private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
		int size = Math.max(1, num(s(p, "pagesize"), 10));
		int pageNo = Math.max(1, num(s(p, "destpage"), 1));
		JSONArray out = new JSONArray();
		for (int i = (pageNo - 1) * size; i < list.size() && i < pageNo * size; i++) {
			out.put(list.get(i));
		}
		return out;
	}

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (Exception e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	private static BigDecimal money4(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	static String text(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal sum(List<JSONObject> list, String key) {
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		for (JSONObject o : list) {
			total = total.add(money(o.optString(key)));
		}
		return total;
	}
}
