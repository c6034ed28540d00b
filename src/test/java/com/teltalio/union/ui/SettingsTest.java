package com.teltalio.union.ui;

import static com.teltalio.union.login.AccountsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.MyViewpageActivity;
import com.teltalio.union.SexDialog;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.login.LoginSelectBusinessArea;
import com.teltalio.union.permission.topview.NoticeMF;
import com.teltalio.union.permission.topview.TopView;
import com.teltalio.union.permission.type.HomeTopShowType;
import com.teltalio.union.permission.type.HomeTopShowType.HomeTopType;
import com.teltalio.union.util.LanuchAdvertAsyncManager;
import com.teltalio.union.util.SPHelper;
import com.teltalio.union.util.Update;
import com.teltalio.union.util.Updatecontroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Settings, the app update, the home banners and the small screens of the accounts part. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		if (Update.UpdateVerion.get() != null) {
			Update.UpdateVerion.get().clean();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void settingsSignInAutoLoginAboutAndLogout() throws Exception {
		signedIn();
		SystemSettingActivity a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertEquals(" 当前已是最新版本:4.4.4.1", ((TextView) a.findViewById(R.id.systemsetting_version)).getText().toString());
		a.findViewById(R.id.systemsetting_signin).performClick();
		toast("签到成功!");
		a.findViewById(R.id.systemsetting_clearcache).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("缓存已清除");
		a.findViewById(R.id.boy_id).performClick();
		assertTrue(new SPHelper(a, "is").getBoolean("isAutoLogin"));
		a.findViewById(R.id.systemsetting_about).performClick();
		Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("版本号: 4.4.4.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		a.findViewById(R.id.zhanghuanquan).performClick();
		Activity safety = Robolectric.buildActivity(SystemSetting_AnQuanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		safety.findViewById(R.id.shezhi).performClick();
		Activity pay = Robolectric.buildActivity(SystemSetting_PayActivity.class, shadowOf(safety).getNextStartedActivity()).setup().get();
		pay.findViewById(R.id.payseh).performClick();
		Robolectric.buildActivity(SystemSetting_Pay_InfoActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
		a.findViewById(R.id.shortcut).performClick();
		Robolectric.buildActivity(SystemSetting_ShortcutActivity.class, shadowOf(a).getNextStartedActivity()).setup();

		a.findViewById(R.id.systemsetting_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.idle();
		assertFalse(UnionApplication.isLogin());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchAccountListsTheAreas() throws Exception {
		loggedIn("");
		SystemSettingActivity a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		a.findViewById(R.id.switchAccount).performClick();
		Intent next = nextStarted(a);
		assertEquals(LoginSelectBusinessArea.class.getName(), next.getComponent().getClassName());
		assertEquals("SystemSettingActivity", next.getStringExtra("inType"));
	}

	private Activity host() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UnionApplication.mainActivity = a;
		return a;
	}

	/** The install prompt after the download; its "立即更新" opens the package installer. */
	private void installPromptInstalls(Activity a) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && byText(d.getWindow().getDecorView(), "立即更新") != null;
			}
		});
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新").performClick();
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void newerVersionAsksDownloadsAndOffersInstall() {
		StubServer.hook("version", "version", "9.9", "force", "0");
		Activity a = host();
		new Updatecontroller(a).CheckNewVersionIsToday();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		installPromptInstalls(a);
		assertTrue(Update.UpdateVerion.get().getVersionFile().exists());
	}

	@Test
	public void onWifiTheDownloadEndsInTheInstallPrompt() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		StubServer.hook("version", "version", "9.9", "force", "0");
		Activity a = host();
		new Updatecontroller(a).CheckNewVersionIsToday();
		installPromptInstalls(a);
	}

	@Test
	public void forcedUpdateCancelExits() {
		StubServer.hook("version", "version", "9.9", "force", "1");
		final Activity a = host();
		new Updatecontroller(a).CheckNewVersionIsToday();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void homeBannersLeadWhereTheirCodeLeads() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.application.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(nm).setNotificationsEnabled(false);
		Activity a = host();
		List<Map<HomeTopType, String>> banners = HomeTopShowType.getTopShowTypes(a);
		assertEquals(HomeTopType.Notyfication, banners.get(banners.size() - 1).keySet().iterator().next());
		assertEquals(HomeTopType.Permission, banners.get(0).keySet().iterator().next());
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
		RelativeLayout item = new NoticeMF(a, listener).generateMarqueeItemView(banners.get(banners.size() - 1));
		item.findViewById(R.id.topHint).performClick();
		item.findViewById(R.id.cancel).performClick();
		assertEquals(Arrays.asList(HomeTopType.Permission, HomeTopType.Notyfication, banners.get(banners.size() - 1)), went);
		// a denied permission: the dialog's confirm opens the app's settings
		Password_SuccessfulActivity p = Robolectric.buildActivity(Password_SuccessfulActivity.class).setup().get();
		p.onCheckResult(0, android.Manifest.permission.CAMERA);
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(p).getNextStartedActivity().getAction());
	}

	@Test
	public void smallScreens() throws Exception {
		SexDialog sex = Robolectric.buildActivity(SexDialog.class, new Intent().putExtra("sex", "男")).setup().get();
		sex.findViewById(R.id.female).performClick();
		assertEquals("女", shadowOf(sex).getResultIntent().getStringExtra("sex"));
		Robolectric.buildActivity(AdvertNotSettingActivity.class).setup();
		Robolectric.buildActivity(HelpActivity.class).setup();

		ArrayList<String> images = new ArrayList<String>(Arrays.asList("a.png", "b.png", "c.png"));
		MyViewpageActivity v = Robolectric.buildActivity(MyViewpageActivity.class,
				new Intent().putExtra("images", images).putExtra("index", 1)).setup().get();
		assertEquals("2/3", ((TextView) v.findViewById(R.id.index_tv)).getText().toString());
		((ViewPager) v.findViewById(R.id.viewPager)).setCurrentItem(2);
		assertEquals("3/3", ((TextView) v.findViewById(R.id.index_tv)).getText().toString());

		signedIn();
		final LanuchAdvertAsyncManager ads = LanuchAdvertAsyncManager.getInstance(RuntimeEnvironment.application);
		ads.startAsync();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getLocalCacheForFile().length == 2;
			}
		});
		AdvertActivity ad = Robolectric.buildActivity(AdvertActivity.class).setup().get();
		assertEquals(2, ((ViewPager) ad.findViewById(R.id.views)).getAdapter().getCount());
	}
}
