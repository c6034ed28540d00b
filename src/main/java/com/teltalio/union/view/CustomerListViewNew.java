package com.teltalio.union.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that lives in one page of a CustomerScrollView. index is the page it belongs to;
 * flag is set when the user drags down while the list is already at its top, which tells the
 * outer scroll view to take that drag (it clears the flag when it does).
 */
public class CustomerListViewNew extends ListView {

	public int index;
	public boolean flag;

	private float lastY;

	public CustomerListViewNew(Context context) {
		super(context);
	}

	public CustomerListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerListViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// Each gesture starts with the flag cleared.
			flag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// Recomputed on every move: a move up, or a list scrolled away from its top, clears it
			// again. A larger y means the finger moved down.
			flag = y > lastY && isAtTop();
			lastY = y;
			break;
		default:
			break;
		}
		// The event still reaches the list. The flag only informs the outer view.
		return super.dispatchTouchEvent(ev);
	}

	/** True when the first row is fully shown (or the list is empty). */
	private boolean isAtTop() {
		if (getChildCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// The first row counts as fully shown when its top is not scrolled under the top padding.
		return getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
	}
}
