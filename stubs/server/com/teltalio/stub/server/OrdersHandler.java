/*
 * Stand-in for the part of the app's backend server that serves the cart, checkout, order payment,
 * mall and self-run orders, delivery addresses, wallet recharge orders, member transfers and the
 * referral reports: a part handler of the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (seed.json): orderProducts (the variants the cart and checkout sell: DetailPID, PID, PName,
 * CustomerID, CustomerName, Price, SpecialPrice, ExpressCost per ExpressAmount pieces,
 * StorageCount, SpecValues, SaleTypes), cartItems (ID, AccountID, DetailPID, Amount),
 * mallAddresses (the mall's Address fields plus AccountID), mallOrders (MallDefine.OrderStatus
 * codes: 1 to pay, 3 paid, 4 sent, 5 done, 6 cancelled, 8 return asked, -1 deleted), selfOrders
 * and selfAddresses (the card server's self-run mall, keyed by userId = MemberID; a default
 * address has isDefault "0"), areas (the region tree, parent "1" = top), rechargeOrders,
 * transferRules. Written here: transfers (OID, AccountID, InAccountID, Money, EntryTime),
 * read by the profile part's flows and bills. Reads memberAreas, members,
 * memberCoupons and merchantCoupons of the other parts, and for the referral reports the members a
 * promoter brought in (promotionMembers) and its profit shares (creditProfits).
 * The balance is the account's Credit on this server: a balance payment with the right pay password
 * takes the order's money off it and pays the order. Other payment is billing: a payment request for
 * an unpaid order answers with the way's pay data (WeChat, Alipay, quick pay) or "unpaid" (card),
 * and only a test's own call of {@link #markPaid(String)} (or, before a recharge,
 * {@link #payNextRecharge(String, String)}) pays such an order.
 */
public class OrdersHandler extends PartHandler {
	static final String WAIT_PAY = "1";
	static final String PAYED = "3";
	static final String SENDED = "4";
	static final String COMPELETE = "5";
	static final String CANCELED = "6";
	static final String APPLICATION_RETURN = "8";
	static final String CLOSED = "9";
	static final String DELETED = "-1";
	/** The last segment of the app's mallUrl (strings_app.xml mallurl = …/mall). */
	static final String MALL_URL_ENDPOINT = "mall";

