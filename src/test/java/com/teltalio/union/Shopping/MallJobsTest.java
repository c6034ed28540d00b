package com.teltalio.union.Shopping;

import static com.teltalio.union.Shopping.MallTestSupport.get;
import static com.teltalio.union.Shopping.MallTestSupport.link;
import static com.teltalio.union.Shopping.MallTestSupport.next;
import static com.teltalio.union.Shopping.MallTestSupport.viewWithText;
import static com.teltalio.testutil.Wait.until;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.model.PageCommodiTypes;
import com.teltalio.union.address.OrdersTestSupport;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;
import com.teltalio.union.ui.Scavenger_Payment_ShoppingActivity;
import com.teltalio.union.view.ProductShowPhotoesView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** One test a job of the mall: from its screen through the real classes to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	@Before
	public void signIn() throws Exception {
		AccountsSupport.reset();
		MallTestSupport.login();
	}

	@Test
	public void webMallTabLoadsTheMallAndOpensSubPagesInTheInfoScreen() throws Exception {
		New_Shopping_WebActivity tab = start(New_Shopping_WebActivity.class, new Intent());
		WebView web = (WebView) tab.findViewById(R.id.shopping);
		String url = shadowOf(web).getLastLoadedUrl();
		// The mall URL is the string resource followed by userId, BusinessAreaID and tag=android,
		// in that order.
		assertEquals(tab.getString(R.string.shopping_url) + "?userId=M1&BusinessAreaID=1&tag=android", url);
		String[] mall = get(url);
		// get yields an address and a body; the address must still lead to mall.html for the same
		// user.
		assertTrue(mall[0], mall[0].contains("/mall/mall.html?userId=M1"));
		String product = link(mall[0], mall[1], "手工牛轧糖礼盒");

		// Finishing the mall page itself starts nothing; only another page opens the info screen.
		shadowOf(web).getWebViewClient().onPageFinished(web, mall[0]);
		assertNull(next(tab));
		shadowOf(web).getWebViewClient().onPageFinished(web, product);
		Intent info = next(tab);
		assertEquals(New_Shopping_WebNEW_Info_Activity.class.getName(), info.getComponent().getClassName());
		assertEquals(product, info.getStringExtra("url"));
		// The extra carries the literal "biaoshi".
		assertEquals("biaoshi", info.getStringExtra("biaoshi"));
	}

	@Test
	public void nativeMallHomeShowsTheNearbyProducts() {
		MarketActivity home = start(MarketActivity.class, new Intent());
		waitForText(home, "海鲜火锅双人套餐");
		// The list has more than two rows yet lacks 泉城火锅四人餐, so not every product is listed.
		assertTrue(((ListView) home.findViewById(R.id.marketList)).getAdapter().getCount() > 2);
		assertFalse(Wait.texts(home).contains("泉城火锅四人餐"));
	}

	@Test
	public void categoryTreeOpensTheProductListOfAChildCategory() {
		final ShoppingTypeActivity types = start(ShoppingTypeActivity.class, new Intent());
		final GridView children = (GridView) types.findViewById(R.id.product_type_child_list);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The child grid fills after the category request; two children belong to the
				// selected top category.
				return children.getAdapter().getCount() == 2;
			}
		});
		assertEquals("美食", ((android.widget.TextView) types.findViewById(R.id.selectedType)).getText().toString());
		// Clicking child 1 sends the parent along with that child marked selected.
		children.performItemClick(children.getAdapter().getView(1, null, children), 1, 1);
		Intent list = next(types);
		assertEquals(NewShoppingActivity.class.getName(), list.getComponent().getClassName());
		// The default is true, so passing proves the extra was set to false.
		assertFalse(list.getBooleanExtra("isSelectItem", true));
		PageCommodiTypes parent = (PageCommodiTypes) list.getSerializableExtra("parent");
		assertEquals("快餐", parent.types.get(1).getTypeName());
		assertTrue(parent.types.get(1).isSelected());
	}

	@Test
	public void searchOffersHotWordsAndOpensTheProductList() {
		ShoppingTypeActivity types = start(ShoppingTypeActivity.class, new Intent());
		types.findViewById(R.id.product_type_search).performClick();
		ShoppingSearchActivity search = start(ShoppingSearchActivity.class, next(types));
		final GridView hot = (GridView) search.findViewById(R.id.hot_words);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return hot.getAdapter().getCount() == 4;
			}
		});
		// A null view suffices because position 0 decides the word, 火锅.
		hot.performItemClick(null, 0, 0);
		assertEquals("火锅", next(search).getStringExtra("SearchString"));

		((EditText) search.findViewById(R.id.search_et)).setText("T恤");
		search.findViewById(R.id.search_bt).performClick();
		Intent list = next(search);
		assertEquals(NewShoppingActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("T恤", list.getStringExtra("SearchString"));
		// A typed search goes out with searchType "0".
		assertEquals("0", list.getStringExtra("searchType"));

		NewShoppingActivity found = start(NewShoppingActivity.class, list);
		waitForText(found, "纯棉T恤");
		assertFalse(Wait.texts(found).contains("直筒牛仔裤"));
		// one product a row: the text shows the "more" panel, its cart icon reports the product
		found.findViewById(R.id.img_bujufenlei).performClick();
		Wait.idle();
		// The photo's parent row holds the text panel at child 1, whose first child is the cart
		// icon.
		View photo = MallTestSupport.photoOf(found.getWindow().getDecorView(), "纯棉T恤");
		ViewGroup row = (ViewGroup) photo.getParent();
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		Wait.idle();
		assertTrue(Wait.texts(found).contains("合计："));
		// The photo is looked up again after the "more" panel opened, since the earlier view may
		// no longer be the one shown.
		photo = MallTestSupport.photoOf(found.getWindow().getDecorView(), "纯棉T恤");
		photo.performClick();
		// Tapping the photo opens the product by pid.
		assertEquals("P201", next(found).getStringExtra("pid"));
	}

	@Test
	public void productDetailShowsTheProductWithBuyNowOnly() throws Exception {
		final ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("pid", "P101"));
		waitForText(detail, "手工牛轧糖礼盒");
		assertTrue(Wait.texts(detail).contains("万家超市"));
		assertTrue(Wait.texts(detail).contains("¥ 48.00"));
		// the footer shows only 立即购买 (checkout: CheckoutPayJobsTest)
		assertTrue(Wait.texts(detail).contains("立即购买"));
		assertFalse(Wait.texts(detail).contains("加入购物车"));
	}

	/** The product photos keep rotating after a swipe that the page takes over (the pager gets a cancel). */
	@Test
	public void productPhotosRotateOnAfterACancelledSwipe() {
		ProductShowPhotoesView photos = new ProductShowPhotoesView(RuntimeEnvironment.getApplication());
		photos.setUrls(new ArrayList<String>(Arrays.asList("p1.png", "p2.png", "p3.png")));
		photos.notifyDataChanged();
		ViewPager pager = (ViewPager) photos.getChildAt(0);
		// DOWN then CANCEL hands the swipe away without moving the pager from item 0.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// Within 5 s of looper time the rotation must fire again, which moves the pager from item
		// 0 to item 1.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void webSubPageHandsTheOrderToTheCashier() throws Exception {
		String product = StubServer.BASE_URL + "/mall/product.html?pid=P101&userId=M1&BusinessAreaID=1&tag=android";
		String[] page = get(product);
		String order = link(product, page[1], "立即购买");
		String body = get(order)[1];
		// 11 is the length of "orderparm('", so json is the text between that quote and the first
		// "');".
		String json = body.substring(body.indexOf("orderparm('") + 11, body.indexOf("');"));

		New_Shopping_WebNEW_Info_Activity info = start(New_Shopping_WebNEW_Info_Activity.class,
				new Intent().putExtra("url", product).putExtra("biaoshi", "biaoshi"));
		WebView web = (WebView) info.findViewById(R.id.shopping);
		((New_Shopping_WebNEW_Info_Activity.AndroidtoJs) shadowOf(web).getJavascriptInterface("Android")).orderparm(json);
		Intent cashier = next(info);
		assertEquals(Real_Name_Authentication_ShoppingActivity.class.getName(), cashier.getComponent().getClassName());
		assertEquals("48.00", cashier.getStringExtra("realPayAmount"));
		assertEquals("P101", cashier.getStringExtra("productId"));
		// The order list is one W-prefixed number in bracket-and-quote form, e.g. ['W123'].
		assertTrue(cashier.getStringExtra("ordersOrderNoList").matches("\\['W\\d+'\\]"));

		// the stored order is waiting for payment: WeChat's scan code comes back and it stays unpaid
		Real_Name_Authentication_ShoppingActivity pay = start(Real_Name_Authentication_ShoppingActivity.class, cashier);
		// WeChat scan payment is picked, then upload_ziliao submits.
		pay.findViewById(R.id.weixinsaoma).performClick();
		pay.findViewById(R.id.upload_ziliao).performClick();
		assertEquals(Scavenger_Payment_ShoppingActivity.class.getName(), OrdersTestSupport.started(AccountsSupport.nextStarted(pay)));
		// Stripping brackets and quotes turns ['W123'] into W123.
		String orderNo = cashier.getStringExtra("ordersOrderNoList").replaceAll("[\\['\\]]", "");
		assertEquals("00", AccountsSupport.post("/card/getorder_for_goods_info", "userId", "M1", "ordersOrderNo", orderNo)
				.optString("payStatus"));
	}

	@Test
	public void selfRunMallSearchStoresTheHistory() {
		SelfBusinessCityActivity home = start(SelfBusinessCityActivity.class, new Intent());
		home.findViewById(R.id.search).performClick();
		Shopping_SearchActivity search = start(Shopping_SearchActivity.class, next(home));
		((EditText) search.findViewById(R.id.search)).setText("火锅");
		search.findViewById(R.id.seacrh).performClick();
		Intent results = next(search);
		assertEquals("火锅", results.getStringExtra("search"));
		assertTrue(Wait.texts(start(Shopping_Search_InfoActivity.class, results)).contains("火锅"));

		Shopping_SearchActivity again = start(Shopping_SearchActivity.class, new Intent());
		android.support.v7.widget.RecyclerView history = (android.support.v7.widget.RecyclerView) again.findViewById(R.id.lishi);
		// The history outlives the search screen; earlier entries may also be stored, hence at
		// least one.
		assertTrue(history.getAdapter().getItemCount() >= 1);

		home.findViewById(R.id.fenlei).performClick();
		Shopping_Classification_Activity classes = start(Shopping_Classification_Activity.class, next(home));
		android.support.v7.widget.RecyclerView content = (android.support.v7.widget.RecyclerView) classes.findViewById(R.id.classification_enirong);
		// Row 0 must already be laid out, or findViewByPosition returns null.
		content.getLayoutManager().findViewByPosition(0).findViewById(R.id.dianji).performClick();
		start(Shopping_And_Business_CityActivity.class, next(classes));

		Shopping_New_Details_PageActivity page = start(Shopping_New_Details_PageActivity.class, new Intent());
		page.findViewById(R.id.xiangqing).performClick();
		Wait.idle();
		assertTrue(Wait.texts(page).contains("规格参数"));
		page.findViewById(R.id.goumai).performClick();
		assertEquals(Shopping_Queren_Info_Activity.class.getName(), next(page).getComponent().getClassName());
	}
}
