package com.teltalio.payplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Plain number keypad (phone numbers): PasswdKeyBoard's 4×3 grid (delete at cell 9, confirm at
 * cell 11) with the digits 1 to 9 in order and 0 at cell 10 instead of shuffled. The length limit
 * comes from setMaxlength.
 */
public class InputNumberKeyBoard extends PasswdKeyBoard {

	public InputNumberKeyBoard(Context con) {
		super(con);
	}

	public InputNumberKeyBoard(Context con, AttributeSet attrs) {
		super(con, attrs);
	}

	@Override
	protected void setContent() {
		// keyNum runs from 1 to 10 over the ten digit cells; % 10 turns the tenth into 0, which
		// lands on cell 10.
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
}
