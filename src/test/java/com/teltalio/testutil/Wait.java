package com.teltalio.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Waits for the app's background work: idles the paused main looper until a condition holds. */
public final class Wait {

	private Wait() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper, sleeping between rounds, until the condition is true (10 s at most). */
	public static void until(Callable<Boolean> condition) {
		// The 10000 ms budget is wall-clock time; the condition is always checked at least once,
		// and once more after the deadline passes.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in 10 s");
				}
				// Idling runs only main-looper tasks; the real-time sleep gives background threads
				// time to post their results.
				Thread.sleep(50);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Idles for a while so that requests in flight finish. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends settling at once and skips the final idle.
				return;
			}
		}
		// Runs tasks posted during the last sleep.
		idle();
	}

	/** All visible texts of the activity's window, in tree order, joined by " | ". */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** The visible texts and hints that are only their own view's id name (a name shown instead of words). */
	public static List<String> names(View v) {
		List<String> found = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return found;
		}
		// Ids below 0x01000000, such as NO_ID or generated ids, have no resource entry, and
		// getResourceEntryName would throw on them.
		if (v instanceof TextView && v.getId() >= 0x01000000) {
			String name = v.getResources().getResourceEntryName(v.getId());
			TextView t = (TextView) v;
			// && binds tighter than ||, so the hint is compared only when it is not null.
			if (name.contentEquals(t.getText()) || t.getHint() != null && name.contentEquals(t.getHint())) {
				found.add(name);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(names(((ViewGroup) v).getChildAt(i)));
			}
		}
		return found;
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not visible is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				// The separator goes only between texts, never before the first.
				if (sb.length() > 0) {
					sb.append(" | ");
				}
				sb.append(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
