/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.model.print.PrintItem: one line
 * of a printed ticket (a title, a tip, a label with its value, a rule, the signature area...).
 */
package com.teltalio.deviceservice.model.print;

import android.graphics.Bitmap;

public class PrintItem {

	private final PrintItemType type;
	private final String label;
	private final String value;
	private Bitmap bitmap;

	public PrintItem(PrintItemType type) {
		this(type, null, null);
	}

	public PrintItem(PrintItemType type, String value) {
		this(type, null, value);
	}

	/** A label with its value. */
	public PrintItem(String label, String value) {
		this(PrintItemType.TEXT, label, value);
	}

	private PrintItem(PrintItemType type, String label, String value) {
		this.type = type;
		this.label = label;
		this.value = value;
	}

	public PrintItemType getType() {
		return type;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
