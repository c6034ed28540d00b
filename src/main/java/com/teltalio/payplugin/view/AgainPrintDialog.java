/*
 * Modal dialog asking whether to print again, built entirely in code. The caller sets the content
 * text and the listener before showing it. onCreateView removes the title, makes the window
 * transparent and non-cancelable, and builds the view the first time; on later calls it detaches
 * the cached view from its old parent and returns it. Either button dismisses the dialog and then
 * reports cancel or confirm to the listener.
 */
package com.teltalio.payplugin.view;

import android.annotation.SuppressLint;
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

@SuppressLint("ValidFragment")
public class AgainPrintDialog extends DialogFragment implements View.OnClickListener {

	private RelativeLayout contentView;
	private Button btnOk;
	private Button btnCancel;
	private String content;
	private AgainPrintListener againPrintListener;

	private Context mContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getDialog().setCanceledOnTouchOutside(false);
		this.getDialog().setCancelable(false);
		
		// A View can have only one parent, so a reused contentView must be removed from the old
		// container before it is returned. Because init runs once, a later setContent does not
		// change the text that is shown.
		if(contentView==null){
			init();
		}else{
			ViewGroup p = (ViewGroup)contentView.getParent();
			p.removeView(contentView);
		}
		return contentView;
	}

	public View getContentView(){
		return contentView;
	}
	
	/**
	 * White rounded rectangle: 2 px white stroke, 19 px corner radius and white fill.
	 */
	private Drawable generateBackgroundDrawable() {
		int strokeWidth = 2; // 边框宽度
		int roundRadius = 19; // 圆角半径
		int strokeColor = Color.parseColor("#FFFFFF");// 边框颜色
		int fillColor = Color.parseColor("#FFFFFF");// 内部填充颜色

		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	public void setContent(String content){
		this.content = content;
	}
	
	public void setListener(AgainPrintListener l){
		this.againPrintListener = l;
	}
	
	void init(){
		mContext = getActivity();
		contentView = new RelativeLayout(mContext);
		contentView.setBackgroundDrawable(generateBackgroundDrawable());
		int h = 0;
		
		int SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
		// The dialog is two thirds of the screen width. For example, 1080 px gives width 720, a
		// button row of 720/6 = 120 and a tip height of 120*4/3 = 160, and h sums the heights as
		// each part is added: 160 + 1 + 120 = 281.
		int width = SCREEN_WIDTH - (SCREEN_WIDTH /3);
		ViewGroup btns = getButtons(width, width / 6);
		int btnsHeight = btns.getLayoutParams().height ;
		
		int tipHeight = btnsHeight*4/3;
	
		// IDs are handed out in order starting at 1. The divider and the button row both use BELOW
		// linId-1, which is the tip's ID, so both sit directly under the tip.
		int linId = 1;
		
		TextView tvTip = new TextView(mContext);
		tvTip.setText("提示");
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				width, tipHeight);

		tvTip.setLayoutParams(param);
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setTextColor(Color.parseColor("#22222d"));
		tvTip.setTextSize(16);
		tvTip.setId(linId++);
		tvTip.setText(content);
		contentView.addView(tvTip);
		h = h + tipHeight;
		
		View view = new View(mContext);
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(
				width, 2);
		lineParam.addRule(RelativeLayout.BELOW, linId-1);
		view.setLayoutParams(lineParam);
		view.setBackgroundColor(Color.parseColor("#CDCDCD"));
		h = h + 1;
		contentView.addView(view);

		((RelativeLayout.LayoutParams) btns.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
		((RelativeLayout.LayoutParams) btns.getLayoutParams()).addRule(RelativeLayout.BELOW, linId-1);
		btns.setId(linId++);
		contentView.addView(btns);
		h = h + btnsHeight;
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				width,h);
		contentView.setLayoutParams(params);
	}

	private ViewGroup getButtons(int w, int h) {
		LinearLayout lly = new LinearLayout(mContext);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				h);
		lly.setLayoutParams(param);

		// Each button takes half of the width minus one. For w = 720, bw = 359, so the two buttons
		// and the 2 px divider total 359 + 2 + 359 = 720.
		int bw = (w-1) / 2;
		btnCancel = new Button(mContext);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setBackgroundColor(Color.TRANSPARENT);
		btnCancel.setText("取消");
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
		btnOk.setText("重新打印");
		btnOk.setTextColor(Color.parseColor("#676767"));
		btnOk.setTextSize(16);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(bw, h);
		btnOk.setLayoutParams(p1);
		btnOk.setOnClickListener(this);
		lly.addView(btnOk);


		return lly;

	}

	@Override
	public void onClick(View v) {
		// This is an identity check: any view other than btnCancel, in practice btnOk, counts as
		// confirm. The dialog is dismissed before the listener is told.
		if(v == btnCancel){
			this.dismiss();
			againPrintListener.againPrintCancel();
		}else{
			this.dismiss();
			againPrintListener.againPrintConfrim();
		}
	}
	
    /**
     * Callbacks for the two buttons. Exactly one of them is called per click, after the dialog has
     * been dismissed.
     */
    public interface AgainPrintListener{
    	
    	/**
    	 *  取消
    	 */
    	public void againPrintCancel();
    	
    	
    	/**
    	 * 确定
    	 */
    	public void againPrintConfrim();
    }
}
