/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.MKAddrInfo: a geocode (type 0) or
 * reverse geocode (type 1) result. The stand-in MKSearch finds nothing, so it hands none out.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	/** 0 geocode, 1 reverse geocode. */
	public int type;
	public String strAddr;
	public GeoPoint geoPt;
}
