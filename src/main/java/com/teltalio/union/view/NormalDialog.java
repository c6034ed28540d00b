/*
 * Builds a two-button confirm dialog entirely in code: a title line, optional message text, a thin
 * divider and a row holding a left button and a right button. A static factory stores the texts.
 * onCreateView builds the layout once through init and getButtons, then reuses it on later
 * creations. onClick reports each press to the listener: the right button calls cancel, and any
 * other registered view calls ok. The dialog cannot be closed by back or by an outside touch, so
 * closing it is left to the listener's code.
 */
package com.teltalio.union.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

/** 
 *
 *   普通确认
 */
@SuppressLint("ResourceAsColor")
public class NormalDialog extends DialogFragment implements OnClickListener {
	
	private Context mContext;
	private RelativeLayout contentView;
	private Button btnOk;
	private Button btnCancel;
	private String title = "";
	private String leftStr = "";
	private String rightStr = "";
	private String contentStr = "";
	private NormalDialogListener listener;
	private int leftColor;
	private int rightColor;
	
	/**
	 * Points at the dialog made by the most recent getInstance call; each call replaces it.
	 */
	public static NormalDialog instance;
	
	public interface NormalDialogListener{
		void ok();
		void cancel();
	}
	
	public static NormalDialog getInstance(String title, String left, String right) {
		return getInstance(title, left, right, "");
	}
	
	/**
	 * The texts go into plain fields that init reads, so they only take effect when the layout is
	 * first built.
	 */
	public static NormalDialog getInstance(String title, String left, String right, String contentStr) {
		instance = new NormalDialog();
		instance.title = title;
		instance.leftStr = left;
		instance.rightStr = right;
		instance.contentStr = contentStr;
		return instance;
	}
	
	/**
	 * Only the first listener is kept; later calls are ignored while one is set.
	 */
	public void setListener(NormalDialogListener listener) {
		if(this.listener == null){
			this.listener = listener;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		// The built layout is kept across view creations. On reuse it is first detached from its
		// old parent, because a view that still has a parent cannot be attached again.
		if(contentView == null) init();
		else {
			ViewGroup parent = (ViewGroup)contentView.getParent();
			parent.removeView(contentView);
		}
		
		return contentView;
	}
	
	
	
	public View getContentView() {
		return contentView;
	}

	void init() {
		mContext = getActivity();
		contentView = new RelativeLayout(mContext);
		contentView.setBackgroundResource(R.drawable.bg_inputpwd);
		// The dialog is two thirds of the screen wide. For a 1080 wide screen that is 1080 - 360 =
		// 720, which gives buttons 720 / 6 = 120 high and a title 120 * 4 / 3 = 160 high.
		int width = UnionApplication.SCREEN_WIDTH - UnionApplication.SCREEN_WIDTH / 3;
		
		int height = 0;
		ViewGroup btns = getButtons(width, width / 6);
		int btnsHeight = btns.getLayoutParams().height;
		int tipHeight = btnsHeight * 4 / 3;
		
		TextView tvTip = new TextView(mContext);
		tvTip.setLayoutParams(new RelativeLayout.LayoutParams(width, tipHeight));
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setTextColor(Color.parseColor("#22222d"));
		tvTip.setTextSize(16);
		// Ids 1 and 2 let later views be placed with RelativeLayout.BELOW rules; the divider and
		// the button row are both placed below the message.
		tvTip.setId(1);
		tvTip.setText(title);
		contentView.addView(tvTip);
		
		height += tipHeight;
		TextView content = new TextView(mContext);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.BELOW, 1);
		content.setLayoutParams(contentParams);
		content.setGravity(Gravity.CENTER);
		content.setTextColor(Color.parseColor("#22222d"));
		content.setTextSize(14);
		content.setId(2);
		content.setText(contentStr);
		contentView.addView(content);
		
		View view = new View(mContext);
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(width, 2);
		lineParam.addRule(RelativeLayout.BELOW, 2);
		view.setLayoutParams(lineParam);
		view.setBackgroundColor(Color.parseColor("#CDCDCD"));
		height += 1;
		contentView.addView(view);
		
		((RelativeLayout.LayoutParams)btns.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
		((RelativeLayout.LayoutParams)btns.getLayoutParams()).addRule(RelativeLayout.BELOW, 2);
		btns.setId(3);
		contentView.addView(btns);
		height += btnsHeight;
		// The outer height is the running sum built above; with the sample numbers that is 160 + 1
		// + 120 = 281.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		contentView.setLayoutParams(params);
		
	}
	
	private ViewGroup getButtons(int width, int height) {
		LinearLayout lly = new LinearLayout(mContext);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		lly.setLayoutParams(param);
		
		// Each button takes half of the width left after the divider: (720 - 1) / 2 = 359 for a
		// 720 wide row.
		int bw = (width - 1) / 2;
		
		btnOk = new Button(mContext);
		btnOk.setGravity(Gravity.CENTER);
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		btnOk.setText(leftStr);
		// A color of zero means none was set, so the default dark grey is used here; the right
		// button defaults to red the same way.
		btnOk.setTextColor(leftColor == 0 ? Color.rgb(0x33, 0x33, 0x33) : leftColor);
		btnOk.setTextSize(16);
		LinearLayout.LayoutParams p1;
		p1 = new LinearLayout.LayoutParams(bw, height);
		btnOk.setLayoutParams(p1);
		btnOk.setOnClickListener(NormalDialog.this);
		lly.addView(btnOk);
		
		View view = new View(mContext);
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(2, height);
		view.setLayoutParams(lineParam);
		view.setBackgroundColor(Color.parseColor("#CDCDCD"));
		lly.addView(view);
		
		btnCancel = new Button(mContext);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setBackgroundColor(Color.TRANSPARENT);
		btnCancel.setText(rightStr);
		btnCancel.setTextColor(rightColor == 0 ? Color.rgb(0xE5, 0x28, 0x28) : rightColor);
		btnCancel.setTextSize(16);
		LinearLayout.LayoutParams p;
		p = new LinearLayout.LayoutParams(bw, height);
		btnCancel.setLayoutParams(p);
		btnCancel.setOnClickListener(NormalDialog.this);
		lly.addView(btnCancel);
		
		return lly;
	}

	@Override
	public void onClick(View v) {
		// Only the right button counts as cancel; every other clicked view, in practice the left
		// button, triggers ok.
		if(v == btnCancel){
			if(listener != null) listener.cancel();
		}
		else{
			if(listener != null) listener.ok();
		}

	}
	
	private String getResurceString(int resId){
		return mContext.getResources().getString(resId);
	}

}
