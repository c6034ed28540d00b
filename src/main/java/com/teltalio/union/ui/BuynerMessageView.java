package com.teltalio.union.ui;

import android.content.Context;
import android.widget.EditText;

/**
 * The buyer's message box of the checkout (ConfirmOrderActivity builds and styles it in code):
 * a multi-line text field with a hint.
 */
public class BuynerMessageView extends EditText {

	public BuynerMessageView(Context context) {
		super(context);
		setHint("选填：给卖家留言");
		// Allows line breaks, so a message can run over several lines.
		setSingleLine(false);
	}
}
