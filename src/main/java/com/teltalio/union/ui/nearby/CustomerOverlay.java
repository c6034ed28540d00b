/*
 * Shows customer markers on a Baidu MapView. Tapping a marker opens a popup anchored to that
 * marker, which the listener fills in. The popup is inflated once from layoutId into a hidden
 * LinearLayout container, and that container is added to the map. onTap(index) and showPopupView
 * make it visible, size and position it, and pan the map. onTap(GeoPoint) hides it when a tap
 * lands outside its bounds. setLayoutId must be called before the popup can ever appear.
 */
package com.teltalio.union.ui.nearby;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.teltalio.union.application.UnionApplication;

import java.util.List;

/**
 * 将数据展示在地图上的覆盖物<br>
 * 点击后显示弹出层,内容由OnTapListener填充
 */
public class CustomerOverlay extends ItemizedOverlay<OverlayItem> { 
	
	PoiOverlay poiOverlay;

	private Context mContext = null;

	private OnTapListener onTapListener = null;

	private Projection mProjection = null;

	/**
	 * Holds popupView inside the map. Its visibility alone decides whether the popup is showing.
	 */
	private LinearLayout popupLinear = null;

	/**
	 * Null until createPopupView succeeds, and reset to null by closePopupView so that the next
	 * show rebuilds it.
	 */
	public View popupView = null;

	/**
	 * Zero means no layout has been set, and createPopupView then refuses to build anything.
	 */
	private int layoutId = 0;

	private MapView mapView=null;
	
	/**
	 * Kept so the popup can be offset by the marker icon's size.
	 */
	private Drawable mark;
	
	/**
	 * 构造函数
	 * 
	 * @param mark       覆盖物图标
	 * @param mapView    地图view
	 */
	public CustomerOverlay(Context context , Drawable mark, MapView mapView) {
		super(mark, mapView); 
		 this.mContext=context;
		 this.mark=mark;
		 this.mProjection = mapView.getProjection();
		 this.popupLinear = new LinearLayout(mContext); 
		 this.mapView=mapView;
		 // Starting hidden makes onTap(GeoPoint) a no-op until a marker has been tapped.
		 popupLinear.setVisibility(View.GONE);
	}

	/**
	 * 处理点击后弹出文字的消失事件
	 * 
	 * @param gp
	 * @param mapView
	 */
	@Override
	public boolean onTap(GeoPoint gp, MapView mapView) {
		// When no popup is showing there is nothing to hide, and false lets the base class carry
		// on.
		if (popupLinear == null || popupLinear.getVisibility() != View.VISIBLE)
			return false ; 
		MapView.LayoutParams lp = (MapView.LayoutParams) popupLinear
				.getLayoutParams();
		Point tapP = new Point();
		mProjection.toPixels(gp, tapP);

		Point popP = new Point();
		mProjection.toPixels(lp.point, popP);

		// The box is horizontally centred on the anchor pixel and extends one popup height above
		// it, with both shifted by the layout offsets lp.x and lp.y.
		int xMin = popP.x - lp.width / 2 + lp.x;
		int yMin = popP.y - lp.height + lp.y;
		int xMax = popP.x + lp.width / 2 + lp.x;
		int yMax = popP.y + lp.y;

		// A tap inside the box leaves the popup open, and a tap outside hides it. Either way false
		// is returned.
		if (tapP.x < xMin || tapP.y < yMin || tapP.x > xMax || tapP.y > yMax)
			popupLinear.setVisibility(View.GONE);

		return false ;
	}

