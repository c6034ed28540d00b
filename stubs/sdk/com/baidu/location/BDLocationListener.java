/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener: the callback that
 * LocationClient delivers fixes to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
