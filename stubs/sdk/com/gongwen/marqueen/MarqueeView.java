/*
 * Stand-in for the gongwen marquee library's com.gongwen.marqueen.MarqueeView. A small working
 * replacement: a ViewFlipper that shows the item views of its MarqueeFactory and flips to the next
 * one every setInterval() milliseconds while flipping.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {

	private MarqueeFactory<? extends View, ?> factory;

	public MarqueeView(Context context) {
		super(context);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(int interval) {
		setFlipInterval(interval);
	}

	public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
		this.factory = factory;
		factory.attachedToMarqueeView(this);
		refreshChildViews();
	}

	void refreshChildViews() {
		removeAllViews();
		List<? extends View> views = factory.getMarqueeViews();
		for (View view : views) {
			addView(view);
		}
	}
}
