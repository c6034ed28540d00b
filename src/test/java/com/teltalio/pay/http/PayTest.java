/*
 * Checks the Pay HTTP layer. It covers the promotion report calls through PayInterface and the
 * Response fields parsed from their replies, and Pay's reading of replies shaped with msgCode,
 * failInfo and flag. It also covers the hex encoding of byte parameters in Http.dealParams and the
 * refusal of an automatic bid whose amount is not a number. setUp resets the account state before
 * each test.
 */
package com.teltalio.pay.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.application.UnionApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merged Pay: requests the promotion screens send to Deal.ashx, and the reply shapes it reads. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Promoter id sent with every promotion report request below.
	 */
	private static final String PID = "13800000000";

	@Before
	public void setUp() throws Exception {
		AccountsSupport.reset();
	}

	@Test
	public void promotionReportsReachTheStandInAndParseFlag0000() throws Exception {
		String url = UnionApplication.promoyionUrl;
		// A reply flag of "0000" becomes flag 1. The parsed data wraps the reply, so the list sits
		// under data.data.List.
		Response month = PayInterface.getPromotionMemberReport(RuntimeEnvironment.application, url, PID, "2024.04.01");
		assertEquals(1, month.flag);
		JSONArray days = ((JSONObject) month.data).getJSONObject("data").getJSONArray("List");
		assertEquals(2, days.length());
		assertEquals("2", days.getJSONObject(0).getString("Total"));

		// Page and Size go out as ints: page 2 of size 1 is the older of the two members of the day
		Response day = PayInterface.getPrmotionMember(RuntimeEnvironment.application, url, PID, "24.04.03", 2, 1);
		JSONObject data = ((JSONObject) day.data).getJSONObject("data");
		assertEquals(2, data.getInt("Total"));
		assertEquals("13900000001", data.getJSONArray("List").getJSONObject(0).getString("MobilePhone"));

		// "April" is not a date the server accepts. The result is flag 0, with the server's code
		// 9000 and message copied into errorCode and errorMsg.
		Response bad = PayInterface.getPromotionMemberReport(RuntimeEnvironment.application, url, PID, "April");
		assertEquals(0, bad.flag);
		assertEquals("9000", bad.errorCode);
		assertEquals("日期格式不正确", bad.errorMsg);

		// the profit report reads its message from errorMessage (parseResponsePromotion)
		Response profit = PayInterface.getPromotionProfitReport(RuntimeEnvironment.application, url, PID, "2025.03.01");
		assertEquals(1, profit.flag);
		assertEquals("2.00", ((JSONObject) profit.data).getJSONObject("data").getJSONArray("List").getJSONObject(0).getString("Profit"));
		Response profitBad = PayInterface.getPromotionProfitReport(RuntimeEnvironment.application, url, PID, "x");
		assertEquals(0, profitBad.flag);
		assertEquals("日期格式不正确", profitBad.errorMsg);
	}

	@Test
	public void dealShapeMsgCodeFailInfoAndFlagOverride() throws Exception {
		// A Pay is built directly so its reply parser can be fed strings without any request.
		Pay pay = new Pay(RuntimeEnvironment.application, StubServer.BASE_URL);
		// msgCode 1001 gives flag 1. data keeps only "name": msgCode, failInfo and the extra key x
		// are dropped.
		Response ok = pay.parseUploadPhotoResponse("{\"msgCode\":\"1001\",\"failInfo\":\"\",\"name\":\"a.jpg\",\"x\":1}");
		assertEquals(1, ok.flag);
		assertEquals("{\"name\":\"a.jpg\"}", ok.data.toString());

		// Any other msgCode gives flag 0. errorCode comes from msgCode, errorMsg from failInfo and
		// flowId from flowid.
		Response no = pay.parseUploadPhotoResponse("{\"msgCode\":\"2002\",\"failInfo\":\"图片太大\",\"flowid\":\"F9\"}");
		assertEquals(0, no.flag);
		assertEquals("2002", no.errorCode);
		assertEquals("图片太大", no.errorMsg);
		assertEquals("F9", no.flowId);

		// "flag" is read after msgCode and wins either way
		assertEquals(1, pay.parseUploadPhotoResponse("{\"msgCode\":\"2002\",\"flag\":\"0000\"}").flag);
		// flag "1" turns a 1001 reply into a failure, but errorCode still carries the msgCode.
		Response flagNo = pay.parseUploadPhotoResponse("{\"msgCode\":\"1001\",\"flag\":\"1\"}");
		assertEquals(0, flagNo.flag);
		assertEquals("1001", flagNo.errorCode);

		// A body that is not JSON throws PayException, whose message is a fixed prefix followed by
		// the raw body.
		try {
			pay.parseUploadPhotoResponse("<html>502</html>");
			fail("unreadable reply must throw");
		} catch (PayException e) {
			assertEquals("返回数据格式有误!<html>502</html>", e.getMessage());
		}
	}

	@Test
	public void byteParamsGoOutAsTwoHexDigitsEach() {
		java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
		// Bytes 0x05, 0xab, 0x10 become "05ab10". Each byte is written as two lowercase hex
		// digits, the leading zero of 05 is kept, and 0xab is read as unsigned.
		params.put("data", new byte[] {0x05, (byte) 0xab, 0x10});
		assertEquals("data=05ab10", Http.dealParams(params));
	}

	@Test
	public void autoBidWithAnAmountThatIsNoNumberIsRefused() {
		try {
			// The fifth argument, "ten", is the amount; it must be refused with a PayException
			// carrying the message checked below.
			P2PNetworkInterface.P2PSaveAutomaticBid(RuntimeEnvironment.application, StubServer.BASE_URL,
					"M1", "100", "5", "1", "ten", "100", "12", "1", "0");
			fail("an amount that is no number must be refused");
		} catch (PayException e) {
			assertEquals("投标金额格式不正确", e.getMessage());
		}
	}
}
