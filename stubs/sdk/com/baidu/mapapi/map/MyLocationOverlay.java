/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationOverlay: the layer that marks the
 * user's own position. It keeps the data and mode it is given; nothing is drawn.
 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	private final MapView mapView;
	private LocationData data;
	private LocationMode mode = LocationMode.NORMAL;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void enableCompass() {
		compass = true;
	}

	public void disableCompass() {
		compass = false;
	}

	/** A tap on the position mark; true when it is handled. */
	protected boolean dispatchTap() {
		return false;
	}
}
