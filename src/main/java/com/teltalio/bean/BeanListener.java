package com.teltalio.bean;

/**
 * Callbacks of a bean request, each with the request's tag: onStart when it begins, then
 * onCompelete with the data or onError with the error code and message.
 */
public interface BeanListener {

	void onStart(String tag);

	void onError(String tag, String errorCode, String errorMessage);

	/**
	 * The type of data depends on the request the tag names.
	 */
	void onCompelete(String tag, Object data);
}
