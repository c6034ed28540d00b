/*
 * Error screen for the balance query with confirm and redo buttons. Confirm completes through the
 * BaseView listener, and redo calls the BaseViewSubListener. setErrorMsg must come before init,
 * which appends the message to the error_reason label.
 */
package com.teltalio.payplugin.ui.querycardbalance;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.BaseViewSubListener;

/**
 * 错误提示界面
 * 
 */
public class QueryCardError extends BaseView implements View.OnClickListener {

	private String errorMsg;
	private BaseViewSubListener mBaseViewSubListener;

	public QueryCardError(Context context) {
		super(context);
	}

	@Override
	public void init() {

		getContentView().findViewById(R.id.confirm).setOnClickListener(this);
		getContentView().findViewById(R.id.redo).setOnClickListener(this);

		setContent(R.id.error_reason, errorMsg);
	}

	// 设置内容
	private void setContent(int id, String content) {
		if (content != null) {
			TextView textView = (TextView) getContentView().findViewById(id);
			String title = textView.getText().toString();
			// Appends after three spaces, so the label "Reason:" and the message "timeout" become
			// "Reason:   timeout". A null message leaves the label alone.
			textView.setText(title + "   " + content);
		}
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.plugin_querycardbalace_error;
	}

	public void setBaseViewSubListener(BaseViewSubListener mBaseViewSubListener) {
		this.mBaseViewSubListener = mBaseViewSubListener;
	}

	@Override
	public void onClick(View arg0) {
		// Other ids are ignored, as is a click whose listener is null.
		int id = arg0.getId();
		if (id == R.id.confirm) {
			if (mBaseViewListener != null) {
				mBaseViewListener.onCompelete("");
			}
		} else if (id == R.id.redo) {
			if (mBaseViewSubListener != null) {
				mBaseViewSubListener.onReDo();
			}
		}
	}

}
