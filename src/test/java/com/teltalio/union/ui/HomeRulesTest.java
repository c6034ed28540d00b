/*
 * Checks the data rules behind the home screens: nearby-merchant distance filtering and paging,
 * the opened-city cache against a refresh, daily settlement storage, shop-type loading, merchant
 * coupons, comment length and deletion, and home-feed parsing. Every test starts signed in and
 * gets a fresh UnionApi on UnionApplication.baseUrl. The bean-based cases pass an anonymous
 * BeanListener that collects each onCompelete payload, then poll with Wait.until because the
 * answer arrives later. The SQLite cases all go through the DBManager singleton, so rows written
 * in one step are read in the next.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.MCouponBean;
import com.teltalio.bean.NearbyTypeBean;
import com.teltalio.bean.OpencityBean;
import com.teltalio.dao.DailySettlementDao;
import com.teltalio.dao.CustomerTypes;
import com.teltalio.dao.OpenedCities;
import com.teltalio.db.DBManager;
import com.teltalio.model.Coupon;
import com.teltalio.model.CustomerType;
import com.teltalio.model.HomeViewShowData;
import com.teltalio.model.Province;
import com.teltalio.model.SettlementOrder;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.testutil.Wait;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.model.UnionProcess;
import com.teltalio.union.ui.customer.WriteCommentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The rules the home jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	/**
	 * The Robolectric application context, shared by the API, the DAOs and every bean built here.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private UnionApi api;

	@Before
	public void setUp() throws Exception {
		// Sign-in runs before the API is built, in every test.
		HomeTestSupport.signedIn();
		api = new UnionApi(app, UnionApplication.baseUrl);
	}

	/** Merchants within the radius (metres) of the point, nearest first, Count per Page. */
	@Test
	public void distanceFilterAndPaging() throws Exception {
		// With a 1000 m radius around the fixed point only two merchants match; total counts every
		// match, not just the rows on the page.
		assertEquals(2, nearby("1000", "1").getInt("total"));
		// At 5000 m four merchants match and the page size is 2, so page 2 holds the third and
		// fourth nearest, C3 and C4.
		JSONObject page2 = nearby("5000", "2");
		assertEquals(4, page2.getInt("total"));
		JSONArray list = page2.getJSONArray("list");
		assertEquals("C3", list.getJSONObject(0).getString("CustomerID"));
		assertEquals("C4", list.getJSONObject(1).getString("CustomerID"));
		// Four matches at two per page: page 3 starts past the end, so its list is empty rather
		// than an error.
		assertEquals(0, nearby("5000", "3").getJSONArray("list").length());
		JSONObject feed = (JSONObject) api.getHomeViewShowData("A1", "M1", "1", "山东省", "青岛市", "36.0671", "120.3826", "2").data;
		assertEquals(0, feed.getInt("HasMore"));
		// The first section of the feed carries its own inner List, which holds two entries here.
		assertEquals(2, feed.getJSONArray("List").getJSONObject(0).getJSONArray("List").length());
	}

	/** Opened cities come from SQLite unless a refresh is asked for; a refresh replaces the cache. */
	@Test
	public void openedCitiesCacheBeforeNetwork() {
		DBManager dm = DBManager.getInstance(app);
		// Clearing first means the next insert is the only cached province, so a read without
		// refresh must return it.
		OpenedCities.clean(dm);
		OpenedCities.insertCities("{\"测试省\":[\"测试市\"]}", dm);
		assertEquals("测试省", cities(false).get(0).getName());
		// A refresh returns the server's list, whose first province is 山东省; the following SQLite
		// read shows that list was stored in place of the cached row.
		assertEquals("山东省", cities(true).get(0).getName());
		assertEquals("山东省", OpenedCities.getCities(dm).get(0).getName());
	}

	/** A stored daily settlement reads back with its amounts. */
	@Test
	public void dailySettlementKeepsItsAmounts() {
		DBManager dm = DBManager.getInstance(app);
		SettlementOrder order = new SettlementOrder();
		order.setMoney(12.5);
		order.setReceiveableMoney(10);
		// The time string is the key: getMaxOrderId reads back by the same string.
		DailySettlementDao.insertOrder("M1", order, dm, "2024-01-01 18:00:00");
		SettlementOrder read = DailySettlementDao.getMaxOrderId("2024-01-01 18:00:00", dm).get(0);
		// A delta of 0 demands the exact stored doubles, 12.5 and 10.
		assertEquals(12.5, read.getMoney(), 0);
		assertEquals(10, read.getReceiveableMoney(), 0);
	}

	/** A refresh asks the server for the shop types and hands over the stored copy. */
	@Test
	@SuppressWarnings("unchecked")
	public void shopTypesFromTheServer() {
		final List<Object> got = new ArrayList<Object>();
		// true forces a server request even if types are stored.
		types(got).getList(true);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return got.size() > 0;
			}
		});
		// The payload is a List<CustomerType>; its first type must be the server's 美食.
		assertEquals("美食", ((List<CustomerType>) got.get(0)).get(0).getTypeName());
	}

	/** Stored shop types are served without a request, so the listener hears once. */
	@Test
	public void storedShopTypesAnswerOnce() {
		// A stored type gives the non-refresh call a copy to serve without a request.
		CustomerTypes.insertType(Arrays.asList(new CustomerType("T9", "测试类")), DBManager.getInstance(app));
		List<Object> got = new ArrayList<Object>();
		types(got).getList(false);
		// A fixed settle gives a second callback time to arrive; waiting only for a non-empty list
		// would pass before a duplicate answer.
		Wait.settle(1500);
		assertEquals(1, got.size());
	}

	/** A merchant's vouchers reach the listener as coupons; the opened cities stay as stored. */
	@Test
	public void merchantCouponsLeaveTheOpenedCities() {
		DBManager dm = DBManager.getInstance(app);
		// Cities are stored before the coupon request so the last assertion can show that request
		// left them untouched.
		OpenedCities.insertCities("{\"测试省\":[\"测试市\"]}", dm);
		final List<Object> got = new ArrayList<Object>();
		new MCouponBean(app, new BeanListener() {
			public void onStart(String tag) {
			}

			public void onError(String tag, String code, String msg) {
			}

			public void onCompelete(String tag, Object data) {
				got.add(data);
			}
		}, "", UnionApplication.baseUrl).getList(true, "", "C1", "1", "10", "山东省", "青岛市", "120.3826", "36.0671", "1", "M1", "A1");
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return got.size() > 0;
			}
		});
		// The payload is a list whose first element is a Coupon of merchant C1.
		assertEquals("C1", ((Coupon) ((List<?>) got.get(0)).get(0)).getCustomerID());
		assertEquals("测试省", OpenedCities.getCities(dm).get(0).getName());
	}

	/** A comment needs 15 characters: the writer counts down, the server refuses shorter ones. */
	@Test
	public void commentNeedsFifteenCharacters() {
		WriteCommentActivity write = OrdersTestSupport.start(WriteCommentActivity.class, new Intent().putExtra("customerID", "C1"));
		// Fourteen characters typed: the hint counts 15 − 14 = 1 missing.
		AccountsSupport.type(write, R.id.comment_content, "十四个字十四个字十四个字十四");
		assertEquals("加油还差1个字就可以发布", ((TextView) write.findViewById(R.id.comment_hint)).getText().toString());
		// The same fourteen characters sent straight to the server are refused, and fifteen are
		// accepted, so the limit holds on both sides.
		Response tooShort = api.sendComment("C1", "十四个字十四个字十四个字十四", "M1", "A1", "1");
		assertEquals(Response.FLAG.FAIL, tooShort.flag);
		assertEquals(Response.FLAG.SUCCESS, api.sendComment("C1", "十五个字十五个字十五个字十五个", "M1", "A1", "1").flag);
	}

	/** Only the author may delete a comment; an unknown section type of the home feed is skipped. */
	@Test
	public void deleteOthersCommentAndUnknownSection() throws Exception {
		// R1 is not a comment of member M1, so its deletion must not succeed.
		assertFalse(api.delComment("R1", "M1", "A1", "1").flag == Response.FLAG.SUCCESS);
		UnionProcess feed = new UnionProcess(app);
		// Two sections: Type 1 with an empty list and Type 3; a count of 1 shows the empty Type 1
		// section still counts while Type 3 is dropped.
		feed.put(new JSONObject("{HasMore:0,List:[{Type:1,List:[]},{Type:3}]}"));
		assertEquals(1, feed.getItemCount());
	}

	/** Home data without the recommended shops (PC) parses to none. */
	@Test
	public void homeDataWithoutRecommendedShops() throws Exception {
		// The JSON carries only the AD block, and the result is null, not an empty list.
		HomeViewShowData data = new HomeViewShowData(new JSONObject("{AD:{ADImagePath:'',list:[]}}"));
		assertNull(data.getHomeRecommendStores());
	}

	/**
	 * A Type 0 section with two ad slots, 0001 holding one product ad for P301 and 0005 empty;
	 * clicking the view with id 1 in the first row must open ProductDetailActivity with pid P301.
	 */
	@Test
	public void aLoneAdOfTheFourSlotRowOpensItsProduct() throws Exception {
		// A real Activity hosts the feed so its shadow records the activity the click starts.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		UnionProcess feed = new UnionProcess(home);
		feed.put(new JSONObject("{HasMore:0,List:[{Type:0,PhotoPath:'',List:[{ADKey:'0001',List:[{ADType:'0',CID:'',PID:'P301',"
				+ "ADImage:'ad_p1.png',Url:''}]},{ADKey:'0005',List:[]}]}]}"));
		feed.getView(0).findViewById(1).performClick();
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("P301", next.getStringExtra("pid"));
	}

	private JSONObject nearby(String radius, String page) {
		// Centre point and page size 2 are fixed; only radius and page vary. The payload is cast
		// to JSONObject.
		return (JSONObject) api.getNearbyCustomers("", "120.3826", "36.0671", radius, "", "", page, "2", "M1", "A1", "1").data;
	}

	private NearbyTypeBean types(final List<Object> got) {
		// Every completed payload is appended to got; starts and errors add nothing, so a failed
		// request leaves got empty.
		return new NearbyTypeBean(app, new BeanListener() {
			public void onStart(String tag) {
			}

			public void onError(String tag, String code, String msg) {
			}

			public void onCompelete(String tag, Object data) {
				got.add(data);
			}
		}, "1", "M1", "A1", UnionApplication.baseUrl);
	}

	private List<Province> cities(boolean refresh) {
		// A one-slot array lets the anonymous listener hand its payload back to this method.
		final Object[] got = new Object[1];
		new OpencityBean(app, new BeanListener() {
			public void onStart(String tag) {
			}

			public void onError(String tag, String code, String msg) {
			}

			@SuppressWarnings("unchecked")
			public void onCompelete(String tag, Object data) {
				got[0] = data;
			}
		}, "", UnionApplication.baseUrl).getList(refresh, "1", "M1", "A1");
		// Blocks until onCompelete delivers a non-null payload; a null payload would never end the
		// wait.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		// The listener delivers Object, so the list is cast unchecked.
		@SuppressWarnings("unchecked")
		List<Province> list = (List<Province>) got[0];
		return list;
	}
}
