/*
 * Checks the card rules at the stub and helper level rather than through screens. It covers cash
 * withdrawal against the quota, the withdrawal fee formula and its use in a balance withdrawal, a
 * DESede round trip, the steps that gate opening a card, and the stored wait time that decides
 * which dialog registration raises. It reuses the static helpers of CreditJobsTest, so card calls
 * run as member M1 under account A1. Each test starts from a reset stub and a signed-in member.
 */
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

import android.content.Context;

import com.teltalio.stub.server.CreditHandler;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.util.SPHelper;
import com.teltalio.union.util.SharedPreferencesUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the card jobs rest on: the cash quota, the withdrawal fee, the audit states, the wait-time key. */
@RunWith(RobolectricTestRunner.class)
public class CreditRulesTest {

	@Before
	public void setUp() throws Exception {
		reset();
		signedIn();
	}

	@Test
	public void cashIsCheckedAgainstCashAccountPlusCreditTakeOut() throws Exception {
		String md5 = EncrptUtil.getMd5String(PWD);
		// Passwords travel as MD5 digests; this first call uses the digest of another password and
		// is refused with its own code, 010005.
		assertEquals("010005", card("Cash_Withdrawals", "takeOutAmount", "10", "password", EncrptUtil.getMd5String("000000")).getString("retcode"));
		// The quota is 900.00: one cent more is refused, exactly 900.00 passes, and afterwards
		// even 0.01 is refused because nothing is left.
		assertEquals("010006", card("Cash_Withdrawals", "takeOutAmount", "900.01", "password", md5).getString("retcode"));
		assertEquals("000000", card("Cash_Withdrawals", "takeOutAmount", "900.00", "password", md5).getString("retcode"));
		assertEquals("010006", card("Cash_Withdrawals", "takeOutAmount", "0.01", "password", md5).getString("retcode"));
		JSONObject credit = card("MianXiQia").getJSONObject("creditQuotaBean");
		// After the 900.00 withdrawal, both the used and the pay-back credit quota read 1800.00.
		assertEquals("1800.00", credit.getString("usedCreditQuota"));
		assertEquals("1800.00", credit.getString("payBackCreditQuota"));
	}

	private static BigDecimal fee(String rt, String minFree, String amount) throws Exception {
		// Every rule carries R 0.006, F 2.00 and C 5.00; only the rate type RT and the MinFree
		// threshold vary between calls.
		JSONObject rule = new JSONObject().put("RT", rt).put("R", "0.006").put("F", "2.00").put("C", "5.00").put("MinFree", minFree);
		return CreditHandler.withdrawFee(rule, new BigDecimal(amount));
	}

	@Test
	public void withdrawalFeeByRateTypeWithItsMinimum() throws Exception {
		// Rate type 1 charges R times the amount, so 50 gives 0.30 and 5000 gives 30.00; for 5000,
		// type 2 gives F and type 3 gives C. With MinFree 100 under type 3, 99.99 gives 0.60,
		// which equals 99.99 × 0.006 rounded to cents, and 100 gives 0.00.
		assertEquals("0.30", fee("1", "0", "50").toPlainString());
		assertEquals("30.00", fee("1", "0", "5000").toPlainString());
		assertEquals("2.00", fee("2", "0", "5000").toPlainString());
		assertEquals("5.00", fee("3", "0", "5000").toPlainString());
		assertEquals("0.60", fee("3", "100", "99.99").toPlainString());
		assertEquals("0.00", fee("3", "100", "100").toPlainString());

		// The request string holds the upper-case MD5 password, a money of 50 and withdrawal type
		// 2. It is RSA-encoded with the member sign key stored for the business account.
		String key = FileServer.getInstance(RuntimeEnvironment.getApplication())
				.getMemberSignInfos(UnionApplication.getBusinessAreaAccountID()).getKey();
		String param = "Passwd=" + EncrptUtil.getMd5String(PWD).toUpperCase() + "&Money=50&ThirdUserID=ali_2088000000000001&WithdrawalType=2";
		JSONObject reply = post("/JoinCustomer.ashx", "action", "Withdrawals", "MemberID", "M1", "AccountID", "A1",
				"RequestParam", EncrptUtil.RSAEncode(param, key));
		// The reply's fee matches rate type 1 for 50, and the deposit read afterwards is 49.70.
		assertEquals("0.30", reply.getJSONObject("data").getString("fee"));
		assertEquals("49.70", WithdrawJobsTest.deposit().getJSONObject("Data").getString("DepositAbleMoney"));
	}

