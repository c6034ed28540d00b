package com.teltalio.union.Shopping.pay;

import static com.teltalio.union.address.OrdersTestSupport.click;
import static com.teltalio.union.address.OrdersTestSupport.next;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.started;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static com.teltalio.union.login.AccountsSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.teltalio.stub.server.OrdersHandler;
import com.teltalio.testutil.Wait;
import com.teltalio.union.ConfirmGoodsActivity;
import com.teltalio.union.Shopping.OrderDetailsActivity;
import com.teltalio.union.Shopping.ShoppingMyOrderActivity;
import com.teltalio.union.Shopping.Shopping_OrderActivity;
import com.teltalio.union.Shopping.Shopping_Order_InfoActivity;
import com.teltalio.union.Shopping.Shopping_Order_LogisticsActivity;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.ui.Shopping_CountActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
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
		final ShoppingMyOrderActivity orders = start(ShoppingMyOrderActivity.class, tab("niTab"));
		waitForText(orders, "潮流服饰");
		// The unpaid filter must drop 潮流服饰 and keep 万家超市.
		click(orders, "待付款");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !Wait.texts(orders).contains("潮流服饰") && Wait.texts(orders).contains("万家超市");
			}
		});
		click(orders, "全部");
		ListView list = (ListView) orders.findViewById(R.id.allNotesListList);
		// Row 0 is the list header, so row 1 is the first order, MO501.
		list.performItemClick(null, 1, 1);
		Intent detail = next(orders);
		assertEquals(OrderDetailsActivity.class.getName(), started(detail));
		assertEquals("MO501", detail.getStringExtra("order"));
		waitForText(start(OrderDetailsActivity.class, detail), "东华门街道示范路1号");
		// MO501 is unpaid, so its row offers cancelling. After cancelling, it offers deleting
		// instead.
		click(orders, "取消订单");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("操作成功！");
		waitForText(orders, "删除订单");
		click(orders, "查看物流");
		Intent delivery = next(orders);
		assertEquals(ConfirmGoodsActivity.class.getName(), started(delivery));
		waitForText(start(ConfirmGoodsActivity.class, delivery), "SF100200300");
		// Confirming receipt must remove the button and move the row to 已完成.
		click(orders, "确认收货");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !Wait.texts(orders).contains("确认收货") && Wait.texts(orders).contains("已完成");
			}
		});
	}

	@Test
	public void selfRunOrdersAreCancelledReceivedAndTracked() {
		final Shopping_OrderActivity orders = start(Shopping_OrderActivity.class, tab("woTab"));
		waitForText(orders, "自营旗舰店");
		click(orders, "取消订单");
		// Self-run screens confirm through a custom dialog, not an AlertDialog, so the button is
		// found by its text.
		confirmDialog();
		waitForText(orders, "已撤单");
		click(orders, "查看物流");
		Intent logistics = next(orders);
		assertEquals(Shopping_Order_LogisticsActivity.class.getName(), started(logistics));
		waitForText(start(Shopping_Order_LogisticsActivity.class, logistics), "运输中，到达北京转运中心");
		// Opened directly by the order number in the tag extra.
		waitForText(start(Shopping_Order_InfoActivity.class, new Intent().putExtra("tag", "SO602")), "订单已发货");
		click(orders, "确认收货");
		confirmDialog();
		waitForText(orders, "已完成");
	}

	@Test
	public void mallOrderDetailShowsOnlyTheActionsOfItsState() {
		ShoppingMyOrderActivity orders = start(ShoppingMyOrderActivity.class, tab("niTab"));
		waitForText(orders, "潮流服饰");
		ListView list = (ListView) orders.findViewById(R.id.allNotesListList);
		// Row 3 is the finished MO503, which must offer neither confirm nor pay.
		list.performItemClick(null, 3, 3);
		OrderDetailsActivity done = start(OrderDetailsActivity.class, next(orders));
		waitForText(done, "MO503");
		// The screen's texts are the failure message.
		assertFalse(Wait.texts(done), Wait.texts(done).contains("确定") || Wait.texts(done).contains("付款"));
		list.performItemClick(null, 1, 1);
		OrderDetailsActivity unpaid = start(OrderDetailsActivity.class, next(orders));
		waitForText(unpaid, "取消订单");
		click(unpaid, "付款");
		assertEquals(PayOrderActivity.class.getName(), started(next(unpaid)));
	}

	@Test
	public void mallOrderDetailWithoutAnAddressStillShows() throws Exception {
		ShoppingMyOrderActivity orders = start(ShoppingMyOrderActivity.class, tab("niTab"));
		waitForText(orders, "潮流服饰");
		((ListView) orders.findViewById(R.id.allNotesListList)).performItemClick(null, 3, 3);
		OrderDetailsActivity detail = start(OrderDetailsActivity.class, next(orders));
		waitForText(detail, "MO503");
		JSONObject order = AccountsSupport.post("/mall/BusinessPlatServiceHandel.ashx", "action", "orderdetail", "OrderID", "MO501",
				"AccountID", "A1").getJSONObject("data");
		// Feeds the callback directly with MO501 minus its Address, reusing the open screen to
		// show an order without an address.
		order.remove("Address");
		detail.onCompelete("", order);
		waitForText(detail, "MO501");
	}

	@Test
	public void selfRunOrderDetailListsEveryProduct() throws Exception {
		OrdersHandler.addTestData("selfOrders", new JSONObject("{ordersOrderNo:'SO700',userId:'M1',merchantName:'自营旗舰店',orderStatus:'00',"
				+ "payStatus:'01',sendStatus:'01',receiveStatus:'00',orderAmount:'105.00',payAmount:'105.00',productFreightAmount:'0',"
				+ "couponAmount:'0',integralAmount:'0',invoiceAmount:'0',giveBeans:'0',beansAmount:'0',downOrderTime:'2024-06-01 10:00:00',"
				+ "mopbiList:[{productName:'有机大米5kg',productPrice:'60.00',productNum:'1',cardInfos:[]},"
				+ "{productName:'山茶油1L',productPrice:'45.00',productNum:'1',cardInfos:[]}]}"));
		Shopping_OrderActivity orders = start(Shopping_OrderActivity.class, tab("woTab"));
		waitForText(orders, "自营旗舰店");
		((ListView) orders.findViewById(R.id.shouyi_listview)).performItemClick(null, 0, 0);
		Intent detail = next(orders);
		assertEquals("SO700", detail.getStringExtra("tag"));
		Shopping_Order_InfoActivity info = start(Shopping_Order_InfoActivity.class, detail);
		waitForText(info, "有机大米5kg");
		waitForText(info, "山茶油1L");
		// 60.00 + 45.00 = 105.00.
		waitForText(info, "¥ 105.00");
	}

	@Test
	public void theMallOrderListsHeaderAndFooterRowsOpenNothing() {
		ShoppingMyOrderActivity orders = start(ShoppingMyOrderActivity.class, tab("niTab"));
		waitForText(orders, "潮流服饰");
		ListView list = (ListView) orders.findViewById(R.id.allNotesListList);
		list.performItemClick(null, 0, 0);
		// The last position is the footer row. Neither it nor the header may start a screen.
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(orders).getNextStartedActivity());
	}

	@Test
	public void payingAMallOrderAsksForTheAmountLeftAfterItsPoints() throws Exception {
		// 96.00 goods + 10.00 freight - 20.00 PayedSoloCredit = 86.00. The list and the detail
		// must both ask for that.
		OrdersHandler.addTestData("mallOrders", new JSONObject("{OrderID:'MO509',AccountID:'A1',CustomerID:'C3',CustomerName:'万家超市',Status:'1',"
				+ "EntryTime:'2024-06-01 10:00:00',Price:'96.00',ExpressMoney:'10.00',PayedSoloCredit:'20.00',CouponMoney:'0',Amount:'2',"
				+ "BuyersMessage:'',ReceivingMode:'0',ExpressCompany:'',ExpressNo:'',OutTime:'',Address:{ConsigneeName:'测试会员',"
				+ "ConsigneePhone:'13800000000',ConsigneeArea:'北京市东城区',ConsigneeStreet:'东华门街道',ConsigneeAddress:'示范路1号',PostalCode:'100010'},"
				+ "Items:[{PID:'P101',PName:'手工牛轧糖礼盒',DetailPID:'D101',Price:'48.00',Amount:'2',FacePhoto:''}]}"));
		ShoppingMyOrderActivity orders = start(ShoppingMyOrderActivity.class, tab("niTab"));
		waitForText(orders, "86.00");
		click(orders, "确认付款");
		// The amount is handed on in double formatting: 86.0, not 86.00.
		assertEquals("86.0", next(orders).getStringExtra("payMoney"));
		((ListView) orders.findViewById(R.id.allNotesListList)).performItemClick(null, 1, 1);
		OrderDetailsActivity detail = start(OrderDetailsActivity.class, next(orders));
		waitForText(detail, "付款");
		click(detail, "付款");
		assertEquals("86.0", next(detail).getStringExtra("payMoney"));
	}

	@Test
	public void selfRunOrdersPagedDownOpenTheTappedRow() throws Exception {
		// Nine added orders plus the seeded one fill the first page of 10, and the footer load
		// brings the 11th.
		for (int i = 0; i < 9; i++) {
			OrdersHandler.addTestData("selfOrders", new JSONObject("{ordersOrderNo:'SO71" + i + "',userId:'M1',merchantName:'自营旗舰店',"
					+ "orderStatus:'00',payStatus:'00',sendStatus:'00',receiveStatus:'00',orderAmount:'60.00',payAmount:'0',"
					+ "productFreightAmount:'0',downOrderTime:'2024-06-0" + (i + 1) + " 10:00:00',"
					+ "mopbiList:[{productName:'有机大米5kg',productPrice:'60.00',productNum:'1',cardInfos:[]}]}"));
		}
		Shopping_OrderActivity orders = start(Shopping_OrderActivity.class, tab("woTab"));
		final ListView list = (ListView) orders.findViewById(R.id.shouyi_listview);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		});
		orders.onFooterLoad(null);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 11;
			}
		});
		list.performItemClick(null, 0, 0);
		// After paging, row 0 is still the latest-dated added order, SO718.
		assertEquals("SO718", next(orders).getStringExtra("tag"));
	}

	/** The content of the order hub's tab (niTab: mall, woTab: self-run). */
	private static Intent tab(String tag) {
		// Each hub tab hosts an intent, and its screen is started alone from that intent.
		TabHost tabs = start(Shopping_CountActivity.class, new Intent()).getTabHost();
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Taps 确定 in the confirmation dialog (dialog_phone). */
	private static void confirmDialog() {
		// Lets the tap open the dialog before it is searched, then lets the request finish.
		Wait.idle();
		OrdersTestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		Wait.idle();
	}
}
