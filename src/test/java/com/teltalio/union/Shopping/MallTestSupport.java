package com.teltalio.union.Shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teltalio.model.mall.Product;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MemberBusinessInfo;
import com.teltalio.union.enity.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the mall tests share: the signed-in member at the stand-in's location, screens, pages. */
public final class MallTestSupport {

	private MallTestSupport() {
	}

	/**
	 * Signs the seeded member in and into area 1 as the login screens do; the location is Qingdao,
	 * as the home tab saves it.
	 */
	static void login() {
		// The member must be saved before getMemberID() is read for the area request below, so
		// these two calls keep this order.
		Response res = new UnionApi(RuntimeEnvironment.getApplication(), UnionApplication.baseUrl).login("13800000000", "123456");
		JSONObject json = (JSONObject) res.data;
		UnionApplication.onSaveCurrentUser(User.onParseResponse(json), json);
		Response area = new UnionApi(RuntimeEnvironment.getApplication(), UnionApplication.baseUrl)
				.getMemberBusinessInfo("1", UnionApplication.getMemberID(), "0");
		// Attaches the area info to the user saved above, so it cannot run before
		// onSaveCurrentUser.
		UnionApplication.getCurrentUser().setBAInfo(MemberBusinessInfo.onParseResponse((JSONObject) area.data));
		UnionApplication.onSaveIs2SelectBusinessArea(true);
		UnionApplication.onSaveLocationAdrress("山东省", "青岛市");
		// The point is set on the address object saved just above, so it must follow
		// onSaveLocationAdrress.
		UnionApplication.onGetLocationAdrress().setGeoPoint(new GeoPoint(36067100, 120382600));
	}

	static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The first visible TextView (or Button) with exactly that text. */
	static View viewWithText(View root, String text) {
		// Depth-first and parent-first, so a matching parent wins over its children. An invisible
		// group is still searched, so a visible child inside a hidden container can match.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = viewWithText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The visible product photo of the product with that name (list cells tag it with the product). */
	static View photoOf(View root, String name) {
		// An invisible view hides its whole subtree here, unlike viewWithText.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root.getTag() instanceof Product && name.equals(((Product) root.getTag()).getpName())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = photoOf(g.getChildAt(i), name);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Waits for the spec and quantity picker that the product screen opens. */
	static ShoppingFramentDown picker(final android.support.v4.app.FragmentActivity activity) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				ShoppingFramentDown d = (ShoppingFramentDown) activity.getSupportFragmentManager().findFragmentByTag("dialog");
				// Waits until ok is set and the fragment is visible, so a picker still being built
				// is not handed back.
				return d != null && d.ok != null && d.isVisible();
			}
		});
		return (ShoppingFramentDown) activity.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/** GETs a page of the stand-in, following redirects; returns {final URL, body}. */
	public static String[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// HttpURLConnection follows same-protocol redirects by default and throws on an error
		// status.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// getURL() is read after the body, so it gives the redirect target. The body is decoded as
		// UTF-8 whatever the header says.
		return new String[] { conn.getURL().toString(), new String(out.toByteArray(), "UTF-8") };
	}

	/** The value of the first href="..." after the marker text in the page, as a full URL. */
	static String link(String pageUrl, String body, String marker) throws Exception {
		// Takes the href nearest at or before the marker. The marker must be in the body.
		int at = body.lastIndexOf("href=\"", body.indexOf(marker));
		// The 6 skips href=" itself, and &amp; is unescaped so query parameters stay apart:
		// pay?a=1&amp;b=2 becomes pay?a=1&b=2.
		String href = body.substring(at + 6, body.indexOf('"', at + 6)).replace("&amp;", "&");
		return new URL(new URL(pageUrl), href).toString();
	}
}
