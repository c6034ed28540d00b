package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.*;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.*;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.*;
import com.teltalio.union.permission.topview.*;
import com.teltalio.union.permission.type.HomeTopShowType;
import com.teltalio.union.permission.type.HomeTopShowType.HomeTopType;
import com.teltalio.union.util.*;

import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Settings, the app update, the home banners and the small screens of the accounts part. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// The update holder outlives a test; a file or state left in it would change the next
		// update check. It is null until a check has run.
		reset();
		if (Update.UpdateVerion.get() != null) {
			Update.UpdateVerion.get().clean();
		}
		// External storage must be mounted for the update file to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void settingsSignInCacheAutoLoginAboutAndLogout() throws Exception {
		signedIn();
		// as the start saves it
		UnionApplication.onSaveSystemConfig(post("/JoinCustomer.ashx", "action", "GetSystemConfig").getJSONObject("data"));
		UnionApplication.mainActivity = open(Activity.class, null);
		SystemSettingActivity a = open(SystemSettingActivity.class, null);
		assertEquals(" 当前已是最新版本:4.4.4.1", text(a, R.id.systemsetting_version));
		click(a, R.id.systemsetting_signin);
		toast("签到成功!");
		click(a, R.id.systemsetting_clearcache);
		// Clearing the cache asks first; only the positive button clears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("缓存已清除");
		click(a, R.id.boy_id);
		// The switch stores auto login under "isAutoLogin" in the "is" preferences.
		assertTrue(new SPHelper(a, "is").getBoolean("isAutoLogin"));
		AboutActivity about = open(AboutActivity.class, click(a, R.id.systemsetting_about));
		assertEquals("示范商圈联盟", text(about, R.id.about_name));
		assertEquals("示范商圈联盟会员客户端（测试用后台）", text(about, R.id.about_text));
		assertEquals("版本号: 4.4.4.1", text(about, R.id.about_version));
		Activity safety = open(SystemSetting_AnQuanActivity.class, click(a, R.id.zhanghuanquan));
		Activity pay = open(SystemSetting_PayActivity.class, click(safety, R.id.shezhi));
		open(SystemSetting_Pay_InfoActivity.class, click(pay, R.id.payseh));
		open(SystemSetting_ShortcutActivity.class, click(a, R.id.shortcut));
		click(a, R.id.systemsetting_exit);
		// Exit only asks; the account stays logged in until the positive button.
		assertTrue(UnionApplication.isLogin());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Logout finishes after the click returns; idle lets it complete before the check.
		Wait.idle();
		assertFalse(UnionApplication.isLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchAreaOpensMainInTheNewArea() throws Exception {
		loggedIn("1");
		// Opening area 2 for the member gives it a second area, which makes the switch button
		// visible.
		post("/JoinCustomer.ashx", "action", "openBusinessArea", "MemberID", "M1", "BusinessAreaID", "2");
		SystemSettingActivity a = open(SystemSettingActivity.class, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.switchAccount).getVisibility());
		a.findViewById(R.id.switchAccount).performClick();
		Intent areas = nextStarted(a);
		assertEquals("SystemSettingActivity", areas.getStringExtra("inType"));
		LoginSelectBusinessArea pick = open(LoginSelectBusinessArea.class, areas);
		((ListView) pick.findViewById(R.id.list_businessArea)).performItemClick(null, 1, 1);
		assertEquals(MainActivity.class.getName(), nextStarted(pick).getComponent().getClassName());
		assertEquals("2", UnionApplication.getBusinessAreaID());
		// The area ID changes at once, but the current user's area info is updated later.
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(UnionApplication.getCurrentUser().getBAInfo().getBusinessAreaID());
			}
		});
	}

	/** Runs the update check from a main screen with the server offering version 9.9. */
	private Activity check(String force) {
		// force "1" makes the update mandatory; "0" lets it be declined.
		StubServer.hook("version", "version", "9.9", "force", force);
		Activity a = open(Activity.class, null);
		UnionApplication.mainActivity = a;
		new Updatecontroller(a).CheckNewVersionIsToday();
		return a;
	}

	/** The install prompt after the download: its "立即更新" opens the package installer. */
	private void installPromptInstalls(Activity a) {
		clickInDialog(0, "立即更新");
		assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
		assertTrue(Update.UpdateVerion.get().getVersionFile().exists());
	}

	@Test
	public void newerVersionAsksDownloadsAndOffersInstall() {
		Activity a = check("0");
		clickInDialog(R.id.submit, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof com.teltalio.union.view.UpdateProgressDialog);
		assertEquals("[]", Wait.names(progress.getWindow().getDecorView()).toString());
		installPromptInstalls(a);
	}

	@Test
	public void onWifiTheDownloadEndsInTheInstallPrompt() {
		// On Wi-Fi the download starts without the question, so the install prompt follows
		// directly.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		installPromptInstalls(check("0"));
	}

	@Test
	public void forcedUpdateCancelExits() {
		Activity a = check("1");
		clickInDialog(R.id.cancel, null);
		// Cancelling a forced update closes the main screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void homeBannersLeadWhereTheirCodeLeads() {
		// With notifications off, the last banner is the one asking to turn them on.
		shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.setNotificationsEnabled(false);
		Activity a = open(Activity.class, null);
		List<Map<HomeTopType, String>> banners = HomeTopShowType.getTopShowTypes(a);
		Map<HomeTopType, String> last = banners.get(banners.size() - 1);
		assertEquals("[Notyfication]", last.keySet().toString());
		final List<Object> went = new ArrayList<Object>();
		NoticeMF.TopViewCancelListener listener = new NoticeMF.TopViewCancelListener() {
			public void topCancel(Map<HomeTopType, String> type) {
				went.add(type);
			}

			public void notifyDataTopView() {
			}

			public void goPermissionManager(HomeTopType type) {
				went.add(type);
			}
		};
		FrameLayout box = new FrameLayout(a);
		new TopView(a, listener).drawTopTextView(banners, 1, box, new RelativeLayout.LayoutParams(-1, -2));
		TextView hint = (TextView) box.findViewById(R.id.topHint);
		assertEquals("前往授权管理中开启定位权限", hint.getText().toString());
		hint.performClick();
		RelativeLayout item = new NoticeMF(a, listener).generateMarqueeItemView(last);
		item.findViewById(R.id.topHint).performClick();
		item.findViewById(R.id.cancel).performClick();
		// The banner hint reports Permission, the marquee hint Notyfication, and its cancel the
		// whole banner map.
		assertEquals(Arrays.asList(HomeTopType.Permission, HomeTopType.Notyfication, last), went);
		// a denied permission: the dialog's confirm opens the app's settings
		Password_SuccessfulActivity p = open(Password_SuccessfulActivity.class, null);
		// Result 0 for the camera is handled as a denial and raises the permission dialog.
		p.onCheckResult(0, android.Manifest.permission.CAMERA);
		clickInDialog(R.id.submit, null);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(p).getNextStartedActivity().getAction());
	}

	@Test
	public void smallScreens() throws Exception {
		SexDialog sex = open(SexDialog.class, new Intent().putExtra("sex", "男"));
		sex.findViewById(R.id.female).performClick();
		assertEquals("女", shadowOf(sex).getResultIntent().getStringExtra("sex"));
		open(AdvertNotSettingActivity.class, null);
		open(HelpActivity.class, null);
		MyViewpageActivity v = open(MyViewpageActivity.class, new Intent().putExtra("index", 1)
				.putExtra("images", new ArrayList<String>(Arrays.asList("a.png", "b.png", "c.png"))));
		// index is zero-based while the counter shows positions from 1: index 1 of 3 images reads
		// "2/3".
		assertEquals("2/3", text(v, R.id.index_tv));
		((ViewPager) v.findViewById(R.id.viewPager)).setCurrentItem(2);
		assertEquals("3/3", text(v, R.id.index_tv));

		// Launch adverts load only for a signed-in account; the wait lasts until both images are
		// cached.
		signedIn();
		final LanuchAdvertAsyncManager ads = LanuchAdvertAsyncManager.getInstance(RuntimeEnvironment.getApplication());
		ads.startAsync();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getLocalCacheForFile().length == 2;
			}
		});
		assertEquals(2, ((ViewPager) open(AdvertActivity.class, null).findViewById(R.id.views)).getAdapter().getCount());
	}
}
