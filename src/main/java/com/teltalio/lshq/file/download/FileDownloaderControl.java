/*
 * Runs file downloads on a pool of three threads and passes their progress to one listener through
 * a Handler. The addFileToDownLoadQueue overloads all lead to download, which skips a URL that is
 * already in loaders. A pool thread then builds the FileDownloader, stores it under its URL and
 * runs it with mDownLoadProgressListener. That callback packs each event into a Message tagged
 * with a State. handleMessage unpacks it on the Handler's thread, calls the FileDownLoadListener
 * if one is set, and drops the URL from loaders on completion or error. pause, restart and cancel
 * act only on the loaders currently in that map.
 */
package com.teltalio.lshq.file.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 此类可以控制多个文件的同时下载
 */
public class FileDownloaderControl {

	/** 线程池的线程数量 */
	private final int threadNum = 3;
    /**
     * Static, so it holds the context of whichever instance was constructed last.
     */
    public static Context context;
	/** 线程池 */
	private ExecutorService pool;
	/** 文件下载路径标签 */
	private final String DOWNFILE_URL = "fileUrl";
	/**
	 * 整个客户端应该在同一时间下载多个文件，将下载任务URL作为key，value为FileDownloader，用于提供
	 * 下载的暂停与开始
	 */
	private HashMap<String, FileDownloader> loaders = null;
	/**
	 * Built once per instance from the context and shared by every FileDownloader this control
	 * creates.
	 */
	private FileService fileService;
	/** 此属性应该在Activity退出的时候被设置为false */
	private boolean download = true;
	/** 类实例对象 */
	private static FileDownloaderControl instance;

