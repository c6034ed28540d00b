package com.teltalio.union.http;

/**
 * Parsed Api reply: flag 1 is success, data holds the "data" object or the "list" array.
 */
public class ApiResponse {

	public int flag;
	public String errorMessage;
	/**
	 * Untyped. Each caller casts it to the object or array its request returns.
	 */
	public Object data;
}
