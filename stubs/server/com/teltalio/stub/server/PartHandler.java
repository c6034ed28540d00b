/*
 * Stand-in for one part of the app's backend server (accounts, home, mall, orders...): the base of
 * the part handler files of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * One part's action map. A part registers its actions in its constructor with
 * on(endpoint, action, handler); StubServer looks actions up by endpoint and action name, both
 * case-insensitively.
 */
public abstract class PartHandler {
	protected final Store store;
	private final Map<String, Handler> actions = new LinkedHashMap<String, Handler>();

	protected PartHandler(Store store) {
		this.store = store;
	}

	/** Registers an action of an endpoint (StubServer.JOIN, MALL, DEAL, PLUGIN, CARD, STUB...). */
	protected void on(String endpoint, String action, Handler handler) {
		actions.put(key(endpoint, action), handler);
	}

	/** The endpoint name under which plain GET pages are registered. */
	static final String PAGE = "page";
	/** A page handler's reply that starts with this is answered with a 302 to the rest. */
	static final String REDIRECT = "redirect:";

	/**
	 * Registers a plain GET page at a path ("/mall/mall.html"); its handler gets the query fields
	 * and returns the HTML, or REDIRECT + a URL.
	 */
	protected void page(String path, Handler handler) {
		on(PAGE, path, handler);
	}

	public Handler find(String endpoint, String action) {
		return actions.get(key(endpoint, action));
	}

	public Set<String> keys() {
		return actions.keySet();
	}

	static String key(String endpoint, String action) {
		return (endpoint + "|" + action).toLowerCase(Locale.ROOT);
	}

	/** The member named by MemberID, else by the AccountID's area account; null when neither names one. */
	protected JSONObject member(Map<String, String> p) {
		JSONObject member = store.find("members", "MemberID", s(p, "MemberID"));
		if (member == null) {
			JSONObject link = store.find("memberAreas", "AccountID", s(p, "AccountID"));
			if (link != null) {
				member = store.find("members", "MemberID", link.optString("MemberID"));
			}
		}
		return member;
	}

	/** Takes the amount off the area account's balance (Credit); false, and nothing taken, when the balance is short. */
	static boolean debit(JSONObject account, double amount) {
		if (amount > d(account.optString("Credit")) + 1e-9) {
			return false;
		}
		Replies.put(account, "Credit", money(d(account.optString("Credit")) - amount));
		return true;
	}

	/** The members this member brought in, each with its join time EntryTime (promotionMembers under its PromotionID). */
	protected List<JSONObject> promotionMembers(JSONObject member) {
		return store.findAll("promotionMembers", "PromotionID", member.optString("PromotionID"));
	}

	/** True when the member with that phone has liked (its interest-free card's supportFlag is "1"). */
	protected boolean liked(String phone) {
		JSONObject m = empty(phone) ? null : store.find("members", "MobilePhone", phone);
		JSONObject card = m == null ? null : store.find("creditCards", "MemberID", m.optString("MemberID"));
		return card != null && "1".equals(card.optString("supportFlag"));
	}

	/** How many of the members this member brought in have liked. */
	protected int likes(JSONObject member) {
		int n = 0;
		for (JSONObject pm : promotionMembers(member)) {
			if (liked(pm.optString("MobilePhone"))) {
				n++;
			}
		}
		return n;
	}

	/** What the member's promotion brought in: the sum of its profit shares (creditProfits). */
	protected double promotionProfit(String memberId) {
		double profit = 0;
		for (JSONObject r : store.findAll("creditProfits", "MemberID", memberId)) {
			profit += d(r.optString("backProfitAmount"));
		}
		return profit;
	}

	/** "A=1&B=2" (a decrypted RequestParam; spaces around names and values dropped) as a map in order. */
	static Map<String, String> pairs(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return map;
	}

	/** The field, or "" when it is missing. */
	protected static String s(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	protected static boolean empty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	/** Sorts the items newest first by their time field (text such as yyyy-MM-dd HH:mm:ss); the list. */
	static List<JSONObject> newestFirst(List<JSONObject> items, final String timeKey) {
		Collections.sort(items, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(timeKey).compareTo(a.optString(timeKey));
			}
		});
		return items;
	}

	/** The number, or 0 when the text is not one. */
	static double d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The whole number, or 0 when the text is not one. */
	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The whole number, or dflt when the text is not one. */
	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** An amount with two decimals ("12.30"). */
	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
	}

	/** The server time as the replies write it: yyyy-MM-dd HH:mm:ss. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	/**
	 * Online-banking quick-pay data as util.fastpay.FastPaymentParams reads it: the channel that
	 * FastPaymentController hands to WangYinPlusActivity, which posts PostData to the stand-in's bank
	 * page. That page takes no payment, so the order stays unpaid.
	 */
	static JSONObject bankPay(String orderId, String amount) {
		JSONObject o = new JSONObject();
		Replies.put(o, "ChannelName", "WangyinWepayClient");
		Replies.put(o, "AngencyID", "stub");
		Replies.put(o, "AngencyName", "网银快捷支付");
		Replies.put(o, "BackOrderID", orderId);
		Replies.put(o, "PostUrl", StubServer.BASE_URL + "/web/wangyin.html");
		Replies.put(o, "PostData", "OrderID=" + orderId + "&Amount=" + amount);
		return o;
	}
}
