/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.LocationData: the data MyLocationOverlay
 * shows (degrees, accuracy in metres, direction).
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
