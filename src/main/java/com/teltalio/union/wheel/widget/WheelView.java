package com.teltalio.union.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.teltalio.union.wheel.widget.adpter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems items of its adapter with the current one in the
 * middle between two lines. Dragging up or down by one item height moves to the next or previous
 * item; every change of the current item is reported to the changing listeners.
 */
public class WheelView extends LinearLayout {

	private static final int ITEM_HEIGHT_DP = 40;

	private AbstractWheelAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private float lastY;
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setWillNotDraw(false);
		// Rounds dp to pixels to the nearest whole pixel. For example, 40 dp at density 1.33 is
		// 53.2, which becomes 53 px.
		itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		linePaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.viewAdapter = adapter;
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to the item at index (kept within the adapter's items); a move is reported to the
	 * changing listeners. There is no animation: the wheel shows the new item at once.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// With no adapter or no items, the call does nothing and currentItem keeps its old value.
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// The rows are rebuilt before the listeners run, so a listener already sees the new
			// item on screen.
			rebuild();
			// Iterates over a copy, so a listener may add listeners during the call without a
			// ConcurrentModificationException.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Shows the items around the current one; places before the first or after the last stay blank. */
	private void rebuild() {
		removeAllViews();
		// Each side gets half of visibleItems, rounded down. So 5 rows show 2+1+2, and an even 4
		// still shows 2+1+2 = 5 rows.
		int half = visibleItems / 2;
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = null;
			if (i >= 0 && i < count) {
				// No view is ever reused: every rebuild removes all rows and asks the adapter for
				// new views.
				item = viewAdapter.getItem(i, null, this);
			}
			// A blank row keeps the row height, so the current item stays in the middle even near
			// either end.
			if (item == null) {
				item = new View(getContext());
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes every touch from the children, so item views never see taps; the wheel handles
		// drags and taps itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			// Keeps a scrolling parent from taking the drag over.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// The value is positive when the finger moves up, which moves to the next item.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// One move can step several items, and the remainder carries over. At either end
			// setCurrentItem clamps the index, so further steps change nothing.
			while (dragged >= itemHeight) {
				dragged -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (dragged <= -itemHeight) {
				dragged += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A tap on an item above or below the middle moves to it.
			if (Math.abs(dragged) < itemHeight / 4f) {
				// Less than a quarter row of drag counts as a tap, e.g. under 10 px for 40 px
				// rows.
				int center = getHeight() / 2;
				// A tap 1.4 row heights below the middle rounds to 1 step; a tap 1.6 row heights
				// below rounds to 2.
				int steps = Math.round((event.getY() - center) / itemHeight);
				if (steps != 0) {
					setCurrentItem(currentItem + steps);
				}
			}
			dragged = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragged = 0;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// the lines around the middle (current) item
		int center = getHeight() / 2;
		// These lines frame the middle row only when visibleItems is odd, because the rows are
		// stacked centred.
		int top = center - itemHeight / 2;
		int bottom = center + itemHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}
}
