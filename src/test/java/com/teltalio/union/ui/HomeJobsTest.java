package com.teltalio.union.ui;

import static com.teltalio.union.ui.HomeTestSupport.rows;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.ui.HomeTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.teltalio.model.HomeRecommendStore;
import com.teltalio.testutil.Wait;
import com.teltalio.union.Shopping.ADDetailsWebView;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.ui.nearby.NearbyActivity;
import com.teltalio.union.ui.nearby.RecommendStoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's jobs through the real screens against the stand-in (seed member in Qingdao). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() throws Exception {
		HomeTestSupport.signedIn();
	}

	/** Hot merchants of the city, nearest first; load more adds the rest; pull-down starts over. */
	@Test
	public void homeFeed() {
		// The list reaches 9 rows, of which only four are merchant rows.
		UnionActivity home = start(UnionActivity.class);
		ListView list = (ListView) home.findViewById(R.id.allNotesListList);
		rows(list, 9);
		assertEquals("[海滨火锅, 快乐快餐, 万家超市, 潮流服饰]", stores(list.getAdapter()).toString());
		// Loading more appends: 12 rows and six merchants, with the new ones after the first four.
		home.onFooterLoad(null);
		rows(list, 12);
		assertEquals(6, stores(list.getAdapter()).size());
		assertEquals("欢唱KTV", stores(list.getAdapter()).get(4));
		// The refresh replaces the list rather than adding to it; it runs asynchronously, hence
		// the settle before counting.
		home.onHeaderRefresh(null);
		Wait.settle(300);
		assertEquals(4, stores(list.getAdapter()).size());
		// The city shown comes from the seed member's location.
		assertEquals("青岛", ((android.widget.TextView) home.findViewById(R.id.location)).getText().toString());
	}

	/** Advert slots open a merchant, a product, a web page or the "not set" page; shortcuts open their screens. */
	@Test
	public void advertsAndShortcuts() {
		UnionActivity home = start(UnionActivity.class);
		ListView list = (ListView) home.findViewById(R.id.allNotesListList);
		Adapter a = rows(list, 9);
		// Row 1 is an advert that opens merchant C1.
		a.getView(1, null, list).performClick();
		Intent merchant = AccountsSupport.nextStarted(home);
		assertEquals(CustomerInfoActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("C1", merchant.getStringExtra("customerID"));
		// Row 3 is the grid of advert slots, whose views are found by the ids 1, 2 and 4.
		View grid = a.getView(3, null, list);
		Intent product = assertOpens(home, grid.findViewById(1), ProductDetailActivity.class);
		OrdersTestSupport.waitForText(start(ProductDetailActivity.class, product), "海鲜火锅双人套餐");
		Intent web = assertOpens(home, grid.findViewById(2), ADDetailsWebView.class);
		assertOpens(home, grid.findViewById(4), AdvertNotSettingActivity.class);
		ADDetailsWebView page = start(ADDetailsWebView.class, web);
		// The advert page's URL is the base URL with JoinCustomer.ashx replaced by
		// web/home/ad.html.
		assertEquals(UnionApplication.baseUrl.replace("JoinCustomer.ashx", "web/home/ad.html"),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.ad_details_web)).getLastLoadedUrl());
		View shortcuts = a.getView(2, null, list);
		assertOpens(home, shortcuts.findViewById(R.id.surrounding), NearbyActivity.class);
		assertOpens(home, shortcuts.findViewById(R.id.brandstreet), BrandsActivity.class);
		assertOpens(home, shortcuts.findViewById(R.id.main_cart), RecommendStoreActivity.class);
		assertOpens(home, shortcuts.findViewById(R.id.main_bill), OrderLogActivity.class);
		// Once signed out, the brand-street shortcut opens the login screen instead.
		UnionApplication.logout();
		assertOpens(home, shortcuts.findViewById(R.id.brandstreet), com.teltalio.union.login.LoginActivity.class);
	}

	/** Opened cities from the server (kept in SQLite), the GPS row, a chosen city; the asset province/city picker. */
	@Test
	public void chooseCity() {
		// A different current city is set first, so the switch to Qingdao can be seen.
		UnionApplication.onSaveLocationAdrress("山东省", "济南市");
		LocationActivity picker = start(LocationActivity.class);
		OrdersTestSupport.waitForText(picker, "山东省-青岛市");
		// the GPS row shows the fix; the current city stays until a city is chosen
		assertEquals("济南市", UnionApplication.onGetLocationAdrress().getCity());
		ExpandableListView cities = (ExpandableListView) picker.findViewById(R.id.location_openedcities_list);
		// Row 3 is checked, then group 0 is expanded and left to settle before its child view is
		// built.
		rows(cities, 3);
		cities.expandGroup(0);
		Wait.idle();
		View qingdao = cities.getExpandableListAdapter().getChildView(0, 0, false, null, cities);
		assertEquals("青岛", ((android.widget.TextView) qingdao).getText().toString());
		qingdao.performClick();
		// The row shows 青岛, but the stored city is the full name 青岛市.
		assertEquals("青岛市", UnionApplication.onGetLocationAdrress().getCity());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());

		ProviceActivity provinces = start(ProviceActivity.class);
		ListView list = (ListView) provinces.findViewById(R.id.list);
		// The picker lists 34 provinces, and Shandong is at position 15.
		assertEquals(34, rows(list, 34).getCount());
		View shandong = list.getAdapter().getView(15, null, list);
		list.performItemClick(shandong, 15, 15);
		Intent toCities = shadowOf(provinces).getNextStartedActivityForResult().intent;
		CityActivity cityPicker = start(CityActivity.class, toCities);
		ListView cityList = (ListView) cityPicker.findViewById(R.id.list);
		cityList.performItemClick(cityList.getAdapter().getView(1, null, cityList), 1, 1);
		Intent picked = shadowOf(cityPicker).getResultIntent();
		// Robolectric does not deliver activity results on its own, so the city picker's result is
		// passed back by hand.
		shadowOf(provinces).receiveResult(toCities, Activity.RESULT_OK, picked);
		Intent result = shadowOf(provinces).getResultIntent();
		assertEquals("山东省", ((com.teltalio.model.Province) result.getSerializableExtra("province")).getName());
		assertEquals("青岛市", ((com.teltalio.model.City) result.getSerializableExtra("city")).getName());
	}

	/**
	 * Clicks v and returns the intent it started; the test fails if another screen was opened.
	 */
	private static Intent assertOpens(Activity from, View v, Class<?> screen) {
		v.performClick();
		Intent next = AccountsSupport.nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The names of the hot merchants shown in the home list. */
	static List<String> stores(Adapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof HomeRecommendStore) {
				names.add(((HomeRecommendStore) item).getCustomerName());
			}
		}
		return names;
	}

	/**
	 * The list has header or footer views, so its adapter is a HeaderViewListAdapter; without them
	 * the cast would throw.
	 */
	static Adapter wrapped(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
