package com.teltalio.union.ui.nearby;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

/**
 * 附近商家/商家位置地图（布局 id mMapView）：the Baidu map view, with its overlays, controller and
 * zoom controls.
 */
public class LocationView extends MapView {

	public LocationView(Context context) {
		super(context);
	}

	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
