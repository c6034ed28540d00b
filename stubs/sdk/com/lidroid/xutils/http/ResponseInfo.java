/*
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo: a finished request's status code and
 * result (for a download, the written file).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
