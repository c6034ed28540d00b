/*
 * Shows a non-cancelable prompt with one text line over a row of two buttons, built in code. The
 * caller sets the message, order id and card number before the dialog is shown: init reads content
 * once when the view is first built, and onClick reads the other two later. onCreateView builds
 * the view on the first call and returns the same view afterwards. Cancel dismisses the dialog,
 * and the other button starts a bank card authentication activity with the order id and card
 * number.
 */
package com.teltalio.payplugin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

/**
 * @desc 银行卡未认证提示窗口。
 */
@SuppressLint("ValidFragment")
public class AuthenConfirmDialog extends DialogFragment implements OnClickListener {

    /**
     * Taken from getActivity in init and used again by onClick to start the activity.
     */
    private Context mContext;
    private RelativeLayout contentView;
    private Button btnCancel, btnOk;
    private String content;

    private String orderId;
    private String cardNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on each onCreateView: no title, a transparent window so only the rounded background
		// shows, and neither back nor an outside touch closes the dialog, which leaves the cancel
		// button as the way out.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);

		if (contentView == null) {
			init();
		} else {
			// A reused view is still attached to its parent from the last showing, and Android
			// refuses a view that already has a parent, so it is detached before it is returned.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			parent.removeView(contentView);
		}

		return contentView;
	}
    
    public View getContentView() {
        return contentView;
    }
    
	private Drawable generateBackgroundDrawable() {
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

    public void setContent(String content) {
        this.content = content;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

	/**
	 * Sizes everything from the screen width: the dialog is two thirds of it, the button row a
	 * sixth of that high, and the text four thirds of the row. On a 1080px screen, w = 720, the
	 * buttons are 120px, the text is 160px and h = 160 + 1 + 120 = 281.
	 */
	void init() {
		mContext = getActivity();

		int id = 1;
		
		contentView = new RelativeLayout(mContext);
		contentView.setBackgroundDrawable(generateBackgroundDrawable());

		int w, h;
		h = 0;

		int SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;

		w = SCREEN_WIDTH - SCREEN_WIDTH / 3;
		

		ViewGroup btns = getButtons(w, w / 6);

		int btnsHeight = btns.getLayoutParams().height;

		int tipHeight = btnsHeight * 4 / 3;
		// tvtitle
		TextView tvTip = new TextView(mContext);
		tvTip.setText("提示");
		tvTip.setLayoutParams(new LayoutParams(w, tipHeight));
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setTextColor(Color.parseColor("#22222d"));
		tvTip.setTextSize(16);
		// id starts at 1, so the text view gets id 1, which the divider and the button row name in
		// their BELOW rules; the row then takes id 2.
		tvTip.setId(id ++);
		// Shows whatever setContent stored; it is empty if that was never called.
		tvTip.setText(content);
		contentView.addView(tvTip);
		h += tipHeight;
		
		View view = new View(mContext);
		LayoutParams lineParam = new LayoutParams(w, 2);
		lineParam.addRule(RelativeLayout.BELOW, 1);
		view.setLayoutParams(lineParam);
		view.setBackgroundColor(Color.parseColor("#CDCDCD"));
		h += 1;
		contentView.addView(view);
		
		// btns
        ((LayoutParams) btns.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((LayoutParams) btns.getLayoutParams()).addRule(RelativeLayout.BELOW, 1);// 在id为1的提示下面
        btns.setId(id++);
        contentView.addView(btns);
        h += btnsHeight;

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
		contentView.setLayoutParams(params);

	}

	private ViewGroup getButtons(int w, int h) {
		LinearLayout lly = new LinearLayout(mContext);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams param = new LayoutParams(w, h);
		lly.setLayoutParams(param);
		
		// Each button gets (w - 1) / 2, e.g. 359px of a 720px row, with the 2px divider between
		// them.
		int bw = (w - 1) / 2;

		// Button
		btnCancel = new Button(mContext);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setBackgroundColor(Color.TRANSPARENT);
		btnCancel.setText("取消");
		btnCancel.setTextColor(Color.parseColor("#676767"));
		btnCancel.setTextSize(16);
		LinearLayout.LayoutParams p;
		p = new LinearLayout.LayoutParams(bw, h);
		btnCancel.setLayoutParams(p);
		btnCancel.setOnClickListener(this);
		lly.addView(btnCancel);

		View view = new View(mContext);
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(2, h);
		view.setLayoutParams(lineParam);
		view.setBackgroundColor(Color.parseColor("#CDCDCD"));
		lly.addView(view);
		
		// Button
		btnOk = new Button(mContext);
		btnOk.setGravity(Gravity.CENTER);
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		btnOk.setText("去认证");
		btnOk.setTextColor(Color.parseColor("#676767"));
		btnOk.setTextSize(16);
		p = new LinearLayout.LayoutParams(bw, h);
		btnOk.setLayoutParams(p);
		btnOk.setOnClickListener(this);
		lly.addView(btnOk);
		
		return lly;
	}

	@Override
	public void onClick(View view) {

		// Only the two buttons register this listener, so any other view here is the confirm
		// button.
		if(view == btnCancel) {
			dismiss();
		}
		else {
		    
		    // 进入银行卡认证页面。
		    Intent intent = new Intent();
		    // The activity is named by a string, so renaming that class would not be caught when
		    // compiling.
		    intent.setClassName(mContext, "com.teltalio.customer.bankcardauthentication.BankCardAuthenticationActivity");
		    intent.putExtra("orderId", orderId);
		    intent.putExtra("type", "3");
		    intent.putExtra("cardNumber", cardNumber);
		    // The dialog is not dismissed here and stays open behind the started activity.
		    mContext.startActivity(intent);
		}
	}

}