	@Test
	public void desDecodeReadsWhatDesEncodeWrote() throws Exception {
		String key = "0123456789ABCDEF";
		// Decoding with the same key returns exactly the phone number that was encoded.
		assertEquals("13800000000", EncrptUtil.DESedeDecode(EncrptUtil.DESedeEcode("13800000000", key), key));
	}

	private static String upload() throws Exception {
		// Uploads a fixed base64 image and returns the index that the real-name request refers to.
		return card("Identity_Card_Image_Uploaded", "idCardPic", "/9j/4AAQSkZJRgABAQ==").getString("imgIndex");
	}

	@Test
	public void cardOpensOnceTheRealNameCheckIsSubmitted() throws Exception {
		StubServer.hook("credit", "op", "card", "MemberID", "M1", "reset", "1");
		// Right after the reset, opening is refused with 010007. The real-name request is refused
		// until the fee flag is set; then a number differing only in its last character is
		// refused, and the right one is accepted with audit status 01.
		assertEquals("010007", card("Open_An_Account").getString("retcode"));
		String[] photos = {"idCardPicIndex1", upload(), "idCardPicIndex2", upload(), "idCardPicIndex3", upload()};
		String[] person = {"idCardName", "测试会员", "idCardNo", "11010519491231002X"};
		assertEquals("请先支付实名认证费用", card("Authentication_With_Real_Name", concat(person, photos)).getString("retmsg"));
		StubServer.hook("credit", "op", "card", "MemberID", "M1", "realNamePayFlag", "1");
		assertEquals("身份证号不正确", card("Authentication_With_Real_Name", concat(
				new String[] {"idCardName", "测试会员", "idCardNo", "110105194912310021"}, photos)).getString("retmsg"));
		assertEquals("01", card("Authentication_With_Real_Name", concat(person, photos)).getString("auditStatus"));
		assertEquals("01", card("").getString("authStatus"));
		// Accepted real-name data is still not enough: opening is refused with 010004 until the
		// bank card and password flags are set. Then it succeeds with a card number of 6231
		// followed by twelve digits.
		assertEquals("010004", card("Open_An_Account").getString("retcode"));
		StubServer.hook("credit", "op", "card", "MemberID", "M1", "bindBankCardFlag", "1", "setPasswordFlag", "1");
		assertEquals("000000", card("Open_An_Account").getString("retcode"));
		JSONObject home = card("MianXiQia");
		assertTrue(home.getString("cardNo").matches("6231\\d{12}"));
		assertEquals("01", home.getString("cardStatus"));
	}

	private static String[] concat(String[] a, String[] b) {
		// Returns a followed by b, keeping the name-value pairs of each in order.
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/** An hour after the last real-name QR payment, opening asks "pay again?" only while its "shiming" wait (10 h) runs. */
	@Test
	public void registrationWaitsOnTheRealNameFeeTime() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StubServer.hook("credit", "op", "card", "MemberID", "M1", "reset", "1");
		// The last payment time is stored one hour back, formatted to the minute.
		new SPHelper(app, "authenti").putValues(new SPHelper.ContentValue("time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 3600000L))));
		SharedPreferencesUtil.getInstance(app).putSP("dianzan", "");
		// With shiming 600 and dianzan empty, start raises the genggai dialog; with the two values
		// swapped it raises the jixu one.
		SharedPreferencesUtil.getInstance(app).putSP("shiming", "600");
		screen(Registration_Of_Interest_Free_CardsActivity.class, withInfo(Registration_Of_Interest_Free_CardsActivity.class))
				.findViewById(R.id.start).performClick();
		assertNotNull(dialogWith(R.id.genggai));

		SharedPreferencesUtil.getInstance(app).putSP("shiming", "");
		SharedPreferencesUtil.getInstance(app).putSP("dianzan", "600");
		screen(Registration_Of_Interest_Free_CardsActivity.class, withInfo(Registration_Of_Interest_Free_CardsActivity.class))
				.findViewById(R.id.start).performClick();
		assertNotNull(dialogWith(R.id.jixu));
	}
}
