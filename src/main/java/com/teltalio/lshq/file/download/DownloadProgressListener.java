package com.teltalio.lshq.file.download;

/**
 * Progress of one FileDownloader, called on the downloading thread.
 */
public interface DownloadProgressListener {

	/** The download starts; size is the whole file's length, or -1 when the server does not say. */
	void onStart(String url, long size);

	/** Bytes of the file saved so far. */
	void onDownloadSize(String url, int size);

	/**
	 * Also called after a cancel, once the part file is deleted, so the url is freed.
	 */
	void onCompelete(String url);

	void onError(String url, String msg);
}
