package com.teltalio.union.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.gszf.R;

/**
 * The loading spinner of the screens: a small undecorated dialog with an optional message.
 * createLoadingDialog only builds it; shouwDialog shows it.
 */
public class WeiboDialogUtils {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// A null or empty message hides the text, leaving only the spinner.
		if (TextUtils.isEmpty(msg)) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(msg);
		}
		Dialog loadingDialog = new Dialog(context, R.style.dialog);
		// Back closes the spinner; outside taps do not.
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}

	/** Shows the dialog again if it was closed. */
	public static void shouwDialog(Dialog mDialogUtils) {
		// Null-safe, and calling it twice does not show the dialog twice.
		if (mDialogUtils != null && !mDialogUtils.isShowing()) {
			mDialogUtils.show();
		}
	}

	public static void closeDialog(Dialog mDialogUtils) {
		// Null-safe; only a showing dialog is dismissed.
		if (mDialogUtils != null && mDialogUtils.isShowing()) {
			mDialogUtils.dismiss();
		}
	}
}
