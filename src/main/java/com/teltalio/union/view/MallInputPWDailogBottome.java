/*
 * Shows a full-width payment password dialog anchored to the bottom of the screen, with a label
 * that reflects the payment type given to setShowData. onCreateView inflates the layout once,
 * fills the label, wires the close icon and the PayPwdEditText to this class, and reuses the view
 * on later shows. Completed input goes to the listener's intputFinsh. The close icon and the back
 * key report cancel, while the edit text's back callback dismisses the dialog directly.
 */
package com.teltalio.union.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.payplugin.view.KeyBoard;
import com.teltalio.union.gszf.R;

public class MallInputPWDailogBottome extends DialogFragment implements View.OnClickListener ,
		com.teltalio.union.Shopping.view.PayPwdEditText.OnTextFinishListener, com.teltalio.union.Shopping.view.PayPwdEditText.BackListener {

	private View contentView;
	/**
	 * Type codes matched against the value from setShowData; any other value, including the
	 * default 0, hides the label.
	 */
	private static int TRANS_TYPE = 1;
	private static int TRANS_TYPE_ACCOUNT = 2;
	private static int TRANS_TYPE_MIANXIQIS = 3;
	com.teltalio.union.Shopping.view.PayPwdEditText payPwdEditText;

	public void setListener(BottomInputPayPasswdListener listener) {
		this.listener = listener;
	}

	private BottomInputPayPasswdListener listener;
	private KeyBoard mKeyBorad = null;
	private String info;
	private int type = 0;

	/**
	 * Call before the first show: the label is filled only when the layout is first inflated, so
	 * later calls do not change it.
	 */
	public void setShowData (int type, String info) {
		this.type = type;
		this.info = info;
	}

	public interface BottomInputPayPasswdListener {
		void intputFinsh(String password);
		void ok(String password);
		void cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window window = getDialog().getWindow();
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// With a listener set, the back key is consumed on both down and up, but cancel
				// fires only on ACTION_UP, so one press reports once. Without a listener the key
				// falls through, and the dialog stays open because it is not cancelable.
				boolean isBack = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && listener!=null) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						listener.cancel();
					}
					isBack =true;
				}

				return isBack;
			}
		});

		// Each show gets a new dialog window, so it is set up every time.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Full width and content height, pinned to the bottom; the resize soft-input mode lets the
		// window shrink when a keyboard appears.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if(contentView==null) {
			// Inflating against the window's content view with attachToRoot false gives the root
			// its layout params without attaching it.
			contentView    = inflater.inflate(R.layout.input_password_bottom,(ViewGroup) window.findViewById(android.R.id.content), false);
			TextView tr = (TextView)contentView.findViewById(R.id.transType);
			if (type == TRANS_TYPE) {
				tr.setText("会员卡号:" + info);
			} else  if (type == TRANS_TYPE_ACCOUNT) {
				tr.setText("账户余额支付");
			} else  if (type == TRANS_TYPE_MIANXIQIS) {
				tr.setText("汇通卡额度支付");
			} else {
				tr.setVisibility(View.GONE);
			}

			ImageView doleft = (ImageView)contentView.findViewById(R.id.doleft);
			doleft.setOnClickListener(this);
			payPwdEditText = (com.teltalio.union.Shopping.view.PayPwdEditText) contentView.findViewById(R.id.ppe_pwd);
			payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.regist_tv1, R.color.black, 40);
			payPwdEditText.setOnTextFinishListener(this);
			payPwdEditText.setBackListener(this);
		} else {
			// Detaches the cached view from the previous dialog, since a View can have only one
			// parent.
			ViewGroup viewGroup = (ViewGroup)contentView.getParent();
			viewGroup.removeView(contentView);
		}
		return contentView;
	}



	@Override
	public void onClick(View v) {
		// Only the close icon registers this handler, so any click here reports cancel.
		if (listener != null) {
			listener.cancel();
		}
	}

	@Override
	public void onFinish(String password) {
		// Forwards the entered password unchanged; setListener must have been called before input
		// completes.
		listener.intputFinsh(password);
	}

	@Override
	public void back() {
		// Closes the dialog without notifying the listener.
		dismiss();
	}


}
