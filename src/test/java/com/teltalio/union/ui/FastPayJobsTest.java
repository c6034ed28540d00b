package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.teltalio.fastpayment.FastPayListener;
import com.teltalio.fastpayment.FastPaymentController;
import com.teltalio.fastpayment.FastPaymentParams;
import com.teltalio.fastpayment.WangYinPlusActivity;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Online-banking quick pay: the controller picks the channel by the server's name; the page is the stand-in's. */
@RunWith(RobolectricTestRunner.class)
public class FastPayJobsTest {
	final List<String> heard = new ArrayList<String>();

	FastPaymentParams order(String channel) {
		FastPaymentParams p = new FastPaymentParams();
		p.setTag(channel);
		p.setAngencyName("示范商圈");
		p.setBackOrderID("F1001");
		p.setMoney("10.00");
		p.setGoodsName("充值");
		p.setPostUrl(StubServer.BASE_URL + "/web/wangyin.html");
		p.setPostData("orderno=F1001&amount=10.00&sign=a+b");
		return p;
	}

	/** The bank page calls the app's JS bridge ("Android") by name. */
	static void page(WangYinPlusActivity pay, String call) throws Exception {
		Object bridge = shadowOf((WebView) pay.findViewById(com.teltalio.fastpayment.R.id.wv)).getJavascriptInterface("Android");
		bridge.getClass().getMethod(call).invoke(bridge);
		Wait.idle();
	}

	@Test
	public void onlineBankingPageLeftUnpaidReportsCancelled() throws Exception {
		StubServer.start();
		Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FastPaymentController.registCallBack(new FastPayListener() {
			public void onError(String code, String msg) {
				heard.add("error");
			}

			public void onCompelete() {
				heard.add("paid");
			}

			public void onCancel() {
				heard.add("cancel");
			}
		});
		FastPaymentController.start(host, order("WangyinWepayClient"));
		Intent intent = nextStarted(host);
		assertEquals("F1001", intent.getStringExtra("orderno"));
		WangYinPlusActivity pay = Robolectric.buildActivity(WangYinPlusActivity.class, intent).setup().get();
		page(pay, "back");
		DialogFragment ask = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("dialog");
		byText(ask.getView(), "是").performClick();
		Wait.idle();
		assertEquals("[cancel]", heard.toString());
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

		pay = Robolectric.buildActivity(WangYinPlusActivity.class, intent).setup().get();
		page(pay, "success");
		assertEquals("[cancel, paid]", heard.toString());

		FastPaymentController.start(host, order("19PlatformPayFastPayment"));
		assertEquals("com.teltalio.yjfastpayment.YJMainActivity", nextStarted(host).getComponent().getClassName());
		try {
			FastPaymentController.start(host, order(""));
			fail();
		} catch (Exception e) {
			assertEquals("快捷支付订单有误,未返回tag", e.getMessage());
		}
	}
}
