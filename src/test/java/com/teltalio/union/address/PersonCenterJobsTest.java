package com.teltalio.union.address;

import static com.teltalio.union.address.OrdersTestSupport.click;
import static com.teltalio.union.address.OrdersTestSupport.next;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.started;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltalio.stub.server.OrdersHandler;
import com.teltalio.testutil.Wait;
import com.teltalio.union.Shopping.pay.ConfirmOrderActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.Shopping_CountActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The person centre and the cart, from their screens through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterJobsTest {

	@Test
	public void personCentreShowsTheMemberAndOpensItsRows() throws Exception {
		OrdersTestSupport.signedIn();
		PersonCenterActivity pc = start(PersonCenterActivity.class, new Intent());
		// The seed phone 13800000000 with its middle four digits masked.
		waitForText(pc, "ID:138****0000");
		String texts = Wait.texts(pc);
		assertTrue(texts, texts.contains("测试会员") && texts.contains("100.00") && texts.contains("商圈助手"));
		// Drops intents from loading, so each next() below belongs to the click just made.
		OrdersTestSupport.clearStarted(pc);
		click(pc, "我的订单");
		assertEquals(Shopping_CountActivity.class.getName(), started(next(pc)));
		click(pc, "购物车");
		assertEquals(ShoppingCar.class.getName(), started(next(pc)));
		click(pc, "划账");
		assertEquals(com.teltalio.union.address.transfer.VerificationPhone.class.getName(), started(next(pc)));
	}

	@Test
	public void pointsDetailShowsThisMonthThenTheMonthPicked() throws Exception {
		OrdersTestSupport.signedIn();
		// Stamped now so the entry falls in the current month, which the screen shows first.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		OrdersHandler.addTestData("creditProfits", new JSONObject().put("MemberID", "M1").put("profitType", "01").put("transTime", now)
				.put("transUpUser", "M1").put("transAmount", "75.00").put("backProfitAmount", "1.50"));
		Integral_Detail_PageActivity points = start(Integral_Detail_PageActivity.class, new Intent());
		// 1.50 is the added entry's backProfitAmount.
		waitForText(points, "收益 ￥1.50");
		assertTrue(Wait.texts(points), Wait.texts(points).contains("43.50"));
		points.findViewById(R.id.header_right).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based: 2 is March, so this is 2025-03.
		picker.getDatePicker().updateDate(2025, 2, 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The seed entries for 2025-03 show 36.00, in 10 list rows.
		waitForText(points, "36.00");
		assertEquals(10, ((ListView) points.findViewById(R.id.shouyi_listview)).getAdapter().getCount());
	}

	@Test
	public void loggedOutThePersonCentreLeadsToLogin() throws Exception {
		AccountsSupport.reset();
		PersonCenterActivity pc = start(PersonCenterActivity.class, new Intent());
		OrdersTestSupport.clearStarted(pc);
		// Logged out, the name row shows the login prompt.
		assertEquals("点击登录", ((android.widget.TextView) pc.findViewById(R.id.person_name)).getText().toString());
		click(pc, "购物车");
		// The cart needs a member, so logged out it leads to login.
		assertEquals(LoginActivity.class.getName(), started(next(pc)));
	}

	@Test
	public void cartTotalsTheTickedItemsAndChecksOutOneShop() throws Exception {
		OrdersTestSupport.signedIn();
		final ShoppingCar cart = start(ShoppingCar.class, new Intent());
		final ListView list = (ListView) cart.findViewById(R.id.main_listView);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// 4 rows, shop headers included; wait until the seed cart has loaded.
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		click(cart, "全选");
		// 3 x 48.00 + 1 x 79.00 (special prices)
		waitForText(cart, "￥223.00");
		click(cart, "结算");
		// Both shops ticked: checkout is refused with this toast and nothing starts.
		AccountsSupport.toast("不支持多家商铺同时付款");
		// untick the second shop (row 2 is its header)
		View shop2 = list.getAdapter().getView(2, null, list).findViewById(R.id.store_check);
		shop2.performClick();
		Wait.idle();
		// Only the first shop is left: 3 x 48.00 = 144.00.
		waitForText(cart, "￥144.00");
		click(cart, "结算");
		Intent checkout = next(cart);
		assertEquals(ConfirmOrderActivity.class.getName(), started(checkout));
		// Only the ticked shop's goods go on to checkout.
		assertEquals(1, ((List<?>) checkout.getSerializableExtra("shoppings")).size());
	}

	@Test
	public void cartTotalKeepsTheLastCentOfAPrice() throws Exception {
		OrdersTestSupport.signedIn();
		OrdersHandler.addTestData("orderProducts", new JSONObject("{DetailPID:'D301',PID:'P301',PName:'火锅底料',CustomerID:'C1',CustomerName:'海滨火锅',"
				+ "Price:'5.99',SpecialPrice:'4.99',FacePhoto:'',ExpressCost:'0',ExpressAmount:'1',StorageCount:'10',SpecValues:[],SaleTypes:[{Type:'0',Value:'0'}]}"));
		OrdersHandler.addTestData("cartItems", new JSONObject("{ID:'CART3',AccountID:'A1',DetailPID:'D301',Amount:1}"));
		final ShoppingCar cart = start(ShoppingCar.class, new Intent());
		final ListView list = (ListView) cart.findViewById(R.id.main_listView);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The added product, from a third shop, adds a header row and an item row to the
				// 4.
				return list.getAdapter() != null && list.getAdapter().getCount() == 6;
			}
		});
		// tick the third shop (row 4 is its header): one item at 4.99
		list.getAdapter().getView(4, null, list).findViewById(R.id.store_check).performClick();
		Wait.idle();
		// The special price 4.99 in full, not 5.99; a total that loses the last cent fails.
		assertEquals("总额:￥4.99", ((android.widget.TextView) cart.findViewById(R.id.shopTotalPrice)).getText().toString());
	}
}
