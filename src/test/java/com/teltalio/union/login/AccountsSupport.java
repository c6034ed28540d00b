package com.teltalio.union.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.model.BusinessAreaSetting;
import com.teltalio.stub.server.StubServer;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.http.Api;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.FileServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Shared steps of the accounts tests: a clean session against a fresh stand-in, direct server calls. */
public final class AccountsSupport {
	public static final String PHONE = "13800000000";
	public static final String PWD = "123456";

	private AccountsSupport() {
	}

	/** Fresh seed data and no session left over from an earlier test of this JVM. */
	public static void reset() throws Exception {
		if (!"ok".equals(StubServer.hook("ping"))) {
			// another test JVM served the port and has gone: serve it here
			StubServer.start().stop();
		}
		StubServer.start();
		StubServer.reset();
		UnionApplication.logout();
		UnionApplication.onSaveBusinessArea(null);
		new BusinessAreaSetting().setForcePromotion("0");
		FileServer.release();
		Field f = Api.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** POSTs the fields to the stand-in's JoinCustomer.ashx (or a card path) and returns the reply. */
	public static JSONObject post(String path, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE_URL + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return new JSONObject(new String(buf.toByteArray(), "UTF-8"));
	}

	/** True when the stand-in accepts this password for the account. */
	public static boolean canLogin(String account, String pwd) throws Exception {
		return post("/JoinCustomer.ashx", "action", "login", "userAccount", account, "Passwd",
				EncrptUtil.getMd5String(pwd)).optInt("flag") == 1;
	}

	/** The seed member signed in to area 1, with the signin key saved as the app saves it. */
	public static void signedIn() throws Exception {
		loggedIn("1");
		JSONObject key = post("/JoinCustomer.ashx", "action", "signin", "AccountID",
				UnionApplication.getBusinessAreaAccountID()).getJSONObject("data");
		UnionApplication.onSaveMemberSignInfo(key);
	}

	/** The seed member logged in (in the area, or in none when areaId is ""), without a signin. */
	public static void loggedIn(String areaId) throws Exception {
		JSONObject data = post("/JoinCustomer.ashx", "action", "login", "userAccount", PHONE, "Passwd",
				EncrptUtil.getMd5String(PWD), "BusinessAreaID", areaId).getJSONObject("data");
		UnionApplication.onSaveCurrentUser(User.onParseResponse(data), data);
	}

	/** Waits until the activity has started another one and returns its intent. */
	public static Intent nextStarted(final Activity activity) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until a toast with this text was shown. */
	public static void toast(final String text) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The first visible view under root whose text is the given one. */
	public static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
