/*
 * Tests mall screens against StubServer data after MallTestSupport signs in. It covers the product
 * list's condition tabs and the area list when a reply carries no areas. On the detail screen it
 * covers the picker's stock limit, buy-now while signed out and an unknown product. It also covers
 * the URL and JavaScript hooks of the two web order screens. Tabs are driven through choose, which
 * opens a tab's popup, waits for the wanted row and clicks that row's own view.
 */
package com.teltalio.union.Shopping;

import static com.teltalio.union.Shopping.MallTestSupport.next;
import static com.teltalio.union.Shopping.MallTestSupport.picker;
import static com.teltalio.union.Shopping.MallTestSupport.viewWithText;
import static com.teltalio.testutil.Wait.until;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.ShoppingCityType;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.Shopping.product.ProductDetailActivity;
import com.teltalio.union.Shopping.view.ShoppingDistancePOPView;
import com.teltalio.union.address.NewAddressActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;
import com.teltalio.union.wheel.widget.WheelView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the mall jobs rest on: filters, stock limits, the web screens' hooks. */
@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {

	@Before
	public void signIn() throws Exception {
		AccountsSupport.reset();
		MallTestSupport.login();
	}

	@Test
	public void sortingAreaCategoryAndResetReachTheProductList() {
		final NewShoppingActivity list = start(NewShoppingActivity.class, new Intent());
		// newest first; the grid shows its first rows
		waitForText(list, "直筒牛仔裤");
		// 青岛原浆啤酒1L is also among the first rows shown.
		assertTrue(Wait.texts(list).contains("青岛原浆啤酒1L"));

		// Tab 2, row 3 reorders the list: the hotpot set must now be present and come before the
		// jeans.
		choose(list, 2, 3);
		until(new Callable<Boolean>() {
			public Boolean call() {
				String t = Wait.texts(list);
				// The first test makes sure the name is present at all, since -1 would also
				// compare as lower.
				return t.indexOf("海鲜火锅双人套餐") >= 0 && t.indexOf("海鲜火锅双人套餐") < t.indexOf("直筒牛仔裤");
			}
		});

		// Tab 1, row 2 picks an area: the location label becomes 市北区, the hotpot set goes and the
		// T-shirt stays.
		choose(list, 1, 2);
		until(new Callable<Boolean>() {
			public Boolean call() {
				String t = Wait.texts(list);
				return !t.contains("海鲜火锅双人套餐") && t.contains("纯棉T恤");
			}
		});
		assertEquals("市北区", ((android.widget.TextView) list.findViewById(R.id.location_tv)).getText().toString());

		// Tab 0, row 1 leaves no products, so the empty-data view is shown.
		choose(list, 0, 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.data_null_rout).getVisibility() == View.VISIBLE;
			}
		});

		// Tab 3, row 0 brings the first product back.
		choose(list, 3, 0);
		waitForText(list, "青岛原浆啤酒1L");
	}

	/** A reply without areas after a load keeps the single "全城" row and its total. */
	@Test
	public void areaReplyWithoutListKeepsOneAllCityRow() {
		NewShoppingActivity list = start(NewShoppingActivity.class, new Intent());
		// The second condition tab; clicking it stores its popup in the tab view's tag.
		View condition = ((ViewGroup) list.findViewById(R.id.search_conditions)).getChildAt(1);
		condition.performClick();
		ShoppingDistancePOPView pop = (ShoppingDistancePOPView) condition.getTag();
		final ListView rows = (ListView) pop.getContentView().findViewById(R.id.list);
		// Waits for more than one row, so the area list has loaded past the single 全城 row.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && adapter(rows).getCount() > 1;
			}
		});
		int count = adapter(rows).getCount();
		String total = ((ShoppingCityType) adapter(rows).getItem(0)).getCount();
		// An empty reply with no list arrives after the load. The row count and the first row's
		// total must stay as they were.
		pop.onCompelete("", null);
		assertEquals(count, adapter(rows).getCount());
		assertEquals(total, ((ShoppingCityType) adapter(rows).getItem(0)).getCount());
	}

	/** Opens the condition tab's popup and taps its row (the popup waits for its data first). */
	private static void choose(NewShoppingActivity list, int tab, final int row) {
		View condition = ((ViewGroup) list.findViewById(R.id.search_conditions)).getChildAt(tab);
		condition.performClick();
		PopupWindow pop = (PopupWindow) condition.getTag();
		View content = pop.getContentView();
		// Tab 0's popup holds its rows in list_cont; every other tab uses list.
		final ListView rows = (ListView) (tab == 0 ? content.findViewById(R.id.list_cont) : content.findViewById(R.id.list));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && adapter(rows).getCount() > row;
			}
		});
		// The row's view is built by the adapter and clicked itself. The choice must therefore
		// come from a listener the adapter sets on the view, not from the ListView's item click.
		adapter(rows).getView(row, null, rows).performClick();
	}

	private static ListAdapter adapter(ListView rows) {
		ListAdapter a = rows.getAdapter();
		// A ListView with headers wraps its adapter; unwrapping makes positions and items count
		// from the data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void buyNowKeepsToTheChosenSpecsStock() {
		ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("pid", "P101"));
		waitForText(detail, "手工牛轧糖礼盒");
		viewWithText(detail.getWindow().getDecorView(), "立即购买").performClick();
		ShoppingFramentDown picker = picker(detail);
		// The spec wheel is the first child of the first child of the quantity wheel's parent.
		WheelView spec = (WheelView) ((ViewGroup) ((ViewGroup) picker.wheel_nubs.getParent()).getChildAt(0)).getChildAt(0);
		// Picks the second spec. On the quantity wheel, index i means i + 1 pieces, so index 5
		// asks for 6, more than the 5 in stock, and nothing starts.
		spec.setCurrentItem(1);
		picker.wheel_nubs.setCurrentItem(5);
		picker.ok.performClick();
		assertEquals("当前库存仅有5件", ShadowToast.getTextOfLatestToast());
		assertNull(next(detail));

		// Index 4 asks for 5 pieces, which stock allows. The confirm screen gets the second spec's
		// detail D102 and amount 5.
		picker.wheel_nubs.setCurrentItem(4);
		picker.ok.performClick();
		Intent confirm = next(detail);
		assertEquals("D102", ((ProductDetail) confirm.getSerializableExtra("productDetail")).getDetailPid());
		assertEquals(5, confirm.getIntExtra("amount", 0));
	}

	@Test
	public void buyNowWhileSignedOutGoesToLogin() {
		// Signed out before the screen opens, buy-now must lead to LoginActivity.
		UnionApplication.logout();
		ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("pid", "P201"));
		waitForText(detail, "纯棉T恤");
		viewWithText(detail.getWindow().getDecorView(), "立即购买").performClick();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
	}

	@Test
	public void unknownProductSaysSo() {
		// P999 is not served, so the screen must toast that the product cannot be fetched.
		ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("pid", "P999"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "无法获取产品信息".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void webSubPageHooksDialPickAnAddressAndAskForLogin() throws Exception {
		String order = StubServer.BASE_URL + "/mall/order?pid=P101&count=1&userId=M1&BusinessAreaID=1&tag=android";
		New_Shopping_WebNEW_Info_Activity info = start(New_Shopping_WebNEW_Info_Activity.class, new Intent().putExtra("url", order));
		WebView web = (WebView) info.findViewById(R.id.shopping);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A tel: link is turned into an ACTION_DIAL intent with the same URI.
		client.shouldOverrideUrlLoading(web, "tel:13900000003");
		Intent dial = next(info);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getData().toString());

		// The page is first finished with the order URL, so the address screen it opens next
		// receives that URL as "url", along with tag "1".
		client.onPageFinished(web, order);
		client.shouldOverrideUrlLoading(web, StubServer.BASE_URL + "/mall/LGB_address.html?userId=M1");
		Intent address = next(info);
		assertEquals(NewAddressActivity.class.getName(), address.getComponent().getClassName());
		assertEquals("1", address.getStringExtra("tag"));
		assertEquals(order, address.getStringExtra("url"));

		// Once signed out, finishing the order page opens login. The "Android" JavaScript
		// interface's login() does the same.
		UnionApplication.logout();
		client.onPageFinished(web, order);
		assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());
		((New_Shopping_WebNEW_Info_Activity.AndroidtoJs) shadowOf(web).getJavascriptInterface("Android")).login();
		assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());
	}

	@Test
	public void olderWebScreenReadsThePaymentPage() throws Exception {
		String body = MallTestSupport.get(StubServer.BASE_URL + "/mall/order?pid=P201&count=2&userId=M1")[1];
		// 15 is the length of "location.href='", so at points just past the quote. The payment
		// page's relative path runs up to the next quote.
		int at = body.indexOf("location.href='") + 15;
		String payment = StubServer.BASE_URL + "/mall/" + body.substring(at, body.indexOf('\'', at));
		New_Shopping_Web_InfoActivity info = start(New_Shopping_Web_InfoActivity.class, new Intent().putExtra("url", payment));
		WebView web = (WebView) info.findViewById(R.id.shopping);
		shadowOf(web).getWebViewClient().onPageFinished(web, payment);
		Intent cashier = next(info);
		assertEquals(Real_Name_Authentication_ShoppingActivity.class.getName(), cashier.getComponent().getClassName());
		// The order page was asked for count=2, and the cashier must receive 158.00 with product
		// P201.
		assertEquals("158.00", cashier.getStringExtra("realPayAmount"));
		assertEquals("P201", cashier.getStringExtra("productId"));
		// The order number list must look like ['W' followed by digits '].
		assertTrue(cashier.getStringExtra("ordersOrderNoList").matches("\\['W\\d+'\\]"));
	}
}
