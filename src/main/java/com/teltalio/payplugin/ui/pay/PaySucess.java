/*
 * Payment success screen that fills labelled fields from an AccountRechargeOrder and completes
 * through the BaseView listener when confirm is pressed. setOrder must be called before init,
 * which reads the order's fields once. Each value is appended after the label text the layout
 * already holds.
 */
package com.teltalio.payplugin.ui.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;

/**
 * 支付成功
 * 
 */
public class PaySucess extends BaseView implements View.OnClickListener {

	/**
	 * Must be non-null by the time init runs.
	 */
	private AccountRechargeOrder order;

	public PaySucess(Context context) {
		super(context);
	}

	@Override
	public void init() {
		getContentView().findViewById(R.id.confirm).setOnClickListener(this);

		// Each order field goes to the view with the matching id; a null field leaves that view
		// showing only its label.
		setContent(R.id.pay_result_customerID, order.customerID);
		setContent(R.id.pay_result_customerName, order.customerName);
		setContent(R.id.pay_result_custoneNumber, order.customerNumber);
		setContent(R.id.pay_result_terminalNumber, order.terminalNumber);
		setContent(R.id.pay_result_cardNumber, order.cardNumber);
		setContent(R.id.pay_result_dealType, order.dealType);
		setContent(R.id.pay_result_flowId, order.flowId);
		setContent(R.id.pay_result_singleInstitution,
				order.singleInstitution);
		setContent(R.id.pay_result_issueCardInstitution,
				order.issueCardInstitution);
		setContent(R.id.pay_result_createTime, order.createTime);
		setContent(R.id.pay_result_money, order.money);
		setContent(R.id.pay_result_batchNumber, order.batchNumber);
		setContent(R.id.pay_result_grantNumber, order.grantNumber);
		setContent(R.id.pay_result_referenceNumber, order.referenceNumber);
	}

	// 设置内容
	private void setContent(int id, String content) {
		if (content != null) {
			TextView textView = (TextView) getContentView().findViewById(id);
			// Appends rather than replaces, so a label "Amount:" and the value "10.00" display as
			// "Amount:10.00".
			String title = textView.getText().toString();
			textView.setText(title + content);
		}
	}

	/**
	 * 设置订单信息
	 * @param order   业务流水信息
	 */
	public void setOrder(AccountRechargeOrder order) {
		this.order = order;
	}

	@Override
	protected int getLayoutId(){
		return R.layout.plugin_pay_sucess;
	}

	@Override
	public void onClick(View arg0) {

		// Only the confirm button is handled, and the payload is an empty string.
		if (arg0.getId() == R.id.confirm) {
			if (mBaseViewListener != null) {
				mBaseViewListener.onCompelete("");
			}
		}

	}

}
