package com.teltalio.pay.http;

/**
 * A failed pay/union request: either a server or parse message, or a status code (400 connection,
 * 506 timeout or no reply, 700 bad URL, 702 bad method, 9000 no network, or the HTTP code).
 */
public class PayException extends Exception {

	private int status;

	/**
	 * status stays 0 for an exception built from a message.
	 */
	public PayException(String message) {
		super(message);
	}

	public PayException(int status) {
		super(getStatusMessage(status));
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	private static String getStatusMessage(int status) {
		switch (status) {
		case 400:
			return "网络连接失败!";
		case 506:
			return "网络请求超时!";
		case 700:
			return "请求地址错误!";
		case 702:
			return "请求方式错误!";
		case 9000:
			return "网络不可用,请检查网络!";
		default:
			// Any other code, e.g. 404, reads "服务器错误(404)!".
			return "服务器错误(" + status + ")!";
		}
	}
}
