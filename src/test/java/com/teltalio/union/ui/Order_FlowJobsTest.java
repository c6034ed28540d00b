package com.teltalio.union.ui;

import static com.teltalio.union.ui.ProfileJobsTest.click;
import static com.teltalio.union.ui.ProfileJobsTest.member;
import static com.teltalio.union.ui.ProfileJobsTest.pin;
import static com.teltalio.union.ui.ProfileJobsTest.start;
import static com.teltalio.union.ui.ProfileJobsTest.text;
import static com.teltalio.union.ui.ProfileJobsTest.until;
import static com.teltalio.union.ui.ProfileJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.view.CalendarActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5: account flows (three tabs and the filtered details with the points exchange), the monthly
 * bill and the credit records with their filters. A face-to-face payment settled today (62.80 out,
 * 62.80 points back) stands beside the seeded mall orders of April and March 2024.
 */
@RunWith(RobolectricTestRunner.class)
public class Order_FlowJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signInAndPayToday() throws Exception {
		AccountsSupport.reset();
		AccountsSupport.signedIn();
		ProfileJobsTest.unionApi().getFixPayment("FP1001", "123456", "", "M1", "A1", "1");
		assertEquals("ok", StubServer.hook("fixpaypaid", "OrderID", "FP1001"));
	}

	@Test
	public void flowTabsSplitIncomeAndSpending() {
		OrderFlowActivity a = start(OrderFlowActivity.class, new Intent());
		layout(a);
		int[] expected = {4, 1, 3};
		for (int i = 0; i < 3; i++) {
			Fragment f = a.getSupportFragmentManager().getFragments().get(i);
			rows((ListView) f.getView().findViewById(R.id.allNotesListList), expected[i]);
		}
	}

	@Test
	public void detailsFilterAndPointsExchange() throws Exception {
		Order_Flow_New_Activity a = start(Order_Flow_New_Activity.class, new Intent().putExtra("jifen", "62.80"));
		ListView list = (ListView) a.findViewById(R.id.shouyi_listview);
		rows(list, 4);
		click(a, R.id.header_right_tv);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.shouru).performClick();
		Adapter in = rows(list, 1);
		assertEquals("消费返积分", ((TextView) in.getView(1, null, list).findViewById(R.id.flow_type)).getText().toString());

		final Dialog[] exchange = new Dialog[1];
		clickUntil(a, R.id.duihuan, new Callable<Boolean>() {
			public Boolean call() {
				exchange[0] = ShadowDialog.getLatestDialog();
				return exchange[0] != null && exchange[0].findViewById(R.id.shuru) != null;
			}
		});
		((EditText) exchange[0].findViewById(R.id.shuru)).setText("100");
		exchange[0].findViewById(R.id.submit).performClick();
		waitToast("兑换积分超限！");
		((EditText) exchange[0].findViewById(R.id.shuru)).setText("10");
		exchange[0].findViewById(R.id.submit).performClick();
		pin(ShadowDialog.getLatestDialog().findViewById(R.id.ppe_pwd), "123456");
		until(new Callable<Boolean>() {
			public Boolean call() {
				View title = ShadowDialog.getLatestDialog().findViewById(R.id.tiaotou);
				return title != null && "恭喜您兑换成功".equals(((TextView) title).getText().toString());
			}
		});
		assertEquals("52.80", member().optString("SoloCredit"));
		assertEquals("5.00", AccountsSupport.post("/card/shuzihuobi", "userId", "M1", "upUserId", "A1").optString("assetsBalance"));
	}

	@Test
	public void monthlyBillByMonth() {
		OrderLogActivity a = start(OrderLogActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.order_list);
		Adapter today = rows(list, 1);
		assertEquals("当面付-海滨火锅", ((TextView) today.getView(0, null, list).findViewById(R.id.tv_order_name)).getText().toString());
		click(a, R.id.sp_time);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		a.ok(c.getTime());
		waitToast("查询时间不能,大于当前日期");
		c.set(2024, Calendar.APRIL, 15);
		a.ok(c.getTime());
		assertEquals("2024-04", text(a, R.id.sp_time));
		Adapter april = rows(list, 1);
		assertEquals("-79.00", ((TextView) april.getView(0, null, list).findViewById(R.id.tv_order_money)).getText().toString());
	}

	@Test
	public void creditRecordsFilteredByDateAndType() {
		CreditLogActivity a = start(CreditLogActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.allNotesListList);
		rows(list, 2);
		click(a, R.id.header_right_tv);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.tv_starttime).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		CalendarActivity calendar = start(CalendarActivity.class, pick);
		calendar.onSelectedDayChange(null, 2024, Calendar.APRIL, 1);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		assertEquals("24-04-01", ((TextView) pop.findViewById(R.id.tv_starttime)).getText().toString());
		((RadioGroup) pop.findViewById(R.id.rg_all)).check(R.id.rb_out);
		pop.findViewById(R.id.tv_ok).performClick();
		Adapter out = rows(list, 2);
		assertEquals("商城购物-潮流服饰(余额)",
				((TextView) out.getView(2, null, list).findViewById(R.id.credit_list_item_typeName)).getText().toString());
	}

	/** Waits until the list (with its header and footer rows) holds n data rows. */
	static Adapter rows(final ListView list, final int n) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		});
		return list.getAdapter();
	}

	/** Clicks the view until the condition holds (its data loads in the background). */
	static void clickUntil(final Activity a, final int id, final Callable<Boolean> condition) {
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				click(a, id);
				return condition.call();
			}
		});
	}

	static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Wait.idle();
	}
}