	/** 下载进度监听者 */
	private DownloadProgressListener mDownLoadProgressListener = new DownloadProgressListener() {
		@Override
		public void onStart(String fileUrl, long fileSize) {
			// These callbacks run on pool threads; each one becomes a Message with the State in
			// obj and the URL under DOWNFILE_URL, so listener calls happen on the handler's thread
			// instead.
			Message msg = new Message();
			msg.obj = State.START;
			msg.getData().putLong("fileSize", fileSize);
			msg.getData().putString(DOWNFILE_URL, fileUrl);
			Log.v("MAIN", "文件大小(" + fileUrl + ")" + fileSize);
			handler.sendMessage(msg);
		}

		@Override
		public void onError(String fileUrl, String error) {
			Message msg = new Message();
			msg.obj = State.ERROR;
			msg.getData().putString(DOWNFILE_URL, fileUrl);
			msg.getData().putString("error", error);
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadSize(String fileUrl, int size) {
			Message msg = new Message();
			msg.obj = State.DOWNLOADING;
			// The int size is stored as a long, so handleMessage must read it with getLong to find
			// it.
			msg.getData().putLong("size", size);
			msg.getData().putString(DOWNFILE_URL, fileUrl);
			Log.v("MAIN", "下载的Size" + size);
			handler.sendMessage(msg);
		}

		@Override
		public void onCompelete(String fileUrl) {
			Message msg = new Message();
			msg.obj = State.COMPELETE;
			msg.getData().putString(DOWNFILE_URL, fileUrl);
			handler.sendMessage(msg);
		}
	};

	enum State {
		START, DOWNLOADING, COMPELETE, ERROR;
	}

	/** 文件下载监听 */
	public interface FileDownLoadListener {
		/** 开始下载 */
		public void onStart(String path, long fileSize);

		/** 下载中 */
		public void onDownloading(String path, long transferred);

		/** 下载完成 */
		public void onComplete(String path);

		/** 下载失败 */
		public void onError(String path, String error);
	}

	class FileDownload {
		/** 下载路径 */
		public String url;
		/** 下载路径所要保存的文件路径 */
		public File dir;
		/** 文件存储名 */
		public String saveName;
	}

	private FileDownLoadListener listener;

	/**
	 * Creates a new pool and an empty loaders map, so each instance tracks only its own downloads.
	 */
	public FileDownloaderControl(Context context, FileDownLoadListener listener) {
		pool = Executors.newFixedThreadPool(threadNum);
		loaders = new HashMap<String, FileDownloader>();
		fileService = new FileService(context);
        this.context = context;
		this.listener = listener;
	}

	public FileDownloaderControl(Context context) {
		// The listener starts as null, and events are dropped until setListener is called.
		this(context, null);
		this.context = context;
	}

	/** 获取FileDownloader类实例对象 */
	public static FileDownloaderControl getInstance(Context context) {
		// Only the first call constructs the instance; the context passed to later calls is
		// ignored, and the listener must be supplied through setListener.
		if (instance == null) {
			instance = new FileDownloaderControl(context);
		}
		return instance;
	}

	// 处理下载过程
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = msg.getData().getString(DOWNFILE_URL);
			// Every Message sent by mDownLoadProgressListener sets obj to a State, so the cast
			// matches what is sent.
			switch ((State) msg.obj) {
			case START:// 开始下载
				long fileSize = msg.getData().getLong("fileSize");
				if (FileDownloaderControl.this.listener != null) {
					FileDownloaderControl.this.listener.onStart(url, fileSize);
				}
				break;
			case DOWNLOADING:// 下载中
				long size = msg.getData().getLong("size");
				if (FileDownloaderControl.this.listener != null) {
					FileDownloaderControl.this.listener.onDownloading(url, size);
				}
				break;
			case COMPELETE:// 下载完成
				if (FileDownloaderControl.this.listener != null) {
					FileDownloaderControl.this.listener.onComplete(url);
				}
				// Removal happens after the listener call, so hasFileDownload(url) is still true
				// inside onComplete; once removed, the same URL can be queued again.
				loaders.remove(url);
				break;
			case ERROR:
				String error = msg.getData().getString("error");
				if (FileDownloaderControl.this.listener != null) {
					FileDownloaderControl.this.listener.onError(url, error);
				}
				loaders.remove(url);
				break;
			}
		}
	};

	/** 设置监听 */
	public void setListener(FileDownLoadListener mFileDownLoadlistener) {
		listener = mFileDownLoadlistener;
	}

	/** 暂停所有的下载任务 */
	public void pause() {
		Iterator iter=loaders.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FileDownloader> entry=(Map.Entry<String, FileDownloader>) iter.next();
			FileDownloader loader = entry.getValue();
			loader.onPause();
		}
	}

	/** 暂停指定下载任务 */
	public void pause(String path) {
		// An unknown or already finished path returns null here and is ignored.
		FileDownloader loader = loaders.get(path);
		if (loader != null) {
			loader.onPause();
		}
	}

	/** 重新开始所有的下载任务 */
	public void restart() {
		Iterator iter=loaders.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FileDownloader> entry=(Map.Entry<String, FileDownloader>) iter.next();
		    FileDownloader loader = entry.getValue();
			loader.onReStart();
		}
	}

	/** 重新开始指定的下载任务 */
	public void restart(String path) {
		// Same as pause(path): a path not in the map is ignored.
		FileDownloader loader = loaders.get(path);
		if (loader != null) {
			loader.onReStart();
		}
	}

	/** 取消指定的下载任务 */
	public void cancel(String path) {
		// Like pause and restart, an unknown path is ignored here.
		FileDownloader loader = loaders.get(path);
		if (loader != null) {
			loader.cancel();
		}
	}

	/** 取消所有的下载任务 */
	public void cancelAll() {
		Iterator iter=loaders.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FileDownloader> entry=(Map.Entry<String, FileDownloader>) iter.next();
		    FileDownloader loader = entry.getValue();
			loader.cancel();
		}
	}

	/** 判断该路径的文件是否正在下载 */
	public boolean hasFileDownload(String path) {
		// The key is added by the worker thread when the task starts, not when it is queued, so a
		// queued but not yet started URL reports false.
		return loaders.containsKey(path);
	}

	/** 关闭下载队列系统 */
	public void close() {
		// Tasks already queued still run after shutdown; download stops later files being queued.
		pool.shutdown();
		download = false;
	}

	/**
	 * 设置文件的下载路径
	 * 
	 * @param url
	 *            文件下载地址
	 * @param dir
	 *            文件保存目录
	 * */
	public void addFileToDownLoadQueue(String url, File dir) {
		addFileToDownLoadQueue(url, dir, null);
	}

	/**
	 * 设置文件的下载路径
	 * 
	 * @param url
	 *            文件下载地址
	 * @param dir
	 *            文件保存目录
	 * @param saveName
	 *            文件存储的文件名
	 */
	public void addFileToDownLoadQueue(String url, File dir, String saveName) {
		addFileToDownLoadQueue(url, dir, saveName, null);
	}

	/**
	 * 设置文件的下载路径
	 * 
	 * @param url
	 *            文件下载地址
	 * @param dir
	 *            文件保存目录
	 * @param saveName
	 *            文件存储的文件名
	 * @param params
	 *            下载文件时，需要上传到服务器端的参数
	 */
	public void addFileToDownLoadQueue(String url, File dir, String saveName,
			Map<String, Object> params) {
		download(url, dir, saveName, params);
	}

	private void download(final String url, final File dir,
			final String saveName, final Map<String, Object> params) {
		// The check runs on the caller's thread, but the map entry is only added later inside run.
		if (download && !loaders.containsKey(url)) {
			pool.execute(new Runnable() {
				public void run() {
					FileDownloader loader = null;
					try {
						loader = new FileDownloader(fileService, url, dir,
								saveName, params);
						// Registering before loader.download lets pause, restart and cancel find
						// this loader while it runs.
						loaders.put(url, loader);
						loader.download(mDownLoadProgressListener);
					} catch (Exception e) {
						// loader is still null if the FileDownloader constructor threw, so only an
						// already built loader is cancelled.
						if (loader != null) {
							loader.cancel();
						}
						// The error goes through the same Message path, so handleMessage removes
						// the URL from loaders; e.getMessage() may be null.
						mDownLoadProgressListener.onError(url, e.getMessage());
					}
				}
			});
		}
	}

}
