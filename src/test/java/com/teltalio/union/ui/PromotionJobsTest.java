package com.teltalio.union.ui;

import static com.teltalio.union.ui.ProfileJobsTest.click;
import static com.teltalio.union.ui.ProfileJobsTest.row;
import static com.teltalio.union.ui.ProfileJobsTest.start;
import static com.teltalio.union.ui.ProfileJobsTest.text;
import static com.teltalio.testutil.Wait.until;
import static com.teltalio.union.ui.ProfileJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltalio.stub.server.OrdersHandler;
import com.teltalio.systemdefine.Define;
import com.teltalio.testutil.Wait;
import com.teltalio.union.address.promotion.PromotionMemberDetailActivity;
import com.teltalio.union.address.promotion.PromotionProfitActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.util.SPHelper;
import com.teltalio.union.util.SharedPreferencesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The invite QR code and its shares, the share text edited and sent by SMS; the
 * promotion timeline, progress, earnings tabs and the like entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

	/**
	 * Clears what an earlier test left, then signs in, so each test starts from the same account.
	 */
	@Before
	public void signIn() throws Exception {
		AccountsSupport.reset();
		AccountsSupport.signedIn();
		// Screens here read share texts and settings from the saved system config; it is the data
		// object of the GetSystemConfig reply.
		UnionApplication.saveSystemConfig(AccountsSupport.post("/JoinCustomer.ashx", "action", "GetSystemConfig")
				.getJSONObject("data").toString());
	}

	@Test
	public void inviteQrCodeSharesThroughWeChat() {
		ProfileShareActivity a = start(ProfileShareActivity.class, new Intent());
		assertNotNull(((ImageView) a.findViewById(R.id.profile_qr)).getDrawable());
		assertEquals("3人", text(a, R.id.promotion_member));
		// Lets any toast raised while the screen opens appear first, so the count compared below
		// covers only the share click.
		Wait.settle(500);
		int toasts = ShadowToast.shownToastCount();
		// The WeChat stand-in takes the share and never answers: no message is shown.
		click(a, R.id.share_friends);
		assertEquals(toasts, ShadowToast.shownToastCount());
		click(a, R.id.share_circle);
		// The moments share is started as a screen; its extras carry the method name, the share
		// link and the image path.
		Intent moments = shadowOf(a).getNextStartedActivity();
		assertEquals("wechatShare1", moments.getStringExtra("methName"));
		assertTrue(moments.getStringExtra("pingurl").endsWith("/union/apppromotion.html?PromotionID=13800000000&BusinessAreaID=1"));
		// The share image must already be written to a file when the share screen starts.
		assertTrue(new File(moments.getStringExtra("imagePath")).exists());
	}

	@Test
	public void editedShareTextGoesBySmsAndIsKept() {
		// Opened with a plain intent (the old account hub does so): it must not crash.
		SendShareActivity plain = start(SendShareActivity.class, new Intent());
		assertEquals("我在示范商圈等你，注册即享会员优惠", ((EditText) plain.findViewById(R.id.et_sharemodel)).getText().toString());
		// A bare host catches what launch starts, so its next started intent is the one launch
		// built.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SendShareActivity.launch(host, "分享文字", "messageShare");
		SendShareActivity a = start(SendShareActivity.class, shadowOf(host).getNextStartedActivity());
		((EditText) a.findViewById(R.id.et_sharemodel)).setText("快来一起省钱");
		click(a, R.id.header_right_tv);
		// The SMS intent is read through the host's shadow as well; the test relies on it yielding
		// what the share screen started.
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The body is the edited text with the launch text after it; startsWith allows anything
		// that follows.
		assertTrue(sms.getStringExtra("sms_body").startsWith("快来一起省钱分享文字"));
		// Sending also stores the edit as the customer promotion share model, which
		// ShareModelActivity shows below.
		assertEquals("快来一起省钱", UnionApplication.getSystemConfig()
				.getShareModel(Define.ShareModelType.Promertion, Define.ShareModelSource.Custoemr).getContent());
		// ShareModelActivity offers the kept text for editing and sends it the same way.
		ShareModelActivity.launch(host, "分享文字", "messageShare");
		ShareModelActivity m = start(ShareModelActivity.class, shadowOf(host).getNextStartedActivity());
		assertEquals("快来一起省钱", ((EditText) m.findViewById(R.id.et_sharemodel)).getText().toString());
		((EditText) m.findViewById(R.id.et_sharemodel)).setText("周末来逛");
		click(m, R.id.header_right_tv);
		assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("sms_body").startsWith("周末来逛分享文字"));
	}

	@Test
	public void timelineProgressAndEarningTabs() {
		My_PromtionActivity a = start(My_PromtionActivity.class, new Intent());
		// 42.00 is shown only once loading is done; the counts below depend on it.
		waitFor(a, "42.00");
		assertEquals("3", text(a, R.id.wodetuiguang));
		RecyclerView list = (RecyclerView) a.findViewById(R.id.list_message);
		// Three rows, matching the "3人" and "3" shown for the same account.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("13900000003", ((TextView) row(list).findViewById(R.id.oneUserName)).getText().toString());
		click(a, R.id.sb);
		assertEquals(ProfileShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Promotion_progressActivity p = start(Promotion_progressActivity.class, new Intent());
		// The progress list shows ten entries.
		assertEquals(10, ((ListView) p.findViewById(R.id.tuiguang)).getAdapter().getCount());
		TabHost host = start(Promotin_ClassificationActivity.class, new Intent()).getTabHost();
		assertEquals(PromotionProfitActivity.class.getName(),
				shadowOf(shadowOf(host).getSpecByTag("record")).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void likeOpensThePaymentOrWarnsWithinTheWait() {
		final BravoActivity a = start(BravoActivity.class, new Intent());
		// Before the data arrives the click throws IndexOutOfBoundsException, counted as not
		// ready; retrying ends once a click started a screen. peek leaves that intent for the get
		// below.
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
		// Tag "4" with 9.90 is the like fee, the same pair the payment tests open.
		assertEquals("4", pay.getStringExtra("tag"));
		assertEquals("9.90", pay.getStringExtra("pay"));

		// A like paid just now, with a 60-minute wait: the screen asks before paying again.
		new SPHelper(a, "panduan").putValues(new SPHelper.ContentValue("time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		// The time is kept only to the minute and the wait is 60 minutes, so a second like now
		// falls inside the wait and raises the dialog.
		SharedPreferencesUtil.getInstance(a).putSP("dianzan", "60");
		BravoActivity again = start(BravoActivity.class, new Intent());
		click(again, R.id.upload_ziliao);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.genggai));
	}

	@Test
	public void memberDetailLoadsTheNextPageWithoutRepeats() throws Exception {
		// Twelve members with i from 10 to 21, so each minute and phone suffix has two digits.
		for (int i = 10; i < 22; i++) {
			OrdersHandler.addTestData("promotionMembers", new JSONObject().put("PromotionID", "13800000000")
					.put("EntryTime", "2024-04-20 10:" + i + ":00").put("MobilePhone", "139000000" + i).put("Name", "会员" + i));
		}
		final PromotionMemberDetailActivity a = start(PromotionMemberDetailActivity.class, new Intent()
				.putExtra("Date", "04-20").putExtra("Year", "2024").putExtra("PromotionMemer", new ArrayList<Object>()));
		final ListView list = (ListView) a.findViewById(R.id.profit_detail_list);
		// The first page holds ten rows; onFooterLoad asks for the next one.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		});
		a.onFooterLoad(null);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() >= 12;
			}
		});
		// After reaching 12 the list is given time to grow further; exactly 12 shows no page was
		// added twice.
		Wait.settle(300);
		assertEquals(12, list.getAdapter().getCount());
	}
}
