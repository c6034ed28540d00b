package com.teltalio.union.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh layout that lets a mostly sideways drag go to its children (horizontal lists
 * in the order detail) and starts a refresh only on a vertical pull.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
	private final int touchSlop;
	private float startX;
	private float startY;
	private boolean horizontal;

	public VerticalSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			horizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a drag is judged sideways, the child keeps it until the finger lifts.
			if (horizontal) {
				return false;
			}
			float dx = Math.abs(ev.getX() - startX);
			float dy = Math.abs(ev.getY() - startY);
			// The sideways move must pass the touch slop, so small jitter does not count, and it
			// must be larger than the vertical move.
			if (dx > touchSlop && dx > dy) {
				horizontal = true;
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resets the state, so the next gesture is judged afresh.
			horizontal = false;
			break;
		default:
			break;
		}
		// Vertical drags get the default handling, which decides whether to start a refresh.
		return super.onInterceptTouchEvent(ev);
	}
}
