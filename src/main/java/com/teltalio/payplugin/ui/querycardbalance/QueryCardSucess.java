/*
 * Balance result screen. init appends the order's card number and balance to their labels, and a
 * click completes through the BaseView listener with an empty payload. setOrder must be called
 * before init.
 */
package com.teltalio.payplugin.ui.querycardbalance;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;

/**
 * 查询余额成功界面
 * 
 */
public class QueryCardSucess extends BaseView implements View.OnClickListener {

	private QueryCardBalanceOrder order;

	public QueryCardSucess(Context context) {
		super(context);
	}

	@Override
	public void init() {
		getContentView().findViewById(R.id.completion).setOnClickListener(this);
		setContent(R.id.querycardsucess_cardnumber, order.cardNumber);
		setContent(R.id.querycardsucess_cardbalance, order.cardBalance);
	}

	// 设置内容
	private void setContent(int id, String content) {
		// A null value leaves the label unchanged; otherwise the value is appended directly after
		// the label with no separator.
		if (content != null) {
			TextView textView = (TextView) getContentView().findViewById(id);
			String title = textView.getText().toString();
			textView.setText(title + content);
		}
	}

	public void setOrder(QueryCardBalanceOrder order) {
		this.order = order;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.plugin_querycardbalance_sucess;
	}

	@Override
	public void onClick(View arg0) {
		// Any click that reaches here completes, since init registers this listener only on the
		// completion button.
		if (mBaseViewListener != null) {
			mBaseViewListener.onCompelete("");
		}
	}

}
