/*
 * Stand-in for the part of the app's backend server that serves the profile, sharing, promotion, flows, recharge, fixed pay:
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's own data and money records: profile edits (Updateuserinfo, the head photo upload
 * updateuserheadphoto), the pay password check CHECKPWD, the promotion link text (getpromotioninfo),
 * the promotion timeline (card Cash_GeneraLizaTion) and like rewards (card Bravo), the account's
 * flows (getOrderFlowList), monthly bill (getorders) and credit records (Getcreditrecorders),
 * points to digital assets (card shuzihuobi, shuzihuobi_bili, IcoinRecharge) and the digital
 * assets page (dburl /db/numberassets.html with its order and pay calls), face-to-face pay
 * (getOrder, payOrder) and the red-stripe mall (getpplatformproductlist, getproductredlist).
 * <p>
 * Data (seed.json): promotionInfo (object: Img, MemberPromotionTitle, MemberPromotionContent),
 * supportConfigs (like rewards: scAmount, scBackTarget, supportRewarConfigBeanList), fixPayOrders
 * (OrderID, CustomerID, CustommerName, DueMoney, PaidMoney, OrderTime, Status "1" unpaid / "4"
 * paid), digitalAssets (object: dccKey, dccValue = assets per point), redProducts (PID of the mall
 * part's products sold on red stripe, BusinessAreaID) and redPlans (PID, PlanID, Day, Money).
 * Written here: pointsExchanges, assetOrders (the digital assets page's purchases), and on
 * memberAreas the digital asset balance Assets.
 * <p>
 * The account's money records are read from what every part holds: recharge orders and mall
 * orders (orders part), transfers (orders part, when it keeps them: OID, AccountID, InAccountID,
 * Money, EntryTime), withdrawals (credit part), and here face-to-face payments and points
 * exchanges. The wallet balance is the area account's Credit, the points its SoloCredit.
 * <p>
 * Face-to-face pay is billing: payOrder checks the password, coupons and balance and answers
 * unpaid, keeping the payment it asked for; only the test hook /stub/fixpaypaid?OrderID= settles
 * it (balance and coupons used, points returned at the area's SoloCreditPercent per yuan).
 */
public class ProfileHandler extends PartHandler {
	/** Flow types of getOrderFlowList and credit record query types. */
	static final int FLOW_IN = 1;
	static final int FLOW_OUT = 3;
	/** Money types: wallet balance and points. */
	static final int MONEY_BALANCE = 2;
	static final int MONEY_POINTS = 4;
	/** Bill states (OrderLogActivity): processing, failed or cancelled, done. */
	static final int STATE_PROCESSING = 2;
	static final int STATE_FAILED = 7;
	static final int STATE_OK = 4;

