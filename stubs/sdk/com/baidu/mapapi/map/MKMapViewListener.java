/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MKMapViewListener: map view events. The
 * stand-in MapView draws nothing and reports none of them.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

	void onMapMoveFinish();

	void onClickMapPoi(MapPoi mapPoiInfo);

	void onGetCurrentMap(Bitmap b);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
