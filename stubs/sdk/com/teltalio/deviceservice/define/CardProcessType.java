/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.define.CardProcessType: how a
 * chip card is processed (only the kind the app tests for).
 */
package com.teltalio.deviceservice.define;

public enum CardProcessType {
	ZYCard
}
