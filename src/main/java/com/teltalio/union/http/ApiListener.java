package com.teltalio.union.http;

/**
 * Callbacks of an Api request: onStart before it is sent, then onCompelete with the reply (an
 * ApiResponse or the raw reply string) or onError with a message or the failed ApiResponse.
 */
public interface ApiListener {

	void onStart();

	void onError(Object error);

	/**
	 * The type of result depends on the request, so each caller casts it.
	 */
	void onCompelete(Object result);
}
