package com.teltalio.unionmessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.teltalio.customer.jpush.EasemobChannel;
import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.lshq.file.upload.FileUploadControler;
import com.teltalio.messageserver.MessageManager;
import com.teltalio.plugin.DBOpenHelper;
import com.teltalio.plugin.PluginManager;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.util.DowinloadInterface;
import com.teltalio.util.EncrptUtil;
import com.teltalio.unionmessage.process.ShowViewControll;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

/** Shared steps of the messages part's tests. */
public final class MessagesTestSupport {

	private MessagesTestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The part's singletons keep the first test's Context (and its data folder); each test starts
	 * them afresh.
	 */
	public static void resetSingletons() throws Exception {
		clear(MessageManager.class, "instance");
		clear(MessageControll.class, "instance");
		clear(PluginManager.class, "instance");
		clear(DBOpenHelper.class, "instance");
		clear(FileDownloaderControl.class, "instance");
		clear(FileUploadControler.class, "instance");
		clear(ApplicationStateManager.class, "instance");
		clear(PhoneStatus.class, "instance");
		clear(ShowViewControll.class, "instance");
		// These listeners are static fields and would otherwise still point into the previous
		// test.
		clear(EasemobChannel.class, "listener");
		clear(DowinloadInterface.class, "listener");
		// Resetting both JPush flags makes its initialisation run again in each test.
		clear(JPushInterface.class, "inited");
		clear(JPushInterface.class, "stopped");
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// Primitive boolean fields get false, because Field.set rejects null for a primitive.
		// Other fields get null, so the next getInstance builds a new object.
		f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
	}

	/** Signs the seeded member in to area 1 with the server's login reply, as the login screen saves it. */
	public static String login() throws Exception {
		// The password goes out as its MD5, the same form the login screen sends; the reply's user
		// object is under "data".
		JSONObject json = AccountsSupport.post("/JoinCustomer.ashx", "action", "login", "userAccount", AccountsSupport.PHONE,
				"BusinessAreaID", "1", "Passwd", EncrptUtil.getMd5String(AccountsSupport.PWD)).getJSONObject("data");
		UnionApplication.onSaveCurrentUser(User.onParseResponse(json), json);
		UnionApplication.onSaveIs2SelectBusinessArea(true);
		return UnionApplication.getBusinessAreaMemberID();
	}

	/** Signs in, opens the main screen and waits until it has bound the member's push alias. */
	public static ActivityController<MainActivity> connect() throws Exception {
		return openMain(login());
	}

	/** Opens the main screen and waits until it has bound the member's push alias. */
	public static ActivityController<MainActivity> openMain(final String member) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// An empty member ID never counts as connected.
				return member.length() > 0 && MessageControll.getInstance(app()).isConnected(member);
			}
		});
		return main;
	}

	/** Sends the JPush custom-message broadcast the app's receiver listens for. */
	public static void push(int receiverType, int objType, JSONObject obj) throws Exception {
		// The envelope the receiver unpacks: extras → Content → Msg, carrying Type, ObjType and
		// Obj.
		JSONObject msg = new JSONObject().put("Type", "1").put("Msg", "").put("ObjType", objType).put("Obj", obj);
		JSONObject extras = new JSONObject().put("ReceiverType", receiverType)
				.put("Content", new JSONObject().put("Msg", msg));
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The app's package as category makes the broadcast match the receiver as a real JPush
		// broadcast would.
		intent.addCategory(app().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras.toString());
		app().sendBroadcast(intent);
		// The receiver has run before the caller looks for notifications.
		Wait.idle();
	}

	public static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	public static Notification lastNotification() {
		List<Notification> all = notifications();
		// Returns null rather than throwing when nothing has been posted.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The intent the notification's tap starts. */
	public static Intent tapIntent(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	public static String text(Notification n) {
		// String.valueOf turns a missing text into the string "null".
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	public static String read(File file) throws Exception {
		return new String(readAll(new FileInputStream(file)), "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream; the loop also stops on 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
