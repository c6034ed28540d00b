package com.teltalio.union.address;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.testutil.Wait;
import com.teltalio.union.login.AccountsSupport;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** What the orders part's tests share: a signed-in member on fresh seed data, screens, waits. */
public final class OrdersTestSupport {

	private OrdersTestSupport() {
	}

	/** Fresh stand-in data and the seeded member (M1, account A1) signed in, with the signin key saved. */
	public static void signedIn() throws Exception {
		// Reset first: signedIn posts to the stub server, which must be running and reseeded, and
		// no earlier session may remain.
		AccountsSupport.reset();
		AccountsSupport.signedIn();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Lets the screen's first requests and posted work finish, so callers read a loaded
		// screen.
		Wait.idle();
		return activity;
	}

	/** Waits until the screen shows the text. */
	public static void waitForText(final Activity activity, final String text) {
		try {
			Wait.until(new Callable<Boolean>() {
				public Boolean call() {
					return Wait.texts(activity).contains(text);
				}
			});
		} catch (AssertionError e) {
			// Rethrown with the texts on screen, so a timeout shows what was there instead.
			throw new AssertionError("no '" + text + "' in " + Wait.texts(activity));
		}
	}

	/** Waits until the activity started another one and returns its intent. */
	public static Intent next(Activity activity) {
		return AccountsSupport.nextStarted(activity);
	}

	/** Clicks the first visible view under the activity with exactly this text. */
	public static void click(Activity activity, String text) {
		View v = shown(activity.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view '" + text + "' in " + Wait.texts(activity));
		}
		v.performClick();
		Wait.idle();
	}

	/** The first shown view under root whose text is the given one. */
	public static View shown(View root, String text) {
		// A hidden view hides its whole subtree, so a hidden view with the same text is never
		// returned.
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	public static String started(Intent intent) {
		// Only for explicit intents; an implicit one has no component, and this throws
		// NullPointerException.
		return intent.getComponent().getClassName();
	}

	/** Drops intents left in the activity's queue. */
	public static void clearStarted(Activity activity) {
		// Each call removes one intent, so the loop ends on an empty queue and next() then sees
		// only later starts.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// drop
		}
	}
}
