package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing and resetting the login password, the area pay password and the 汇通卡 pay password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		signedIn();
	}

	/**
	 * The new password goes into both the new and the confirm field, so only the old-password
	 * check can fail.
	 */
	private void change(Activity a, String old, String pwd) {
		type(a, R.id.password, old);
		type(a, R.id.password_new, pwd);
		type(a, R.id.password_new_ok, pwd);
		a.findViewById(R.id.ok_bt).performClick();
	}

	private void success(Activity a) {
		assertEquals(Password_SuccessfulActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	/** The stand-in takes pwd as the area pay password (sent as the app sends it). */
	private boolean payPasswdIs(String pwd) throws Exception {
		// Sent like the app sends it: MD5 of the password, RSA-encoded with the key saved at
		// sign-in for the area's account.
		String enc = EncrptUtil.RSAEncode(EncrptUtil.getMd5String(pwd), FileServer.getInstance(RuntimeEnvironment.getApplication())
				.getMemberSignInfos(UnionApplication.getBusinessAreaAccountID()).getKey());
		// Old and new are the same value, so the check leaves the password as it was. flag 1 only
		// when the old one matches.
		return post("/JoinCustomer.ashx", "action", "modifypaypasswd", "MemberID", "M1", "oldPasswd", enc,
				"newPasswd", enc).optInt("flag") == 1;
	}

	private boolean cardPasswdIs(String pwd) throws Exception {
		// retcode "000000" means the card's pay password matched, sent as its MD5.
		return "000000".equals(post("/card/Cash_jiaoyanzhifumima", "userId", "M1", "ffcbPayPassword",
				EncrptUtil.getMd5String(pwd)).optString("retcode"));
	}

	@Test
	public void loginPasswordChangeChecksTheOldOne() throws Exception {
		// The screen is opened with the Intent the settings entry sends, so it runs in that mode.
		Activity a = open(PwdManagerActivity.class, click(open(SystemSetting_AnQuanActivity.class, null), R.id.systemsetting_password));
		change(a, "999999", "abc789");
		toast("原登录密码错误");
		change(a, PWD, "abc789");
		success(a);
		assertTrue(canLogin(PHONE, "abc789"));
	}

	@Test
	public void areaPayPasswordChangeIsEncryptedWithTheSigninKey() throws Exception {
		Activity a = open(PwdManagerActivity.class, click(open(PawPasswordActivity.class, null), R.id.remember_password));
		change(a, PWD, "246810");
		success(a);
		assertTrue(payPasswdIs("246810"));
	}

	@Test
	public void unionApiPayPasswordChangeUsesTheAreaSigninKey() throws Exception {
		UnionApi api = new UnionApi(RuntimeEnvironment.getApplication(), UnionApplication.baseUrl, UnionApplication.getUserAccount(),
				UnionApplication.getBusinessAreaAccountID());
		Response res = api.modifyPayPasswd(RuntimeEnvironment.getApplication(), PWD, "246810", UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID());
		assertEquals(res.errorMessage, Response.FLAG.SUCCESS, res.flag);
		assertTrue(payPasswdIs("246810"));
	}

	@Test
	public void payPasswordWithoutSigninKeyIsRefused() throws Exception {
		// Both the saved config and the FileServer instance are dropped, so no sign-in key is left
		// to encrypt with.
		FileServer.getInstance(RuntimeEnvironment.getApplication()).clearConfig();
		FileServer.release();
		change(open(PwdManagerActivity.class, null), PWD, "246810");
		toast("用户当前的密钥不正确，请重新签到");
	}

	@Test
	public void cardPayPasswordChangeChecksTheOldOne() throws Exception {
		Activity a = open(PwdManager_MianXiQueActivity.class, click(open(PawPassword_MianXiQieActivity.class, null), R.id.remember_password));
		change(a, "111111", "135790");
		toast("支付密码错误");
		change(a, PWD, "135790");
		success(a);
		assertTrue(cardPasswdIs("135790"));
	}

	@Test
	public void forgottenLoginPasswordIsResetBySmsCode() throws Exception {
		// Password recovery is reached from the login screen, so the member signs out first.
		UnionApplication.logout();
		Activity a = open(FindPWDActivity.class, click(open(LoginActivity.class, null), R.id.Findpassword));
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

	private void smsReset(Activity a, String pwd) {
		// Cleared so the toast check below sees this request's toast, not the earlier one from a
		// first reset.
		ShadowToast.reset();
		a.findViewById(R.id.sms_getCode).performClick();
		toast("验证码已经发送到您的手机上，请注意查收");
		type(a, R.id.sms_code, StubServer.lastSmsCode(PHONE));
		type(a, R.id.sms_passwd, pwd);
		type(a, R.id.sms_passwd_confirm, pwd);
		a.findViewById(R.id.sms_submit).performClick();
		success(a);
	}

	@Test
	public void forgottenPayPasswordsAreResetBySmsCode() throws Exception {
		// The area pay password is reset first and the card's second. Each is checked against its
		// own server call.
		smsReset(open(PawPasswordSMSActivity.class, click(open(PawPasswordActivity.class, null), R.id.forget_password)), "975310");
		assertTrue(payPasswdIs("975310"));
		smsReset(open(PawPasswordSMS_MianXIQueActivity.class, click(open(PawPassword_MianXiQieActivity.class, null), R.id.forget_password)), "112233");
		assertTrue(cardPasswdIs("112233"));
	}
}
