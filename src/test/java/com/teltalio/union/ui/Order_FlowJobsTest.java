package com.teltalio.union.ui;

import static com.teltalio.union.ui.ProfileJobsTest.click;
import static com.teltalio.union.ui.ProfileJobsTest.dialogView;
import static com.teltalio.union.ui.ProfileJobsTest.member;
import static com.teltalio.union.ui.ProfileJobsTest.pin;
import static com.teltalio.union.ui.ProfileJobsTest.start;
import static com.teltalio.union.ui.ProfileJobsTest.text;
import static com.teltalio.testutil.Wait.until;
import static com.teltalio.union.login.AccountsSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.view.CalendarActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Flows, the monthly bill and credit records. A face-to-face payment settled today (62.80
 * out, 62.80 points back) stands beside the seeded mall orders of April and March 2024.
 */
@RunWith(RobolectricTestRunner.class)
public class Order_FlowJobsTest {

	@Before
	public void signInAndPayToday() throws Exception {
		AccountsSupport.reset();
		AccountsSupport.signedIn();
		ProfileJobsTest.unionApi().getFixPayment("FP1001", "123456", "", "M1", "A1", "1");
		// The hook settles FP1001, giving today's 62.80 payment and 62.80 points. The "ok" check
		// stops a failed setup from surfacing later as a wrong count.
		assertEquals("ok", StubServer.hook("fixpaypaid", "OrderID", "FP1001"));
	}

