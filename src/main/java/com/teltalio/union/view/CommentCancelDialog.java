package com.teltalio.union.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks whether to discard the comment being written: "放弃" calls ok(), "继续编辑" calls cancel().
 * The listener closes the dialog.
 */
public class CommentCancelDialog extends DialogFragment {

	public interface CommentCancelDialogListener {
		void ok();

		void cancel();
	}

	private CommentCancelDialogListener listener;

	public void setListener(CommentCancelDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back and outside taps do not close it, so the user has to choose.
		setCancelable(false);
		return new AlertDialog.Builder(getActivity())
				.setMessage("确定放弃本次评价吗？")
				.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, the buttons do nothing but close the dialog.
						if (listener != null) {
							listener.ok();
						}
					}
				})
				.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.cancel();
						}
					}
				}).create();
	}
}
