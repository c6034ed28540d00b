package com.teltalio.union.Shopping.pay;

import static com.teltalio.union.address.OrdersTestSupport.click;
import static com.teltalio.union.address.OrdersTestSupport.next;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.started;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static com.teltalio.union.login.AccountsSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.teltalio.testutil.Wait;
import com.teltalio.union.ConfirmGoodsActivity;
import com.teltalio.union.Shopping.OrderDetailsActivity;
import com.teltalio.union.Shopping.ShoppingMyOrderActivity;
import com.teltalio.union.Shopping.Shopping_OrderActivity;
import com.teltalio.union.Shopping.Shopping_Order_InfoActivity;
import com.teltalio.union.Shopping.Shopping_Order_LogisticsActivity;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.Shopping_CountActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Mall and self-run orders: lists by status, cancel, confirm receipt, delivery, detail. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

	@Before
	public void signIn() throws Exception {
		OrdersTestSupport.signedIn();
	}

	@Test
	public void mallOrdersAreListedByStatusCancelledReceivedAndTracked() {
		TabHost tabs = start(Shopping_CountActivity.class, new Intent()).getTabHost();
		Intent tab0 = shadowOf(shadowOf(tabs).getSpecByTag("niTab")).getContentAsIntent();
		final ShoppingMyOrderActivity orders = start(ShoppingMyOrderActivity.class, tab0);
		waitForText(orders, "潮流服饰");
		click(orders, "待付款");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !Wait.texts(orders).contains("潮流服饰") && Wait.texts(orders).contains("万家超市");
			}
		});
		click(orders, "全部");
		ListView list = (ListView) orders.findViewById(R.id.allNotesListList);
		list.performItemClick(null, 1, 1);
		Intent detail = next(orders);
		assertEquals(OrderDetailsActivity.class.getName(), started(detail));
		assertEquals("MO501", detail.getStringExtra("order"));
		waitForText(start(OrderDetailsActivity.class, detail), "东华门街道示范路1号");
		click(orders, "取消订单");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("操作成功！");
		waitForText(orders, "删除订单");
		click(orders, "查看物流");
		Intent delivery = next(orders);
		assertEquals(ConfirmGoodsActivity.class.getName(), started(delivery));
		waitForText(start(ConfirmGoodsActivity.class, delivery), "SF100200300");
		click(orders, "确认收货");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !Wait.texts(orders).contains("确认收货") && Wait.texts(orders).contains("已完成");
			}
		});
	}

	@Test
	public void selfRunOrdersAreCancelledReceivedAndTracked() {
		TabHost tabs = start(Shopping_CountActivity.class, new Intent()).getTabHost();
		Intent tab1 = shadowOf(shadowOf(tabs).getSpecByTag("woTab")).getContentAsIntent();
		final Shopping_OrderActivity orders = start(Shopping_OrderActivity.class, tab1);
		waitForText(orders, "自营旗舰店");
		click(orders, "取消订单");
		confirmDialog();
		waitForText(orders, "已撤单");
		click(orders, "查看物流");
		Intent logistics = next(orders);
		assertEquals(Shopping_Order_LogisticsActivity.class.getName(), started(logistics));
		waitForText(start(Shopping_Order_LogisticsActivity.class, logistics), "运输中，到达北京转运中心");
		waitForText(start(Shopping_Order_InfoActivity.class, new Intent().putExtra("tag", "SO602")), "订单已发货");
		click(orders, "确认收货");
		confirmDialog();
		waitForText(orders, "已完成");
	}

	/** Taps 确定 in the confirmation dialog (dialog_phone). */
	private static void confirmDialog() {
		Wait.idle();
		OrdersTestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		Wait.idle();
	}
}
