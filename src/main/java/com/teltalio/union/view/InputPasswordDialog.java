/*
 * Presents a six-digit payment password prompt as a non-cancelable dialog fragment whose whole
 * view is built in code. Keystrokes go into an EditText laid out with zero width, and one watcher
 * passes each change to showInput. showInput caps the text at six characters, mirrors it as dots
 * in six cells and enables the OK button at full length. mTextWatcher then calls the listener's ok
 * with the stored pin. The view is built once and reused across onCreateView calls.
 */
package com.teltalio.union.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gszf.R;

import java.util.Timer;
import java.util.TimerTask;

public class InputPasswordDialog extends DialogFragment implements
		View.OnClickListener {

	/**
	 * Sets the number of cells, the cap in showInput and the length that triggers ok.
	 */
	private final int PASSWORD_Length = 6;
	private RelativeLayout contentView;
	private Context mContext;
	private ViewGroup inputs;
	private Button btnCancel, btnOk;
	private EditText et;
	/**
	 * Last accepted value of at most PASSWORD_Length characters; showInput updates it and puts it
	 * back into the field when a longer value is typed.
	 */
	private String pin = "";
	private InputPayPasswdListener listener;

	public interface InputPayPasswdListener {
		public void ok(String passwd);

		public void cancel();
	}

	public void setListener(InputPayPasswdListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 去除dialog的背景
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		// The view is built on first creation only; a reused view is first detached from its
		// previous parent, because Android throws when a view that already has a parent is added
		// again.
		if (contentView == null) {
			init();
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			parent.removeView(contentView);
		}
		// Clearing the field resets the cells and disables OK through showInput's watcher.
		et.setText("");
		// Any earlier attachment of this watcher is removed first, so it is attached only once.
		et.removeTextChangedListener(mTextWatcher);
		et.addTextChangedListener(mTextWatcher);
		return contentView;
	}

	public View getContentView() {
		return contentView;
	}

	void init() {
		// mContext must be set first, because getInputViews, getButtons and getResurceString all
		// read it.
		mContext = getActivity();
		contentView = new RelativeLayout(mContext);
		contentView.setBackgroundResource(R.drawable.bg_inputpwd);
		// Widths follow the screen width: on a 1080-pixel screen w is 1080 - 108 = 972, and the
		// input row gets 972 - 108 = 864.
		int w = UnionApplication.SCREEN_WIDTH
				- UnionApplication.SCREEN_WIDTH / 10;
		int inputsHeight;
		int btnsHeight;
		int h = 0;
		inputs = getInputViews(w - UnionApplication.SCREEN_WIDTH / 10);
		inputsHeight = inputs.getLayoutParams().height;
		// Ids are given out in order: 1 for tvTip, 2 for tvTips, 3 for spacer, 4 for inputs and 5
		// for btns. The BELOW rules use these literal numbers, so reordering the setId calls
		// changes the layout.
		int id = 1;
		TextView tvTip = new TextView(mContext);
		tvTip.setText(getResurceString(R.string.inputpasswd_tips));
		tvTip.setLayoutParams(new RelativeLayout.LayoutParams(w, inputsHeight));
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setTextColor(Color.parseColor("#22222d"));
		tvTip.setTextSize(16);
		tvTip.setId(id++);
		contentView.addView(tvTip);
		h += inputsHeight;
		ImageView qixao = new ImageView(mContext);
		qixao.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
		qixao.setImageResource(R.drawable.qixiao);
		contentView.addView(qixao);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelParams.setMargins(10, 40, 0, 0);
		qixao.setLayoutParams(cancelParams);
		qixao.setOnClickListener(this);
		View v = new View(mContext);
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(
				w, 1);
		lineParam.addRule(RelativeLayout.BELOW, 1);
		v.setLayoutParams(lineParam);
		v.setBackgroundColor(Color.parseColor("#CDCDCD"));
		h += 1;
		contentView.addView(v);
		TextView tvTips = new TextView(mContext);
		tvTips.setId(id++);
		tvTip.setTextSize(15);
		tvTips.setText(getResurceString(R.string.inputpasswd_tip));
		tvTips.setLayoutParams(new RelativeLayout.LayoutParams(w, inputsHeight));
		tvTips.setGravity(Gravity.CENTER);
		tvTips.setTextColor(Color.parseColor("#22222d"));
		tvTips.setTextSize(20);
		RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tipsParams.setMargins(0, 400, 0, 0);
		tvTips.setLayoutParams(tipsParams);
		contentView.addView(tvTips);
		h += tvTips.getLayoutParams().height;
		// line
		View spacer = new View(mContext);
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
				w, 60);
		lineParams.addRule(RelativeLayout.BELOW, 2);
		spacer.setLayoutParams(lineParams);
		spacer.setBackgroundColor(Color.parseColor("#FFFFFF"));
		h += 1;
		spacer.setId(id++);
		contentView.addView(spacer);
		View bottomLine = new View(mContext);
		RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(
				w, 1);
		bottomLineParams.addRule(RelativeLayout.BELOW, 3);
		bottomLine.setLayoutParams(bottomLineParams);
		bottomLine.setBackgroundColor(Color.parseColor("#CDCDCD"));
		h += 1;
		contentView.addView(bottomLine);
		// input
		((RelativeLayout.LayoutParams) inputs.getLayoutParams()).setMargins(0,
				inputsHeight / 3, 0, inputsHeight / 3);
		((RelativeLayout.LayoutParams) inputs.getLayoutParams())
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		((RelativeLayout.LayoutParams) inputs.getLayoutParams()).addRule(
				RelativeLayout.BELOW, 3);
		inputs.setId(id++);
		contentView.addView(inputs);
		// The row adds its own height plus top and bottom margins of a third each: with
		// inputsHeight 224 that is 224 / 3 * 2 + 224 = 148 + 224 = 372.
		h += inputsHeight / 3 * 2 + inputsHeight;

		btnsHeight = 0;
		ViewGroup btns = getButtons(20, btnsHeight);
		((RelativeLayout.LayoutParams) btns.getLayoutParams())
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btns.setId(id++);
		contentView.addView(btns);
		h += btnsHeight;
		// This field receives the keystrokes; its zero width keeps it out of sight under the
		// button row, id 5, while the six cells show the input.
		et = new EditText(mContext);
		RelativeLayout.LayoutParams etParam = new RelativeLayout.LayoutParams(
				0, inputsHeight);
		etParam.addRule(RelativeLayout.BELOW, 5);
		et.setLayoutParams(etParam);
		et.setBackgroundColor(Color.RED);
		contentView.addView(et);
		// This watcher is added before mTextWatcher, and a TextView runs its watchers in the order
		// they were added, so showInput has updated pin by the time mTextWatcher reads it.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				showInput(et.getText().toString());
			}
		});

		showKeyBorad(et);
		RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paras.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// h, the running height gathered above, becomes the content view's layout height.
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				w, h);
		contentView.setLayoutParams(params);
	}

	/**
	 * 显示用户输入的 支付密码
	 */
	private void showInput(String input) {
		// A seventh character puts the stored pin back into the field, and that change runs the
		// watchers again with the six-character value.
		if (input.length() > PASSWORD_Length) {
			// 限制6位支付密码
			et.setText(pin);
			return;
		}

		pin = input;

		int length = pin.length();
		int childCount = inputs.getChildCount();
		// Cells and dividers alternate in the row, and only TextView children count as cells: with
		// pin "123" the first three cells show a dot and the other three are cleared.
		for (int i = 0; i < childCount; i++) {
			View v = inputs.getChildAt(i);
			if (v instanceof TextView) {
				if (length > 0) {
					((TextView) v).setText("●");
					length--;
				} else {
					((TextView) v).setText("");
				}
			}
		}
		// 如果输入的 密码为 6位 就激活 确定 按钮
		if (pin.length() == PASSWORD_Length) {
			btnOk.setEnabled(true);
		} else {
			btnOk.setEnabled(false);
		}
	}

	/**
	 * Builds a row of six square cells, each followed by a 1-pixel divider; the cell side is w / 6
	 * and the row is that plus 80 tall, so w 864 gives 144-pixel cells in a 224-pixel row.
	 */
	private ViewGroup getInputViews(int w) {
		LinearLayout lly = new LinearLayout(mContext);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		int h = w / 6;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				h + 80);
		lly.setBackgroundResource(com.teltalio.payplugin.R.drawable.bg_inputpwd_line);
		lly.setLayoutParams(param);
		for (int i = 0; i < PASSWORD_Length; i++) {
			TextView cell = new TextView(mContext);
			cell.setTextSize(14);
			cell.setBackgroundColor(Color.TRANSPARENT);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			cell.setSingleLine();
			cell.setCursorVisible(false);
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(h, h);

			cell.setLayoutParams(cellParams);
			lly.addView(cell);
			View v = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, h);
			v.setLayoutParams(lp);
			v.setBackgroundColor(Color.parseColor("#CDCDCD"));
			lly.addView(v);
		}
		// Tapping the row focuses the hidden field and asks for the keyboard again.
		lly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showKeyBorad(et);
			}
		});
		return lly;
	}

	/**
	 * Creates the cancel and OK buttons, wires both to this fragment's onClick and returns the
	 * row's LinearLayout with RelativeLayout params; OK starts disabled until showInput sees six
	 * characters.
	 */
	private ViewGroup getButtons(int w, int h) {
		LinearLayout lly = new LinearLayout(mContext);
		lly.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
				0);
		lly.setLayoutParams(param);
		int bw = 0;
		btnCancel = new Button(mContext);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setBackgroundResource(R.drawable.btn_cancel);
		btnCancel.setText(getResurceString(R.string.cancel));
		btnCancel.setTextColor(Color.parseColor("#e1e1e1"));
		btnCancel.setTextSize(16);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(bw, 20);
		btnCancel.setLayoutParams(p);
		btnCancel.setOnClickListener(this);
		btnOk = new Button(mContext);
		btnOk.setGravity(Gravity.CENTER);
		btnOk.setBackgroundResource(R.drawable.btn_ok);
		btnOk.setText(getResurceString(R.string.confirm));
		btnOk.setTextColor(Color.parseColor("#e1e1e1"));
		btnOk.setTextSize(16);
		btnOk.setEnabled(false);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(bw, 20);
		p1.setMargins(0, 0, 0, 0);
		btnOk.setLayoutParams(p1);
		btnOk.setOnClickListener(this);
		return lly;
	}

	@Override
	public void onClick(View v) {
		// A click from the cancel image, btnCancel or btnOk reaches the listener's cancel whenever
		// a listener is set.
		if (v == btnCancel) {
			if (listener != null) {
				listener.cancel();
			}
		} else {
			if (listener != null) {
				listener.cancel();
			}
		}
	}

	/**
	 * et 获取焦点，显示键盘
	 */
	private void showKeyBorad(final EditText et) {
		// Focus is taken at once; the soft keyboard request runs once, 90 ms later, on the thread
		// of a new Timer made for each call.
		et.requestFocus();
		et.requestFocusFromTouch();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et, 0);
			}

		}, 90);
	}

	/**
	 * Reads strings through mContext, so it works only after init has set it.
	 */
	private String getResurceString(int resId) {
		return mContext.getResources().getString(resId);
	}

	/**
	 * Calls ok with pin once the text seen by onTextChanged reaches six characters; listener has
	 * no null check here, so setListener must come before the input reaches six.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence text;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			text = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 输入满6位时回调确认
			if (text.length() == PASSWORD_Length) {
				listener.ok(pin);
			}
		}
	};
}
