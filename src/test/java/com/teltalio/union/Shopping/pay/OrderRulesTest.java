package com.teltalio.union.Shopping.pay;

import static org.junit.Assert.assertEquals;

import com.teltalio.pay.http.UnionApi;
import com.teltalio.stub.server.OrdersHandler;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.util.EncrptUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-in's rules the order jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
	/**
	 * Mall actions live under /mall/. Member actions use /JoinCustomer.ashx.
	 */
	private static final String MALL = "/mall/BusinessPlatServiceHandel.ashx";

	@Before
	public void signIn() throws Exception {
		OrdersTestSupport.signedIn();
	}

	@Test
	public void ordersCountFreightPerStartedParcelAndTheShopsVouchers() throws Exception {
		// 3 x 48.00 + 2 parcels x 10.00 - voucher 20.00
		assertEquals("144.00", buy("D101", "3", "0", "MC2").getJSONObject("data").getString("PayMoney"));
		// fetched by the buyer: no freight; the voucher is used up now
		assertEquals("48.00", buy("D101", "1", "1", "").getJSONObject("data").getString("PayMoney"));
		assertEquals("代金券不可用", buy("D101", "1", "0", "MC2").getString("errorMessage"));
		// MC1 does not apply to product D201.
		assertEquals("代金券不可用", buy("D201", "1", "0", "MC1").getString("errorMessage"));
		// 6 of D102 is more than its stock.
		assertEquals("手工牛轧糖礼盒 库存不足", buy("D102", "6", "0", "").getString("errorMessage"));
	}

	@Test
	public void listsFilterByStatusAndStatusChangesFollowTheRules() throws Exception {
		// Status 4 gives only MO502. The next two calls check that a shipped order cannot be
		// cancelled and that the unpaid MO501 cannot be confirmed.
		JSONArray sent = AccountsSupport.post(MALL, "action", "orderlist", "AccountId", "A1", "OrderStatus", "4", "count", "10")
				.getJSONObject("data").getJSONArray("list");
		assertEquals(1, sent.length());
		assertEquals("MO502", sent.getJSONObject(0).getString("OrderID"));
		assertEquals("只能取消待付款的订单", AccountsSupport.post(MALL, "action", "cancelorder", "OfflineOrderID", "MO502").getString("errorMessage"));
		assertEquals("只能确认已发货的订单", AccountsSupport.post(MALL, "action", "confirmorder", "OrderID", "MO501", "AccountID", "A1")
				.getString("errorMessage"));
		// MO503 is already past payment, so it cannot be marked paid.
		assertEquals(false, OrdersHandler.markPaid("MO503"));
	}

	@Test
	public void addressesKeepOneDefault() throws Exception {
		String id = AccountsSupport.post(MALL, "action", "addressadd", "AccountID", "A1", "ReceiveGoodsName", "乙", "ReceiGoodsPhone",
				"13900000001", "ReceiGoodsAddress", "示范路2号", "IsDefault", "1").getJSONObject("data").getString("ReceiveGoodsID");
		// Adding with IsDefault 1 takes the default from RA1, and deleting it hands the default
		// back.
		assertEquals(id, defaults());
		AccountsSupport.post(MALL, "action", "addressdel", "ReceiveGoodsID", id);
		assertEquals("RA1", defaults());
	}

	@Test
	public void aTransferNeedsTheRightPasswordAndEnoughBalance() throws Exception {
		OrdersHandler.addTestData("members", new JSONObject().put("MemberID", "M3").put("MobilePhone", "13900000003").put("Name", "丙"));
		OrdersHandler.addTestData("memberAreas", new JSONObject().put("MemberID", "M3").put("BusinessAreaID", "1")
				.put("AccountID", "A3").put("Credit", "0.00"));
		// Each check changes one thing: a wrong password with an affordable sum, then the right
		// password with too large a sum.
		assertEquals("支付密码错误", transfer("000000", "10"));
		assertEquals("余额不足", transfer(AccountsSupport.PWD, "500"));
		assertEquals("转账金额超出单笔限额", transfer(AccountsSupport.PWD, "0.5"));
	}

	private static String transfer(String pwd, String money) {
		UnionApi api = new UnionApi(RuntimeEnvironment.getApplication(), UnionApplication.baseUrl, AccountsSupport.PHONE, "A1");
		// The pay password is sent as its MD5 hash.
		return api.memberTransfer("A1", "M1", "1", EncrptUtil.getMd5String(pwd), "A3", money).errorMessage;
	}

	private static JSONObject buy(String detailPid, String count, String receivingMode, String coupons) throws Exception {
		return AccountsSupport.post(MALL, "action", "buynow2", "AccountID", "A1", "DetailPIDs", detailPid, "pcounts", count,
				"RID", "RA1", "ReceivingMode", receivingMode, "couponCodes", coupons);
	}

	private static String defaults() throws Exception {
		JSONArray list = AccountsSupport.post(MALL, "action", "addresslist", "AccountId", "A1").getJSONArray("list");
		// Every default id is appended, so two defaults come back joined and fail the comparison.
		// No default gives "".
		String id = "";
		for (int i = 0; i < list.length(); i++) {
			if ("1".equals(list.getJSONObject(i).getString("IsDefault"))) {
				id += list.getJSONObject(i).getString("ReceiveGoodsID");
			}
		}
		return id;
	}
}
