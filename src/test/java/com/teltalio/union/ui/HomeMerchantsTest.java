package com.teltalio.union.ui;

import static com.teltalio.union.ui.HomeJobsTest.wrapped;
import static com.teltalio.union.ui.HomeTestSupport.rows;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.ui.HomeTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.map.Overlay;
import com.teltalio.model.Customer;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Brands;
import com.teltalio.union.enity.Comment;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.ui.customer.CustomerBaiDuMapActivity;
import com.teltalio.union.ui.customer.CustomerInfoActivity;
import com.teltalio.union.ui.customer.NewCommentListActivity;
import com.teltalio.union.ui.customer.PictureWallActivity;
import com.teltalio.union.ui.customer.WriteCommentActivity;
import com.teltalio.union.ui.nearby.CustomerOverlay;
import com.teltalio.union.ui.nearby.LocationView;
import com.teltalio.union.ui.nearby.NearbyActivity;
import com.teltalio.union.ui.nearby.NearbyBaiDuMapActivity;
import com.teltalio.union.ui.nearby.RecommendStoreActivity;
import com.teltalio.union.view.CommentSucessDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nearby list and map, brand street, all stores, the merchant page and its comments. */
@RunWith(RobolectricTestRunner.class)
public class HomeMerchantsTest {

	@Before
	public void setUp() throws Exception {
		HomeTestSupport.signedIn();
		// The storage permission is granted before any screen in these tests starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Within 5 km of the fix by default, then 1 km, then one category; a row opens the merchant. */
	@Test
	public void nearbyList() {
		NearbyActivity nearby = start(NearbyActivity.class);
		ListView list = (ListView) nearby.findViewById(R.id.allNotesListList);
		AccountsSupport.toast("您附近5公里 内 有4 个商家");
		assertEquals("海滨火锅", ((Customer) wrapped(list).getItem(0)).getCustomerName());
		// Distance position 0 is 1 km and position 1 is 3 km.
		nearby.findViewById(R.id.nearby_juli_lout).performClick();
		nearby.conditionItemPosition(0);
		AccountsSupport.toast("您附近1公里 内 有2 个商家");
		// The category filter stays when the distance is changed afterwards: within 3 km the one
		// supermarket is found.
		nearby.onTypeClic("2", "21", "超市");
		AccountsSupport.toast("您附近1公里内没有商家");
		nearby.conditionItemPosition(1);
		AccountsSupport.toast("您附近3公里 内 有1 个商家");
		assertEquals("万家超市", ((Customer) wrapped(list).getItem(0)).getCustomerName());
		// List positions count the header rows, so position 2 is the first merchant, C3.
		list.performItemClick(null, 2, 2);
		assertEquals("C3", AccountsSupport.nextStarted(nearby).getStringExtra("customerID"));
	}

	/** Markers for the merchants around the fix; a marker's popup lists its vouchers. */
	@Test
	public void nearbyMap() {
		NearbyBaiDuMapActivity map = start(NearbyBaiDuMapActivity.class);
		AccountsSupport.toast("您附近5公里 内 有4 个商家");
		CustomerOverlay markers = markers(map);
		assertEquals(4, markers.size());
		// Marker 0 is merchant C1, whose popup lists two vouchers.
		markers.onTap(0);
		final ListView coupons = (ListView) markers.popupView.findViewById(R.id.listview);
		rows(coupons, 2);
		assertEquals("海滨火锅", ((TextView) markers.popupView.findViewById(R.id.customer_name)).getText().toString());
		markers.popupView.performClick();
		assertEquals("C1", AccountsSupport.nextStarted(map).getStringExtra("customerID"));
	}

	/** A merchant without a place gets no marker; the marker after it opens its own merchant. */
	@Test
	public void nearbyMapMarkerAfterMerchantWithoutPlace() {
		NearbyBaiDuMapActivity map = start(NearbyBaiDuMapActivity.class);
		CustomerOverlay markers = markers(map);
		Customer none = new Customer();
		none.setCustomerId("C2");
		none.setCustomerName("快乐快餐");
		Customer shop = new Customer();
		shop.setCustomerId("C3");
		shop.setCustomerName("万家超市");
		shop.setLatitude("36.0780");
		shop.setLongitude("120.3950");
		shop.setProvice("山东省");
		shop.setCity("青岛市");
		// The point is in millionths of a degree (36.0671, 120.3826).
		map.showCustomer(36067100, 120382600, 5, Arrays.asList(none, shop));
		// C2 has no coordinates and gets no marker, so marker 0 is C3; the popup must show C3, not
		// C2.
		markers.onTap(0);
		rows((ListView) markers.popupView.findViewById(R.id.listview), 1);
		assertEquals("万家超市", ((TextView) markers.popupView.findViewById(R.id.customer_name)).getText().toString());
	}

	/** A click on the screen closes a marker's popup; tapping a marker shows it on the map again. */
	@Test
	public void nearbyMapPopupShowsAgainAfterClosing() {
		NearbyBaiDuMapActivity map = start(NearbyBaiDuMapActivity.class);
		CustomerOverlay markers = markers(map);
		markers.onTap(0);
		// Any click on the screen closes the open popup.
		map.findViewById(R.id.header_nearby_sousuo_shopping).performClick();
		markers.onTap(1);
		// The popup must be placed inside the map view again, not only made visible.
		assertSame(map.findViewById(R.id.mMapView), ((View) markers.popupView.getParent()).getParent());
	}

	/** The merchants' markers on the map of the screen, once the located search has placed them. */
	private static CustomerOverlay markers(final Activity map) {
		// Takes the last CustomerOverlay on the map, and waits until it holds at least one marker,
		// because the located search places them asynchronously.
		final CustomerOverlay[] markers = new CustomerOverlay[1];
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				for (Overlay o : ((LocationView) map.findViewById(R.id.mMapView)).getOverlays()) {
					if (o instanceof CustomerOverlay) {
						markers[0] = (CustomerOverlay) o;
					}
				}
				return markers[0] != null && markers[0].size() > 0;
			}
		});
		return markers[0];
	}

	/** Brand merchants, filtered by category; all stores of the city. */
	@Test
	public void brandsAndAllStores() {
		BrandsActivity brands = start(BrandsActivity.class);
		final ListView list = (ListView) brands.findViewById(R.id.bradndListList);
		rows(list, 6);
		// Of the 6 list rows, 4 are brands.
		assertEquals(4, wrapped(list).getCount());
		brands.onTypeClic("1", "", "全部分类");
		// The category reload is asynchronous, so the test waits until the count drops to one.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return wrapped(list).getCount() == 1;
			}
		});
		assertEquals("海滨火锅", ((Brands) wrapped(list).getItem(0)).getCustomerName());
		RecommendStoreActivity stores = start(RecommendStoreActivity.class);
		ListView all = (ListView) stores.findViewById(R.id.allNotesListList);
		rows(all, 8);
		assertEquals(6, wrapped(all).getCount());
	}

	/** Tapping the footer under the loaded stores opens nothing and keeps the screen. */
	@Test
	public void allStoresFooterTapOpensNothing() {
		RecommendStoreActivity stores = start(RecommendStoreActivity.class);
		ListView all = (ListView) stores.findViewById(R.id.allNotesListList);
		rows(all, 8);
		// Position 7 is the footer after one header and six stores, and tapping it must start
		// nothing.
		all.performItemClick(null, 7, 7);
		assertNull(shadowOf(stores).getNextStartedActivity());
	}

	/** The merchant page with photos, comments and nearby stores; reading and writing a comment. */
	@Test
	public void merchantPageAndComments() {
		Intent in = new Intent().putExtra("customerID", "C1");
		CustomerInfoActivity page = start(CustomerInfoActivity.class, in);
		ListView content = (ListView) page.findViewById(R.id.customer_content);
		Adapter rows = rows(content, 11);
		View head = rows.getView(0, null, content);
		assertEquals("海滨火锅", ((TextView) head.findViewById(R.id.customName)).getText().toString());
		// The album count "3张" matches the three photos passed to the picture wall.
		assertEquals("相册3张", ((TextView) head.findViewById(R.id.pwall)).getText().toString());
		assertEquals("R3", ((Comment) rows.getItem(2)).getCommentId());
		head.findViewById(R.id.customer_logo).performClick();
		Intent wall = AccountsSupport.nextStarted(page);
		assertEquals(PictureWallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals(3, wall.getStringArrayListExtra("Photos").size());
		head.findViewById(R.id.item_address).performClick();
		CustomerBaiDuMapActivity map = start(CustomerBaiDuMapActivity.class, AccountsSupport.nextStarted(page));
		View popup = markers(map).popupView;
		rows((ListView) popup.findViewById(R.id.listview), 2);
		popup.performClick();
		assertEquals("C1", AccountsSupport.nextStarted(map).getStringExtra("customerID"));
		rows.getView(1, null, content).findViewById(R.id.evaluateMore).performClick();
		Intent more = AccountsSupport.nextStarted(page);
		NewCommentListActivity comments = start(NewCommentListActivity.class, more);
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		assertEquals(3, rows(list, 3).getCount());

		comments.findViewById(R.id.writeComment).performClick();
		WriteCommentActivity write = start(WriteCommentActivity.class, AccountsSupport.nextStarted(comments));
		AccountsSupport.type(write, R.id.comment_content, "味道不错");
		write.findViewById(R.id.comment_public).performClick();
		// "味道不错" has 4 characters, under the 15 required.
		assertEquals("请输入15个字以上", ShadowToast.getTextOfLatestToast());
		// This text has 21 characters, enough to be published.
		String text = "环境很好，菜品新鲜，服务热情周到，值得推荐";
		AccountsSupport.type(write, R.id.comment_content, text);
		write.findViewById(R.id.comment_public).performClick();
		final WriteCommentActivity w = write;
		// The success dialog is shown asynchronously; the screen finishes only after its positive
		// button is pressed.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return w.getSupportFragmentManager().findFragmentByTag("sucess") != null;
			}
		});
		CommentSucessDialog done = (CommentSucessDialog) write.getSupportFragmentManager().findFragmentByTag("sucess");
		((AlertDialog) done.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.idle();
		assertTrue(write.isFinishing());
		// Reopening the list with the same intent shows 4 comments, with the new one first.
		ListView again = (ListView) start(NewCommentListActivity.class, more).findViewById(R.id.comment_list);
		assertEquals(text, ((Comment) rows(again, 4).getItem(0)).getContent());
	}

	/** Nine comments: the list shows eight, and pulling up brings the ninth. */
	@Test
	public void commentsLoadTheLastPage() {
		UnionApi api = new UnionApi(RuntimeEnvironment.getApplication(), UnionApplication.baseUrl);
		// Six new comments on top of the merchant's three make the nine; each text is over 15
		// characters.
		for (int i = 1; i <= 6; i++) {
			assertEquals(Response.FLAG.SUCCESS, api.sendComment("C1", "环境很好，菜品新鲜，服务热情周到，第" + i + "次来", "M1", "A1", "1").flag);
		}
		NewCommentListActivity comments = start(NewCommentListActivity.class, new Intent().putExtra("customerID", "C1"));
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		// The first page holds 8 comments, and loading more brings the ninth.
		assertEquals(8, rows(list, 8).getCount());
		comments.onFooterLoad((AbPullToRefreshView) comments.findViewById(R.id.comment_freshView));
		assertEquals(9, rows(list, 9).getCount());
	}
}
