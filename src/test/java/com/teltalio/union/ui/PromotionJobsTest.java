package com.teltalio.union.ui;

import static com.teltalio.union.ui.ProfileJobsTest.click;
import static com.teltalio.union.ui.ProfileJobsTest.row;
import static com.teltalio.union.ui.ProfileJobsTest.start;
import static com.teltalio.union.ui.ProfileJobsTest.text;
import static com.teltalio.union.ui.ProfileJobsTest.until;
import static com.teltalio.union.ui.ProfileJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.address.promotion.PromotionMemberActivity;
import com.teltalio.union.address.promotion.PromotionProfitActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.util.SPHelper;
import com.teltalio.union.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the promotion timeline, progress, earnings and members tabs, and the like entry. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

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
	public void timelineListsInviteesNewestFirst() {
		final My_PromtionActivity a = start(My_PromtionActivity.class, new Intent());
		waitFor(a, "50.20");
		assertEquals("3", text(a, R.id.wodetuiguang));
		RecyclerView list = (RecyclerView) a.findViewById(R.id.list_message);
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("13900000003", ((TextView) row(list).findViewById(R.id.oneUserName)).getText().toString());
		click(a, R.id.sb);
		assertEquals(ProfileShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void progressRowsAndEarningTabs() {
		Promotion_progressActivity p = start(Promotion_progressActivity.class, new Intent());
		assertEquals(10, ((ListView) p.findViewById(R.id.tuiguang)).getAdapter().getCount());
		Promotin_ClassificationActivity tabs = start(Promotin_ClassificationActivity.class, new Intent());
		TabHost host = tabs.getTabHost();
		assertEquals(PromotionProfitActivity.class.getName(),
				shadowOf(shadowOf(host).getSpecByTag("record")).getContentAsIntent().getComponent().getClassName());
		assertEquals(PromotionMemberActivity.class.getName(),
				shadowOf(shadowOf(host).getSpecByTag("contact")).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void likeOpensThePaymentOrWarnsWithinTheWait() {
		final BravoActivity a = start(BravoActivity.class, new Intent());
		until(new Callable<Boolean>() {
			public Boolean call() {
				try {
					a.findViewById(R.id.upload_ziliao).performClick();
				} catch (IndexOutOfBoundsException notLoadedYet) {
					return false;
				}
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(Recognition_Of_BorrowingActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("4", pay.getStringExtra("tag"));
		assertEquals("9.90", pay.getStringExtra("pay"));

		// A like paid just now, with a 60-minute wait: the screen asks before paying again.
		new SPHelper(a, "panduan").putValues(new SPHelper.ContentValue("time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		SharedPreferencesUtil.getInstance(a).putSP("dianzan", "60");
		BravoActivity again = start(BravoActivity.class, new Intent());
		click(again, R.id.upload_ziliao);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.genggai));
	}
}
