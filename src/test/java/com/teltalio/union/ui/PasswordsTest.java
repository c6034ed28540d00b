package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing and resetting the login password, the area pay password and the 汇通卡 pay password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		signedIn();
	}

	private void change(Activity a, String old, String pwd) {
		type(a, R.id.password, old);
		type(a, R.id.password_new, pwd);
		type(a, R.id.password_new_ok, pwd);
		a.findViewById(R.id.ok_bt).performClick();
	}

	private boolean payPasswdIs(String pwd) throws Exception {
		String key = FileServer.getInstance(RuntimeEnvironment.application)
				.getMemberSignInfos(UnionApplication.getBusinessAreaAccountID()).getKey();
		String enc = EncrptUtil.RSAEncode(EncrptUtil.getMd5String(pwd), key);
		return post("/JoinCustomer.ashx", "action", "modifypaypasswd", "MemberID", "M1", "oldPasswd", enc,
				"newPasswd", enc).optInt("flag") == 1;
	}

	@Test
	public void loginPasswordChangeChecksTheOldOne() throws Exception {
		Activity menu = Robolectric.buildActivity(SystemSetting_AnQuanActivity.class).setup().get();
		menu.findViewById(R.id.systemsetting_password).performClick();
		Activity a = Robolectric.buildActivity(PwdManagerActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		change(a, "999999", "abc789");
		toast("原登录密码错误");
		change(a, PWD, "abc789");
		assertEquals(Password_SuccessfulActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(canLogin(PHONE, "abc789"));
	}

	@Test
	public void areaPayPasswordChangeIsEncryptedWithTheSigninKey() throws Exception {
		Activity paw = Robolectric.buildActivity(PawPasswordActivity.class).setup().get();
		paw.findViewById(R.id.remember_password).performClick();
		Activity a = Robolectric.buildActivity(PwdManagerActivity.class, shadowOf(paw).getNextStartedActivity()).setup().get();
		change(a, PWD, "246810");
		assertEquals(Password_SuccessfulActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(payPasswdIs("246810"));
	}

	@Test
	public void payPasswordWithoutSigninKeyIsRefused() throws Exception {
		FileServer.getInstance(RuntimeEnvironment.application).clearConfig();
		FileServer.release();
		Activity a = Robolectric.buildActivity(PwdManagerActivity.class).setup().get();
		change(a, PWD, "246810");
		toast("用户当前的密钥不正确，请重新签到");
	}

	@Test
	public void cardPayPasswordChangeChecksTheOldOne() throws Exception {
		Activity paw = Robolectric.buildActivity(PawPassword_MianXiQieActivity.class).setup().get();
		paw.findViewById(R.id.remember_password).performClick();
		Activity a = Robolectric.buildActivity(PwdManager_MianXiQueActivity.class, shadowOf(paw).getNextStartedActivity()).setup().get();
		change(a, "111111", "135790");
		toast("支付密码错误");
		change(a, PWD, "135790");
		assertEquals(Password_SuccessfulActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("000000", post("/card/Cash_jiaoyanzhifumima", "userId", "M1", "ffcbPayPassword",
				EncrptUtil.getMd5String("135790")).optString("retcode"));
	}

	@Test
	public void forgottenLoginPasswordIsResetBySmsCode() throws Exception {
		UnionApplication.logout();
		Activity login = Robolectric.buildActivity(com.teltalio.union.login.LoginActivity.class).setup().get();
		login.findViewById(R.id.Findpassword).performClick();
		Activity a = Robolectric.buildActivity(FindPWDActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(a, R.id.findpwd_userAccount, PHONE);
		a.findViewById(R.id.findpwd_getCode).performClick();
		toast("验证码已经发送到您的手机上，请注意查收");
		type(a, R.id.findpwd_code, StubServer.lastSmsCode(PHONE));
		type(a, R.id.findpwd_passwd, "newpw1");
		type(a, R.id.findpwd_passwd_confirm, "newpw1");
		a.findViewById(R.id.findpwd_submit).performClick();
		toast("密码已重置，请使用新密码登录");
		assertTrue(a.isFinishing());
		assertTrue(canLogin(PHONE, "newpw1"));
	}

	@Test
	public void forgottenPayPasswordsAreResetBySmsCode() throws Exception {
		Activity paw = Robolectric.buildActivity(PawPasswordActivity.class).setup().get();
		paw.findViewById(R.id.forget_password).performClick();
		Activity a = Robolectric.buildActivity(PawPasswordSMSActivity.class, shadowOf(paw).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.sms_getCode).performClick();
		toast("验证码已经发送到您的手机上，请注意查收");
		type(a, R.id.sms_code, StubServer.lastSmsCode(PHONE));
		type(a, R.id.sms_passwd, "975310");
		type(a, R.id.sms_passwd_confirm, "975310");
		a.findViewById(R.id.sms_submit).performClick();
		assertEquals(Password_SuccessfulActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(payPasswdIs("975310"));

		org.robolectric.shadows.ShadowToast.reset();
		paw = Robolectric.buildActivity(PawPassword_MianXiQieActivity.class).setup().get();
		paw.findViewById(R.id.forget_password).performClick();
		a = Robolectric.buildActivity(PawPasswordSMS_MianXIQueActivity.class, shadowOf(paw).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.sms_getCode).performClick();
		toast("验证码已经发送到您的手机上，请注意查收");
		type(a, R.id.sms_code, StubServer.lastSmsCode(PHONE));
		type(a, R.id.sms_passwd, "112233");
		type(a, R.id.sms_passwd_confirm, "112233");
		a.findViewById(R.id.sms_submit).performClick();
		assertEquals(Password_SuccessfulActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("000000", post("/card/Cash_jiaoyanzhifumima", "userId", "M1", "ffcbPayPassword",
				EncrptUtil.getMd5String("112233")).optString("retcode"));
	}
}
