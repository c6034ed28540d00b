/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.ItemizedOverlay: a layer of markers. The
 * markers are kept in a list, so code that adds markers and reads them back works; nothing is
 * drawn and no touch reaches onTap by itself.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private final MapView mapView;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(List<OverlayItem> overlayItems) {
		items.addAll(overlayItems);
	}

	public void addItem(OverlayItem overlayItem) {
		items.add(overlayItem);
	}

	@SuppressWarnings("unchecked")
	public Item getItem(int index) {
		return (Item) items.get(index);
	}

	public int size() {
		return items.size();
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	/** A tap on the map: not on a marker of this layer unless a subclass says so. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** A tap on the marker at index. */
	protected boolean onTap(int index) {
		return false;
	}
}
