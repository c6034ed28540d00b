/*
 * Builds an amount with plus and multiply from a 5 × 3 keypad, computing the result exactly in
 * BigDecimal from the typed strings. Digits and the dot fill number. An operator moves the operand
 * into numbers and itself into commands, and del reverses either step. dealInputText folds the
 * lists left to right without precedence and reports the expression and the unrounded result to
 * the listener.
 */
package com.teltalio.payplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InputMoneyKeyBoard19 extends KeyBoard19AndShou{
	/**
	 * Pairs with commands by index: numbers[i] is followed by commands[i].
	 */
	private List<String> numbers = new ArrayList<>();
	private List<String> commands = new ArrayList<>();

	
	public InputMoneyKeyBoard19(Context context) {
		super(context);
	}

	public InputMoneyKeyBoard19(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getRowCounts() {
		return 5;
	}

	@Override
	protected int getColumnCounts() {
		return 3;
	}

	@Override
	protected void setContent() {
		int keyNum = 1;
		for (int i = 0; i < keyWordViews.length; i++) {
			View view = keyWordViews[i];
			switch (view.getId()) {
			case ID_DEL: // 删除
				setDeleteTextView((TextView) view);
				break;
			case ID_OK: // 确认
				setConfirmTextView((TextView) view);
				break;
			case ID_PLUS: // 加
				setPlusTextView((TextView) view);
				break;
			case ID_MULTI: // 乘
				setMultiTextView((TextView) view);
				break;
			case ID_DOT: // 小数点
				setDotTextView((TextView) view);
				break;

			default:
				// keyNum counts only plain keys, so indices 0 to 8 show 1 to 9 and index 10 shows
				// 0.
				setKeyTextView((TextView) view, (keyNum++) % 10 + "");
				break;
			}
		}
	}

	@Override
	protected void generateView() {
		int row = getRowCounts();
		int column = getColumnCounts();
		setWeightSum(row);
		for (int i = 0; i < row; i++) {
			LinearLayout mLinearLayout = new LinearLayout(getContext());
			LayoutParams mLinearLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mLinearLayoutParams.weight = 1;
			mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			mLinearLayout.setLayoutParams(mLinearLayoutParams);
			mLinearLayout.setWeightSum(column);
			for (int j = 0; j < column; j++) {
				int id = i * column + j;
				int tvID = id;
				// Indices 9, 11 and 12 to 14 become the special keys, and the rest hold digits.
				if (id == 9) {
					tvID = ID_PLUS;
				} else if (id == 11) {
					tvID = ID_MULTI;
				} else if (id == 12) {
					tvID = ID_DEL;
				} else if (id == 13) {
					tvID = ID_DOT;
				} else if (id == 14) {
					tvID = ID_OK;
				}
				TextView tv = getTextView(tvID);
				keyWordViews[id] = tv;
				mLinearLayout.addView(tv);
			}
			addView(mLinearLayout);
		}

	}

	@Override
	protected void inputNumber(String text) {
		super.inputNumber(text);
		
		
		Float f = getFloat(number.toString());
		
		LogUtil.log("putText", "a : " + number.toString());
		
		String[] index = number.toString().split("\\.");
		
		// "5.678" has three decimals, so its last character is dropped, leaving "5.67".
		if(index.length > 1 && index[1].length()>2){
			number.delete(number.toString().length()-1, number.toString().length());
		}
			
		// When the parsed value is above ff, the listener's showToast runs and the last character
		// is removed.
		if (f > ff) {
			listener.showToast();
			number.delete(number.toString().length()-1, number.toString().length());
		}
		LogUtil.log("putText", "b  : " + number.toString());
	}

	private Float getFloat(String str) {
		Float f = 0f;
	
		if (!StringUtil.isEmpty(str)) {
			f = Float.parseFloat(str);
		}
		
		return f;
	}

	@Override
	protected void dealInputText() {
		StringBuilder sb = new StringBuilder();
		BigDecimal num = BigDecimal.ZERO;
		// Double.MIN_VALUE only marks that no operand has been read yet; the value itself is held
		// exactly in num.
		double lastN = Double.MIN_VALUE;
		String lastC = "";
		for (int i = 0; numbers.size() > 0 && i < numbers.size(); i++) {
			double n = Double.parseDouble(numbers.get(i));
			String c = commands.get(i);
			sb.append(n + c);

			if (lastN == Double.MIN_VALUE) {
				// Built from the string rather than from n, so "0.1+0.2" gives exactly "0.3".
				num = new BigDecimal(numbers.get(i));
			} else {
				// == works because commands only ever holds the literals "+" and "X".
				if (lastC == "+") {
					num = num.add(new BigDecimal(numbers.get(i)));
				} else if (lastC == "X") {
					num = num.multiply(new BigDecimal(numbers.get(i)));
				}
			}
			lastN = n;
			lastC = c;
		}
		
		if (number.length() > 0) {
			sb.append(number + "");
			BigDecimal nowNumber = new BigDecimal(number.toString());
			if (lastC == "+") {
				num = num.add(nowNumber);
			} else if (lastC == "X") {
				num = num.multiply(nowNumber);
			} else {
				num = nowNumber;
			}
		}
		
		// Not rounded, so the scale follows the inputs: "1.50X2" gives "3.00", "12X3" gives "36",
		// and no input gives "0".
		resultString =  num.toPlainString();
		// The echoed text uses the double values, so "12" appears as "12.0".
		inputString = sb.toString();

		if (listener != null) {
			listener.onKeyBoardClick(inputString, resultString);
		}

	}

	@Override
	protected void del() {
		if (number.length() > 0) {
			number = number.deleteCharAt(number.length() - 1);
		} else {
			// On an empty operand, del removes the last operator and restores the operand before
			// it, so "7X" returns to "7".
			if (commands.size() > 0) {
				commands.remove(commands.size() - 1);
				if (numbers.size() > 0) {
					number.append(numbers.remove(numbers.size() - 1));
				}
			}
          
		}
	}


	@Override
	protected void dot() {
		String str = number.toString();
		if (str.length() == 0) {
			// A leading dot becomes "0.", and an existing dot blocks another.
			number.append("0.");
		} else if (!str.contains(".")) {
			number.append(".");
		}
	}

	@Override
	protected void addCommand(String command) {
		// With nothing typed the operator is dropped, so two operators never sit side by side.
		if (number.length() > 0) {
			commands.add(command);
			numbers.add(number.toString());
			number = number.delete(0, number.length());
		}
	}

	@Override
	protected void plus() {
		addCommand("+");
	}

	@Override
	protected void multi() {
		addCommand("X");
	}

	@Override
	public void reset() {
		// Clears both lists as well, so no earlier expression carries into the next.
		super.reset();
		commands.clear();
		numbers.clear();
	}

}
