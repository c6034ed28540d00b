/*
 * Stand-in for the gongwen marquee library's com.gongwen.marqueen.MarqueeFactory. A small working
 * replacement: it keeps the data, makes one item view per datum with generateMarqueeItemView, and
 * refreshes the MarqueeView it is attached to whenever the data is set.
 */
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<V extends View, E> {

	protected Context mContext;
	protected List<E> datas = new ArrayList<E>();
	protected List<V> mViews = new ArrayList<V>();
	private MarqueeView mMarqueeView;

	public MarqueeFactory(Context mContext) {
		this.mContext = mContext;
	}

	public abstract V generateMarqueeItemView(E data);

	public void setData(List<E> datas) {
		this.datas = datas == null ? new ArrayList<E>() : datas;
		mViews = new ArrayList<V>();
		for (E data : this.datas) {
			mViews.add(generateMarqueeItemView(data));
		}
		if (mMarqueeView != null) {
			mMarqueeView.refreshChildViews();
		}
	}

	public List<V> getMarqueeViews() {
		return mViews;
	}

	void attachedToMarqueeView(MarqueeView marqueeView) {
		mMarqueeView = marqueeView;
	}
}
