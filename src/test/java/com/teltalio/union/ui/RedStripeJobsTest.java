package com.teltalio.union.ui;

import static com.teltalio.union.ui.ProfileJobsTest.click;
import static com.teltalio.union.ui.ProfileJobsTest.start;
import static com.teltalio.union.ui.ProfileJobsTest.until;
import static com.teltalio.union.ui.ProfileJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.Shopping.ShoppingFramentDown;
import com.teltalio.union.Shopping.pay.SelectPayTypeActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.redstripe.RedStripeMainActivity;
import com.teltalio.union.redstripe.RedStripeProductDetilActivity;
import com.teltalio.union.redstripe.RedStripeShoppingProgramsActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the red-stripe list, a product, its plans and address, and paying through the pay types. */
@RunWith(RobolectricTestRunner.class)
public class RedStripeJobsTest {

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
	public void listProductPlanAndPay() {
		RedStripeMainActivity main = start(RedStripeMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.allNotesListList);
		// picture row, P101+P102, P201 alone
		Order_FlowJobsTest.rows(list, 3);
		View last = list.getAdapter().getView(3, null, list);
		assertEquals("纯棉T恤", ((TextView) last.findViewById(R.id.name_liosta1)).getText().toString());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.lout2).getVisibility());
		last.findViewById(R.id.lout1).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("P201", detail.getStringExtra("pid"));

		final RedStripeProductDetilActivity d = start(RedStripeProductDetilActivity.class, detail);
		waitFor(d, "立即购买");
		AccountsSupport.byText(d.getWindow().getDecorView(), "立即购买").performClick();
		final Fragment[] picker = new Fragment[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				picker[0] = d.getSupportFragmentManager().findFragmentByTag("dialog");
				return picker[0] != null && picker[0].getView() != null;
			}
		});
		((ShoppingFramentDown) picker[0]).onClick(picker[0].getView());
		Intent plans = AccountsSupport.nextStarted(d);

		final RedStripeShoppingProgramsActivity p = start(RedStripeShoppingProgramsActivity.class, plans);
		waitFor(p, "返还期限为60天");
		waitFor(p, "测试会员");
		((RadioButton) p.findViewById(R.id.radioButton)).setChecked(true);
		click(p, R.id.bt_ok);
		until(new Callable<Boolean>() {
			public Boolean call() {
				Fragment pwd = p.getSupportFragmentManager().findFragmentByTag("dialog");
				return pwd != null && pwd.getArguments() != null;
			}
		});
		String orderId = p.getSupportFragmentManager().findFragmentByTag("dialog").getArguments().getString("orderId");
		p.payTypeClick(orderId, "99.00");
		Intent pay = shadowOf(p).getNextStartedActivity();
		assertEquals(SelectPayTypeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orderId, pay.getStringExtra("orderId"));
	}
}
