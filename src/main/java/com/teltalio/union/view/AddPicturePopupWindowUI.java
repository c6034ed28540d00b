package com.teltalio.union.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teltalio.union.gszf.R;

/**
 * The bottom sheet for picking a picture: "拍照" (R.id.btn_take_photo) and "从相册选择"
 * (R.id.btn_pick_photo) go to the caller's listener, "取消" closes the sheet.
 */
public class AddPicturePopupWindowUI {
	private final PopupWindow window;

	public AddPicturePopupWindowUI(Activity context, View.OnClickListener itemsOnClick) {
		// Inflated without a parent, so the root's layout size is ignored; the PopupWindow sets
		// the size.
		View view = LayoutInflater.from(context).inflate(R.layout.popup_add_picture, null);
		// Both buttons share one listener; tell them apart by v.getId(). The sheet stays open
		// until the caller dismisses it.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background, even a transparent one, lets the back key and outside taps close the
		// popup on older Android versions.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/** Shows the sheet over the window of parent, placed by gravity. */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