	/**
	 * 处理点击事件
	 * 
	 * @param index
	 */
	@Override
	public boolean onTap(int index) {
		OverlayItem item = getItem(index);

		// The popup is built lazily on the first tap. Without a layoutId the tap is consumed and
		// nothing shows.
		if (popupView == null) {
			if (!createPopupView())
				return true;
		}

		// Without a listener the container stays hidden, so nothing appears.
		if (onTapListener != null) { 
			// Made visible first, then filled by the listener, then measured.
			popupLinear.setVisibility(View.VISIBLE);
			onTapListener.onTap(index, popupView);
			popupLinear.measure(0, 0);
			
			// The width is four fifths of the screen and the height is half of that. A 720 px
			// screen gives 576 by 288.
			int viewWidth= UnionApplication.SCREEN_WIDTH-UnionApplication.SCREEN_WIDTH/5;
			int viewHeight=viewWidth/2;
			int markHeight=mark.getMinimumHeight();
			int markWidth=mark.getMinimumWidth();
			
			// The offsets put the popup's bottom edge above the marker icon and shift it left.
			// With width 576 the x offset is -384 minus half the marker width.
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(viewWidth, viewHeight,
					item.getPoint(),-viewWidth*2/3-markWidth/2,-viewHeight-markHeight, 48);
			// 跟随地图坐标定位
			layoutParam.mode = 0;
			popupLinear.setLayoutParams(layoutParam);

			// Pans the map so the tapped marker comes into view alongside its popup.
			mapView.getController().animateTo(item.getPoint());
		}

		return true;
	}
	
	
	/**
	 * 显示弹框
	 * 
	 */
	public void showPopupView() {
		// Always opens the popup for item 0 using the same steps as onTap(index), so at least one
		// item needs to have been added first.
		OverlayItem item = getItem(0);

		if (popupView == null) {
			if (!createPopupView())
				return ;
		}

		if (onTapListener != null) { 
			popupLinear.setVisibility(View.VISIBLE);
			onTapListener.onTap(0, popupView);
			popupLinear.measure(0, 0);
			
			int viewWidth= UnionApplication.SCREEN_WIDTH-UnionApplication.SCREEN_WIDTH/5;
			int viewHeight=viewWidth/2;
			int markHeight=mark.getMinimumHeight();
			int markWidth=mark.getMinimumWidth();
			
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(viewWidth, viewHeight,
					item.getPoint(),-viewWidth*2/3-markWidth/2,-viewHeight-markHeight, 48);
			// 跟随地图坐标定位
			layoutParam.mode = 0;
			popupLinear.setLayoutParams(layoutParam);

			mapView.getController().animateTo(item.getPoint());
		}

		return ;
	}
	
	/**
	 * 关闭弹框
	 * 
	 */
	public void closePopupView() {
		// Removes the container from the map and clears popupView, so a later show rebuilds and
		// re-adds it.
		if (mapView != null&&popupLinear!=null) {
			mapView.removeView(popupLinear);
			popupLinear.removeAllViews();
			popupView = null;
		}
	}

	/**
	 * 创建点击弹出层
	 */
	private boolean createPopupView() {
		// Callers treat false as "no popup", so nothing is shown until setLayoutId is called.
		if (layoutId == 0)
			return false;

		popupView = LayoutInflater.from(mContext).inflate(layoutId, null);
		// Uses the same size formula as the layout params set in onTap, so the inflated view fills
		// its container.
		int viewWidth= UnionApplication.SCREEN_WIDTH-UnionApplication.SCREEN_WIDTH/5;
		int viewHeight=viewWidth/2;
		popupView.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));

		popupLinear.addView(popupView); 
		// The container is added to the map only here. Because popupView is non-null afterwards,
		// it is not added twice unless closePopupView runs in between.
		mapView.addView(popupLinear);
		return true;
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
	 * 布局资源Id
	 * 
	 * @param layoutId
	 */
	public void setLayoutId(int layoutId) {
		// Needs to be set before the first tap or showPopupView, otherwise createPopupView fails.
		this.layoutId = layoutId;
	}

	/**
	 * 设置点击事件
	 * @param listener
	 */
	public void setOnTapListener(OnTapListener listener) {
		this.onTapListener = listener;
	}

	/**
	 * 覆盖物点击事件
	 */
	public interface OnTapListener {
		/**
		 * Receives the tapped item's index and the inflated popup view to fill, just before the
		 * popup is sized and placed.
		 */
		public void onTap(int index, View popupView);
	}

}
