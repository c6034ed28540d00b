/*
 * Error screen with two buttons. Confirm completes through the BaseView listener, and redo calls a
 * separate BaseViewSubListener so the caller can restart its flow. The message must be set with
 * setErrorMsg before init, because init copies it into the error_reason view once.
 */
package com.teltalio.payplugin.ui.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.BaseViewSubListener;

/**
 * 错误提示组件
 * 
 */
public class PayError extends BaseView implements View.OnClickListener {

	private String errorMsg;
	private BaseViewSubListener mBaseViewSubListener;

	public PayError(Context context) {
		super(context);
	}

	@Override
	public void init() {

		getContentView().findViewById(R.id.confirm).setOnClickListener(this);
		getContentView().findViewById(R.id.redo).setOnClickListener(this);

		// A null message leaves the layout's default text in place.
		setContent(R.id.error_reason, errorMsg);
	}

	// 设置内容
	private void setContent(int id, String content) {
		if (content != null) {
			TextView textView = (TextView) getContentView().findViewById(id);
			// The text is replaced outright, unlike the result screens, which append to an
			// existing label.
			textView.setText(content);
		}
	}

	/**
	 * 设置错误消息
	 * @param errorMsg  错误消息
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.plugin_pay_error;
	}

	public void setBaseViewSubListener(BaseViewSubListener mBaseViewSubListener) {
		this.mBaseViewSubListener = mBaseViewSubListener;
	}

	@Override
	public void onClick(View arg0) {
		// Clicks on other ids are ignored, and a click whose listener is null does nothing.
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
