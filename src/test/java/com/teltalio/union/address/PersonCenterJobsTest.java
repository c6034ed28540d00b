package com.teltalio.union.address;

import static com.teltalio.union.address.OrdersTestSupport.click;
import static com.teltalio.union.address.OrdersTestSupport.next;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.started;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltalio.testutil.Wait;
import com.teltalio.union.Shopping.pay.ConfirmOrderActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.Shopping_CountActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The person centre and the cart, from their screens through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterJobsTest {

	@Test
	public void personCentreShowsTheMemberAndOpensItsRows() throws Exception {
		OrdersTestSupport.signedIn();
		PersonCenterActivity pc = start(PersonCenterActivity.class, new Intent());
		waitForText(pc, "ID:138****0000");
		String texts = Wait.texts(pc);
		assertTrue(texts, texts.contains("测试会员") && texts.contains("100.00") && texts.contains("商圈助手"));
		OrdersTestSupport.clearStarted(pc);
		click(pc, "我的订单");
		assertEquals(Shopping_CountActivity.class.getName(), started(next(pc)));
		click(pc, "购物车");
		assertEquals(ShoppingCar.class.getName(), started(next(pc)));
		click(pc, "划账");
		assertEquals(com.teltalio.union.address.transfer.VerificationPhone.class.getName(), started(next(pc)));
	}

	@Test
	public void loggedOutThePersonCentreLeadsToLogin() throws Exception {
		AccountsSupport.reset();
		PersonCenterActivity pc = start(PersonCenterActivity.class, new Intent());
		OrdersTestSupport.clearStarted(pc);
		assertEquals("点击登录", ((android.widget.TextView) pc.findViewById(R.id.person_name)).getText().toString());
		click(pc, "购物车");
		assertEquals(LoginActivity.class.getName(), started(next(pc)));
	}

	@Test
	public void cartTotalsTheTickedItemsAndChecksOutOneShop() throws Exception {
		OrdersTestSupport.signedIn();
		final ShoppingCar cart = start(ShoppingCar.class, new Intent());
		final ListView list = (ListView) cart.findViewById(R.id.main_listView);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		click(cart, "全选");
		// 3 x 48.00 + 1 x 79.00 (special prices)
		waitForText(cart, "￥223.00");
		click(cart, "结算");
		AccountsSupport.toast("不支持多家商铺同时付款");
		// untick the second shop (row 2 is its header)
		View shop2 = list.getAdapter().getView(2, null, list).findViewById(R.id.store_check);
		shop2.performClick();
		Wait.idle();
		waitForText(cart, "￥144.00");
		click(cart, "结算");
		Intent checkout = next(cart);
		assertEquals(ConfirmOrderActivity.class.getName(), started(checkout));
		assertEquals(1, ((List<?>) checkout.getSerializableExtra("shoppings")).size());
	}
}
