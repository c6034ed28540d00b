/*
 * Stand-in for the Baidu map SDK's com.baidu.platform.comapi.map.Projection: converts between map
 * points and screen pixels of a MapView.
 */
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

	Point toPixels(GeoPoint point, Point out);
}
