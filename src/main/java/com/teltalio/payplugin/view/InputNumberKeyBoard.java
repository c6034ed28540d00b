package com.teltalio.payplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain number keypad (phone numbers): a 4×3 grid with the digits 1 to 9 in order, delete at
 * cell 9, 0 at cell 10 and confirm at cell 11. The length limit comes from setMaxlength.
 */
public class InputNumberKeyBoard extends KeyBoard {

	public InputNumberKeyBoard(Context con) {
		super(con);
	}

	public InputNumberKeyBoard(Context con, AttributeSet attrs) {
		super(con, attrs);
	}

	@Override
	protected void setContent() {
		int keyNum = 1;
		for (int i = 0; i < keyWordViews.length; i++) {
			View view = keyWordViews[i];
			switch (view.getId()) {
			case ID_DEL:
				setDeleteTextView((TextView) view);
				break;
			case ID_OK:
				setConfirmTextView((TextView) view);
				break;
			default:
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
			LayoutParams mLinearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mLinearLayoutParams.weight = 1;
			mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			mLinearLayout.setLayoutParams(mLinearLayoutParams);
			mLinearLayout.setWeightSum(column);
			for (int j = 0; j < column; j++) {
				int id = i * column + j;
				int tvID = id;
				if (id == 9) {
					tvID = ID_DEL;
				} else if (id == 11) {
					tvID = ID_OK;
				}
				TextView tv = getTextView(tvID);
				keyWordViews[id] = tv;
				mLinearLayout.addView(tv);
			}
			addView(mLinearLayout);
		}
	}
}
