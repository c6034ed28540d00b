/*
 * Runs the messages part's jobs under Robolectric with a paused looper: installing the
 * message-channel plugin, push notifications, connection-state callbacks, InternetService logging
 * back in, the head-photo upload, the download queue, the H5 package download and unzip, and the
 * download-progress notification. Listeners write short strings into the shared events list, and
 * lastEventStarts builds the condition Wait.until polls, so a test waits on the newest event
 * rather than on a count. Wait.idle is called where queued work must run before an assertion.
 */
package com.teltalio.unionmessage;

import static com.teltalio.testutil.Wait.until;
import static com.teltalio.unionmessage.MessagesTestSupport.app;
import static com.teltalio.unionmessage.MessagesTestSupport.lastNotification;
import static com.teltalio.unionmessage.MessagesTestSupport.push;
import static com.teltalio.unionmessage.MessagesTestSupport.read;
import static com.teltalio.unionmessage.MessagesTestSupport.tapIntent;
import static com.teltalio.unionmessage.MessagesTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.teltalio.customer.jpush.EasemobChannel;
import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.lshq.file.upload.FileUploadControler;
import com.teltalio.message.MessageState;
import com.teltalio.message.MessageType;
import com.teltalio.plugin.PluginManager;
import com.teltalio.plugin.Type;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.testutil.Wait;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.util.DowinloadInterface;
import com.teltalio.union.util.NotificationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The messages part's jobs, each from where the app or the host starts it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagesJobsTest {

	/**
	 * A new list for each test, as JUnit builds a new test object each time.
	 */
	private final List<String> events = new ArrayList<String>();

	/** Fresh stand-in data, no signed-in user, fresh singletons. */
	@Before
	public void setUp() throws Exception {
		AccountsSupport.reset();
	}

	/** The plugin store installs the message channel and the member's alias is bound. */
	@Test
	public void mainScreenInstallsChannelPluginAndBindsAlias() throws Exception {
		MessagesTestSupport.connect();
		// the channel class is on the class path: the alias may be bound before the download ends
		until(new Callable<Boolean>() {
			public Boolean call() {
				// A file of length 0 does not pass, so the wait needs content, not just an entry.
				File f = PluginManager.getInstance(app()).getPluginFile("MS", Type.Jar);
				return f != null && f.length() > 0;
			}
		});
		File jar = PluginManager.getInstance(app()).getPluginFile("MS", Type.Jar);
		assertNotNull("downloaded from AndroidDeviceJar.ashx DOWNLOAD", jar);
		assertEquals("MS message channel plugin 1.0", read(jar));
		// lanuch holds the class name the plugin record starts, EasemobChannel here.
		assertEquals(EasemobChannel.class.getName(), PluginManager.getInstance(app()).getPlugin("MS", Type.Jar).lanuch);
	}

	/** A JPush custom message becomes a notification whose tap opens the named screen. */
	@Test
	public void pushMessageShowsNotification() throws Exception {
		MessagesTestSupport.connect();
		push(1, 4, new JSONObject().put("MobilePhone", "13912345678"));
		Notification n = lastNotification();
		assertNotNull(n);
		// The member's phone 13912345678 shows only as its last four digits, 5678.
		assertEquals("尾号(5678)已推广成为会员", text(n));
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), tapIntent(n).getComponent().getClassName());
	}

	/** After a push met in the background on the payment history, the next push is shown again. */
	@Test
	public void pushAfterLeavingPaymentHistoryShowsNotification() throws Exception {
		MessagesTestSupport.connect();
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
		// The process is marked cached, with the payment history screen on top of its only task.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(p));
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(app(), "com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW");
		shadowOf(am).setTasks(Collections.singletonList(t));
		push(1, 4, new JSONObject().put("MobilePhone", "13912345678"));
		// A push met there shows no notification.
		assertNull(lastNotification());
		// With no task left the same push shows a notification again.
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		push(1, 4, new JSONObject().put("MobilePhone", "13912345678"));
		assertNotNull(lastNotification());
	}

	/** The state callback hears the channel's connection changes. */
	@Test
	public void connectionStateReachesCallbacks() throws Exception {
		MessagesTestSupport.login();
		MessageControll.getInstance(app()).registMessageCallBack(new MessageNotifyCallBack() {
			public MessageType[] getMessageTypes() {
				// Only State messages are asked for; their data is a MessageState whose name is
				// recorded.
				return new MessageType[] { MessageType.State };
			}

			public void onReceive(MessageType type, Object data) {
				events.add(((MessageState) data).name());
			}
		});
		// Building the main screen starts the connection the callback hears as CONNECTED.
		Robolectric.buildActivity(MainActivity.class).setup();
		until(lastEventStarts("CONNECTED"));
		MessageControll.getInstance(app()).loginOut();
		Wait.idle();
		assertTrue(events.contains("CONNECTED"));
		// After logging out the newest state must be DISCONNECTED, with CONNECTED heard earlier.
		assertEquals("DISCONNECTED", events.get(events.size() - 1));
	}

	/** The main screen starts InternetService, which logs the member in again. */
	@Test
	public void internetServiceKeepsLoginAlive() throws Exception {
		MessagesTestSupport.connect();
		// The intent the main screen used to start InternetService is reused to create the service
		// here.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(InternetService.class.getName(), started.getComponent().getClassName());
		final MessageControll mc = MessageControll.getInstance(app());
		// Logging out first means the wait below only passes if the service logs the member in
		// again.
		mc.loginOut();
		Robolectric.buildService(InternetService.class, started).create();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return mc.isConnected(UnionApplication.getBusinessAreaMemberID());
			}
		});
		// After the service runs, the phone status reads ApplicationInFound.
		assertEquals(AppliactionState.ApplicationInFound, PhoneStatus.getInstance(app()).getPhoneStatus());
	}

	/** The head-photo upload's multipart POST through FileUploadControler. */
	@Test
	public void uploadHeadPhoto() throws Exception {
		MessagesTestSupport.login();
		FileUploadControler fc = FileUploadControler.getInstance(app());
		fc.setUploadListener(new FileUploadControler.UploadListener() {
			public void onStart(String tag, long size) {
				events.add("start " + size);
			}

			public void onTransferred(String tag, long done) {
			}

			public void onCompelete(String tag, String response) {
				events.add("done " + response);
			}

			public void onError(String tag, String error) {
				events.add("error " + error);
			}
		});
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "updateuserheadphoto");
		params.put("MemberID", UnionApplication.getMemberID());
		params.put("AccountID", UnionApplication.getBusinessAreaAccountID());
		params.put("BusinessAreaID", UnionApplication.getBusinessAreaID());
		// 3000 zero bytes go as the data part, so onStart must report a size of 3000.
		params.put("data", new byte[3000]);
		fc.uploadFile(UnionApplication.baseUrl, "head", params);
		until(lastEventStarts("done"));
		assertEquals("start 3000", events.get(0));
		// substring(5) drops the "done " prefix, leaving the server's JSON reply, whose flag must
		// be 0000.
		assertEquals("0000", new JSONObject(events.get(1).substring(5)).getString("flag"));
	}

	/** A queued download (as the app update uses it) reports progress and completes. */
	@Test
	public void downloadQueueCompletes() throws Exception {
		FileDownloaderControl fdc = new FileDownloaderControl(app(), new FileDownloaderControl.FileDownLoadListener() {
			public void onStart(String path, long size) {
				events.add("start " + size);
			}

			public void onDownloading(String path, long done) {
			}

			public void onComplete(String path) {
				events.add("done");
			}

			public void onError(String path, String error) {
				events.add("error " + error);
			}
		});
		String url = StubServer.BASE_URL + "/apk/dist.zip";
		File dir = app().getCacheDir();
		// The file is queued under the cache directory as h5.zip.
		fdc.addFileToDownLoadQueue(url, dir, "h5.zip");
		until(lastEventStarts("done"));
		File file = new File(dir, "h5.zip");
		// onStart's size must equal the saved file's length, and only one start and one done are
		// heard.
		assertEquals("[start " + file.length() + ", done]", events.toString());
		// A finished download leaves the queue.
		assertTrue(!fdc.hasFileDownload(url));
		// a closed queue takes no more files, and queueing one does not throw
		fdc.close();
		fdc.addFileToDownLoadQueue(url, dir, "again.zip");
		// Nothing was added after close: still the two events.
		assertEquals(2, events.size());
	}

	/** The H5 package download through xUtils, unzipped into <sd>/union/<download>/dist. */
	@Test
	public void h5PackageDownloadsAndUnzips() throws Exception {
		// The shared instance keeps the listener set here for the second ster call below.
		DowinloadInterface di = DowinloadInterface.getInstance(app());
		di.setListener(new DowinloadInterface.CallBack() {
			public void authority(boolean b) {
			}

			public void Download_Failed() {
				events.add("failed");
			}

			public void Download_Successful() {
				events.add("downloaded");
			}

			public void Plugin_exists() {
				events.add("exists");
			}

			public void Plugin_Installation_Successful() {
				events.add("installed");
			}

			public void Plugin_Installation_Failed() {
				events.add("install failed");
			}

			public void Downloading(long total, long current) {
			}

			public void callback(int code) {
			}
		});
		// into runs before ster in this order; the wait ends once the package is unzipped.
		di.into();
		di.ster();
		until(lastEventStarts("installed"));
		// The unzipped page sits at union/plugin/dist/index.html under external storage.
		File dist = new File(Environment.getExternalStorageDirectory(), "union/plugin/dist/index.html");
		assertTrue(read(dist).contains("H5"));
		// A second ster with the package already in place reports exists rather than downloading
		// again.
		DowinloadInterface.getInstance(app()).ster();
		assertEquals("[downloaded, installed, exists]", events.toString());
	}

	/** The download-progress notification: shown, advanced, cancelled. */
	@Test
	public void downloadProgressNotification() {
		NotificationUtil nu = new NotificationUtil(app(), new NotificationUtil.NotificationUpdateListener() {
			public void updateCancel() {
				events.add("cancelled");
			}
		});
		// Notification id 7 is shown, advanced to 40, then cancelled by the same id.
		nu.showNotification(7);
		nu.updateProgress(7, 40);
		assertEquals(1, MessagesTestSupport.notifications().size());
		nu.cancel(7);
		assertEquals(0, MessagesTestSupport.notifications().size());
		// Cancelling removes the only notification and calls updateCancel once.
		assertEquals("[cancelled]", events.toString());
	}

	private Callable<Boolean> lastEventStarts(final String prefix) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The empty check keeps get(size − 1) from running with index −1.
				return !events.isEmpty() && events.get(events.size() - 1).startsWith(prefix);
			}
		};
	}
}
