package com.teltalio.union.enity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltalio.union.login.AccountsSupport;
import com.teltalio.testutil.Wait;
import com.teltalio.union.http.Api;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** User.onParseResponse reads the data of the stand-in's login reply, as LoginActivity receives it. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	@Before
	public void setUp() throws Exception {
		// Each test logs in against fresh seed data.
		AccountsSupport.reset();
	}

	/** Logs the seed member in through union.http.Api (LoginActivity's call) and returns the reply data. */
	private static JSONObject login(String areaId) {
		// A one-element array, since the anonymous listener can only change captured state through
		// an effectively final reference.
		final ApiResponse[] reply = new ApiResponse[1];
		Api.getInstance(RuntimeEnvironment.application, "").login("13800000000", "123456", areaId, new ApiListener() {
			public void onStart() {
			}

			public void onError(Object error) {
				throw new AssertionError("login failed: " + error);
			}

			public void onCompelete(Object result) {
				reply[0] = (ApiResponse) result;
			}
		});
		// The login call replies asynchronously; wait until onCompelete has run.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		// flag 1 is success; errorMessage explains any failure.
		assertEquals(reply[0].errorMessage, 1, reply[0].flag);
		return (JSONObject) reply[0].data;
	}

	@Test
	public void loginDataWithAreaAccount() throws Exception {
		User user = User.onParseResponse(login("1"));
		assertEquals("M1", user.getMemberID());
		assertEquals("13800000000", user.getUserAccount());
		// Empty even after logging in to area 1: the area is read from BAInfo.
		assertEquals("", user.getBusinessAreaID());
		assertEquals("100.00", user.getCredit());
		assertFalse(user.isPromotion());
		assertNull(user.getSubUsers());
		MemberBusinessInfo ba = user.getBAInfo();
		assertEquals("A1", ba.getAccountID());
		assertEquals("13800000000", ba.getSelfPromotionID());
		assertEquals("0", ba.getNoPayPwd());
		assertEquals(3, ba.getPromotionInfo().getTotal());
		// The seed member's promotion info: 3 invited, profit 42.
		assertEquals(42.0, ba.getPromotionInfo().getProfit(), 0);

		// logged in to no area: no BAInfo
		assertNull(User.onParseResponse(login("")).getBAInfo());
		// Null data gives a null user, not an exception.
		assertNull(User.onParseResponse(null));
	}

	@Test
	public void promoterReadsItsInvitedMembers() throws Exception {
		// the login data of a promoter, in the shape AccountsHandler.user writes it
		JSONObject data = login("1");
		// A copy via toString; putting data into its own SubUsers would make it contain itself.
		JSONObject sub = new JSONObject(data.toString());
		sub.put("MemberID", "M2").put("SubUsers", new JSONArray());
		data.put("IsPromotion", "1").put("SubUsers", new JSONArray().put(sub));
		// The promoter's BAInfo lists the sub's BAInfo under Subs.
		data.getJSONObject("BAInfo").put("IsPromotion", "1").put("Subs", new JSONArray().put(sub.getJSONObject("BAInfo")));
		User user = User.onParseResponse(data);
		assertTrue(user.isPromotion());
		assertEquals(1, user.getSubUsers().size());
		assertEquals("M2", user.getSubUsers().get(0).getMemberID());
		assertEquals(1, user.getBAInfo().getmSubs().size());
	}
}
