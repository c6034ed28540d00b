/*
 * Drives the pay plugin's screens inside bare Robolectric activities. The pay-password keypad, the
 * amount keypad and the signature pad report through one BaseViewListener that records each
 * callback in heard. The agreement page's WebView address is awaited. The POS recharge and balance
 * screens must report that no card reader was found. setUp resets accounts and signs in before
 * each test; heard is an instance field, so each test sees only its own callbacks.
 */
package com.teltalio.payplugin;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltalio.payplugin.ui.BaseUiListener;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.BaseViewListener;
import com.teltalio.payplugin.ui.pay.InputMoney;
import com.teltalio.payplugin.ui.pay.InputPayPasswd;
import com.teltalio.payplugin.view.DrawView;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.AgreementPayActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.http.Api;
import com.teltalio.util.MoreClickUtil;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pay plugin: the pay-password keypad, the payment agreement, the POS screens over the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginJobsTest {
	/**
	 * Callbacks are kept as "error <o>", "done <o>" or "cancel", so a test checks the whole
	 * sequence with one toString comparison.
	 */
	final List<Object> heard = new ArrayList<Object>();
	final BaseViewListener listener = new BaseViewListener() {
		public void onError(Object o) {
			heard.add("error " + o);
		}

		public void onCompelete(Object o) {
			heard.add("done " + o);
		}

		public void onCancel(Object o) {
			heard.add("cancel");
		}
	};

	@Before
	public void setUp() throws Exception {
		reset();
		signedIn();
	}

	/** Presses the keys with these labels, waiting out the keypad's one-second guard (real time) before 确定. */
	static void press(View keyboard, String... keys) throws Exception {
		for (String k : keys) {
			if ("确定".equals(k)) {
				Thread.sleep(1100);
			}
			// Keys are found by their visible label through CardJobsTest.byText and clicked.
			com.teltalio.union.ui.CardJobsTest.byText(keyboard, k).performClick();
		}
	}

	@Test
	public void payPasswordKeypadHandsOverSixDigits() throws Exception {
		// MoreClickUtil keeps its last click time in a static field shared across tests. Zeroing
		// it stops an earlier click from swallowing this test's first press.
		Field guard = MoreClickUtil.class.getDeclaredField("lastClickTime");
		guard.setAccessible(true);
		guard.set(null, 0L);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BaseView view = Api.getInstance(host, "").getInputPayPasswd(host, listener);
		host.setContentView(view.getContentView());
		View keys = host.findViewById(R.id.keyboard);
		// Three digits and 确定 give an error, and the third box shows one masked digit.
		press(keys, "1", "3", "5", "确定");
		assertEquals("*", ((TextView) host.findViewById(R.id.tvThree)).getText().toString());
		// 删除 removes the second 9, so the six digits end up 1, 3, 5, 7, 9, 0, handed over as
		// 135790.
		press(keys, "7", "9", "9", "删除", "0");
		((InputPayPasswd) view).setNeedEncrpt(false);
		press(keys, "确定");
		assertEquals("[error 请输入正确的支付密码, done 135790]", heard.toString());
	}

	@Test
	public void amountKeypadMultiplies() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InputMoney view = new InputMoney(host);
		view.setBaseViewListener(listener);
		view.init();
		host.setContentView(view.getContentView());
		// 2 * 3 makes 6, handed to done with two decimals as 6.00.
		press(host.findViewById(R.id.keyboard), "2", "*", "3", "确定");
		assertEquals("[done 6.00]", heard.toString());
	}

	@Test
	public void signPadRejectsADotDrawnAfterRedraw() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BaseView sign = PayManager.getInstance(UnionApplication.dealUrl).getSignView(host, listener);
		host.setContentView(sign.getContentView());
		Wait.idle();
		DrawView pad = (DrawView) host.findViewById(R.id.drawView);
		// surfaceCreated is called directly on the pad's holder before any touch is sent.
		pad.surfaceCreated(pad.getHolder());
		// A diagonal stroke through x = 10, 50, 90 … 250: seven points, the first a DOWN and the
		// rest MOVEs, then an UP at 250. That is long enough for getIsMoreLong.
		for (int x = 10; x <= 250; x += 40) {
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, x == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, x, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 250, 0));
		assertTrue(pad.getIsMoreLong());
		// 重绘 clears the pad. A single dot at 100,100 then fails on 确定 with a toast and no
		// callback, so the long stroke from before the redraw no longer counts.
		host.findViewById(R.id.reDraw).performClick();
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		host.findViewById(R.id.ok).performClick();
		assertEquals("[]", heard.toString());
		assertEquals("签名不合格", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paymentAgreementPageLoadsTheServersAddress() throws Exception {
		final AgreementPayActivity page = Robolectric.buildActivity(AgreementPayActivity.class, new Intent()).setup().get();
		// The page loads its address asynchronously, so the WebView's last loaded URL is polled
		// until it is the trade terms page.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return (StubServer.BASE_URL + "/web/trade_terms.html").equals(
						shadowOf((WebView) page.findViewById(com.teltalio.union.gszf.R.id.webview)).getLastLoadedUrl());
			}
		});
	}

	@Test
	public void posScreensReportThatThereIsNoCardReader() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.setContentView(R.layout.plugin_activity_main);
		final ViewGroup content = (ViewGroup) host.findViewById(R.id.content);
		BaseUiListener done = new BaseUiListener() {
			public void doFinish(Object result) {
				heard.add("finish");
			}
		};
		PayManager pos = PayManager.getInstance(UnionApplication.dealUrl);
		// The recharge screen runs first and the balance query second, in the same content
		// container; each must come to the no-device message.
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				pos.startAccountRecharge(host, content, "示范商户", "13800000000", "P1", "10.00", "KSN1", "P8", "消费", "F1", done);
			} else {
				pos.startQueryCardBanalce(host, content, "示范商户", "13800000000", "P1", "KSN1", "P8", "查询", "F2", done);
			}
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return "未检测到刷卡设备".equals(((TextView) content.findViewById(R.id.swipcard_state_msg)).getText().toString());
				}
			});
		}
		// Only cancel may be heard. Neither POS screen calls doFinish, since "finish" would appear
		// in heard.
		BaseView sign = PayManager.getInstance(UnionApplication.dealUrl).getSignView(host, listener);
		host.setContentView(sign.getContentView());
		Wait.idle();
		host.findViewById(R.id.cancel).performClick();
		assertEquals("[cancel]", heard.toString());
	}
}
