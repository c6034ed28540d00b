package com.teltalio.union.login;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.*;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BusinessAreaAccount;
import com.teltalio.union.gszf.R;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.unionmessage.MessagesTestSupport;
import com.teltalio.util.FileServer;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Password and SMS-code login, and picking or opening a business area. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	@Before
	public void setUp() throws Exception {
		// Fresh seed data and no session before every test.
		reset();
	}

	private LoginActivity login(String account, String pwd) {
		// A null intent opens the screen with no extras.
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.login_userAccount, account);
		type(a, R.id.login_passwd, pwd);
		// No wait here; callers wait through nextStarted, toast or the field errors.
		a.findViewById(R.id.login_login).performClick();
		return a;
	}

	@Test
	public void firstLoginSavesUserAndOffersTheAreas() {
		LoginActivity a = login(PHONE, PWD);
		Intent next = nextStarted(a);
		// With no saved area, the first login leads to picking one.
		assertEquals(LoginSelectBusinessArea.class.getName(), next.getComponent().getClassName());
		assertTrue(UnionApplication.isLogin());
		assertEquals("M1", UnionApplication.getMemberID());
		// The seed member has two area accounts.
		assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("businessAreaAccounts")).size());
	}

	/** The area a member picked before signing out. */
	private void savedArea() throws Exception {
		// With a saved, open area and the pick flag set, login goes straight to main.
		UnionApplication.onSaveBusinessArea(new BusinessAreaAccount(new JSONObject("{BusinessAreaID:'1',AccountID:'A1',isOpen:'1'}")));
		UnionApplication.onSaveIs2SelectBusinessArea(true);
	}

	@Test
	public void loginInSavedAreaSignsInAndOpensMain() throws Exception {
		savedArea();
		LoginActivity a = login(PHONE, PWD);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The sign info for A1 is saved after main opens, so it is awaited.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return FileServer.getInstance(RuntimeEnvironment.getApplication()).getMemberSignInfos("A1") != null;
			}
		});
		assertEquals("1", UnionApplication.getCurrentUser().getBAInfo().getBusinessAreaID());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEmptyFieldSendsNothing() {
		LoginActivity a = login(PHONE, "654321");
		toast("用户名或密码错误");
		assertFalse(UnionApplication.isLogin());
		// An empty field sets an error on that field and sends no login.
		a = login("", PWD);
		assertEquals("用户名不能为空!", ((EditText) a.findViewById(R.id.login_userAccount)).getError().toString());
		a = login(PHONE, "");
		// Gives a login that was wrongly sent time to start a screen, which the check below would
		// catch.
		Wait.settle(300);
		assertEquals("密码不能为空!", ((EditText) a.findViewById(R.id.login_passwd)).getError().toString());
		// Neither empty-field login may start a screen.
		assertNull(Shadows.shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void smsCodeLoginTakesOnlyTheIssuedCode() throws Exception {
		savedArea();
		final LoginShortMessageActivity a = open(LoginShortMessageActivity.class, null);
		type(a, R.id.login_userAccount, PHONE);
		a.findViewById(R.id.Findpassword).performClick();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The button is disabled once the code request went out; the code can be read
				// after that.
				return !a.findViewById(R.id.Findpassword).isEnabled();
			}
		});
		String code = StubServer.lastSmsCode(PHONE);
		assertEquals(6, code.length());
		// A wrong code that surely differs from the issued one.
		type(a, R.id.login_passwd, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.login_login).performClick();
		toast("验证码错误或已失效");
		type(a, R.id.login_passwd, code);
		a.findViewById(R.id.login_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("1", UnionApplication.getCurrentUser().getBAInfo().getBusinessAreaID());
	}

	@Test
	public void openAreaThenPickItOpensMainInThatArea() throws Exception {
		LoginActivity l = login(PHONE, PWD);
		Intent next = nextStarted(l);
		final LoginSelectBusinessArea a = open(LoginSelectBusinessArea.class, next);
		final ListView list = (ListView) a.findViewById(R.id.list_businessArea);
		// open areas first: area 1 is open, area 2 is not
		TextView row2open = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.isOpenBA);
		assertEquals("新区商圈", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.baName)).getText());
		// refused while it is not open, and picked once it is
		list.performItemClick(null, 1, 1);
		toast("请先开通商圈功能");
		row2open.performClick();
		toast("开通成功");
		// Opening changes the listed item in place, so the same row can now be picked.
		assertTrue(((BusinessAreaAccount) list.getAdapter().getItem(1)).isOpenBussinessArea());
		list.performItemClick(null, 1, 1);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("2", UnionApplication.getBusinessAreaID());
		// The user's BAInfo and the area setting load after main starts. reset leaves
		// ForcePromotion at 0, so 1 means area 2's setting arrived.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return UnionApplication.getCurrentUser().getBAInfo() != null
						&& "2".equals(UnionApplication.getCurrentUser().getBAInfo().getBusinessAreaID())
						&& "1".equals(UnionApplication.getBusinessAreaSetting().getForcePromotion());
			}
		});
	}

	@Test
	public void areaPickedBeforeARelaunchKeepsThePushAlias() throws Exception {
		LoginSelectBusinessArea a = open(LoginSelectBusinessArea.class, nextStarted(login(PHONE, PWD)));
		((ListView) a.findViewById(R.id.list_businessArea)).performItemClick(null, 0, 0);
		nextStarted(a);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The area member id must be saved before the relaunch reads it.
				return UnionApplication.getBusinessAreaMemberID().equals("M1");
			}
		});
		// a new process
		MessagesTestSupport.resetSingletons();
		((UnionApplication) RuntimeEnvironment.getApplication()).onCreate();
		MessagesTestSupport.openMain("M1");
		MessagesTestSupport.push(1, 4, new JSONObject().put("MobilePhone", "13912345678"));
		// The notification shows the last four digits of 13912345678.
		assertEquals("尾号(5678)已推广成为会员", MessagesTestSupport.text(MessagesTestSupport.lastNotification()));
	}

	@Test
	public void mainKeepsTheTabPickedAfterSigningInFromMy() throws Exception {
		savedArea();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		RadioGroup radio = (RadioGroup) c.get().findViewById(R.id.main_radio);
		radio.check(R.id.main_my);
		// Logged out, the my tab opens login.
		assertEquals(LoginActivity.class.getName(), nextStarted(c.get()).getComponent().getClassName());
		signedIn();
		// After signing in, the resumed main shows home, not my.
		c.pause().resume();
		assertEquals(R.id.main_home, radio.getCheckedRadioButtonId());
		radio.check(R.id.main_shop);
		// A tab picked while signed in stays picked across pause and resume.
		c.pause().resume();
		assertEquals(R.id.main_shop, radio.getCheckedRadioButtonId());
	}
}
