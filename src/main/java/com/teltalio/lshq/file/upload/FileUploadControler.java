/*
 * Runs file uploads on a pool of three threads and forwards their progress to one UploadListener
 * through a Handler. uploadFile caches each FileUploader in taskCache under its local file path. A
 * new path gets a new uploader that is cached and submitted; a known path only has its params
 * replaced. Each uploader reports to uploadListener on its own thread, and those events are
 * wrapped in Messages tagged with STATE. handleMessage then clears the path from taskCache on
 * completion or error and calls mUploadListener if one is set.
 */
package com.teltalio.lshq.file.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 此类用于控制多个文件并发上传
 */
public class FileUploadControler {
	/** 线程池的线程数量 */
	private final int threadNum = 3;
	/** 文件上传路径标签 */
	private final String UPLOADFILE_PATH = "filepath";
	/** 线程池 */
	private Executor pool;
	/**
	 * 上传任务缓存，将文件路径作为key，value为FileUploader
	 */
	private Map<String, FileUploader> taskCache = null;
	/** 实例对象 */
	private static FileUploadControler instance = null;

	/**
	 * 上传文件状态</br> 上传文件开始|上传中|上传文件完成|上传失败
	 */
	public enum STATE {
		START, UPLOADING, COMPELETE, ERROR;
	}

	/**
	 * Stays null after the public constructor and getInstance; only setUploadListener or the
	 * private listener constructor assign it.
	 */
	private UploadListener mUploadListener;

	/** 文件上传接口 */
	public interface UploadListener {
		/** 文件开始上传 */
		public void onStart(String filepath, long fileSize);

		/** 文件上传进度 */
		public void onTransferred(String filepath, long transferred);

		/** 文件上传完毕 */
		public void onCompelete(String filepath, String response);

		/** 文件上传错误 */
		public void onError(String filepath, String error);
	}

	/** 上传过程监听，将上传事件转发给Handler */
	private FileUploader.FileUploadListener uploadListener = new FileUploader.FileUploadListener() {
		// Called from pool threads; each event is posted to handler so mUploadListener runs on the
		// handler's thread.
		@Override
		public void onUploading(String filePath, long transferred) {
			Message msg = new Message();
			msg.obj = STATE.UPLOADING;
			msg.getData().putLong("size", transferred);
			msg.getData().putString(UPLOADFILE_PATH, filePath);
			handler.sendMessage(msg);
		}

		@Override
		public void onStart(String filePath, long fileSize) {
			Message msg = new Message();
			msg.obj = STATE.START;
			msg.getData().putLong("fileSize", fileSize);
			msg.getData().putString(UPLOADFILE_PATH, filePath);
			handler.sendMessage(msg);
		}

		@Override
		public void onError(String filePath, String error) {
			Message msg = new Message();
			msg.obj = STATE.ERROR;
			msg.getData().putString(UPLOADFILE_PATH, filePath);
			msg.getData().putString("error", error);
			handler.sendMessage(msg);
		}

		@Override
		public void onCompelete(String filePath, String responeData) {
			Message msg = new Message();
			msg.obj = STATE.COMPELETE;
			msg.getData().putString(UPLOADFILE_PATH, filePath);
			// The server response travels under "result", which the COMPELETE case reads back.
			msg.getData().putString("result", responeData);
			handler.sendMessage(msg);
		}
	};

	// 处理上传过程
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = msg.getData().getString(UPLOADFILE_PATH);
			switch ((STATE) msg.obj) {
			case START:// 开始上传
				long max = msg.getData().getLong("fileSize");
				if (FileUploadControler.this.mUploadListener != null) {
					FileUploadControler.this.mUploadListener.onStart(url, max);
				}
				break;
			case UPLOADING:// 上传中
				if (FileUploadControler.this.mUploadListener != null) {
					FileUploadControler.this.mUploadListener.onTransferred(
							url, msg.getData().getLong("size"));
				}
				break;
			// As in the download control, the task is removed from taskCache on completion or
			// error, so a later uploadFile with the same path builds a new uploader.
			case COMPELETE:// 上传完成
				// Removing before the listener call means an uploadFile for the same path made
				// inside onCompelete starts a new upload.
				taskCache.remove(url);
				String result = msg.getData().getString("result");
				if (FileUploadControler.this.mUploadListener != null) {
					FileUploadControler.this.mUploadListener.onCompelete(url,
							result);
				}
				break;
			case ERROR:
				taskCache.remove(url);
				String error = msg.getData().getString("error");
				if (FileUploadControler.this.mUploadListener != null) {
					FileUploadControler.this.mUploadListener
							.onError(url, error);
				}
				break;
			}
		}
	};

	/** 实例化文件上传控制器类 */
	private FileUploadControler() {
		pool = Executors.newFixedThreadPool(threadNum);
		taskCache = new HashMap<String, FileUploader>();
	}
	/** 实例化文件上传控制器类 */
	public FileUploadControler(Context context) {
		// Sets up only the pool and the cache; the context is not stored.
		pool = Executors.newFixedThreadPool(threadNum);
		taskCache = new HashMap<String, FileUploader>();
	}

	/** 获取文件上传类实例 */
	public static FileUploadControler getInstance(Context context) {
		// The first call creates the shared instance, and later calls return it unchanged.
		if (instance == null) {
			instance = new FileUploadControler(context);
		}
		return instance;
	}

	/** 构造函数 */
	private FileUploadControler(UploadListener uploadlistener) {
		pool = Executors.newFixedThreadPool(threadNum);
		taskCache = new HashMap<String, FileUploader>();
		mUploadListener = uploadlistener;
	}

	public void setUploadListener(UploadListener uploadlistener) {
		mUploadListener = uploadlistener;
	}

	/**
	 * 上传文件
	 */
	public void uploadFile(String path, String filepath,
			Map<String, Object> params) {
		FileUploader fileUploader = null;
		// For example, calling uploadFile twice with the same filepath before it finishes creates
		// and runs one uploader; the second call only swaps in the new params.
		if (!taskCache.containsKey(filepath)) {
			fileUploader = new FileUploader(path, filepath, params,
					uploadListener);
			taskCache.put(filepath, fileUploader);
			pool.execute(fileUploader);
		} else {
			fileUploader = taskCache.get(filepath);
			fileUploader.setParams(params);
		}
		// Only a newly created uploader is run; a cached one is already queued or running.
	}

	/**
	 * 取消上传任务
	 */
	public void cancelTask(String filePath) {
		// Removing the entry right away lets a later uploadFile with this path create and run a
		// new uploader.
		if (taskCache.containsKey(filePath)) {
			FileUploader fileUploader = taskCache.get(filePath);
			fileUploader.close();
			taskCache.remove(filePath);
		}
	}
}
