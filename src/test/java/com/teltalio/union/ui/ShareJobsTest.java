package com.teltalio.union.ui;

import static com.teltalio.union.ui.ProfileJobsTest.click;
import static com.teltalio.union.ui.ProfileJobsTest.start;
import static com.teltalio.union.ui.ProfileJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.stub.server.StubServer;
import com.teltalio.systemdefine.Define;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.AccountsSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3: the invite QR code and WeChat share, and editing the share text sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signIn() throws Exception {
		AccountsSupport.reset();
		AccountsSupport.signedIn();
		UnionApplication.saveSystemConfig(AccountsSupport.post("/JoinCustomer.ashx", "action", "GetSystemConfig")
				.getJSONObject("data").toString());
	}

	@After
	public void noWeChat() {
		new BusinessAreaSetting().setWXAppID("");
	}

	@Test
	public void inviteQrCodeSharesThroughWeChat() {
		new BusinessAreaSetting().setWXAppID("wx_stub");
		ProfileShareActivity a = start(ProfileShareActivity.class, new Intent());
		assertNotNull(((ImageView) a.findViewById(R.id.profile_qr)).getDrawable());
		assertEquals("好可惜，还没有好友喔!", text(a, R.id.promotion_member));
		Wait.settle(500);
		int toasts = ShadowToast.shownToastCount();
		// The WeChat stand-in takes the share and never answers: no message is shown.
		click(a, R.id.share_friends);
		assertEquals(toasts, ShadowToast.shownToastCount());

		click(a, R.id.share_circle);
		Intent moments = shadowOf(a).getNextStartedActivity();
		assertEquals(SendShareActivity.class.getName(), moments.getComponent().getClassName());
		assertEquals("wechatShare1", moments.getStringExtra("methName"));
		assertTrue(moments.getStringExtra("pingurl").contains("/union/apppromotion.html?PromotionID=13800000000&BusinessAreaID=1"));
		assertTrue(new java.io.File(moments.getStringExtra("imagePath")).exists());
	}

	@Test
	public void editedShareTextGoesBySmsAndIsKept() {
		// Opened with a plain intent (the old account hub does so): it must not crash.
		SendShareActivity plain = start(SendShareActivity.class, new Intent());
		assertEquals("我在示范商圈等你，注册即享会员优惠", ((EditText) plain.findViewById(R.id.et_sharemodel)).getText().toString());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SendShareActivity.launch(host, "分享文字", "messageShare");
		SendShareActivity a = start(SendShareActivity.class, shadowOf(host).getNextStartedActivity());
		((EditText) a.findViewById(R.id.et_sharemodel)).setText("快来一起省钱");
		click(a, R.id.header_right_tv);
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("快来一起省钱分享文字"));
		assertEquals("快来一起省钱", UnionApplication.getSystemConfig()
				.getShareModel(Define.ShareModelType.Promertion, Define.ShareModelSource.Custoemr).getContent());
	}

	@Test
	public void shareDialogHandsEachWayToItsListener() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] clicked = new int[1];
		ShareDialog dialog = new ShareDialog(host, 0, new ShareDialog.ShareDialogListener() {
			public void onClick(View v) {
				clicked[0] = v.getId();
			}
		});
		dialog.show();
		dialog.findViewById(R.id.share_message).performClick();
		assertEquals(R.id.share_message, clicked[0]);
	}
}
