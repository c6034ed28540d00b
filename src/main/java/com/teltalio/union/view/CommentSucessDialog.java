package com.teltalio.union.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells that the comment was published; its button calls ok(), which closes it.
 */
public class CommentSucessDialog extends DialogFragment {

	public interface Listener {
		void ok();
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back and outside taps do not close it; only the button does.
		setCancelable(false);
		return new AlertDialog.Builder(getActivity())
				.setMessage("评价发表成功")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, the button only closes the dialog.
						if (listener != null) {
							listener.ok();
						}
					}
				}).create();
	}
}
