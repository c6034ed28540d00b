package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.teltalio.union.login.AccountsSupport;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as the README's start command runs it: the manifest's launcher, then each screen
 * the app opens by itself until one waits for the user. Prints each screen's class and texts and
 * saves target/start/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	/**
	 * Each run starts from the same accounts data; nothing carries over from a previous test.
	 */
	@Before
	public void setUp() throws Exception {
		AccountsSupport.reset();
	}

	@Test
	public void launcherReachesLoginWithSystemConfigSaved() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		Activity screen = start(launch);
		// At most five hops, so a screen that keeps opening others cannot loop forever.
		for (int i = 0; i < 5; i++) {
			// the splash waits for its 2 s timer and the config reply
			for (int t = 0; t < 60 && !screen.isFinishing(); t++) {
				// 60 rounds of 100 ms give up to 6 s of main-looper time, well past the splash's 2
				// s timer. The 20 ms real sleep lets background threads, such as the config reply,
				// make progress.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			// Null means this screen opened nothing by itself, so it is the one waiting for the
			// user.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				break;
			}
			screen = start(next);
		}
		save(screen, new File("target/start/last-screen.png"));
		assertEquals(LoginActivity.class, screen.getClass());
		// The system config fetched during start-up must still be saved once the login screen is
		// reached.
		assertNotNull(UnionApplication.getSystemConfig());
	}

	private static Activity start(Intent intent) throws Exception {
		// The intent carries only the component's class name, so the class is loaded by that name.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
		// as on a device, an activity that finishes in onCreate is not started or resumed
		if (!c.get().isFinishing()) {
			c.start().postCreate(null).resume().visible();
		}
		Activity a = c.get();
		Wait.settle(300);
		System.out.println("SCREEN " + cls.getName() + (a.isFinishing() ? " (finished itself)" : ""));
		System.out.println("  TEXTS " + Wait.texts(a));
		return a;
	}

	private static void save(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		// An exact 1080×1920 measure and layout give the view the bitmap's size; without them the
		// decor view may have no size to draw into.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target/start on the first run.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("PNG " + file.getAbsolutePath());
	}
}
