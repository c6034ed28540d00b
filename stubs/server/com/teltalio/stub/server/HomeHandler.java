/*
 * Stand-in for the part of the app's backend server that serves home (adverts, shortcuts, notices, hot merchants, nearby, brands, coupons):
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data: merchants (CustomerID, CustomerName, PTypeID/TypeID/TypeName, Provice, City, Addr,
 * Latitude/Longitude, rates, Intro, Detail, Logo, FacePhoto, Photoes, Recommend "1" for the home
 * list, IsBrand "1" for the brand street), merchantTypes (the two-level category tree, with the
 * crop box of each sub-category in the sprite web/home/types.png), merchantCoupons (vouchers a
 * merchant sells), memberCoupons (vouchers members hold: Status "5" unused, "6" used), comments,
 * activities and homeAdverts (the home advert slots by ADKey); a shop's products are the mall's
 * "products" of that CustomerID. Image names resolve under web/home/img/, which holds no files,
 * so the app shows its placeholder images; web/home holds the category sprite and the advert page.
 * Opened cities are the cities that have merchants; distances are great-circle metres (whole numbers)
 * from the point the client sends.
 */
public class HomeHandler extends PartHandler {
	/** Hot merchants per page of the home feed. */
	static final int HOME_PAGE_SIZE = 4;

