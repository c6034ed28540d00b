/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeneralListener: network and key state
 * callbacks of BMapManager. The stand-in manager needs neither, so it never calls them.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
