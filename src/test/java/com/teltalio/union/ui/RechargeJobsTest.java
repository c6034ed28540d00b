package com.teltalio.union.ui;

import static com.teltalio.union.ui.ProfileJobsTest.click;
import static com.teltalio.union.ui.ProfileJobsTest.start;
import static com.teltalio.union.ui.ProfileJobsTest.text;
import static com.teltalio.union.ui.ProfileJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.teltalio.model.Customer;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.Shopping.pay.SelectPayTypeActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.recharge.FastpaymentActivity;
import com.teltalio.union.recharge.RechargeActivity;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the recharge amount goes to the orders part's pay-type screen. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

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
	public void amountIsCutToFenAndHandedToThePayTypes() {
		RechargeInputMoneyActivity a = start(RechargeInputMoneyActivity.class, new Intent().putExtra("credit", "100.00"));
		EditText money = (EditText) a.findViewById(R.id.pay_money);
		money.setText("0");
		click(a, R.id.confirm);
		waitToast("充值金额必须大于0");
		money.setText("12.345");
		assertEquals("12.34", text(a, R.id.pay_money));
		click(a, R.id.confirm);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectPayTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12.34", next.getStringExtra("payMoney"));
		assertEquals(RechargeInputMoneyActivity.INTO_TYPE, next.getStringExtra("IntoType"));
		assertEquals("100.00", next.getStringExtra("credit"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void oldRechargeScreensOpen() {
		start(RechargeActivity.class, new Intent());
		FastpaymentActivity f = start(FastpaymentActivity.class, new Intent().putExtra("customer", new Customer()));
		assertEquals("账户充值", text(f, R.id.header_center));
	}
}
