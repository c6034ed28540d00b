package com.teltalio.lshq.file.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Downloads one url into a file over a single HTTP stream. Progress is kept in FileService, so a
 * download that stopped part way goes on with a Range request where the server allows it.
 * download() blocks its thread until the file is complete, failed or cancelled; onPause holds the
 * transfer until onReStart. A cancelled download deletes its part file and still ends with
 * onCompelete, so the queue frees the url.
 */
public class FileDownloader {

	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;
	/** Progress is stored and reported at least every this many bytes (and on each percent). */
	private static final long REPORT_STEP = 64 * 1024;

	private final FileService fileService;
	/** The url as queued: the key of the progress record and of every callback. */
	private final String url;
	/** The url with the extra parameters added as a query string. */
	private final String requestUrl;
	private final File saveFile;

	private final Object lock = new Object();
	private volatile boolean paused = false;
	private volatile boolean cancelled = false;
	private volatile HttpURLConnection conn;

	/**
	 * @param saveName file name inside dir; null or empty takes the last part of the url's path
	 * @param params   extra values sent to the server with the request, or null
	 */
	public FileDownloader(FileService fileService, String url, File dir, String saveName,
			Map<String, Object> params) throws Exception {
		// Throws when url is null or empty, when dir is null, or when dir can't be created.
		if (url == null || url.length() == 0) {
			throw new Exception("下载地址为空");
		}
		if (dir == null) {
			throw new Exception("没有可用的存储空间");
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new Exception("无法创建下载目录:" + dir.getAbsolutePath());
		}
		this.fileService = fileService;
		this.url = url;
		this.requestUrl = addParams(url, params);
		if (saveName == null || saveName.length() == 0) {
			saveName = getFileName(url);
		}
		this.saveFile = new File(dir, saveName);
	}

	/**
	 * Blocks the calling thread. Throws on an HTTP code other than 200 or 206, on a stream that
	 * ends early, and on network failure; the bytes done are saved first.
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		if (cancelled) {
			endCancelled(listener);
			return;
		}
		String savePath = saveFile.getAbsolutePath();
		long done = fileService.getDownLength(url, savePath);
		// The record counts only if the file still holds at least that many bytes; a deleted or
		// shortened file starts over from 0.
		if (done > 0 && (!saveFile.exists() || saveFile.length() < done)) {
			done = 0;
		}

		RandomAccessFile out = null;
		InputStream in = null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn = c;
			c.setConnectTimeout(CONNECT_TIMEOUT);
			c.setReadTimeout(READ_TIMEOUT);
			c.setRequestMethod("GET");
			// Without compression, Content-Length and the Range offset both count bytes of the
			// file itself.
			c.setRequestProperty("Accept-Encoding", "identity");
			if (done > 0) {
				c.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = c.getResponseCode();
			// 200 means the server ignored the Range and sends the whole file, so writing starts
			// again at 0.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("下载失败,服务器返回" + code);
			}
			long length = c.getContentLength();
			// Example: 1000 bytes kept and a 206 of length 4000 give total 5000; an unknown length
			// gives -1.
			long total = length < 0 ? -1 : done + length;
			listener.onStart(url, total);

			out = new RandomAccessFile(saveFile, "rw");
			// setLength drops anything past done, so no old tail is left behind.
			out.setLength(done);
			out.seek(done);
			in = c.getInputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			long reported = done;
			int n;
			while (!cancelled && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// Example: with a total of 1,000,000, each percent is 10,000 bytes, so reports
				// come far more often than every 64 KB.
				if (done - reported >= REPORT_STEP || percent(done, total) != percent(reported, total)) {
					fileService.save(url, savePath, done);
					listener.onDownloadSize(url, (int) done);
					reported = done;
				}
				// A pause blocks here, between blocks, and the connection stays open.
				waitWhilePaused();
			}
			if (cancelled) {
				close(out, in);
				endCancelled(listener);
				return;
			}
			// With a known total, a stream that ends early is an error; the saved length lets the
			// next call resume.
			if (total >= 0 && done < total) {
				fileService.save(url, savePath, done);
				throw new Exception("下载未完成,连接已中断");
			}
			close(out, in);
			fileService.delete(url);
			// Sends the final size when the last block didn't trigger a report.
			if (done != reported) {
				listener.onDownloadSize(url, (int) done);
			}
			listener.onCompelete(url);
		} catch (IOException e) {
			close(out, in);
			// cancel() disconnects, which makes the read throw; this still ends as a cancel.
			if (cancelled) {
				endCancelled(listener);
				return;
			}
			if (done > 0) {
				fileService.save(url, savePath, done);
			}
			throw new Exception("网络连接异常,下载失败", e);
		} finally {
			// Safe to repeat after the closes above, because close ignores errors.
			close(out, in);
			HttpURLConnection c = conn;
			if (c != null) {
				c.disconnect();
			}
			conn = null;
		}
	}

	/** Holds the transfer after the current block until onReStart or cancel. */
	public void onPause() {
		paused = true;
	}

	public void onReStart() {
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
	}

	/** Stops the transfer; download() then deletes the part file and ends with onCompelete. */
	public void cancel() {
		// Setting the flag under the lock wakes a paused download so it can end.
		synchronized (lock) {
			cancelled = true;
			lock.notifyAll();
		}
		// Disconnecting unblocks a read that is waiting on the network.
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	/**
	 * An interrupt ends this wait and leaves the thread's interrupt flag set.
	 */
	private void waitWhilePaused() {
		synchronized (lock) {
			while (paused && !cancelled) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private void endCancelled(DownloadProgressListener listener) {
		fileService.delete(url);
		if (saveFile.exists()) {
			saveFile.delete();
		}
		listener.onCompelete(url);
	}

	/**
	 * An unknown or zero total gives 0, so then only REPORT_STEP triggers reports.
	 */
	private static int percent(long done, long total) {
		return total > 0 ? (int) (done * 100 / total) : 0;
	}

	private static void close(RandomAccessFile out, InputStream in) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	private static String addParams(String url, Map<String, Object> params) throws Exception {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Uses "&" when the url already has a query.
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> e = it.next();
			Object v = e.getValue();
			// A null value is sent as an empty string; keys and values are URL-encoded as UTF-8.
			sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
			sep = '&';
		}
		return sb.toString();
	}

	/** Last part of the url's path, or a name made from the url when the path ends in "/". */
	private static String getFileName(String url) {
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			// The hex hash of the url gives the same url the same file name on every call.
			name = "download_" + Integer.toHexString(url.hashCode());
		}
		return name;
	}
}