	public OrdersHandler(Store store) {
		super(store);
		// ---- cart (BusinessPlatServiceHandel.ashx)
		on(StubServer.MALL, "getshoppingcart", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return getCart(p);
			}
		});
		on(StubServer.MALL, "addproducttoshoppingcart", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return addToCart(p);
			}
		});
		on(StubServer.MALL, "modifyproductcountofshoppingcart", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return modifyCart(p);
			}
		});
		on(StubServer.MALL, "removeproductfromshoppingcart", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return removeFromCart(p);
			}
		});
		// ---- mall addresses
		on(StubServer.MALL, "addresslist", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return addressList(p);
			}
		});
		on(StubServer.MALL, "addressadd", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return addressSave(p, true);
			}
		});
		on(StubServer.MALL, "addressupd", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return addressSave(p, false);
			}
		});
		on(StubServer.MALL, "addressdel", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return addressDel(p);
			}
		});
		// ---- checkout and payment
		on(StubServer.MALL, "createorder2", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return createOrderFromCart(p);
			}
		});
		on(StubServer.MALL, "buynow2", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return buyNow(p);
			}
		});
		on(StubServer.MALL, "payorder2", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return payOrder(p);
			}
		});
		Handler cancelPay = new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return cancelPayOrder(p);
			}
		};
		on(StubServer.MALL, "cancelpayorder", cancelPay);
		// union.http.Api posts cancelpayorder to mallUrl itself (…/mall), without the handler file.
		on(MALL_URL_ENDPOINT, "cancelpayorder", cancelPay);
		// ---- mall orders
		on(StubServer.MALL, "orderlist", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return orderList(p);
			}
		});
		on(StubServer.MALL, "orderdetail", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return orderDetail(p);
			}
		});
		on(StubServer.MALL, "cancelorder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return changeOrder(s(p, "OfflineOrderID"), new String[] {WAIT_PAY}, CANCELED, "只能取消待付款的订单");
			}
		});
		on(StubServer.MALL, "delorder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return changeOrder(s(p, "OfflineOrderID"), new String[] {CANCELED, COMPELETE, CLOSED}, DELETED, "只能删除已取消或已完成的订单");
			}
		});
		on(StubServer.MALL, "applicationreturnofflineorder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return changeOrder(s(p, "OrderID"), new String[] {PAYED, SENDED, COMPELETE}, APPLICATION_RETURN, "该订单不能申请退货");
			}
		});
		on(StubServer.MALL, "confirmorder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject order = accountOrder(s(p, "OrderID"), s(p, "AccountID"));
				if (order == null) {
					return Replies.mallFail("订单不存在");
				}
				return changeOrder(s(p, "OrderID"), new String[] {SENDED}, COMPELETE, "只能确认已发货的订单");
			}
		});
		on(StubServer.MALL, "getorderdelivery", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return orderDelivery(p);
			}
		});
		// ---- wallet recharge, transfers (JoinCustomer.ashx)
		on(StubServer.JOIN, "memberrecharge", new Handler() {
			public Object handle(String action, Map<String, String> p) throws Exception {
				return recharge(p);
			}
		});
		on(StubServer.JOIN, "CancelMemberRechargeOrder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return cancelRecharge(p);
			}
		});
		on(StubServer.JOIN, "QueryMember", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return queryMember(p);
			}
		});
		on(StubServer.JOIN, "GetTransferInfo", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return transferInfo(p);
			}
		});
		on(StubServer.JOIN, "Transfer", new Handler() {
			public Object handle(String action, Map<String, String> p) throws Exception {
				return transfer(p);
			}
		});
		// ---- referral reports (Deal.ashx, pay.http.Pay)
		on(StubServer.DEAL, "getPromotionMemberReport", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return promotionReport(p, false);
			}
		});
		on(StubServer.DEAL, "getPromotionProfitReport", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return promotionReport(p, true);
			}
		});
		on(StubServer.DEAL, "getPromotionMember", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return promotionDay(p, false);
			}
		});
		on(StubServer.DEAL, "getPromotionProfit", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return promotionDay(p, true);
			}
		});
		// ---- self-run mall (the card server, one path per operation; userId = MemberID)
		on(StubServer.CARD, "getorder_for_goods", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return selfOrders(p);
			}
		});
		on(StubServer.CARD, "getorder_for_goods_info", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject order = selfOrder(p);
				return order == null ? Replies.cardFail("订单不存在") : Replies.cardOk(selfOrderOut(order));
			}
		});
		on(StubServer.CARD, "cancelOrdersOrder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return selfCancel(p);
			}
		});
		on(StubServer.CARD, "confirmMallsReceiptOrder", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return selfConfirm(p);
			}
		});
		on(StubServer.CARD, "LogisticsMsgDetail", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return selfLogistics(p);
			}
		});
		on(StubServer.CARD, "Query_receiving_address_list", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONArray list = new JSONArray();
				for (JSONObject a : store.findAll("selfAddresses", "userId", s(p, "userId"))) {
					list.put(selfAddressOut(a));
				}
				JSONObject more = new JSONObject();
				Replies.put(more, "datalist", list);
				return Replies.cardOk(more);
			}
		});
		on(StubServer.CARD, "queryMallsAddrDetail", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject a = store.find("selfAddresses", "addressId", s(p, "addressId"), "userId", s(p, "userId"));
				return a == null ? Replies.cardFail("地址不存在") : Replies.cardOk(selfAddressOut(a));
			}
		});
		on(StubServer.CARD, "addMallsAddrList", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return selfAddressSave(p, true);
			}
		});
		on(StubServer.CARD, "updateMallsAddrList", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return selfAddressSave(p, false);
			}
		});
		on(StubServer.CARD, "delMallsAddrLis", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				return selfAddressDel(p);
			}
		});
		on(StubServer.CARD, "Query_Area", new Handler() {
			public Object handle(String action, Map<String, String> p) {
				JSONObject more = new JSONObject();
				Replies.put(more, "datalist", Store.copies(store.findAll("areas", "laParentId", empty(s(p, "parentId")) ? "1" : s(p, "parentId"))));
				return Replies.cardOk(more);
			}
		});
		// Test hook: /stub/orders?op=...&arg=... (markPaid, payNextRecharge, addTestData).
		on(StubServer.STUB, "orders", new Handler() {
			public Object handle(String action, Map<String, String> p) throws Exception {
				return hook(p);
			}
		});
	}

	// ---- test hooks

	/**
	 * Test hook /stub/orders?op=pay&arg=orderId pays an order; any other op adds the record in arg
	 * (JSON) to the collection named op. Answers "ok", or "none" when no unpaid order has that id.
	 */
	private Object hook(Map<String, String> p) throws Exception {
		String op = s(p, "op");
		if ("pay".equals(op)) {
			return markPaid(store, s(p, "arg")) ? "ok" : "none";
		}
		store.add(op, new JSONObject(s(p, "arg")));
		return "ok";
	}

	/**
	 * Test hook, for tests only (no request can do this): pays an order of the running stand-in,
	 * as the payment channel would. A mall order waiting for payment becomes paid, a self-run
	 * order gets payStatus "01", a recharge order is paid and its money added to the account's
	 * Credit. Returns false when no unpaid order has that id. Works from a Robolectric sandbox
	 * whose copy of these classes does not serve the port.
	 */
	public static boolean markPaid(String orderId) {
		return runHook("pay", orderId);
	}

	/**
	 * Test hook, for tests only (no request can do this): the account's next recharge of this
	 * amount comes back paid, as if its channel (the bound card included) had paid it at once.
	 */
	public static void payNextRecharge(String accountId, String amount) {
		runHook("rechargesPaidNext", "{\"AccountID\":\"" + accountId + "\",\"Money\":\"" + money(d(amount)) + "\"}");
	}

	/** Test hook, for tests only: adds a record (members of a transfer, referral rows...) to a collection of the running stand-in. */
	public static void addTestData(String collection, JSONObject record) {
		runHook(collection, record.toString());
	}

	private static boolean runHook(String op, String arg) {
		StubServer.start();
		String reply = StubServer.hook("orders", "op", op, "arg", arg);
		if (reply == null) {
			throw new IllegalStateException("no stand-in serves the port");
		}
		return "ok".equals(reply);
	}

	private static boolean markPaid(Store store, String orderId) {
		synchronized (store) {
			JSONObject order = store.find("mallOrders", "OrderID", orderId);
			if (order != null && WAIT_PAY.equals(order.optString("Status"))) {
				Replies.put(order, "Status", PAYED);
				Replies.put(order, "PayTime", now());
				return true;
			}
			order = store.find("selfOrders", "ordersOrderNo", orderId);
			if (order != null && "00".equals(order.optString("orderStatus")) && "00".equals(order.optString("payStatus"))) {
				Replies.put(order, "payStatus", "01");
				Replies.put(order, "payAmount", order.optString("orderAmount"));
				Replies.put(order, "payTime", now());
				return true;
			}
			order = store.find("rechargeOrders", "OID", orderId);
			if (order != null && "0".equals(order.optString("Status"))) {
				Replies.put(order, "Status", "1");
				JSONObject account = store.find("memberAreas", "AccountID", order.optString("AccountID"));
				if (account != null) {
					Replies.put(account, "Credit", money(d(account.optString("Credit")) + d(order.optString("Money"))));
				}
				return true;
			}
			return false;
		}
	}

	// ---- cart

	private Object getCart(Map<String, String> p) {
		Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
		for (JSONObject item : store.findAll("cartItems", "AccountID", s(p, "AccountID"))) {
			JSONObject product = product(item.optString("DetailPID"));
			if (product == null) {
				continue;
			}
			String customerId = product.optString("CustomerID");
			JSONObject shop = shops.get(customerId);
			if (shop == null) {
				shop = new JSONObject();
				Replies.put(shop, "CustomerID", customerId);
				Replies.put(shop, "CustomerName", product.optString("CustomerName"));
				Replies.put(shop, "ReturnCredit", "0");
				Replies.put(shop, "SoloCreditPercent", "0");
				Replies.put(shop, "items", new JSONArray());
				shops.put(customerId, shop);
			}
			JSONObject row = Store.copy(product);
			Replies.put(row, "CustomerId", customerId);
			Replies.put(row, "ID", item.optString("ID"));
			Replies.put(row, "Amount", item.optInt("Amount"));
			shop.optJSONArray("items").put(row);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "FacePhotoPath", "");
		Replies.put(data, "list", new JSONArray(shops.values()));
		return Replies.mallOk(data);
	}

	private Object addToCart(Map<String, String> p) {
		String accountId = s(p, "AccountID");
		if (store.find("memberAreas", "AccountID", accountId) == null) {
			return Replies.mallFail("请先登录");
		}
		JSONObject product = product(s(p, "DetailPID"));
		int amount = num(s(p, "Amount"));
		if (product == null) {
			return Replies.mallFail("商品不存在");
		}
		if (amount < 1) {
			return Replies.mallFail("购买数量不正确");
		}
		JSONObject item = store.find("cartItems", "AccountID", accountId, "DetailPID", s(p, "DetailPID"));
		int total = amount + (item == null ? 0 : item.optInt("Amount"));
		if (total > product.optInt("StorageCount")) {
			return Replies.mallFail("库存不足");
		}
		if (item == null) {
			item = new JSONObject();
			Replies.put(item, "ID", store.nextId("CART"));
			Replies.put(item, "AccountID", accountId);
			Replies.put(item, "DetailPID", s(p, "DetailPID"));
			store.add("cartItems", item);
		}
		Replies.put(item, "Amount", total);
		JSONObject data = new JSONObject();
		Replies.put(data, "ID", item.optString("ID"));
		return Replies.mallOk(data);
	}

	private Object modifyCart(Map<String, String> p) {
		JSONObject item = store.find("cartItems", "ID", s(p, "ID"), "AccountID", s(p, "AccountID"));
		if (item == null) {
			return Replies.mallFail("购物车中没有该商品");
		}
		int amount = num(s(p, "Amount"));
		JSONObject product = product(item.optString("DetailPID"));
		if (amount < 1 || amount > 1998) {
			return Replies.mallFail("购买数量不正确");
		}
		if (product == null || amount > product.optInt("StorageCount")) {
			return Replies.mallFail("库存不足");
		}
		Replies.put(item, "Amount", amount);
		return Replies.mallOk(Store.copy(item));
	}

	private Object removeFromCart(Map<String, String> p) {
		int removed = 0;
		for (String id : s(p, "ID").split(",")) {
			JSONObject item = store.find("cartItems", "ID", id.trim(), "AccountID", s(p, "AccountID"));
			if (item != null && store.remove("cartItems", item)) {
				removed++;
			}
		}
		return removed == 0 ? Replies.mallFail("购物车中没有该商品") : Replies.mallOk(null);
	}

	// ---- mall addresses

	private Object addressList(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject a : store.findAll("mallAddresses", "AccountID", s(p, "AccountId"))) {
			list.put(addressOut(a));
		}
		return Replies.mallList(list);
	}

	private Object addressSave(Map<String, String> p, boolean isNew) {
		String accountId = s(p, "AccountID");
		JSONObject a;
		if (isNew) {
			if (store.find("memberAreas", "AccountID", accountId) == null) {
				return Replies.mallFail("请先登录");
			}
			a = new JSONObject();
		} else {
			a = store.find("mallAddresses", "ReceiveGoodsID", s(p, "ReceiveGoodsID"), "AccountID", accountId);
			if (a == null) {
				return Replies.mallFail("地址不存在");
			}
		}
		if (empty(s(p, "ReceiveGoodsName")) || empty(s(p, "ReceiGoodsPhone")) || empty(s(p, "ReceiGoodsAddress"))) {
			return Replies.mallFail("请填写收货人、电话和详细地址");
		}
		String[] fields = {"ReceiveGoodsName", "ReceiGoodsPhone", "ReceiGoodsArea", "ReceiGoodsAddress", "ReceiveGoodsStreet",
				"ReceiveGoodsPostCode", "ReceiveGoodsNickName"};
		for (String f : fields) {
			Replies.put(a, f, s(p, f));
		}
		Replies.put(a, "IsDefault", "1".equals(s(p, "IsDefault")) ? "1" : "0");
		if (isNew) {
			Replies.put(a, "ReceiveGoodsID", store.nextId("RA"));
			Replies.put(a, "AccountID", accountId);
			store.add("mallAddresses", a);
		}
		keepOneDefault(accountId, "1".equals(s(p, "IsDefault")) ? a : null);
		return Replies.mallOk(addressOut(a));
	}

	private Object addressDel(Map<String, String> p) {
		JSONObject a = store.find("mallAddresses", "ReceiveGoodsID", s(p, "ReceiveGoodsID"));
		if (a == null) {
			return Replies.mallFail("地址不存在");
		}
		store.remove("mallAddresses", a);
		keepOneDefault(a.optString("AccountID"), null);
		return Replies.mallOk(null);
	}

	/** chosen (when given) becomes the only default; otherwise one default stays, the first address when none is. */
	private void keepOneDefault(String accountId, JSONObject chosen) {
		List<JSONObject> all = store.findAll("mallAddresses", "AccountID", accountId);
		JSONObject keep = chosen;
		for (JSONObject a : all) {
			if (keep == null && "1".equals(a.optString("IsDefault"))) {
				keep = a;
			}
		}
		if (keep == null && !all.isEmpty()) {
			keep = all.get(0);
		}
		for (JSONObject a : all) {
			Replies.put(a, "IsDefault", a == keep ? "1" : "0");
		}
	}

	private static JSONObject addressOut(JSONObject a) {
		JSONObject o = Store.copy(a);
		o.remove("AccountID");
		return o;
	}

	// ---- checkout

	private Object createOrderFromCart(Map<String, String> p) {
		String accountId = s(p, "AccountID");
		List<JSONObject> cart = new ArrayList<JSONObject>();
		List<Object[]> lines = new ArrayList<Object[]>();
		for (String id : s(p, "CarIDs").split(",")) {
			JSONObject item = store.find("cartItems", "ID", id.trim(), "AccountID", accountId);
			if (item == null) {
				return Replies.mallFail("购物车中的商品已变化，请刷新后重试");
			}
			cart.add(item);
			lines.add(new Object[] {product(item.optString("DetailPID")), item.optInt("Amount")});
		}
		Object reply = makeOrder(p, lines, s(p, "shoppingPoint"), null);
		if (isOk(reply)) {
			for (JSONObject item : cart) {
				store.remove("cartItems", item);
			}
		}
		return reply;
	}

	private Object buyNow(Map<String, String> p) {
		String[] pids = s(p, "DetailPIDs").split(",");
		String[] counts = s(p, "pcounts").split(",");
		List<Object[]> lines = new ArrayList<Object[]>();
		for (int i = 0; i < pids.length; i++) {
			lines.add(new Object[] {product(pids[i].trim()), num(i < counts.length ? counts[i].trim() : "")});
		}
		JSONObject plan = null;
		if (!empty(s(p, "PlanID"))) {
			JSONObject product = (JSONObject) lines.get(0)[0];
			plan = product == null ? null : store.find("redPlans", "PlanID", s(p, "PlanID"), "PID", product.optString("PID"));
			if (plan == null) {
				return Replies.mallFail("购物方案不存在");
			}
		}
		return makeOrder(p, lines, s(p, "ShoppingPoint"), plan);
	}

	/**
	 * One order of one shop: goods at the special price, freight ExpressCost per started
	 * ExpressAmount pieces of each line (none when the buyer fetches the goods, ReceivingMode 1),
	 * less the buyer's usable vouchers of that shop and the shopping credit used. A red-stripe plan
	 * (redPlans) charges the plan's Money for each piece instead, without freight. An order with
	 * nothing left to pay is paid at once; otherwise it waits for payment.
	 */
	private Object makeOrder(Map<String, String> p, List<Object[]> lines, String shoppingPoint, JSONObject plan) {
		String accountId = s(p, "AccountID");
		JSONObject account = store.find("memberAreas", "AccountID", accountId);
		if (account == null) {
			return Replies.mallFail("请先登录");
		}
		if (lines.isEmpty()) {
			return Replies.mallFail("请选择商品");
		}
		String customerId = null;
		String customerName = "";
		double goods = 0;
		double freight = 0;
		int count = 0;
		boolean pickUp = "1".equals(s(p, "ReceivingMode"));
		JSONArray items = new JSONArray();
		for (Object[] line : lines) {
			JSONObject product = (JSONObject) line[0];
			int amount = (Integer) line[1];
			if (product == null) {
				return Replies.mallFail("商品不存在");
			}
			if (amount < 1) {
				return Replies.mallFail("购买数量不正确");
			}
			if (amount > product.optInt("StorageCount")) {
				return Replies.mallFail(product.optString("PName") + " 库存不足");
			}
			if (customerId != null && !customerId.equals(product.optString("CustomerID"))) {
				return Replies.mallFail("不支持多家商铺同时付款");
			}
			customerId = product.optString("CustomerID");
			customerName = product.optString("CustomerName");
			double price = plan == null ? price(product) : d(plan.optString("Money"));
			goods += price * amount;
			if (!pickUp && plan == null) {
				freight += freight(product, amount);
			}
			count += amount;
			JSONObject item = new JSONObject();
			for (String f : new String[] {"PID", "PName", "DetailPID", "FacePhoto", "ExpressCost", "ExpressAmount"}) {
				Replies.put(item, f, product.optString(f));
			}
			Replies.put(item, "SpecValues", product.optJSONArray("SpecValues"));
			Replies.put(item, "Price", money(price));
			Replies.put(item, "Amount", "" + amount);
			items.put(item);
		}
		JSONObject consignee = new JSONObject();
		if (!pickUp) {
			JSONObject address = store.find("mallAddresses", "ReceiveGoodsID", s(p, "RID"), "AccountID", accountId);
			if (address == null) {
				return Replies.mallFail("请选择收货地址");
			}
			Replies.put(consignee, "ConsigneeName", address.optString("ReceiveGoodsName"));
			Replies.put(consignee, "ConsigneePhone", address.optString("ReceiGoodsPhone"));
			Replies.put(consignee, "ConsigneeArea", address.optString("ReceiGoodsArea"));
			Replies.put(consignee, "ConsigneeStreet", address.optString("ReceiveGoodsStreet"));
			Replies.put(consignee, "ConsigneeAddress", address.optString("ReceiGoodsAddress"));
			Replies.put(consignee, "PostalCode", address.optString("ReceiveGoodsPostCode"));
			if ("1".equals(s(p, "rNeedSetDefaul"))) {
				keepOneDefault(accountId, address);
			}
		}
		// Vouchers: the buyer's usable ones (status 5) of this shop; each is used up by the order.
		List<JSONObject> coupons = new ArrayList<JSONObject>();
		double couponMoney = 0;
		if (!empty(s(p, "couponCodes"))) {
			for (String id : s(p, "couponCodes").split(",")) {
				JSONObject held = store.find("memberCoupons", "ID", id.trim(), "MemberID", account.optString("MemberID"));
				JSONObject coupon = held == null ? null : store.find("merchantCoupons", "CouponID", held.optString("CouponID"));
				if (coupon == null || !"5".equals(held.optString("Status")) || !customerId.equals(coupon.optString("CustomerID"))) {
					return Replies.mallFail("代金券不可用");
				}
				coupons.add(held);
				couponMoney += d(coupon.optString("FaceMoney"));
			}
		}
		double credit = Math.max(0, Math.min(d(shoppingPoint), d(account.optString("SoloCredit"))));
		double price = Math.max(0, goods - couponMoney);
		double payMoney = Math.max(0, price + freight - credit);

		JSONObject order = new JSONObject();
		Replies.put(order, "OrderID", store.nextId("MO"));
		Replies.put(order, "AccountID", accountId);
		Replies.put(order, "CustomerID", customerId);
		Replies.put(order, "CustomerName", customerName);
		Replies.put(order, "Status", payMoney <= 0 ? PAYED : WAIT_PAY);
		Replies.put(order, "EntryTime", now());
		Replies.put(order, "Price", money(price));
		Replies.put(order, "ExpressMoney", money(freight));
		Replies.put(order, "PayedSoloCredit", money(credit));
		Replies.put(order, "CouponMoney", money(couponMoney));
		Replies.put(order, "Amount", "" + count);
		Replies.put(order, "BuyersMessage", s(p, "LiveMessage"));
		Replies.put(order, "ReceivingMode", pickUp ? "1" : "0");
		Replies.put(order, "ExpressCompany", "");
		Replies.put(order, "ExpressNo", "");
		Replies.put(order, "OutTime", "");
		Replies.put(order, "Address", consignee);
		Replies.put(order, "Items", items);
		JSONArray used = new JSONArray();
		for (JSONObject held : coupons) {
			Replies.put(held, "Status", "6");
			used.put(held.optString("ID"));
		}
		Replies.put(order, "Coupons", used);
		Replies.put(account, "SoloCredit", money(d(account.optString("SoloCredit")) - credit));
		for (Object[] line : lines) {
			JSONObject product = (JSONObject) line[0];
			Replies.put(product, "StorageCount", "" + (product.optInt("StorageCount") - (Integer) line[1]));
		}
		store.add("mallOrders", order);

		JSONObject data = new JSONObject();
		Replies.put(data, "OrderID", order.optString("OrderID"));
		Replies.put(data, "PayMoney", money(payMoney));
		Replies.put(data, "Order", receipt(order));
		return Replies.mallOk(data);
	}

	/**
	 * Pays a mall order with PayType 0 balance, 4 quick pay, 5 WeChat, 8 Alipay, 10 bound card,
	 * 11 interest-free card. A paid order answers its receipt. The balance (the account's Credit on
	 * this server) pays at once when the pay password checks out and it covers the order. No other
	 * way is paid here: the app ways get their pay data (their stand-ins answer cancelled), the
	 * cards are refused as unpaid once the pay password checks out.
	 */
	private Object payOrder(Map<String, String> p) {
		JSONObject order = accountOrder(s(p, "OrderID"), s(p, "AccountID"));
		if (order == null) {
			return Replies.mallFail("订单不存在");
		}
		String status = order.optString("Status");
		if (PAYED.equals(status) || SENDED.equals(status) || COMPELETE.equals(status)) {
			return Replies.mallOk(receipt(order));
		}
		if (!WAIT_PAY.equals(status)) {
			return Replies.mallFail("订单已取消");
		}
		String payType = s(p, "PayType");
		Replies.put(order, "PayType", payType);
		if ("4".equals(payType) || "5".equals(payType) || "8".equals(payType)) {
			JSONObject data = receipt(order);
			Replies.put(data, "PayParam", payParam(payType, order.optString("OrderID"), payMoney(order)));
			return Replies.mallOk(data);
		}
		if ("0".equals(payType) || "11".equals(payType)) {
			String error = checkPayPassword(s(p, "AccountID"), s(p, "PayPassword"));
			if (error != null) {
				return Replies.mallFail(error);
			}
			if ("0".equals(payType)) {
				if (!debit(store.find("memberAreas", "AccountID", s(p, "AccountID")), payMoney(order))) {
					return Replies.mallFail("余额不足");
				}
				markPaid(store, order.optString("OrderID"));
				return Replies.mallOk(receipt(order));
			}
		} else if (!"10".equals(payType) || empty(s(p, "CardNo"))) {
			return Replies.mallFail("不支持的支付方式");
		}
		return Replies.mallFail("订单尚未支付成功，请稍后查看订单状态");
	}

	/** The app gave up the chosen way (its SDK cancelled): the order stays unpaid. Union reply (Api.doPost). */
	private Object cancelPayOrder(Map<String, String> p) {
		JSONObject order = store.find("mallOrders", "OrderID", s(p, "OfflineOrderID"));
		if (order == null) {
			return Replies.fail("订单不存在");
		}
		if (!WAIT_PAY.equals(order.optString("Status"))) {
			return Replies.fail("订单状态已变化");
		}
		order.remove("PayType");
		return Replies.ok();
	}

	// ---- mall orders

	/** The account's orders (deleted ones left out), newest first, filtered by OrderStatus ("" = all), count at most. */
	private Object orderList(Map<String, String> p) {
		String status = s(p, "OrderStatus");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : store.findAll("mallOrders", "AccountID", s(p, "AccountId"))) {
			String st = o.optString("Status");
			if (!DELETED.equals(st) && (empty(status) || status.equals(st))) {
				rows.add(o);
			}
		}
		newestFirst(rows, "EntryTime");
		int count = num(s(p, "count"));
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.size() && (count <= 0 || i < count); i++) {
			JSONObject o = rows.get(i);
			JSONObject row = new JSONObject();
			for (String f : new String[] {"OrderID", "CustomerName", "Status", "EntryTime", "Price", "ExpressMoney", "PayedSoloCredit",
					"Amount", "BuyersMessage", "ExpressCompany", "ExpressNo"}) {
				Replies.put(row, f, o.optString(f));
			}
			JSONObject a = o.optJSONObject("Address");
			Replies.put(row, "ConsigneeName", a.optString("ConsigneeName"));
			Replies.put(row, "ConsigneePhone", a.optString("ConsigneePhone"));
			Replies.put(row, "Address", a.optString("ConsigneeArea") + a.optString("ConsigneeStreet") + a.optString("ConsigneeAddress"));
			Replies.put(row, "PostalCode", a.optString("PostalCode"));
			Replies.put(row, "PayType", new JSONObject());
			Replies.put(row, "Items", o.optJSONArray("Items"));
			list.put(row);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "FacePhotoPath", "");
		Replies.put(data, "list", list);
		return Replies.mallOk(data);
	}

	private Object orderDetail(Map<String, String> p) {
		JSONObject o = accountOrder(s(p, "OrderID"), s(p, "AccountID"));
		if (o == null) {
			return Replies.mallFail("订单不存在");
		}
		JSONObject d = new JSONObject();
		for (String f : new String[] {"OrderID", "Price", "ExpressMoney", "CustomerName", "Status", "EntryTime", "BuyersMessage", "Amount",
				"PayedSoloCredit"}) {
			Replies.put(d, f, o.optString(f));
		}
		Replies.put(d, "StatusText", statusText(o.optString("Status")));
		JSONObject address = Store.copy(o.optJSONObject("Address"));
		Replies.put(address, "ExpressNo", o.optString("ExpressNo"));
		Replies.put(address, "ExpressCompany", o.optString("ExpressCompany"));
		Replies.put(address, "Description", "");
		Replies.put(d, "Address", address);
		Replies.put(d, "Items", o.optJSONArray("Items"));
		String st = o.optString("Status");
		boolean paid = PAYED.equals(st) || SENDED.equals(st) || COMPELETE.equals(st) || APPLICATION_RETURN.equals(st);
		Replies.put(d, "PayedMoney", paid ? money(payMoney(o)) : "0.00");
		JSONObject seller = new JSONObject();
		JSONObject merchant = store.find("merchants", "CustomerID", o.optString("CustomerID"));
		Replies.put(seller, "CustomerName", o.optString("CustomerName"));
		Replies.put(seller, "MobilePhone", merchant == null ? "" : merchant.optString("MobilePhone", merchant.optString("Tel")));
		Replies.put(d, "SesntBpCustomer", seller);
		return Replies.mallOk(d);
	}

	/** Moves an order from one of the allowed states to the new one; a cancelled order gives its vouchers, credit and stock back. */
	private Object changeOrder(String orderId, String[] from, String to, String refusal) {
		JSONObject order = store.find("mallOrders", "OrderID", orderId);
		if (order == null || DELETED.equals(order.optString("Status"))) {
			return Replies.mallFail("订单不存在");
		}
		boolean allowed = false;
		for (String f : from) {
			allowed |= f.equals(order.optString("Status"));
		}
		if (!allowed) {
			return Replies.mallFail(refusal);
		}
		Replies.put(order, "Status", to);
		if (CANCELED.equals(to)) {
			JSONArray used = order.optJSONArray("Coupons");
			for (int i = 0; used != null && i < used.length(); i++) {
				JSONObject held = store.find("memberCoupons", "ID", used.optString(i));
				if (held != null) {
					Replies.put(held, "Status", "5");
				}
			}
			JSONObject account = store.find("memberAreas", "AccountID", order.optString("AccountID"));
			if (account != null) {
				Replies.put(account, "SoloCredit", money(d(account.optString("SoloCredit")) + d(order.optString("PayedSoloCredit"))));
			}
			JSONArray items = order.optJSONArray("Items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject product = product(items.optJSONObject(i).optString("DetailPID"));
				if (product != null) {
					Replies.put(product, "StorageCount", "" + (product.optInt("StorageCount") + items.optJSONObject(i).optInt("Amount")));
				}
			}
		} else if (COMPELETE.equals(to)) {
			Replies.put(order, "ReceiveTime", now());
		}
		return Replies.mallOk(null);
	}

	private Object orderDelivery(Map<String, String> p) {
		String id = empty(s(p, "OrderID")) ? s(p, "orderid") : s(p, "OrderID");
		JSONObject o = store.find("mallOrders", "OrderID", id);
		if (o == null) {
			return Replies.mallFail("订单不存在");
		}
		if (empty(o.optString("ExpressNo"))) {
			return Replies.mallFail("订单尚未发货");
		}
		JSONObject d = new JSONObject();
		Replies.put(d, "ExpressCompany", o.optString("ExpressCompany"));
		Replies.put(d, "ExpressNo", o.optString("ExpressNo"));
		Replies.put(d, "Statu", o.optString("Status"));
		Replies.put(d, "StatuText", COMPELETE.equals(o.optString("Status")) ? "已签收" : "运输中");
		Replies.put(d, "OutTime", o.optString("OutTime"));
		return Replies.mallOk(d);
	}

	/** OrderInfo and OrderAddress, as the pay screens and the receipt read them. */
	private static JSONObject receipt(JSONObject order) {
		JSONObject info = new JSONObject();
		Replies.put(info, "OrderID", order.optString("OrderID"));
		Replies.put(info, "OrderPrice", money(payMoney(order)));
		Replies.put(info, "Status", order.optString("Status"));
		JSONObject r = new JSONObject();
		Replies.put(r, "OrderInfo", info);
		Replies.put(r, "OrderAddress", Store.copy(order.optJSONObject("Address")));
		return r;
	}

	private static double payMoney(JSONObject order) {
		return Math.max(0, d(order.optString("Price")) + d(order.optString("ExpressMoney")) - d(order.optString("PayedSoloCredit")));
	}

	private JSONObject accountOrder(String orderId, String accountId) {
		JSONObject o = store.find("mallOrders", "OrderID", orderId, "AccountID", accountId);
		return o == null || DELETED.equals(o.optString("Status")) ? null : o;
	}

	private static String statusText(String status) {
		String[] texts = {"", "待付款", "处理中", "已付款", "已发货", "已完成", "已取消", "交易异常", "申请退货", "交易关闭", "已回款"};
		int i = num(status);
		return i > 0 && i < texts.length ? texts[i] : "已删除";
	}

	/** Pay data of the app ways: WeChat's PayParam object, Alipay's order string, quick pay's bank page. */
	static Object payParam(String payType, String orderId, double amount) {
		if ("8".equals(payType)) {
			// A real Alipay app order string also carries app_id, method, a JSON biz_content that
			// holds out_trade_no and total_amount, and a sign. This one gives only those two
			// fields, unsigned.
			return "out_trade_no=" + orderId + "&total_amount=" + money(amount);
		}
		if ("4".equals(payType)) {
			return bankPay(orderId, money(amount));
		}
		JSONObject o = new JSONObject();
		// A real WeChat app payment request is built from the merchant's appid and partnerid and
		// carries a server-made signature. Here appId, partnerId and sign are empty, and the
		// prepay id and nonce are just made from the order id.
		Replies.put(o, "appId", "");
		Replies.put(o, "partnerId", "");
		Replies.put(o, "prepayId", "PP" + orderId);
		Replies.put(o, "nonceStr", orderId);
		Replies.put(o, "timeStamp", "" + System.currentTimeMillis() / 1000);
		Replies.put(o, "package", "Sign=WXPay");
		Replies.put(o, "sign", "");
		Replies.put(o, "BackOrderID", orderId);
		Replies.put(o, "Money", money(amount));
		return o;
	}

	/** null when the RSA-encrypted pay password (MD5 inside) matches the account's member; else the refusal. */
	private String checkPayPassword(String accountId, String encrypted) {
		JSONObject account = store.find("memberAreas", "AccountID", accountId);
		JSONObject member = account == null ? null : store.find("members", "MemberID", account.optString("MemberID"));
		if (member == null) {
			return "请先登录";
		}
		String md5;
		try {
			md5 = store.decrypt(encrypted);
		} catch (Exception e) {
			return "支付密码错误";
		}
		return md5.equalsIgnoreCase(member.optString("PayPasswd")) ? null : "支付密码错误";
	}

	// ---- wallet recharge

	private Object recharge(Map<String, String> p) throws Exception {
		String accountId = s(p, "AccountID");
		if (store.find("memberAreas", "AccountID", accountId) == null) {
			return Replies.fail("请先登录");
		}
		double amount = d(s(p, "Money"));
		if (amount <= 0) {
			return Replies.fail("请输入正确的充值金额");
		}
		String payType = s(p, "PayType");
		boolean app = "4".equals(payType) || "5".equals(payType) || "8".equals(payType);
		if (!app && !"10".equals(payType)) {
			return Replies.fail("不支持的支付方式");
		}
		if ("10".equals(payType)) {
			if (empty(s(p, "CardNo"))) {
				return Replies.fail("请选择银行卡");
			}
			String error = checkPayPassword(accountId, s(p, "pwd"));
			if (error != null) {
				return Replies.fail(error);
			}
		}
		JSONObject order = new JSONObject();
		Replies.put(order, "OID", store.nextId("RC"));
		Replies.put(order, "AccountID", accountId);
		Replies.put(order, "Money", money(amount));
		Replies.put(order, "PayType", payType);
		Replies.put(order, "Status", "0");
		Replies.put(order, "EntryTime", now());
		store.add("rechargeOrders", order);
		JSONObject paidNext = store.find("rechargesPaidNext", "AccountID", accountId, "Money", money(amount));
		if (paidNext != null) {
			store.remove("rechargesPaidNext", paidNext);
			markPaid(store, order.optString("OID"));
		} else if (!app) {
			return Replies.fail("银行卡扣款未完成，充值订单 " + order.optString("OID") + " 待支付");
		}
		JSONObject out = new JSONObject();
		Replies.put(out, "OrderID", order.optString("OID"));
		Replies.put(out, "OrderName", "钱包充值");
		Replies.put(out, "Money", order.optString("Money"));
		Replies.put(out, "Fee", "0.00");
		Replies.put(out, "ReturnCashCredit", "0.00");
		Replies.put(out, "ReturnSoloCredit", "0.00");
		Replies.put(out, "OrderTime", order.optString("EntryTime"));
		Replies.put(out, "Status", order.optString("Status"));
		JSONObject data = new JSONObject();
		Replies.put(data, "Order", out);
		Replies.put(data, "PayParam", payParam(payType, order.optString("OID"), amount));
		return Replies.ok(data);
	}

	private Object cancelRecharge(Map<String, String> p) {
		JSONObject order = store.find("rechargeOrders", "OID", s(p, "OrderID"), "AccountID", s(p, "AccountID"));
		if (order == null) {
			return Replies.fail("订单不存在");
		}
		if (!"0".equals(order.optString("Status"))) {
			return Replies.fail("订单已支付或已取消");
		}
		Replies.put(order, "Status", "2");
		return Replies.ok();
	}

	// ---- member transfers

	private Object queryMember(Map<String, String> p) {
		JSONObject member = store.find("members", "MobilePhone", s(p, "MobilePhone"));
		JSONObject target = member == null ? null
				: store.find("memberAreas", "MemberID", member.optString("MemberID"), "BusinessAreaID", s(p, "BusinessAreaID"));
		if (target == null || target.optString("AccountID").equals(s(p, "AccountID"))) {
			return Replies.fail("找不到该会员");
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "Name", member.optString("Name"));
		Replies.put(data, "HeadPhoto", member.optString("HeadPhoto"));
		Replies.put(data, "MemberID", member.optString("MemberID"));
		Replies.put(data, "AccountID", target.optString("AccountID"));
		return Replies.ok(data);
	}

	private Object transferInfo(Map<String, String> p) {
		JSONObject account = store.find("memberAreas", "AccountID", s(p, "AccountID"));
		if (account == null) {
			return Replies.fail("请先登录");
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "AbleMoney", d(account.optString("Credit")));
		Replies.put(data, "RateInfo", new JSONObject());
		JSONObject rules = new JSONObject();
		Replies.put(rules, "4", new JSONArray().put(Store.copy(store.object("transferRules"))));
		Replies.put(data, "RiskRule", rules);
		return Replies.ok(data);
	}

	/** Param (RSA, the signin key) holds PWD (MD5 of the pay password), InAccountID and Money; the balance (Credit) moves. */
	private Object transfer(Map<String, String> p) throws Exception {
		JSONObject from = store.find("memberAreas", "AccountID", s(p, "AccountID"));
		JSONObject payer = from == null ? null : store.find("members", "MemberID", from.optString("MemberID"));
		if (payer == null) {
			return Replies.fail("请先登录");
		}
		JSONObject param;
		try {
			param = new JSONObject(store.decrypt(s(p, "Param")));
		} catch (Exception e) {
			return Replies.fail("数据解密失败，请重新签到");
		}
		if (!param.optString("PWD").equalsIgnoreCase(payer.optString("PayPasswd"))) {
			return Replies.fail("支付密码错误");
		}
		JSONObject to = store.find("memberAreas", "AccountID", param.optString("InAccountID"));
		if (to == null || to == from || !to.optString("BusinessAreaID").equals(from.optString("BusinessAreaID"))) {
			return Replies.fail("收款会员不存在");
		}
		double amount = d(param.optString("Money"));
		JSONObject rule = store.object("transferRules");
		if (amount <= 0 || amount < rule.optDouble("Min", 0) || amount > rule.optDouble("Max", Double.MAX_VALUE)) {
			return Replies.fail("转账金额超出单笔限额");
		}
		if (!debit(from, amount)) {
			return Replies.fail("余额不足");
		}
		Replies.put(to, "Credit", money(d(to.optString("Credit")) + amount));
		JSONObject payee = store.find("members", "MemberID", to.optString("MemberID"));
		JSONObject order = new JSONObject();
		Replies.put(order, "OID", store.nextId("TR"));
		Replies.put(order, "Money", money(amount));
		Replies.put(order, "EntryTime", now());
		Replies.put(order, "Status", "1");
		// Kept for the flows and bills of both members (ProfileHandler.ledger).
		store.add("transfers", Replies.put(Replies.put(Store.copy(order), "AccountID", from.optString("AccountID")),
				"InAccountID", to.optString("AccountID")));
		JSONObject member = new JSONObject();
		Replies.put(member, "MemmberID", to.optString("MemberID"));
		Replies.put(member, "MobilePhone", payee == null ? "" : payee.optString("MobilePhone"));
		Replies.put(member, "Name", payee == null ? "" : payee.optString("Name"));
		Replies.put(member, "HeadPhoto", payee == null ? "" : payee.optString("HeadPhoto"));
		JSONObject data = new JSONObject();
		Replies.put(data, "Credit", d(from.optString("Credit")));
		Replies.put(data, "Order", order);
		Replies.put(data, "Member", member);
		return Replies.ok(data);
	}

	// ---- referral reports

	/** The members the promoter with that PromotionID brought in, or (profit) its profit shares. */
	private List<JSONObject> promotionRecords(String promotionId, boolean profit) {
		JSONObject member = store.find("members", "PromotionID", promotionId);
		if (member == null) {
			return new ArrayList<JSONObject>();
		}
		return profit ? store.findAll("creditProfits", "MemberID", member.optString("MemberID")) : promotionMembers(member);
	}

	/** Per-day members ("Date" = day of month, "Total") or profit ("Date" = MM-dd, "Profit") of the month of Date (yyyy.MM.dd). */
	private Object promotionReport(Map<String, String> p, boolean profit) {
		Date date = parse(s(p, "Date"), "yyyy.MM.dd");
		if (date == null) {
			return dealFail("日期格式不正确");
		}
		String month = new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(date);
		Map<String, Double> days = new LinkedHashMap<String, Double>();
		for (JSONObject r : promotionRecords(s(p, "PromotionID"), profit)) {
			String time = r.optString(profit ? "transTime" : "EntryTime");
			if (!time.startsWith(month)) {
				continue;
			}
			String day = profit ? time.substring(5, 10) : "" + Integer.parseInt(time.substring(8, 10));
			Double sum = days.get(day);
			days.put(day, (sum == null ? 0 : sum) + (profit ? d(r.optString("backProfitAmount")) : 1));
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Double> e : days.entrySet()) {
			JSONObject row = new JSONObject();
			Replies.put(row, "Date", e.getKey());
			if (profit) {
				Replies.put(row, "Profit", money(e.getValue()));
			} else {
				Replies.put(row, "Total", "" + e.getValue().intValue());
			}
			list.put(row);
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "List", list);
		return Replies.mallOk(data);
	}

	/** The members or profit flows of one day (Date yy.MM.dd), newest first, by Page and Size. */
	private Object promotionDay(Map<String, String> p, boolean profit) {
		Date date = parse(s(p, "Date"), "yy.MM.dd");
		if (date == null) {
			return dealFail("日期格式不正确");
		}
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
		String timeKey = profit ? "transTime" : "EntryTime";
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : promotionRecords(s(p, "PromotionID"), profit)) {
			if (r.optString(timeKey).startsWith(day)) {
				rows.add(r);
			}
		}
		newestFirst(rows, timeKey);
		int page = Math.max(1, num(s(p, "Page")));
		int size = Math.max(1, num(s(p, "Size")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
			JSONObject r = rows.get(i);
			if (profit) {
				JSONObject row = new JSONObject();
				JSONObject member = new JSONObject();
				Replies.put(member, "MobilePhone", r.optString("transUserMobilePhone"));
				JSONObject flow = new JSONObject();
				Replies.put(flow, "Money", r.optString("backProfitAmount"));
				Replies.put(flow, "EntryTime", r.optString("transTime"));
				Replies.put(flow, "MoneyType", "1");
				Replies.put(flow, "FlowType", "1");
				Replies.put(flow, "Type", "1");
				JSONObject order = new JSONObject();
				Replies.put(order, "Money", r.optString("transAmount"));
				Replies.put(row, "Member", member);
				Replies.put(row, "Flow", flow);
				Replies.put(row, "Order", order);
				list.put(row);
			} else {
				JSONObject row = new JSONObject();
				Replies.put(row, "EntryTime", r.optString("EntryTime"));
				Replies.put(row, "MobilePhone", r.optString("MobilePhone"));
				Replies.put(row, "Name", r.optString("Name"));
				list.put(row);
			}
		}
		JSONObject data = new JSONObject();
		Replies.put(data, "Total", rows.size());
		Replies.put(data, "List", list);
		return Replies.mallOk(data);
	}

	/** pay.http.Pay's refusal: the mall shape's flag "9999", with failInfo too. */
	private static JSONObject dealFail(String msg) {
		JSONObject o = new JSONObject();
		Replies.put(o, "flag", "9999");
		Replies.put(o, "failInfo", msg);
		Replies.put(o, "errorMessage", msg);
		return o;
	}

	// ---- self-run orders (card server)

	/** orderStatus filter: 00 all, 01 to pay, 02 to send, 03 to receive, 04 done; destpage / pagesize pages. */
	private Object selfOrders(Map<String, String> p) {
		String filter = s(p, "orderStatus");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : store.findAll("selfOrders", "userId", s(p, "userId"))) {
			boolean live = "00".equals(o.optString("orderStatus"));
			boolean paid = "01".equals(o.optString("payStatus"));
			boolean sent = "01".equals(o.optString("sendStatus"));
			boolean received = "01".equals(o.optString("receiveStatus"));
			boolean match = "01".equals(filter) ? live && !paid
					: "02".equals(filter) ? live && paid && !sent
					: "03".equals(filter) ? live && sent && !received
					: "04".equals(filter) ? live && received
					: true;
			if (match) {
				rows.add(o);
			}
		}
		newestFirst(rows, "downOrderTime");
		int page = Math.max(1, num(s(p, "destpage")));
		int size = Math.max(1, num(s(p, "pagesize")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
			list.put(selfOrderOut(rows.get(i)));
		}
		JSONObject more = new JSONObject();
		Replies.put(more, "datalist", list);
		Replies.put(more, "totalcount", rows.size());
		return Replies.cardOk(more);
	}

	private JSONObject selfOrder(Map<String, String> p) {
		return store.find("selfOrders", "ordersOrderNo", s(p, "ordersOrderNo"), "userId", s(p, "userId"));
	}

	private static JSONObject selfOrderOut(JSONObject o) {
		JSONObject out = Store.copy(o);
		out.remove("userId");
		out.remove("traces");
		return out;
	}

	private Object selfCancel(Map<String, String> p) {
		JSONObject o = selfOrder(p);
		if (o == null) {
			return Replies.cardFail("订单不存在");
		}
		if (!"00".equals(o.optString("orderStatus")) || !"00".equals(o.optString("payStatus"))) {
			return Replies.cardFail("只能取消待付款的订单");
		}
		Replies.put(o, "orderStatus", "01");
		return Replies.cardOk(null);
	}

	private Object selfConfirm(Map<String, String> p) {
		JSONObject o = selfOrder(p);
		if (o == null) {
			return Replies.cardFail("订单不存在");
		}
		if (!"01".equals(o.optString("sendStatus")) || "01".equals(o.optString("receiveStatus"))) {
			return Replies.cardFail("只能确认待收货的订单");
		}
		Replies.put(o, "receiveStatus", "01");
		Replies.put(o, "receiveTime", now());
		return Replies.cardOk(null);
	}

	/** state 2 in transit, 3 signed for; the trace list of the parcel. */
	private Object selfLogistics(Map<String, String> p) {
		JSONObject o = store.find("selfOrders", "ordersOrderNo", s(p, "ordersOrderNo"));
		if (o == null || !"01".equals(o.optString("sendStatus"))) {
			return Replies.cardFail("订单尚未发货");
		}
		JSONObject more = new JSONObject();
		Replies.put(more, "olrLogisticsCompany", o.optString("logisticsCompanyName"));
		Replies.put(more, "logisticsCompany", o.optString("logisticsCompanyName"));
		Replies.put(more, "olrExpressNum", o.optString("logisticsNo"));
		Replies.put(more, "state", "01".equals(o.optString("receiveStatus")) ? "3" : "2");
		JSONArray traces = o.optJSONArray("traces");
		Replies.put(more, "traces", traces == null ? new JSONArray() : traces);
		return Replies.cardOk(more);
	}

	// ---- self-run addresses (isDefault "0" = the default)

	private JSONObject selfAddressOut(JSONObject a) {
		JSONObject out = Store.copy(a);
		out.remove("userId");
		Replies.put(out, "provinceName", areaName(a.optString("provinceId")));
		Replies.put(out, "cityName", areaName(a.optString("cityId")));
		Replies.put(out, "countyName", areaName(a.optString("countyId")));
		return out;
	}

	private String areaName(String id) {
		JSONObject area = empty(id) ? null : store.find("areas", "laId", id);
		return area == null ? "" : area.optString("laName");
	}

	private Object selfAddressSave(Map<String, String> p, boolean isNew) {
		String userId = s(p, "userId");
		if (store.find("members", "MemberID", userId) == null) {
			return Replies.cardFail("请先登录");
		}
		if (empty(s(p, "username")) || empty(s(p, "mobilePhone")) || empty(s(p, "detailAddress"))) {
			return Replies.cardFail("请填写收货人、手机号码和详细地址");
		}
		if (!s(p, "mobilePhone").matches("1\\d{10}")) {
			return Replies.cardFail("手机号码格式不正确");
		}
		if (store.find("areas", "laId", s(p, "provinceId")) == null || store.find("areas", "laId", s(p, "cityId")) == null) {
			return Replies.cardFail("请选择所在地区");
		}
		JSONObject a;
		if (isNew) {
			a = new JSONObject();
			Replies.put(a, "addressId", store.nextId("SA"));
			Replies.put(a, "userId", userId);
		} else {
			a = store.find("selfAddresses", "addressId", s(p, "addressId"), "userId", userId);
			if (a == null) {
				return Replies.cardFail("地址不存在");
			}
		}
		for (String f : new String[] {"provinceId", "cityId", "detailAddress", "username", "mobilePhone"}) {
			Replies.put(a, f, s(p, f));
		}
		Replies.put(a, "countyId", store.find("areas", "laId", s(p, "countyId")) == null ? "" : s(p, "countyId"));
		boolean makeDefault = "0".equals(s(p, "isDefault")) || (isNew && store.findAll("selfAddresses", "userId", userId).isEmpty());
		Replies.put(a, "isDefault", makeDefault ? "0" : "1");
		if (isNew) {
			store.add("selfAddresses", a);
		}
		if (makeDefault) {
			for (JSONObject other : store.findAll("selfAddresses", "userId", userId)) {
				if (other != a) {
					Replies.put(other, "isDefault", "1");
				}
			}
		}
		JSONObject more = new JSONObject();
		Replies.put(more, "addressId", a.optString("addressId"));
		return Replies.cardOk(more);
	}

	private Object selfAddressDel(Map<String, String> p) {
		JSONObject a = store.find("selfAddresses", "addressId", s(p, "addressId"), "userId", s(p, "userId"));
		if (a == null) {
			return Replies.cardFail("地址不存在");
		}
		store.remove("selfAddresses", a);
		List<JSONObject> rest = store.findAll("selfAddresses", "userId", s(p, "userId"));
		if ("0".equals(a.optString("isDefault")) && !rest.isEmpty()) {
			Replies.put(rest.get(0), "isDefault", "0");
		}
		return Replies.cardOk(null);
	}

	// ---- helpers

	private JSONObject product(String detailPid) {
		return empty(detailPid) ? null : store.find("orderProducts", "DetailPID", detailPid);
	}

	/** The special price when it is set and not above the price (as the app shows it), else the price. */
	static double price(JSONObject product) {
		double price = d(product.optString("Price"));
		String special = product.optString("SpecialPrice");
		if (!empty(special) && d(special) >= 0 && d(special) <= price) {
			return d(special);
		}
		return price;
	}

	/** ExpressCost for every started ExpressAmount pieces: 3 pieces at 2 a parcel are 2 parcels. */
	static double freight(JSONObject product, int amount) {
		int perParcel = Math.max(1, product.optInt("ExpressAmount", 1));
		int parcels = (amount + perParcel - 1) / perParcel;
		return d(product.optString("ExpressCost")) * parcels;
	}

	private static boolean isOk(Object reply) {
		return reply instanceof JSONObject && "0000".equals(((JSONObject) reply).optString("flag"));
	}

	private static Date parse(String text, String pattern) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
			f.setLenient(false);
			return f.parse(text);
		} catch (Exception e) {
			return null;
		}
	}
}
