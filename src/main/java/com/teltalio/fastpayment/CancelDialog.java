/*
 * Shows a modal confirmation asking whether to give up the payment, with No and Yes buttons, and
 * passes the choice to the MallCancelDialogListener given to setListener. The view tree is built
 * in code on the first onCreateView and kept in contentView, sized from the screen width; later
 * creations reuse it. Touching outside the dialog or pressing back does not cancel it, and onClick
 * itself never dismisses it.
 */
package com.teltalio.fastpayment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CancelDialog extends DialogFragment implements View.OnClickListener {
	private RelativeLayout contentView;
	private MallCancelDialogListener listener;
	public void setListener(MallCancelDialogListener listener) {
		this.listener = listener;
	}
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		// To reuse the built view it must first be detached from the earlier dialog window,
		// because Android refuses to add a view that already has a parent.
		if (contentView == null) {
			init();
		} else {
			ViewGroup p = (ViewGroup) contentView.getParent();
			p.removeView(contentView);
		}
		return contentView;
	}

	public View getContentView(){
		return contentView;
	}
	
	private Drawable generateBackgroundDrawable(){
		int strokeWidth = 2;
		int roundRadius = 19;
		int strokeColor = Color.parseColor("#FFFFFF");
		int fillColor = Color.parseColor("#FFFFFF");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}
	
	void init(){
		mContext = getActivity();
		int h = 0;
		int id = 1;
		contentView = new RelativeLayout(mContext);
		contentView.setBackground(generateBackgroundDrawable());
		int SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
		// The dialog is two thirds of the screen wide: on a 1080 px screen, width is 720, the
		// button row is 120 tall and the tip is 160.
		int width = SCREEN_WIDTH - SCREEN_WIDTH/3;
		ViewGroup btns = getButtons(width , width/6);
		int btnsHeight = btns.getLayoutParams().height;
		int tipHeight = btnsHeight*4/3;
		TextView tvTip = new TextView(mContext);
		tvTip.setText("提示");
		tvTip.setLayoutParams(new RelativeLayout.LayoutParams(width,tipHeight));
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setTextColor(Color.parseColor("#22222d"));
		tvTip.setTextSize(16);
		// Ids start at 1 and count up. The divider and the button row both use BELOW with id 1, so
		// each is placed directly under the tip.
		tvTip.setId(id++);
		tvTip.setText("是否放弃付款?");
		contentView.addView(tvTip);
		h += tipHeight;
		
		View view = new View(mContext);
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(
				width, 2);
		lineParam.addRule(RelativeLayout.BELOW, id - 1);
		view.setLayoutParams(lineParam);
		view.setBackgroundColor(Color.parseColor("#CDCDCD"));
		h += 1;
		contentView.addView(view);
		((RelativeLayout.LayoutParams)btns.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
		((RelativeLayout.LayoutParams)btns.getLayoutParams()).addRule(RelativeLayout.BELOW, id - 1);
		btns.setId(id++);
		contentView.addView(btns);
		h += btnsHeight;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, h);
		contentView.setLayoutParams(params);
	}

	private ViewGroup getButtons(int w,int h){
		LinearLayout lly = new LinearLayout(mContext);		
		lly.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		lly.setLayoutParams(param);
		// This is half the width after one pixel is taken off, rounded down. For w 720 each button
		// is 359 px, and 359 + 2 + 359 fills the row exactly.
		int bw = (w-1)/2;
		btnCancel = new Button(mContext);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setBackgroundColor(Color.TRANSPARENT);
		btnCancel.setText("否");
		btnCancel.setTextColor(Color.parseColor("#676767"));
		btnCancel.setTextSize(16);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(bw, h);
		btnCancel.setLayoutParams(p);
		btnCancel.setOnClickListener(this);
		lly.addView(btnCancel);
		
		View view = new View(mContext);
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
				2, h);
		view.setLayoutParams(lineParam);
		view.setBackgroundColor(Color.parseColor("#CDCDCD"));
		lly.addView(view);
		
		btnOk = new Button(mContext);
		btnOk.setGravity(Gravity.CENTER);
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		btnOk.setText("是");
		btnOk.setTextColor(Color.parseColor("#676767"));
		btnOk.setTextSize(16);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(bw, h);
		btnOk.setLayoutParams(p1);
		btnOk.setOnClickListener(this);
		lly.addView(btnOk);
		
		return lly;
	}

	private Button btnCancel;
	private Button btnOk;

	@Override
	public void onClick(View arg0) {
		// Any click that is not on the cancel button counts as confirmation; only the two buttons
		// use this listener. If no listener is set, the click has no effect.
		if (arg0 == btnCancel) {
			if (listener != null) {
				listener.cancel();
			}
		} else {
			if (listener != null) {
				listener.ok();
			}
		}

	}
	

	
	private String getResurceString(int resId) {
        return mContext.getResources().getString(resId);
    }

	/**
	 * ok is called for the Yes button and cancel for the No button.
	 */
	public interface MallCancelDialogListener {
		public void ok();

		public void cancel();
	}
}
