package com.teltalio.union.wheel.widget;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel the wheel whose item changed
	 * @param oldValue the index of the item before
	 * @param newValue the index of the item now current
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
