/*
 * Drives screens that are only reached from the host app, starting each directly with an empty
 * Intent for a signed-in member, and checks where their menu rows lead, what the favourites
 * WebView loads and how the digital assets page behaves. The digital assets tests act through the
 * page's JavaScript bridge object the way the page itself would. An order is fetched from the stub
 * server and paid with the balance through the app's pay dialog and password fragment, and the pay
 * result is handed back to the page. The helpers at the bottom replay a page call on another
 * thread, press Back, and report which screen a row tap starts.
 */
package com.teltalio.union.address;

import static com.teltalio.union.address.OrdersTestSupport.click;
import static com.teltalio.union.address.OrdersTestSupport.next;
import static com.teltalio.union.address.OrdersTestSupport.start;
import static com.teltalio.union.address.OrdersTestSupport.started;
import static com.teltalio.union.address.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.Shopping.Fill_In_The_OrderActivity;
import com.teltalio.union.Shopping.MallTestSupport;
import com.teltalio.union.Shopping.New_Shopping_souchang_WebActivity;
import com.teltalio.union.Shopping.Shopping_Queren_Info_Activity;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.ui.OrderFlowActivity;
import com.teltalio.union.ui.UserCardsActivity;
import com.teltalio.union.view.MallInputPWDailogBottome;
import com.teltalio.union.view.NumberAssetsPayDialog;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Screens no code starts, run as the host starts them; favourites and the digital assets page. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void menusMockCheckoutFavouritesAndDigitalAssetsRun() throws Exception {
		OrdersTestSupport.signedIn();
		// Each menu screen is checked by tapping the row with the given text and reading the class
		// of the activity that tap starts.
		assertEquals(RechargeInputMoneyActivity.class.getName(), opened(start(Balance.class, new Intent()), "充值"));
		assertEquals(OrderFlowActivity.class.getName(), opened(start(Bill.class, new Intent()), "交易流水"));
		assertEquals(UserCardsActivity.class.getName(), opened(start(Cards.class, new Intent()), "会员卡"));
		waitForText(start(Integral.class, new Intent()), "100.00");
		waitForText(start(Integral_Detail_PageActivity.class, new Intent()), "累计收益（元）");
		assertEquals(Fill_In_The_OrderActivity.class.getName(), opened(start(Shopping_Queren_Info_Activity.class, new Intent()), "确定"));

		WebView fav = (WebView) start(New_Shopping_souchang_WebActivity.class, new Intent()).findViewById(R.id.shopping);
		// The favourites screen loads the mall page on its collect route, with the member and area
		// taken from the signed-in session.
		assertTrue(shadowOf(fav).getLastLoadedUrl().endsWith("/mall/mall.html?userId=M1&BusinessAreaID=1&tag=android#/collect"));
		// the page's #/collect route shows the member's stored favourites
		String mall = MallTestSupport.get(shadowOf(fav).getLastLoadedUrl())[1];
		assertTrue(mall.contains("location.hash=='#/collect'"));
		// Only the part of the page from the collect element onward is searched, so the product
		// has to sit inside that block and not elsewhere on the page.
		assertTrue(mall.substring(mall.indexOf("id=\"collect\"")).contains("青岛原浆啤酒1L"));
		NumberAssetsActivity assets = start(NumberAssetsActivity.class, new Intent());
		WebView page = (WebView) assets.findViewById(R.id.web_about);
		assertEquals("http://localhost:18088/db/numberassets.html?userid=M1&mobile=13800000000&BusinessAreaID=1",
				shadowOf(page).getLastLoadedUrl());
		// the page's order goes to the app's pay dialog; the balance pays it and the assets grow
		String url = shadowOf(page).getLastLoadedUrl();
		// The stub's order endpoint sits beside the page, so swapping the page name for "order"
		// and adding a money of 10 yields an order. Its id and money go to showPayType just as the
		// page would pass them.
		JSONObject order = new JSONObject(MallTestSupport.get(url.replace("numberassets.html", "order") + "&money=10")[1]);
		NumberAssetsActivity.AndroidtoJs js = (NumberAssetsActivity.AndroidtoJs) shadowOf(page).getJavascriptInterface("test");
		js.showPayType(order.getString("orderid"), order.getString("money"));
		// Choosing the account balance in the newest dialog opens the password fragment, which is
		// then completed with the signed-in password.
		ShadowDialog.getLatestDialog().findViewById(R.id.accountBalance).performClick();
		Wait.idle();
		((MallInputPWDailogBottome) assets.getSupportFragmentManager().findFragmentByTag("")).onFinish(AccountsSupport.PWD);
		Wait.idle();
		// The pay data is the text between the first and the last single quote of the last script
		// the activity ran. It is posted to the stub's pay endpoint, and the reply goes back
		// through orderResult, playing the page's part of the round trip.
		String call = shadowOf(page).getLastEvaluatedJavascript();
		js.orderResult(MallTestSupport.get(StubServer.BASE_URL + "/db/pay?data=" + call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\'')))[1]);
		Wait.idle();
		// A successful result makes the activity call query_info on the page. The page then
		// reports 10.00 of assets, and the member's credit reads 90.00.
		assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:query_info("));
		assertTrue(MallTestSupport.get(url)[1].contains("数字资产余额：10.00"));
		assertEquals("90.00", AccountsSupport.post("/JoinCustomer.ashx", "action", "getMemberInfo", "MemberID", "M1", "BusinessAreaID", "1")
				.getJSONObject("data").optString("Credit"));
		// doBack from the page closes the screen.
		js.doBack();
		assertTrue(assets.isFinishing());
	}

	@Test
	public void digitalAssetsPageCallsFromTheBridgeThreadShowThePayDialogAndToasts() throws Exception {
		OrdersTestSupport.signedIn();
		NumberAssetsActivity assets = start(NumberAssetsActivity.class, new Intent());
		final NumberAssetsActivity.AndroidtoJs js = (NumberAssetsActivity.AndroidtoJs) shadowOf(
				(WebView) assets.findViewById(R.id.web_about)).getJavascriptInterface("test");
		onBridge(new Runnable() {
			public void run() {
				js.showPayType("D1", "10");
			}
		});
		// showPayType ran off the main thread, yet once onBridge has idled the main looper the pay
		// dialog is up and showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof NumberAssetsPayDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		onBridge(new Runnable() {
			public void run() {
				js.orderResult("");
			}
		});
		// An empty result string, also sent from the bridge thread, ends in the pay-information
		// error toast.
		AccountsSupport.toast("支付信息错误");
	}

	@Test
	public void digitalAssetsOpensOutsideLinksInTheBrowser() throws Exception {
		OrdersTestSupport.signedIn();
		NumberAssetsActivity assets = start(NumberAssetsActivity.class, new Intent());
		WebView page = (WebView) assets.findViewById(R.id.web_about);
		String own = shadowOf(page).getLastLoadedUrl() + "#/detail";
		// The page's own URL with a route added is loaded in place, but the outside link is not.
		// The last loaded URL is still the own one, and a view intent carries the outside link to
		// the browser.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/");
		assertEquals(own, shadowOf(page).getLastLoadedUrl());
		Intent browser = shadowOf(assets).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/", browser.getDataString());
	}

	@Test
	public void digitalAssetsBackGoesBackInThePageThenClosesTheScreen() throws Exception {
		OrdersTestSupport.signedIn();
		NumberAssetsActivity assets = start(NumberAssetsActivity.class, new Intent());
		WebView page = (WebView) assets.findViewById(R.id.web_about);
		// While the page can go back, Back runs the page's doBackRouter script and the screen
		// stays open. Once the page cannot go back, Back finishes the screen.
		shadowOf(page).setCanGoBack(true);
		pressBack(assets);
		assertEquals("javascript:doBackRouter()", shadowOf(page).getLastEvaluatedJavascript());
		assertFalse(assets.isFinishing());
		shadowOf(page).setCanGoBack(false);
		pressBack(assets);
		assertTrue(assets.isFinishing());
	}

	/** Runs a page call as the WebView runs it: on a thread of its own. */
	private static void onBridge(Runnable call) throws InterruptedException {
		// The call is joined first and the looper idled after, so anything the call posted to the
		// main thread has run before the caller asserts.
		Thread bridge = new Thread(call);
		bridge.start();
		bridge.join();
		Wait.idle();
	}

	private static void pressBack(Activity screen) {
		// Both halves of the key press are sent, as a real press delivers them. The looper is then
		// idled so any resulting page script or finish has already happened.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Wait.idle();
	}

	private static String opened(Activity screen, String row) {
		// Returns the class name of the intent that the tap on the row started.
		click(screen, row);
		return started(next(screen));
	}
}
