package com.teltalio.pay.http;

/**
 * Progress and result of a file upload; tag is the upload's URL or the caller's tag.
 */
public interface PayFileUpLoadListener {

	void onStart(String tag, long size);

	/**
	 * length is the bytes sent so far, out of the size given to onStart.
	 */
	void onTransferred(String tag, long length);

	void onError(String tag, String errorMessage);

	void onCompelete(String tag, Response result);
}
