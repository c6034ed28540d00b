package com.teltalio.union.ui.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square image of the photo wall: its height always equals its measured width.
 */
public class SquareCenterImageView extends ImageView {

	public SquareCenterImageView(Context context) {
		super(context);
	}

	public SquareCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
