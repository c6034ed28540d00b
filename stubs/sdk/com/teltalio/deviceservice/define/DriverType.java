/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.define.DriverType: the kinds
 * of driver a POS device may have (only the one the app asks about).
 */
package com.teltalio.deviceservice.define;

public enum DriverType {
	Printer
}