	@Test
	public void flowTabsSplitIncomeAndSpendingInPages() {
		OrderFlowActivity a = start(OrderFlowActivity.class, new Intent());
		View root = a.getWindow().getDecorView();
		// Measuring and laying out the window lets the pager build all three fragment pages, so
		// each has a view to read.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		// All flows, income, spending: 4 = 1 income + 3 spending.
		int[] expected = {4, 1, 3};
		for (int i = 0; i < 3; i++) {
			rows((ListView) a.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.allNotesListList), expected[i]);
		}
		// Read straight from the API: page 2 holds 1 of the 4 flows, what is left after a first
		// page of 3.
		JSONObject page2 = (JSONObject) ProfileJobsTest.unionApi().getFlows("3", "2", "0", "M1", "A1", "1").data;
		assertEquals(1, page2.optJSONArray("list").length());
		assertEquals(4, page2.optInt("total"));
	}

	@Test
	public void detailsFilterAndPointsExchange() throws Exception {
		final Order_Flow_New_Activity a = start(Order_Flow_New_Activity.class, new Intent().putExtra("jifen", "62.80"));
		ListView list = (ListView) a.findViewById(R.id.shouyi_listview);
		rows(list, 4);
		click(a, R.id.header_right_tv);
		// The filter popup is attached to the application, not the activity, so it is found
		// through the application's shadow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shouru).performClick();
		rows(list, 1);
		// Position 1, not 0, because the list's header row counts in cell().
		assertEquals("消费返积分", cell(list, 1, R.id.flow_type));

		// The click is repeated inside the wait, so a click made before the screen is ready is
		// tried again.
		until(new Callable<Boolean>() {
			public Boolean call() {
				click(a, R.id.duihuan);
				return dialog(R.id.shuru) != null;
			}
		});
		Dialog exchange = dialog(R.id.shuru);
		((EditText) exchange.findViewById(R.id.shuru)).setText("100");
		exchange.findViewById(R.id.submit).performClick();
		toast("兑换积分超限！");
		((EditText) exchange.findViewById(R.id.shuru)).setText("10");
		exchange.findViewById(R.id.submit).performClick();
		pin(dialogView(R.id.ppe_pwd), "123456");
		assertEquals("恭喜您兑换成功", ((TextView) dialogView(R.id.tiaotou)).getText().toString());
		// 62.80 − 10 = 52.80 points left after the exchange.
		assertEquals("52.80", member().optString("SoloCredit"));
		// The 10 points exchanged became 5.00 of asset balance.
		assertEquals("5.00", AccountsSupport.post("/card/shuzihuobi", "userId", "M1", "upUserId", "A1").optString("assetsBalance"));
	}

	/** In an area without flows yet, pulling the empty list up ends its loading. */
	@Test
	public void pullUpOnAnEmptyFlowListEndsLoading() throws Exception {
		// Area 2 has no flows, so the list stays empty.
		AccountsSupport.loggedIn("2");
		Order_Flow_New_Activity a = start(Order_Flow_New_Activity.class, new Intent().putExtra("jifen", "0"));
		final AbPullToRefreshView pull = (AbPullToRefreshView) a.findViewById(R.id.investPullRefreshView);
		// The first load must end before the drag, or the pull-up would overlap it.
		Wait.settle(3000);
		// A drag from y 800 up to y 100, 700 px upward, pulls the list up.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 800, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0));
		// The footer shows at once and must hide again even though the load returns nothing.
		assertEquals(View.VISIBLE, pull.getFooterView().getVisibility());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return pull.getFooterView().getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void monthlyBillByMonth() {
		OrderLogActivity a = start(OrderLogActivity.class, new Intent());
		final ListView list = (ListView) a.findViewById(R.id.order_list);
		rows(list, 1);
		assertEquals("当面付-海滨火锅", cell(list, 0, R.id.tv_order_name));
		click(a, R.id.sp_time);
		Calendar c = Calendar.getInstance();
		// A month after today is refused, and the shown month stays as it was.
		c.add(Calendar.MONTH, 1);
		a.ok(c.getTime());
		toast("查询时间不能,大于当前日期");
		// April 2024 holds the seeded mall order of 79.00.
		c.set(2024, Calendar.APRIL, 15);
		a.ok(c.getTime());
		assertEquals("2024-04", text(a, R.id.sp_time));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "-79.00".equals(cell(list, 0, R.id.tv_order_money));
			}
		});
	}

	@Test
	public void monthWithoutBillsSaysSo() {
		OrderLogActivity a = start(OrderLogActivity.class, new Intent());
		rows((ListView) a.findViewById(R.id.order_list), 1);
		click(a, R.id.sp_time);
		Calendar c = Calendar.getInstance();
		// January 2020 has no bills: a toast appears and the empty-view shows.
		c.set(2020, Calendar.JANUARY, 15);
		a.ok(c.getTime());
		toast("该月没有数据");
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_null).getVisibility());
	}

	/** From March 31 the month picker's down arrow gives February, not March again. */
	@Test
	public void monthDownFromThe31stGivesThePreviousMonth() {
		OrderLogActivity a = start(OrderLogActivity.class, new Intent());
		click(a, R.id.sp_time);
		Calendar c = Calendar.getInstance();
		// Calendar is lenient: setting February on a date with day 31 gives March 2 of 2024. Going
		// down a month must still land on February.
		c.set(2024, Calendar.MARCH, 31);
		a.ok(c.getTime());
		click(a, R.id.sp_time);
		Dialog picker = dialog(R.id.btn_month_down);
		picker.findViewById(R.id.btn_month_down).performClick();
		picker.findViewById(R.id.ok).performClick();
		assertEquals("2024-02", text(a, R.id.sp_time));
	}

	@Test
	public void creditRecordsFilteredByDateAndType() {
		CreditLogActivity a = start(CreditLogActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.allNotesListList);
		rows(list, 2);
		click(a, R.id.header_right_tv);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.tv_starttime).performClick();
		// The start-date field opens CalendarActivity for a result. It is run by hand and its
		// result fed back.
		Intent pick = shadowOf(a).getNextStartedActivity();
		CalendarActivity calendar = start(CalendarActivity.class, pick);
		calendar.onSelectedDayChange(null, 2024, Calendar.APRIL, 1);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		// The picked date shows as yy-MM-dd, so 2024-04-01 reads 24-04-01.
		assertEquals("24-04-01", ((TextView) pop.findViewById(R.id.tv_starttime)).getText().toString());
		((RadioGroup) pop.findViewById(R.id.rg_all)).check(R.id.rb_out);
		pop.findViewById(R.id.tv_ok).performClick();
		rows(list, 2);
		// Position 2 counts the header row.
		assertEquals("商城购物-潮流服饰(余额)", cell(list, 2, R.id.credit_list_item_typeName));
	}

	@Test
	public void creditRecordsRefreshStartsAgainAfterMore() {
		CreditLogActivity a = start(CreditLogActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.allNotesListList);
		rows(list, 2);
		// "More" past the last page gives the no-data toast. A header refresh must then load the
		// first page again, not the page after it.
		click(a, R.id.credit_more);
		toast("没有数据");
		a.onHeaderRefresh(null);
		rows(list, 2);
	}

	/** Waits until the list holds n rows besides its header and footer. */
	static void rows(final ListView list, final int n) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		});
	}

	/** The text of a view in the list's row at position (header rows count). */
	static String cell(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The last shown dialog holding the view, or null. */
	static Dialog dialog(int id) {
		// The loop does not stop at the first match, so the dialog shown last wins.
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				found = d;
			}
		}
		return found;
	}
}
