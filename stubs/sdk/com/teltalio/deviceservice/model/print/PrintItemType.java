/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.model.print.PrintItemType: the
 * kinds of line on a printed ticket (TEXT is a label with its value).
 */
package com.teltalio.deviceservice.model.print;

public enum PrintItemType {
	TITLE, TEXT, TIP, LINE, SIGNAREA, END
}
