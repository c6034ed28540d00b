/*
 * Exercises the message side under Robolectric. Pushed messages are checked for which activity
 * their notification's tap intent opens and what text it shows. Message models and transfer
 * messages are round-tripped through JSON and Java serialization. A file download on a worker
 * thread is driven through pause, restart and cancel. The plugin check is run against the app's
 * files directory and database. Every test starts from AccountsSupport.reset() in setUp, and the
 * push tests call MessagesTestSupport.connect() before pushing.
 */
package com.teltalio.messageserver;

import static com.teltalio.unionmessage.MessagesTestSupport.app;
import static com.teltalio.unionmessage.MessagesTestSupport.notifications;
import static com.teltalio.unionmessage.MessagesTestSupport.push;
import static com.teltalio.unionmessage.MessagesTestSupport.tapIntent;
import static com.teltalio.unionmessage.MessagesTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import com.teltalio.lshq.file.download.DownloadProgressListener;
import com.teltalio.lshq.file.download.FileDownloader;
import com.teltalio.lshq.file.download.FileService;
import com.teltalio.message.MessageModel;
import com.teltalio.message.MessageType;
import com.teltalio.plugin.DBOpenHelper;
import com.teltalio.plugin.Plugin;
import com.teltalio.plugin.PluginTask;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.enity.TransferMeessage;
import com.teltalio.union.login.AccountsSupport;
import com.teltalio.union.util.SPHelper;
import com.teltalio.unionmessage.MessagesTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The rules the messages part's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageRulesTest {

	/** Fresh stand-in data, no signed-in user, fresh singletons. */
	@Before
	public void setUp() throws Exception {
		AccountsSupport.reset();
	}

	/**
	 * Set by target to the one notification the latest push added, so a test can read its text or
	 * tap intent after checking the screen name; null until target first runs.
	 */
	private Notification shown;

	/** Pushes a message; the screen its new notification opens. */
	private String target(int objType, JSONObject obj) throws Exception {
		// The notifications from before the push are copied, so removeAll leaves only those this
		// push added. The assertion needs exactly one, so a push that posts nothing, or only
		// replaces an earlier notification, fails here.
		List<Notification> before = new ArrayList<Notification>(notifications());
		push(1, objType, obj);
		List<Notification> added = new ArrayList<Notification>(notifications());
		added.removeAll(before);
		assertEquals("each message gets its own notification", 1, added.size());
		shown = added.get(0);
		// The class name of the tap intent's component is returned, so callers compare it with
		// fully qualified activity names.
		return tapIntent(shown).getComponent().getClassName();
	}

	/**
	 * Builds the {"content": text} body used by the type-0 pushes below, where the words in
	 * content pick the screen.
	 */
	private static JSONObject content(String text) throws Exception {
		return new JSONObject().put("content", text);
	}

	@Test
	public void routesByTypeAndKeyword() throws Exception {
		MessagesTestSupport.connect();
		JSONObject member = new JSONObject().put("MobilePhone", "13912345678");
		// The notification text checked next is built from these fields: 13912345678 gives the
		// tail 5678, Order.Money gives 100 and Flow.Money gives 5.
		JSONObject profit = new JSONObject().put("Member", member).put("Order", new JSONObject().put("Money", "100"))
				.put("Flow", new JSONObject().put("Money", "5"));
		assertEquals("com.teltalio.union.ui.Promotin_ClassificationActivity", target(3, profit));
		assertEquals("尾号(5678),消费100元,您获得5元分润", text(shown));
		assertEquals("com.teltalio.union.ui.OrderLogActivity", target(5, new JSONObject().put("Member", member)));
		// All four pushes below have type 0, so only the keyword in content tells them apart; each
		// keyword leads to a different activity.
		assertEquals("com.teltalio.union.ui.My_PromtionActivity", target(0, content("有人为你点赞")));
		assertEquals("com.teltalio.union.ui.Borrowing_Results_PageActivity", target(0, content("你获得分润")));
		assertEquals("com.teltalio.union.ui.Pending_AuditActivity", target(0, content("审核成功")));
		// Reads the intent of the last shown notification: tag is "5" and pay carries the content
		// text unchanged.
		Intent tap = tapIntent(shown);
		assertEquals("5", tap.getStringExtra("tag"));
		assertEquals("审核成功", tap.getStringExtra("pay"));
		assertEquals("com.teltalio.union.ui.MianxiqiaActivity", target(0, content("账单已出")));
	}

	@Test
	public void aWrittenMessageReadsBackAsItsType() throws Exception {
		// Each type is written with create and toJsonString, then parsed back with the JSONObject
		// constructor. The messageType read back must equal the one written, so the writer and
		// reader must agree on how the type is stored.
		for (MessageType type : new MessageType[] {MessageType.Transfer, MessageType.Promotion, MessageType.ShareProfit}) {
			MessageModel written = MessageModel.create(type, new JSONObject().put("Member", new JSONObject()));
			assertEquals(type, new MessageModel(new JSONObject(written.toJsonString())).messageType);
		}
	}

	@Test
	public void aTransferMessagePassesAsSerializable() throws Exception {
		JSONObject member = new JSONObject().put("MobilePhone", "13912345678");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A TransferMeessage is written with Java serialization and read back from the same bytes;
		// the member phone and order id must survive the trip.
		new ObjectOutputStream(bytes).writeObject(new TransferMeessage(new JSONObject().put("Member", member).put("Order", new JSONObject().put("OID", "O1"))));
		Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("13912345678", ((TransferMeessage) read).getMemberInfo().getMobilePhone());
		assertEquals("O1", ((TransferMeessage) read).getOrder().getOrderID());
	}

	@Test
	public void autoLoginOffDropsMessages() throws Exception {
		MessagesTestSupport.connect();
		// Stores isAutoLogin=false in the preferences named "is"; with that flag off, the type-4
		// push must post no notification.
		new SPHelper(app(), "is").putValues(new SPHelper.ContentValue("isAutoLogin", false));
		push(1, 4, new JSONObject().put("MobilePhone", "13912345678"));
		assertTrue(notifications().isEmpty());
	}

	/** A paused download holds after its first block, goes on after restart, and a cancel ends it. */
	@Test
	public void downloadPauseRestartCancel() throws Exception {
		// Synchronized because the listener runs on the download thread while the test thread
		// reads and clears the list.
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		DownloadProgressListener l = new DownloadProgressListener() {
			public void onStart(String url, long size) {
				events.add("start");
			}

			// Progress sizes are ignored; only start, done and error go into events.
			public void onDownloadSize(String url, int size) {
			}

			public void onCompelete(String url) {
				events.add("done");
			}

			public void onError(String url, String msg) {
				events.add("error");
			}
		};
		String url = StubServer.BASE_URL + "/apk/dist.zip";
		File dir = app().getCacheDir();
		// The file name is null, and the file is saved as dist.zip, the last segment of the URL.
		// Pausing before download starts lets the thread report start and then hold.
		FileDownloader paused = new FileDownloader(new FileService(app()), url, dir, null, null);
		paused.onPause();
		Thread t = run(paused, l);
		// Polls up to 100 times at 50 ms, about five seconds, for the first event. The 300 ms join
		// then shows the thread is still held.
		for (int i = 0; i < 100 && events.isEmpty(); i++) {
			Thread.sleep(50);
		}
		t.join(300);
		assertTrue("held while paused", t.isAlive());
		assertEquals("[start]", events.toString());
		// After restart the thread must finish within five seconds. It reports done, and the saved
		// file has the full 310 bytes served.
		paused.onReStart();
		t.join(5000);
		assertEquals("[start, done]", events.toString());
		assertEquals(310, new File(dir, "dist.zip").length());

		events.clear();
		// An explicit name c.zip keeps this run apart from the dist.zip file left by the first
		// run.
		FileDownloader cancelled = new FileDownloader(new FileService(app()), url, dir, "c.zip", null);
		cancelled.onPause();
		t = run(cancelled, l);
		// cancelled while the pause holds it (a cancel in the middle of the JDK's connect breaks the connection)
		for (int i = 0; i < 100 && events.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// The cancel comes only after start has been seen, so it reaches the download while the
		// pause holds it.
		cancelled.cancel();
		t.join(5000);
		// Whether start is logged before the cancel depends on timing, so it is stripped. The run
		// must end in done alone and leave no c.zip behind.
		assertEquals("[done]", events.toString().replace("start, ", ""));
		assertFalse(new File(dir, "c.zip").exists());
	}

	/**
	 * Runs download on its own thread so the test thread can pause, restart or cancel it. A
	 * checked exception is rethrown unchecked and only ends that thread; the test notices it
	 * through the missing events.
	 */
	private static Thread run(final FileDownloader d, final DownloadProgressListener l) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					d.download(l);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		t.start();
		return t;
	}

	/**
	 * Every call builds the same plugin, key MS and file ms.jar, differing only in version, so
	 * successive checks describe one plugin.
	 */
	private static Plugin plugin(String ver) {
		Plugin p = new Plugin();
		p.key = "MS";
		p.name = "ms.jar";
		p.type = 1;
		p.path = "ms.jar";
		p.version = ver;
		p.lanuch = "x";
		return p;
	}

	/** A plugin is fetched when it is new, its file is missing or the server has a newer version. */
	@Test
	public void pluginVersionCheck() throws Exception {
		File dir = app().getFilesDir();
		DBOpenHelper db = DBOpenHelper.getInstance(app());
		// First check: the plugin is not yet in the database, so it must be fetched.
		assertEquals(1, PluginTask.getNeedDlownloadPlugins(dir, db, Arrays.asList(plugin("1.0"))).size());
		// Same version again, still fetched, because ms.jar does not yet exist in the files
		// directory.
		assertEquals("file missing", 1, PluginTask.getNeedDlownloadPlugins(dir, db, Arrays.asList(plugin("1.0"))).size());
		assertTrue(new File(dir, "ms.jar").createNewFile());
		// With the file present and the version unchanged, nothing is fetched.
		assertEquals(0, PluginTask.getNeedDlownloadPlugins(dir, db, Arrays.asList(plugin("1.0"))).size());
		// The newer version 1.1 is fetched even though the file exists.
		assertEquals(1, PluginTask.getNeedDlownloadPlugins(dir, db, Arrays.asList(plugin("1.1"))).size());
		// The check itself stores the server's version in the database: the record now reads 1.1.
		assertEquals("1.1", Plugin.get(db.getDb(false), "MS").version);
	}
}
