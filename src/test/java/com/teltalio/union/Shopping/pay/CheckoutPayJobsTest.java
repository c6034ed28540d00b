/*
 * Runs checkout, order payment and wallet recharge from their screens after OrdersTestSupport
 * signs in. A cart shop or a buy-now product goes through ConfirmOrderActivity to
 * PayOrderActivity, then through an Alipay attempt, balance payment and the receipt. Recharge and
 * external orders go through SelectPayTypeActivity. Server state is changed between attempts with
 * OrdersHandler, and results are read back through AccountsSupport.post. Private fields of the
 * activities are read by reflection through field, so renaming them breaks these tests.
 */
package com.teltalio.union.Shopping.pay;

import static com.teltalio.union.address.OrdersTestSupport.click;
import static com.teltalio.union.address.OrdersTestSupport.next;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.started;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static com.teltalio.union.login.AccountsSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.model.UnionFastParamOrder;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.Shopping;
import com.teltalio.pay.http.MallApi;
import com.teltalio.stub.server.OrdersHandler;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.Shopping.ShoppingFramentDown;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.view.MallInputPWDailogBottome;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Checkout, order payment and wallet recharge, from their screens through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutPayJobsTest {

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
		// Keeps only customer C3's shop from the parsed cart; requestType 1 is passed along with
		// it.
		for (Shopping s : Shopping.onParse(cart)) {
			if ("C3".equals(s.getmCustomer().getCustomerId())) {
				shop.add(s);
			}
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
				.putExtra("shoppings", (Serializable) shop).putExtra("requestType", 1);
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, in);
		// Both the voucher line and the member name must be shown, so the address has loaded
		// before it is ticked.
		waitForText(confirm, "使用20元面值代金券支付");
		waitForText(confirm, "测试会员");
		click(confirm, "使用20元面值代金券支付");
		// The address view holder is private; ticking its cbAddress box chooses delivery to that
		// address.
		Object holder = field(confirm, "lastAddressViewHolder");
		((CheckBox) field(holder, "cbAddress")).setChecked(true);
		Wait.idle();
		click(confirm, "√就买这些");
		Intent pay = next(confirm);
		assertEquals(PayOrderActivity.class.getName(), started(pay));
		// 144.00 goods - 20.00 voucher + 2 parcels x 10.00
		assertEquals("144.00", pay.getStringExtra("payMoney"));
		// The order id is reused for the pay screen's title, then for markPaid.
		String orderId = pay.getStringExtra("orderId");

		PayOrderActivity payScreen = start(PayOrderActivity.class, pay);
		waitForText(payScreen, "商城订单支付-" + orderId);
		click(payScreen, "支付宝支付");
		// The Alipay stand-in cancels, so the app withdraws the attempt; the order stays unpaid.
		toast("取消订单成功");
		// 144.00 is more than the balance of 100.00
		payWithBalance(payScreen);
		toast("余额不足");

		// markPaid returns true the first time. The next balance payment then ends on the receipt,
		// and a second markPaid returns false.
		assertTrue(OrdersHandler.markPaid(orderId));
		payWithBalance(payScreen);
		Intent receipt = next(payScreen);
		assertEquals(PaySucessActivity.class.getName(), started(receipt));
		PaySucessActivity done = start(PaySucessActivity.class, receipt);
		waitForText(done, "实付款: 144.00 元");
		assertFalse(OrdersHandler.markPaid(orderId));
	}

	@Test
	public void bringingItAllBackOneselfDropsTheFreightAndUntickingRestoresIt() throws Exception {
		// The whole cart: 万家超市 3 x 48.00 + 10.00 freight per 2 pieces, 潮流服饰 1 x 79.00 free of freight.
		JSONObject cart = (JSONObject) new MallApi(RuntimeEnvironment.getApplication(), UnionApplication.mallUrl)
				.getshopcart(RuntimeEnvironment.getApplication(), "A1").data;
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
				.putExtra("shoppings", (Serializable) Shopping.onParse(cart)).putExtra("requestType", 1);
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, in);
		waitForText(confirm, "测试会员");
		// Ticking cbNo drops all freight: 144.00 + 79.00 = 223.00.
		CheckBox self = (CheckBox) field(field(confirm, "lastAddressViewHolder"), "cbNo");
		self.setChecked(true);
		Wait.idle();
		waitForText(confirm, "合计：¥ 223.00");
		// Unticking puts the 2 x 10.00 freight back, giving 243.00. C3 becomes 164.00 and C4 stays
		// at 79.00.
		self.setChecked(false);
		Wait.idle();
		waitForText(confirm, "合计：¥ 243.00");
		Map<?, ?> shops = (Map<?, ?>) field(confirm, "mCustomerViewHolders");
		assertEquals("¥ 164.00", ((TextView) field(shops.get("C3"), "total")).getText().toString());
		assertEquals("¥ 79.00", ((TextView) field(shops.get("C4"), "total")).getText().toString());
	}

	@Test
	public void rechargeMakesAnUnpaidOrderAndAVoucherPaymentGetsTheChosenWay() throws Exception {
		// A recharge of 50.0 entered from RechargeInputMoneyActivity, with a balance of 100.00.
		Intent recharge = new Intent(RuntimeEnvironment.getApplication(), SelectPayTypeActivity.class)
				.putExtra("payMoney", "50.0").putExtra("IntoType", "RechargeInputMoneyActivity").putExtra("credit", "100.00");
		SelectPayTypeActivity wallet = start(SelectPayTypeActivity.class, recharge);
		waitForText(wallet, "¥50.0");
		click(wallet, "支付宝支付");
		toast("取消订单成功");
		// Cancelling the recharge order again is refused, so the app has already cancelled it
		// after the Alipay attempt.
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
		// Choosing 微信支付 finishes with RESULT_OK and payType 5 in the result intent.
		assertEquals(5, org.robolectric.Shadows.shadowOf(chooser).getResultIntent().getIntExtra("payType", -1));
	}

	/** Buys product P101 at once from its detail screen; gives the order screen's intent. */
	private Intent buyNow() throws Exception {
		final ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("pid", "P101"));
		waitForText(detail, "立即购买");
		click(detail, "立即购买");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				Fragment picker = detail.getSupportFragmentManager().findFragmentByTag("dialog");
				return picker != null && picker.getView() != null;
			}
		});
		// The picker fragment's onClick is called with its own root view, then the intent it
		// starts is returned.
		Fragment picker = detail.getSupportFragmentManager().findFragmentByTag("dialog");
		((ShoppingFramentDown) picker).onClick(picker.getView());
		return next(detail);
	}

	@Test
	public void productDetailBuyNowMakesAnOrderToPay() throws Exception {
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, buyNow());
		waitForText(confirm, "测试会员");
		((CheckBox) field(field(confirm, "lastAddressViewHolder"), "cbAddress")).setChecked(true);
		Wait.idle();
		click(confirm, "√就买这些");
		Intent pay = next(confirm);
		assertEquals(PayOrderActivity.class.getName(), started(pay));
		// one piece at 48.00 and one parcel at 10.00
		assertEquals("58.00", pay.getStringExtra("payMoney"));
		PayOrderActivity payScreen = start(PayOrderActivity.class, pay);
		waitForText(payScreen, "商城订单支付-" + pay.getStringExtra("orderId"));
		// the balance of 100.00 covers it: paid at once
		payWithBalance(payScreen);
		assertEquals(PaySucessActivity.class.getName(), started(next(payScreen)));
		// The balance falls from 100.00 to 42.00, i.e. 100.00 - 58.00.
		assertEquals("42.00", AccountsSupport.post("/JoinCustomer.ashx", "action", "getMemberInfo", "MemberID", "M1",
				"BusinessAreaID", "1").getJSONObject("data").optString("Credit"));
		assertEquals("已付款", AccountsSupport.post("/BusinessPlatServiceHandel.ashx", "action", "orderdetail", "OrderID",
				pay.getStringExtra("orderId"), "AccountID", "A1").getJSONObject("data").optString("StatusText"));
	}

	@Test
	public void buyNowOfAProductWithoutCreditTotalsItsPrice() throws Exception {
		// the product as a server sends it with a credit value of zero
		Intent buy = buyNow();
		ProductDetail chosen = (ProductDetail) buy.getSerializableExtra("productDetail");
		// With credit set to zero, the total is the plain price of one piece, 48.00.
		chosen.setCredit(0);
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, buy.putExtra("productDetail", chosen));
		waitForText(confirm, "测试会员");
		waitForText(confirm, "合计：¥ 48.00");
	}

	@Test
	public void walletRechargeByBoundCardEndsOnTheReceiptOnlyWhenPaid() throws Exception {
		String card = "6217000010001234";
		// The card is bound first: an SMS code is requested, then SignCard is sent with the last
		// code the server issued.
		AccountsSupport.post("/JoinCustomer.ashx", "action", "SendSignCardSMS", "MemberID", "M1", "CardNo", card,
				"mobilePhone", AccountsSupport.PHONE);
		AccountsSupport.post("/JoinCustomer.ashx", "action", "SignCard", "MemberID", "M1", "CardNo", card, "mobilePhone",
				AccountsSupport.PHONE, "Holder", "测试会员", "VerfyCode", StubServer.lastSmsCode(AccountsSupport.PHONE));
		RechargeInputMoneyActivity input = start(RechargeInputMoneyActivity.class, new Intent().putExtra("credit", "100.00"));
		((EditText) input.findViewById(R.id.pay_money)).setText("50");
		input.findViewById(R.id.confirm).performClick();
		SelectPayTypeActivity select = start(SelectPayTypeActivity.class, next(input));
		payByBoundCard(select);
		// The first bound-card payment does not complete. The toast says so and no receipt starts.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("银行卡扣款未完成");
			}
		});
		// The next recharge of 50 for A1 is set to be paid, so the second attempt ends on the
		// receipt with 150.00.
		OrdersHandler.payNextRecharge("A1", "50");
		payByBoundCard(select);
		Intent receipt = next(select);
		assertEquals(PayRechargeSucessActivity.class.getName(), started(receipt));
		waitForText(start(PayRechargeSucessActivity.class, receipt), "当前余额：150.00元");
		assertEquals("150.00", AccountsSupport.post("/JoinCustomer.ashx", "action", "getMemberInfo", "MemberID", "M1",
				"BusinessAreaID", "1").getJSONObject("data").optString("Credit"));
	}

	/** Taps the card row whose quick pay is open and enters the pay password. */
	private static void payByBoundCard(SelectPayTypeActivity select) {
		// Waits for three rows: the rows at 1 and 2 are cards, and only the one with getIsAuth()
		// == 1 is tapped.
		final ListView list = (ListView) select.findViewById(R.id.select_paytype_view);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		for (int i = 1; i < 3; i++) {
			if (((MemberCard) list.getAdapter().getItem(i)).getIsAuth() == 1) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		Wait.idle();
		((MallInputPWDailogBottome) select.getSupportFragmentManager().findFragmentByTag("")).onFinish(AccountsSupport.PWD);
		Wait.idle();
	}

	private static void payWithBalance(PayOrderActivity payScreen) {
		click(payScreen, "账户余额支付");
		MallInputPWDailogBottome dialog = (MallInputPWDailogBottome) payScreen.getSupportFragmentManager().findFragmentByTag("dialog");
		dialog.onFinish(AccountsSupport.PWD);
		Wait.idle();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so fields declared in a superclass are
		// not found.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
