/*
 * Shows a dialog with a numeric progress bar and a cancel text that touches outside the dialog do
 * not close. Callers push progress through updateProgree and learn of a cancel through
 * UpdateCancelListener. The views are looked up only in onCreate, so the dialog must be created
 * before progress is set.
 */
package com.teltalio.union.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.gszf.R;
import com.teltalio.union.util.NumberProgressBar;

public class UpdateProgressDialog extends Dialog implements View.OnClickListener{

	private UpdateCancelListener listener;
	private TextView cancelTxt;
	public interface UpdateCancelListener{
		public void onCancel(Dialog dialog);
	};

	private NumberProgressBar numberProgressBar;
	private String title;

	

	private Context mContext;
	
	
	/**
	 * Leaves the listener null, so with this constructor tapping cancel neither dismisses the
	 * dialog nor reports anything.
	 */
	public UpdateProgressDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public UpdateProgressDialog(Context context, int theme, UpdateCancelListener listener) {
		super(context, theme);
		mContext = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_progress);
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView() {
		numberProgressBar = (NumberProgressBar)findViewById(R.id.number_bar);
		cancelTxt = (TextView)findViewById(R.id.cancel);
		cancelTxt.setOnClickListener(this);
	}

	/**
	 * Throws if called before onCreate, because numberProgressBar is still null until initView
	 * runs.
	 */
	public void updateProgree(int progress){
		numberProgressBar.setProgress(progress);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			if(listener != null){
				dismiss();
				listener.onCancel(UpdateProgressDialog.this);
			}
			break;

		default:
			break;
		}
	}
}
