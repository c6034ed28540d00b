/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapController: keeps the centre and zoom
 * level of its MapView. Moving happens at once, without animation.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;
	GeoPoint center;
	float zoom = 12;
	private boolean clickEnabled;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoomLevel) {
		zoom = zoomLevel;
		mapView.refresh();
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}
}
