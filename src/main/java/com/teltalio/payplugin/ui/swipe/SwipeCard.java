/*
 * Card-swipe progress screen: the caller sets the amount and customer name before init, which
 * copies them into text views and hides the amount row when there is no amount. While the swipe
 * runs, setSwipeMessge updates the status text and putSucess fills in the card number and POS id.
 * Both use views bound in init, so init must run first.
 */
package com.teltalio.payplugin.ui.swipe;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltalio.payplugin.R;
import com.teltalio.payplugin.ui.BaseView;
import com.teltalio.payplugin.ui.SwipeBaseUI;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

public class SwipeCard extends BaseView implements View.OnClickListener{
	private SwipeBaseUI mBaseUI;
	private TextView tvCardNo;
	private TextView tvSiwpeMessage;
	private TextView tvCustomerName;
	private TextView tvDealMoney;
	private TextView tvPosSN;
	
	private String amount;
	private String customerName;
	
	
	
	public SwipeCard(Context context) {
		super(context);
	}
	
	public void setBaseUI(SwipeBaseUI baseUI){
		this.mBaseUI = baseUI;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public void setCustomerName(String name) {
		this.customerName = name;
	}
	
	@Override
	public void init() {
		tvCardNo = (TextView)getContentView().findViewById(R.id.swipcard_carnumber);
		tvSiwpeMessage = (TextView)getContentView().findViewById(R.id.swipcard_state_msg);
		tvCustomerName = (TextView) getContentView().findViewById(R.id.swipcard_username);
		tvDealMoney = (TextView) getContentView().findViewById(R.id.swipcard_transaction);
		tvPosSN = (TextView) getContentView().findViewById(R.id.swipcard_card_num);
		// The text is set only once, here, so calling setAmount or setCustomerName after init does
		// not change what is shown.
		tvCustomerName.setText(customerName);
		tvDealMoney.setText(amount);
		// The equals test compares exact text, so "0" hides the row but a string such as "0.00"
		// does not match it.
		if(StringUtil.isEmpty(amount) || amount.equals("0")){
			getContentView().findViewById(R.id.swipecard_transaction_layout).setVisibility(View.GONE);
		}else{
			getContentView().findViewById(R.id.swipecard_transaction_layout).setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onDestory() {
		super.onDestory();
		LogUtil.log("SwipeCard ", "onDestory...................");
	}
	
	public void setSwipeMessge(String msg){
		// An empty message leaves the previous status text in place instead of blanking it.
		if(!StringUtil.isEmpty(msg)){
			tvSiwpeMessage.setText(msg);
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.plugin_swipcard;
	}
	
	public void setSwipeImage(int resid){
		
	}
	
	public void putSucess(String cardNumber, String posId){
		// Each value is written independently, so passing null for one keeps that field's earlier
		// text.
		if(cardNumber != null){
			tvCardNo.setText(cardNumber);
		}
		if(posId != null){
			tvPosSN.setText(posId);
		}
		
	}

	@Override
	public void onClick(View v) {

	}
}