	public ProfileHandler(Store store) {
		super(store);
		on(StubServer.JOIN, "Updateuserinfo", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return updateUserInfo(p);
			}
		});
		on(StubServer.JOIN, "updateuserheadphoto", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return updateHeadPhoto(p);
			}
		});
		on(StubServer.JOIN, "CHECKPWD", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				String error = checkPayPassword(accountOf(p), s(p, "Pwd"));
				return error == null ? Replies.ok() : Replies.fail(error);
			}
		});
		on(StubServer.JOIN, "getpromotioninfo", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return promotionInfo(p);
			}
		});
		on(StubServer.CARD, "Cash_GeneraLizaTion", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return generalization(p);
			}
		});
		on(StubServer.CARD, "Bravo", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject more = new JSONObject();
				Replies.put(more, "supportConfigBeanList", new JSONArray(store.list("supportConfigs")));
				return Replies.cardOk(more);
			}
		});
		on(StubServer.JOIN, "getOrderFlowList", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return flows(p);
			}
		});
		on(StubServer.JOIN, "getorders", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return bills(p);
			}
		});
		on(StubServer.JOIN, "Getcreditrecorders", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return creditRecords(p);
			}
		});
		on(StubServer.CARD, "shuzihuobi", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject account = store.find("memberAreas", "AccountID", s(p, "upUserId"));
				if (account == null) {
					return Replies.cardFail("账户不存在");
				}
				JSONObject more = new JSONObject();
				Replies.put(more, "assetsBalance", money(d(account.optString("Assets"))));
				return Replies.cardOk(more);
			}
		});
		on(StubServer.CARD, "shuzihuobi_bili", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject config = store.object("digitalAssets");
				JSONArray list = new JSONArray();
				if (config.optString("dccKey").equals(s(p, "dccKey"))) {
					list.put(Store.copy(config));
				}
				JSONObject more = new JSONObject();
				Replies.put(more, "datalist", list);
				return Replies.cardOk(more);
			}
		});
		on(StubServer.JOIN, "IcoinRecharge", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return exchangePoints(p);
			}
		});
		page("/db/numberassets.html", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return assetsPage(p);
			}
		});
		page("/db/order", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return assetOrder(p);
			}
		});
		page("/db/pay", new Handler() {
			public Object handle(String path, Map<String, String> p) throws Exception {
				return payAssetOrder(p);
			}
		});
		on(StubServer.JOIN, "getOrder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject order = store.find("fixPayOrders", "OrderID", s(p, "orderId"));
				if (order == null) {
					return Replies.fail("订单不存在");
				}
				JSONObject data = Store.copy(order);
				data.remove("Payment");
				return Replies.ok(data);
			}
		});
		on(StubServer.JOIN, "payOrder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return payFixOrder(p);
			}
		});
		on(StubServer.MALL, "getpplatformproductlist", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return redProducts(p);
			}
		});
		on(StubServer.MALL, "getproductredlist", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				if (store.find("redProducts", "PID", s(p, "PID")) == null) {
					return Replies.mallFail("该商品不是红条商品");
				}
				JSONArray plans = new JSONArray();
				for (JSONObject plan : store.findAll("redPlans", "PID", s(p, "PID"))) {
					JSONObject o = Store.copy(plan);
					Replies.put(o, "Status", "1");
					plans.put(o);
				}
				return Replies.mallList(plans);
			}
		});
		// Test hook: /stub/fixpaypaid?OrderID=... settles the payment payOrder asked for.
		on(StubServer.STUB, "fixpaypaid", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return settleFixOrder(s(p, "OrderID")) ? "ok" : "no";
			}
		});
	}

	// ---- profile

	private Object updateUserInfo(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "MemberID"));
		if (member == null) {
			return Replies.fail("会员不存在");
		}
		String name = s(p, "Name");
		if (empty(name)) {
			return Replies.fail("昵称不能为空");
		}
		String sex = s(p, "Sex");
		if (!"0".equals(sex) && !"1".equals(sex)) {
			return Replies.fail("性别不正确");
		}
		Replies.put(member, "Name", name);
		Replies.put(member, "Sex", sex);
		if (!empty(s(p, "IDs"))) {
			Replies.put(member, "IDs", s(p, "IDs"));
		}
		if (!empty(s(p, "Birthday"))) {
			Replies.put(member, "Birthday", s(p, "Birthday"));
		}
		return Replies.ok();
	}

	/**
	 * The PNG in the file part "data" becomes the member's HeadPhoto, kept and served at its URL;
	 * answered in the upload reply's own shape (flag "0000").
	 */
	private Object updateHeadPhoto(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "MemberID"));
		byte[] photo = Params.file(p, "data");
		JSONObject o = new JSONObject();
		if (member == null || photo == null || photo.length == 0) {
			Replies.put(o, "flag", "9999");
			Replies.put(o, "errorMessage", member == null ? "会员不存在" : "没有收到图片");
			return o;
		}
		String url = "/upload/head/" + member.optString("MemberID") + "_" + store.nextId("") + ".png";
		store.files.put(url, photo);
		Replies.put(member, "HeadPhoto", url);
		Replies.put(o, "flag", "0000");
		Replies.put(o, "errorMessage", "");
		Replies.put(o, "data", store.url(url));
		return o;
	}

	/** The promotion link's title, text and picture for sharing (PromotionID = the member's). */
	private Object promotionInfo(Map<String, String> p) {
		if (store.find("members", "PromotionID", s(p, "PromotionID")) == null) {
			return Replies.fail("推广人不存在");
		}
		JSONObject config = store.object("promotionInfo");
		JSONObject info = new JSONObject();
		Replies.put(info, "MemberPromotionTitle", config.optString("MemberPromotionTitle"));
		Replies.put(info, "MemberPromotionContent", config.optString("MemberPromotionContent"));
		JSONObject data = new JSONObject();
		Replies.put(data, "Img", store.url(config.optString("Img")));
		Replies.put(data, "Info", info);
		return Replies.ok(data);
	}

	// ---- promotion timeline

	/**
	 * The members this one brought in (promotionMembers), newest first, each with whether it liked
	 * and the profit it brought; the counts and the member's promotion profit.
	 */
	private Object generalization(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "userId"));
		JSONObject account = store.find("memberAreas", "AccountID", s(p, "upUserId"));
		if (member == null || account == null) {
			return Replies.cardFail("用户不存在");
		}
		String memberId = member.optString("MemberID");
		List<JSONObject> invitees = new ArrayList<JSONObject>();
		for (JSONObject pm : promotionMembers(member)) {
			invitees.add(invitee(memberId, pm.optString("MobilePhone"), pm.optString("Name"), pm.optString("EntryTime")));
		}
		newestFirst(invitees, "time");
		JSONArray list = new JSONArray();
		for (JSONObject o : invitees) {
			o.remove("time");
			list.put(o);
		}
		JSONObject more = new JSONObject();
		Replies.put(more, "myPromotionNum", String.valueOf(invitees.size()));
		Replies.put(more, "supportMineNum", String.valueOf(likes(member)));
		Replies.put(more, "myProfit", money(promotionProfit(memberId)));
		Replies.put(more, "oneLevelBeanList", list);
		return Replies.cardOk(more);
	}

	private JSONObject invitee(String memberId, String phone, String name, String time) {
		JSONObject m = empty(phone) ? null : store.find("members", "MobilePhone", phone);
		double profit = 0;
		for (JSONObject r : store.findAll("creditProfits", "transUserMobilePhone", phone)) {
			if (r.optString("MemberID").equals(memberId)) {
				profit += d(r.optString("backProfitAmount"));
			}
		}
		JSONObject o = new JSONObject();
		Replies.put(o, "oneUserId", m == null ? "" : m.optString("MemberID"));
		Replies.put(o, "oneUserName", name);
		Replies.put(o, "oneUserHeadPic", m == null ? "" : store.url(m.optString("HeadPhoto")));
		Replies.put(o, "oneUserMobilePhone", phone);
		Replies.put(o, "oneUserSupportStatus", liked(phone) ? "1" : "0");
		Replies.put(o, "profitToMe", money(profit));
		Replies.put(o, "promotionTime", time.length() >= 10 ? time.substring(0, 10) : time);
		Replies.put(o, "time", time);
		return o;
	}

	// ---- the account's money records

	/** One money record of an account, from whichever part holds it. */
	static class Entry {
		String id;
		String orderId;
		String name;
		/** yyyy-MM-dd HH:mm:ss */
		String time;
		int flowType;
		int moneyType;
		double money;
		double fee;
		int state;
		/** True when the money has moved (the record belongs in flows and credit records). */
		boolean moved;
	}

	/** Every record of the account, newest first. */
	List<Entry> ledger(String accountId) {
		List<Entry> all = new ArrayList<Entry>();
		for (JSONObject o : store.findAll("rechargeOrders", "AccountID", accountId)) {
			String st = o.optString("Status");
			all.add(entry(o.optString("OID"), o.optString("OID"), "钱包充值", o.optString("EntryTime"), FLOW_IN, MONEY_BALANCE,
					d(o.optString("Money")), "1".equals(st) ? STATE_OK : "0".equals(st) ? STATE_PROCESSING : STATE_FAILED));
		}
		for (JSONObject o : store.findAll("mallOrders", "AccountID", accountId)) {
			String st = o.optString("Status");
			if ("-1".equals(st)) {
				continue;
			}
			boolean paid = "3".equals(st) || "4".equals(st) || "5".equals(st) || "8".equals(st);
			double points = d(o.optString("PayedSoloCredit"));
			double pay = Math.max(0, d(o.optString("Price")) + d(o.optString("ExpressMoney")) - points);
			String time = o.optString("PayTime", o.optString("EntryTime"));
			all.add(entry(o.optString("OrderID"), o.optString("OrderID"), "商城购物-" + o.optString("CustomerName"), time, FLOW_OUT,
					MONEY_BALANCE, pay, paid ? STATE_OK : "1".equals(st) ? STATE_PROCESSING : STATE_FAILED));
			if (paid && points > 0) {
				all.add(entry(o.optString("OrderID") + "P", o.optString("OrderID"), "商城积分抵扣", time, FLOW_OUT, MONEY_POINTS, points,
						STATE_OK));
			}
		}
		for (JSONObject o : store.findAll("withdrawals", "AccountID", accountId)) {
			Entry e = entry(o.optString("orderID"), o.optString("orderID"), "提现", o.optString("paymentDate"), FLOW_OUT,
					MONEY_BALANCE, d(o.optString("money")) + d(o.optString("fee")), STATE_PROCESSING);
			e.fee = d(o.optString("fee"));
			e.moved = true;
			all.add(e);
		}
		for (JSONObject o : store.list("transfers")) {
			if (accountId.equals(o.optString("AccountID"))) {
				all.add(entry(o.optString("OID"), o.optString("OID"), "转账", o.optString("EntryTime"), FLOW_OUT, MONEY_BALANCE,
						d(o.optString("Money")), STATE_OK));
			} else if (accountId.equals(o.optString("InAccountID"))) {
				all.add(entry(o.optString("OID") + "I", o.optString("OID"), "收到转账", o.optString("EntryTime"), FLOW_IN,
						MONEY_BALANCE, d(o.optString("Money")), STATE_OK));
			}
		}
		for (JSONObject o : store.list("fixPayOrders")) {
			JSONObject pay = o.optJSONObject("Payment");
			if (pay == null || !accountId.equals(pay.optString("AccountID"))) {
				continue;
			}
			boolean paid = "4".equals(o.optString("Status"));
			String time = pay.optString("PayTime", pay.optString("EntryTime"));
			all.add(entry(o.optString("OrderID"), o.optString("OrderID"), "当面付-" + o.optString("CustommerName"), time, FLOW_OUT,
					MONEY_BALANCE, d(pay.optString("PayMoney")), paid ? STATE_OK : STATE_PROCESSING));
			if (paid && d(pay.optString("Points")) > 0) {
				all.add(entry(o.optString("OrderID") + "P", o.optString("OrderID"), "消费返积分", time, FLOW_IN, MONEY_POINTS,
						d(pay.optString("Points")), STATE_OK));
			}
		}
		for (JSONObject o : store.findAll("pointsExchanges", "AccountID", accountId)) {
			all.add(entry(o.optString("ID"), o.optString("ID"), "积分兑换数字资产", o.optString("EntryTime"), FLOW_OUT, MONEY_POINTS,
					d(o.optString("Points")), STATE_OK));
		}
		Collections.sort(all, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				int c = b.time.compareTo(a.time);
				return c != 0 ? c : b.id.compareTo(a.id);
			}
		});
		return all;
	}

	private static Entry entry(String id, String orderId, String name, String time, int flowType, int moneyType, double money,
			int state) {
		Entry e = new Entry();
		e.id = id;
		e.orderId = orderId;
		e.name = name;
		e.time = time == null ? "" : time;
		e.flowType = flowType;
		e.moneyType = moneyType;
		e.money = money;
		e.state = state;
		e.moved = state == STATE_OK;
		return e;
	}

	/** The moved records of a flow type (0 all, 1 in, 3 out), one page: data {list, total}. */
	private Object flows(Map<String, String> p) {
		if (store.find("memberAreas", "AccountID", s(p, "AccountID")) == null) {
			return Replies.fail("请先登录");
		}
		List<Entry> matched = filterFlows(ledger(s(p, "AccountID")), num(s(p, "flowType")));
		int count = Math.max(1, num(s(p, "count")));
		int page = Math.max(1, num(s(p, "page")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i < matched.size() && i < page * count; i++) {
			Entry e = matched.get(i);
			JSONObject o = new JSONObject();
			Replies.put(o, "flowId", e.id);
			Replies.put(o, "orderId", e.orderId);
			Replies.put(o, "flowName", e.name);
			Replies.put(o, "flowtime", e.time);
			Replies.put(o, "flowType", e.flowType);
			Replies.put(o, "MoneyType", e.moneyType);
			Replies.put(o, "money", money(e.money));
			list.put(o);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "list", list);
		Replies.put(data, "total", matched.size());
		return Replies.ok(data);
	}

	/** Flow type 1 keeps income, 3 keeps spending, anything else keeps all; only moved money counts. */
	static List<Entry> filterFlows(List<Entry> ledger, int flowType) {
		List<Entry> matched = new ArrayList<Entry>();
		for (Entry e : ledger) {
			if (e.moved && (flowType != FLOW_IN && flowType != FLOW_OUT || e.flowType == flowType)) {
				matched.add(e);
			}
		}
		return matched;
	}

	/** The month's records (date yyyy-MM) of every state, newest first, at most count. */
	private Object bills(Map<String, String> p) {
		if (store.find("memberAreas", "AccountID", s(p, "AccountID")) == null) {
			return Replies.fail("请先登录");
		}
		String month = s(p, "date");
		int count = Math.max(1, num(s(p, "count")));
		JSONArray list = new JSONArray();
		for (Entry e : ledger(s(p, "AccountID"))) {
			if (!e.time.startsWith(month) || e.moneyType != MONEY_BALANCE) {
				continue;
			}
			if (list.length() >= count) {
				break;
			}
			JSONObject o = new JSONObject();
			Replies.put(o, "orderID", e.id);
			Replies.put(o, "orderName", e.name);
			Replies.put(o, "money", (e.flowType == FLOW_IN ? "+" : "-") + money(e.money));
			Replies.put(o, "fee", money(e.fee));
			Replies.put(o, "orderTime", e.time.replaceAll("[^0-9]", ""));
			Replies.put(o, "maxID", e.id);
			Replies.put(o, "state", String.valueOf(e.state));
			Replies.put(o, "stateStr", e.state == STATE_OK ? "成功" : e.state == STATE_PROCESSING ? "处理中" : "已取消");
			list.put(o);
		}
		return Replies.okList(list);
	}

	/**
	 * Credit records: moved money of MoneyFlowType (2 balance, 4 points, else both) and Type (1 in,
	 * 3 out, else both) between StartDate and EndDate (yy-MM-dd, either may be empty), after the
	 * record LastestFlowID, at most Size.
	 */
	private Object creditRecords(Map<String, String> p) {
		if (store.find("memberAreas", "AccountID", s(p, "AccountID")) == null) {
			return Replies.fail("请先登录");
		}
		List<Entry> matched = filterRecords(ledger(s(p, "AccountID")), num(s(p, "MoneyFlowType")), num(s(p, "Type")),
				s(p, "StartDate"), s(p, "EndDate"));
		int from = 0;
		String cursor = s(p, "LastestFlowID");
		if (!empty(cursor)) {
			for (int i = 0; i < matched.size(); i++) {
				if (matched.get(i).id.equals(cursor)) {
					from = i + 1;
				}
			}
		}
		int size = Math.max(1, num(s(p, "Size")));
		JSONArray list = new JSONArray();
		for (int i = from; i < matched.size() && i < from + size; i++) {
			Entry e = matched.get(i);
			JSONObject o = new JSONObject();
			Replies.put(o, "FlowID", e.id);
			Replies.put(o, "Credit", (e.flowType == FLOW_IN ? "+" : "-") + money(e.money));
			Replies.put(o, "Type", String.valueOf(e.flowType));
			Replies.put(o, "TypeName", e.name);
			Replies.put(o, "Status", e.state == STATE_OK ? "成功" : "处理中");
			Replies.put(o, "EntryTime", e.time.length() >= 16 ? e.time.substring(0, 16) : e.time);
			Replies.put(o, "MoneyType", String.valueOf(e.moneyType));
			Replies.put(o, "tradeType", e.flowType == FLOW_IN ? "收入" : "支出");
			list.put(o);
		}
		return Replies.okList(list);
	}

	static List<Entry> filterRecords(List<Entry> ledger, int moneyType, int type, String start, String end) {
		List<Entry> matched = new ArrayList<Entry>();
		for (Entry e : filterFlows(ledger, type)) {
			if (moneyType == MONEY_BALANCE || moneyType == MONEY_POINTS) {
				if (e.moneyType != moneyType) {
					continue;
				}
			}
			String day = e.time.length() >= 10 ? e.time.substring(2, 10) : "";
			if (!empty(start) && day.compareTo(start) < 0 || !empty(end) && day.compareTo(end) > 0) {
				continue;
			}
			matched.add(e);
		}
		return matched;
	}

	// ---- points and digital assets

	/** PWD: the pay password (MD5, RSA); Fee: the points to exchange at digitalAssets.dccValue each. */
	private Object exchangePoints(Map<String, String> p) {
		JSONObject account = accountOf(p);
		String error = checkPayPassword(account, s(p, "PWD"));
		if (error != null) {
			return Replies.fail(error);
		}
		double points = d(s(p, "Fee"));
		if (points <= 0) {
			return Replies.fail("兑换积分不正确");
		}
		double have = d(account.optString("SoloCredit"));
		if (points > have + 1e-9) {
			return Replies.fail("积分不足");
		}
		double assets = points * d(store.object("digitalAssets").optString("dccValue"));
		Replies.put(account, "SoloCredit", money(have - points));
		Replies.put(account, "Assets", money(d(account.optString("Assets")) + assets));
		JSONObject record = new JSONObject();
		Replies.put(record, "ID", store.nextId("PX"));
		Replies.put(record, "AccountID", account.optString("AccountID"));
		Replies.put(record, "Points", money(points));
		Replies.put(record, "Assets", money(assets));
		Replies.put(record, "EntryTime", now());
		store.add("pointsExchanges", record);
		JSONObject data = new JSONObject();
		Replies.put(data, "SoloCredit", account.optString("SoloCredit"));
		Replies.put(data, "Assets", account.optString("Assets"));
		return Replies.ok(data);
	}

	/**
	 * The digital assets page (dburl, NumberAssetsActivity): the balance of assets and a purchase.
	 * Its JS asks order for an order and hands it to the app (test.showPayType); the app gives the
	 * chosen way back through OrderParam, which the page sends to pay and hands the reply to
	 * test.orderResult; the app reports the result through query_info.
	 */
	private String assetsPage(Map<String, String> p) {
		JSONObject account = store.find("memberAreas", "MemberID", s(p, "userid"), "BusinessAreaID", s(p, "BusinessAreaID"));
		if (account == null) {
			return MallHandler.html("数字资产", "<p>请先登录</p>");
		}
		return MallHandler.html("数字资产", "<p>数字资产余额：" + money(d(account.optString("Assets"))) + "</p>"
				+ "<p>购买金额 <input id=\"money\" value=\"10\"> 元 <button onclick=\"buy()\">购买</button></p><p id=\"msg\"></p><script>"
				+ "function get(u,done){var x=new XMLHttpRequest();x.onload=function(){done(x.responseText);};x.open('GET',u);x.send();}"
				+ "function buy(){get('order'+location.search+'&money='+encodeURIComponent(document.getElementById('money').value),"
				+ "function(t){var o=JSON.parse(t);if(o.orderid){test.showPayType(o.orderid,o.money);}else{document.getElementById('msg').textContent=o.retmsg;}});}"
				+ "function OrderParam(data){get('pay?data='+data,function(t){test.orderResult(t);});}"
				+ "function query_info(r){var o=JSON.parse(atob(decodeURIComponent(r).replace(/-/g,'+').replace(/_/g,'/')));"
				+ "if(o.retcode==0){location.reload();}else{document.getElementById('msg').textContent=o.retmsg;}}"
				+ "function doBackRouter(){test.doBack();}</script>");
	}

	/** A purchase of digital assets (assetOrders: dsId, MemberID, AccountID, Money, Status "1" unpaid / "4" paid). */
	private String assetOrder(Map<String, String> p) {
		JSONObject account = store.find("memberAreas", "MemberID", s(p, "userid"), "BusinessAreaID", s(p, "BusinessAreaID"));
		double amount = d(s(p, "money"));
		if (account == null) {
			return Replies.cardFail("账户不存在").toString();
		}
		if (amount <= 0) {
			return Replies.cardFail("请输入正确的购买金额").toString();
		}
		JSONObject order = new JSONObject();
		Replies.put(order, "dsId", store.nextId("DA"));
		Replies.put(order, "MemberID", account.optString("MemberID"));
		Replies.put(order, "AccountID", account.optString("AccountID"));
		Replies.put(order, "Money", money(amount));
		Replies.put(order, "Status", "1");
		Replies.put(order, "EntryTime", now());
		store.add("assetOrders", order);
		JSONObject more = new JSONObject();
		Replies.put(more, "orderid", order.optString("dsId"));
		Replies.put(more, "money", order.optString("Money"));
		return Replies.cardOk(more).toString();
	}

	/**
	 * data: the app's order parameters (Base64, URL-safe: dsId, mallUserId, dsPayChannel, dsPayPwd the
	 * MD5 of the pay password). The balance (channel 04) pays at once and adds the assets bought
	 * (one a yuan); the other ways get their pay data and the order stays unpaid.
	 */
	private String payAssetOrder(Map<String, String> p) throws Exception {
		JSONObject param = new JSONObject(new String(Base64.getUrlDecoder().decode(s(p, "data")), "UTF-8"));
		JSONObject order = store.find("assetOrders", "dsId", param.optString("dsId"), "MemberID", param.optString("mallUserId"));
		if (order == null || !"1".equals(order.optString("Status"))) {
			return Replies.cardFail("订单不存在或已支付").toString();
		}
		double amount = d(order.optString("Money"));
		JSONObject more = new JSONObject();
		Replies.put(more, "orderid", order.optString("dsId"));
		String channel = param.optString("dsPayChannel");
		if (!"04".equals(channel)) {
			Replies.put(more, "status", 1);
			Object payData = OrdersHandler.payParam("01".equals(channel) ? "8" : "5", order.optString("dsId"), amount);
			Replies.put(more, "paydata", String.valueOf(payData));
			return Replies.cardOk(more).toString();
		}
		JSONObject member = store.find("members", "MemberID", order.optString("MemberID"));
		if (empty(member.optString("PayPasswd")) || !param.optString("dsPayPwd").equalsIgnoreCase(member.optString("PayPasswd"))) {
			return Replies.cardFail("010005", "支付密码错误").toString();
		}
		JSONObject account = store.find("memberAreas", "AccountID", order.optString("AccountID"));
		if (!debit(account, amount)) {
			return Replies.cardFail("余额不足").toString();
		}
		Replies.put(account, "Assets", money(d(account.optString("Assets")) + amount));
		Replies.put(order, "Status", "4");
		Replies.put(more, "status", 4);
		return Replies.cardOk(more).toString();
	}

	// ---- face-to-face pay

	/**
	 * Checks the order, the pay password, the coupons (the member's unused ones of the order's
	 * merchant) and the balance for the amount due less the coupons, keeps that payment on the
	 * order and answers unpaid: the payment waits for its channel (the test hook).
	 */
	private Object payFixOrder(Map<String, String> p) {
		JSONObject order = store.find("fixPayOrders", "OrderID", s(p, "OrderId"));
		if (order == null) {
			return Replies.fail("订单不存在");
		}
		if ("4".equals(order.optString("Status"))) {
			return Replies.fail("订单已支付");
		}
		JSONObject account = accountOf(p);
		String error = checkPayPassword(account, s(p, "payPassword"));
		if (error != null) {
			return Replies.fail(error);
		}
		double coupons = 0;
		JSONArray ids = new JSONArray();
		for (String id : s(p, "CouponIDs").split(",")) {
			if (empty(id)) {
				continue;
			}
			JSONObject held = store.find("memberCoupons", "ID", id.trim(), "MemberID", account.optString("MemberID"));
			JSONObject coupon = held == null ? null : store.find("merchantCoupons", "CouponID", held.optString("CouponID"));
			if (coupon == null || !"5".equals(held.optString("Status"))
					|| !coupon.optString("CustomerID").equals(order.optString("CustomerID"))) {
				return Replies.fail("优惠券不可用");
			}
			coupons += d(coupon.optString("FaceMoney"));
			ids.put(id.trim());
		}
		double pay = payMoney(d(order.optString("DueMoney")), coupons);
		if (pay > d(account.optString("Credit")) + 1e-9) {
			return Replies.fail("余额不足");
		}
		JSONObject payment = new JSONObject();
		Replies.put(payment, "AccountID", account.optString("AccountID"));
		Replies.put(payment, "PayMoney", money(pay));
		Replies.put(payment, "CouponMoney", money(coupons));
		Replies.put(payment, "CouponIDs", ids);
		Replies.put(payment, "EntryTime", now());
		Replies.put(order, "Payment", payment);
		return Replies.fail("支付未完成，订单待支付（应付" + money(pay) + "元）");
	}

	/** The amount due less the coupons' face value, never below 0, in fen. */
	static double payMoney(double due, double coupons) {
		return Math.max(0, Math.round((due - coupons) * 100) / 100.0);
	}

	/** Settles the payment payOrder asked for; false when the order has none or is paid. */
	boolean settleFixOrder(String orderId) {
		JSONObject order = store.find("fixPayOrders", "OrderID", orderId);
		JSONObject pay = order == null ? null : order.optJSONObject("Payment");
		if (pay == null || "4".equals(order.optString("Status"))) {
			return false;
		}
		JSONObject account = store.find("memberAreas", "AccountID", pay.optString("AccountID"));
		double money = d(pay.optString("PayMoney"));
		if (account == null || !debit(account, money)) {
			return false;
		}
		JSONObject setting = store.find("areaSettings", "BusinessAreaID", account.optString("BusinessAreaID"));
		double points = setting == null ? 0 : money * d(setting.optString("SoloCreditPercent"));
		Replies.put(account, "SoloCredit", money(d(account.optString("SoloCredit")) + points));
		JSONArray ids = pay.optJSONArray("CouponIDs");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject held = store.find("memberCoupons", "ID", ids.optString(i));
			if (held != null) {
				Replies.put(held, "Status", "6");
			}
		}
		Replies.put(pay, "Points", money(points));
		Replies.put(pay, "PayTime", now());
		Replies.put(order, "PaidMoney", money(money));
		Replies.put(order, "Status", "4");
		return true;
	}

	// ---- red-stripe mall

	/** The area's red-stripe products (the mall part's products), one page: {PageCount, RowCount, list}. */
	private Object redProducts(Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject red : store.findAll("redProducts", "BusinessAreaID", s(p, "BusinessAreaID"))) {
			JSONObject product = store.find("products", "PID", red.optString("PID"));
			if (product == null) {
				continue;
			}
			JSONObject o = new JSONObject();
			Replies.put(o, "PID", product.optString("PID"));
			Replies.put(o, "PName", product.optString("PName"));
			Replies.put(o, "Price", product.optString("Price"));
			Replies.put(o, "MemberPrice", product.optString("SpecialPrice"));
			Replies.put(o, "ExpressCost", product.optString("ExpressCost", "0.00"));
			Replies.put(o, "ExpressAmount", product.optString("ExpressAmount", "1"));
			Replies.put(o, "FacePhoto", store.url(product.optString("FacePhoto")));
			Replies.put(o, "ProductAddress", product.optString("ProductAddress"));
			Replies.put(o, "PayCount", product.optString("SaledCount"));
			Replies.put(o, "SaledCount", product.optString("SaledCount"));
			rows.add(o);
		}
		int count = Math.max(1, num(s(p, "Count")));
		int page = Math.max(1, num(s(p, "Page")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i < rows.size() && i < page * count; i++) {
			list.put(rows.get(i));
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "PageCount", String.valueOf(pageCount(rows.size(), count)));
		Replies.put(data, "RowCount", String.valueOf(rows.size()));
		Replies.put(data, "list", list);
		return Replies.mallOk(data);
	}

	static int pageCount(int rows, int count) {
		return (rows + count - 1) / count;
	}

	// ---- shared pieces

	/** The area account named by AccountID, else the member's account in BusinessAreaID. */
	private JSONObject accountOf(Map<String, String> p) {
		JSONObject account = store.find("memberAreas", "AccountID", s(p, "AccountID"));
		if (account == null) {
			account = store.find("memberAreas", "MemberID", s(p, "MemberID"), "BusinessAreaID", s(p, "BusinessAreaID"));
		}
		return account;
	}

	/** null when the encrypted password (RSA with the signin key, of the MD5) is the member's pay password. */
	private String checkPayPassword(JSONObject account, String encrypted) {
		JSONObject member = account == null ? null : store.find("members", "MemberID", account.optString("MemberID"));
		if (member == null) {
			return "账户不存在";
		}
		if (empty(member.optString("PayPasswd"))) {
			return "未设置支付密码";
		}
		String md5;
		try {
			md5 = store.decrypt(encrypted);
		} catch (Exception e) {
			return "用户当前的密钥不正确，请重新签到";
		}
		return md5.equalsIgnoreCase(member.optString("PayPasswd")) ? null : "支付密码错误";
	}
}
