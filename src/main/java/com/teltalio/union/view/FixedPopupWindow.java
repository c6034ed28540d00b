package com.teltalio.union.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that stays below its anchor on Android 7: there a full-height popup shown with
 * showAsDropDown covers the whole screen, so its height is cut to the space under the anchor.
 */
public class FixedPopupWindow extends PopupWindow {

	public FixedPopupWindow(Context context) {
		super(context);
	}

	public FixedPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// Only MATCH_PARENT heights are changed; popups with other heights show as given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			// The popup fills the screen below the anchor: with a 1920px screen and the anchor's
			// bottom at 300, the height is 1620.
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
