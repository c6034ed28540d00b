/*
 * Draws map markers that share one icon on a Baidu MapView and passes a tap on a marker to one
 * registered listener, with that marker's title and coordinates. Items are added through the base
 * class's addItem methods. setOnTapListener can be called at any time, and until a listener is
 * set, taps do nothing beyond the base behaviour.
 */
package com.teltalio.union.ui.nearby;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.List;

/**
 * 将数据展示在地图上的覆盖物<br>
 * 点击事件通过OnTapListener回调
 */
public class AddrOverlay extends ItemizedOverlay<OverlayItem> { 
	

	private Context mContext = null;

	private OnTapListener onTapListener = null;

	private Projection mProjection = null;

	private MapView mapView=null;

	/**
	 * 构造函数
	 * 
	 * @param mark       覆盖物图标
	 * @param mapView    地图view
	 */
	public AddrOverlay(Context context , Drawable mark, MapView mapView) {
		super(mark, mapView); 
		 this.mContext=context;
		 this.mProjection = mapView.getProjection(); 
		 this.mapView=mapView;
	}

	@Override
	public boolean onTap(GeoPoint gp, MapView mapView) { 
		// Taps on empty map space go straight to the base class, which decides whether a marker
		// was hit.
		return super.onTap(gp, mapView);
	}
	
	/** 
	 * 处理点击事件
	 * 
	 * @param index
	 */
	@Override
	protected boolean onTap(int index) {
		// The index comes from the base class and points into the items added through addItem.
		OverlayItem item = getItem(index);
		String title = item.getTitle();
		GeoPoint  mGeoPoint = item.getPoint(); 
		// With no listener set the tap is silently dropped, and the method still returns false.
		if (onTapListener != null) {
			onTapListener.onTap(title, mGeoPoint);
		}
		return false ;
	}

	/**
	 * 添加覆盖物
	 * 
	 * @param overlayItems
	 */
	public void addItem(List<OverlayItem> overlayItems) {
		super.addItem(overlayItems);
	}

	/**
	 * 添加覆盖物
	 * 
	 * @param overlayItem
	 */
	public void addItem(OverlayItem overlayItem) { 
		super.addItem(overlayItem);
	}

	/**
	 * 设置点击事件
	 * @param listener
	 */
	public void setOnTapListener(OnTapListener listener) {
		// A later call replaces the earlier listener, and passing null turns the callback off.
		this.onTapListener = listener;
	}

	/**
	 * 覆盖物点击事件
	 */
	public interface OnTapListener {
		public void onTap(String title,GeoPoint mGeoPoint);
	}

}
