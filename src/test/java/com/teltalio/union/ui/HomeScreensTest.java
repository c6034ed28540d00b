package com.teltalio.union.ui;

import static com.teltalio.union.ui.HomeJobsTest.wrapped;
import static com.teltalio.union.ui.HomeTestSupport.rows;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.ui.HomeTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.teltalio.model.Coupon;
import com.teltalio.testutil.Wait;
import com.teltalio.union.BuySuccessActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.ui.customer.CommentListActivity;
import com.teltalio.union.ui.customer.CustomerActivity;
import com.teltalio.union.ui.customer.CustomerNewActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My coupons, and the screens no code starts, run as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	@Before
	public void setUp() throws Exception {
		HomeTestSupport.signedIn();
	}

	/** Unused vouchers on the first tab, used ones on the second. */
	@Test
	public void myCoupons() {
		MCouponActivity coupons = start(MCouponActivity.class);
		ViewPager pager = (ViewPager) coupons.findViewById(R.id.mcoupon_pager);
		shown(pager, 2);
		pager.setCurrentItem(1);
		shown(pager, 1);
	}

	/** The city's vouchers (a row opens its merchant), the activities list, the credit page. */
	@Test
	public void cityCouponsActivitiesAndCredit() {
		com.teltalio.union.ui.CouponsActivity city = start(com.teltalio.union.ui.CouponsActivity.class);
		ListView list = (ListView) city.findViewById(R.id.allNotesListList);
		rows(list, 5);
		assertEquals(3, wrapped(list).getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("C1", AccountsSupport.nextStarted(city).getStringExtra("customerID"));
		ActivityActivity activities = start(ActivityActivity.class);
		assertEquals(2, rows((ExpandableListView) activities.findViewById(R.id.activity_list), 2).getCount());
		waitForText(start(ExchangeActivity.class), "100.00");
	}

	/** The older merchant pages show the merchant, its vouchers and comments. */
	@Test
	public void olderMerchantPages() {
		Intent c1 = new Intent().putExtra("customerID", "C1");
		CustomerActivity old = start(CustomerActivity.class, c1);
		waitForText(old, "海滨火锅");
		waitForText(old, "海滨火锅100元代金券");
		waitForText(start(CustomerNewActivity.class, c1), "海滨火锅");
	}

	/** Each rebate label follows its own rate: 万家超市 gives no cash rebate but a shopping rebate. */
	@Test
	public void olderMerchantPageShowsTheShoppingRebateWithoutACashRebate() {
		CustomerActivity old = start(CustomerActivity.class, new Intent().putExtra("customerID", "C3"));
		waitForText(old, "万家超市");
		waitForText(old, "购物积分返利 1.50%");
		assertFalse(Wait.texts(old).contains("现金积分返利"));
	}

	/** The member deletes a comment of their own from the old comment list. */
	@Test
	public void deleteOwnComment() throws Exception {
		AccountsSupport.post("/JoinCustomer.ashx", "action", "SendComment", "MemberID", "M1", "CustomerID", "C1",
				"Content", "这是我自己写的一条评价，内容足够十五个字");
		final CommentListActivity list = start(CommentListActivity.class, new Intent().putExtra("customerId", "C1"));
		final ListView rows = (ListView) list.findViewById(R.id.comment_list);
		rows(rows, 4);
		list.onItemLongClick(rows, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 3;
			}
		});
		assertEquals(3, comments("C1").getInt("total"));
	}

	/** Buying a merchant voucher with the pay password ends on the success page and in my coupons. */
	@Test
	public void buyVoucher() throws Exception {
		Coupon q2 = Coupon.onParseResponse(new JSONObject("{CouponID:'Q2',FaceMoney:'100',Price:'85.00'}"));
		Intent in = new Intent().putExtra("data", q2).putExtra("name", "海滨火锅");
		com.teltalio.union.CouponsActivity buy = start(com.teltalio.union.CouponsActivity.class, in);
		buy.findViewById(R.id.bt_ok).performClick();
		Wait.idle();
		// the dialog's texts are set again without an account (the coupon screen passes none)
		((com.teltalio.union.view.MallInputPasswordDialog) buy.getSupportFragmentManager().findFragmentByTag("dialog"))
				.setContent(null, "Q2", "85.00");
		buy.ok(AccountsSupport.PWD);
		assertEquals(BuySuccessActivity.class.getName(), AccountsSupport.nextStarted(buy).getComponent().getClassName());
		JSONObject mine = AccountsSupport.post("/JoinCustomer.ashx", "action", "GetMemberCoupons", "MemberID", "M1",
				"Status", "5").getJSONObject("data");
		assertEquals(3, mine.getInt("total"));
	}

	private static JSONObject comments(String customerId) throws Exception {
		return AccountsSupport.post("/JoinCustomer.ashx", "action", "GetCommentes", "CustomerID", customerId)
				.getJSONObject("data");
	}

	/** Waits until a list in the pager shows n vouchers. */
	private static void shown(final ViewPager pager, final int n) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View v = pager.getChildAt(i);
					if (v instanceof ListView && ((ListView) v).getAdapter() != null
							&& ((ListView) v).getAdapter().getCount() == n) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
