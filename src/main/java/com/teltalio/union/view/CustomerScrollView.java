/*
 * Extends ScrollView to share vertical drags with nested list views and to report the scroll
 * position to a listener. onInterceptTouchEvent remembers where a touch went down. Once a move
 * strays more than Distance_Y from that point vertically, it asks isSroll whether to take the
 * gesture. Below stopScrollY isSroll always takes it; at or past that point, the registered list
 * view whose index equals currentIndex decides through its one-shot flag. onScrollChanged
 * classifies each scroll as bottom, top or in between and calls the matching callback.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.teltalio.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerScrollView extends ScrollView {
	private final static String TAG = "CustomerScrollView";

	private CustomerScrollViewLisener listener;

	private List<CustomerListViewNew> listViews = new ArrayList<CustomerListViewNew>();

	public int currentIndex = 0;

	private View contentView;

	public interface CustomerScrollViewLisener {

		public void onSrollToBottom();

		public void onSrollToTop();

		public void onSroll();
	}

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerScrollView(Context context) {
		super(context);
	}

	public void setListener(CustomerScrollViewLisener l) {
		listener = l;
	}

	/**
	 * Vertical drag threshold in pixels, the unit MotionEvent coordinates use: after a down at y
	 * 100, a move to y 115 goes to the default handling, while a move to y 125 goes to isSroll.
	 */
	private final float Distance_Y = 20;
	private float lastX, lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		LogUtil.log(TAG, "ev.getX():" + x + ";ev.getY():" + y);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			LogUtil.log(TAG, "ACTION_DOWN:" + lastX + ";ACTION_DOWN:" + lastY);
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.log(TAG, "ACTION_MOVE:" + lastY + ";ACTION_MOVE:" + y
					+ ";ACTION_MOVE:" + Distance_Y);

			if (Math.abs(lastY - y) > Distance_Y) {
				return isSroll(ev);
			}

			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Because no scroll position reaches MAX_VALUE, isSroll intercepts every qualifying move until
	 * setStopScrollY is called.
	 */
	private int stopScrollY = Integer.MAX_VALUE;

	public void setStopScrollY(int value) {
		stopScrollY = value;
	}

	/**
	 * Each list view is kept once, with duplicates detected through contains, that is through
	 * equals.
	 */
	public void addListView(CustomerListViewNew clvn) {
		if (!listViews.contains(clvn)) {
			listViews.add(clvn);
		}
	}

	/**
	 * Returns the first registered list view whose index matches currentIndex, or null when none
	 * does.
	 */
	private CustomerListViewNew getCurrentCustomerListView() {
		Iterator<CustomerListViewNew> it = listViews.iterator();
		CustomerListViewNew clvn;
		while (it.hasNext()) {
			clvn = it.next();
			if (clvn.index == currentIndex) {
				return clvn;
			}
		}
		return null;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// The first child is looked up on the first scroll that finds one and then cached; with no
		// child the method returns without calling the listener.
		if (contentView == null) {

			if (getChildCount() <= 0) {
				return;
			}
			contentView = getChildAt(0);
		}

		LogUtil.log(TAG, "getMeasuredHeight:" + getMeasuredHeight()
				+ ";getScrollY:" + getScrollY()+";getHeight:"+getHeight());
		if(contentView!=null){
			LogUtil.log(TAG, "contentView.getMeasuredHeight():" + contentView.getMeasuredHeight()
					+ ";getScrollY:" + getScrollY()+";getHeight:"+getHeight());
		}
		// Bottom is reported once the visible bottom edge, scrollY plus height, reaches the
		// content height.
		if (contentView != null
				&& contentView.getMeasuredHeight() <= (getScrollY() + getHeight())) {
			// The bottom test runs before the top test, so content no taller than the view reports
			// bottom even at scrollY 0; for example, content 1000, height 800 and scrollY 200 give
			// 200 + 800 = 1000, which reaches 1000, so onSrollToBottom is called.
			if (listener != null) {
				listener.onSrollToBottom();
			}
		} else if (getScrollY() == 0) {
			if (listener != null) {
				listener.onSrollToTop();
			}
		} else {
			if (listener != null) {
				listener.onSroll();
			}
		}
	}

	private boolean isSroll(MotionEvent ev) {
		int y = getScrollY();
		int action = ev.getAction();
		LogUtil.log(TAG, "Action " + action + ",y:" + y + ",stopScrollY:"
				+ stopScrollY + ",enventY:" + ev.getY());
		// Past stopScrollY the current list view's flag lets one gesture through to this view and
		// is then cleared, so the next qualifying move returns false and leaves the gesture to the
		// children; with no matching list view the move is still intercepted.
		if (y >= stopScrollY) {

			CustomerListViewNew clvn = getCurrentCustomerListView();
			if (clvn != null) {
				boolean flag = clvn.flag;
				LogUtil.log(TAG, "flag" + flag);

				if (flag) {
					clvn.flag = false;
					return true;
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * A down event stores its y in lastY, which onInterceptTouchEvent also uses, and returns
	 * false; any other event returns true when its y exceeds lastY by more than 0.4 pixels.
	 */
	private boolean isDown(MotionEvent ev) {

		LogUtil.log("isSroll", "lastY:" + lastY);
		float y = ev.getY();
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;

			break;
		default:
			LogUtil.log("isSroll", "lastY:" + lastY + ",Y:" + y);
			if (y - lastY > 0.4) {
				return true;
			}
		}
		return false;

	}

}
