/*
 * Sets the public callDown flag on every touch, telling whether the current gesture should count
 * as a downward pull instead of scrolling a list. It searches its second child's child groups for
 * CustomerListViewNew lists and uses the one whose index equals currentIndex. The flag becomes
 * true when that list is scrolled above zero, or when a nearly vertical downward move happens on a
 * list whose content fits its container. The event is passed to the normal dispatch in every case.
 */
package com.teltalio.union.Shopping.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teltalio.union.view.CustomerListViewNew;
import com.teltalio.util.LogUtil;

public class MyLinearLayout extends LinearLayout{

	/**
	 * Recomputed on every dispatched event and reset to false when no rule matches.
	 */
	public boolean callDown = false;
	private ViewGroup contentView;
	private float lastX,lastY;
	/**
	 * Move thresholds in pixels: horizontal drift must stay under X_D and downward travel must
	 * exceed Y_D.
	 */
	private final float Y_D = 4;
	private final float X_D = 4;
	/**
	 * Compared with CustomerListViewNew.index: the photo list uses 0, the parameter list 1 and the
	 * promotion list 2.
	 */
	public int currentIndex = 0;

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context) {
		super(context);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(contentView==null){
			// Cached on first use. It needs a second child that is a ViewGroup, and each of that
			// child's children must also be a ViewGroup.
			contentView = (ViewGroup) getChildAt(1);
		}
		for(int i=0;i<contentView.getChildCount();i++){
			ViewGroup childItemView = (ViewGroup) contentView.getChildAt(i);
			for(int j=0;j<childItemView.getChildCount();j++){
				View  listView= childItemView.getChildAt(j);
				if(listView instanceof CustomerListViewNew){
					LogUtil.log("dispatchTouchEvent", "index:"+((CustomerListViewNew) listView).index+",currentIndex"+currentIndex);
					if(((CustomerListViewNew) listView).index==currentIndex){
						int y = ((CustomerListViewNew) listView).getScrollY();
						LogUtil.log("dispatchTouchEvent", "y:"+y);
						if (y < 0) {
							callDown = true;
							return super.dispatchTouchEvent(ev);
						}
						float y2 = ev.getY();
						float x2 = ev.getX();
						// ACTION_DOWN records the start point that later moves compare against.
						// Example: down at (50,100), move to (52,106): drift 2 < 4 and travel 6 >
						// 4, so the move qualifies.
						if(ev.getAction()==MotionEvent.ACTION_DOWN){
							lastY = y2;
							lastX = x2;
						}else if(ev.getAction()==MotionEvent.ACTION_MOVE
								&&((Math.abs(x2-lastX)<X_D)
										&&(y2-lastY>Y_D))){
							int top = contentView.getTop();
							int bottom = contentView.getBottom();
							// If the touch lies inside the container and the list's content is
							// taller than the container, the list can still scroll itself. The
							// search then continues and usually ends with callDown false. Example:
							// container 800, content 1200.
							if(y2>top&&y2<bottom){
								float contentViewH = (bottom-top);
								int len = getListViewContentViewHeight((CustomerListViewNew) listView);
								LogUtil.log("dispatchTouchEvent", "contentViewH:"+contentViewH+",len:"+len);
								if(contentViewH<len){
									continue;
								}
							}
							callDown = true;
							return super.dispatchTouchEvent(ev);
						}
					}
				}
			}
		}
		callDown = false;
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Sums the item heights by creating every row without reusing views, so the cost grows with
	 * the item count. Each row is measured at the list's width before its height is read.
	 */
	private int getListViewContentViewHeight(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (mAdapter == null) {
			return totalHeight;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		return totalHeight;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
