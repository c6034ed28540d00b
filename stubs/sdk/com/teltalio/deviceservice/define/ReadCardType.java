/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.define.ReadCardType: how a
 * card was read (only the kind the app tests for: the magnetic stripe).
 */
package com.teltalio.deviceservice.define;

public enum ReadCardType {
	Mag
}
