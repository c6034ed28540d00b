package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The payment QR screens and the WeChat / Alipay wrappers over their stand-ins (no app: cancelled, unpaid). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPayJobsTest {
	final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		reset();
		signedIn();
	}

	/** A listener that writes what comes back into heard. */
	WeiXinListener weixin(final String name) {
		return new WeiXinListener() {
			public void onCompelete(Object data) {
				heard.add(name + " ok");
			}

			public void onError(int code, String msg) {
				heard.add(name + " error");
			}

			public void onCancel() {
				heard.add(name + " cancel");
			}
		};
	}

	/** WeChat's answer as the WeChat app hands it to the app's callback screen. */
	static BaseResp answer(final int type, int code) {
		BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp() : new BaseResp() {
			public int getType() {
				return type;
			}
		};
		resp.errCode = code;
		return resp;
	}

	@Test
	public void paymentQrShowsTheCodeSavesItAndSharesThroughWeChat() throws Exception {
		Activity qr = Robolectric.buildActivity(Scavenger_PaymentActivity.class, new Intent()
				.putExtra("tag", "0").putExtra("pay", "weixin://wxpay/bizpayurl?pr=Q1001").putExtra("expressTime", "5"))
				.setup().get();
		assertEquals("微信付款码", ((TextView) qr.findViewById(R.id.tishi)).getText().toString());
		Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.erweima)).getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		assertEquals("weixin://wxpay/bizpayurl?pr=Q1001", new QRCodeReader().decode(new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText());

		qr.findViewById(R.id.baocun).performClick();
		Wait.idle();
		assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "baocun.jpg").isFile());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void sharingTheSavedCodeComesBackThroughTheShareListener() throws Exception {
		Activity qr = Robolectric.buildActivity(Scavenger_PaymentActivity.class, new Intent()
				.putExtra("tag", "1").putExtra("pay", "alipay://Q1002").putExtra("expressTime", "5")).setup().get();
		assertEquals("支付宝付款码", ((TextView) qr.findViewById(R.id.tishi)).getText().toString());
		// the code the previous save wrote
		java.io.FileOutputStream out = new java.io.FileOutputStream(
				new java.io.File(android.os.Environment.getExternalStorageDirectory(), "baocun.jpg"));
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		WeiXinManagerWXImageObject.getInstance("").registCallBack(weixin("share"));
		qr.findViewById(R.id.fenxiang).performClick();
		Activity wechat = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		((WXEntryActivity) wechat).onResp(answer(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("[share cancel]", heard.toString());
		assertTrue(wechat.isFinishing());

		Activity ways = Robolectric.buildActivity(Payment_Method_SelectionActivity.class,
				new Intent().putExtra("pay", "0.01")).setup().get();
		ways.findViewById(R.id.wexinpay).performClick();
		assertEquals(Recognition_Of_BorrowingActivity.class.getName(), nextStarted(ways).getComponent().getClassName());
	}

	@Test
	public void weChatAndAlipayAnswerCancelledThroughTheRegisteredListeners() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WeiXinManager wx = WeiXinManager.getInstance("wx-test").registCallBack(weixin("wx"));
		wx.auth(host);
		Activity wechat = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		((WXEntryActivity) wechat).onResp(answer(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_USER_CANCEL));
		wx.pay(host, new WeiXinParam());
		Activity payBack = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		((WXPayEntryActivity) payBack).onResp(answer(ConstantsAPI.COMMAND_PAY_BY_WX, BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("[wx cancel, wx cancel]", heard.toString());

		AlipayManager ali = AlipayManager.getInstance("ali-test").registCallBack(new AlipayListener() {
			public void onCompelete(Object obj) {
				heard.add("ali ok");
			}

			public void onError(int code, String msg) {
				heard.add("ali error " + code);
			}

			public void onCancel() {
				heard.add("ali cancel");
			}
		});
		AlipayParam param = new AlipayParam();
		param.payString = "app_id=ali-test&biz_content={}";
		ali.pay(host, param);
		ali.auth(host, param);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == 4;
			}
		});
		assertTrue(heard.toString(), heard.contains("ali cancel") && heard.contains("ali error 6001"));
	}
}
