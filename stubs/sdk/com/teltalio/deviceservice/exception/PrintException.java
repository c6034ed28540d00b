/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.exception.PrintException: a
 * failed print, with its message in msg.
 */
package com.teltalio.deviceservice.exception;

public class PrintException extends Exception {

	public String msg;

	public PrintException(String msg) {
		super(msg);
		this.msg = msg;
	}
}
