/*
 * Stand-in for the reply formats of the app's backend server: builds the JSON shapes the client
 * parses, for the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Union shape (JoinCustomer.ashx; union.http.Api reads flag with optInt and data with
 * optJSONObject, UnionResponse compares optString("flag") with "1", so the number 1 passes both):
 * {"flag":1,"errorMessage":"","data":...} or {"flag":1,"errorMessage":"","list":[...]}.
 * Mall shape (MallResponse, and the parts of a combined reply): flag "0000". Card server:
 * retcode "000000". Pay deal: msgCode "1001". Bank relations: MsgCode "1000".
 */
public class Replies {
	public static final String CARD_OK = "000000";

	/** Union success with data (an object for union.http.Api; UnionResponse takes any value). */
	public static JSONObject ok(Object data) {
		JSONObject o = base(1, "");
		put(o, "data", data == null ? JSONObject.NULL : data);
		return o;
	}

	/** Union success with no data. */
	public static JSONObject ok() {
		return base(1, "");
	}

	/** Union success with a list (data is left out, so both clients read list). */
	public static JSONObject okList(JSONArray list) {
		JSONObject o = base(1, "");
		put(o, "list", list);
		return o;
	}

	/** Union failure. */
	public static JSONObject fail(String msg) {
		return base(0, msg);
	}

	/** Mall success: flag "0000"; data must be an object (MallResponse reads optJSONObject). */
	public static JSONObject mallOk(JSONObject data) {
		JSONObject o = mall("0000", "");
		put(o, "data", data == null ? new JSONObject() : data);
		return o;
	}

	public static JSONObject mallList(JSONArray list) {
		JSONObject o = mall("0000", "");
		put(o, "list", list);
		return o;
	}

	public static JSONObject mallFail(String msg) {
		return mall("9999", msg);
	}

	/** Card server success: retcode "000000", retmsg "成功", plus the extra keys of more. */
	public static JSONObject cardOk(JSONObject more) {
		return card(CARD_OK, "成功", more);
	}

	public static JSONObject cardFail(String code, String msg) {
		return card(code, msg, null);
	}

	public static JSONObject cardFail(String msg) {
		return card("999999", msg, null);
	}

	public static JSONObject dealFail(String msg) {
		JSONObject o = new JSONObject();
		put(o, "msgCode", "9999");
		put(o, "failInfo", msg);
		return o;
	}

	/** The MsgCode shape (AuthCodeConfig, Queryrelation...): MsgCode "1000", FailInfo, Data. */
	public static JSONObject msgOk(JSONObject data) {
		JSONObject o = new JSONObject();
		put(o, "MsgCode", "1000");
		put(o, "FailInfo", "");
		put(o, "Data", data == null ? new JSONObject() : data);
		return o;
	}

	public static JSONObject msgFail(String msg) {
		JSONObject o = new JSONObject();
		put(o, "MsgCode", "9999");
		put(o, "FailInfo", msg);
		JSONObject data = new JSONObject();
		put(data, "Status", "0");
		put(data, "FailInfo", msg);
		put(o, "Data", data);
		return o;
	}

	/** The failure reply in the endpoint's own shape. */
	public static JSONObject failFor(String endpoint, String msg) {
		if (StubServer.MALL.equalsIgnoreCase(endpoint)) {
			return mallFail(msg);
		} else if (StubServer.CARD.equalsIgnoreCase(endpoint)) {
			return cardFail(msg);
		} else if (StubServer.DEAL.equalsIgnoreCase(endpoint)) {
			return dealFail(msg);
		}
		return fail(msg);
	}

	/** A part of a combined "A,B" reply: the union flag 1 is written "0000", as the screens read it. */
	static Object combinedPart(Object reply) {
		if (reply instanceof JSONObject) {
			JSONObject o = (JSONObject) reply;
			if ("1".equals(o.optString("flag"))) {
				put(o, "flag", "0000");
			}
		}
		return reply;
	}

	/** Copies every key of from into to. */
	public static JSONObject merge(JSONObject to, JSONObject from) {
		if (from != null) {
			Iterator<String> keys = from.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				put(to, k, from.opt(k));
			}
		}
		return to;
	}

	/** JSONObject.put without the checked exception. */
	public static JSONObject put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private static JSONObject base(int flag, String msg) {
		JSONObject o = new JSONObject();
		put(o, "flag", flag);
		put(o, "errorMessage", msg);
		return o;
	}

	private static JSONObject mall(String flag, String msg) {
		JSONObject o = new JSONObject();
		put(o, "flag", flag);
		put(o, "errorMessage", msg);
		return o;
	}

	private static JSONObject card(String code, String msg, JSONObject more) {
		JSONObject o = new JSONObject();
		put(o, "retcode", code);
		put(o, "retmsg", msg);
		merge(o, more);
		return o;
	}
}
