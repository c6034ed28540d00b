package com.teltalio.union.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import com.teltalio.db.DBManager;
import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.weixin.*;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.http.Api;
import com.teltalio.union.util.SharedPreferencesUtil;
import com.teltalio.unionmessage.MessagesTestSupport;
import com.teltalio.util.*;

import java.lang.reflect.Field;
import java.net.*;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Shared steps of the accounts tests: a clean session against a fresh stand-in, direct server calls. */
public final class AccountsSupport {
	public static final String PHONE = "13800000000";
	public static final String PWD = "123456";

	private AccountsSupport() {
	}

	/** Fresh seed data and no session left over from an earlier test of this JVM. */
	public static void reset() throws Exception {
		// Started before the hook and the reseed below, which both talk to it.
		StubServer.start();
		// replies that an earlier test left in flight land now, not in the middle of this one
		StubServer.hook("quiet");
		Wait.idle();
		// Toasts, dialogs and queued intents of an earlier test would satisfy this test's waits.
		ShadowToast.reset();
		ShadowDialog.reset();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Reseeded only after the drain above, so late calls from an earlier test cannot change
		// the fresh data.
		StubServer.reset();
		UnionApplication.logout();
		UnionApplication.onSaveBusinessArea(null);
		// its fields are statics: back to a new process's defaults
		new BusinessAreaSetting(new JSONObject("{ForcePromotion:'0',UnionP2PSetting:'0',SoloCreditPercent:'1'}"));
		FileServer.release();
		// singletons that keep an earlier test's Context (data folder, preferences) or screens (pay callbacks)
		for (Class<?> c : new Class<?>[] {Api.class, SharedPreferencesUtil.class, com.teltalio.pay.config.FileServer.class,
				AlipayManager.class, WeiXinManager.class, WeiXinManagerWXImageObject.class, DBManager.class}) {
			// DBManager keeps its singleton in mInstance, the others in instance; renaming either
			// field makes this throw NoSuchFieldException.
			Field f = c.getDeclaredField(c == DBManager.class ? "mInstance" : "instance");
			f.setAccessible(true);
			// The first null is the receiver, ignored for a static field.
			f.set(null, null);
		}
		MessagesTestSupport.resetSingletons();
	}

	/** POSTs the name/value fields to a path of the stand-in and returns the JSON reply. */
	public static JSONObject post(String path, String... nv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Name/value pairs; a trailing name without a value is dropped. Only values are
		// URL-encoded.
		for (int i = 0; i + 1 < nv.length; i += 2) {
			body.append('&').append(nv[i]).append('=').append(URLEncoder.encode(nv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE_URL + path).openConnection();
		c.setDoOutput(true);
		// substring(1) drops the leading '&'; with no fields the body is empty and this throws
		// StringIndexOutOfBoundsException.
		c.getOutputStream().write(body.substring(1).getBytes("UTF-8"));
		// "\\A" reads the whole reply as one token; an empty reply throws NoSuchElementException.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** True when the stand-in accepts this password for the account. */
	public static boolean canLogin(String account, String pwd) throws Exception {
		return post("/JoinCustomer.ashx", "action", "login", "userAccount", account, "Passwd",
				EncrptUtil.getMd5String(pwd)).optInt("flag") == 1;
	}

	/** The seed member signed in to area 1, with the signin key saved as the app saves it. */
	public static void signedIn() throws Exception {
		loggedIn("1");
		// Needs the area account id that loggedIn saved, so the login must come first.
		UnionApplication.onSaveMemberSignInfo(post("/JoinCustomer.ashx", "action", "signin", "AccountID",
				UnionApplication.getBusinessAreaAccountID()).getJSONObject("data"));
	}

	/** The seed member logged in (in the area, or in none when areaId is ""), without a signin. */
	public static void loggedIn(String areaId) throws Exception {
		JSONObject data = post("/JoinCustomer.ashx", "action", "login", "userAccount", PHONE, "Passwd",
				EncrptUtil.getMd5String(PWD), "BusinessAreaID", areaId).getJSONObject("data");
		// Both the parsed user and the raw reply data are saved.
		UnionApplication.onSaveCurrentUser(User.onParseResponse(data), data);
		// With no area there is no area setting to fetch.
		if (areaId.length() > 0) {
			// as the login screen saves them
			UnionApplication.onSaveBusinessAreaSetting(post("/JoinCustomer.ashx", "action", "GetBusinessAreaSetting",
					"BusinessAreaID", areaId).getJSONObject("data"));
		}
	}

	/** Waits until the activity has started another one and returns its intent. */
	public static Intent nextStarted(final Activity activity) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// Peek waits without removing; the get below removes it, so the next call sees the
				// following intent.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until a toast with this text was shown. */
	public static void toast(final String text) {
		try {
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					// Only the latest toast counts; a matching toast followed by another one is
					// missed.
					return text.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("toast '" + ShadowToast.getTextOfLatestToast() + "', not '" + text + "'");
		}
	}

	/** Creates, starts and resumes the screen the intent names (or cls with no extras). */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks the view and returns the intent of the screen that the click started at once. */
	public static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// No wait: null when the click started nothing synchronously.
		return shadowOf(a).getNextStartedActivity();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits for a shown dialog holding a view with this id (or text), and clicks that view. */
	public static void clickInDialog(final int id, final String text) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// isShowing keeps an earlier, dismissed dialog from matching.
				return d != null && d.isShowing() && find(d.getWindow().getDecorView(), id, text) != null;
			}
		});
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id, text).performClick();
	}

	/** The first view under root whose text is the given one. */
	public static View byText(View root, String text) {
		// Resource ids are never 0 and View.NO_ID is -1, so id 0 matches by text only.
		return find(root, 0, text);
	}

	private static View find(View v, int id, String text) {
		// Visibility is not checked here, unlike OrdersTestSupport.shown; a null text matches by
		// id only.
		if (v.getId() == id || v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
