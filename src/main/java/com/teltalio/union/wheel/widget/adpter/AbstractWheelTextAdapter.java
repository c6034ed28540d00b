package com.teltalio.union.wheel.widget.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts: each item is a centred TextView showing getItemText.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out of range gives null, which WheelView shows as a blank row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A convertView that is not a TextView is ignored. A reused view keeps its earlier
		// styling, and only its text changes.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : null;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// The size is in sp, the default unit of setTextSize.
			tv.setTextSize(16);
			tv.setTextColor(Color.rgb(24, 24, 24));
			tv.setMaxLines(1);
		}
		tv.setText(getItemText(index));
		return tv;
	}
}
