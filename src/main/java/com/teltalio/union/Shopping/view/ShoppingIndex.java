/*
 * Builds a white product tile in code, sized from a given width, and shows a small grey popup
 * above a clicked view, announcing both the click and the popup's dismissal as broadcasts.
 * getShoppingItem1 stacks an image, a price label and a small icon, using RelativeLayout rules
 * that point at the ids 1 and 2 given to the earlier children. The inner click listener logs its
 * index, sends a "shopping" broadcast and then calls showPopUp. showPopUp stores the given context
 * in the outer field, and the dismiss listener later sends "shoppingend" through that field.
 */
package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.util.LogUtil;

public class ShoppingIndex {
	Context context;

	public static View getShoppingItem1(Context context, int w, int h) {
		RelativeLayout item = new RelativeLayout(context);
		item.setBackgroundColor(Color.WHITE);
		ImageView icon = new ImageView(context);
		// The image is seven eighths of the tile width at a 5:4 aspect, using integer division;
		// for example w = 400 gives w2 = 400 - 50 = 350 and h2 = 350 * 4 / 5 = 280.
		int w2 = w - (w / 8);
		int h2 = w2 * 4 / 5;
		RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(w2, h2);
		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setScaleType(ImageView.ScaleType.MATRIX);
		icon.setLayoutParams(paramsIcon);
		// The rule mutates the same params object the icon already holds, so it still takes effect
		// when the layout runs.
		paramsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The price label's BELOW rule refers to id 1, so this id must be set before the tile is
		// laid out.
		icon.setId(1);
		item.addView(icon);

		TextView tvPrice = new TextView(context);
		tvPrice.setTextColor(Color.BLACK);
		tvPrice.setTextSize(13.5f);
		tvPrice.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams paramsPrice = new RelativeLayout.LayoutParams(w2,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label is as wide as the image and sits against the parent's right edge, with its
		// text right-aligned inside it.
		paramsPrice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsPrice.addRule(RelativeLayout.BELOW, 1);
		tvPrice.setId(2);
		
		tvPrice.setLayoutParams(paramsPrice);
		item.addView(tvPrice);

		ImageView ivMore = new ImageView(context);
		ivMore.setBackgroundColor(Color.TRANSPARENT);
		ivMore.setImageResource(android.R.drawable.alert_dark_frame);
		RelativeLayout.LayoutParams paramsMore = new RelativeLayout.LayoutParams(w2, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Id 2 belongs to the price label, so this icon goes beneath the price and lines up with
		// its right edge.
		paramsMore.addRule(RelativeLayout.BELOW, 2);
		paramsMore.addRule(RelativeLayout.ALIGN_RIGHT, 2);
		ivMore.setLayoutParams(paramsMore);
		
		ivMore.setId(3);
		item.addView(ivMore);

		return item;
	}

	public static View getShoppingItem2() {
		return null;
	}

	public static View getShoppingItem3() {
		return null;
	}

	public static View getShoppingItem4() {
		return null;
	}

	
	/**
	 * As a non-static inner class it needs an enclosing ShoppingIndex instance, which is how it
	 * reaches the private showPopUp.
	 */
	class Onclick implements View.OnClickListener{
		LinearLayout layout;
		Context context;
		int dex;
		
		public Onclick(Context context,LinearLayout layout, int dex) {
			super();
			this.layout = layout;
			this.dex = dex;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			
			LogUtil.log("shoppingItem", dex+"   点击了");
			Intent mIntent = new Intent("shopping");
			mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
			// The broadcast goes out before the popup is shown, so receivers of "shopping" see the
			// click first and "shoppingend" only once the popup closes.
			context.sendBroadcast(mIntent);  
			
			showPopUp(v,context);
			
		}
		
	}
	private void showPopUp(View v,Context contexts) {
		// The dismiss listener reads this field when the popup closes rather than capturing the
		// argument, so a later call with another context changes where an earlier popup's end
		// broadcast is sent.
		context = contexts;
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.GRAY);
		TextView tv = new TextView(context);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setText("I'm a pop -----------------------------!");
		tv.setTextColor(Color.WHITE);
		layout.addView(tv);
		
		// The popup is a square one third of the screen width on each side.
		PopupWindow popupWindow = new PopupWindow(layout, UnionApplication.SCREEN_WIDTH/3, UnionApplication.SCREEN_WIDTH/3);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		// A non-null background drawable is what lets outside touches dismiss the window; a fully
		// transparent one keeps the grey layout as the only visible part.
		popupWindow.setBackgroundDrawable(dw);

		int[] tv_location = new int[2];
		// As a worked case, take a view at x 600, y 900 and width 200, with popup side 360. The
		// popup's left edge lands at 600 - 360 + 200 = 440 and its top at 900 - 360 = 540.
		v.getLocationOnScreen(tv_location);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Intent mIntent = new Intent("shoppingend");
				context.sendBroadcast(mIntent);  
			}
		});
		
		// 显示在点击的View上方，右边对齐
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, tv_location[0]
				- popupWindow.getWidth() + v.getWidth(), tv_location[1]
				- popupWindow.getHeight());

	}
}
