/*
 * Stand-in for xUtils' com.lidroid.xutils.exception.HttpException: a failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
