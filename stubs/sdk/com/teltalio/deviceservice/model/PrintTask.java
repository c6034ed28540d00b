/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.model.PrintTask: the lines of
 * a ticket to print, with the tag of the screen that asked for it.
 */
package com.teltalio.deviceservice.model;

import android.graphics.Bitmap;

import com.teltalio.deviceservice.model.print.PrintItem;
import com.teltalio.deviceservice.model.print.PrintItemType;

import java.util.ArrayList;
import java.util.List;

public class PrintTask {

	private List<PrintItem> printItems = new ArrayList<PrintItem>();
	private String tag;

	public void setPrintItems(List<PrintItem> printItems) {
		this.printItems = printItems;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/** Puts the bitmap into every item of the given type (e.g. the signature into SIGNAREA). */
	public void update(PrintItemType type, Bitmap bitmap) {
		for (PrintItem item : printItems) {
			if (item.getType() == type) {
				item.setBitmap(bitmap);
			}
		}
	}
}
