package com.teltalio.union.wheel.widget.adpter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items a WheelView shows: how many there are and the view of each.
 */
public abstract class AbstractWheelAdapter {

	/**
	 * Valid indices run from 0 to this count minus 1. A count of 0 makes WheelView ignore
	 * setCurrentItem.
	 */
	public abstract int getItemsCount();

	/**
	 * The view of the item at index; convertView is an earlier view of this adapter to reuse, or
	 * null.
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
