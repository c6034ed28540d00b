/*
 * Shows a centered, lightly dimmed progress dialog from a layout resource, with an optional
 * message, through one static factory that creates, configures and displays it and returns it to
 * the caller.
 */
package com.teltalio.union.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

public class CurrencyProgress extends Dialog {


	public CurrencyProgress(Context context, int theme) {
		super(context, theme);
	}


	public static CurrencyProgress show(Context context,
			CharSequence message, boolean cancelable) {
		CurrencyProgress dialog = new CurrencyProgress(context,R.style.Currency_Progress);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_currency);
		// A null or empty message hides the message view instead of showing blank text.
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// A dimAmount of 0.2 darkens the screen behind the dialog by 20 percent, and the
		// attributes are set back so the window applies the change.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
