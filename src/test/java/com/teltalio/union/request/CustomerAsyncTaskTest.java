package com.teltalio.union.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.teltalio.testutil.Wait;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** doInBack runs on a worker thread, onPrepare and onPosExcute on the main thread that made the task. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAsyncTaskTest {
	/**
	 * doInBack adds from the worker thread while the test reads on the main thread, so the list is
	 * synchronized; reads that check two counts still lock it.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile so the main thread sees the thread each callback recorded.
	 */
	private volatile Thread backThread;
	private volatile Thread postThread;

	private CustomerAsyncTask task(Activity activity, final CountDownLatch gate) {
		return new CustomerAsyncTask(activity) {
			public void doInBack() {
				backThread = Thread.currentThread();
				try {
					// The gate holds doInBack so the test can look at the state mid-run; after 5
					// seconds await gives up and the run goes on, so a missed countDown fails an
					// assertion instead of hanging.
					gate.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				events.add("back");
			}

			public void onPosExcute() {
				super.onPosExcute();
				postThread = Thread.currentThread();
				events.add("post");
			}
		};
	}

	private void untilEvents(final int backs, final int posts) {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// One lock for both counts, so they come from the same snapshot.
				synchronized (events) {
					return Collections.frequency(events, "back") == backs && Collections.frequency(events, "post") == posts;
				}
			}
		});
	}

	@Test
	public void backOffTheMainThreadThenPostOnItWithTheDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CountDownLatch gate = new CountDownLatch(1);
		CustomerAsyncTask t = task(activity, gate);
		t.setMessage("正在加载...");
		t.excute();
		// Idling runs the main-thread part, while doInBack is still parked on the gate, so no
		// event may exist yet.
		Wait.idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue("dialog shown before the work ends", dialog.isShowing());
		assertTrue(events.isEmpty());
		gate.countDown();
		untilEvents(1, 1);
		assertEquals("[back, post]", events.toString());
		assertNotSame(Looper.getMainLooper().getThread(), backThread);
		assertSame(Looper.getMainLooper().getThread(), postThread);
		assertFalse("dialog dismissed after the work", dialog.isShowing());
	}

	@Test
	public void aSecondExcuteSupersedesTheFirstRun() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CountDownLatch first = new CountDownLatch(1);
		CustomerAsyncTask t = task(activity, first);
		t.excute();
		// Polls up to 100 × 20 ms = 2 s until the first run is inside doInBack, so the second
		// excute lands while it is still blocked.
		for (int i = 0; i < 100 && backThread == null; i++) {
			Thread.sleep(20);
		}
		t.excute();
		// Both runs wait on the same latch of one, so this single countDown releases them
		// together.
		first.countDown();
		untilEvents(2, 1);
		// Gives a late second post 200 ms to show up, so the count of one below is not just early
		// timing.
		Wait.settle(200);
		// both runs did their work, only the newer one posted
		synchronized (events) {
			assertEquals(1, Collections.frequency(events, "post"));
		}

		// commit() runs the task on the pool and always posts
		events.clear();
		// A latch of zero lets doInBack pass await at once.
		CustomerAsyncTask.commit(task(activity, new CountDownLatch(0)));
		untilEvents(1, 1);
		assertEquals("[back, post]", events.toString());
		assertNotSame(Looper.getMainLooper().getThread(), backThread);
	}
}
