package com.teltalio.union.Shopping.pay;

import static com.teltalio.union.address.OrdersTestSupport.click;
import static com.teltalio.union.address.OrdersTestSupport.next;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.started;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static com.teltalio.union.address.OrdersTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.teltalio.model.UnionFastParamOrder;
import com.teltalio.model.mall.Shopping;
import com.teltalio.pay.http.MallApi;
import com.teltalio.stub.server.OrdersHandler;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.view.MallInputPWDailogBottome;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Checkout, order payment and wallet recharge, from their screens through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutPayJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signIn() throws Exception {
		OrdersTestSupport.signedIn();
	}

	@Test
	public void cartCheckoutMakesAnOrderThatStaysUnpaidUntilPaid() throws Exception {
		// The cart's first shop (万家超市: 3 x 48.00, 10.00 freight per 2 pieces), as the cart hands it on.
		JSONObject cart = (JSONObject) new MallApi(RuntimeEnvironment.getApplication(), UnionApplication.mallUrl)
				.getshopcart(RuntimeEnvironment.getApplication(), "A1").data;
		List<Shopping> shop = new ArrayList<Shopping>();
		for (Shopping s : Shopping.onParse(cart)) {
			if ("C3".equals(s.getmCustomer().getCustomerId())) {
				shop.add(s);
			}
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
				.putExtra("shoppings", (Serializable) shop).putExtra("requestType", 1);
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, in);
		waitForText(confirm, "使用20元面值代金券支付");
		waitForText(confirm, "测试会员");
		click(confirm, "使用20元面值代金券支付");
		Object holder = field(confirm, "lastAddressViewHolder");
		((CheckBox) field(holder, "cbAddress")).setChecked(true);
		Wait.idle();
		click(confirm, "√就买这些");
		Intent pay = next(confirm);
		assertEquals(PayOrderActivity.class.getName(), started(pay));
		// 144.00 goods - 20.00 voucher + 2 parcels x 10.00
		assertEquals("144.00", pay.getStringExtra("payMoney"));
		String orderId = pay.getStringExtra("orderId");

		PayOrderActivity payScreen = start(PayOrderActivity.class, pay);
		waitForText(payScreen, "商城订单支付-" + orderId);
		click(payScreen, "支付宝支付");
		// The Alipay stand-in cancels, so the app withdraws the attempt; the order stays unpaid.
		waitForToast("取消订单成功");
		payWithBalance(payScreen);
		waitForToast("订单尚未支付成功，请稍后查看订单状态");

		assertTrue(OrdersHandler.markPaid(orderId));
		payWithBalance(payScreen);
		Intent receipt = next(payScreen);
		assertEquals(PaySucessActivity.class.getName(), started(receipt));
		PaySucessActivity done = start(PaySucessActivity.class, receipt);
		waitForText(done, "实付款: 144.00 元");
		assertFalse(OrdersHandler.markPaid(orderId));
	}

	@Test
	public void rechargeMakesAnUnpaidOrderAndAVoucherPaymentGetsTheChosenWay() throws Exception {
		Intent recharge = new Intent(RuntimeEnvironment.getApplication(), SelectPayTypeActivity.class)
				.putExtra("payMoney", "50.0").putExtra("IntoType", "RechargeInputMoneyActivity").putExtra("credit", "100.00");
		SelectPayTypeActivity wallet = start(SelectPayTypeActivity.class, recharge);
		waitForText(wallet, "¥50.0");
		click(wallet, "支付宝支付");
		waitForToast("取消订单成功");
		String rechargeId = ((UnionFastParamOrder) field(wallet, "order")).getOrderID();
		assertEquals("订单已支付或已取消", AccountsSupport.post("/JoinCustomer.ashx", "action", "CancelMemberRechargeOrder",
				"AccountID", "A1", "OrderID", rechargeId).optString("errorMessage"));

		// Vouchers and red-stripe hand their own order over and pay it with the way chosen here.
		Intent select = new Intent(RuntimeEnvironment.getApplication(), SelectPayTypeActivity.class)
				.putExtra("orderId", "V1").putExtra("payMoney", "30.00");
		SelectPayTypeActivity chooser = start(SelectPayTypeActivity.class, select);
		waitForText(chooser, "¥30.00");
		click(chooser, "微信支付");
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(chooser).getResultCode());
		assertEquals(5, org.robolectric.Shadows.shadowOf(chooser).getResultIntent().getIntExtra("payType", -1));
	}

	private static void payWithBalance(PayOrderActivity payScreen) {
		click(payScreen, "账户余额支付");
		MallInputPWDailogBottome dialog = (MallInputPWDailogBottome) payScreen.getSupportFragmentManager().findFragmentByTag("dialog");
		dialog.onFinish(AccountsSupport.PWD);
		Wait.idle();
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
