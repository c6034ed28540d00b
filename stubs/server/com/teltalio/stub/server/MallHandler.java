/*
 * Stand-in for the part of the app's backend server that serves the mall (categories, products, product detail, comments):
 * a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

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
 * Data: products (the mall catalogue: PID, PName, CustomerID of a merchant, PTypeID, Price,
 * SpecialPrice, SaledCount, EntryTime, description, params), productTypes (the two-level product
 * category tree; Bound is the crop box in the sprite web/home/types.png), mallHotWords and
 * mallAdverts (the native mall home banner), mallFavourites (the members' favourite products:
 * userId = MemberID, PID). The shops are the merchants collection; a product's variants (DetailPID,
 * specs, stock) are the orderProducts collection, which the cart and the orders also read. Also
 * serves the web mall (R.string.shopping_url) in its plainest form: pages under /mall/ that link to
 * each other and call the app's JavaScript bridge.
 */
public class MallHandler extends PartHandler {
	/** Products per page of the native mall home. */
	static final int HOME_PAGE_SIZE = 4;

	public MallHandler(Store store) {
		super(store);
		on(StubServer.MALL, "pt", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return productTypes(p);
			}
		});
		on(StubServer.MALL, "SearchProductList", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return searchProducts(p);
			}
		});
		on(StubServer.MALL, "getcitysbyprove", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return areas(p);
			}
		});
		on(StubServer.MALL, "getShoppingHomeData", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return homeData(p);
			}
		});
		on(StubServer.MALL, "GetShoppingHotWords", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return Replies.mallList(new JSONArray(store.list("mallHotWords")));
			}
		});
		on(StubServer.MALL, "productdetial2customer", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return productDetail(p);
			}
		});
		on(StubServer.MALL, "getproductdetail", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return Replies.mallList(new JSONArray(store.findAll("orderProducts", "PID", s(p, "pid"))));
			}
		});
		on(StubServer.MALL, "customerpromotionproducts", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return promotionProducts(p);
			}
		});
		page("/mall/shopping.html", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return REDIRECT + StubServer.BASE_URL + "/mall/mall.html?" + query(p);
			}
		});
		page("/mall/mall.html", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return mallPage(p);
			}
		});
		page("/mall/categorylist.html", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return categoryPage(p);
			}
		});
		page("/mall/productlist.html", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return productListPage(p);
			}
		});
		page("/mall/product.html", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return productPage(p);
			}
		});
		page("/mall/order", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return orderPage(p);
			}
		});
		page("/mall/LGB_address.html", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return html("收货地址", "<p>请在客户端选择收货地址。</p>");
			}
		});
		page("/mall/payment", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return html("支付", "<p>订单 " + esc(s(p, "ordersOrderNoList")) + " 待支付 ¥" + esc(s(p, "realPayAmount")) + "</p>");
			}
		});
		page("/mall/collect", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return html("我的收藏", favourites(p));
			}
		});
		page("/mall/login", new Handler() {
			public Object handle(String path, Map<String, String> p) {
				return html("登录", "<p>请先登录客户端。</p><button onclick=\"Android.login()\">登录</button>");
			}
		});
	}

	// ---- categories

	/**
	 * The children of ParentID (the top level when empty or "-1"), each with the number of products
	 * in it and its sub-categories; Sub=1 lists only the categories the shop CustomerID sells in.
	 */
	private Object productTypes(Map<String, String> p) {
		String parentId = s(p, "ParentID");
		if ("-1".equals(parentId)) {
			parentId = "";
		}
		String customerId = "1".equals(s(p, "Sub")) ? s(p, "CustomerID") : "";
		JSONArray list = new JSONArray();
		for (JSONObject type : store.list("productTypes")) {
			if (!parentId.equals(type.optString("ParentID"))) {
				continue;
			}
			int count = 0;
			for (JSONObject product : store.list("products")) {
				if (inType(product, type.optString("PTypeID"))
						&& (empty(customerId) || customerId.equals(product.optString("CustomerID")))) {
					count++;
				}
			}
			if (!empty(customerId) && count == 0) {
				continue;
			}
			JSONObject t = Store.copy(type);
			Replies.put(t, "ProductCount", "" + count);
			list.put(t);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "Total", list.length());
		Replies.put(data, "List", pageOf(list, num(s(p, "Page"), 1), num(s(p, "Count"), 100)));
		Replies.put(data, "Photo", store.url("/web/home/types.png"));
		return Replies.mallOk(data);
	}

	/** The product's category is typeId or a sub-category of it. */
	private boolean inType(JSONObject product, String typeId) {
		String own = product.optString("PTypeID");
		if (own.equals(typeId)) {
			return true;
		}
		JSONObject type = store.find("productTypes", "PTypeID", own);
		return type != null && type.optString("ParentID").equals(typeId);
	}

	// ---- product list

	/**
	 * Filters: CustomerID (one shop), KeyWord in the product name (KeyWordType "0") or the shop name
	 * ("1"), PTypeID (a category and its sub-categories), Province and City (City also matches a
	 * district, the area filter). SortType "2" (or none) newest first, "3" most sold first, "4"
	 * cheapest first, "5" dearest first. Page and Count page the result.
	 */
	private Object searchProducts(Map<String, String> p) {
		String customerId = s(p, "CustomerID");
		String keyWord = s(p, "KeyWord");
		String typeId = s(p, "PTypeID");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : store.list("products")) {
			JSONObject shop = shop(product);
			if (!empty(customerId) && !customerId.equals(product.optString("CustomerID"))) {
				continue;
			}
			if (!empty(keyWord)) {
				String text = "1".equals(s(p, "KeyWordType")) ? shop.optString("CustomerName") : product.optString("PName");
				if (!text.contains(keyWord)) {
					continue;
				}
			}
			if (!empty(typeId) && !inType(product, typeId)) {
				continue;
			}
			if (!inPlace(shop, s(p, "Province"), s(p, "City"))) {
				continue;
			}
			found.add(product);
		}
		sort(found, s(p, "SortType"));
		int count = num(s(p, "Count"), 12);
		JSONArray list = new JSONArray();
		for (JSONObject product : found) {
			list.put(listItem(product, null));
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "RowCount", "" + found.size());
		Replies.put(data, "PageCount", "" + (found.size() + count - 1) / count);
		Replies.put(data, "FacePhotoPath", "");
		Replies.put(data, "list", pageOf(list, num(s(p, "Page"), 1), count));
		return Replies.mallOk(data);
	}

	private static void sort(List<JSONObject> products, final String sortType) {
		Collections.sort(products, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if ("3".equals(sortType)) {
					return num(b.optString("SaledCount"), 0) - num(a.optString("SaledCount"), 0);
				} else if ("4".equals(sortType)) {
					return Double.compare(OrdersHandler.price(a), OrdersHandler.price(b));
				} else if ("5".equals(sortType)) {
					return Double.compare(OrdersHandler.price(b), OrdersHandler.price(a));
				}
				return b.optString("EntryTime").compareTo(a.optString("EntryTime"));
			}
		});
	}

	/** The shop is in the province and in the city or district (empty matches all). */
	private static boolean inPlace(JSONObject shop, String province, String city) {
		if (!empty(province) && !province.equals(shop.optString("Provice"))) {
			return false;
		}
		return empty(city) || city.equals(shop.optString("City")) || city.equals(shop.optString("Area"));
	}

	/** The districts of a city that have shops, with the number of products in each. */
	private Object areas(Map<String, String> p) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject shop : store.list("merchants")) {
			if (inPlace(shop, s(p, "prove"), s(p, "City")) && !counts.containsKey(shop.optString("Area"))) {
				counts.put(shop.optString("Area"), 0);
			}
		}
		for (JSONObject product : store.list("products")) {
			String area = shop(product).optString("Area");
			if (counts.containsKey(area) && inPlace(shop(product), s(p, "prove"), s(p, "City"))) {
				counts.put(area, counts.get(area) + 1);
			}
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> area : counts.entrySet()) {
			JSONObject a = new JSONObject();
			Replies.put(a, "ID", area.getKey());
			Replies.put(a, "Name", area.getKey());
			Replies.put(a, "Level", "3");
			Replies.put(a, "ParentID", s(p, "City"));
			Replies.put(a, "Value", area.getKey());
			Replies.put(a, "Count", "" + area.getValue());
			list.put(a);
		}
		return Replies.mallList(list);
	}

	// ---- native mall home

	/**
	 * Page 1 starts with the advert section (Type 0); every page has a section (Type 1) of the
	 * products in the client's province and city, nearest first, HOME_PAGE_SIZE a page.
	 */
	private Object homeData(Map<String, String> p) {
		int pageNo = num(s(p, "Page"), 1);
		final double[] at = empty(s(p, "Latitude")) ? null
				: new double[] { Double.parseDouble(s(p, "Latitude")), Double.parseDouble(s(p, "Longitude")) };
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : store.list("products")) {
			if (inPlace(shop(product), s(p, "Province"), s(p, "City"))) {
				found.add(product);
			}
		}
		if (at != null) {
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(HomeHandler.distance(at, shop(a)), HomeHandler.distance(at, shop(b)));
				}
			});
		}
		JSONArray sections = new JSONArray();
		if (pageNo == 1) {
			Map<String, JSONObject> slots = new LinkedHashMap<String, JSONObject>();
			for (JSONObject ad : store.list("mallAdverts")) {
				JSONObject slot = slots.get(ad.optString("ADKey"));
				if (slot == null) {
					slot = new JSONObject();
					Replies.put(slot, "ADKey", ad.optString("ADKey"));
					Replies.put(slot, "List", new JSONArray());
					slots.put(ad.optString("ADKey"), slot);
				}
				slot.optJSONArray("List").put(ad);
			}
			sections.put(section(0, new JSONArray(slots.values())));
		}
		JSONArray products = new JSONArray();
		for (JSONObject product : found) {
			products.put(listItem(product, at));
		}
		sections.put(section(1, pageOf(products, pageNo, HOME_PAGE_SIZE)));
		JSONObject data = new JSONObject();
		Replies.put(data, "HasMore", pageNo * HOME_PAGE_SIZE < found.size() ? 1 : 0);
		Replies.put(data, "List", sections);
		return Replies.mallOk(data);
	}

	private static JSONObject section(int type, JSONArray list) {
		JSONObject section = new JSONObject();
		Replies.put(section, "Type", type);
		Replies.put(section, "PhotoPath", "");
		Replies.put(section, "List", list);
		return section;
	}

	// ---- product detail

	/** The product with its shop (joinCustomer) and the shop keeper's phone (SesntBpCustomer). */
	private Object productDetail(Map<String, String> p) {
		JSONObject product = store.find("products", "PID", s(p, "PID"));
		if (product == null) {
			return Replies.mallFail("商品不存在");
		}
		JSONObject shop = shop(product);
		JSONObject data = listItem(product, null);
		Replies.put(data, "joinCustomer", Store.copy(shop));
		JSONObject keeper = new JSONObject();
		Replies.put(keeper, "MobilePhone", shop.optString("MobilePhone"));
		Replies.put(data, "SesntBpCustomer", keeper);
		return Replies.mallOk(data);
	}

	/** The shop's products on promotion (special price below the price). */
	private Object promotionProducts(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject product : store.findAll("products", "CustomerID", s(p, "CustomerId"))) {
			if (OrdersHandler.price(product) < OrdersHandler.d(product.optString("Price"))) {
				list.put(listItem(product, null));
			}
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "FacePhotoPath", "");
		Replies.put(data, "list", list);
		return Replies.mallOk(data);
	}

	/** A product as the lists read it: the shop's name, CustomerId, and the distance from at. */
	private JSONObject listItem(JSONObject product, double[] at) {
		JSONObject item = Store.copy(product);
		JSONObject shop = shop(product);
		Replies.put(item, "CustomerId", product.optString("CustomerID"));
		Replies.put(item, "CustomerName", shop.optString("CustomerName"));
		Replies.put(item, "PayCount", product.optString("SaledCount"));
		if (at != null) {
			Replies.put(item, "Distance", "" + Math.round(HomeHandler.distance(at, shop)));
		}
		return item;
	}

	private JSONObject shop(JSONObject product) {
		JSONObject shop = store.find("merchants", "CustomerID", product.optString("CustomerID"));
		return shop == null ? new JSONObject() : shop;
	}

	// ---- web mall pages

	private String mallPage(Map<String, String> p) {
		StringBuilder body = new StringBuilder();
		body.append("<p><a href=\"categorylist.html?").append(query(p)).append("\">全部分类</a> · ");
		body.append("<a href=\"collect?").append(query(p)).append("\">我的收藏</a>");
		if (empty(s(p, "userId"))) {
			body.append(" · <a href=\"login?").append(query(p)).append("\">登录</a>");
		}
		body.append("</p>");
		body.append(productLinks(store.list("products"), p));
		// The app's favourites screen opens this page at #/collect: that route shows the favourites instead.
		body.append("<div id=\"collect\" hidden><h3>我的收藏</h3>").append(favourites(p)).append("</div>");
		body.append("<script>if(location.hash=='#/collect'){var c=document.getElementById('collect');")
				.append("document.body.innerHTML=c.innerHTML;document.title='我的收藏';}</script>");
		return html("商城", body.toString());
	}

	/** The member's (userId) favourite products (mallFavourites: userId, PID). */
	private String favourites(Map<String, String> p) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject f : store.findAll("mallFavourites", "userId", s(p, "userId"))) {
			JSONObject product = store.find("products", "PID", f.optString("PID"));
			if (product != null) {
				found.add(product);
			}
		}
		return found.isEmpty() ? "<p>暂无收藏</p>" : productLinks(found, p);
	}

	private String categoryPage(Map<String, String> p) {
		StringBuilder body = new StringBuilder("<ul>");
		for (JSONObject type : store.list("productTypes")) {
			if (!empty(type.optString("ParentID"))) {
				body.append("<li><a href=\"productlist.html?type=").append(enc(type.optString("PTypeID"))).append('&')
						.append(query(p)).append("\">").append(esc(type.optString("TypeName"))).append("</a></li>");
			}
		}
		return html("全部分类", body.append("</ul>").toString());
	}

	private String productListPage(Map<String, String> p) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : store.list("products")) {
			if (inType(product, s(p, "type"))) {
				found.add(product);
			}
		}
		return html("商品列表", found.isEmpty() ? "<p>暂无商品</p>" : productLinks(found, p));
	}

	private String productLinks(List<JSONObject> products, Map<String, String> p) {
		StringBuilder body = new StringBuilder("<ul>");
		for (JSONObject product : products) {
			body.append("<li><a href=\"product.html?pid=").append(enc(product.optString("PID"))).append('&').append(query(p))
					.append("\">").append(esc(product.optString("PName"))).append("</a> ¥")
					.append(OrdersHandler.money(OrdersHandler.price(product))).append("</li>");
		}
		return body.append("</ul>").toString();
	}

	private String productPage(Map<String, String> p) {
		JSONObject product = store.find("products", "PID", s(p, "pid"));
		if (product == null) {
			return html("商品", "<p>商品不存在</p>");
		}
		return html(product.optString("PName"), "<p>¥" + OrdersHandler.money(OrdersHandler.price(product)) + "</p><p>"
				+ esc(product.optString("ProductDes")) + "</p><p>" + esc(shop(product).optString("CustomerName")) + "</p>"
				+ "<p><a href=\"order?pid=" + enc(product.optString("PID")) + "&count=1&" + query(p) + "\">立即购买</a></p>");
	}

	/**
	 * The order confirmation: the address chosen in the app (the app adds username, mobilePhone,
	 * detailAddress and addressId to this page's address) and the submit button, which hands the
	 * order to the app's cashier through Android.orderparm, or opens the payment page where there is
	 * no bridge. The order is kept unpaid in the self-run orders (selfOrders) of the member userId,
	 * where the cashier (CreditHandler) finds it.
	 */
	private String orderPage(Map<String, String> p) {
		JSONObject product = store.find("products", "PID", s(p, "pid"));
		if (product == null) {
			return html("确认订单", "<p>商品不存在</p>");
		}
		int count = num(s(p, "count"), 1);
		String amount = OrdersHandler.money(OrdersHandler.price(product) * count);
		String orderNo = store.nextId("W");
		JSONObject line = new JSONObject();
		Replies.put(line, "productId", product.optString("PID"));
		Replies.put(line, "productName", product.optString("PName"));
		Replies.put(line, "productPrice", OrdersHandler.money(OrdersHandler.price(product)));
		Replies.put(line, "productNum", "" + count);
		JSONObject kept = new JSONObject();
		Replies.put(kept, "ordersOrderNo", orderNo);
		Replies.put(kept, "userId", s(p, "userId"));
		Replies.put(kept, "merchantId", product.optString("CustomerID"));
		Replies.put(kept, "merchantName", shop(product).optString("CustomerName"));
		for (String f : new String[] {"orderStatus", "payStatus", "sendStatus", "receiveStatus"}) {
			Replies.put(kept, f, "00");
		}
		Replies.put(kept, "orderAmount", amount);
		Replies.put(kept, "downOrderTime", now());
		Replies.put(kept, "mopbiList", new JSONArray().put(line));
		store.add("selfOrders", kept);
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(esc(product.optString("PName"))).append(" × ").append(count).append("</p>");
		body.append("<p>实付 ¥").append(amount).append("</p>");
		if (empty(s(p, "addressId"))) {
			body.append("<p><a href=\"LGB_address.html?").append(query(p)).append("\">选择收货地址</a></p>");
		} else {
			body.append("<p>").append(esc(s(p, "username"))).append(' ').append(esc(s(p, "mobilePhone"))).append(' ')
					.append(esc(s(p, "detailAddress"))).append("</p>");
		}
		JSONObject order = new JSONObject();
		Replies.put(order, "realPayAmount", amount);
		Replies.put(order, "productId", product.optString("PID"));
		Replies.put(order, "counter", "" + count);
		Replies.put(order, "merchantId", product.optString("CustomerID"));
		Replies.put(order, "productBarcodeId", "");
		Replies.put(order, "useIntegralFlag", "0");
		Replies.put(order, "ordersOrderNoList", orderNo);
		String payment = "payment?realPayAmount=" + amount + "&productId=" + enc(product.optString("PID"))
				+ "&useIntegralFlag=0&ordersOrderNoList=" + enc("['" + orderNo + "']");
		body.append("<script>function submitOrder(){if(window.Android){Android.orderparm('").append(order.toString())
				.append("');}else{location.href='").append(payment).append("';}}</script>");
		body.append("<button onclick=\"submitOrder()\">提交订单</button>");
		return html("确认订单", body.toString());
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	/** The member and area fields every mall page passes on to the next. */
	private static String query(Map<String, String> p) {
		return "userId=" + enc(s(p, "userId")) + "&BusinessAreaID=" + enc(s(p, "BusinessAreaID")) + "&tag=" + enc(s(p, "tag"));
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- helpers

	/** Items of the 1-based page of that size. */
	private static JSONArray pageOf(JSONArray all, int page, int size) {
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) {
			result.put(all.opt(i));
		}
		return result;
	}
}
