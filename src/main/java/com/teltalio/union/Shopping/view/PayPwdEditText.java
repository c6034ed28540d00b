package com.teltalio.union.Shopping.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pay-password entry drawn as a row of boxes, one dot per typed digit. A hidden EditText over the
 * boxes takes the digits; when the last box is filled OnTextFinishListener gets the whole
 * password. initStyle must be called once before use.
 */
public class PayPwdEditText extends RelativeLayout {

	public interface OnTextFinishListener {
		void onFinish(String str);
	}

	/** Told when the back key is pressed while the field has focus. */
	public interface BackListener {
		void back();
	}

	private static final String DOT = "●";

	private EditText editText;
	private TextView[] boxes;
	private int pwdLength;
	private OnTextFinishListener onTextFinishListener;
	private BackListener backListener;

	public PayPwdEditText(Context context) {
		super(context);
	}

	public PayPwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @param bgResId drawable behind the boxes
	 * @param pwdLength number of boxes (digits)
	 * @param splitLineWidth width in dp of the line between two boxes
	 * @param splitLineColorRes colour resource of that line
	 * @param pwdColorRes colour resource of the dots
	 * @param pwdSize size of the dots; the dot is drawn as text of pwdSize / 2 dp
	 */
	public void initStyle(int bgResId, int pwdLength, float splitLineWidth, int splitLineColorRes, int pwdColorRes, int pwdSize) {
		Context context = getContext();
		// A second initStyle replaces the old boxes and field instead of stacking them; any digits
		// already typed are lost.
		removeAllViews();
		this.pwdLength = pwdLength;
		float density = context.getResources().getDisplayMetrics().density;
		// At least 1 px, so the split line never rounds away. For example, 0.3 dp at density 1
		// gives 0.3, which rounds to 0 and is raised to 1.
		int lineWidth = Math.max(1, Math.round(splitLineWidth * density));
		int splitColor = context.getResources().getColor(splitLineColorRes);
		int pwdColor = context.getResources().getColor(pwdColorRes);

		LinearLayout boxRow = new LinearLayout(context);
		boxRow.setOrientation(LinearLayout.HORIZONTAL);
		boxRow.setBackgroundResource(bgResId);
		boxes = new TextView[pwdLength];
		for (int i = 0; i < pwdLength; i++) {
			// Lines go only between two boxes, so n boxes get n - 1 lines.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(splitColor);
				boxRow.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(pwdColor);
			box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pwdSize / 2f);
			// Width 0 with weight 1 shares the width left after the fixed-width lines equally
			// among the boxes.
			boxRow.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			boxes[i] = box;
		}
		addView(boxRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		editText = new EditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		// The typed digits are never visible; only the dots in the boxes underneath show.
		editText.setTextColor(Color.TRANSPARENT);
		editText.setCursorVisible(false);
		editText.setLongClickable(false);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The text never grows past the number of boxes.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showDots(s.length());
				// This fires each time the length reaches pwdLength, so deleting a digit and
				// typing it again reports the password again.
				if (s.length() == PayPwdEditText.this.pwdLength && onTextFinishListener != null) {
					onTextFinishListener.onFinish(s.toString());
				}
			}
		});
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// With a listener set, Back is consumed on both down and up but reported only on
				// up, so one press calls back() once. Without a listener, the key passes on as
				// usual.
				if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						backListener.back();
					}
					return true;
				}
				return false;
			}
		});
		// The field is added after the box row, so it lies on top and takes the touches and the
		// focus.
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editText.requestFocus();
	}

	/**
	 * Puts a dot in the first count boxes and clears the rest.
	 */
	private void showDots(int count) {
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].setText(i < count ? DOT : "");
		}
	}

	public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
		this.onTextFinishListener = onTextFinishListener;
	}

	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

	/** The digits typed so far ("" before initStyle). */
	public String getPwdText() {
		return editText == null ? "" : editText.getText().toString();
	}
}
