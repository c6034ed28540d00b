/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.model.InputPinResult: a PIN
 * block entered on the reader's own keypad, with its random.
 */
package com.teltalio.deviceservice.model;

public class InputPinResult {

	public String pin;
	public String random;
}
