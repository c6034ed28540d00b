package com.teltalio.model.response;

import com.teltalio.systemdefine.ExceptionCode;

/**
 * Parsed server reply. Each subclass reads its own reply format in onParse; flag stays FAIL until
 * a parser sees the success code.
 */
public abstract class Response {

	public enum FLAG {
		SUCCESS, FAIL
	}

	/**
	 * Starts as FAIL, so BeanBase reports a reply that no parser accepted as an error.
	 */
	public FLAG flag = FLAG.FAIL;
	public String errorMessage;
	public String errorCode;
	public String flowId;
	public String productVersion;
	public Object data;
	public ExceptionCode mExceptionCode;

	public abstract void onParse(String data);
}
