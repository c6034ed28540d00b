/*
 * Stand-in for the in-house device SDK's card data of a swipe (SwipeCardResult.getInfo()): tracks,
 * card number, card serial, IC field 55 and processing type.
 */
package com.teltalio.deviceservice.model;

import com.teltalio.deviceservice.define.CardProcessType;

public class CardInfo {

	private String t1;
	private String t2;
	private String t3;
	private String no;
	private String cardSerial;
	private String field55;
	private CardProcessType cardProcessType;

	public String getT1() {
		return t1;
	}

	public String getT2() {
		return t2;
	}

	public String getT3() {
		return t3;
	}

	public String getNo() {
		return no;
	}

	public String getCardSerial() {
		return cardSerial;
	}

	public String getField55() {
		return field55;
	}

	public CardProcessType getCardProcessType() {
		return cardProcessType;
	}
}
