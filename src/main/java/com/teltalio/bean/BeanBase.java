package com.teltalio.bean;

import android.content.Context;

import com.teltalio.model.response.Response;

/**
 * Base of the data beans: keeps the context, listener, account and server URL, and turns a parsed
 * reply into the listener's onCompelete (success, with the reply's data) or onError.
 */
public abstract class BeanBase {

	protected Context mContext;
	protected BeanListener listener;
	protected String userAccount;
	protected String url;
	/** Connect timeout in milliseconds that beans give their MallApi. */
	protected int REQUEST_TIME_OUT = 20 * 1000;

	/**
	 * Account and url are null here, so a bean that needs them must get them another way.
	 */
	public BeanBase(Context context, BeanListener listener) {
		this(context, listener, null, null);
	}

	public BeanBase(Context context, BeanListener listener, String userAccount) {
		this(context, listener, userAccount, null);
	}

	public BeanBase(Context context, BeanListener listener, String userAccount, String url) {
		this.mContext = context;
		this.listener = listener;
		this.userAccount = userAccount;
		this.url = url;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * Timeout in milliseconds for the requests started after this call.
	 */
	public void setRequestTimeOut(int timeOut) {
		REQUEST_TIME_OUT = timeOut;
	}

	/**
	 * Subclasses cancel their requests in flight here.
	 */
	public void stop() {
	}

	protected void onStart(String tag) {
		if (listener != null) {
			listener.onStart(tag);
		}
	}

	/**
	 * Without a listener the reply is dropped. SUCCESS passes res.data to onCompelete; any other
	 * flag gives onError with the reply's code and message.
	 */
	protected void onResponse(String tag, Response res) {
		if (listener == null) {
			return;
		}
		if (Response.FLAG.SUCCESS.equals(res.flag)) {
			listener.onCompelete(tag, res.data);
		} else {
			listener.onError(tag, res.errorCode, res.errorMessage);
		}
	}

	/**
	 * Handled exactly as onResponse.
	 */
	protected void onResponCustomerapplyad(String tag, Response res) {
		onResponse(tag, res);
	}

	/**
	 * Pay replies mark success with flag 1; every other value goes to onError with errorMsg.
	 */
	protected void onResponse(String tag, com.teltalio.pay.http.Response res) {
		if (listener == null) {
			return;
		}
		if (res.flag == 1) {
			listener.onCompelete(tag, res.data);
		} else {
			listener.onError(tag, res.errorCode, res.errorMsg);
		}
	}
}
