/*
 * Keeps one shared manager that installs, updates and loads plugins for each key. The first init()
 * call reads the bundled "plugininit" JSON on a worker thread, records a PluginInfo row per key
 * and copies the bundled plugin files into the private plugin directory. It then marks itself
 * INITEND, posts a SELF message for the init callback and starts any queued tasks. updatePlugin
 * queues at most one PluginTask per key, and schedule() hands queued tasks to a three-thread pool.
 * Task state changes come back as Handler messages and are passed to the UpdateListeners
 * registered for that key, and end states free the key for a new task.
 */
package com.teltalio.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
	private static final String TAG = "PluginManager";

	private DBOpenHelper db = null;
	private static PluginManager instance;
	private Handler handle = null;
	private File pluginDirFile = null;
	private Context mContext;
	/**
	 * Moves only forward, from IDLE to STARTINIT to INITEND, and nothing here sets it back.
	 */
	private State state = State.IDLE;
	private String url;
	/**
	 * Holds the keys that have a task queued or running, so a second request for the same key
	 * makes no new task until the first one ends.
	 */
	private Map<String, PluginTask> taskCache = null;
	private Map<String, CopyOnWriteArrayList<UpdateListener>> listeners = null;

	private InitCallback onInitCalback = null;

	/**
	 * 展示工程文件初始化完成后回调
	 * 
	 * */
	public void setOnInitCalback(InitCallback onInitCalback) {
		this.onInitCalback = onInitCalback;
	}

	/**
	 * The first call fixes the Context and creates the Handler, so later Context arguments are
	 * ignored.
	 */
	public static synchronized PluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new PluginManager(context);
		}
		return instance;
	}

	private enum MessageWhat {
		SELF, TASK
	}

	enum State {
		IDLE, STARTINIT, INITEND
	}

	public interface InitCallback {
		public void onEnd();
	}

	private PluginManager(Context context) {
		mContext = context;
		taskCache = new HashMap<String, PluginTask>();
		db = DBOpenHelper.getInstance(context);
		mPool = Executors.newFixedThreadPool(3);
		tasks = new LinkedBlockingQueue<PluginTask>();
		key2pi = new HashMap<String, PluginInfo>();
		listeners = new HashMap<String, CopyOnWriteArrayList<UpdateListener>>();
		FileDownloaderControl.getInstance(mContext);
		// A Handler built with no arguments binds to the Looper of the constructing thread, so
		// every listener and init callback runs on that thread.
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MessageWhat.TASK.ordinal()) {
					processTaskMessage(msg);
				} else {
					// Any message that is not TASK is taken as end of init, so the callback fires
					// again each time init() reposts INITEND.
					if (onInitCalback != null) {
						onInitCalback.onEnd();
					}
				}
			}
		};

	}

	/**
	 * 处理任务状态修改消息
	 * 
	 * */
	private void processTaskMessage(Message msg) {
		Bundle bundle = (Bundle) msg.obj;
		String key = bundle.getString("key");
		int stInt = bundle.getInt("state");
		Plugin downloadPlugin = (Plugin) bundle.getSerializable("Plugin");
		Object o = bundle.get("obj");
		// The state travels as an ordinal, so this lookup only holds while both sides use the same
		// PluginTask.State order.
		PluginTask.State st = PluginTask.State.values()[stInt];
		log("key:" + key + "," + st + "," + (o == null ? "" : o.toString()));
		List<UpdateListener> listeners = getListeners(key);
		switch (st) {
		case STARTUPDATINFO:
			if (listeners != null) {
				for (UpdateListener l : listeners) {
					l.onStartUpdatInfo(key);
				}
			}
			break;
		case UPDATEINFOCOMPELETE:
			List<Plugin> ps = null;
			if (o != null) {
				// The cast relies on the task having sent its plugin list as the object, and a
				// missing list reports 0 plugins to onStartDownload.
				ps = (List<Plugin>) o;
			}
			if (listeners != null) {
				for (UpdateListener l : listeners) {
					l.onStartDownload(key, ps == null ? 0 : ps.size());
				}
			}
			break;
		case UPDATEINFOERROR:
			if (listeners != null) {
				for (UpdateListener l : listeners) {
					l.onError(key, o == null ? "" : o.toString());
				}
			}
			// Error and COMPELETE are the end states: dropping the key from taskCache lets a later
			// updatePlugin create a fresh task for it.
			taskDoEnd(key);
			break;
		case STARTDOWNLOAD:
			if (listeners != null) {
				for (UpdateListener l : listeners) {
					l.onStartDownloadPlugin(key, downloadPlugin, (Long) o);
				}
			}
			break;
		case DOWNLOADING:
			if (listeners != null) {
				for (UpdateListener l : listeners) {
					l.onDownloading(key, downloadPlugin, (Long) o);
				}
			}
			break;
		case DOWNLOADCOMPELETE:
			if (listeners != null) {
				for (UpdateListener l : listeners) {
					l.onDownloadCompelete(key, downloadPlugin);
				}
			}
			break;
		case DOWNLOADERROR:
			if (listeners != null) {
				for (UpdateListener l : listeners) {
					l.onDownloadError(key, downloadPlugin, o == null ? "" : o.toString());
				}
			}
			taskDoEnd(key);
			break;
		case COMPELETE:
			if (listeners != null) {
				for (UpdateListener l : listeners) {
					l.onAllDownloadCompelete(key);
				}
			}
			taskDoEnd(key);
			break;
		}
	}

	/**
	 * 初始化展示工程信息。
	 * 
	 * */

	public synchronized void init() {

		log("excuet init" + state);
		// A call during a running init returns at once, while a call after init finishes just
		// reposts INITEND so a newly set callback still fires.
		if (state == State.STARTINIT) {
			return;
		} else if (state == State.INITEND) {
			sendMessgae(state);
			return;
		}
		state = State.STARTINIT;

		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				try {
					AssetManager mAssetManager = mContext.getAssets();
					in = mAssetManager.open("plugininit");
					// Takes available() as the whole asset size and reads it in one call. An empty
					// result returns early, and the finally block still runs.
					byte[] tmp = new byte[in.available()];
					int len = in.read(tmp);
					in.close();
					if (len <= 0) {
						return;
					}
					String content = new String(tmp, 0, len);
					if (TextUtils.isEmpty(content)) {
						return;
					}
					log("init plugininit " + content);
					// Lists the file names bundled under assets/plugins, which are matched below
					// against plugin names.
					String[] plugins = mAssetManager.list("plugins");
					log("init plugin file size " + (plugins == null ? 0 : plugins.length));
					JSONArray jsonArray = new JSONArray(content);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						String key = json.optString("Key");
						if (TextUtils.isEmpty(key)) {
							// An entry with no key or no plugins ends the whole loop, not just
							// this entry, so later entries are skipped.
							return;
						}
						JSONArray array = json.optJSONArray("Plugins");
						if (array == null || array.length() <= 0) {
							return;
						}
						List<Plugin> ps = Plugin.parse(key, array);
						if (ps == null || ps.size() <= 0) {
							return;
						}
						log("init plugin " + key + ":size " + ps.size());

						// Only plugins that PluginTask reports as needing a download are looked
						// at, and a key with none gets no database write and no copy.
						List<Plugin> needDownloadPlugins = PluginTask.getNeedDlownloadPlugins(getPluginDir(), db, ps);
						if (needDownloadPlugins == null || needDownloadPlugins.size() <= 0) {
							continue;
						}
						log("init plugin " + key + " need download size " + needDownloadPlugins.size());
						// Passing false skips the cache and reads the database, then refreshes the
						// cache with what it finds. An id of -1 is taken as a row not yet stored.
						PluginInfo p = getPluginInfo(key, false);
						if (p == null) {
							p = new PluginInfo();
						}
						p.key = key;
						p.time = new Date().getTime();
						if (p.id == -1) {
							PluginInfo.insert(db.getDb(true), p);
						} else {
							PluginInfo.update(db.getDb(true), p);
						}
						// Keyed by plugin name so each bundled asset can be looked up by file
						// name, and a repeated name keeps the last plugin.
						Map<String, Plugin> pluginMap = new HashMap<String, Plugin>();
						for (int j = 0; j < needDownloadPlugins.size(); j++) {
							pluginMap.put(needDownloadPlugins.get(j).name, needDownloadPlugins.get(j));
						}

						if (plugins.length > 0) {
							for (String str : plugins) {
								if (pluginMap.containsKey(str)) {
									Plugin tp = pluginMap.get(str);
									if (tp != null) {
										in = mAssetManager.open("plugins/" + str);
										copyFileToPluginDir(in, str);
										in.close();
										in = null;
										// A So-type plugin is copied first and then handed by its
										// full path to DLPluginManager.copySoZip.
										if (tp.type == Type.So.ordinal()) {
											File file = new File(getPluginDir(), tp.name);
											DLPluginManager.getInstance(mContext).copySoZip(file.getAbsolutePath(), false);
										}
									}
								}
							}
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();
					log(ex.toString());
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception ex) {

						}
					}
					// Runs on success, early return and exception alike, so init always ends in
					// INITEND, notifies the callback and starts queued tasks.
					state = State.INITEND;
					sendMessgae(state);
					schedule();
				}
			}
		}).start();
	}

	/**
	 * 拷贝展示文件到插件目录中
	 * 
	 * */

	private void copyFileToPluginDir(InputStream in, String fileName) throws IOException {
		// Any file already in place is deleted and rewritten, and the caller still owns and closes
		// the input stream.
		File dir = getPluginDir();
		File tmpFile = new File(dir, fileName);
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		tmpFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(tmpFile);
		byte buff[] = new byte[1024];
		int len = 0;
		while ((len = in.read(buff, 0, buff.length)) > -1) {
			fos.write(buff, 0, len);
		}
		fos.flush();
		fos.close();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 根据插件key获取通知，用来通知界面插件更新状态
	 * 
	 * */
	public CopyOnWriteArrayList<UpdateListener> getListeners(String key) {
		// Returns the live shared list, or null when no listener is registered for the key.
		CopyOnWriteArrayList<UpdateListener> list = null;
		if (listeners.containsKey(key)) {
			list = listeners.get(key);
			log("GetListeners  key:" + key + ",size:" + list.size());
		}
		return list;
	}

	/**
	 * 注册监听器
	 * 
	 * */
	public void registListener(UpdateListener l) {
		if (l != null) {
			// The listener is filed under each key it returns, and only once per key even if
			// registered again.
			String[] keys = l.getKeys();
			String logkey = "";
			if (keys != null && keys.length > 0) {
				for (String key : keys) {
					logkey += key + ",";
					CopyOnWriteArrayList<UpdateListener> ls = null;
					if (!listeners.containsKey(key)) {
						ls = new CopyOnWriteArrayList<UpdateListener>();
						listeners.put(key, ls);
					} else {
						ls = listeners.get(key);
					}
					if (!ls.contains(l)) {
						ls.add(l);
					}
				}
				log("RegistListener---" + keys + ", " + logkey + ",class:" + l.toString());
			}

		}
	}

	/**
	 * 移除监听器
	 * 
	 * */
	public void unRegistListener(UpdateListener l) {
		if (l != null) {
			String[] keys = l.getKeys();
			String logkey = "";
			if (keys != null && keys.length > 0) {
				for (String key : keys) {
					logkey += key + ",";
					if (listeners.containsKey(key)) {
						List<UpdateListener> ls = listeners.get(key);
						if (ls.contains(l)) {
							ls.remove(l);
						}
						// An empty list is dropped so getListeners returns null for that key
						// rather than an empty list.
						if (ls.size() == 0) {
							listeners.remove(key);
						}
					}
				}
				log("UnRegistListener---" + keys + ", " + logkey + ",class:" + l.toString());
			}

		}
	}

	private Map<String, PluginInfo> key2pi = null;

	/**
	 * 获取插件信息，cache为true时优先使用缓存，否则从数据库读取并更新缓存
	 * */
	private synchronized PluginInfo getPluginInfo(String key, boolean cache) {
		PluginInfo pi = null;
		boolean cacheHas = key2pi.containsKey(key);
		if (cacheHas && cache) {
			pi = key2pi.get(key);
		} else {
			pi = PluginInfo.get(db.getDb(false), key);
			if (pi != null) {
				if (cacheHas) {
					key2pi.remove(key);
				}
				key2pi.put(key, pi);
			}

		}
		return pi;
	}

	private synchronized PluginInfo getPluginInfo(String key) {
		return getPluginInfo(key, true);
	}

	/**
	 * 更新插件 插件最新信息，此信息根据网络服务器生成，如果有更新，则下载
	 * 
	 * */
	public void updatePlugin(String key) {
		updatePlugin(key, false);
	}

	/**
	 * 添加任务
	 * 
	 * */
	private synchronized void addTask(String key, boolean force) {

		// An empty key or a key that already has a task adds nothing but still reaches the
		// scheduling step below.
		if (!TextUtils.isEmpty(key)) {
			if (!taskCache.containsKey(key)) {
				LogUtil.log("Test", "addTask-------" + state);
				LogUtil.log("Test", "addTask-------" + taskCache.containsKey(key) + ";key" + key);
				PluginTask mTask = new PluginTask(mContext, url, key, force, getPluginInfo(key), db, getPluginDir());
				// 判断任务是否执行
				if (!mTask.needRun()) {
					return;
				}
				mTask.setOnStateChangeListener(onStateChangeListener);
				try {
					tasks.put(mTask);
					taskCache.put(key, mTask);
				} catch (InterruptedException e) {
					e.printStackTrace();
					List<UpdateListener> listeners = getListeners(key);
					if (listeners != null) {
						for (UpdateListener listener : listeners) {
							listener.onError(key, "下载失败，请重试");
						}
					}
					return;
				}
			}

		}
		// Before init ends, tasks only wait in the queue. An IDLE manager starts init, and init's
		// finally block schedules them.
		if (state == State.INITEND) {
			schedule();
		} else {
			if (state == State.IDLE) {
				init();
			}
		}

	}

	/**
	 * 移除任务
	 * 
	 * */

	private synchronized void remveTask(String key) {
		if (taskCache.containsKey(key)) {
			taskCache.remove(key);
		}
	}

	/**
	 * 更新插件 插件最新信息，此信息根据网络服务器生成，如果有更新，则下载
	 */
	public void updatePlugin(String key, boolean force) {
		addTask(key, force);
	}

	private void sendMessgae(State state) {
		Message msg = new Message();
		msg.what = MessageWhat.SELF.ordinal();
		msg.obj = state;
		handle.sendMessage(msg);
	}

	/**
	 * Turns task callbacks, which can come from pool threads, into Handler messages. The extra
	 * object must be a String, a Bundle or Serializable, since any other type is cast to
	 * Serializable.
	 */
	private PluginTask.OnStateChangeListener onStateChangeListener = new PluginTask.OnStateChangeListener() {

		@Override
		public void onStateChange(String key, Plugin p, PluginTask.State state, Object o) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("key", key);
			bundle.putInt("state", state.ordinal());
			if (p != null) {
				bundle.putSerializable("Plugin", p);
			}
			if (o != null) {
				if (o instanceof String) {
					bundle.putString("obj", o.toString());
				} else if (o instanceof Bundle) {
					bundle.putBundle("obj", (Bundle) o);
				} else {
					bundle.putSerializable("obj", (Serializable) o);
				}
			}
			msg.what = MessageWhat.TASK.ordinal();
			msg.obj = bundle;
			handle.sendMessage(msg);
		}
	};
	private ExecutorService mPool = null;
	private LinkedBlockingQueue<PluginTask> tasks = null;

	/**
	 * Takes one task per call and recurses until the queue is empty. For example, with four tasks
	 * queued, all four go to the pool, three start and one waits in the executor. Since only this
	 * synchronized method takes from the queue, take() does not block after the size check.
	 */
	private synchronized void schedule() {
		LogUtil.log("Test", "schedule----------" + state);
		try {
			if (tasks.size() > 0) {
				PluginTask mTask = tasks.take();
				if (mTask != null) {
					mPool.execute(mTask);
					schedule();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void taskDoEnd(String key) {
		remveTask(key);
	}

	@SuppressLint("NewApi")
	public Class loadPlugin(String key) throws Exception {
		log("PluginManager loadPlugin name:" + key);
		// Loads the APK of the plugin that CheckPluginIsOk picks from the plugin directory, then
		// loads the class named in its lanuch field through that package's class loader.
		PluginInfo pi = getPluginInfo(key);
		if (pi != null) {
			Plugin p = pi.CheckPluginIsOk(db.getDb(false), getPluginDir().getAbsolutePath());
			File file = new File(getPluginDir(), p.name);
			DLPluginPackage mDLPluginPackage = DLPluginManager.getInstance(mContext).loadApk(file.getAbsolutePath());
			if (mDLPluginPackage == null) {
				throw new Exception("加载功能支持包异常");
			}
			return mDLPluginPackage.classLoader.loadClass(p.lanuch);
		} else {
			throw new Exception("此功能设备不支持");
		}
	}

	/**
	 * Returns true only when a PluginInfo exists and CheckPluginIsOk gives a plugin. An unknown
	 * key or any exception is logged and gives false.
	 */
	public boolean checkPluginIsExist(String name) {
		boolean flag = false;
		try {
			PluginInfo pi = getPluginInfo(name);
			if (pi != null) {
				Plugin p = pi.CheckPluginIsOk(db.getDb(false), getPluginDir().getAbsolutePath());
				if (p != null) {
					flag = true;
				}
			} else {
				throw new Exception("此功能设备不支持");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log(ex.toString());
		}
		return flag;
	}

	public Plugin getPlugin(String key) {
		PluginInfo pi = getPluginInfo(key);
		if (pi != null) {
			try {
				// Exceptions from the check are printed and turned into a null result.
				return pi.CheckPluginIsOk(db.getDb(false), getPluginDir().getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the first stored plugin whose type equals the ordinal of t, or null when the key or
	 * the type is unknown.
	 */
	public Plugin getPlugin(String key, Type t) {
		PluginInfo pi = getPluginInfo(key);
		if (pi != null) {
			List<Plugin> ps = pi.getPlugins(db.getDb(false));
			if (ps != null) {
				for (Plugin p : ps) {
					if (p.type == t.ordinal()) {
						return p;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取功能文件，如果文件不存在则返回空
	 * 
	 * */
	public File getPluginFile(String key, Type t) {
		Plugin p = getPlugin(key, t);
		return p != null ? getPluginFile(p) : null;
	}

	/**
	 * Only looks in the plugin directory and gives null when the file has not been downloaded or
	 * copied there.
	 */
	public File getPluginFile(Plugin p) {
		File file = new File(getPluginDir(), p.name);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/**
	 * 根据插件key获取服务器配置的插件信息，可能还没有下载
	 * 
	 * */
	public List<Plugin> getPlugins(String key) {
		// Reads straight from the database without the PluginInfo cache, so the list may include
		// plugins not yet on disk.
		return Plugin.getList(db.getDb(false), key);
	}

	/**
	 * Created once under the app's private files directory and reused afterwards.
	 */
	public File getPluginDir() {
		if (pluginDirFile == null) {
			File file = new File(mContext.getFilesDir(), "plugin");
			if (!file.exists()) {
				file.mkdirs();
			}
			pluginDirFile = file;
		}
		return pluginDirFile;
	}

	private void log(String msg) {
		LogUtil.log(TAG, msg);
	}
}
