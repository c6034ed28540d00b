package com.teltalio.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One line of Logger's file log: when it was made, its tag and its text.
 */
public class LogEnty {

	public long time;
	public String tag;
	public String content;

	public LogEnty(String tag, String content) {
		// The time is taken at construction, so an entry written later still shows when it was
		// made.
		this.time = System.currentTimeMillis();
		this.tag = tag;
		this.content = content;
	}

	/** "HH:mm:ss.SSS tag: content", the line written to the file. */
	@Override
	public String toString() {
		// There is no date, only the time of day in the device's default time zone.
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(time)) + " " + tag + ": " + content;
	}
}
