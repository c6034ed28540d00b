/*
 * Drives the payment QR screen, online-banking quick pay through FastPaymentController and
 * WangYinPlusActivity, and the WeChat and Alipay wrappers. Each wrapper is given a Heard listener
 * that writes a short word into the shared heard list, so the tests assert on the order and number
 * of callbacks, and hear(n) waits for exactly n of them. WeChat's answers are played by calling
 * onResp on the app's callback screens directly with a user-cancel response. Native graphics are
 * on for the class so the QR bitmap holds real pixels; one test switches to legacy mode.
 */
package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.teltalio.fastpayment.FastPayListener;
import com.teltalio.fastpayment.FastPaymentController;
import com.teltalio.fastpayment.FastPaymentParams;
import com.teltalio.fastpayment.WangYinPlusActivity;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.thirdplat.weixin.WeiXinManagerWXImageObject;
import com.teltalio.thirdplat.weixin.WeiXinParam;
import com.teltalio.union.gszf.R;
import com.teltalio.union.gszf.wxapi.WXEntryActivity;
import com.teltalio.union.gszf.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The payment QR screens, online-banking quick pay and the WeChat / Alipay wrappers: nothing pays here
 * (no bank, no WeChat or Alipay app), so each comes back unpaid through the listener the code registers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPayJobsTest {
	/**
	 * Shared by every Heard instance; JUnit builds a new test object for each test, so the list
	 * starts empty each time.
	 */
	final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// State is reset before signing in, in every test.
		reset();
		signedIn();
	}

	/** A listener of all three wrappers that writes what comes back into heard. */
	class Heard implements WeiXinListener, AlipayListener, FastPayListener {
		/**
		 * The word tells which method fired: "ok" for a payload, "paid" for the bare completion,
		 * "error <code>" for the int form, "error" for the String form, "cancel" for a cancel.
		 */
		public void onCompelete(Object data) {
			heard.add("ok");
		}

		public void onCompelete() {
			heard.add("paid");
		}

		public void onError(int code, String msg) {
			heard.add("error " + code);
		}

		public void onError(String code, String msg) {
			heard.add("error");
		}

		public void onCancel() {
			heard.add("cancel");
		}
	}

	/** Waits until the listeners heard n answers. */
	void hear(final int n) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Equality, not at-least: an extra callback keeps this waiting instead of passing.
				return heard.size() == n;
			}
		});
	}

	/** WeChat's answer, as the WeChat app hands it to the app's callback screen. */
	static void wechatAnswers(Class<? extends Activity> screen, final int type) throws Exception {
		// An auth answer is a real SendAuth.Resp; any other command gets an anonymous BaseResp
		// whose getType reports the given command.
		BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp() : new BaseResp() {
			public int getType() {
				return type;
			}
		};
		// Every played answer is a user cancel, which is why the wallets report "cancel".
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Activity a = Robolectric.buildActivity(screen).setup().get();
		// onResp is found by reflection because the screen is only known as Class<? extends
		// Activity>; handling it must finish the screen.
		screen.getMethod("onResp", BaseResp.class).invoke(a, resp);
		assertTrue(a.isFinishing());
	}

	static Activity qr(String tag, String pay) {
		// tag picks the code's kind ("0" shows 微信付款码, "1" shows 支付宝付款码) and pay is the text the
		// code encodes.
		return Robolectric.buildActivity(Scavenger_PaymentActivity.class, new Intent().putExtra("tag", tag)
				.putExtra("pay", pay).putExtra("expressTime", "5")).setup().get();
	}

	@Test
	public void paymentQrShowsTheReplysCodeAndSavesIt() throws Exception {
		Activity qr = qr("0", "weixin://wxpay/bizpayurl?pr=Q1001");
		CardJobsTest.shows(qr, "微信付款码");
		Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.erweima)).getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		// The shown bitmap is decoded with ZXing and must give back the exact pay extra.
		assertEquals("weixin://wxpay/bizpayurl?pr=Q1001", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText());
		qr.findViewById(R.id.baocun).performClick();
		// The save button writes baocun.jpg at the root of external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "baocun.jpg").isFile());
		CardJobsTest.click(qr, "知道了");
		assertTrue(qr.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void sharedCodeAndWalletsAnswerCancelledThroughTheirListeners() throws Exception {
		Activity qr = qr("1", "alipay://Q1002");
		CardJobsTest.shows(qr, "支付宝付款码");
		// A 20×20 JPEG is written to baocun.jpg before sharing, so the share step has a file
		// there.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "baocun.jpg"));
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Registered before the share click so the image wrapper's cancel reaches heard as the
		// first entry.
		WeiXinManagerWXImageObject.getInstance("").registCallBack(new Heard());
		qr.findViewById(R.id.fenxiang).performClick();
		wechatAnswers(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);

		// Auth and pay through the WeChat wrapper add the second and third cancels, the pay answer
		// going to WXPayEntryActivity.
		WeiXinManager wx = WeiXinManager.getInstance("wx-test").registCallBack(new Heard());
		wx.auth(qr);
		wechatAnswers(WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH);
		wx.pay(qr, new WeiXinParam());
		wechatAnswers(WXPayEntryActivity.class, ConstantsAPI.COMMAND_PAY_BY_WX);
		AlipayManager ali = AlipayManager.getInstance("ali-test").registCallBack(new Heard());
		AlipayParam param = new AlipayParam();
		param.payString = "app_id=ali-test";
		// pay and auth answer from threads of their own: one after the other
		ali.pay(qr, param);
		// Alipay's pay cancel is the fifth entry; auth starts only after it, so its answer is
		// always the sixth.
		hear(5);
		ali.auth(qr, param);
		hear(6);
		// Alipay auth reports through the int onError form, so the last entry carries its code.
		assertEquals("[cancel, cancel, cancel, cancel, cancel, error 6001]", heard.toString());

		Activity ways = Robolectric.buildActivity(Payment_Method_SelectionActivity.class,
				new Intent().putExtra("pay", "0.01")).setup().get();
		// Choosing WeChat on the method screen leads to Recognition_Of_BorrowingActivity.
		ways.findViewById(R.id.wexinpay).performClick();
		assertEquals(Recognition_Of_BorrowingActivity.class.getName(), nextStarted(ways).getComponent().getClassName());
	}

	@Test
	public void quickPayOrderSendsTheAgencyAndTheMoney() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FastPaymentParams order = new FastPaymentParams();
		order.setTag("19PlatformPayFastPayment");
		order.setAngencyId("AG7");
		order.setMoney("9.90");
		FastPaymentController.start(a, order);
		Intent yj = nextStarted(a);
		// The started screen receives the agency and money exactly as the strings set on the
		// order.
		assertEquals("AG7", yj.getStringExtra("angencyId"));
		assertEquals("9.90", yj.getStringExtra("amount"));
	}

	@Test
	public void likeFeeByQuickPayOpensTheBankPageAndEndsUnpaid() throws Exception {
		Activity like = Robolectric.buildActivity(Recognition_Of_BorrowingActivity.class,
				new Intent().putExtra("tag", "4").putExtra("pay", "9.90")).setup().get();
		// Picking quick pay and then submitting starts the bank page; postUrl is the StubServer
		// page.
		like.findViewById(R.id.kuaijiezhifu).performClick();
		like.findViewById(R.id.upload_ziliao).performClick();
		Intent intent = nextStarted(like);
		String bank = intent.getStringExtra("postUrl");
		assertEquals(StubServer.BASE_URL + "/web/wangyin.html", bank);
		// Registered before the bank screen is built, so its outcome reaches heard.
		FastPaymentController.registCallBack(new Heard());
		WangYinPlusActivity pay = Robolectric.buildActivity(WangYinPlusActivity.class, intent).setup().get();
		WebView web = (WebView) pay.findViewById(com.teltalio.fastpayment.R.id.wv);
		// the bank page is not the return address http://127.0.0.1: it pays nothing
		shadowOf(web).getWebViewClient().onPageFinished(web, bank);
		// The bank page's own address leaves the screen open.
		assertFalse(pay.isFinishing());
		Object page = shadowOf(web).getJavascriptInterface("Android");
		// The page's JavaScript bridge is named "Android"; back is called by reflection as the
		// page script would, then the confirm dialog is answered 是.
		page.getClass().getMethod("back").invoke(page);
		Wait.idle();
		DialogFragment ask = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("dialog");
		CardJobsTest.byText(ask.getView(), "是").performClick();
		assertEquals("[cancel]", heard.toString());
		// Confirming leaves exactly one cancel and a cancelled result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		// The MianXiQia card's supportFlag stays "0" after the unpaid run.
		assertEquals("0", CreditJobsTest.card("MianXiQia").getString("supportFlag"));

		FastPaymentParams order = new FastPaymentParams();
		order.setTag("19PlatformPayFastPayment");
		// An order with only the tag set starts YJMainActivity, named here by string.
		FastPaymentController.start(like, order);
		assertEquals("com.teltalio.yjfastpayment.YJMainActivity", nextStarted(like).getComponent().getClassName());
	}

	@Test
	public void quickPayBankPageGivesFilePagesNoOtherOrigins() {
		WebView web = (WebView) bankPage().findViewById(com.teltalio.fastpayment.R.id.wv);
		assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
	}

	@Test
	public void quickPayBankPageLoadsNoPlainHttpParts() {
		WebView web = (WebView) bankPage().findViewById(com.teltalio.fastpayment.R.id.wv);
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
	}

	@Test
	public void quickPayReturnAddressIsHeardOnce() {
		FastPaymentController.registCallBack(new Heard());
		Activity pay = bankPage();
		WebView web = (WebView) pay.findViewById(com.teltalio.fastpayment.R.id.wv);
		String back = "http://127.0.0.1/?orderId=1";
		// a WebView loads what shouldOverrideUrlLoading lets through and then reports it finished
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back)) {
			shadowOf(web).getWebViewClient().onPageFinished(web, back);
		}
		assertEquals("[paid]", heard.toString());
		assertTrue(pay.isFinishing());
	}

	private static Activity bankPage() {
		// The bank screen as a quick-pay order opens it, posting orderId=1 to the StubServer page.
		return Robolectric.buildActivity(WangYinPlusActivity.class, new Intent()
				.putExtra("postUrl", StubServer.BASE_URL + "/web/wangyin.html").putExtra("postData", "orderId=1")).setup().get();
	}
}
