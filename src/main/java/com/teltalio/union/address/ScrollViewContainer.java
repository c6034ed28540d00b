package com.teltalio.union.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltalio.union.Shopping.product.MyLinearLayout;

/**
 * Two pages one above the other (a product page, then its tabbed detail): the first fills the
 * container; pulling up past the end of the first page shows the second, and pulling down at the top
 * of the second (MyLinearLayout.callDown) shows the first again. A drag shorter than a third of the
 * height snaps back.
 */
public class ScrollViewContainer extends RelativeLayout {

	/**
	 * State 0 shows the first page and 1 the second. offset is the drag distance in px: at most 0
	 * on the first page, at least 0 on the second.
	 */
	private int state = 0;
	private float downY;
	private float offset;
	private boolean dragging;

	public ScrollViewContainer(Context context) {
		super(context);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() < 2) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		int h = b - t;
		// With h = 1000, state 1 and offset 200, the first page sits at -800 and the second at
		// 200.
		int top = (int) (state == 0 ? offset : -h + offset);
		View first = getChildAt(0);
		View second = getChildAt(1);
		first.layout(0, top, r - l, top + h);
		// The first page gets exactly the container's height; the second keeps its own measured
		// height.
		second.layout(0, top + h, r - l, top + h + second.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (!dragging) {
					View second = getChildAt(1);
					boolean atTopOfSecond = second instanceof MyLinearLayout && ((MyLinearLayout) second).callDown;
					// A drag starts only on an upward pull when the first page cannot scroll
					// further down, or on a downward pull on the second page when its
					// MyLinearLayout reports callDown.
					if (state == 0 && dy < 0 && !getChildAt(0).canScrollVertically(1)
							|| state == 1 && dy > 0 && atTopOfSecond) {
						dragging = true;
						// The children get a cancel, so the inner scroll view stops tracking a
						// gesture the container has taken over.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
				if (dragging) {
					// Clamped so the first page can only be pulled up and the second only pulled
					// down.
					offset = state == 0 ? Math.min(0, dy) : Math.max(0, dy);
					requestLayout();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					// With a height of 900, a drag of more than 300 px switches page; a shorter
					// one snaps back.
					if (Math.abs(offset) > getHeight() / 3) {
						state = 1 - state;
					}
					offset = 0;
					dragging = false;
					requestLayout();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
