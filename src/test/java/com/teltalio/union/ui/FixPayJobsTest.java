package com.teltalio.union.ui;

import static com.teltalio.union.ui.ProfileJobsTest.click;
import static com.teltalio.union.ui.ProfileJobsTest.member;
import static com.teltalio.union.ui.ProfileJobsTest.start;
import static com.teltalio.union.ui.ProfileJobsTest.text;
import static com.teltalio.union.ui.ProfileJobsTest.waitFor;
import static com.teltalio.union.ui.ProfileJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.fixpay.FixPayCouponsActivity;
import com.teltalio.union.fixpay.FixPayDetailActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: face-to-face pay with coupons; billing answers unpaid until the test settles it. */
@RunWith(RobolectricTestRunner.class)
public class FixPayJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signIn() throws Exception {
		AccountsSupport.reset();
		AccountsSupport.signedIn();
	}

	@Test
	public void payWithCouponKeepsFenAndSendsNoCouponWhenUnchecked() throws Exception {
		FixPayDetailActivity a = start(FixPayDetailActivity.class, new Intent().putExtra("orderId", "FP1001"));
		waitFor(a, "海滨火锅");
		CheckBox offset = (CheckBox) a.findViewById(R.id.fixpay_check_offset);
		offset.setChecked(true);
		click(a, R.id.fixpay_addcoupon);
		Intent pick = AccountsSupport.nextStarted(a);
		assertEquals("C1", pick.getStringExtra("CustomerID"));
		final FixPayCouponsActivity coupons = start(FixPayCouponsActivity.class, pick);
		final ListView list = (ListView) coupons.findViewById(R.id.fixpay_detail_mcoupon_list);
		ProfileJobsTest.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		click(coupons, R.id.fixpay_ok);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("12.80", text(a, R.id.fixpay_money));

		offset.setChecked(false);
		assertEquals("62.80", text(a, R.id.fixpay_money));
		((EditText) a.findViewById(R.id.fixpay_code)).setText("123456");
		click(a, R.id.fixpay_pay);
		waitToast("支付未完成，订单待支付（应付62.80元）");

		offset.setChecked(true);
		click(a, R.id.fixpay_pay);
		waitToast("支付未完成，订单待支付（应付12.80元）");
		assertEquals("100.00", member().optString("Credit"));

		assertEquals("ok", StubServer.hook("fixpaypaid", "OrderID", "FP1001"));
		FixPayDetailActivity paid = start(FixPayDetailActivity.class, new Intent().putExtra("orderId", "FP1001"));
		waitToast("订单已支付");
		assertEquals(View.GONE, paid.findViewById(R.id.fixpay_pay).getVisibility());
		assertEquals("87.20", member().optString("Credit"));
		assertEquals("12.80", member().optString("SoloCredit"));
	}

	@Test
	public void wrongPasswordAndForeignCouponAreRefused() throws Exception {
		FixPayDetailActivity a = start(FixPayDetailActivity.class, new Intent().putExtra("orderId", "FP1002"));
		waitFor(a, "万家超市");
		((EditText) a.findViewById(R.id.fixpay_code)).setText("654321");
		click(a, R.id.fixpay_pay);
		waitToast("支付密码错误");
		// MC1 is a coupon of another merchant (C1), the order is C3's.
		assertEquals("优惠券不可用", ProfileJobsTest.unionApi().getFixPayment("FP1002", "123456", "MC1", "M1", "A1", "1").errorMessage);
		assertEquals("no", StubServer.hook("fixpaypaid", "OrderID", "FP1002"));
	}
}
