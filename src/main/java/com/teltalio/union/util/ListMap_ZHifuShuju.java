package com.teltalio.union.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment methods each pay screen offers. Every row has a "name" and a "value": "1" shows
 * the method, "0" hides it. Rows that a list shows as selectable items also carry "ptag" (0 pay
 * in the app, 3 pay by scanning a QR code) and "paytag" (the channel: 0 WeChat, 1 Alipay, 3 fast
 * pay, 4 balance) as the screens send them to the server. Each call returns a new list, so
 * callers may remove rows from it.
 */
public class ListMap_ZHifuShuju {

	/**
	 * Every row is built with this value, so every method is shown until a caller sets a row's
	 * "value" to "0".
	 */
	private static final String ON = "1";

	private static ListMap_ZHifuShuju instance;

	private ListMap_ZHifuShuju(Context context) {
	}

	/**
	 * Synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized ListMap_ZHifuShuju getInstance(Context context) {
		if (instance == null) {
			instance = new ListMap_ZHifuShuju(context);
		}
		return instance;
	}

	/**
	 * Interest-free card payments of a business area (like, real-name fee). Rows 0-5 switch the
	 * header methods: balance, fast pay, one-code pay, WeChat scan, Alipay scan, card pay. The rows
	 * after them are the in-app payments the list offers: WeChat, then Alipay.
	 */
	public List<Map<String, String>> setlist_MianXIQue_xiabanbufen() {
		// Screens switch the header methods by index 0-5, so these rows must come first and in
		// this order. The in-app rows start at index 6.
		List<Map<String, String>> list = headerRows();
		// ptag "0" is pay in the app. paytag "0" is WeChat here and "1" is Alipay in the next row.
		list.add(row("微信支付", "0", "0", ON));
		list.add(row("支付宝支付", "0", "1", ON));
		return list;
	}

	/** The same rows for the mall's self-run shop payments. */
	public List<Map<String, String>> setlist_MianXIQue_zhiying() {
		// Shares the business-area rows, so changing those changes this list too. Each call still
		// returns a new list.
		return setlist_MianXIQue_xiabanbufen();
	}

	/** Order payment in a business area: balance, WeChat, Alipay, fast pay, interest-free card. */
	public List<Map<String, String>> setlist_suangquan_xiaofei() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(row("余额支付", ON));
		list.add(row("微信支付", ON));
		list.add(row("支付宝支付", ON));
		list.add(row("快捷支付", ON));
		list.add(row("汇通卡支付", ON));
		return list;
	}

	/** Wallet recharge: WeChat, Alipay, UnionPay fast pay. */
	public List<Map<String, String>> setlist_chongzhi() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(row("微信支付", ON));
		list.add(row("支付宝支付", ON));
		list.add(row("银联快捷支付", ON));
		return list;
	}

	/** The one-row list of a card to pay into or from, shown under the given name. */
	public List<Map<String, String>> setlistcarad(String name) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		list.add(map);
		return list;
	}

	private List<Map<String, String>> headerRows() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(row("余额支付", ON));
		list.add(row("快捷支付", ON));
		list.add(row("一码付", ON));
		list.add(row("微信扫码支付", ON));
		list.add(row("支付宝扫码支付", ON));
		list.add(row("汇通卡支付", ON));
		return list;
	}

	/**
	 * Rows built here carry no "ptag" or "paytag"; get() returns null for those keys.
	 */
	private static Map<String, String> row(String name, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("value", value);
		return map;
	}

	/**
	 * value comes last here, unlike in the two-argument row().
	 */
	private static Map<String, String> row(String name, String ptag, String paytag, String value) {
		Map<String, String> map = row(name, value);
		map.put("ptag", ptag);
		map.put("paytag", paytag);
		return map;
	}
}