	public HomeHandler(Store store) {
		super(store);
		on(StubServer.JOIN, "gethomeviewshowdata", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return homeData(p);
			}
		});
		on(StubServer.JOIN, "getOpenedCities", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return openedCities();
			}
		});
		on(StubServer.JOIN, "getNearByCustomers", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return nearby(p);
			}
		});
		on(StubServer.JOIN, "getcustomertypes", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return Replies.ok(types(false));
			}
		});
		on(StubServer.JOIN, "getbrandtypes", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return Replies.ok(types(true));
			}
		});
		on(StubServer.JOIN, "Getcoupons", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return coupons(p);
			}
		});
		on(StubServer.JOIN, "GetBrands", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return brands(p);
			}
		});
		on(StubServer.JOIN, "getCityCustomers", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return cityCustomers(p);
			}
		});
		on(StubServer.JOIN, "GetCustomerInfo", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return customerInfo(p);
			}
		});
		on(StubServer.JOIN, "getcustomerindex", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return customerIndex(p);
			}
		});
		on(StubServer.MALL, "getcustomerindex", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return shopIndex(p);
			}
		});
		on(StubServer.MALL, "getCustomerProducts", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return shopProducts(p);
			}
		});
		on(StubServer.MALL, "customernewproducts", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return shopNewProducts(p);
			}
		});
		on(StubServer.JOIN, "GetCustomerPhotoes", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return customerPhotoes(p);
			}
		});
		on(StubServer.JOIN, "GetCommentes", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return commentes(p);
			}
		});
		on(StubServer.JOIN, "SendComment", new Handler() {
			public Object handle(String action, Map<String, String> p) throws Exception {
				return sendComment(p);
			}
		});
		on(StubServer.JOIN, "DelComment", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return delComment(p);
			}
		});
		on(StubServer.JOIN, "GetMemberCoupons", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return memberCoupons(p);
			}
		});
		on(StubServer.JOIN, "getActivities", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return activities(p);
			}
		});
		on(StubServer.JOIN, "buycoupon", new Handler() {
			public Object handle(String action, Map<String, String> p) throws Exception {
				return buyCoupon(p);
			}
		});
	}

	// ---- home feed

	/**
	 * Page 1: the head advert slot 0000 (Type 0), the shortcut row (Type 3), the other advert slots
	 * (Type 0) and the first hot merchants of the city (Type 2, fourth as the card home reads it);
	 * later pages: the next hot merchants. HasMore while merchants remain.
	 */
	private Object homeData(Map<String, String> p) {
		int page = positive(s(p, "Page"), 1);
		double[] at = point(s(p, "Latitude"), s(p, "Longitude"));
		List<JSONObject> stores = new ArrayList<JSONObject>();
		for (JSONObject m : inCity(s(p, "City"))) {
			if ("1".equals(m.optString("Recommend"))) {
				stores.add(m);
			}
		}
		List<JSONObject> sorted = byDistance(stores, at);
		JSONArray sections = new JSONArray();
		if (page == 1) {
			JSONObject head = new JSONObject();
			JSONObject adverts = new JSONObject();
			Replies.put(head, "Type", 0);
			Replies.put(head, "PhotoPath", imagePath());
			Replies.put(head, "List", new JSONArray());
			Replies.put(adverts, "Type", 0);
			Replies.put(adverts, "PhotoPath", imagePath());
			Replies.put(adverts, "List", new JSONArray());
			JSONArray slots = Store.copies(store.list("homeAdverts"));
			for (int i = 0; i < slots.length(); i++) {
				JSONArray ads = slots.optJSONObject(i).optJSONArray("List");
				for (int j = 0; ads != null && j < ads.length(); j++) {
					Replies.put(ads.optJSONObject(j), "Url", store.url(ads.optJSONObject(j).optString("Url")));
				}
				("0000".equals(slots.optJSONObject(i).optString("ADKey")) ? head : adverts).optJSONArray("List").put(slots.optJSONObject(i));
			}
			sections.put(head);
			JSONObject shortcuts = new JSONObject();
			Replies.put(shortcuts, "Type", 3);
			Replies.put(shortcuts, "PhotoPath", imagePath());
			sections.put(shortcuts);
			sections.put(adverts);
		}
		JSONArray rows = page(sorted, page, HOME_PAGE_SIZE, at);
		if (rows.length() > 0) {
			JSONObject hot = new JSONObject();
			Replies.put(hot, "Type", 2);
			Replies.put(hot, "PhotoPath", imagePath());
			Replies.put(hot, "List", rows);
			sections.put(hot);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "HasMore", sorted.size() > page * HOME_PAGE_SIZE ? 1 : 0);
		Replies.put(data, "List", sections);
		return Replies.ok(data);
	}

	/** {"Province":["City",...]} of every city that has a merchant. */
	private Object openedCities() {
		Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
		for (JSONObject m : store.list("merchants")) {
			String province = m.optString("Provice");
			List<String> list = cities.get(province);
			if (list == null) {
				list = new ArrayList<String>();
				cities.put(province, list);
			}
			if (!list.contains(m.optString("City"))) {
				list.add(m.optString("City"));
			}
		}
		JSONObject data = new JSONObject();
		for (Map.Entry<String, List<String>> e : cities.entrySet()) {
			Replies.put(data, e.getKey(), new JSONArray(e.getValue()));
		}
		return Replies.ok(data);
	}

	// ---- merchant lists

	/**
	 * Merchants within radius metres of the point (any distance when radius is empty), of the
	 * category PTypeID/typeID when given, without CustomerID itself, nearest first, paged.
	 */
	private Object nearby(Map<String, String> p) {
		double[] at = point(s(p, "latitude"), s(p, "longitude"));
		double radius = dbl(s(p, "radius"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : ofType(store.list("merchants"), s(p, "PTypeID"), s(p, "typeID"))) {
			if (m.optString("CustomerID").equals(s(p, "CustomerID"))) {
				continue;
			}
			if (at != null && radius > 0 && distance(at, m) > radius) {
				continue;
			}
			found.add(m);
		}
		return Replies.ok(listData(byDistance(found, at), positive(s(p, "Page"), 1), positive(s(p, "Count"), 10), at));
	}

	/** The city's merchants, nearest to the point first, paged. */
	private Object cityCustomers(Map<String, String> p) {
		double[] at = point(s(p, "latitude"), s(p, "longitude"));
		return Replies.ok(listData(byDistance(inCity(s(p, "city")), at), positive(s(p, "page"), 1), positive(s(p, "count"), 15), at));
	}

	/** The brand street: brand merchants of the category, paged. */
	private Object brands(Map<String, String> p) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : ofType(store.list("merchants"), s(p, "PTypeID"), s(p, "TypeID"))) {
			if ("1".equals(m.optString("IsBrand"))) {
				found.add(m);
			}
		}
		JSONObject data = listData(found, positive(s(p, "Page"), 1), positive(s(p, "Count"), 10), null);
		JSONArray list = data.optJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject row = list.optJSONObject(i);
			Replies.put(row, "Type", row.optString("TypeName"));
		}
		return Replies.ok(data);
	}

	/**
	 * The category tree with the merchant count of every category and sub-category (brand
	 * merchants only for the brand street), and the sprite its icons are cut from.
	 */
	private JSONObject types(boolean brandsOnly) {
		JSONArray list = new JSONArray();
		for (JSONObject type : store.list("merchantTypes")) {
			JSONObject t = Store.copy(type);
			int total = 0;
			JSONArray subs = t.optJSONArray("Subs");
			for (int i = 0; subs != null && i < subs.length(); i++) {
				JSONObject sub = subs.optJSONObject(i);
				int count = 0;
				for (JSONObject m : store.list("merchants")) {
					if (m.optString("TypeID").equals(sub.optString("TypeID"))
							&& (!brandsOnly || "1".equals(m.optString("IsBrand")))) {
						count++;
					}
				}
				Replies.put(sub, "Count", count);
				total += count;
			}
			Replies.put(t, "Count", total);
			list.put(t);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "titleIconPath", store.url("/web/home/types.png"));
		Replies.put(data, "List", list);
		return data;
	}

	// ---- one merchant

	private Object customerInfo(Map<String, String> p) {
		JSONObject m = store.find("merchants", "CustomerID", s(p, "CustomerID"));
		if (m == null) {
			return Replies.fail("商户不存在或已停用");
		}
		JSONObject row = row(m, point(s(p, "latitude"), s(p, "Longitude")));
		// the merchant page shows the front photo by its full address
		Replies.put(row, "FacePhoto", imagePath() + m.optString("FacePhoto"));
		return Replies.ok(row);
	}

	/** The merchant's products (from the mall's products) with their photo path. */
	private Object customerIndex(Map<String, String> p) {
		String id = s(p, "CustomerID");
		if (store.find("merchants", "CustomerID", id) == null) {
			return Replies.fail("商户不存在或已停用");
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "FacePhotoPath", imagePath());
		Replies.put(data, "Products", new JSONArray(productsOf(id)));
		return Replies.ok(data);
	}

	/** The shop page's first tab (mall shape): its vouchers, activities and products. */
	private Object shopIndex(Map<String, String> p) {
		String id = s(p, "CustomerID");
		JSONObject m = store.find("merchants", "CustomerID", id);
		if (m == null) {
			return Replies.mallFail("商户不存在或已停用");
		}
		JSONArray coupons = new JSONArray();
		for (JSONObject coupon : store.findAll("merchantCoupons", "CustomerID", id)) {
			coupons.put(couponRow(coupon, m));
		}
		JSONArray activities = new JSONArray();
		for (JSONObject a : store.findAll("activities", "CustomerID", id)) {
			JSONObject row = Store.copy(a);
			Replies.put(row, "CustomerName", m.optString("CustomerName"));
			activities.put(row);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "FacePhotoPath", imagePath());
		Replies.put(data, "Coupons", coupons);
		Replies.put(data, "Activities", activities);
		Replies.put(data, "Products", new JSONArray(productsOf(id)));
		return Replies.mallOk(data);
	}

	/** All the shop's products, paged (mall shape). */
	private Object shopProducts(Map<String, String> p) {
		JSONObject data = pageData(productsOf(s(p, "CustomerID")), positive(s(p, "page"), 1), positive(s(p, "count"), 10));
		Replies.put(data, "FacePhotoPath", imagePath());
		return Replies.mallOk(data);
	}

	/** The shop's products grouped by the day they were listed, newest day first (mall shape). */
	private Object shopNewProducts(Map<String, String> p) {
		Map<String, JSONArray> days = new java.util.TreeMap<String, JSONArray>(Collections.<String>reverseOrder());
		for (JSONObject product : productsOf(s(p, "CustomerID"))) {
			String day = product.optString("EntryTime");
			day = day.length() >= 10 ? day.substring(0, 10) : day;
			if (!days.containsKey(day)) {
				days.put(day, new JSONArray());
			}
			days.get(day).put(product);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> e : days.entrySet()) {
			JSONObject group = new JSONObject();
			Replies.put(group, e.getKey(), e.getValue());
			list.put(group);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "FacePhotoPath", imagePath());
		Replies.put(data, "list", list);
		return Replies.mallOk(data);
	}

	/** Copies of the mall's products (seed "products") of the merchant. */
	private List<JSONObject> productsOf(String customerId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : store.list("products")) {
			if (customerId.equals(product.optString("CustomerID", product.optString("CustomerId")))) {
				found.add(Store.copy(product));
			}
		}
		return found;
	}

	private Object customerPhotoes(Map<String, String> p) {
		JSONObject m = store.find("merchants", "CustomerID", s(p, "CustomerID"));
		if (m == null) {
			return Replies.fail("商户不存在或已停用");
		}
		JSONArray list = new JSONArray();
		JSONArray photoes = m.optJSONArray("Photoes");
		for (int i = 0; photoes != null && i < photoes.length(); i++) {
			JSONObject photo = new JSONObject();
			Replies.put(photo, "Photo", photoes.optString(i));
			list.put(photo);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "PhotoPath", imagePath());
		Replies.put(data, "list", list);
		return Replies.ok(data);
	}

	// ---- comments

	/** The merchant's comments, newest first; Content goes out URL-encoded, as the client decodes it. */
	private Object commentes(Map<String, String> p) {
		String id = s(p, "CustomerID");
		JSONObject m = store.find("merchants", "CustomerID", id);
		List<JSONObject> found = new ArrayList<JSONObject>(store.findAll("comments", "CustomerID", id));
		newestFirst(found, "EntryTime");
		int page = positive(s(p, "Page"), 1);
		int count = positive(s(p, "Count"), 8);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i < found.size() && i < page * count; i++) {
			JSONObject c = Store.copy(found.get(i));
			Replies.put(c, "CustomerName", m == null ? "" : m.optString("CustomerName"));
			Replies.put(c, "Content", encode(c.optString("Content")));
			list.put(c);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "total", found.size());
		Replies.put(data, "HeadPhotoPath", imagePath());
		Replies.put(data, "list", list);
		return Replies.ok(data);
	}

	/** A member's comment on a merchant: at least 15 characters. */
	private Object sendComment(Map<String, String> p) throws Exception {
		JSONObject member = store.find("members", "MemberID", s(p, "MemberID"));
		if (member == null) {
			return Replies.fail("请先登录");
		}
		JSONObject m = store.find("merchants", "CustomerID", s(p, "CustomerID"));
		if (m == null) {
			return Replies.fail("商户不存在或已停用");
		}
		String content = s(p, "Content");
		// union.http.Api sends the text URL-encoded once more
		if (content.matches("[\\x20-\\x7e]*%[0-9A-Fa-f]{2}[\\x20-\\x7e]*")) {
			content = URLDecoder.decode(content, "UTF-8").trim();
		}
		if (content.length() < 15) {
			return Replies.fail("评价内容不能少于15个字");
		}
		JSONObject c = new JSONObject();
		Replies.put(c, "CommentID", store.nextId("R"));
		Replies.put(c, "CustomerID", m.optString("CustomerID"));
		Replies.put(c, "MemberID", member.optString("MemberID"));
		Replies.put(c, "MemberName", member.optString("Name"));
		Replies.put(c, "HeadPhoto", member.optString("HeadPhoto"));
		Replies.put(c, "Content", content);
		Replies.put(c, "EntryTime", now());
		store.add("comments", c);
		return Replies.ok(Store.copy(c));
	}

	/** Deletes the member's own comment; the id comes as CommentID or in the CustomerID field. */
	private Object delComment(Map<String, String> p) {
		String id = empty(s(p, "CommentID")) ? s(p, "CustomerID") : s(p, "CommentID");
		JSONObject c = store.find("comments", "CommentID", id);
		if (c == null) {
			return Replies.fail("评论不存在");
		}
		if (!c.optString("MemberID").equals(s(p, "MemberID"))) {
			return Replies.fail("只能删除自己的评论");
		}
		store.remove("comments", c);
		return Replies.ok();
	}

	// ---- coupons

	/** Vouchers on sale: of one merchant, else of the city's merchants nearest first; paged. */
	private Object coupons(Map<String, String> p) {
		double[] at = point(s(p, "Latitude"), s(p, "Longitude"));
		List<JSONObject> merchants = empty(s(p, "CustomerID")) ? byDistance(inCity(s(p, "City")), at)
				: store.findAll("merchants", "CustomerID", s(p, "CustomerID"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : merchants) {
			for (JSONObject coupon : store.findAll("merchantCoupons", "CustomerID", m.optString("CustomerID"))) {
				JSONObject row = couponRow(coupon, m);
				Replies.put(row, "Distance", at == null ? "" : distanceText(distance(at, m)));
				rows.add(row);
			}
		}
		return Replies.ok(pageData(rows, positive(s(p, "Page"), 1), positive(s(p, "Count"), 10)));
	}

	/** The vouchers the member holds with that Status ("5" unused, "6" used), newest first. */
	private Object memberCoupons(Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject held : store.findAll("memberCoupons", "MemberID", s(p, "MemberID"))) {
			JSONObject coupon = store.find("merchantCoupons", "CouponID", held.optString("CouponID"));
			if (coupon == null || (!empty(s(p, "Status")) && !s(p, "Status").equals(held.optString("Status")))
					|| (!empty(s(p, "CustomerID")) && !s(p, "CustomerID").equals(coupon.optString("CustomerID")))) {
				continue;
			}
			JSONObject row = couponRow(coupon, store.find("merchants", "CustomerID", coupon.optString("CustomerID")));
			Replies.put(row, "ID", held.optString("ID"));
			Replies.put(row, "Code", held.optString("Code"));
			Replies.put(row, "Status", held.optString("Status"));
			Replies.put(row, "EntryTime", held.optString("EntryTime"));
			rows.add(row);
		}
		newestFirst(rows, "EntryTime");
		return Replies.ok(pageData(rows, positive(s(p, "Page"), 1), positive(s(p, "Count"), 10)));
	}

	/**
	 * Buys a voucher with the area balance: requestParam is "PayType=..&CouponID=..&PayPassword=md5"
	 * encrypted with the signin key; the pay password must match and the balance cover the price.
	 */
	private Object buyCoupon(Map<String, String> p) throws Exception {
		Map<String, String> req = pairs(store.decrypt(s(p, "requestParam")));
		JSONObject account = store.find("memberAreas", "AccountID", s(p, "AccountID"));
		JSONObject member = account == null ? null : store.find("members", "MemberID", account.optString("MemberID"));
		if (member == null) {
			return Replies.fail("请先登录");
		}
		JSONObject coupon = store.find("merchantCoupons", "CouponID", req.get("CouponID"));
		if (coupon == null) {
			return Replies.fail("代金券不存在");
		}
		if (!member.optString("PayPasswd").equalsIgnoreCase(req.get("PayPassword"))) {
			return Replies.fail("支付密码错误");
		}
		if (!debit(account, d(coupon.optString("Price", "0")))) {
			return Replies.fail("余额不足");
		}
		JSONObject held = new JSONObject();
		Replies.put(held, "ID", store.nextId("MC"));
		Replies.put(held, "Code", "88" + System.currentTimeMillis() % 100000000L);
		Replies.put(held, "CouponID", coupon.optString("CouponID"));
		Replies.put(held, "MemberID", member.optString("MemberID"));
		Replies.put(held, "Status", "5");
		Replies.put(held, "EntryTime", now());
		store.add("memberCoupons", held);
		JSONObject data = new JSONObject();
		Replies.put(data, "CouponNumber", held.optString("Code"));
		Replies.put(data, "Balance", account.optString("Credit"));
		return Replies.ok(data);
	}

	private JSONObject couponRow(JSONObject coupon, JSONObject m) {
		JSONObject row = Store.copy(coupon);
		Replies.put(row, "ID", coupon.optString("CouponID"));
		Replies.put(row, "CustomerName", m == null ? "" : m.optString("CustomerName"));
		Replies.put(row, "CustomerLogo", m == null ? "" : imagePath() + m.optString("Logo"));
		Replies.put(row, "EntryTime", coupon.optString("ReleaseTime"));
		return row;
	}

	// ---- activities

	private Object activities(Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : store.list("activities")) {
			JSONObject row = Store.copy(a);
			JSONObject m = store.find("merchants", "CustomerID", a.optString("CustomerID"));
			Replies.put(row, "CustomerName", m == null ? "" : m.optString("CustomerName"));
			Replies.put(row, "Photo", empty(a.optString("Photo")) ? "" : imagePath() + a.optString("Photo"));
			rows.add(row);
		}
		return Replies.ok(pageData(rows, positive(s(p, "Page"), 1), positive(s(p, "Count"), 10)));
	}

	// ---- shared pieces

	/** Where merchant and advert images are served. */
	private String imagePath() {
		return store.url("/web/home/img/");
	}

	/** The merchants of the city ("青岛" and "青岛市" are the same city); all when no city is given. */
	private List<JSONObject> inCity(String city) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : store.list("merchants")) {
			if (empty(city) || cityName(city).equals(cityName(m.optString("City")))) {
				found.add(m);
			}
		}
		return found;
	}

	private static String cityName(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Merchants of the category (PTypeID) and sub-category (typeID); empty ids match all. */
	private static List<JSONObject> ofType(List<JSONObject> merchants, String pTypeId, String typeId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : merchants) {
			if ((empty(pTypeId) || pTypeId.equals(m.optString("PTypeID")))
					&& (empty(typeId) || typeId.equals(m.optString("TypeID")))) {
				found.add(m);
			}
		}
		return found;
	}

	/** {total, LogoAndFacePhotoPath, list} of one page of merchant rows. */
	private JSONObject listData(List<JSONObject> merchants, int page, int count, double[] at) {
		JSONObject data = new JSONObject();
		Replies.put(data, "total", merchants.size());
		Replies.put(data, "LogoAndFacePhotoPath", imagePath());
		Replies.put(data, "list", page(merchants, page, count, at));
		return data;
	}

	/** {total, list} of one page of ready rows. */
	private static JSONObject pageData(List<JSONObject> rows, int page, int count) {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i >= 0 && i < rows.size() && i < page * count; i++) {
			list.put(rows.get(i));
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "total", rows.size());
		Replies.put(data, "list", list);
		return data;
	}

	private JSONArray page(List<JSONObject> merchants, int page, int count, double[] at) {
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i >= 0 && i < merchants.size() && i < page * count; i++) {
			list.put(row(merchants.get(i), at));
		}
		return list;
	}

	/** A merchant as the lists send it: with its Distance from the point and its photo path. */
	private JSONObject row(JSONObject m, double[] at) {
		JSONObject row = Store.copy(m);
		Replies.put(row, "Distance", at == null ? "" : distanceText(distance(at, m)));
		Replies.put(row, "PhotoPath", imagePath());
		Replies.put(row, "LogoAndFacePhotoPath", imagePath());
		return row;
	}

	/** Nearest first when there is a point; the stored order otherwise. */
	private static List<JSONObject> byDistance(List<JSONObject> merchants, final double[] at) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(merchants);
		if (at != null) {
			Collections.sort(sorted, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(distance(at, a), distance(at, b));
				}
			});
		}
		return sorted;
	}

	/** {lat, lng}, or null when either is missing or both are 0 (no fix). */
	private static double[] point(String lat, String lng) {
		double a = dbl(lat);
		double b = dbl(lng);
		return (a == 0 && b == 0) || Double.isNaN(a) || Double.isNaN(b) ? null : new double[] { a, b };
	}

	/** Great-circle distance in metres from the point to the merchant. */
	static double distance(double[] at, JSONObject m) {
		double lat1 = Math.toRadians(at[0]);
		double lat2 = Math.toRadians(dbl(m.optString("Latitude")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(dbl(m.optString("Longitude")) - at[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Whole metres, as the clients format it ("1500" shows as "1.50km"). */
	static String distanceText(double metres) {
		return String.valueOf(Math.round(metres));
	}

	private static double dbl(String s) {
		try {
			return empty(s) ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** The number when it is above 0, else dflt. */
	private static int positive(String s, int dflt) {
		try {
			int n = Integer.parseInt(s);
			return n > 0 ? n : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
