/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.model.SwipeCardResult: a card
 * read by the reader, to be sent online. The stand-in reader has no device, so none is made.
 */
package com.teltalio.deviceservice.model;

import com.teltalio.deviceservice.define.ReadCardType;

public class SwipeCardResult {

	private CardInfo info;
	private ReadCardType readCardType;
	private InputPinResult pinInfo;

	public CardInfo getInfo() {
		return info;
	}

	public ReadCardType getReadCardType() {
		return readCardType;
	}

	/** The PIN entered on the reader, or null when the app must ask for it. */
	public InputPinResult getPinInfo() {
		return pinInfo;
	}
}
