package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.*;
import com.teltalio.union.address.PersonCenterActivity;
import com.teltalio.union.address.promotion.PromotionMemberActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.gszf.R;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration in area 2, which forces a promoter, counted in the promoter's figures, and the agreements. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {
	/**
	 * A number other than PHONE, which registers with PHONE as its promoter.
	 */
	private static final String NEW_PHONE = "13911112222";

	@Before
	public void setUp() throws Exception {
		reset();
		// Area 2 with no account and isOpen "0"; forcing the promotion makes a promoter number
		// required.
		UnionApplication.onSaveBusinessArea(new BusinessAreaAccount(new JSONObject("{BusinessAreaID:'2',AccountID:'',isOpen:'0'}")));
		new BusinessAreaSetting().setForcePromotion("1");
	}

	/**
	 * Both password fields get the same value, so only the code decides the outcome.
	 */
	private void submit(Activity a, String code, String pwd) {
		type(a, R.id.regist_code, code);
		type(a, R.id.regist_passwd, pwd);
		type(a, R.id.regist_passwd_confirm, pwd);
		a.findViewById(R.id.regist_submmit).performClick();
	}

	@Test
	public void registerWithScannedPromoterThenLogIn() throws Exception {
		final RegistActivity a = open(RegistActivity.class, null);
		// The agreements load after the screen opens; two rows must be there before the form is
		// used.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView.Adapter<?> agreements = ((RecyclerView) a.findViewById(R.id.Hot_Commodities_GengDuo)).getAdapter();
				return agreements != null && agreements.getItemCount() == 2;
			}
		});
		type(a, R.id.regist_userAccount, NEW_PHONE);
		// the area forces a promoter: no code is requested without one
		a.findViewById(R.id.regist_getCode).performClick();
		EditText promoter = (EditText) a.findViewById(R.id.regist_promotionUserAccount);
		assertEquals("推广人号不能为空!", promoter.getError().toString());
		// scan mode: the scanner hands back the promoter's QR text
		((CheckBox) a.findViewById(R.id.regist_promotionUserAccount_type)).setChecked(true);
		((CheckBox) a.findViewById(R.id.regist_promotionUserAccount_type)).setChecked(false);
		promoter.performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		// The scanner intent is also queued as a plain start; clearing it lets nextStarted below
		// return MainActivity.
		shadowOf(a).clearNextStartedActivities();
		assertEquals("com.zxing.activity.CaptureActivity", scan.getComponent().getClassName());
		// The promoter's number is taken from the PromotionID parameter of the scanned link.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "http://x/r?PromotionID=" + PHONE + "&BusinessAreaID=2"));
		assertEquals(PHONE, promoter.getText().toString());
		a.findViewById(R.id.regist_getCode).performClick();
		toast("验证码已经发送到您的手机上，请注意查收");
		// The code is the one the server sent to this number.
		submit(a, StubServer.lastSmsCode(NEW_PHONE), "abc123");
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(NEW_PHONE, UnionApplication.getUserAccount());
		assertEquals("2", UnionApplication.getCurrentUser().getBAInfo().getBusinessAreaID());
		assertTrue(canLogin(NEW_PHONE, "abc123"));

		// the new member likes; the promoter's four views count the member, joined today, and its like
		Activity like = open(Recognition_Of_BorrowingActivity.class, new Intent().putExtra("tag", "4").putExtra("pay", "9.90"));
		like.findViewById(R.id.weixinsaoma).performClick();
		like.findViewById(R.id.upload_ziliao).performClick();
		nextStarted(like);
		// Marks the new member's like as paid on the server; an answer of "none" fails the test.
		assertNotEquals("none", StubServer.hook("credit", "op", "paid", "MemberID", UnionApplication.getMemberID()));
		// Drops area 2 and signs in as the promoter, whose figures should now include the new
		// member.
		UnionApplication.onSaveBusinessArea(null);
		signedIn();
		Activity me = open(PersonCenterActivity.class, new Intent());
		// The promoter had three members and 42.0 earned; the new member makes four, and its like
		// is the only one counted.
		ProfileJobsTest.waitFor(me, "(4人)");
		ProfileJobsTest.waitFor(me, "(¥42.0)");
		Activity card = open(MianxiqiaActivity.class, new Intent().putExtra("info", "测试会员"));
		ProfileJobsTest.waitFor(card, "客户数量：4");
		ProfileJobsTest.waitFor(card, "集赞总数：1");
		Activity timeline = open(My_PromtionActivity.class, new Intent());
		ProfileJobsTest.waitFor(timeline, "42.00");
		assertEquals("4", text(timeline, R.id.wodetuiguang));
		assertEquals("1", text(timeline, R.id.wodedianzan));
		ProfileJobsTest.waitFor(open(PromotionMemberActivity.class, new Intent()), "1人");
	}

	@Test
	public void wrongCodeIsRefusedAndRetrySendsNewValues() throws Exception {
		RegistActivity a = open(RegistActivity.class, null);
		type(a, R.id.regist_userAccount, NEW_PHONE);
		type(a, R.id.regist_promotionUserAccount, PHONE);
		a.findViewById(R.id.regist_getCode).performClick();
		toast("验证码已经发送到您的手机上，请注意查收");
		String code = StubServer.lastSmsCode(NEW_PHONE);
		// Picks a code that cannot be the one sent.
		submit(a, code.equals("000000") ? "111111" : "000000", "abc123");
		toast("验证码错误或已失效");
		// Retries with the right code and a new password; logging in with xyz789 proves the second
		// values were sent.
		submit(a, code, "xyz789");
		nextStarted(a);
		assertTrue(canLogin(NEW_PHONE, "xyz789"));
	}

	/** The page the activity's web view last loaded, once it has loaded one. */
	private String loaded(final Activity a, final int webView) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl() != null;
			}
		});
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	/** Taps the link of the text view and opens the page it starts. */
	private Activity link(RegistActivity a, int id, Class<? extends Activity> page) {
		TextView tv = (TextView) a.findViewById(id);
		((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[0].onClick(tv);
		return open(page, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void agreementsLoadTheServersPages() {
		final RegistActivity a = open(RegistActivity.class, null);
		assertEquals(StubServer.BASE_URL + "/web/agreement.html", loaded(link(a, R.id.regist_tv, AgreementActivity.class), R.id.webview));
		assertEquals(StubServer.BASE_URL + "/web/trade_terms.html", loaded(link(a, R.id.regist_Shop, AgreementPayActivity.class), R.id.webview));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((RecyclerView) a.findViewById(R.id.Hot_Commodities_GengDuo)).getAdapter() != null;
			}
		});
		RecyclerView.Adapter rows = ((RecyclerView) a.findViewById(R.id.Hot_Commodities_GengDuo)).getAdapter();
		// Builds a row by hand and binds position 1, the second agreement, whose pay button opens
		// tcId=2.
		RecyclerView.ViewHolder row = rows.createViewHolder((RecyclerView) a.findViewById(R.id.Hot_Commodities_GengDuo), 0);
		rows.bindViewHolder(row, 1);
		row.itemView.findViewById(R.id.zhifu).performClick();
		Activity page = open(New_Agreement_MianXiQueActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(UnionApplication.baseUrlCard_treatyconfig_query_info + "?tcId=2", loaded(page, R.id.Agreemt));
	}
}
