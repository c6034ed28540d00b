package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.PHONE;
import static com.teltalio.union.login.AccountsSupport.PWD;
import static com.teltalio.union.login.AccountsSupport.byText;
import static com.teltalio.union.login.AccountsSupport.nextStarted;
import static com.teltalio.union.login.AccountsSupport.post;
import static com.teltalio.union.login.AccountsSupport.reset;
import static com.teltalio.union.login.AccountsSupport.signedIn;
import static com.teltalio.union.login.AccountsSupport.toast;
import static com.teltalio.union.login.AccountsSupport.type;
import static com.teltalio.union.ui.CreditJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.Shopping.MallTestSupport;
import com.teltalio.union.enity.AliPay_WX;
import com.teltalio.union.enity.Free;
import com.teltalio.union.gszf.R;
import com.teltalio.util.EncrptUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Withdrawing the wallet balance, and linking or unlinking the Alipay/WeChat payout accounts. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		signedIn();
	}

	/**
	 * Wallet and payout-account info for member M1, read once to build the screen and again to
	 * check the balance afterwards.
	 */
	static JSONObject deposit() throws Exception {
		return post("/JoinCustomer.ashx", "action", "getdepositproductinfo", "MemberID", "M1", "AccountID", "A1");
	}

	@Test
	public void withdrawToAlipayLowersTheBalance() throws Exception {
		JSONObject info = deposit();
		// "0" picks the WeChat accounts and "1" the Alipay accounts, matching the extras they are
		// stored under.
		Intent i = new Intent().putExtra("Free", Free.onParseFree(info))
				.putExtra("list_WX", new ArrayList<AliPay_WX>(AliPay_WX.onPrase(info, "0")))
				.putExtra("list_AliPay", new ArrayList<AliPay_WX>(AliPay_WX.onPrase(info, "1")));
		Activity a = screen(New_Put_ForwardActivity.class, i);
		shows(a, "昵称：支付宝用户0001");
		type(a, R.id.shuru, "60");
		a.findViewById(R.id.tijiao).performClick();
		password(PWD);
		assertEquals(ProfileExtractionInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The balance is read back from the server, so this checks that the withdrawal reached it,
		// not only that the screen moved on.
		assertEquals("39.64", deposit().getJSONObject("Data").getString("DepositAbleMoney"));

		// A second screen built from the same extras checks that the bank-card option shows the
		// card's last digits.
		a = screen(New_Put_ForwardActivity.class, i);
		a.findViewById(R.id.yinhangka).performClick();
		shows(a, "4567");
	}

	@Test
	public void aWithdrawalKeepsThePayPasswordOutOfTheLog() throws Exception {
		JSONObject info = deposit();
		Activity a = screen(New_Put_ForwardActivity.class, new Intent().putExtra("Free", Free.onParseFree(info))
				.putExtra("list_AliPay", new ArrayList<AliPay_WX>(AliPay_WX.onPrase(info, "1"))));
		type(a, R.id.shuru, "60");
		a.findViewById(R.id.tijiao).performClick();
		password(PWD);
		nextStarted(a);
		// No log line may contain the pay password's MD5 digest.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(EncrptUtil.getMd5String(PWD)));
		}
	}

	/** Sends the SMS code, types it in and binds the account the authorisation names ("授权成功" opens the next screen). */
	private static void bind(final Activity link) {
		link.findViewById(R.id.fasong).performClick();
		// the send button stays disabled from the server's "sent" on
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return !link.findViewById(R.id.fasong).isEnabled();
			}
		});
		// The code the stub server last sent to PHONE, so no real SMS is needed.
		type(link, R.id.shuru, StubServer.lastSmsCode(PHONE));
		link.findViewById(R.id.tijiao).performClick();
	}

	@Test
	public void linkAndUnlinkPayoutAccounts() throws Exception {
		Activity select = screen(Put_Select_An_AccountActivity.class, new Intent().putExtra("source", "3"));
		shows(select, "昵称：支付宝用户0001");
		// Unlinking first leaves the list empty, so the later links are seen being added.
		byText(select.getWindow().getDecorView(), "解除关联").performClick();
		dialogWith(R.id.submit).findViewById(R.id.submit).performClick();
		toast("解绑成功");
		shows(select, "暂无关联账号");

		Activity link = screen(Put_Associated_Obile_PhoneActivity.class, new Intent().putExtra("source", "3")
				.putExtra("authcode", "AUTH-ALI").putExtra("appid", "2016000000000001"));
		// Submitting before a code has been requested must be refused with a toast.
		link.findViewById(R.id.tijiao).performClick();
		toast("请先获取验证码");
		bind(link);
		shows(follow(link), "昵称：支付宝用户");

		// The WeChat link passes an empty appid.
		link = screen(Put_Associated_Obile_PhoneActivity.class, new Intent().putExtra("source", "1")
				.putExtra("authcode", "AUTH-WX").putExtra("appid", ""));
		bind(link);
		Activity follow = follow(link);
		shows(follow, "关注微信公众号");
		String guide = shadowOf((WebView) follow.findViewById(R.id.webViewNet)).getLastLoadedUrl();
		// The guide page is fetched from the URL the WebView last loaded, and must hold the follow
		// prompt.
		assertTrue(MallTestSupport.get(guide)[1].contains("关注本商圈公众号"));
		follow.findViewById(R.id.header_right_tv).performClick();
		assertEquals(Put_Select_An_AccountActivity.class.getName(), nextStarted(follow).getComponent().getClassName());
		// Server-side check after one unlink and two binds: exactly one Alipay and one WeChat
		// account are linked.
		JSONObject data = post("/JoinCustomer.ashx", "action", "Queryrelation", "MemberID", "M1").getJSONObject("Data");
		assertEquals(1, data.getJSONArray("AliPay").length());
		assertEquals(1, data.getJSONArray("WX").length());
	}
}
