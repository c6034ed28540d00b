package com.teltalio.union.ui.nearby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;

/**
 * 地图缩放按钮（放大 "+" / 缩小 "-"）：changes the zoom level of its map by one step, between 3 and 19.
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;

	private Button zoomIn;
	private Button zoomOut;
	private MapView mapView;

	public ZoomControlView(Context context) {
		this(context, null);
	}

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		zoomIn = new Button(context);
		zoomIn.setText("+");
		zoomIn.setOnClickListener(this);
		addView(zoomIn);
		zoomOut = new Button(context);
		zoomOut.setText("-");
		zoomOut.setOnClickListener(this);
		addView(zoomOut);
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
		refreshZoomButtons();
	}

	@Override
	public void onClick(View v) {
		if (mapView == null) {
			return;
		}
		float zoom = mapView.getZoomLevel();
		if (v == zoomIn) {
			zoom = Math.min(MAX_ZOOM, zoom + 1);
		} else if (v == zoomOut) {
			zoom = Math.max(MIN_ZOOM, zoom - 1);
		}
		mapView.getController().setZoom(zoom);
		refreshZoomButtons();
	}

	private void refreshZoomButtons() {
		if (mapView != null) {
			float zoom = mapView.getZoomLevel();
			zoomIn.setEnabled(zoom < MAX_ZOOM);
			zoomOut.setEnabled(zoom > MIN_ZOOM);
		}
	}
}
