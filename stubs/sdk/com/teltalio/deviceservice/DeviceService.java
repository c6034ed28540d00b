/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.DeviceService (the drivers of
 * the POS device the app runs on). There is no device here: it has no driver of any kind.
 */
package com.teltalio.deviceservice;

import com.teltalio.deviceservice.define.DriverType;

public class DeviceService {

	public boolean hasDevice(DriverType type) {
		return false;
	}
}
