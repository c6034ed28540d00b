package com.teltalio.union.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

/**
 * Confirm/cancel dialog with a title and a message. Both buttons report to the OnCloseListener,
 * which dismisses the dialog itself. A forced dialog (isForce) cannot be closed with the back key,
 * and hands isForce back to the listener so a refusal can end the app.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm, boolean isForce);
	}

	private Context mContext;
	private String content;
	private String title;
	private String positiveName;
	private boolean isForce;
	private boolean showCancel = true;
	/**
	 * 0 keeps the confirm text colour from the layout.
	 */
	private int positiveColor;
	private OnCloseListener listener;

	private TextView contentTxt;
	private TextView titleTxt;
	private TextView submitTxt;
	private TextView cancelTxt;

	/**
	 * Sets no listener or content, so the buttons report to nobody.
	 */
	public CommomDialog(Context context) {
		super(context);
		mContext = context;
	}

	public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		this(context, themeResId, content, false, listener);
	}

	public CommomDialog(Context context, int themeResId, String content, boolean isForce, OnCloseListener listener) {
		super(context, themeResId);
		mContext = context;
		this.content = content;
		this.isForce = isForce;
		this.listener = listener;
		// A forced dialog ignores the back key.
		setCancelable(!isForce);
	}

	/**
	 * A dialog without the cancel button when showCancel is false; the confirm button's text is
	 * drawn in colorRes.
	 */
	public CommomDialog(Context context, boolean showCancel, int themeResId, String content, int colorRes, OnCloseListener listener) {
		// Always non-forced, so this dialog can be closed with the back key.
		this(context, themeResId, content, false, listener);
		this.showCancel = showCancel;
		this.positiveColor = colorRes;
	}

	/**
	 * Read only in onCreate, which runs on the first show. Set the title before showing the
	 * dialog.
	 */
	public CommomDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public CommomDialog setPositiveButton(String name) {
		this.positiveName = name;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commom);
		// Outside taps never close it, forced or not.
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		contentTxt = (TextView) findViewById(R.id.content);
		titleTxt = (TextView) findViewById(R.id.title);
		submitTxt = (TextView) findViewById(R.id.submit);
		cancelTxt = (TextView) findViewById(R.id.cancel);
		submitTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);

		contentTxt.setText(content);
		// An empty name keeps the button text from the layout.
		if (!TextUtils.isEmpty(positiveName)) {
			submitTxt.setText(positiveName);
		}
		if (positiveColor != 0) {
			// positiveColor is a colour resource id, not a colour value.
			submitTxt.setTextColor(mContext.getResources().getColor(positiveColor));
		}
		cancelTxt.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		// An empty title hides the title view, so no blank space is left.
		if (TextUtils.isEmpty(title)) {
			titleTxt.setVisibility(View.GONE);
		} else {
			titleTxt.setText(title);
			titleTxt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The listener decides whether to dismiss; a click alone never closes the dialog.
		if (id == R.id.cancel) {
			if (listener != null) {
				listener.onClick(this, false, isForce);
			}
		} else if (id == R.id.submit) {
			if (listener != null) {
				listener.onClick(this, true, isForce);
			}
		}
	}
}
