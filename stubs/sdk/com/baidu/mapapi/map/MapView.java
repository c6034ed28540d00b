/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (a renderer). A plain FrameLayout:
 * it keeps its overlays in a list, its centre and zoom level in its MapController, hosts popup views
 * added to it, and draws no map. Map events (load, move) are never reported.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomControls zoomControls;
	private MKMapViewListener mapViewListener;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Redraws the overlays: there is nothing to draw here. */
	public void refresh() {
		invalidate();
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.mapViewListener = listener;
	}

	public float getZoomLevel() {
		return controller.zoom;
	}

	/** The built-in zoom buttons, made on first use and not shown. */
	public View getZoomControls() {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
		}
		return zoomControls;
	}

	/**
	 * This is ignored here; the real view shows or hides its zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void destroy() {
		overlays.clear();
		mapViewListener = null;
	}

	/**
	 * Pixels on this view of a map point: a plain equirectangular projection around the centre,
	 * 256 x 2^zoom pixels for 360 degrees.
	 */
	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint point, Point out) {
				if (out == null) {
					out = new Point();
				}
				// Latitude scales like longitude here, unlike the real map's Mercator projection.
				double pixelsPerDegree = 256 * Math.pow(2, controller.zoom) / 360.0;
				GeoPoint c = controller.center;
				double dLng = (point.getLongitudeE6() - (c == null ? 0 : c.getLongitudeE6())) / 1e6;
				double dLat = (point.getLatitudeE6() - (c == null ? 0 : c.getLatitudeE6())) / 1e6;
				out.x = getWidth() / 2 + (int) Math.round(dLng * pixelsPerDegree);
				out.y = getHeight() / 2 - (int) Math.round(dLat * pixelsPerDegree);
				return out;
			}
		};
	}

	/**
	 * Layout of a view placed on the map at a map point (point), shifted by x/y pixels; mode 0 keeps
	 * it at the map point. A FrameLayout.LayoutParams, so the view lays out in this FrameLayout.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		public GeoPoint point;
		public int x;
		public int y;
		public int mode;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
		}
	}
}
